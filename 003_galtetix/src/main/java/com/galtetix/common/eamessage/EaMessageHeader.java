/*
 * Plain mutable holder for the three header ints of an agent message. Callers fill it through the
 * setters, and toString prints the three values for traces.
 */
package com.galtetix.common.eamessage;

/**
 * The three ints in front of every message body on an agent socket: agent id, message id (negated
 * in a reply) and body length.
 */
public class EaMessageHeader
{
    private int agentId;
    private int messageId;
    private int messageLength;

    public int getAgentId()
    {
        return agentId;
    }

    public void setAgentId(int agentId)
    {
        this.agentId = agentId;
    }

    /**
     * Negative in a reply, following the rule in EaMessage.getMessageId: 2205 in a request and
     * -2205 in its reply.
     */
    public int getMessageId()
    {
        return messageId;
    }

    public void setMessageId(int messageId)
    {
        this.messageId = messageId;
    }

    public int getMessageLength()
    {
        return messageLength;
    }

    public void setMessageLength(int messageLength)
    {
        this.messageLength = messageLength;
    }

    @Override
    public String toString()
    {
        return "agentId=" + agentId + " messageId=" + messageId + " length=" + messageLength;
    }
}
