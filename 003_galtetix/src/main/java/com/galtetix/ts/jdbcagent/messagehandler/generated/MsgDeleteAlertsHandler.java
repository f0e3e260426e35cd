/*
 * Deletes the alert notification picked out by a request, then replies with success. It first
 * requires a logged-in session, then turns the request's agent type, level name, zone id and
 * category id into a source flag, an optional subscription name and zone and category objects. It
 * deletes the matching notification through NotificationManager, commits the metadata model and
 * sends the request message back with status 0. createErrorReply builds a new message whose
 * response carries status 1 and the given error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteAlerts;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgDeleteAlertsHandler extends MessageHandler
    {

    /**
             * Handles MsgDeleteAlerts messages.
             *
             * @param message the MsgDeleteAlerts to handle
             * @param agentExecutive the AgentExecutive object
             * @throws AgentException if the message could not be handled
             */
            public void handleMessage(MsgDeleteAlerts message, AgentExecutive agentExecutive) throws AgentException {
                agentExecutive.ensureLoggedIn();
                MsgDeleteAlerts.Request request = message.getRequest();

				// Agent type 0 means source and any other value means not source; the same flag is
				// used for the zone lookup and for the delete.
				boolean isSource = (request.getAgtType() == 0);
				String subscription = request.getLevelName();
				// An empty level name is passed on as null, so the delete receives null rather
				// than an empty string.
				if ("".equals(subscription))
				{
					subscription = null;
				}
				int zoneid = request.getZoneID();
				int categoryid = request.getCategoryID();
				EventZone zone = EventZone.getZoneById(zoneid, isSource);
				EventCategory category = EventCategory.getCategoryById(categoryid);
				// This check runs only when assertions are enabled; otherwise a null zone or
				// category is passed on to the delete unchanged.
				assert(zone != null && category != null);
                MetadataModel metadataModel = agentExecutive.getMetadataModel();
				NotificationManager.deleteNotification(isSource, subscription, zone, category, metadataModel);
                // The commit comes after the delete so the removal is stored; if the delete
                // throws, neither the commit nor the reply happens.
                metadataModel.commit();

                // Fill statusInfo in reply buffer
                message.getResponse().setStatus(0 /* OK */);
                message.getResponse().getStatusInfo().add( /* localized */ "");

                agentExecutive.sendReply(message);
            }

        public EaMessage createErrorReply(String localizedError) {
            MsgDeleteAlerts message = new MsgDeleteAlerts();
            MsgDeleteAlerts.Response response = message.getResponse();

            // Fill statusInfo in reply buffer
            response.setStatus(1 /* ERROR */);
            response.getStatusInfo().add(localizedError);

            return message;
        }
    }
