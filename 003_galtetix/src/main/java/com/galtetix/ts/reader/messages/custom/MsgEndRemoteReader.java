/*
 * Handles a request to end the remote reader by passing the request, with its stopping state, to
 * stopConversationHandler on the current thread. It sends no reply itself. Both error-reply
 * overloads throw NecessityException, so a runtime failure in handleRequest surfaces as that error
 * and not as a reply. The current thread must be a CommunicationStoppable, as on the control
 * channel.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.CommunicationStoppable;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;
import com.galtetix.ts.util.StopRequestState;

import java.io.Serializable;

public class MsgEndRemoteReader extends CustomMessage
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        /**
         * Filled in by the sender and read by whatever receives the request in
         * stopConversationHandler.
         */
        private StopRequestState stoppingState;

        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }

        public StopRequestState getStoppingState()
        {
            return stoppingState;
        }

        public void setStoppingState(StopRequestState stoppingState)
        {
            this.stoppingState = stoppingState;
        }
    }//class Request

    public static class Handler extends CustomMessageHandler
    {
        private Request request;

        public void handleRequest(final RRSerializedObjectMessage message, final Object serializedRequest, final CommsConversation commsConversation, final MetadataModel metadataModel) throws MessageHandlingException
        {
            try
            {
                // Both this cast and the request cast below raise ClassCastException on a
                // mismatch, and the catch turns either into the same NecessityException.
                CommunicationStoppable thread = (CommunicationStoppable) Thread.currentThread();
                thread.stopConversationHandler((Request) serializedRequest);
            }
            catch (ClassCastException e)
            {
                // The cause is wrapped in a RuntimeException carrying the control-channel message.
                throw new NecessityException(new RuntimeException("Showdown should only be invoked on the CommunicationStoppable threads (control channel)", e));
            }
        }//handleRequest()

        /**
         * Overrides the base reply so that no reply can be built for this message.
         */
        public Serializable getErrorReplyMessage(final LocalizableString localizedError)
        {
            throw new NecessityException("No response for shutdown");
        }//getErrorReplyMessage()

        public Serializable getErrorReplyMessage(final Exception exception)
        {
            throw new NecessityException("No response for shutdown");
        }//getErrorReplyMessage()
    }//class Handler
}//class MsgEndRemoteReader
