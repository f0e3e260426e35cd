package com.galtetix.ts.i18n;

import com.galtetix.ts.target.publication.userexit.UserExitException;

/**
 * Use this exception to carry a CdcException as a UserExitException.
 */
public class InternalUserExitException extends UserExitException {

    private static final long serialVersionUID = 1L;

    /**
     * The only carrier of message and cause. The implicit super() passes nothing to
     * UserExitException.
     */
    private CdcException cdcException;

    /**
     * Call with an existing instance of a CdcException.
     * @param cdcException
     */
    public InternalUserExitException(CdcException cdcException) {
        // Stored as given. Null is not rejected, so getCdcException may return null.
        this.cdcException = cdcException;
    }

    /**
     * Generate a new LocalizableUserExitException following the style of an IOException.
     */
    public InternalUserExitException(LocalizableString message) {
        // The message must not be null, since the wrapping CdcException encodes it on
        // construction.
        cdcException = new LocalizableUserExitException(message);
    }

    /**
     * Generate a new LocalizableUserExitException following the style of an IOException.
     */
    public InternalUserExitException(LocalizableString message, Throwable cause) {
        cdcException = new LocalizableUserExitException(message, cause);
    }

    /**
     * Generate a new LocalizableUserExitException following the style of an IOException.
     */
    public InternalUserExitException(Throwable cause) {
        cdcException = new LocalizableUserExitException(cause);
    }

    public CdcException getCdcException() {
        return cdcException;
    }

}
