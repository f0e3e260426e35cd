/*
 * Replaces the whole REST service configuration of one subscription. handleMessage checks the
 * upper-cased subscription name, resolves its target id, and deletes every existing service and
 * option row for that id. It then inserts one service row per request entry and one option row per
 * option, linking each option to its service through a newly generated rest id. After the commit
 * it registers the subscription with the monitoring statistics and replies with status 0;
 * createErrorReply builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetRestService;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtRestServices;
import com.galtetix.ts.metadata.generated.TsTgtRestServicesOptions;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesOptionsModel;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;

import java.util.ArrayList;

public final class MsgSetRestServiceHandler extends MessageHandler {

  /**
   * Upper bound on the length of the upper-cased subscription name, checked before the metadata
   * lookup.
   */
  private static final int MAX_SUBSCRIPTION_NAME_LENGTH = 30;


  public void handleMessage(final MsgSetRestService msgGetRestservice, final AgentExecutive agentExecutive) throws AgentException {
    // Ensure that we are logged in and source agent is enabled
    agentExecutive.ensureLoggedIn();
    agentExecutive.ensureSourceEnabled();

    final MetadataModel metadataModel = agentExecutive.getMetadataModel();
    final MsgSetRestService.Request rq = msgGetRestservice.getRequest();

    // Find Subscription in metadataModel
    final String subscriptionName = rq.getTgtName().toUpperCase();
    if (subscriptionName.length() > MAX_SUBSCRIPTION_NAME_LENGTH) {
      // The message carries the name, how far it exceeds the limit, and the limit; a 35-character
      // name reports 5 over 30.
      throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_subscription_name_too_long, subscriptionName, subscriptionName.length() - MAX_SUBSCRIPTION_NAME_LENGTH, MAX_SUBSCRIPTION_NAME_LENGTH));
    }
    final TsTargets subscription = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
    if (subscription == null) {
      throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_subscriptionNotFound, subscriptionName));
    }
    final int targetid = subscription.getTgtid();

    // Get models for TS_TGT_RESTSERVICES table
    final TsTgtRestServicesModel restServiceModel = metadataModel.getTsTgtRestServicesModel();
    final TsTgtRestServicesOptionsModel restServiceOptionsModel =  metadataModel.getTsTgtRestServicesOptionsModel();
    // Delete existing rows of the subscription
    restServiceModel.deleteBySubscriptionId(targetid);
    restServiceOptionsModel.deleteBySubscriptionId(targetid);

    ArrayList<MsgSetRestService.Request.RestService> restService = rq.getRestService();
    for(final MsgSetRestService.Request.RestService service : restService) {

      // Insert row to TS_TGT_RESTSERVICES
      final TsTgtRestServices row = new TsTgtRestServices();
      row.setTargetid(targetid);
      // Each service gets its own id, which its option rows below reuse together with the target
      // id.
      final int restId = restServiceModel.generateUniqueId();
      row.setRestid(restId);
      row.setRemotehost(service.getHostname());
      row.setRemoteport(service.getPort());
      // Only the value 1 counts as encrypted; any other value stores false.
      row.setEncrypted((service.getEncrypted() == 1));
      row.setService(service.getRestServiceType());
      row.setProtocol(service.getRestServiceProtocol());

      restServiceModel.insert(row);


      ArrayList<MsgSetRestService.Request.RestService.Options> options = service.getOptions();
      for(final MsgSetRestService.Request.RestService.Options opt : options) {
        // Insert rows to TS_TGT_RESTSERVICES_OPTIONS
        final TsTgtRestServicesOptions row1 = new TsTgtRestServicesOptions();
        row1.setTargetid(targetid);
        row1.setRestid(restId);
        row1.setName(opt.getName());
        row1.setValue(opt.getValue());

        metadataModel.getTsTgtRestServicesOptionsModel().insert(row1);
      }
    }

    // The commit is reached only after every service and option row has been inserted; monitoring
    // registration and the reply follow it.
    metadataModel.commit();

    // Register the subscription with the monitoring statistics
    MonitoringStatistics.getInstance().createSubscription(EventAgentType.SOURCE, subscriptionName);

    msgGetRestservice.getResponse().setStatus(0);
    msgGetRestservice.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(msgGetRestservice);
  }

  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgSetRestService msgSetRestservice = new MsgSetRestService();
    final MsgSetRestService.Response response = msgSetRestservice.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return msgSetRestservice;
  }
}
