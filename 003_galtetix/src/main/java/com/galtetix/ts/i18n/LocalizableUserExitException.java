package com.galtetix.ts.i18n;

import java.sql.SQLException;

/**
 * This exception provides a means for capturing the exceptions that are communicated between 
 * a TransformationServer Server and the associated user exits and should always be used instead
 * of general localized communication to the user exits..
 */
public class LocalizableUserExitException extends CdcException {

    private static final long serialVersionUID = 1L;

    public LocalizableUserExitException(LocalizableString message)
    {
        super(message);
    }

    public LocalizableUserExitException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }

    public LocalizableUserExitException(Throwable cause)
    {
        super(cause);
    }
    
    /**
     * SQLException causes take their message from TSUtils.getLocalizableExceptionMessage, not from
     * the decode-or-wrap path.
     */
    public LocalizableUserExitException(SQLException cause) {
        super(cause);
    }

    /**
     * Reuses the cause's key and arguments instead of wrapping its English text.
     */
    public LocalizableUserExitException(CdcException cause) {
    	super(cause);
    }
}
