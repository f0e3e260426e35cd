/*
 * Reports, for one subscription, the refresh group and sequence of each table together with its
 * schema and name. handleMessage requires a logged-in session with the source enabled and resolves
 * the subscription id from its name. It then calls populateStaticTables and then
 * populateDynamicTables; both add to the same response table list, so target-table entries come
 * before dynamic-refresh entries. The success status is set and the reply sent after both have
 * run, and createErrorReply builds the status-1 failure reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesRefreshOrder;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;

import java.util.ArrayList;

public final class MsgGetTargetTablesRefreshOrderHandler extends MessageHandler{
    public void handleMessage(MsgGetTargetTablesRefreshOrder message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();
        MsgGetTargetTablesRefreshOrder.Request request = message.getRequest();
        MsgGetTargetTablesRefreshOrder.Response response = message.getResponse();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        String subscriptionName = request.getTgtName();
        // The subscription is found by name; its id is the key that both populate methods query
        // by.
        TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
        int subscriptionId = tsTarget.getTgtid();

        populateStaticTables(response, metadataModel, subscriptionId);
        populateDynamicTables(response, metadataModel, subscriptionId);

        // Status is set on the same response the two populate methods filled.
        message.getResponse().setStatus((byte)0);
        message.getResponse().getStatusInfo().add("");  //$NON-NLS-1$
        agentExecutive.sendReply(message);
    }

    /**
     * Adds one entry per target table row of the subscription, copying its refresh group and
     * sequence as stored, zero values included.
     */
    public void populateStaticTables(MsgGetTargetTablesRefreshOrder.Response response, MetadataModel metadataModel, int subscriptionId) {
        TableNamesIdentityModel tableIdentity_persistence = metadataModel.getTableNamesIdentityModel();
        TsTgtTablesModel tsTgtTables_persistence = metadataModel.getTsTgtTablesModel();
        ArrayList<TsTgtTables> tsTgtTables = tsTgtTables_persistence.queryByTargetId(subscriptionId);
        ArrayList<MsgGetTargetTablesRefreshOrder.Response.Tables> tables = response.getTables();
        for (TsTgtTables tsTgtTable : tsTgtTables) {
            // Schema and table name come from the table-name identity row with the same table id.
            TableNamesIdentity tableIdentity = tableIdentity_persistence.queryByID(tsTgtTable.getTableid());
            MsgGetTargetTablesRefreshOrder.Response.Tables table = new MsgGetTargetTablesRefreshOrder.Response.Tables();
            table.setGroupOrder(tsTgtTable.getRefreshgroup());
            table.setSequence(tsTgtTable.getRefreshseq());
            table.setPath(tableIdentity.getSchemaName());
            table.setTable(tableIdentity.getTableName());
            tables.add(table);
        }

    }

    /**
     * Adds entries from the subscription's dynamic refresh rows after whatever
     * populateStaticTables added, since both write to the response's table list.
     */
    public void populateDynamicTables(MsgGetTargetTablesRefreshOrder.Response response, MetadataModel metadataModel, int subscriptionId) {
        TableNamesIdentityModel tableIdentity_persistence = metadataModel.getTableNamesIdentityModel();
        SrcDynamicRefreshTablesModel dynamicRefreshTables_persistence = metadataModel.getSrcDynamicRefreshTablesModel();
        ArrayList <SrcDynamicRefreshTables> dynamicRefreshTables = dynamicRefreshTables_persistence.queryBySubscriptionId(subscriptionId);
        ArrayList<MsgGetTargetTablesRefreshOrder.Response.Tables> tables = response.getTables();
        for (SrcDynamicRefreshTables dynamicRefreshTable : dynamicRefreshTables) {
            TableNamesIdentity tableIdentity = tableIdentity_persistence.queryByID(dynamicRefreshTable.getTableId());
            MsgGetTargetTablesRefreshOrder.Response.Tables table = new MsgGetTargetTablesRefreshOrder.Response.Tables();

            int refreshgroup = dynamicRefreshTable.getRefreshgroup();
            int refreshseq = dynamicRefreshTable.getRefreshseq();

            // A dynamic entry is sent only when both group and sequence are nonzero; for example,
            // group 3 with sequence 0 is skipped, while group 3 with sequence 1 is added.
            if (refreshseq != 0 && refreshgroup != 0) {
                table.setGroupOrder(refreshgroup);
                table.setSequence(refreshseq);
                table.setPath(tableIdentity.getSchemaName());
                table.setTable(tableIdentity.getTableName());
                tables.add(table);
            }
        }
    }

    /**
     * The failure reply has status 1, the localized error as its only status info entry, and no
     * table entries.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgGetTargetTablesRefreshOrder message = new MsgGetTargetTablesRefreshOrder();
        MsgGetTargetTablesRefreshOrder.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
