/*
 * Verifies derived expressions for columns of a target table. handleMessage resolves the
 * subscription id, source table id and target table id through TargetAgentUtils. It requires the
 * source table to have at least one assignment, pairs each requested target column with its
 * expression, and passes the list to DerivedExpressionUtils.verifyTgtDerExpression. An expression
 * failure is rethrown as AgentException; success sends a status-0 reply, and createErrorReply
 * builds the status-1 form.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgVerifyExpression;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.DerivedExpressionUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgVerifyExpressionHandler extends MessageHandler {

  public void handleMessage(MsgVerifyExpression message, final AgentExecutive agentExecutive)
      throws AgentException {

    agentExecutive.ensureLoggedIn();

    MsgVerifyExpression.Request request = message.getRequest();
    MetadataModel metadataModel = agentExecutive.getMetadataModel();
    // The request's Srcsysid field carries the subscription name for this message.
    String subscriptionName = request.getSrcsysid();
    String srcPath = request.getSrcPath();
    String srcTableName = request.getSrcTable();
    String tgtSchemaName = request.getTgtUser();
    String tgtTableName = request.getTgtTable();

    //SrcSysID is subscription name in case of MsgVerifyExpression and
    //it is case sensitive, don't do toUpperCase() on it.
    int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
    // The source table is looked up within the resolved subscription. The target table is looked
    // up by subscription name, schema and table name.
    int srcTableId = TargetAgentUtils
        .getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
    int targetTableId = TargetAgentUtils
        .getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
    ArrayList<TsAssignment> assignments = metadataModel.getTsAssignmentModel()
        .queryBySrcTableId(srcTableId);

    // A source table with no assignments is reported as not existing, quoting the requested path
    // and table name.
    if (assignments.isEmpty()) {
      throw new AgentException(
          new LocalizableString(ResourceKey.Agentmsgresources_src_table_doesnt_exist, new Object[]{
              srcPath, srcTableName}));
    }
    // Each expression keeps its target column name, in request order.
    ArrayList<DerivedExpressionUtils.TargetDerivedExpression> derExpressions = new ArrayList<>();
    for (MsgVerifyExpression.Request.Expression expression : request.getExpression()) {
      DerivedExpressionUtils.TargetDerivedExpression tde =
          new DerivedExpressionUtils.TargetDerivedExpression(expression.getTgtCol(),
              expression.getDerivedExp());
      derExpressions.add(tde);
    }
    try {
      DerivedExpressionUtils.verifyTgtDerExpression(srcTableId, targetTableId, derExpressions, metadataModel);
    } catch (CdcDerivedExpressionException e) {
      // The original exception is kept as the cause.
      throw new AgentException(e);
    }
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    // Builds a fresh reply with status 1 and the localized error as its only status entry.
    MsgVerifyExpression message = new MsgVerifyExpression();
    MsgVerifyExpression.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }

}
