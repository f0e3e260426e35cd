/*
 * Checks a single row id against a target table. It makes one call to AssignmentUtils.verifyRowId,
 * using a connection for the requested target database, and then replies with status 0. An
 * AgentException from the check propagates before any reply is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgVerifyRowid;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;

public final class MsgVerifyRowidHandler extends MessageHandler {

  public void handleMessage(MsgVerifyRowid message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    MsgVerifyRowid.Request request = message.getRequest();
    // The same target database name selects both the connection and the database passed to the
    // check.
    AssignmentUtils.verifyRowId(request.getTgtDB(), request.getTgtUser(), request.getTgtTable(),
        request.getRowSrcId(), agentExecutive.getDbConnectionForDb(request.getTgtDB()).getConnection());
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    // Builds a fresh reply with status 1 and the localized error as its only status entry.
    MsgVerifyRowid message = new MsgVerifyRowid();
    MsgVerifyRowid.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }
}
