/*
 * Answers a column-selection request for one source table in a subscription by reading the
 * metadata model and listing every target column, then every derived column, each with a selection
 * flag. handleMessage checks login and lets retrieveColumnSelection fill the response's field list
 * in place. It then marks success and sends the reply. An AgentException from the lookup stops the
 * method before the reply is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetColumnSelection;
import com.galtetix.common.eamessage.generated.MsgGetColumnSelection.Request;
import com.galtetix.common.eamessage.generated.MsgGetColumnSelection.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * This class is used for handling messages with type MsgType.GET_COLUMN_SELECTION.
 */
public final class MsgGetColumnSelectionHandler extends MessageHandler {

    public void handleMessage(MsgGetColumnSelection message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        Request request = message.getRequest();
        Response response = message.getResponse();
        ArrayList<Response.Fields> fieldsInfo = response.getFields();
        // The subscription name is upper-cased before lookup, so "sub1" and "SUB1" resolve to the
        // same subscription; path and table name pass through unchanged.
        retrieveColumnSelection(request.getTgtName().toUpperCase(), request.getPath(), request.getTableName(), fieldsInfo, agentExecutive.getMetadataModel());
        // Success is status 0 with one empty status-info entry; createErrorReply uses status 1
        // with the error text.
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private void retrieveColumnSelection(String subscription, String schema,
                                         String table, ArrayList<Response.Fields> fieldsInfo,
                                         MetadataModel metadataModel) throws AgentException {
        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscription, metadataModel);
        int tableId = SourceAgentUtils.getSourceStaticTableId(schema, table, metadataModel);
        // This check runs before either query, so a table outside the subscription throws and no
        // fields are added.
        SourceAgentUtils.ensureSourceStaticTableInSubscription(subscriptionId, subscription, tableId,
                schema, table, metadataModel);

        // Target columns come first, then derived ones. Each derived-column flag is its
        // target-column counterpart plus 4, so the two kinds stay distinguishable in one list.
        for (TsTgtColumns currField : metadataModel.getTsTgtColumnsModel().queryByTableIdTargetId(tableId, subscriptionId)) {
            Response.Fields msg = new Response.Fields();
            msg.setColumnID(currField.getColumnid());
            String selType = currField.getSelectiontype();
            // "S" maps to 1, "C" to 3 and any other value to 0; the comparison is case-sensitive,
            // so "s" gives 0.
            if (selType.equals("S")) {
                msg.setSelFlag((byte) 1);
            } else if (selType.equals("C")) {
                msg.setSelFlag((byte) 3);
            } else {
                msg.setSelFlag((byte) 0);
            }
            fieldsInfo.add(msg);
        }

        for (TsDrvColumns currField : metadataModel.getTsDrvColumnsModel().queryByTargetIdTableId(subscriptionId, tableId)) {
            Response.Fields msg = new Response.Fields();
            msg.setColumnID(currField.getColumnid());
            String selType = currField.getSelectiontype();
            // Same mapping shifted by 4: "S" gives 5, "C" gives 7, anything else 4.
            if (selType.equals("S")) {
                msg.setSelFlag((byte) 5);
            } else if (selType.equals("C")) {
                msg.setSelFlag((byte) 7);
            } else {
                msg.setSelFlag((byte) 4);
            }
            fieldsInfo.add(msg);
        }

    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetColumnSelection message = new MsgGetColumnSelection();
        Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
