/*
 * Unchecked error for the derived expression package. It carries a localizable message, plus the
 * resource key, arguments and cause key used to build that message. Constructors either wrap
 * another throwable or build the message from keys and arguments. When they wrap, they copy the
 * key data of a DEException or ValidationException. isFatal starts as true and changes only
 * through the boolean constructor or by copying it from a wrapped DEException.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;

class DEException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    LocalizableString localizedMsg;
    ModuleResourceKey key;
    ModuleResourceKey causeKey;
    boolean isFatal = true;
    Object defaultObj;
    Object[] args;

    DEException(Throwable e) {
        super(e);
        // Wrapping a DEException keeps its key, arguments, cause key and fatality, so the rethrown
        // error reports the same message.
        if (e instanceof DEException) {
            DEException exc = (DEException) e;
            key = exc.key;
            args = exc.args;
            causeKey = exc.causeKey;
            isFatal = exc.isFatal;
            localizedMsg = exc.getLocalizableMessage();
        } else if (e instanceof ValidationException) {
            ValidationException exc = (ValidationException) e;
            key = exc.key;
            args = exc.args;
            causeKey = exc.causeKey;
            localizedMsg = exc.getLocalizableMessage();
        } else if (e instanceof CdcException) {
            CdcException exc = (CdcException) e;
            localizedMsg = exc.getLocalizableMessage();
        } else {
            // Any other throwable gets a generic message; a null message becomes the text "null",
            // so the message argument is never null.
            String message = e.getMessage();
            if (message == null) {
                message = "null";
            }
            localizedMsg = new LocalizableString(ResourceKey.DEException_Other, new Object[]{message});
        }
    }

    DEException(LocalizableString msg, Throwable e) {
        super(e);
        localizedMsg = msg;
    }

    /**
     * Passes a one-element array holding null as the arguments, not a null array.
     */
    DEException(ModuleResourceKey key) {
        this(key, new Object[]{null});
    }

    DEException(boolean isFatal, ModuleResourceKey key, Object defaultObj) {
        this.isFatal = isFatal;
        this.defaultObj = defaultObj;
        this.key = key;
        this.localizedMsg = new LocalizableString(key);
    }

    DEException(ModuleResourceKey key, Object arg) {
        this(key, new Object[]{arg});
    }

    DEException(ModuleResourceKey key, Object[] args) {
        this(key, args, null);
    }

    /**
     * This form sets only the message and the key; args and causeKey stay null.
     */
    DEException(ModuleResourceKey key, ModuleResourceKey cause) {
        this.localizedMsg = new LocalizableString(key, null,
                cause != null ? new LocalizableString(cause) : null);
        this.key = key;
    }

    DEException(ModuleResourceKey key, Object[] args, ModuleResourceKey cause) {
        this.localizedMsg = new LocalizableString(key, args,
                cause != null ? new LocalizableString(cause) : null);
        this.key = key;
        this.args = args;
        this.causeKey = cause;
    }

    LocalizableString getLocalizableMessage() {
        return localizedMsg;
    }
}
