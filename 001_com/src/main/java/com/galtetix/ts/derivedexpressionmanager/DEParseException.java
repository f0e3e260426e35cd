/*
 * Parse error for derived expressions, built on the localizable message of CdcException.
 * Constructors take a throwable, a ready message, or a key with arguments and an optional cause
 * message.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class DEParseException extends CdcException {
    private static final long serialVersionUID = 1L;

    public DEParseException(Throwable cause) {
        super(cause);
    }

    public DEParseException(LocalizableString message) {
        super(message);
    }

    public DEParseException(LocalizableString message, Throwable e) {
        super(message, e);
    }

    public DEParseException(LocalizableString message, CdcException e) {
        super(message, e);
    }

    public DEParseException(ModuleResourceKey key, Object arg) {
        this(key, new Object[]{arg});
    }

    /**
     * Turns a DEException into this type, reusing its localized message and the throwable it
     * wraps. That throwable is null when the DEException was built from keys.
     */
    public DEParseException(DEException e) {
        this(e.getLocalizableMessage(), e.getCause());
    }

    public DEParseException(ModuleResourceKey key, Object[] args) {
        this(key, args, (LocalizableString) null);
    }

    /**
     * The cause key is wrapped as a nested LocalizableString with no arguments.
     */
    public DEParseException(ModuleResourceKey key, ModuleResourceKey cause) {
        this(new LocalizableString(key, null, new LocalizableString(cause)));
    }

    public DEParseException(ModuleResourceKey key, Object[] args, LocalizableString cause) {
        this(new LocalizableString(key, args, cause));
    }

    /**
     * Does nothing when the exception has no localizable message.
     */
    public void setCause(LocalizableString s) {
        if (this.getLocalizableMessage() != null) this.getLocalizableMessage().setCause(s);
    }
}
