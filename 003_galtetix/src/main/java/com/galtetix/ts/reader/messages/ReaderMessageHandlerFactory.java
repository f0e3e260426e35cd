/*
 * Decodes an incoming request body and routes it to a handler chosen by the message id in its
 * header. handleMessage reads two big-endian ints from the body, the id and then the length, and
 * builds the matching request object from the rest of the stream. It then passes that request to
 * its handler along with the client conversation. Id 1 also needs the metadata model, which comes
 * from getPeristence: null on a remote reader, otherwise the instance given to setMetadataModel,
 * so that setter must be called before such a message arrives. I/O and conversation failures reach
 * callers as MessageHandlingException, and an unknown id throws NecessityException.
 */
package com.galtetix.ts.reader.messages;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.dataobjects.CommsMessageHeader;
import com.galtetix.ts.util.TSUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Factory to create a message handler depending on the request message
 * id.
 *
 */
public final class ReaderMessageHandlerFactory
{
    /**
     * Holds the model handed to id 1 handlers; it stays null until setMetadataModel is called, and
     * getPeristence rejects that null unless running as a remote reader.
     */
    private MetadataModel metadataModel = null;

	/**
	 * Instances are only made through newHandler.
	 */
	private ReaderMessageHandlerFactory()
	{
		super();
	}//ReaderMessageHandlerFactory()

    /**
     * Create a new handler factory
     * @return A new ReaderMessageHandlerFactory
     */
    public static ReaderMessageHandlerFactory newHandler()
    {
        // Every call returns a separate factory with no metadata model set, so each one needs its
        // own setMetadataModel call.
        return new ReaderMessageHandlerFactory();
    }//newHandler()

    /**
     * Create the appropriate type of message handler depending on the
     * received messageid.
     *
     * @param commsMessageData Request data received on the channel
     * @param commsConversation The handle to a conversation with the client
     * @throws MessageHandlingException An error occurred while handling the request
     */
	public void handleMessage(Message commsMessageData, CommsConversation commsConversation) throws MessageHandlingException
	{
		try
		{
            byte[] bytes = commsMessageData.body;
            // The body is read as a stream so the header ints and the request payload are consumed
            // in order from one position.
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(is);

            //Read the header from the request message data

            CommsMessageHeader requestMessageHeader = new CommsMessageHeader();
            // The id comes first and the length second; a body shorter than 8 bytes makes readInt
            // throw an EOFException, which leaves as MessageHandlingException.
            requestMessageHeader.setMessageId(dis.readInt());
            requestMessageHeader.setMessageLength(dis.readInt());

			// Both known ids follow the same order: attach the already-read header, let the
			// message read the rest of the stream, then hand it to a fresh handler.
			switch (requestMessageHeader.getMessageId())
			{
                case 1:
                {
                    SerializedObjectMessageHandler messageHandler = new SerializedObjectMessageHandler();
                    RRSerializedObjectMessage message = new RRSerializedObjectMessage();
                    message.setRequestMessageHeader(requestMessageHeader);
                    message.readRequestBinary(dis);
                    // The serialized-object handler also receives the metadata model, so this path
                    // throws NecessityException when a non-remote reader has no model set.
                    messageHandler.handle(message, commsConversation, getPeristence());
                    break;
                }
                case 2:
                {
                    GetReaderInformationMessageHandler messageHandler = new GetReaderInformationMessageHandler();
                    RRGetReaderInformationMessage message = new RRGetReaderInformationMessage();
                    message.setRequestMessageHeader(requestMessageHeader);
                    message.readRequestBinary(dis);
                    // Reader-information requests get no metadata model.
                    messageHandler.handle(message, commsConversation);
                    break;
                }
				default:
				{
					// Any id other than 1 or 2 ends handling with an unchecked error, not a
					// MessageHandlingException.
					throw new NecessityException("No Handling for message: " + requestMessageHeader.getMessageId());
				}
			}//switch

		}
		catch (IOException e)
		{
			throw new MessageHandlingException(e);
		}
        catch (CommsConversationException e)
        {
            throw new MessageHandlingException(e);
        }
    }//handleMessage()

    /**
     * Returns null on a remote reader whether or not a model was set; otherwise returns the set
     * model and treats a missing one as an error.
     */
    private MetadataModel getPeristence()
    {
        if (TSUtils.isRemoteReader()) {
            return null;
        }

        if (null == metadataModel) {
            throw new NecessityException("MedataPeristence instance has not been created");
        }
        return metadataModel;
    }//getPeristence()

    /**
     * Error replies are not supported for any message id; this always throws.
     * @param messageId the original request message id
     * @param exception an exception that occured during processing a message idetified by messageId
     * @return never returns normally
     */
    public static EaMessage createErrorReply(final int messageId, final CdcException exception)
    {
        // Every id throws: 1 with its own message, any other with the id itself.
        switch (messageId)
        {
            case 1:
                throw new NecessityException("The exceptions are already handled gracefully for message id 1");
            default:
                throw new NecessityException(messageId);
        }
    }//createErrorReply()

    /**
     * Must be called before the first id 1 message on a non-remote reader; a later call replaces
     * the model for this factory only.
     */
    public void setMetadataModel(final MetadataModel metadataModel)
    {
        this.metadataModel = metadataModel;
    }
}//class ReaderMessageHandlerFactory
