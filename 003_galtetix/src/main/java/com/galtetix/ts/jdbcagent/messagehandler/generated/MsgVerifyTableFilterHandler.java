/*
 * Validates a column-selection filter expression for a source table. It resolves the uppercased
 * subscription name and the static source table id, requires the table to belong to the
 * subscription, and then passes the expression to DerivedExpressionUtils.verifyColSelection. Any
 * exception from these steps propagates before the status-0 reply; createErrorReply builds the
 * status-1 form.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgVerifyTableFilter;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.DerivedExpressionUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgVerifyTableFilterHandler extends MessageHandler {

  public void handleMessage(MsgVerifyTableFilter message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    MsgVerifyTableFilter.Request request = message.getRequest();
    // Only the subscription name is uppercased. The schema and table names are used as received.
    String subscriptionName = request.getTgtName().toUpperCase();
    String schemaName = request.getPath();
    String tableName = request.getTableName();
    MetadataModel metadataModel = agentExecutive.getMetadataModel();

    int subscriptionId = SourceAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
    int tableId = SourceAgentUtils.getSourceStaticTableId(schemaName, tableName, metadataModel);
    // Membership is checked before the expression, so a table outside the subscription is rejected
    // without examining the filter.
    SourceAgentUtils.ensureSourceStaticTableInSubscription(subscriptionId,
        subscriptionName, tableId, schemaName, tableName, metadataModel);

    // The table id gives the column context for checking the expression.
    DerivedExpressionUtils.verifyColSelection(tableId, request.getExpression(), metadataModel);
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    // Builds a fresh reply with status 1 and the localized error as its only status entry.
    MsgVerifyTableFilter message = new MsgVerifyTableFilter();
    MsgVerifyTableFilter.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }

}
