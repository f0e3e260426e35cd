/*
 * Decodes a serialized custom request carried by an RRSerializedObjectMessage, hands it to the
 * handler the request names, and turns handler failures into error replies. The ObjectInputStream
 * is subclassed so that the first class resolved from the stream must be a CustomMessageRequest,
 * and a class filter is added on top. Stream and class-loading failures become NecessityException.
 * Runtime and MessageHandlingException failures are traced and answered with the handler's error
 * reply when a handler was obtained.
 */
package com.galtetix.ts.reader.messages;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.custom.CustomMessageHandler;
import com.galtetix.ts.reader.messages.custom.CustomMessageRequest;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class SerializedObjectMessageHandler
{
    public void handle(final RRSerializedObjectMessage message, final CommsConversation commsConversation, final MetadataModel metadataModel) throws CommsConversationException
    {
        // With assertions enabled, a remote reader must be called with a null metadataModel; other
        // callers may pass any model.
        assert !TSUtils.isRemoteReader() || metadataModel == null : "Something is bad as the remote reader does not have any metadata persistence as metadata is in pointbase on the engine side";

        final byte[] serializedRequestBytes = message.getRequest().getSerializedObject();
        // Kept outside the try so the RuntimeException catch can tell whether a handler was
        // obtained before the failure.
        CustomMessageHandler customMessageHandler = null;
        try
        {
            final ByteArrayInputStream serializedRequest = new ByteArrayInputStream(serializedRequestBytes);
            final ObjectInputStream ois = new ObjectInputStream(serializedRequest)
            {
                // Per-stream flag; only the first resolved class is type-checked, so nested field
                // classes of the request are then accepted.
                private boolean requestClassResolved = false;

                @Override
                protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    final Class<?> resolvedClass = super.resolveClass(desc);
                    if (!requestClassResolved)
                    {
                        // A first class that is not a CustomMessageRequest subtype fails with
                        // InvalidClassException, an IOException, which ends as a
                        // NecessityException below.
                        if (!CustomMessageRequest.class.isAssignableFrom(resolvedClass))
                        {
                            throw new InvalidClassException(desc.getName(), "Not a custom message request");
                        }
                        requestClassResolved = true;
                    }
                    return resolvedClass;
                }

                @Override
                protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException, ClassNotFoundException
                {
                    // A proxy met before the request class has been accepted is rejected.
                    if (!requestClassResolved)
                    {
                        throw new InvalidClassException("Proxy", "Not a custom message request");
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            // Must be set before readObject, since the filter applies only while objects are read.
            ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
            final Object customMessageRequest = ois.readObject();

            // The cast relies on resolveClass having required the first resolved class to be a
            // CustomMessageRequest.
            customMessageHandler = ((CustomMessageRequest) customMessageRequest).getHandler();
            customMessageHandler.handleRequest(message, customMessageRequest, commsConversation, metadataModel);
        }
        catch (IOException e)
        {
            throw new NecessityException(e);
        }
        catch (ClassNotFoundException e)
        {
            //We should always be able to load the request class
            throw new NecessityException(e);
        }
        catch (RuntimeException e)
        {
            //reply with an error if a handler is known, otherwise rethrow
            Trace.traceAlways(e);
            // A null handler means the failure came before getHandler returned, so no error reply
            // can be built and the exception propagates.
            if (customMessageHandler == null)
            {
                throw e;
            }
            final Serializable errorResponse = customMessageHandler.getErrorReplyMessage(e);
            commsConversation.sendReply(message, errorResponse);
        }
        catch (MessageHandlingException e)
        {
            Trace.traceAlways(e);
            // The handler's own error reply is sent back as the reply to the original message.
            final Serializable errorResponse = customMessageHandler.getErrorReplyMessage(e);
            commsConversation.sendReply(message, errorResponse);
        }
    }//handle()
}//class SerializedObjectMessageHandler
