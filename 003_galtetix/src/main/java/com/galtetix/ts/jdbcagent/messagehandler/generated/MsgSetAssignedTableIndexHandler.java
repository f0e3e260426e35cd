/*
 * Applies a client's index choice to the assignment between one source table and one target table,
 * and fills the target table's key columns from that choice. handleMessage checks that the agent
 * is logged in and the target is enabled, then passes the request fields to setAssignedTableIndex,
 * except when the product is TSDS. setAssignedTableIndex resolves the ids and the assignment, maps
 * the wire index mode to an enum and stores the index details. It then resets every column's key
 * flag, rebuilds the key from the chosen mode, and commits all of these changes together. Success
 * replies carry status 0; createErrorReply builds status 1 with the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetAssignedTableIndex;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentNotFoundException;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/** Class to handle the execution of a "setAssignedTableIndex" message. */
public final class MsgSetAssignedTableIndexHandler extends MessageHandler {
    /**
     * The state checks throw before the request is read. Under TSDS the metadata is not touched,
     * but the success reply is still sent.
     */
    public void handleMessage(MsgSetAssignedTableIndex message, AgentExecutive agentExecutive) throws AgentException {
        // Check state of the agent
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        // Get the data from the message request
        MsgSetAssignedTableIndex.Request request = message.getRequest();

        // Product 10 does not keep index information for assignments
        if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS) {
            // The target database connection is looked up for the request's subscription before
            // the call, and it is used only by the key-rebuilding step.
            setAssignedTableIndex(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), request.getIndexMode(), request.getIndexLibrary(), request.getIndexName(), request.getIndexColumns(), agentExecutive.getTgtDbConnectionForSubscription(request.getSsid()), agentExecutive.getMetadataModel());
        }

        // Generate the reply and send it
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Steps run in a fixed order: update the assignment row, clear the key flags, rebuild the key,
     * then commit. A throw anywhere in between leaves these changes uncommitted.
     */
    private void setAssignedTableIndex(String subscriptionName, String srcPath, String srcTableName, String tgtSchemaName, String tgtTableName, int indexMode, String indexLib, String indexName, ArrayList<String> columns, CustomerDbConnectionLayer customerDbConnectionLayer, MetadataModel metadataModel) throws AgentException {
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        // The source table lookup needs the subscription id resolved on the line above. The target
        // lookup uses only names.
        int srcTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
        int tgtTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);

        // Get assignment
        TsAssignment assignment = metadataModel.getTsAssignmentModel().queryBySrcTableIdTgtTableId(srcTableId, tgtTableId);
        // A null result means no assignment links this source and target table pair, so nothing is
        // changed.
        if (assignment == null) {
            throw new AssignmentNotFoundException(subscriptionName, srcPath, srcTableName, tgtSchemaName, tgtTableName);
        }

        // Determine index mode.
        TsAssignment.Idxmode idxMode;
        // Mode 1 means a named index or autodetect, 2 means searchable columns and 3 means an
        // explicit column list. Any other value, such as 0 or 4, throws with that value as the
        // argument.
        switch (indexMode) {
            // An empty index name "" selects AUTODETECT, and any other name selects INDEX_NAME.
            // indexName must not be null here because equals is called on it.
            case 1:
                // If no index is specified, auto-detect an appropriate index.
                idxMode = indexName.equals("") ? TsAssignment.Idxmode.AUTODETECT : TsAssignment.Idxmode.INDEX_NAME;
                break;
            case 2:
                idxMode = TsAssignment.Idxmode.SEARCHABLE_COLUMNS;
                break;
            case 3:
                idxMode = TsAssignment.Idxmode.SPECIFIED_COLUMNS;
                break;
            default:
                throw new AgentException(ResourceKey.DMMDAccessLayer_setAssignedTableIndex_invalidIndexMode, new Object[] { indexMode });
        }

        // Summarization / consolidation assignments can only be used with index mode SPECIFIED_COLUMNS.
        TsAssignment.Assigntype assignType = assignment.getAssigntype();
        // For example, a SUMMARIZATION assignment sent with mode 2 is rejected here, while the
        // same assignment with mode 3 passes.
        if (idxMode != TsAssignment.Idxmode.SPECIFIED_COLUMNS) {
            if (assignType == TsAssignment.Assigntype.SUMMARIZATION || assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE || assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY) {
                throw new AgentException(ResourceKey.DMMDAccessLayer_setAssignedTableIndex_invalidIndexModeForComplexUpdate);
            }
        }
        // Update the assignment.
        AssignmentUtils.updateAssignedTableIndexInfo(tgtTableId, srcTableId, indexLib, indexName, idxMode, metadataModel);
        
        // Clear all existing key information for the table.
        clearKeyInfoForTargetTable(srcTableId, tgtTableId, metadataModel);

        // Update md with index info.
        switch (idxMode) {
            // Returns false when the named index is not found on the target table.
            case INDEX_NAME:
                boolean indexExists = AssignmentUtils.updateMdWithIndexInfoFromIndex(subscriptionName, tgtSchemaName, tgtTableName, srcTableId, tgtTableId, indexLib, indexName, customerDbConnectionLayer, metadataModel);
                if (!indexExists) {
                    LocalizableString cause = new LocalizableString(ResourceKey.Agentmsgresources_index_with_name_does_not_exist, new String[] { tgtTableName, tgtSchemaName, indexName });
                    // The missing index is logged as a target event before the throw. The throw
                    // means the commit below is never reached.
                    EventLogger.logTargetEvent(EventType.I_EVENTLOG_MSG_T, new Object[] { "" }, cause, subscriptionName, AssignmentUtils.class);
                    throw new AgentException(cause);
                }
                break;
            case SEARCHABLE_COLUMNS:
                AssignmentUtils.updateMdWithIndexInfoFromSearchableColumns(tgtSchemaName, tgtTableName, srcTableId, tgtTableId, customerDbConnectionLayer, metadataModel);
                break;
            case SPECIFIED_COLUMNS:
                // Only this mode uses the request's column list. The assignment type is passed
                // along with it.
                AssignmentUtils.updateMdWithIndexInfoFromListOfColumns(tgtSchemaName, tgtTableName, srcTableId, tgtTableId, columns, assignment.getAssigntype(), customerDbConnectionLayer, metadataModel);
                break;
            case AUTODETECT:
                AssignmentUtils.updateMdWithIndexInfoAutodetect(tgtSchemaName, tgtTableName, srcTableId, tgtTableId, customerDbConnectionLayer, metadataModel);
                break;
            // The first switch only ever produces these four modes, so this branch cannot be
            // reached with the current code.
            default:
                throw new NecessityException(idxMode.toString());
        }

        // A single commit covers the assignment update, the cleared key flags and the new key
        // information.
        metadataModel.commit();
    }

    /**
     * Each column assignment of the table pair is marked NOT_PART_OF_THE_KEY and updated one by
     * one. If there are no column assignments, nothing changes.
     */
    private void clearKeyInfoForTargetTable(int srcTableId, int tgtTableId, MetadataModel metadataModel) throws AgentException {
        // Retrieve all column assignments for the target table and clear their key info.
        for (TsColAssign colAssign : metadataModel.getTsColAssignModel().queryBySrcTableIdTgtTableId(srcTableId, tgtTableId)) {
            colAssign.setSckey(TsColAssign.Sckey.NOT_PART_OF_THE_KEY);
            metadataModel.getTsColAssignModel().update(colAssign);
        }
    }

    /**
     * Status 1 with the localized error as the only status entry mirrors the success reply's
     * status 0 with an empty entry.
     */
    @Override
    public EaMessage createErrorReply(String localizedError) {
        // Create reply with error information
        MsgSetAssignedTableIndex message = new MsgSetAssignedTableIndex();
        MsgSetAssignedTableIndex.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
