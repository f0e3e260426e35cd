package com.galtetix.ts.support;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Exception thrown while collecting support information.
 *
 */

public class SupportInfoCollectionException extends CdcException {

    
    /**
     * Fixed at 1. Changing it makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Use NLS resource key for message, along with optional translatable parameters.
     * 
     * @param rkey
     * @param params
     */
    public SupportInfoCollectionException(ResourceKey rkey, Object[] params) {
        super(rkey,params);
    }

    /**
     * Supply both NLS resource key and underlying cause
     * 
     * @param rkey
     * @param cause
     */
    public SupportInfoCollectionException(ResourceKey rkey, Throwable cause) {
        // Keeps the cause so the original stack trace stays reachable through getCause.
        super(rkey,cause);
    }

    /**
     * Use localized message composed elsewhere, along with underlying cause of this exception.
     * @param lstr
     * @param cause
     */
    public SupportInfoCollectionException(LocalizableString lstr, Throwable cause) {
        super(lstr, cause);
    }
    
}
