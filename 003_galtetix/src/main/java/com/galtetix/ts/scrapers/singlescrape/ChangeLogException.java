package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Wrapper for unexpected exceptions that happen during the reading/writing/etc of the Change Log Files
 */

public class ChangeLogException extends CdcException
{
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the lower-level failure as the cause so its details reach the event log.
     */
    public ChangeLogException(Throwable reason)
    {
        super(reason);
    }

    public ChangeLogException(LocalizableString inMessage)
    {
        super(inMessage);
    }


}
