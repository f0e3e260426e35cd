/*
 * Stores an alert notification setting for one event zone and category, taken from a
 * MsgUpdateAlerts request, in the metadata model. handleMessage requires a logged-in executive. It
 * folds the request's channel entries into user-exit and mail settings, builds a Notification,
 * validates it, stores it and commits, then replies with status 0. Validation failures become
 * AgentException, and createErrorReply builds the matching status-1 reply that carries the
 * localized error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgUpdateAlerts;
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
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;

public final class MsgUpdateAlertsHandler extends MessageHandler {

	public void handleMessage(MsgUpdateAlerts message, AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();
		MsgUpdateAlerts.Request request = message.getRequest();

		int zoneId = request.getZoneID();
		int categoryId = request.getCategoryID();
		String subscription = request.getLevelName();
		// An empty level name is turned into null before it reaches the Notification.
		if ("".equals(subscription)) {
			subscription = null;
		}
		// Agent type 0 sets isSource. The flag is passed to the zone lookup and is also stored on
		// the notification.
		boolean isSource = (request.getAgtType() == 0);
		EventZone zone = EventZone.getZoneById(zoneId, isSource);
		EventCategory category = EventCategory.getCategoryById(categoryId);
		// This is checked only when assertions are enabled. Otherwise an unknown id reaches the
		// Notification as null.
		assert (zone != null && category != null);

		// These defaults apply to any channel absent from the request: disabled, with empty
		// strings.
		boolean isUserExitEnabled = false;
		String userExit = "";
		boolean isMailEnabled = false;
		String mailHost = "";
		String mailAccount = "";
		String submitterAddress = "";
		String submitterPassword = "";

		ArrayList<MsgUpdateAlerts.Request.Alerts> alerts = request.getAlerts();
		// Channel 1 is the user exit, and every other channel id is treated as mail. A repeated
		// channel overwrites earlier entries: two mail entries with enabled 1 and then 0 leave
		// mail disabled.
		for (MsgUpdateAlerts.Request.Alerts alert : alerts) {
			int channelId = alert.getChannelID();
			boolean isEnabled = (alert.getIsEnabled() != 0);
			if (channelId == 1) {
				isUserExitEnabled = isEnabled;
			} else {
				isMailEnabled = isEnabled;
			}
			ArrayList<MsgUpdateAlerts.Request.Alerts.Properties> props = alert.getProperties();
			for (MsgUpdateAlerts.Request.Alerts.Properties prop : props) {
				int propId = prop.getPropID();
				String propValue = prop.getValue();
				// For the user-exit channel, every property overwrites userExit whatever its id,
				// so the last property's value is kept.
				if (channelId == 1) {
					userExit = propValue;
				} else {
					// Mail property ids map as follows: 0 is the host, 1 the account, 2 the
					// submitter address, and any other id the password.
					if (propId == 0) {
						mailHost = propValue;
					} else if (propId == 1) {
						mailAccount = propValue;
					} else if (propId == 2) {
						// A value exactly equal to the sample text for the executive's locale
						// counts as not entered and is stored as empty.
						String submitterAddressSample = new LocalizableString(
								ResourceKey.MsgGetAlerts_SubmitterAddressSample)
										.getLocalizedString(agentExecutive.getLocale());
						if (!submitterAddressSample.equals(propValue)) {
							submitterAddress = propValue;
						} else {
							submitterAddress = "";
						}
					} else {
						// The password uses the same sample comparison as the address, with its
						// own resource key.
						String submitterPasswordSample = new LocalizableString(
								ResourceKey.MsgGetAlerts_SubmitterPasswordSample)
										.getLocalizedString(agentExecutive.getLocale());
						if (!submitterPasswordSample.equals(propValue)) {
							submitterPassword = propValue;
						} else {
							submitterPassword = "";
						}
					}
				}
			}
		}
		Notification notification = new Notification(zone, category, isSource, subscription, isUserExitEnabled,
				userExit, isMailEnabled, mailHost, mailAccount, submitterAddress, submitterPassword);
		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		// Validation runs before setNotification, so an invalid notification is neither stored nor
		// committed.
		try {
			NotificationManager.validateNotificationInformation(notification);
		} catch (EnvironmentUserException e) {
			throw new AgentException(e);
		}
		NotificationManager.setNotification(notification, metadataModel);
		// The commit comes before the reply, so a commit failure propagates instead of reporting
		// success.
		metadataModel.commit();

		message.getResponse().setStatus(0);
		// Status 0 with one empty info entry is the success form. createErrorReply mirrors it with
		// status 1 and the error text.
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	public EaMessage createErrorReply(String localizedError) {
		final MsgUpdateAlerts message = new MsgUpdateAlerts();
		MsgUpdateAlerts.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
