/*
 * Signals an internal error as a DBXMLException. It carries either a default localizable message
 * built from a resource key, or a resource key or plain string supplied by the caller, each passed
 * straight to the superclass constructor.
 */
package com.galtetix.dbxml.core;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * A generic class to report internal errors.
 */
public class InternalException extends DBXMLException {
    public InternalException() {
        super(new LocalizableString(ResourceKey.InternalException_InternalError));
    }

    public InternalException(ResourceKey msg) {
        super(msg);
    }

    public InternalException(String msg) {
        super(msg);
    }
}
