/*
 * A CommsException that also carries one of three cause codes. A reader uses getFailureCause to
 * tell a network failure, a peer close and a lost queue apart.
 */
package com.galtetix.common.comms.v50;

/**
 * Thrown by a read when the link that feeds the application queue is gone.
 */
public class ConnectionException extends CommsException
{
    private static final long serialVersionUID = 1L;

    /** The link failed (network error). */
    public static final int LINK_FAILURE = 1;
    /** The peer closed the link. */
    public static final int REMOTE_CLOSE = 2;
    /** The queue was closed or lost while it was read. */
    public static final int MESSAGE_LOST = 3;

    private final int failureCause;

    /**
     * The cause is stored as given; it is not checked against the three codes.
     */
    public ConnectionException(String message, int failureCause)
    {
        super(message);
        this.failureCause = failureCause;
    }

    /**
     * LINK_FAILURE, REMOTE_CLOSE or MESSAGE_LOST.
     */
    public int getFailureCause()
    {
        return failureCause;
    }
}
