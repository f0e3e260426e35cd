package com.galtetix.ts.properties;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * This exception is a way to notify users that property change listeners have vetoed the change.
 *
 */
public class TsPropertyChangeVetoedException extends TsPropertyException
{
    /**
     * A fixed value keeps serialized instances compatible across changes that would alter the
     * computed default.
     */
    private static final long serialVersionUID = 1L;

    public TsPropertyChangeVetoedException(LocalizableString message)
    {
        super(message);
    }

    public TsPropertyChangeVetoedException(LocalizableString message, CdcException cause)
    {
        super(message, cause);
    }

    public TsPropertyChangeVetoedException(CdcException cause)
    {
        super(cause);
    }


}
