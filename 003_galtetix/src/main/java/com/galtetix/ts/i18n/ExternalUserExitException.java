package com.galtetix.ts.i18n;

import com.galtetix.ts.target.publication.userexit.UserExitException;

/**
 * Thrown to indicate that an exception was encountered in a user exit external to TransformationServer.
 */
public class ExternalUserExitException extends UserExitException {

    private static final long serialVersionUID = 1L;

    /**
     * The only carrier of message and cause. The constructors call the implicit super(), so no
     * message or cause reaches UserExitException.
     */
    private CdcException cdcException;

    /**
     * Call with an existing instance of a CdcException.
     * @param cdcException
     */
    public ExternalUserExitException(CdcException cdcException) {
        // Stored as given. Null is not rejected here, so getCdcException may return null.
        this.cdcException = cdcException;
    }

    /**
     * Generate a new LocalizableUserExitException following the style of an IOException.
     */
    public ExternalUserExitException(LocalizableString message) {
        // The message must not be null, since the wrapping CdcException encodes it on
        // construction.
        cdcException = new LocalizableUserExitException(message);
    }

    /**
     * Generate a new LocalizableUserExitException following the style of an IOException.
     */
    public ExternalUserExitException(LocalizableString message, Throwable cause) {
        cdcException = new LocalizableUserExitException(message, cause);
    }

    /**
     * Generate a new LocalizableUserExitException following the style of an IOException.
     */
    public ExternalUserExitException(Throwable cause) {
        cdcException = new LocalizableUserExitException(cause);
    }

    public CdcException getCdcException() {
        return cdcException;
    }

}
