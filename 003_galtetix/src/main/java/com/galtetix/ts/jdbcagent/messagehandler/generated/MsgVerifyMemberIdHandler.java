/*
 * Checks each requested member id against a target table. handleMessage fetches a connection for
 * the requested target database, and verifyMemberIds calls AssignmentUtils.verifyRowId once per
 * member, in request order. The first member that fails throws an AgentException, which skips the
 * remaining members and the success reply. An empty member list sends the success reply without
 * any check.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgVerifyMemberId;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;

import java.sql.Connection;
import java.util.ArrayList;

public final class MsgVerifyMemberIdHandler extends MessageHandler {

  public void handleMessage(MsgVerifyMemberId message, final AgentExecutive agentExecutive)
      throws AgentException {

    // Check if the agent is logged in.
    agentExecutive.ensureLoggedIn();
    // The connection comes from the same target database name that is passed to verifyMemberIds.
    MsgVerifyMemberId.Request request = message.getRequest();
    verifyMemberIds(request.getTgtDB(), request.getTgtUser(), request.getTgtTable(),
        request.getMember(), agentExecutive.getDbConnectionForDb(request.getTgtDB()).getConnection());
    // Reached only when every member id passed.
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);

  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    // Builds a fresh reply with status 1 and the localized error as its only status entry.
    MsgVerifyMemberId message = new MsgVerifyMemberId();
    MsgVerifyMemberId.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }

  /**
   * Verifies each requested member id against the target table.
   *
   * @param targetDb    Target database name.
   * @param p_TgtPath   Target path.
   * @param p_TgtTable  Target table.
   * @param members     Collection of MsgVerifyMemberId.Request.Member objects from the request.
   * @param dbConnection Database connection for the target database.
   * @throws AgentException Main package's exception.
   */
  private void verifyMemberIds(String targetDb, String p_TgtPath, String p_TgtTable,
      ArrayList<MsgVerifyMemberId.Request.Member> members, Connection dbConnection)
      throws AgentException {

    // All members share the one connection, and the loop ends at the first exception.
    for (MsgVerifyMemberId.Request.Member member : members) {
      AssignmentUtils
          .verifyRowId(targetDb, p_TgtPath, p_TgtTable, member.getMemberId(), dbConnection);
    }

  }

}
