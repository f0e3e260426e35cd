/*
 * Narrows NoDataAvailableException, so catching that type or DataTypeConversionException also
 * catches this one.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class ReadOnlyDataException extends NoDataAvailableException
{
    private static final long serialVersionUID = 1L;

    public ReadOnlyDataException()
    {
        // The default message comes from the ReadOnlyColumn resource key, localized at
        // construction time.
        super( new LocalizableString(ResourceKey.ReadOnlyDataException_ReadOnlyColumn).getLocalizedString() );
    }

    public ReadOnlyDataException(String message)
    {
        super( message );
    }

    public ReadOnlyDataException(Exception exception)
    {
        super( exception );
    }
}
