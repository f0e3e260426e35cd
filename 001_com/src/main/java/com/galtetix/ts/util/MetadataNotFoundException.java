/*
 * Signals missing metadata as an EnvironmentUserException carrying a localizable message. The
 * ResourceKey constructors wrap the key, with optional message parameters, in a LocalizableString
 * and all forward to the message-and-cause constructor, passing a null cause when none is given.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * Exception class specific to metadata errors.
 */
public class MetadataNotFoundException extends EnvironmentUserException {
    private static final long serialVersionUID = 1L;

    public MetadataNotFoundException(ResourceKey rkey) {
        this(new LocalizableString(rkey), (Throwable)null);
    }

    public MetadataNotFoundException(ResourceKey rkey, Object[] parms) {
        this(new LocalizableString(rkey,parms), (Throwable)null);
    }

    public MetadataNotFoundException(ResourceKey rkey, Throwable cause) {
        this(new LocalizableString(rkey), cause);
    }

    public MetadataNotFoundException(ResourceKey rkey, Object[] parms, Throwable cause) {
        this(new LocalizableString(rkey,parms), cause);
    }

    public MetadataNotFoundException(LocalizableString msg) {
        super(msg);
    }

    public MetadataNotFoundException (LocalizableString msg, Throwable cause) {
        super(msg,cause);
    }

    /**
     * The Throwable and SQLException forms pass only the cause to the parent, with no localized
     * message of their own.
     */
    public MetadataNotFoundException(Throwable cause) {
        super(cause);
    }

    public MetadataNotFoundException(SQLException cause) {
        super(cause);
    }
}
