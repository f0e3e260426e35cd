/*
 * Handles a request to commit the reader's metadata model. The Handler commits the model it is
 * given and then sends a success Response. Conversation failures are rethrown as
 * MessageHandlingException, which the dispatcher answers with the inherited error reply. The outer
 * getErrorReplyMessage methods build failed Responses of this type, but the Handler does not use
 * them.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;

public class MsgCommitMetadataModel
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;

        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }//class Request

    public static class Response extends CustomMessage.BasicResponse
    {
        private static final long       serialVersionUID = 1L;
    }//class Response

    /**
     * Produces a failed Response carrying a localized error message and no exception.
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

    public static class Handler extends CustomMessageHandler
    {
        private Request         request;

        public void handleRequest(final RRSerializedObjectMessage message, final Object serializedRequest, final CommsConversation commsConversation, final MetadataModel metadataModel) throws MessageHandlingException
        {
            try
            {

                final MetadataModel oracleMetadataModel = metadataModel;

                request = (Request) serializedRequest;

                // Runs before the reply is built, so any exception here means no success reply is
                // sent; runtime failures are answered by the dispatcher instead.
                oracleMetadataModel.commit();

                final Response replyContent = new Response();
                replyContent.setSuccess(true);

                // A conversation failure while replying comes after the commit has already
                // happened.
                commsConversation.sendReply(message, replyContent);
            }
            catch (CommsConversationException e)
            {
                // Wrapping makes the dispatcher send an error reply over the same conversation.
                throw new MessageHandlingException(e);
            }
        }
    }//class Handler
}//class MsgCommitMetadataModel
