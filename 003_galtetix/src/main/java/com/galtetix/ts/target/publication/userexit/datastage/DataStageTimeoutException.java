/*
 * A subclass of CdcException of its own, so a timed-out bookmark wait can be caught apart from
 * other CdcExceptions; the localizable message goes to CdcException unchanged.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Thrown when DataStage does not give back the bookmark of a subscription within the time allowed.
 */
public class DataStageTimeoutException extends CdcException
{
    private static final long serialVersionUID = 1L;

    public DataStageTimeoutException(LocalizableString s)
    {
        super(s);
    }
}
