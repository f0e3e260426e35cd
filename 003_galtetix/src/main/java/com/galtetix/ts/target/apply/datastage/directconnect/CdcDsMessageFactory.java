/*
 * Turns a received message type code into a fresh message object and reads one complete message
 * from a stream. createMessageObject reads the header first, because the type byte inside it
 * decides which class must parse the body. getMessageObject maps that byte to a new, empty
 * instance. That instance then reads its own body from the same stream, and the header is attached
 * last. Each call builds a new object, so nothing is shared between messages.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.IOException;

public class CdcDsMessageFactory
{

    /**
     * Any code outside the sixteen listed cases ends in an AssertionError. That is an Error rather
     * than an IOException, so a caller that only catches IOException will not handle it.
     */
    public static CdcDsMessageInterface getMessageObject(byte messageType)
    {
        switch (messageType)
        {
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE:
                return new CdcDsMessageAuthenticate();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_OK:
                return new CdcDsMessageAuthenticateOk();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_FAIL:
                return new CdcDsMessageAuthenticateFail();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_ID:
                return new CdcDsMessageSubscriptionId();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA:
                return new CdcDsMessageSubscriptionSchema();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_ID_FAIL:
                return new CdcDsMessageSubscriptionIdFail();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_READY:
                return new CdcDsMessageReady();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_NO_CHANGE_DATA:
                return new CdcDsMessageNoChangeData();

            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_CHANGE_DATA:
                return new CdcDsMessageChangeData();
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_COMMIT:
                return new CdcDsMessageCommit();
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_REQUEST:
                return new CdcDsMessageBookmarkRequest();
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_RESPONSE:
                return new CdcDsMessageBookmarkResponse();
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_FAIL:
                return new CdcDsMessageBookmarkFail();
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_TERMINATE:
                return new CdcDsMessageTerminate();
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_DISCONNECT:
                return new CdcDsMessageDisconnect();
            case CdcDsMessageTypeConstants.CDC_DS_MESSAGE_ENDOFDSJOB:
                return new CdcDsMessageEndOfDSJob();

            default:
                throw new AssertionError("Unknown message type received from DataStage Connector:" + messageType);
        }
    }

    /* Create the message object */
    public static CdcDsMessage createMessageObject(DataInputStream input) throws IOException
    {
        // The stream must be positioned at the start of a header; after this call it sits at the
        // first body byte, which the body read below depends on.
        CdcDsMessageHeader header = CdcDsMessage.readMessageHeader(input, null);

        CdcDsMessage message = (CdcDsMessage) CdcDsMessageFactory.getMessageObject(header.getMessageType());

        message.readBinaryInternal(input, message);
        message.setMessageHeader(header);
        return message;
    }
}
