/*
 * Signals a bad statistics request. Its message is either a resource key, with or without
 * parameters, or a ready LocalizableString, and each constructor passes its arguments straight to
 * CdcException.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

/**
 * Some problem with the request to obtain statistics.
 */
public class InvalidStatisticsRequestException
    extends CdcException
{
    private static final long serialVersionUID = 7807802813331812688L;
    
    public InvalidStatisticsRequestException(ModuleResourceKey rkey)
    {
        super(rkey);
    }

    public InvalidStatisticsRequestException(ModuleResourceKey rkey, Object[] parms)
    {
        super(rkey, parms);
    }

    public InvalidStatisticsRequestException(LocalizableString message)
    {
        super(message);
    }
}
