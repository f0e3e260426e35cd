/*
 * Checked exception raised by implicit transformations, with constructors for a localized message,
 * for a message with a cause, or for a bare cause.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class ImplicitTransformationException extends CdcException
{
    private static final long serialVersionUID = 1L;

    public ImplicitTransformationException(LocalizableString msg)
    {
        super(msg);
    }
    
    public ImplicitTransformationException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Used to wrap a RuntimeException thrown during decimal rescaling.
     */
    public ImplicitTransformationException(Throwable cause)
    {
        super(cause);
    }
}
