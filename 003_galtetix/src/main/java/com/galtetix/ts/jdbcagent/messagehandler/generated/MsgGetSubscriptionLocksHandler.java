/*
 * Lists the subscription locks recorded for one agent role. The request's agent type byte is
 * turned into a role by SubscriptionRole.forByteValue, the shared history database returns the
 * locks for that role, and each lock's subscription name, user and lock time becomes one entry of
 * the reply. An empty lock list yields a reply with no entries; errors go out through
 * createErrorReply with status 1.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionLocks;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.history.SubscriptionHistoryDatabase;
import com.galtetix.ts.history.SubscriptionLock;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.List;

@SuppressWarnings("unused")
public final class MsgGetSubscriptionLocksHandler extends MessageHandler {


  public void handleMessage(MsgGetSubscriptionLocks message, final AgentExecutive agentExecutive)
      throws AgentException {
    final MsgGetSubscriptionLocks.Request request = message.getRequest();
    // Unlike the lock history handler, the byte is decoded by the role enum itself rather than by
    // a test against 0.
    SubscriptionRole role = SubscriptionRole.forByteValue(request.getAgentType());
    SubscriptionHistoryDatabase  historyDb = SubscriptionHistoryDatabase.getInstance();
    List<SubscriptionLock> locks = historyDb.getSubscriptionLocks(role);
    MsgGetSubscriptionLocks.Response response = message.getResponse();
    for (SubscriptionLock lock : locks) {
      MsgGetSubscriptionLocks.Response.Locks msgLock = new MsgGetSubscriptionLocks.Response.Locks();
      msgLock.setSubscriptionName(lock.getSubscriptionName());
      msgLock.setLockUserName(lock.getUserName());
      msgLock.setLockTime(lock.getLockTime());
      response.getLocks().add(msgLock);
    }
    // send it back
    agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSubscriptionLocks message = new MsgGetSubscriptionLocks();
    final MsgGetSubscriptionLocks.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }
}
