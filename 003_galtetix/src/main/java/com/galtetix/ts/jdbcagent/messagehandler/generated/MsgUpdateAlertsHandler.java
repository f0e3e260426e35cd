/*
 * Updates the alert notification settings for one event zone and category from a MsgUpdateAlerts
 * request. The request's alerts are folded into user-exit and mail settings, which build one
 * Notification. That Notification is validated, stored in the metadata model through
 * NotificationManager and committed, and the reply carries status 0. createErrorReply builds the
 * matching failure reply with status 1.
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
import java.util.Iterator;

public final class MsgUpdateAlertsHandler extends MessageHandler {

	public void handleMessage(MsgUpdateAlerts messageIn, AgentExecutive executive) throws AgentException {
		// Login is checked before the request is read or the model is touched.
		executive.ensureLoggedIn();
		String mailAccountName, mailServerAddr, mailSubmitterAddr, mailSubmitterPswd, userExit;
		// Every setting starts as an empty string, so a channel or property missing from the
		// request is stored blank, never null.
		mailAccountName = mailServerAddr = mailSubmitterAddr = mailSubmitterPswd = userExit = "";
		boolean mailEnabled, userExitEnabled, isSource;

		MsgUpdateAlerts.Request request = messageIn.getRequest();
		int zoneId = request.getZoneID(), categoryId = request.getCategoryID();
		String levelName = request.getLevelName();
		// An empty level name is passed on as null.
		if ( "".equals(levelName) ) {
			levelName = null;
		}

		// Agent type 0 means source, and any other value means not source. The zone lookup below
		// depends on this flag.
		isSource = request.getAgtType() == 0 ? true : false;
		mailEnabled = userExitEnabled = false;
		EventZone zone = EventZone.getZoneById(zoneId, isSource);
		EventCategory category = EventCategory.getCategoryById(categoryId);
		assert ( zone != null && category != null );
		ArrayList<MsgUpdateAlerts.Request.Alerts> alertsList = request.getAlerts();
		Iterator<MsgUpdateAlerts.Request.Alerts> it1 = alertsList.iterator();
		while ( it1.hasNext() ) {
			MsgUpdateAlerts.Request.Alerts currentAlert = it1.next();
			int channelId = currentAlert.getChannelID();
			boolean isEnabled = currentAlert.getIsEnabled() != 0;
			// Channel 1 is the user exit, and every other channel id counts as mail. If several
			// alerts target the same kind, the last one's flag wins.
			if ( channelId == 1 ) {
				userExitEnabled = isEnabled;
			} else {
				mailEnabled = isEnabled;
			}
			ArrayList<MsgUpdateAlerts.Request.Alerts.Properties> plist = currentAlert.getProperties();
			Iterator<MsgUpdateAlerts.Request.Alerts.Properties> it2 = plist.iterator();
			while ( it2.hasNext() ) {
				MsgUpdateAlerts.Request.Alerts.Properties currentProperty = it2.next();
				int propertyId = currentProperty.getPropID();
				String value = currentProperty.getValue();
				// On channel 1 every property overwrites userExit whatever its id, so the last
				// property's value is kept.
				if ( channelId == 1 ) {
					userExit = value;
				} else if ( propertyId == 0 ) {
					mailServerAddr = value;
				} else if ( propertyId == 1 ) {
					mailAccountName = value;
				} else if ( propertyId == 2 ) {
					// The sample text comes from the executive's resource bundle. If the value
					// matches it exactly, the user never edited the placeholder and the address is
					// stored as empty.
					String sampleAddress = new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterAddressSample).getLocalizedString(executive.getResourceBundle());
					// If the default value was not changed by user then leave it blank.
					if ( !sampleAddress.equals(value) ) {
						mailSubmitterAddr = value;
					} else {
						mailSubmitterAddr = ""; //$NON-NLS-1$
					}
				} else {
					String samplePass = new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterPasswordSample).getLocalizedString(executive.getResourceBundle());
					// If the default value was not changed by user then leave it blank.
					if ( !samplePass.equals(value) ) {
						mailSubmitterPswd = value;
					} else {
						mailSubmitterPswd = ""; //$NON-NLS-1$
					}
				}
			}
		}
		Notification notification = new Notification(zone, category, isSource, levelName, userExitEnabled, userExit, mailEnabled, mailServerAddr, mailAccountName, mailSubmitterAddr, mailSubmitterPswd);
		// Do updates and commit.
		MetadataModel model = executive.getMetadataModel();
		try {
			// Validation runs before setNotification, so an invalid notification raises
			// AgentException with nothing written or committed.
			NotificationManager.validateNotificationInformation(notification);
		} catch ( EnvironmentUserException exc ) {
			throw new AgentException(exc);
		}
		NotificationManager.setNotification(notification, model);
		// The commit follows setNotification, so the stored notification becomes part of the
		// committed model.
		model.commit();

		// Success is status 0 with one empty status-info entry.
		messageIn.getResponse().setStatus(0);
		messageIn.getResponse().getStatusInfo().add(""); //$NON-NLS-1$
		executive.sendReply(messageIn);
	}

	@Override
	public EaMessage createErrorReply(String localizedError) {
		// A new message is built because no request is available here. Status 1 and the localized
		// text as the only status-info entry mirror the success reply.
		MsgUpdateAlerts errorMessage = new MsgUpdateAlerts();
		MsgUpdateAlerts.Response response = errorMessage.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return errorMessage;
	}
}
