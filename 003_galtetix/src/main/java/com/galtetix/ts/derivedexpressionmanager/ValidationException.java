/*
 * Error raised while verifying a derived expression, carrying a localizable message. Some
 * constructors also keep the resource key, arguments and cause key in package-visible fields.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * This class represents a validation exception occurring during the verification of a derived expression.
 * 
 */
public class ValidationException extends CdcException
{
    private static final long serialVersionUID = 1L;
    ResourceKey key;
    Object[] args;
    ResourceKey causeKey;

    /**
     * When the cause is a DEException, its key and args are copied and the message is rebuilt from
     * them.
     */
    public ValidationException(Throwable e)
    {
        super(e);
        if (e instanceof DEException) {
            DEException exc = (DEException)e;
            key = exc.key;
            args = exc.args;

            LocalizableString message = new LocalizableString(key, args);
            this.setLocalizableMessage(message);
        }
    }

    public ValidationException(LocalizableString message)
    {
        super(message);
    }

    public ValidationException(LocalizableString message, Throwable e)
    {
        super(message, e);
    }

    /**
     * Only key is recorded here; args and causeKey stay null.
     */
    public ValidationException(ResourceKey key, ResourceKey cause)
    {
        this(new LocalizableString(key, null, cause != null ? new LocalizableString(cause) : null));
        this.key = key;
    }

    /**
     * The cause key is set on the caller's own message object before that object becomes this
     * exception's message.
     */
    public ValidationException(LocalizableString message, ResourceKey cause, Throwable e)
    {
        super(e);
        message.setCause(new LocalizableString(cause));
        this.setLocalizableMessage(message);
    }

    /**
     * Records the key, arguments and cause key in addition to building the message from them.
     */
    public ValidationException(ResourceKey key, Object[] args, ResourceKey cause)
    {
        this(new LocalizableString(key, args, cause != null ? new LocalizableString(cause) : null));
        this.key = key;
        this.args = args;
        this.causeKey = cause;
    }
}
