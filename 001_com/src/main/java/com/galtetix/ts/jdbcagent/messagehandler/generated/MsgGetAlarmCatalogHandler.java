/*
 * Replies with every event category, one entry per category holding its id and its name localized
 * to the agent's locale, followed by status 0 and an empty status string. Unlike the other
 * handlers it checks neither login nor locks. createErrorReply returns a status-1 reply that
 * carries the localized message.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetAlarmCatalog;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgGetAlarmCatalogHandler extends MessageHandler {

  @Override
  public void handleMessage(final MsgGetAlarmCatalog message, final AgentExecutive agentExecutive) throws AgentException {
        MsgGetAlarmCatalog.Response response = message.getResponse();

        // Entries follow the order returned by getAllCategories.
        for(EventCategory eventCategory: EventCategory.getAllCategories())
        {
        	MsgGetAlarmCatalog.Response.Categories category = new MsgGetAlarmCatalog.Response.Categories();
        	category.setCategoryID(eventCategory.getId());
        	// Names are localized for each request using the locale of the agent handling it.
        	category.setCategoryNames(eventCategory.getName().getLocalizedString(agentExecutive.getLocale()));
        	response.getCategories().add(category);
		}

        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(final String localizedErrorMessage){
        final MsgGetAlarmCatalog replyMessage = new MsgGetAlarmCatalog();
        final MsgGetAlarmCatalog.Response response = (MsgGetAlarmCatalog.Response)replyMessage.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedErrorMessage);
        return replyMessage;
  }
}
