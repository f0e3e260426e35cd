/*
 * A subclass of CdcException of its own, so a caller can tell by type an interrupted bookmark wait
 * from a timed-out one; the localizable message is handed to CdcException as given.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Thrown when the wait for the DataStage bookmark of a subscription is cut short by an immediate
 * or abort shutdown.
 */
public class DataStageInterruptedException extends CdcException
{
    private static final long serialVersionUID = 1L;

    public DataStageInterruptedException(LocalizableString s)
    {
        super(s);
    }
}
