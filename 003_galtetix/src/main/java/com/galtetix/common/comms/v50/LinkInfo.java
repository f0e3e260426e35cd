/*
 * Carries the socket and queue settings for one link. After a connect it also holds the tag of the
 * link that was made. The settings are final, so linkTag is the only field that changes. It is
 * volatile, so a thread that connects later sees the tag another thread stored.
 */
package com.galtetix.common.comms.v50;

/**
 * Describes a link (one TCP connection) to a peer. Once connected it remembers the link, so that
 * a later connect given the same LinkInfo reuses the link while it is up.
 */
public class LinkInfo
{
    public final String name;
    public final boolean keepAlive;
    public final boolean noDelay;
    public final int bufferSize;
    public final int inQueueSize;
    public final int outQueueSize;
    public final boolean persistent;

    /** The link made for this info, null until a connect made one. */
    volatile Integer linkTag;

    /**
     * The constructor leaves linkTag null, so a new LinkInfo has no link to reuse until a connect
     * sets one.
     */
    public LinkInfo(String name, boolean keepAlive, boolean noDelay, int bufferSize, int inQueueSize, int outQueueSize,
                    boolean persistent)
    {
        this.name = name;
        this.keepAlive = keepAlive;
        this.noDelay = noDelay;
        this.bufferSize = bufferSize;
        this.inQueueSize = inQueueSize;
        this.outQueueSize = outQueueSize;
        this.persistent = persistent;
    }
}
