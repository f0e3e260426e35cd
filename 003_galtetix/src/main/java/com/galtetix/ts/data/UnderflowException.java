package com.galtetix.ts.data;

import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Denotes a conversion failure caused by a value underflow.
 */
public class UnderflowException extends ConversionException {

    /**
     * The message comes only from the resource key; no cause or value is attached.
     */
    public UnderflowException() {
        super(new LocalizableString(ResourceKey.UserExitRecord_Underflow));
    }
}
