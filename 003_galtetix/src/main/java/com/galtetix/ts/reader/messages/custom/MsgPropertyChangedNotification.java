/*
 * Applies a property change pushed to the reader so its TsProperties match the sender's. The
 * Request carries a TsPropertyValue, and the Handler looks up its definition by key name and sets
 * the value for the key's subscription and table. It then sends a success Response. A vetoed
 * change becomes MessageHandlingException, which the dispatcher answers with this class's failed
 * Response; any other property error is treated as impossible and thrown as NecessityException.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;

public class MsgPropertyChangedNotification extends CustomMessage
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        /**
         * Carries the key, with its name, subscription and table, and the new value.
         */
        private TsPropertyValue propertyValue;

        public TsPropertyValue getPropertyValue()
        {
            return propertyValue;
        }

        public void setPropertyValue(TsPropertyValue propertyValue)
        {
            this.propertyValue = propertyValue;
        }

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
        private Request request;

        @Override
        public void handleRequest(final RRSerializedObjectMessage message, final Object serializedRequest, final CommsConversation commsConversation, final MetadataModel metadataModel) throws MessageHandlingException, CommsConversationException
        {
            // The reply below is only sent after the update returns normally.
            request = (Request) serializedRequest;

            final TsPropertyValue propertyValue = request.getPropertyValue();
            // A veto propagates from here as MessageHandlingException, so no success reply is
            // sent.
            updateTsProperty(propertyValue);

            final Response replyContent = new Response();
            replyContent.setSuccess(true);
            commsConversation.sendReply(message, replyContent);
        }//handleRequest()

        private void updateTsProperty(final TsPropertyValue propertyValue) throws MessageHandlingException
        {
            final TsPropertyKey propertyKey = propertyValue.getKey();
            // The key name selects the property definition, while subscription and table narrow
            // where the value applies.
            final TsPropertyDef propertyDef = TsProperties.getPropertyForName(propertyKey.getName());
            try
            {
                // This call is where a veto or another property error is raised.
                TsProperties.setValue(propertyDef, propertyKey.getSubscription(), propertyKey.getTable(), propertyValue.getValue());
            }
            catch (TsPropertyChangeVetoedException e)
            {
                // The dispatcher turns this into a failed Response carrying the veto exception.
                throw new MessageHandlingException(e);
            }
            catch (TsPropertyException e)
            {
                // Other property errors are unchecked here; the sender has already validated the
                // value with the same code.
                throw new NecessityException("TS Properties have been validated on the engine side before a notification is sent. Running the same code, should not raise an exception", e);
            }
        }//updateTsProperty()

        /**
         * Overridden so that failures reply with this message's own Response type instead of the
         * base handler's.
         */
        @Override
        public Serializable getErrorReplyMessage(final LocalizableString localizedError)
        {
            final Response response = new Response();
            response.setSuccess(false);
            response.setErrorMessage(localizedError);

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
}//class MsgPropertyChangedNotification
