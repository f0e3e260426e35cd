package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetColumnSelection;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.enums.ColumnSelection;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsColumnsModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Applies a client's column selection changes to one table in a source subscription. It updates
 * both the table's columns and its derived columns, then commits the metadata.
 */
public final class MsgSetColumnSelectionHandler extends MessageHandler {

    public void handleMessage(final MsgSetColumnSelection msg, final AgentExecutive agentExecutive)
            throws AgentException {

        // All these validations should be done when we get the call to set column selection. Don't wait
        // until later.
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        // Translate the request object.
        final MsgSetColumnSelection.Request request = msg.getRequest();

        // The name is upper-cased so that the lock, the unlock and the subscription lookup all use
        // the same key, whatever case the request used.
        final String subscriptionName = request.getTgtName().toUpperCase();

        // Lock the subscription while its columns are changed.
        agentExecutive.lockSourceSubscription(subscriptionName, true);

        // The finally block releases the lock even when validation throws. The commit is reached
        // only if setColumnSelections returns normally.
        try {
            // Get the local copy of the metadata model.
            final MetadataModel metadataModel = agentExecutive.getMetadataModel();

            setColumnSelections(subscriptionName, request.getPath(), request.getTableName(), request.getColumns(),
                    metadataModel);

            // Commit metadata changes.
            metadataModel.commit();
        } finally {
            agentExecutive.unlockSourceSubscription(subscriptionName);
        }

        // Send back normal reply.
        msg.getResponse().setStatus(0);
        // A successful reply carries status 0 and a single empty status entry.
        msg.getResponse().getStatusInfo().add(""); //$NON-NLS-1$

        agentExecutive.sendReply(msg);
    }

    /**
     * Check if subscription is of Replicate Source CDC Long running history type
     *
     * @param subscriptionName
     * @param metadataModel
     * @return true if it is a CDC Long running history subscription,
     *         false otherwise
     */
    private boolean isCdcReplicateSrcHistory(final String subscriptionName, final MetadataModel metadataModel) {
        // Returns false when no targets row exists for the subscription name.
        final TsTargetsModel targetsModel = metadataModel.getTsTargetsModel();

        final TsTargets tsTargetsInfo = targetsModel.queryBySubName(subscriptionName);

        if (tsTargetsInfo != null) {
            if (tsTargetsInfo.getTemporaltype() == TsTargets.Temporaltype.SOURCE_HIST) {
                return true;
            }
        }
        return false;
    }

