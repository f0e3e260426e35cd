package com.galtetix.ts.customertable;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

/**
 * Indicates that a table could not be found.
 */
public class TableNotFoundException extends EnvironmentUserException
{
    /**
     * A subclass of EnvironmentUserException, so callers catching that type also catch this one.
     */
    private static final long serialVersionUID = 1L;

    public TableNotFoundException(ModuleResourceKey rkey)
    {
        // Delegates with a message that has no parameters and no cause.
        this(new LocalizableString(rkey), null);
    }

    public TableNotFoundException(ModuleResourceKey rkey, Object[] parms)
    {
        super(rkey, parms);
    }

    public TableNotFoundException(ModuleResourceKey rkey, Throwable cause)
    {
        super(rkey, cause);
    }

    public TableNotFoundException(ModuleResourceKey rkey, Object[] parms, Throwable cause)
    {
        super(rkey, parms, cause);
    }

    public TableNotFoundException(LocalizableString msg)
    {
        super(msg);
    }

    public TableNotFoundException(LocalizableString msg, Throwable cause)
    {
        super(msg, cause);
    }

    public TableNotFoundException(Throwable cause)
    {
        super(cause);
    }

    /**
     * For SQLException arguments this overload is chosen at compile time over the Throwable one.
     */
    public TableNotFoundException(SQLException cause)
    {
        super(cause);
    }

}
