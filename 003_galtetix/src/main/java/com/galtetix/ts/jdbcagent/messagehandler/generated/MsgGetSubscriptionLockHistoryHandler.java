/*
 * Returns the lock history of one subscription as seen by a source or target agent. The handler
 * maps the request's agent type to a subscription role and asks the shared history database for
 * that subscription's records, passing the requested record limit. Each record's lock state, time,
 * user and comment is copied into the reply's history list before it is sent. Failures are
 * reported through createErrorReply with status 1.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionLockHistory;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.history.SubscriptionHistoryDatabase;
import com.galtetix.ts.history.SubscriptionLockHistory;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.List;

@SuppressWarnings("unused")
public final class MsgGetSubscriptionLockHistoryHandler extends MessageHandler {


  public void handleMessage(MsgGetSubscriptionLockHistory message, final AgentExecutive agentExecutive)
      throws AgentException {
    final MsgGetSubscriptionLockHistory.Request request = message.getRequest();
    byte agentType =  request.getAgentType();
    // Only the value 0 gives SOURCE; every other byte, such as 1 or 2, gives TARGET.
    SubscriptionRole role = agentType == 0 ? SubscriptionRole.SOURCE : SubscriptionRole.TARGET;  // we only support source or target agents, not both
    String subscriptionName =  request.getSubscriptionName();
    int maxNumRecords = request.getMaxNumRecords();
    SubscriptionHistoryDatabase  historyDb = SubscriptionHistoryDatabase.getInstance();
    List<SubscriptionLockHistory> histories = historyDb.getSubscriptionLockHistory(role, subscriptionName, maxNumRecords);
    MsgGetSubscriptionLockHistory.Response response = message.getResponse();
    for (SubscriptionLockHistory history : histories) {
      MsgGetSubscriptionLockHistory.Response.History msgHistory = new MsgGetSubscriptionLockHistory.Response.History();
      // The lock action goes out as its byte value, not as its name.
      msgHistory.setLockState(history.getAction().getByteValue());
      msgHistory.setLockTime(history.getTime());
      msgHistory.setLockUserName(history.getUserName());
      msgHistory.setComment(history.getComment());
      response.getHistory().add(msgHistory);
    }
    // send it back
    agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSubscriptionLockHistory message = new MsgGetSubscriptionLockHistory();
    final MsgGetSubscriptionLockHistory.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }
}
