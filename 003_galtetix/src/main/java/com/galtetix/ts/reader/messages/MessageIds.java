package com.galtetix.ts.reader.messages;

/**
 * The carrier class for the message type identifier constants
 * that are used in the Remote Reader protocol. Each message
 * will have message id.
 *
 */
public class MessageIds {
    /**
     * The message-id for a serialized object request.
     */
    public static final int SERIALIZED_REQUEST_ID = 1;
    
    /**
     * Sent from the publisher to get more information on the subscriber.
     */
    public static final int GET_READER_INFORMATION = 2;

    /**
     * Sent from the subscriber to send logging information back to the publisher.
     */
    public static final int SEND_LOG_ENTRY = 3;
}
