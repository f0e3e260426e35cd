/*
 * Declares a separate CdcException subtype for stop-on-error. Each constructor forwards its
 * arguments unchanged to CdcException, and the class adds no state, so callers tell it apart only
 * by type.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class StopOnErrorException extends CdcException
{
    /**
     * A fixed value, so serialized instances stay compatible while it is unchanged.
     */
    private static final long serialVersionUID = 6780732534072491200L;

    /**
     * Wraps another CdcException; CdcException decides how its message and cause carry over.
     */
    public StopOnErrorException(CdcException cause)
    {
        super(cause);
    }

    public StopOnErrorException(ModuleResourceKey rkey, Object[] parms, Throwable t)
    {
        super(rkey, parms, t);
    }

    public StopOnErrorException(ModuleResourceKey rkey, Object[] parms)
    {
        super(rkey, parms);
    }

    public StopOnErrorException(ModuleResourceKey rkey, Throwable t)
    {
        super(rkey, t);
    }

    public StopOnErrorException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }

    public StopOnErrorException(ModuleResourceKey rkey)
    {
        super(rkey);
    }

    public StopOnErrorException(Throwable cause)
    {
        super(cause);
    }

    public StopOnErrorException(LocalizableString message)
    {
        super(message);
    }
}
