/*
 * Handles a request to finish remote reader initialization. The Handler calls
 * initializeRemoteLogReader on the ReplicationExecutive instance and then sends a success
 * Response. If initialization fails with CdcRemoteReaderException, it rethrows it as
 * MessageHandlingException. The dispatcher then asks this Handler for an error reply, which is a
 * failed Response of this class's own type carrying that exception.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.CdcRemoteReaderException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;

public class MsgRemoteReaderFinishInitialization extends CustomMessage
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;

        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }//Request

    public static class Response extends CustomMessage.BasicResponse
    {
        private static final long serialVersionUID = 1L;
    }//Response

    public static class Handler extends CustomMessageHandler
    {
        /**
         * Holds the last request processed; the request itself carries no data.
         */
        private Request request;

        @Override
        public void handleRequest(final RRSerializedObjectMessage message, final Object serializedRequest, final CommsConversation commsConversation, final MetadataModel metadataModel) throws MessageHandlingException, CommsConversationException
        {
            request = (Request) serializedRequest;

            try
            {
                // Initialization must finish before the success reply is built, so a failure never
                // leads to a success reply.
                ReplicationExecutive.getInstance().initializeRemoteLogReader();
                final Response replyContent = new Response();
                replyContent.setSuccess(true);
                // Conversation failures here propagate unchanged, since handleRequest declares
                // CommsConversationException.
                commsConversation.sendReply(message, replyContent);
            }
            catch (CdcRemoteReaderException e)
            {
                // Wrapped so that the dispatcher's MessageHandlingException path sends the error
                // reply.
                throw new MessageHandlingException(e);
            }
        }//handleRequest()

        /**
         * Both overloads replace the base versions so that error replies use this message's
         * Response type.
         */
        public Serializable getErrorReplyMessage(final LocalizableString error)
        {
            final Response response = new Response();
            response.setSuccess(false);
            response.setErrorMessage(error);

            return response;
        }//getErrorReplyMessage()

        public Serializable getErrorReplyMessage(final Exception exception)
        {
            final Response response = new Response();
            response.setSuccess(false);
            response.setException(exception);

            return response;
        }//getErrorReplyMessage()
    }//class Handler
}//class MsgRemoteReaderFinishInitialization
