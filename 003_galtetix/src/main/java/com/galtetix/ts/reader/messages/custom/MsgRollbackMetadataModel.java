/*
 * Handles a remote request to roll back the metadata model. The Request returns a new Handler, and
 * the Handler calls rollback on the model it is given, then replies with a successful Response.
 * Error replies are built by the outer class's two getErrorReplyMessage methods, not by the
 * Handler. Each returns a Response marked unsuccessful that carries either a localizable message
 * or the exception.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;

public class MsgRollbackMetadataModel
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;

        @Override
        public CustomMessageHandler getHandler()
        {
            // Each call returns a fresh Handler, so the request field a Handler stores is not
            // shared between handlers.
            return new Handler();
        }
    }

    public static class Response extends CustomMessage.BasicResponse
    {
        private static final long serialVersionUID = 1L;
    }

    public Serializable getErrorReplyMessage(LocalizableString error)
    {
        Response response = new Response();

        response.setSuccess(false);
        response.setErrorMessage(error);

        return response;
    }

    public Serializable getErrorReplyMessage(Exception exception)
    {
        Response response = new Response();

        response.setSuccess(false);
        response.setException(exception);

        return response;
    }

    public static class Handler extends CustomMessageHandler
    {
        private Request request;

        @Override
        public void handleRequest(RRSerializedObjectMessage message, Object requestObj, CommsConversation conversation, MetadataModel persistence) throws MessageHandlingException
        {
            try
            {
                MetadataModel metadataModel = persistence;

                this.request = (Request) requestObj;

                // Rollback runs before the reply is built, so success is reported only after
                // rollback returns; if rollback throws, no reply is sent from here.
                metadataModel.rollback();

                Response replyContent = new Response();
                replyContent.setSuccess(true);

                conversation.sendReply(message, replyContent);
            }
            catch (CommsConversationException e)
            {
                // A failure to send the reply is rethrown as MessageHandlingException, the only
                // checked exception this method declares.
                throw new MessageHandlingException(e);
            }
        }
    }
}
