/*
 * Checked exception for comms failures, carrying a message, a cause or both; Channel's output
 * stream wraps it in an IOException when a send fails.
 */
package com.galtetix.common.comms.v50;

/**
 * A failure of the comms layer: a listener that cannot start, a link that cannot be made, a
 * message that cannot be delivered.
 */
public class CommsException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CommsException(String message)
    {
        super(message);
    }

    public CommsException(Throwable cause)
    {
        super(cause);
    }

    public CommsException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
