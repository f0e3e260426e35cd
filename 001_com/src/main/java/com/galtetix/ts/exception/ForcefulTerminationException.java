/*
 * Declares a separate CdcException subtype for forceful termination. Every constructor passes its
 * arguments unchanged to the matching CdcException constructor, and the class adds no fields or
 * behaviour, so its only role is to let callers catch this case by type.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class ForcefulTerminationException extends CdcException
{
    /**
     * A fixed value, so serialized instances stay compatible while it is unchanged.
     */
    private static final long serialVersionUID = -7033773580042779736L;

    /**
     * Wraps another CdcException; CdcException decides how its message and cause carry over.
     */
    public ForcefulTerminationException(CdcException cause)
    {
        super(cause);
    }

    public ForcefulTerminationException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }

    public ForcefulTerminationException(LocalizableString message)
    {
        super(message);
    }

    public ForcefulTerminationException(ModuleResourceKey rkey)
    {
        super(rkey);
    }

    public ForcefulTerminationException(ModuleResourceKey rkey, Object[] parms)
    {
        super(rkey, parms);
    }

    public ForcefulTerminationException(ModuleResourceKey rkey, Throwable t)
    {
        super(rkey, t);
    }

    public ForcefulTerminationException(ModuleResourceKey rkey, Object[] parms, Throwable t)
    {
        super(rkey, parms, t);
    }

    public ForcefulTerminationException(Throwable cause)
    {
        super(cause);
    }
}
