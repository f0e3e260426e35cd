package com.galtetix.ts.util.queue;

import com.galtetix.ts.i18n.LocalizableString;

/**
 * SpillQueueException indicates an I/O problem which
 * occurred in some part of the spill queue code.
 */
public class SpillQueueException extends RuntimeException {
    /**
     * Unchecked, so spill and drain paths can throw it through overridden queue methods that
     * declare no checked exceptions.
     */
    private static final long serialVersionUID = 6780732534072491200L;

    public SpillQueueException() {
        super();
    }

    public SpillQueueException(String message) {
        super(message);
    }

    public SpillQueueException(Throwable cause) {
        super(cause);
    }

    public SpillQueueException(String message, Throwable cause) {
        super(message, cause);
    }

    public SpillQueueException(LocalizableString message, Throwable cause) {
        // The localizable message is kept in encoded string form.
        super(message.asEncodedString(), cause);
    }
}
