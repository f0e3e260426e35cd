/*
 * Exception for log parsing failures. Each constructor passes its arguments unchanged to the
 * matching CdcException constructor, so the message comes from a resource key with optional
 * parameters, from a ready LocalizableString, or from a wrapped cause, which may itself be another
 * CdcException.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class LogParserException extends CdcException
{
    private static final long serialVersionUID = 6780732534072491200L;

    public LogParserException(ResourceKey rkey)
    {
        super(rkey);
    }

    public LogParserException(ResourceKey rkey, Object[] parms)
    {
        super(rkey, parms);
    }

    public LogParserException(ResourceKey rkey, Throwable cause)
    {
        super(rkey, cause);
    }

    public LogParserException(ResourceKey rkey, Object[] parms, Throwable cause)
    {
        super(rkey, parms, cause);
    }

    public LogParserException(LocalizableString message)
    {
        super(message);
    }

    public LogParserException(CdcException cause)
    {
        super(cause);
    }

    public LogParserException(Throwable cause)
    {
        super(cause);
    }

    public LogParserException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }

}
