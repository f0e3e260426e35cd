/*
 * Reports the name and the Unicode-handling flag of each target column of one source table in a
 * subscription. handleMessage checks login and lets retrieveColumnUnicodeHandling fill the
 * response's column list in place. It then commits the metadata model, sets status 0 and replies.
 * The retrieval first checks that the table belongs to the subscription and passes the MBCS
 * automapping check. It then builds an id-to-name map from the table's columns and uses it to name
 * each target column.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetColumnUnicode;
import com.galtetix.common.eamessage.generated.MsgGetColumnUnicode.Request;
import com.galtetix.common.eamessage.generated.MsgGetColumnUnicode.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AgentMbcsUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used for handling messages with type MsgType.GET_COLUMN_UNICODE.
 */
public final class MsgGetColumnUnicodeHandler extends MessageHandler {

    public void handleMessage(MsgGetColumnUnicode message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        Request request = message.getRequest();
        Response response = message.getResponse();
        ArrayList<Response.Columns> fieldsInfo = response.getColumns();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        retrieveColumnUnicodeHandling(request.getTgtName().toUpperCase(), request.getPath(), request.getTableName(), fieldsInfo, metadataModel);
        // The commit runs only after retrieval succeeds; if retrieval throws, neither the commit
        // nor the reply here is reached.
        metadataModel.commit();
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private void retrieveColumnUnicodeHandling(String subscription, String schema,
                                               String table, ArrayList<Response.Columns> fieldsInfo,
                                               MetadataModel metadataModel) throws AgentException {
        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscription, metadataModel);
        int tableId = SourceAgentUtils.getSourceStaticTableId(schema, table, metadataModel);
        SourceAgentUtils.ensureSourceStaticTableInSubscription(subscriptionId, subscription, tableId,
                schema, table, metadataModel);
        // Runs after the membership check and before any column query, so a failure here leaves
        // the column list empty.
        AgentMbcsUtils.ensureMbcsAutomappingIsDisabled(subscriptionId, subscription, tableId, schema,
                table, metadataModel);

        // Keyed by column id; names come from the table's own column rows, and only the id is read
        // from each target-column row.
        HashMap<Integer, String> columnNameMap = new HashMap<>();

        for (TsColumns col : metadataModel.getTsColumnsModel().queryByTableId(tableId)) {
            columnNameMap.put(col.getColumnid(), col.getColumnname());
        }

        for (TsTgtColumns currentColumn : metadataModel.getTsTgtColumnsModel().queryByTableIdTargetId(tableId, subscriptionId)) {
            Response.Columns tempMsg = new Response.Columns();
            // A target column id with no matching table column yields a null name, since
            // HashMap.get returns null for an absent key.
            tempMsg.setColumnName(columnNameMap.get(currentColumn.getColumnid()));
            // The int flag is narrowed to byte, keeping its low 8 bits; values 0 to 127 pass
            // unchanged.
            tempMsg.setHandleUnicodeFlag((byte)currentColumn.getUnicodeIs());
            fieldsInfo.add(tempMsg);
        }
    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetColumnUnicode message = new MsgGetColumnUnicode();
        Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
