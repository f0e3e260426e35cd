/*
 * Answers a get-alerts request by finding the stored notification settings for a zone and category
 * and turning them into a reply with two channels. After checking the login, it tries the
 * notification for the named subscription, then the generic one, and if neither is stored it
 * builds one from localized sample text. A stored notification with a blank submitter address or
 * password gets a localized sample put in its place before the reply is built. The reply lists
 * channel 0 with four mail properties and channel 1 with one property, plus a flag telling whether
 * the generic fallback was taken. createErrorReply instead builds a reply with status 1 that
 * carries the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetAlerts;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * Handler for the get alerts messages.
 */
public final class MsgGetAlertsHandler extends MessageHandler {

	/**
	 * Handles the get alerts message.  Retrieves alert information from the metadata store or gives default values if they do not exist.
	 * @param msg the message to be handled
	 * @param agentExecutive the agentExecutive managing message handling
	 * @exception  com.galtetix.ts.jdbcagent.message.AgentException AgentException
	 */
	public void handleMessage(MsgGetAlerts msg, AgentExecutive agentExecutive) throws AgentException {

		// Get client request.
		agentExecutive.ensureLoggedIn();

		MsgGetAlerts.Request rqt = msg.getRequest();
		int alertZoneId = rqt.getZoneID();
		int alertCategoryId = rqt.getCategoryID();
		String subscriptionName = rqt.getLevelName();
		// An empty level name counts as no subscription, so the first lookup already asks for the
		// generic notification and isDefault stays false.
		if ("".equals(subscriptionName))
		{
			subscriptionName = null;
		}
		// Agent type 0 marks a source agent; this flag picks both the zone and which notifications
		// are searched.
		boolean isSourceAgent = (rqt.getAgtType() == 0);

		// Gather the data.
		EventZone alertZone = EventZone.getZoneById(alertZoneId, isSourceAgent);
		EventCategory alertCategory = EventCategory.getCategoryById(alertCategoryId);
		assert (alertZone != null && alertCategory != null);
		MetadataModel model = agentExecutive.getMetadataModel();
		boolean isDefault = false;
		Notification notification = NotificationManager.getNotification(isSourceAgent, subscriptionName, alertZone, alertCategory, model);
		// The fallback runs only when a subscription name was given and nothing was found for it.
		// For example, name "S1" with no stored row leads to a generic lookup and isDefault
		// becomes true, even if that lookup also finds nothing and defaults are built below.
		if (subscriptionName != null && notification == null)
		{ // Fall back to generic notification.
			notification = NotificationManager.getNotification(isSourceAgent, null, alertZone, alertCategory, model);
			isDefault = true;
		}
		if (notification == null)
		{
			// Nothing is stored at either level, so every text setting is filled from localized
			// placeholder and sample strings.
			notification = new Notification(alertZone, alertCategory, isSourceAgent, null, false, new LocalizableString(ResourceKey.MsgGetAlerts_JavaClassName).getLocalizedString(agentExecutive.getResourceBundle()), false, new LocalizableString(ResourceKey.MsgGetAlerts_mailHostPlaceHolder).getLocalizedString(agentExecutive.getResourceBundle()), new LocalizableString(ResourceKey.MsgGetAlerts_emailSample).getLocalizedString(agentExecutive.getResourceBundle()), new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterAddressSample).getLocalizedString(agentExecutive.getResourceBundle()), new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterPasswordSample).getLocalizedString(agentExecutive.getResourceBundle()));
		}
		else
		{
			// Only an empty string is replaced; a null address does not match "".equals and is
			// passed through unchanged.
			if( "".equals(notification.getSubmitterAddress()) )
			{
				notification.setSubmitterAddress( new LocalizableString( ResourceKey.MsgGetAlerts_SubmitterAddressSample ).getLocalizedString( agentExecutive.getResourceBundle() ) );
			}
			if( "".equals(notification.getSubmitterPassword()) )
			{
				notification.setSubmitterPassword( new LocalizableString( ResourceKey.MsgGetAlerts_SubmitterPasswordSample ).getLocalizedString( agentExecutive.getResourceBundle() ) );
			}
		}

		// Set the response.
		MsgGetAlerts.Response rsp = msg.getResponse();
		ArrayList<MsgGetAlerts.Response.Alerts> alerts = rsp.getAlerts();

		MsgGetAlerts.Response.Alerts entry = new MsgGetAlerts.Response.Alerts();
		// Channel 0 is internet mail; its property ids 0 to 3 follow the order added below: host,
		// account, submitter address, submitter password.
		setAlertValues(entry, 0, new LocalizableString(ResourceKey.MsgGetAlerts_INTERNETMAIL).getLocalizedString(agentExecutive.getResourceBundle()), notification.isMailEnabled());
		ArrayList<MsgGetAlerts.Response.Alerts.Properties> properties = entry.getProperties();
		properties.add(createProperty(0, new LocalizableString(ResourceKey.MsgGetAlerts_SMTPMailHost).getLocalizedString(agentExecutive.getResourceBundle()), notification.getMailHost()));
		properties.add(createProperty(1, new LocalizableString(ResourceKey.MsgGetAlerts_AlertAccount).getLocalizedString(agentExecutive.getResourceBundle()), notification.getMailAccount()));
		properties.add(createProperty(2, new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterAddress).getLocalizedString(agentExecutive.getResourceBundle()), notification.getSubmitterAddress()));
		properties.add(createProperty(3, new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterPassword).getLocalizedString(agentExecutive.getResourceBundle()), notification.getSubmitterPassword()));
		alerts.add(entry);

		entry = new MsgGetAlerts.Response.Alerts();
		// Channel 1 is the user handler and has a single property, id 0, holding the user exit.
		setAlertValues(entry, 1, new LocalizableString(ResourceKey.MsgGetAlerts_USERHANDLER).getLocalizedString(agentExecutive.getResourceBundle()), notification.isUserExitEnabled());
		properties = entry.getProperties();
		properties.add(createProperty(0, new LocalizableString(ResourceKey.MsgGetAlerts_JavaClassName).getLocalizedString(agentExecutive.getResourceBundle()), notification.getUserExit()));
		alerts.add(entry);

		// Sent as byte 1 when the generic notification replaced a missing subscription-specific
		// one, otherwise 0.
		rsp.setIsDefault( (byte)(isDefault ? 1 : 0) );
		// Status 0 with one empty status-info entry marks success, matching createErrorReply's use
		// of status 1 plus the error text.
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		agentExecutive.sendReply(msg);
	}

	/**
	 * Creates and populates a message to be returned to the requester in the case of an error.
	 * @param localizedError the localized error message
	 * @return generated EaMessage
	 */
	public EaMessage createErrorReply(String localizedError) {
		MsgGetAlerts msg = new MsgGetAlerts();
		MsgGetAlerts.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(localizedError);
		return msg;
	}

	/**
	 * Fills the channel header; the enabled flag is sent as byte 1 or 0.
	 */
	private void setAlertValues( MsgGetAlerts.Response.Alerts alert, int id, String name, boolean isEnabled) {
		alert.setChannelID(id);
		alert.setChannelName(name);
		alert.setIsEnabled( (byte)(isEnabled?1:0) );
	}

	/**
	 * Builds one name/value property; the id is its position within its channel.
	 */
	private MsgGetAlerts.Response.Alerts.Properties createProperty(int id, String name, String value) {
		MsgGetAlerts.Response.Alerts.Properties bean = new MsgGetAlerts.Response.Alerts.Properties();
		bean.setPropID(id);
		bean.setName(name);
		bean.setValue(value);
		return bean;
	}
}
