/*
 * Ends replication for a subscription at a stop position that the request specifies, once the
 * session is logged in. The request's name, tag, end-value type and end value all go unchanged to
 * the publisher's endReplication. A status 0 reply follows once that call returns, and failures
 * use status 1 through createErrorReply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgEndReplicationSpecifiable;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgEndReplicationSpecifiableHandler extends MessageHandler {
    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage( MsgEndReplicationSpecifiable in_msg,
                               AgentExecutive in_agentExecutive ) throws AgentException {
        // Only the login is checked here; unlike the plain end-replication handler, there is no
        // ensureSourceEnabled call.
        in_agentExecutive.ensureLoggedIn();

        // Request
        MsgEndReplicationSpecifiable.Request request = in_msg.getRequest();

        // The subscription name is passed as received, without the upper-casing the other handlers
        // here apply.
        in_agentExecutive.getPublisher().endReplication( request.getTgtName(), // Subscription name
                request.getTag(), // End value tag
                request.getScheduledEndValueType(), // Stop position type
                request.getScheduledEndValue(), // End value
                in_agentExecutive.getMetadataModel() );


        // Response
        MsgEndReplicationSpecifiable.Response r = in_msg.getResponse();
        // The success reply is sent only after endReplication has returned without an exception.
        r.setStatus( 0 );
        r.getStatusInfo().add( "" );
        in_agentExecutive.sendReply( in_msg );
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply( String in_localizedErrorMessage ) {
        MsgEndReplicationSpecifiable msg = new MsgEndReplicationSpecifiable();

        // Response
        MsgEndReplicationSpecifiable.Response r = msg.getResponse();
        r.setStatus( 1 );
        r.getStatusInfo().add( in_localizedErrorMessage );
        return msg;
    }
}
