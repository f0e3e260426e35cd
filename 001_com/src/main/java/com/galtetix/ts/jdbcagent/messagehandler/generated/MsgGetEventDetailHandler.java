/*
 * Looks up one logged event by the id in the request and returns its bookmark and its exception
 * stack trace, each as a content entry under a localized key. Only the first event returned is
 * read. When no event matches, the reply is sent with no content. createErrorReply supplies the
 * status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail.Request;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail.Response;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail.Response.Content;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.TSUtils;

import java.util.List;

public final class MsgGetEventDetailHandler extends MessageHandler {

	public void handleMessage(final MsgGetEventDetail message, final AgentExecutive agentExecutive) throws AgentException {

		Request req = message.getRequest();
		Response resp = message.getResponse(); 
		  
		// The request id is passed as both the lower and the upper id bound, so the range covers
		// that single event; every other filter is null.
		List<Event> events = EventLogger.getEvents(agentExecutive.getLocale(), null, null, null, null, null, Long.valueOf(req.getId()), null, Long.valueOf(req.getId()), null, null, false);

		if (events != null && events.size() > 0) {
			Event event = events.get(0);
			String bookmark = event.getBookmark();
			// get bookmark
			if (bookmark != null && !"".equals(bookmark)) {
	    		// A null or empty bookmark adds no entry; the key is the localized label, not a
	    		// fixed string.
	    		Content content = new Content();
	    		content.setKey(TSUtils.getLocalizedString(ResourceKey.MsgGetEventDetail_Bookmark));
	    		content.setValue(bookmark);
	    		resp.getContent().add(content);
			}
			// get trace
			String stackTrace = event.getException();
			if (stackTrace != null && !"".equals(stackTrace)) {
	    		Content content = new Content();
	    		content.setKey(TSUtils.getLocalizedString(ResourceKey.MsgGetEventDetail_StackTrace));
	    		content.setValue(stackTrace);
	    		resp.getContent().add(content);
			}
			
		} 
		
		// The reply is sent whether zero, one or two content entries were added.
		agentExecutive.sendReply(message);
	}
    
    /**
     * Create an error reply message for the specified error.
     */
    @Override
	public EaMessage createErrorReply(final String localizedError) {
        // Error replies use a fresh message with status 1 and the localized text.
        MsgGetEventDetail message = new MsgGetEventDetail();
        
        MsgGetEventDetail.Response response = message.getResponse(); 
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        
        return message;
    }
}
