/*
 * Returns the REST services set up for one subscription, each with its name/value options, after
 * confirming login and that source is enabled. handleMessage checks the uppercased name against a
 * 30-character limit and finds the subscription's source row. It then uses that row's source id to
 * query the services and, for each service, its options. Each metadata row is copied into a new
 * response element, so the reply keeps the order the queries returned. Failures before the loop
 * throw an AgentException.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetRestService;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTgtRestServices;
import com.galtetix.ts.metadata.generated.TsTgtRestServicesOptions;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesOptionsModel;

import java.util.ArrayList;

/**
 * <code>MsgGetTargetRestServiceHandler</code> processes a {@link MsgGetTargetRestService}.
 * 
 * 
 */
public final class MsgGetTargetRestServiceHandler extends MessageHandler {

    /**
     * The most characters a subscription name may have, checked after uppercasing.
     */
    private static final int MAX_SUBSCRIPTION_NAME_LENGTH = 30;

    public void handleMessage(MsgGetTargetRestService message, AgentExecutive agentExecutive) throws AgentException {

        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        MsgGetTargetRestService.Request msgRequest = message.getRequest();
        MsgGetTargetRestService.Response msgResponse = message.getResponse();

        String subscriptionName = msgRequest.getTgtName().toUpperCase();
        // For example, a 33-character name fails with the arguments: the name, 3 (the excess) and
        // 30.
        if (subscriptionName.length() > MAX_SUBSCRIPTION_NAME_LENGTH) {
            throw new AgentException(
                    new LocalizableString(
                            ResourceKey.Agentmsgresources_subscription_name_too_long,
                            new Object[] { subscriptionName, subscriptionName.length() - MAX_SUBSCRIPTION_NAME_LENGTH,
                                    MAX_SUBSCRIPTION_NAME_LENGTH }));
        }

        // The subscription is found among source rows by source system id. If there is no match, a
        // subscription-not-found error is raised.
        TsSources mdSubscription = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
        if (mdSubscription == null) {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_subscriptionNotFound, new Object[] { subscriptionName }));
        }

        ArrayList<MsgGetTargetRestService.Response.RestService> msgServices = msgResponse.getRestService();

        // The source id is the subscription key for both the service query and the option queries.
        int mdTargetId = mdSubscription.getSrcid();

        TsTgtRestServicesModel mdServicesModel = metadataModel.getTsTgtRestServicesModel();
        TsTgtRestServicesOptionsModel mdServicesOptionsModel = metadataModel.getTsTgtRestServicesOptionsModel();

        ArrayList<TsTgtRestServices> mdServices = mdServicesModel.queryBySubscriptionId(mdTargetId);

        for (TsTgtRestServices row : mdServices) {

            MsgGetTargetRestService.Response.RestService msgService = new MsgGetTargetRestService.Response.RestService();

            msgService.setHostname(row.getRemotehost());
            msgService.setPort(row.getRemoteport());
            // The encrypted flag is sent as byte 1 or 0, and the protocol is cast to a byte.
            msgService.setEncrypted((byte) (row.getEncrypted() ? 1 : 0));
            msgService.setRestServiceType(row.getService());
            msgService.setRestServiceProtocol((byte) row.getProtocol());

            // Options are queried once per service, by subscription id and rest id. A service with
            // no options is still reported, with an empty option list.
            ArrayList<TsTgtRestServicesOptions> mdServiceOptions = mdServicesOptionsModel.queryBySubscriptionIdRestId(mdTargetId, row
                    .getRestid());

            ArrayList<MsgGetTargetRestService.Response.RestService.Options> msgServiceOptions = msgService.getOptions();

            for (TsTgtRestServicesOptions row1 : mdServiceOptions) {

                MsgGetTargetRestService.Response.RestService.Options msgServiceOption = new MsgGetTargetRestService.Response.RestService.Options();
                msgServiceOption.setName(row1.getName());
                msgServiceOption.setValue(row1.getValue());

                msgServiceOptions.add(msgServiceOption);
            }

            msgServices.add(msgService);
        }

        // Status 0 and one empty status entry mark success, and are set only after every service
        // has been added.
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);

    }

    /**
     * The error reply is a new message with status 1 and the localized text as its only status
     * entry.
     */
    @Override
    public EaMessage createErrorReply(String localizedError) {

        MsgGetTargetRestService message = new MsgGetTargetRestService();

        MsgGetTargetRestService.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }

}
