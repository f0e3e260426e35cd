/*
 * Signals a failure while checking scope rules. Every constructor passes its arguments unchanged
 * to the matching CdcException constructor. The forms are a resource key with optional parameters
 * and cause, a localizable message with an optional cause, or a bare cause.
 */
package com.galtetix.ts.source.rules;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

/**
 * An exception which occurs while checking scope rules  
 *
 */
@SuppressWarnings("serial")
public class ScopeCheckException extends CdcException
{

    public ScopeCheckException(final ModuleResourceKey rkey)
    {
        super(rkey);
    }
    
    public ScopeCheckException(final ModuleResourceKey rkey, final Object[] parms)
    {
        super(rkey, parms);
    }
    
    public ScopeCheckException(final ModuleResourceKey rkey, final Throwable cause)
    {
        super(rkey, cause);
    }    
    
    public ScopeCheckException(final ModuleResourceKey rkey, final Object[] parms,
                               final Throwable cause)
    {
        super(rkey, parms, cause);
    }
    
    public ScopeCheckException(final LocalizableString message)
    {
        super(message);
    }
    
    /**
     * A cause typed as CdcException or SQLException selects these more specific overloads at
     * compile time; any other cause type reaches the Throwable overload.
     */
    public ScopeCheckException(final CdcException cause)
    {
        super(cause);
    }
    
    public ScopeCheckException(final Throwable cause)
    {
        super(cause);
    }    
    
    public ScopeCheckException(final SQLException cause)
    {
        super(cause);
    }
    
    public ScopeCheckException(final LocalizableString message,
                               final Throwable cause)
    {
        super(message, cause);
    }
}
