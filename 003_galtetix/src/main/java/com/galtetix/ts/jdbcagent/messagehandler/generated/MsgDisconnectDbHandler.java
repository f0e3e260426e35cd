/*
 * Closes the agent's database connection on request and replies with status 0. Unlike the delete
 * handlers, it does not check for a logged-in session or an enabled source first. Failures are
 * reported through createErrorReply with status 1.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDisconnectDb;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgDisconnectDbHandler extends MessageHandler {
    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage( MsgDisconnectDb in_msg,
                               AgentExecutive in_agentExecutive ) throws AgentException {
        // The disconnect happens before the reply is built and sent, so an exception here means no
        // success reply is sent.
        in_agentExecutive.disconnect();

        // Response
        in_msg.getResponse().setStatus( 0 );
        in_msg.getResponse().getStatusInfo().add( "" );
        // The reply is sent through the same executive whose connection has just been closed.
        in_agentExecutive.sendReply( in_msg );

    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply( String in_localizedErrorMessage ) {
        MsgDisconnectDb msg = new MsgDisconnectDb();

        // Response
        MsgDisconnectDb.Response r = msg.getResponse();
        r.setStatus( 1 );
        r.getStatusInfo().add( in_localizedErrorMessage );
        return msg;
    }
}
