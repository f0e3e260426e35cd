/*
 * Checked exception for failures in the z/OS client code, carrying a localizable message either
 * with an underlying cause or without one.
 */
package com.galtetix.ts.util.zos;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class ZosClientException extends CdcException {
    private static final long serialVersionUID = -1038539761687762335L;
    
    public ZosClientException(LocalizableString message, Throwable t) {
        super(message, t);
    }

    public ZosClientException(LocalizableString message) {
        super(message);
    }
}
