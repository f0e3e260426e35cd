/*
 * Replaces the whole set of REST service definitions for a subscription with those in the request.
 * After the login and source-enabled checks, the target name is upper-cased, its length is
 * limited, and it is resolved to the subscription's source id. All existing services and options
 * for that id are deleted first. Each requested service is then inserted under a newly generated
 * id, followed by its options keyed on that id. The handler commits, registers the subscription
 * with MonitoringStatistics and replies with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetTargetRestService;
import com.galtetix.ts.eventlog.EventAgentType;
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
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;

import java.util.ArrayList;

public final class MsgSetTargetRestServiceHandler extends MessageHandler {

	private static final int MAX_SUBSCRIPTION_NAME_LENGTH = 30;

	public void handleMessage(		

		MsgSetTargetRestService message, AgentExecutive ae)			
	throws AgentException {

		ae.ensureLoggedIn();
		ae.ensureSourceEnabled();

		MetadataModel mmodel = ae.getMetadataModel();

		MsgSetTargetRestService.Request request = message.getRequest();

		String subscriptionName = request.getTgtName().toUpperCase();
		
		// The length is checked after upper-casing. For example, a 35-character name is rejected
		// and the message reports 5 characters too many and the limit of 30.
		if (subscriptionName.length() > MAX_SUBSCRIPTION_NAME_LENGTH)
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_subscription_name_too_long,
					new Object[]{subscriptionName, subscriptionName.length() - MAX_SUBSCRIPTION_NAME_LENGTH, MAX_SUBSCRIPTION_NAME_LENGTH}));
		
		TsSources subscription = mmodel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
		if(subscription == null) {
			throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_subscriptionNotFound,
					new Object[]{subscriptionName}));
		}
		int targetid = subscription.getSrcid();

		// Delete REST services
		TsTgtRestServicesModel restServices = mmodel.getTsTgtRestServicesModel();
		TsTgtRestServicesOptionsModel restServicesOptions = mmodel.getTsTgtRestServicesOptionsModel();
		
		// Deleting before inserting makes the request a full replacement. An empty service list
		// leaves the subscription with no REST services or options.
		restServices.deleteBySubscriptionId(targetid);
		restServicesOptions.deleteBySubscriptionId(targetid);
		
		ArrayList<MsgSetTargetRestService.Request.RestService> restService = request.getRestService();
		for (MsgSetTargetRestService.Request.RestService service : restService)
		{
			TsTgtRestServices row = new TsTgtRestServices();
			row.setTargetid(targetid);
			
			// The id is generated before the insert because the option rows below must carry the
			// same restid to belong to this service.
			int restId = restServices.generateUniqueId();
			row.setRestid(restId);
			row.setRemotehost(service.getHostname());
			row.setRemoteport(service.getPort());
			// Only a flag value of exactly 1 marks the service as encrypted. Any other value, such
			// as 0 or 2, stores false.
			row.setEncrypted(service.getEncrypted() == 1 ? true : false);
			row.setService(service.getRestServiceType());
			row.setProtocol(service.getRestServiceProtocol());
			//Add REST service
			restServices.insert(row);
			
			ArrayList<MsgSetTargetRestService.Request.RestService.Options> options = service.getOptions();
			for (MsgSetTargetRestService.Request.RestService.Options opt : options)
			{
				// add REST service options
				TsTgtRestServicesOptions optionRow = new TsTgtRestServicesOptions();
				optionRow.setTargetid(targetid);
				optionRow.setRestid(restId);
				optionRow.setName(opt.getName());
				optionRow.setValue(opt.getValue());
				
				mmodel.getTsTgtRestServicesOptionsModel().insert(optionRow);
			}
		}
		mmodel.commit();
		
		// Registration happens only after the commit succeeds, so a failed insert leaves the
		// monitoring statistics untouched.
		MonitoringStatistics.getInstance().createSubscription(EventAgentType.SOURCE, subscriptionName);
		
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * Returns a fresh message with status 1 and the localized error as its only status entry.
	 */
	public EaMessage createErrorReply(String localizedErrorMessage) {
		MsgSetTargetRestService message = new MsgSetTargetRestService();
		MsgSetTargetRestService.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return message;
	}

}
