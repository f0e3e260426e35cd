/*
 * Exception for failures while reading or writing object history. The constructors pass a resource
 * key with message parameters, or a localizable message, to CdcException, with an optional cause.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class ObjectHistoryException extends CdcException {
    private static final long serialVersionUID = 1L;

    public ObjectHistoryException(ModuleResourceKey rkey, Object[] parms) {
        super(rkey,parms);
    }

    public ObjectHistoryException(ModuleResourceKey rkey, Object[] parms, Throwable cause) {
        super(rkey,parms, cause);
    }

    public ObjectHistoryException(LocalizableString message) {
        super(message);
    }
    
    public ObjectHistoryException(LocalizableString message, Throwable cause) {
        super(message,cause);
    }
}
