/*
 * Returns the details stored for one logged event: its bookmark and exception text as localized
 * key/value pairs. handleMessage asks EventLogger for events matching the request id, takes the
 * first result, and adds one Content entry for each non-empty field. The reply is sent whether or
 * not anything was found.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail.Request;
import com.galtetix.common.eamessage.generated.MsgGetEventDetail.Response;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.TSUtils;

import java.util.List;

public final class MsgGetEventDetailHandler extends MessageHandler
{
    /**
     * No login check is made, and the request id is the only field read.
     */
    public void handleMessage(MsgGetEventDetail msg, AgentExecutive agExec)
        throws AgentException
    {
        Request req;
        Response resp;

        req = msg.getRequest();
        resp = msg.getResponse();

        // The request id is passed in two filter positions, every other filter is null and the
        // last flag is false.
        final List<Event> result = EventLogger.getEvents(
            agExec.getResourceBundle(),
            null, null, null, null, null,
            Long.valueOf(req.getId()), null, Long.valueOf(req.getId()), null, null,
            false);

        // only the event with the matching id is requested,
        // so at most one event is expected; still checking for size == 0
        if (result != null && result.size() > 0) {
            // Only the first event is used, and any further results are ignored.
            Event event = result.get(0);
            String bookmark = event.getBookmark();
            // A null or empty bookmark adds no entry, so the reply holds zero, one or two Content
            // items.
            if (bookmark != null && !"".equals(bookmark)) {
                Response.Content content = new Response.Content();
                // Each key is a localized label, and the value is the raw stored text.
                content.setKey(TSUtils.getLocalizedString(ResourceKey.MsgGetEventDetail_Bookmark));
                content.setValue(bookmark);
                resp.getContent().add(content);
            }
            String stackTrace = event.getException();
            if (stackTrace != null && !"".equals(stackTrace)) {
                Response.Content content = new Response.Content();
                content.setKey(TSUtils.getLocalizedString(ResourceKey.MsgGetEventDetail_StackTrace));
                content.setValue(stackTrace);
                resp.getContent().add(content);
            }
        }
        // An unknown id, or an event with neither field, still gets a reply with an empty content
        // list.
        agExec.sendReply(msg);
    }

    /**
     * The fresh error message carries status 1 and the error text with no content entries.
     */
    @Override
    public EaMessage createErrorReply(String errMsg)
    {
        MsgGetEventDetail msg = new MsgGetEventDetail();

        Response resp = msg.getResponse();
        resp.setStatus((byte) 1);
        resp.getStatusInfo().add(errMsg);

        return msg;
    }

}
