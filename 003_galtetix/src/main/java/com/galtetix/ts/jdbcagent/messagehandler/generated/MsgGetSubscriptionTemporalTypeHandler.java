/*
 * Tells the caller whether a subscription keeps temporal history from the source. After the login
 * check, the subscription name is upper-cased and looked up in the targets metadata model. The
 * target's temporal type is reduced to one byte in the reply, which is sent with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionTemporalType;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.TsTargetsModel;

@SuppressWarnings("unused")
public final class MsgGetSubscriptionTemporalTypeHandler extends MessageHandler {

  public void handleMessage(MsgGetSubscriptionTemporalType message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    final MsgGetSubscriptionTemporalType.Request request = message.getRequest();
    MsgGetSubscriptionTemporalType.Response response = message.getResponse();
    String subName =  request.getSubscriptionName();

    TsTargetsModel targetsModel = agentExecutive.getMetadataModel().getTsTargetsModel();
    // The name is upper-cased first, so "sub1" and "SUB1" find the same target row.
    TsTargets targets = targetsModel.queryBySubName(subName.toUpperCase());
    // Starts at 2; only SOURCE_HIST turns it into 1, so every other temporal type is reported as
    // 2.
    int temporalType = 2;
    if (targets.getTemporaltype() == TsTargets.Temporaltype.SOURCE_HIST) {
      temporalType = 1;
    }
    response.setTemporalHistory((byte)temporalType);
    response.setStatus( 0 );
    agentExecutive.sendReply(message);
  }

  /**
   * Error form: status 1 with the localized text as status info.
   */
  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSubscriptionTemporalType message = new MsgGetSubscriptionTemporalType();
    final MsgGetSubscriptionTemporalType.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }


}
