/*
 * Returns the user exit settings of one subscription. After the login check the subscription is
 * looked up by source system id in the sources metadata model. The reply gets function type 4 plus
 * the stored exit routine and exit parameter, status 0 and an empty status text. When no row is
 * found the handler throws SubscriptionNotFoundException and sends nothing itself;
 * createErrorReply builds the status 1 form of the reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionUserExitProperties;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;

@SuppressWarnings("unused")
public final class MsgGetSubscriptionUserExitPropertiesHandler extends MessageHandler {

  public void handleMessage(MsgGetSubscriptionUserExitProperties message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    final MsgGetSubscriptionUserExitProperties.Request request = message.getRequest();
    final MsgGetSubscriptionUserExitProperties.Response response = message.getResponse();
    final MetadataModel metadataModel = agentExecutive.getMetadataModel();
    String subscriptionName = request.getSrcSysId();
    final TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
    if (subscriptionInfo == null) {
      //This subscription has been deleted or does not exist
      throw new SubscriptionNotFoundException(subscriptionName);
    } else {
      // Type 4 is written for every subscription; nothing in the stored row changes it.
      response.setFncType(4);
      response.setFncPath(subscriptionInfo.getExitroutine());
      response.setFncParam(subscriptionInfo.getExitparameter());
      response.setStatus(0);
      // Success replies carry one empty status string, in the same list where the failure form
      // puts its error text.
      response.getStatusInfo().add("");
      agentExecutive.sendReply(message);
    }
  }

  /**
   * Error form: a new message with status 1 and the localized text.
   */
  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSubscriptionUserExitProperties message = new MsgGetSubscriptionUserExitProperties();
    final MsgGetSubscriptionUserExitProperties.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }

}
