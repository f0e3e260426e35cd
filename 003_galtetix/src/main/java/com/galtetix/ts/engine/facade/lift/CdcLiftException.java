/*
 * Lets lift failures travel through code that expects the engine's CdcException. Its constructors
 * accept a localized message, a message with a cause, or a cause alone.
 */
package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.ibm.cds.dataworks.lift.LiftException;

/**
 * CDC exception used to carry lift failures.
 */
public class CdcLiftException extends CdcException
{

    private static final long serialVersionUID = 1L;

    public CdcLiftException(final LocalizableString inDescription)
    {
        super(inDescription);
    }

    public CdcLiftException(final LocalizableString inDescription, final Throwable inCause)
    {
        super(inDescription, inCause);
    }

    public CdcLiftException(final Throwable inCause)
    {
        super(inCause);
    }

    /**
     * LiftToIidrMapper uses this overload, which stores the LiftException as the cause.
     */
    public CdcLiftException(final LiftException inCause)
    {
        super(inCause);
    }

}
