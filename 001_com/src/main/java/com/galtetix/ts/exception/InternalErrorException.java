/*
 * Declares a separate CdcException subtype for internal errors. Each constructor forwards its
 * arguments unchanged to CdcException, and the class adds no state, so callers tell it apart only
 * by type.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class InternalErrorException extends CdcException
{
    /**
     * A fixed value, so serialized instances stay compatible while it is unchanged.
     */
    private static final long serialVersionUID = 6780732534072491200L;

    public InternalErrorException(ModuleResourceKey rkey)
    {
        super(rkey);
    }

    public InternalErrorException(ModuleResourceKey rkey, Object[] parms)
    {
        super(rkey, parms);
    }

    public InternalErrorException(ModuleResourceKey rkey, Throwable cause)
    {
        super(rkey, cause);
    }

    public InternalErrorException(ModuleResourceKey rkey, Object[] parms, Throwable cause)
    {
        super(rkey, parms, cause);
    }

    public InternalErrorException(LocalizableString message)
    {
        super(message);
    }


    /**
     * Wraps another CdcException; CdcException decides how its message and cause carry over.
     */
    public InternalErrorException(CdcException cause)
    {
        super(cause);
    }

    public InternalErrorException(Throwable cause)
    {
        super(cause);
    }

    public InternalErrorException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }
}
