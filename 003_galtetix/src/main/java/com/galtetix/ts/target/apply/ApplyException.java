/*
 * Wraps an apply failure as a CdcException, built from a localizable message, a cause, or both,
 * each constructor passing its arguments straight to the matching superclass constructor.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.sql.SQLException;

/**
 * Exception thrown by an apply.
 */
public class ApplyException extends CdcException {
    public ApplyException(LocalizableString aMessage) {
        super(aMessage);
    }

    public ApplyException(LocalizableString aMessage, Throwable aThrowable) {
        super(aMessage, aThrowable);
    }
    
    
    public ApplyException(Throwable aThrowable) {
        super(aThrowable);
    }
    
    /**
     * A SQLException argument binds to this overload rather than the Throwable one, because Java
     * picks the most specific constructor at compile time.
     */
    public ApplyException(SQLException aSQLException) {
        super(aSQLException);
    }
    
    /**
     * Likewise, a CdcException argument binds here instead of to the Throwable overload.
     */
    public ApplyException(CdcException aCdcException) {
        super(aCdcException);
    }
}
