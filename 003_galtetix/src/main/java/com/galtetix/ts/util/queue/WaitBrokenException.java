/*
 * Defines an unchecked exception whose four constructors pass message and cause unchanged to
 * RuntimeException, so callers need not declare it.
 */
package com.galtetix.ts.util.queue;

public class WaitBrokenException extends RuntimeException {
    private static final long serialVersionUID = -6801647283743074164L;

    public WaitBrokenException() {
        super();
    }

    public WaitBrokenException(String message) {
        super(message);
    }

    /**
     * As in RuntimeException, the message becomes the cause's toString, or null when the cause is
     * null.
     */
    public WaitBrokenException(Throwable cause) {
        super(cause);
    }

    public WaitBrokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
