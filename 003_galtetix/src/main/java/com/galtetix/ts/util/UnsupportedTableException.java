package com.galtetix.ts.util;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * The UnsupportedTableException is raised when the attributes of a table or a column within a table make the table unsupported.
 */
public class UnsupportedTableException extends CdcException
{
    private static final long serialVersionUID = 1L;
	/**
     * Initializes a new instance of the UnsupportedTableException type specifying the LocalizableString describing the error.
     * 
     * @param message localized string of the error that occurred.
     */
    public UnsupportedTableException(final LocalizableString message)
    {
        // The message is passed to CdcException unchanged.
        super(message);
    }
}
