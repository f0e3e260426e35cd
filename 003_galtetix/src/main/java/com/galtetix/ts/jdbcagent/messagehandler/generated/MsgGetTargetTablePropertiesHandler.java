/*
 * Answers a get-target-table-properties request by describing how each column of a target table is
 * filled from its source table within one subscription. handleMessage first requires a logged-in
 * session. retrieveColumnMappingInfo then resolves the subscription, the source table, the target
 * table and their table assignment through TargetAgentUtils, and adds one attribute entry per
 * column assignment to the response array. Only after that succeeds are the success status and
 * empty status text set and the reply sent. An AgentException thrown on the way propagates before
 * sendReply, and createErrorReply builds the separate failure message.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetTableProperties;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class MsgGetTargetTablePropertiesHandler extends MessageHandler{
    public void handleMessage(MsgGetTargetTableProperties message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        MsgGetTargetTableProperties.Request request = message.getRequest();
        MsgGetTargetTableProperties.Response response = message.getResponse();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // Passes the response's attribute list as the output parameter; retrieveColumnMappingInfo
        // fills it and returns nothing.
        retrieveColumnMappingInfo(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), response.getAttrMapArray(), metadataModel);

        // Fill in the status flag and status info list.
        response.setStatus((byte) 0);
        // Status 0 marks success, yet the status info list still gets one entry, an empty string,
        // matching the shape of the error reply, which puts its message there.
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * The ids are looked up in this order because each later lookup takes earlier results: the
     * subscription id feeds the source-table lookup, and both table ids feed the assignment
     * lookup.
     */
    private void retrieveColumnMappingInfo(final String subscriptionName, final String srcPath, final String srcTableName, final String tgtSchemaName, final String tgtTableName, final ArrayList<MsgGetTargetTableProperties.Response.AttrMapArray>result, final MetadataModel metadataModel) throws AgentException {
         int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
         int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
         int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
         TsAssignment tableAssignment = TargetAgentUtils.getTableAssignment(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);
         // A table assignment with a reassignment pending is rejected with a localized error, so
         // no attribute entries are added for it.
         if (tableAssignment.getReassignPending()) {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_get_target_table_wrong));
         }

        // Indexes the target table's columns by column id, so each assignment below gets its
        // column name with one map lookup instead of a query per column.
        HashMap<Integer, TsColumns> columnMap = new HashMap<Integer, TsColumns>();
        for (TsColumns col :metadataModel.getTsColumnsModel().queryByTableId(targetTableId)) {
            columnMap.put(col.getColumnid(), col);
        }

        ArrayList<TsColAssign> columnAssignments = metadataModel.getTsColAssignModel().queryBySrcTableIdTgtTableId(sourceTableId, targetTableId);
        // Sorts assignments by ascending target column id so the response entries come out in that
        // order; for example, ids 5, 2, 9 give entries for 2, 5, 9.
        Collections.sort(columnAssignments, new Comparator<TsColAssign>(){
            @Override
             public int compare(TsColAssign colAssign1, TsColAssign colAssign2) {
                return colAssign1.getColumnid() - colAssign2.getColumnid();
            }});

        for (TsColAssign currColAssign : columnAssignments) {
            MsgGetTargetTableProperties.Response.AttrMapArray assignInfo = new MsgGetTargetTableProperties.Response.AttrMapArray();
            int tgtColumnId = currColAssign.getColumnid();
            // The attribute name comes from the target column whose id this assignment holds,
            // taken from the map built above.
            TsColumns tsColumn = columnMap.get(tgtColumnId);
            assignInfo.setAttrName(tsColumn.getColumnname());
            assignInfo.setIsKey((byte) 32);
            // Marks the column 'Y' when at least one value-translation row exists for this source
            // table, target table and column, and 'N' when the query returns none.
            if (metadataModel.getTsTranslationModel().queryBySrcTableIdTgtTableIdColumnId(sourceTableId, targetTableId, tgtColumnId).size() > 0) {
                assignInfo.setValueTranslation((byte) 'Y');
            } else {
                assignInfo.setValueTranslation((byte) 'N');
            }
            // All three text fields start empty; the switch below fills at most one of them,
            // depending on the mapping type.
            assignInfo.setSrcField("");
            assignInfo.setDefaultValue("");
            assignInfo.setDerivedExpr("");
            TsColAssign.Mappingtype mapType = currColAssign.getMappingtype();
            // Each mapping type is sent as a one-byte default-type code; the types NULL, ZERO,
            // BLANK, CURRENT_DATE, DEFAULT and READ_ONLY carry no text and set only the code.
            switch (mapType) {
                case NULL:
                    assignInfo.setDefaultType((byte) 'N');
                    break;
                case ZERO:
                    assignInfo.setDefaultType((byte) 'Z');
                    break;
                case BLANK:
                    assignInfo.setDefaultType((byte) 'B');
                    break;
                case CURRENT_DATE:
                    assignInfo.setDefaultType((byte) 'C');
                    break;
                case DEFAULT:
                    assignInfo.setDefaultType((byte) 'D');
                    break;
                case READ_ONLY:
                    assignInfo.setDefaultType((byte) 'R');
                    break;
                case CONSTANT:
                    // A constant whose expression is null is sent with an empty default value
                    // rather than null.
                    assignInfo.setDefaultValue(currColAssign.isExpressionNull() == false ? currColAssign.getExpression() : "");
                    assignInfo.setDefaultType((byte) 0x4F);
                    break;
                case SOURCE_COLUMN:
                    assignInfo.setSrcField(currColAssign.getSrccolumnname());
                    assignInfo.setDefaultType((byte) '1');
                    break;
                case DERIVED_EXPRESSION:
                    assignInfo.setDerivedExpr(currColAssign.isExpressionNull() == false ? currColAssign.getExpression() : "");
                    assignInfo.setDefaultType((byte) 'E');
                    break;
                case JOURNAL_CONTROL_FIELD:
                    // The journal control field's expression goes into the derived expression
                    // field, as for a derived expression, but with its own type code.
                    assignInfo.setDerivedExpr(currColAssign.isExpressionNull() == false ? currColAssign.getExpression() : "");
                    assignInfo.setDefaultType((byte) 'J');
                    break;
                default:
                    // A mapping type with no case here stops the request with NecessityException,
                    // which carries the type's name.
                    throw new NecessityException(mapType.toString());
                }
                result.add(assignInfo);
            }
    }

    /**
     * Builds a fresh reply with status 1, the localized error as its only status info entry, and
     * no attribute entries.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgGetTargetTableProperties message = new MsgGetTargetTableProperties();
        MsgGetTargetTableProperties.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
