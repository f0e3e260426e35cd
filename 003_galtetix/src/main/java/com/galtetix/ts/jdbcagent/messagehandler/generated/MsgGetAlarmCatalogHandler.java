/*
 * Lists every alarm event category with its id and its name localized through the agent's resource
 * bundle, then replies with status 0. No login check precedes it, and nothing is read from the
 * request.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetAlarmCatalog;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgGetAlarmCatalogHandler extends MessageHandler {
    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage( MsgGetAlarmCatalog in_msg,
                               AgentExecutive in_agentExecutive ) throws AgentException {
        // No request fields

        // Response
        MsgGetAlarmCatalog.Response r = in_msg.getResponse();

        // There is one response entry per category, in the order getAllCategories returns them; if
        // there are no categories, an empty list is sent with status 0.
        for( EventCategory category : EventCategory.getAllCategories() ) {
            MsgGetAlarmCatalog.Response.Categories cat = new MsgGetAlarmCatalog.Response.Categories();

            cat.setCategoryID( category.getId() );
            // The name is localized with the executive's resource bundle, so the caller receives
            // text in the agent's language rather than a key.
            cat.setCategoryNames( category.getName().getLocalizedString( in_agentExecutive.getResourceBundle() ) );

            r.getCategories().add( cat );
        }
        r.setStatus( 0 );
        r.getStatusInfo().add( "" );
        in_agentExecutive.sendReply( in_msg );
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply( String in_localizedErrorMessage ) {
        MsgGetAlarmCatalog msg = new MsgGetAlarmCatalog();

        // Response
        MsgGetAlarmCatalog.Response r = msg.getResponse();
        // Status 1 with the localized message is the failure form of this reply.
        r.setStatus( 1 );
        r.getStatusInfo().add( in_localizedErrorMessage );
        return msg;
    }
}
