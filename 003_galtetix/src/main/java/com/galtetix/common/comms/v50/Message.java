/*
 * Mutable carrier for one application message. Its fields are public, so sending and receiving
 * code fill in the routing tags in place; toString summarises them for traces.
 */
package com.galtetix.common.comms.v50;

/**
 * A message between application queues. To send one, destLink names the local link to send it
 * on (0 or null for a queue in this process), origTag the sending queue and destTag the queue
 * it goes to. A received message carries the local link it came in on as destLink, the peer's
 * link as origLink, and the sending and receiving queues as origTag and destTag, so that a reply
 * is built from them.
 */
public class Message
{
    public Integer destLink;
    public Integer origLink;
    public Integer origTag;
    public Integer destTag;
    public byte[] body;
    /** Send at once rather than waiting for more messages to group with it. */
    public boolean flush;

    /**
     * The link argument becomes destLink. origLink stays null until something assigns it.
     */
    public Message(Integer link, Integer origTag, Integer destTag, byte[] body, boolean flush)
    {
        this.destLink = link;
        this.origTag = origTag;
        this.destTag = destTag;
        this.body = body;
        this.flush = flush;
    }

    @Override
    public String toString()
    {
        // Reports length 0 for a null body, so tracing a message without a body still works.
        return "Message[link=" + destLink + ", origLink=" + origLink + ", from=" + origTag + ", to=" + destTag
                + ", length=" + (body == null ? 0 : body.length) + "]";
    }
}
