/*
 * Signals a failure while collecting support information. It carries a localizable message built
 * from a resource key with parameters or a cause, or from a ready LocalizableString with a cause.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class SupportInfoCollectionException extends CdcException {
    private static final long serialVersionUID = 1L;

    public SupportInfoCollectionException(ModuleResourceKey rkey, Object[] params) {
        super(rkey, params);
    }

    public SupportInfoCollectionException(ModuleResourceKey rkey, Throwable cause) {
        super(rkey, cause);
    }

    public SupportInfoCollectionException(LocalizableString lstr, Throwable cause) {
        super(lstr, cause);
    }
}
