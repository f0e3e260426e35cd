/*
 * Base exception that carries a LocalizableString. Every constructor ends in the two-argument one,
 * which gives Exception the encoded form of the message and keeps the LocalizableString for later
 * localization. When only a cause is given, the message is taken from that cause, so wrapping does
 * not lose it.
 */
package com.galtetix.ts.i18n;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * The base class for all CDC exceptions.
 *
 */
public abstract class CdcException extends Exception {

    private LocalizableString message;

    public CdcException(ResourceKey rkey) {
        this(new LocalizableString(rkey), null);
    }

    public CdcException(ResourceKey rkey, Object[] parms) {
        this(new LocalizableString(rkey, parms), null);
    }

    public CdcException(ResourceKey rkey, Throwable cause) {
        this(new LocalizableString(rkey), cause);
    }

    public CdcException(ResourceKey rkey, Object[] parms, Throwable cause) {
        this(new LocalizableString(rkey, parms), cause);
    }

    public CdcException(LocalizableString message) {
        this(message, null);
    }

    /**
     * The cause's LocalizableString instance is reused, not copied, so both exceptions share one
     * message object.
     */
    public CdcException(CdcException cause) {
        this(cause.getLocalizableMessage(), cause);
    }

    public CdcException(Throwable cause) {
        this(localizeMessageFromCause(cause), cause);
    }

    /**
     * This overload is chosen over the Throwable one whenever the argument's static type is
     * SQLException.
     */
    public CdcException(SQLException cause) {
        this(TSUtils.getLocalizableExceptionMessage(cause), cause);
    }

    public CdcException(LocalizableString message, Throwable cause)
    {
        // Pass the encoded, language-independent form of the message to the super class
        super(message.asEncodedString(), cause);
        this.message = message;
    }

    /**
     * A CDC cause's message is reused as it is. Otherwise prefers the localized text and falls
     * back to getMessage. Encoded text is reused; anything else is wrapped under the generic
     * wrap key.
     */
    private static LocalizableString localizeMessageFromCause(Throwable cause) {
        if (cause instanceof CdcException) {
            return ((CdcException) cause).getLocalizableMessage();
        }
        String localizedMessage = cause.getLocalizedMessage();
        if (localizedMessage == null) {
            localizedMessage = cause.getMessage();
        }

        if (localizedMessage != null) {
            // A cause whose message is another exception's encoded text decodes back to its key
            // and parameters. Plain text such as "disk full" decodes to null, so it falls through
            // and is wrapped under the generic key with "disk full" as its argument.
            LocalizableString localizableMessage = Messages.decode(localizedMessage);
            if (null != localizableMessage) {
                return localizableMessage;
            }
        }

        // A cause with no message at all is wrapped with an empty argument.
        if (localizedMessage == null) {
            localizedMessage = "";
        }
        return new LocalizableString(
            ResourceKey.CdcException_WrapNonCdcException,
            new String[] { localizedMessage }
        );
    }

    public LocalizableString getLocalizableMessage()
    {
        return message;
    }

    public void setLocalizableMessage(LocalizableString s)
    {
        // Only this field changes. The encoded text passed to Exception at construction stays as
        // it was.
        if (null == s)
        {
            throw new NecessityException("Do not set the localizable message to null");
        }
        message = s;
    }

    @Override
    public final String getLocalizedMessage() {
        if (message == null) {
            return " null ";
        }
        return message.getLocalizedString(TSUtils.getEnglishResourceBundle());
    }
}
