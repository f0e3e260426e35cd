/*
 * Signals that capturing a table's structure failed, carrying a resource key with optional
 * arguments, a localized message, a cause, or a mix of these up to EnvironmentUserException.
 */
package com.galtetix.ts.customertable;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

public class TableCaptureException extends EnvironmentUserException
{

    private static final long serialVersionUID = 1L;

    /**
     * Wraps the key in a LocalizableString and delegates to the message-and-cause constructor with
     * a null cause.
     */
    public TableCaptureException(ResourceKey rkey)
    {
        this(new LocalizableString(rkey), null);
    }

    public TableCaptureException(ResourceKey rkey, Object[] parms)
    {
        super(rkey, parms);
    }

    public TableCaptureException(ResourceKey rkey, Throwable throwable)
    {
        super(rkey, throwable);
    }

    public TableCaptureException(ResourceKey rkey, Object[] parms, Throwable throwable)
    {
        super(rkey, parms, throwable);
    }

    public TableCaptureException(LocalizableString msg)
    {
        super(msg);
    }

    public TableCaptureException(LocalizableString msg, Throwable throwable)
    {
        super(msg, throwable);
    }

    public TableCaptureException(Throwable throwable)
    {
        super(throwable);
    }

    /**
     * Java picks this overload over the Throwable one whenever the argument's static type is
     * SQLException, as in queryTableStructure.
     */
    public TableCaptureException(SQLException throwable)
    {
        super(throwable);
    }
}
