/*
 * Handles an MBCS upgrade request. It checks login and the source state, then asks the publisher
 * to start a task for the named subscription with the current metadata model. It replies with
 * status 0 once startTask returns; createErrorReply builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgUpgradeMbcs;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgUpgradeMbcsHandler extends MessageHandler {

  public void handleMessage(MsgUpgradeMbcs message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();

    // Make sure source started.
    agentExecutive.ensureSourceEnabled();

    MsgUpgradeMbcs.Request request = message.getRequest();

    // The subscription name is passed as received, without the uppercasing the other handlers
    // apply.
    String tgtName = request.getTgtName();

    // Start the upgrade task for the subscription.
    agentExecutive.getPublisher().startTask(tgtName, -17, 0, null,
        agentExecutive.getMetadataModel());

    // The reply reports only that startTask returned without an exception.
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    MsgUpgradeMbcs message = new MsgUpgradeMbcs();
    MsgUpgradeMbcs.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }

}
