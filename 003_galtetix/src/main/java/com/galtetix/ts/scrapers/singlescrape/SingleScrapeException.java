/*
 * Package exception type whose three constructors pass a localizable message, a cause, or both
 * straight to the matching CdcException constructor.
 */
package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class SingleScrapeException extends CdcException
{

    private static final long serialVersionUID = 1L;

    public SingleScrapeException(LocalizableString ls)
    {
        super(ls);
    }

    public SingleScrapeException(Throwable cause)
    {
        super(cause);
    }

    public SingleScrapeException(LocalizableString ls, Throwable cause)
    {
        super(ls, cause);
    }
}
