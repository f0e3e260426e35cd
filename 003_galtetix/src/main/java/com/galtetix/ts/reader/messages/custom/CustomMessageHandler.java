/*
 * Defines the contract for handlers of deserialized custom requests, together with default error
 * replies. SerializedObjectMessageHandler calls handleRequest with the raw message, the
 * deserialized request, the conversation and a metadata model that may be null. On failure it
 * calls one of the getErrorReplyMessage overloads and sends the result. Subclasses override those
 * overloads to reply with their own Response type.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;

public abstract class CustomMessageHandler implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Implementations are expected to cast serializedRequest to their own Request type and to send
     * their own reply through commsConversation.
     */
    public abstract void handleRequest(final RRSerializedObjectMessage message, final Object serializedRequest, final CommsConversation commsConversation, final MetadataModel metadataModel) throws MessageHandlingException, CommsConversationException;

    /**
     * Builds a failed MsgStartOracleRemoteLogReader.Response whose error message is set and whose
     * exception is left unset.
     */
    public Serializable getErrorReplyMessage(final LocalizableString localizedError)
    {
        final MsgStartOracleRemoteLogReader.Response response = new MsgStartOracleRemoteLogReader.Response();
        response.setSuccess(false);
        response.setErrorMessage(localizedError);

        return response;
    }//getErrorReplyMessage()

    /**
     * Same response type as above, failed, but carrying the exception in place of a localized
     * message.
     */
    public Serializable getErrorReplyMessage(final Exception exception)
    {
        final MsgStartOracleRemoteLogReader.Response response = new MsgStartOracleRemoteLogReader.Response();
        response.setSuccess(false);
        response.setException(exception);

        return response;
    }//getErrorReplyMessage()
}//class CustomMessageHandler
