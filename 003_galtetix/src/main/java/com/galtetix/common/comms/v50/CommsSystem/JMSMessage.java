/*
 * Wraps one consumer created on the queue. receive replaces the current message and its length on
 * every call, and the read methods take bytes from that message until they return -1. read is
 * valid only after a receive that returned a bytes message.
 */
package com.galtetix.common.comms.v50.CommsSystem;

import com.galtetix.common.comms.v50.CommsException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;

/**
 * Reads a JMS queue one message at a time: receive takes the next message, read takes its bytes.
 * Only bytes messages are read; any other message is received and skipped.
 */
public class JMSMessage
{
    private final MessageConsumer consumer;
    private BytesMessage current;
    private int bodyLength;

    public JMSMessage(Object jmsQ) throws CommsException
    {
        consumer = JMSUtil.createConsumer(jmsQ);
    }

    /**
     * Waits at most timeoutMillis for the next message.
     *
     * @return its length, 0 when none came or it is not a bytes message
     */
    public int receive(long timeoutMillis) throws CommsException
    {
        // Reset first, so after a timeout or a non-bytes message no earlier message stays readable
        // and getBodyLength reports 0.
        current = null;
        bodyLength = 0;
        try
        {
            // JMS receive returns null on timeout; null fails the instanceof test, so the result
            // is 0.
            Message message = consumer.receive(timeoutMillis);
            if (message instanceof BytesMessage)
            {
                current = (BytesMessage) message;
                // The JMS body length is a long and is narrowed to int here.
                bodyLength = (int) current.getBodyLength();
            }
        }
        catch (JMSException e)
        {
            throw new CommsException("Receiving from the JMS queue failed", e);
        }
        return bodyLength;
    }

    /**
     * The length of the message last received.
     */
    public int getBodyLength()
    {
        return bodyLength;
    }

    /**
     * Reads the next length bytes of the message into buffer.
     *
     * @return how many were read, -1 at the end of the message
     */
    public int read(byte[] buffer, int length) throws CommsException
    {
        try
        {
            // Reads from the current read position, so successive calls go through the body in
            // order; length must not exceed buffer.length.
            return current.readBytes(buffer, length);
        }
        catch (JMSException e)
        {
            throw new CommsException("Reading a JMS message failed", e);
        }
    }

    /**
     * Reads the next bytes of the message into buffer, as many as fit.
     */
    public int read(byte[] buffer) throws CommsException
    {
        return read(buffer, buffer.length);
    }
}
