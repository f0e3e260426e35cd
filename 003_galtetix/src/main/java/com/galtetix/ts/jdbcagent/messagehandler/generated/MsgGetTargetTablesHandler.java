/*
 * Lists the target tables of one subscription, optionally limited to one schema, with their update
 * method, row selection and replication state. For each table row of the subscription,
 * handleMessage looks up the schema and name by table id and filters by the requested owner. It
 * then converts the stored codes to the numeric values the reply uses and adds one entry per
 * table. The success status is set and the reply sent once the loop finishes; createErrorReply
 * builds the status-1 failure reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetTables;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;

import java.util.ArrayList;

public final class MsgGetTargetTablesHandler extends MessageHandler{
    public void handleMessage(MsgGetTargetTables message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        MsgGetTargetTables.Request request = message.getRequest();
        MsgGetTargetTables.Response response = message.getResponse();

        ArrayList<MsgGetTargetTables.Response.Tables> tablesInfo = response.getTables();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        String subscriptionName = request.getTgtName();

        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        String requestedSchema = request.getOwner();

        ArrayList<TsTgtTables> tables = metadataModel.getTsTgtTablesModel().queryByTargetId(subscriptionId);
        for (TsTgtTables table : tables) {
            TableNamesIdentity tableNameIdentity = TableNamesIdentityModel.getByID(table.getTableid());
            String schema = tableNameIdentity.getSchemaName();

            // An empty requested owner means no schema filter, so every table of the subscription
            // is listed.
            if (requestedSchema.equals("") || schema.equals(requestedSchema)) {
                MsgGetTargetTables.Response.Tables tab = new MsgGetTargetTables.Response.Tables();
                tab.setPath(schema);
                tab.setTable(tableNameIdentity.getTableName());

                // Replication type "P" maps to 2 and anything else to 1; the prevent-recursion
                // flag then ORs in 0x10, so "P" with "Y" gives 0x12 (18), and any other type with
                // "Y" gives 0x11 (17).
                int updateMethod;
                if (table.getRepltype().equals("P"))  //$NON-NLS-1$
                    updateMethod = 2;
                else
                    updateMethod = 1;
                if (table.getPreventrecur().equals("Y")) {
                    updateMethod |= 0x10;
                }
                tab.setUpdMethod((byte) updateMethod);

                // Only the first character of the selection type is decoded; selected rows map to
                // 1, omitted rows to 2, and any other value to 0.
                RowSelection rowSelection = RowSelection.fromValue(table.getSelectiontype().charAt(0));
                if (rowSelection == RowSelection.ROW_SELECTED) {
                    tab.setRowSelType((byte) 1);
                } else if (rowSelection == RowSelection.ROW_OMITTED) {
                    tab.setRowSelType((byte) 2);
                } else {
                    tab.setRowSelType((byte) 0);
                }
                tab.setRowSelExpr(table.getExpression());

                // Subtracting '0' turns the stored digit character into its number, for example
                // '2' into 2, which is then classified; a value that is none of idle, refresh or
                // active also reports 0.
                byte tableReplicationStatus = (byte) (table.getUpdatestatus().charAt(0) - '0');
                byte updateStatus = 0;
                if (EAMessagesConstants.TableReplicationStatus.isIdle(tableReplicationStatus))
                    updateStatus = 0;
                else if (EAMessagesConstants.TableReplicationStatus.isRefresh(tableReplicationStatus))
                    updateStatus = 1;
                else if (EAMessagesConstants.TableReplicationStatus.isActive(tableReplicationStatus))
                    updateStatus = 2;
                tab.setUpdateStatus(updateStatus);
                // Journal path and name are always sent empty.
                tab.setJrnPath("");
                tab.setJrnName("");

                tablesInfo.add(tab);
            }
        }
        // Fill in the status flag and status info list.
        response.setStatus((byte) 0);
        // The success status and empty status entry are added only after every matching table has
        // been added.
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    public EaMessage createErrorReply(String localizedError) {
        MsgGetTargetTables message = new MsgGetTargetTables();
        MsgGetTargetTables.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
