/*
 * Specialises DataTypeConversionException, so handlers for that type also catch it;
 * ReadOnlyDataException extends it in turn.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class NoDataAvailableException extends DataTypeConversionException
{
    private static final long serialVersionUID = 1L;

    public NoDataAvailableException()
    {
        // The no-argument form supplies a localized default message from the NoDataAvailable
        // resource key.
        super( new LocalizableString(ResourceKey.NoDataAvailableException_NoDataAvailable).getLocalizedString() );
    }

    public NoDataAvailableException(String message)
    {
        super( message );
    }

    public NoDataAvailableException(Exception exception)
    {
        super( exception );
    }
}
