package com.galtetix.ts.i18n;

import com.galtetix.ts.target.apply.ApplyException;

/**
 * Thrown to indicate that an exception has occurred while applying events using apply.
 */
public class RetryExhaustedException extends ApplyException {

    private static final long serialVersionUID = 1L;

    /**
     * Passes the message and the CDC cause unchanged to ApplyException.
     */
    public RetryExhaustedException(LocalizableString s, CdcException e) {
        super(s, e);
    }

    /**
     * Generate a new ApplyException following the style of an IOException.
     */
    public RetryExhaustedException(LocalizableString s) {
        super(s);
    }

    /**
     * Generate a new ApplyException following the style of an IOException.
     */
    public RetryExhaustedException(LocalizableString s, Throwable e) {
        super(s, e);
    }

    /**
     * Generate a new ApplyException following the style of an IOException.
     */
    public RetryExhaustedException(Throwable e) {
        super(e);
    }

    /**
     * Preferred over the Throwable overload for any CdcException argument. Delegates unchanged to
     * ApplyException.
     */
    public RetryExhaustedException(CdcException e) {
        super(e);
    }

}
