/*
 * Mutable holder for a header's message id and body length, filled through the setters. Both
 * fields read as zero until set, and toString prints the pair for logging.
 */
package com.galtetix.ts.reader.messages.dataobjects;

/**
 * The two big-endian ints ahead of every message body: the message id and the body length. A
 * reply carries the negated id of its request.
 */
public class CommsMessageHeader
{
    private int messageId;
    private int messageLength;

    public int getMessageId()
    {
        return messageId;
    }

    public void setMessageId(int messageId)
    {
        this.messageId = messageId;
    }

    public void setMessageLength(int messageLength)
    {
        this.messageLength = messageLength;
    }

    @Override
    public String toString()
    {
        return "CommsMessageHeader [messageId=" + messageId + ", messageLength=" + messageLength + "]";
    }
}