    // TODO: We should avoid making changes to the metadata model when an error condition is detected.
    /**
     * Set the column selections for a table in a subscription.
     * @param subscriptionName
     * @param schemaName
     * @param tableName
     * @param columnsToSelect
     * @param metadataModel
     * @throws AgentException
     */
    private void setColumnSelections(final String subscriptionName, final String schemaName, final String tableName,
            final ArrayList<MsgSetColumnSelection.Request.Columns> columnsToSelect, final MetadataModel metadataModel)
            throws AgentException {
        // Ensure subscription already exists.
        final int subId = SourceAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

        // Ensure table exists and that the table is in the subscription.
        final int tableId = SourceAgentUtils.getSourceStaticTableId(schemaName, tableName, metadataModel);
        SourceAgentUtils.ensureSourceStaticTableInSubscription(subId, subscriptionName, tableId, schemaName, tableName,
                metadataModel);

        final TsTargetsModel targetsModel = metadataModel.getTsTargetsModel();
        final TsTargets subRow = targetsModel.queryBySubId(subId);
        // On REST subscriptions, LOB and XML columns may only be omitted.
        final boolean isRestSubscription = subRow.getCommstype() == TsTargets.Commstype.REST;

        final TsColumnsModel tblCols = metadataModel.getTsColumnsModel();

        // Maps column id to its requested flag. If the request repeats an id, the last entry wins.
        // Ids the table does not have are silently ignored.
        final HashMap<Integer, Byte> colToOpMap = new HashMap<Integer, Byte>();
        for (final MsgSetColumnSelection.Request.Columns coltoOp : columnsToSelect) {
            colToOpMap.put(coltoOp.getColumnID(), coltoOp.getSelFlag());
        }
        // Loop over each column in the table. If we are supposed to make a change
        // to it, do so. If it is not mentioned, it is ignored.

        boolean isCriticalColumnsSelected = false;
        final Collection<TsTgtColumns> tgtCols =
                metadataModel.getTsTgtColumnsModel().queryByTableIdTargetId(tableId, subId);
        for (final TsTgtColumns tgtCol : tgtCols) {
            // Do we want to update this column?
            final Byte newColSel = colToOpMap.remove(tgtCol.getColumnid());
            if (newColSel == null) {
                continue;
            }

            final TsColumns colInfo = tblCols.queryByTableIdAndColumnId(tableId, tgtCol.getColumnid());

            // Get the datatype of the table column
            final TsDatatype dataType = TsDatatypeRegistry.getDatatypeById(colInfo.getDatatype());
            final boolean isLobOrXml = dataType.isLob() || dataType.isXMLDatatype();
            Character selColFlag;
            // Here 0 means omitted and 1 means selected. Every other value marks the column
            // critical.
            switch (newColSel) {
            case 0:
                // not selected
                selColFlag = ColumnSelection.COLUMN_OMITTED.getValue();
                break;
            case 1:
                // LOB and XML columns cannot be selected for REST subscriptions.
                if (isRestSubscription && isLobOrXml) {
                    throw new AgentException(new LocalizableString(ResourceKey.KafkaLOBNotSelectedError,
                            colInfo.getColumnname()));
                }

                selColFlag = ColumnSelection.COLUMN_SELECTED.getValue();
                break;
            default:
                // critical
                if (isRestSubscription && isLobOrXml) {
                    throw new AgentException(new LocalizableString(ResourceKey.KafkaLOBNotCriticalError,
                            colInfo.getColumnname()));
                }
                isCriticalColumnsSelected = true;
                selColFlag = ColumnSelection.COLUMN_CRITICAL.getValue();
                break;
            }

            tgtCol.setSelectiontype(selColFlag.toString());
            metadataModel.getTsTgtColumnsModel().update(tgtCol);
        } // for each TsTgtColumns (metadata)
        
        // This check runs after every column has been updated in the model. Throwing here skips
        // the commit in handleMessage. Lookup failures from the environment are rethrown as
        // AgentException.
        try {
            if (isCriticalColumnsSelected && isCdcReplicateSrcHistory(subscriptionName, metadataModel)
                    && TsUdbEnvironment.isSystemTemporalTable(schemaName, tableName)) {
                throw new AgentException(
                        new LocalizableString(ResourceKey.Agentmsgsources_critical_columns_not_allowed_for_temporal_table));
            }
        } catch (EnvironmentUserException e) {
            throw new AgentException(e);
        } catch (SQLException e) {
            throw new AgentException(e);
        }

        // Next, the table could have derived columns also. Update those
        // selections, too.
        final Collection<TsDrvColumns> drvCols =
                metadataModel.getTsDrvColumnsModel().queryByTargetIdTableId(subId, tableId);
        // Only ids not already consumed by a table column reach this loop. For derived columns, 4
        // means omitted, 5 means selected, and anything else is rejected.
        for (final TsDrvColumns drvCol : drvCols) {
            // See if we are supposed to update this column?
            final Byte newColSel = colToOpMap.get(drvCol.getColumnid());
            if (newColSel == null) {
                continue;
            }

            // Do it. We assume transaction security around this whole
            // operation because we are going to do a commit at the
            // end. So we don't commit, don't rollback, just assume it is all
            // or nothing.
            Character selColFlag;
            switch (newColSel) {
            case 4:
                // derived column not selected
                selColFlag = new Character(ColumnSelection.COLUMN_OMITTED.getValue());
                break;
            case 5:
                // derived column selected
                selColFlag = new Character(ColumnSelection.COLUMN_SELECTED.getValue());
                break;
            default:
                // Cannot make a derived column critical.
                throw new AgentException(new LocalizableString(ResourceKey.DerivedColumnCanNotBeCritical,
                        new String[] { drvCol.getColumnname() }));
            }
            drvCol.setSelectiontype(selColFlag.toString());

            metadataModel.getTsDrvColumnsModel().update(drvCol);
        }

        // This runs even when no column in the request matched the table.
        SourceAgentUtils.setRequireRedescribe(subId, tableId, metadataModel);
    }

    @Override
    public EaMessage createErrorReply(final String localizedExceptionMessage) {
        final MsgSetColumnSelection reply = new MsgSetColumnSelection();
        MsgSetColumnSelection.Response response = reply.getResponse();

        // Status 1 marks a failure, and the localized message is the only status entry.
        response.setStatus(1);
        response.getStatusInfo().add(localizedExceptionMessage);

        return reply;
    }
}
