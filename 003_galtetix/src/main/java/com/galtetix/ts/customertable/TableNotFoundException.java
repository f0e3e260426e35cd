package com.galtetix.ts.customertable;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

/**
 * Class for exceptions that apply when the table is not found.
 */
public class TableNotFoundException extends EnvironmentUserException
{
    /**
     * Constructor for an exception requiring an appropriate message from the
     * properties file based on the given ResourceKey.
     * @param rkey the ResourceKey.
     */
    public TableNotFoundException(ResourceKey rkey)
    {
        // Wraps the key in a LocalizableString and passes a null cause, so this goes through the
        // (LocalizableString, Throwable) constructor instead of calling super with the key
        // directly.
        this(new LocalizableString(rkey), null);
    }

    /**
     * Constructor for an exception requiring an appropriate message from the
     * properties file based on the given ResourceKey and Object array (which
     * can be a single Object).
     * @param rkey the ResourceKey.
     * @param objs the Object array (which can be a single Object).
     */
    public TableNotFoundException(ResourceKey rkey, Object[] objs)
    {
        // The array goes to the superclass unchanged as the message arguments for the key.
        super(rkey, objs);
    }

    /**
     * Constructor for an exception requiring an appropriate message from the
     * properties file based on the given ResourceKey and Throwable.
     * @param rkey the ResourceKey.
     * @param cause the cause (which is saved for later retrieval by the
     *        {@link #getCause()} method). (A null value is permitted, and
     *        indicates that the cause is nonexistent or unknown.)
     */
    public TableNotFoundException(ResourceKey rkey, Throwable cause)
    {
        super(rkey, cause);
    }

    /**
     * Constructor for an exception requiring an appropriate message from the
     * properties file based on the given ResourceKey, Object array (which
     * can be a single Object), and a Throwable.
     * @param rkey the ResourceKey.
     * @param objs the Object array (which can be a single Object).
     * @param cause the cause (which is saved for later retrieval by the
     *        {@link #getCause()} method). (A null value is permitted, and
     *        indicates that the cause is nonexistent or unknown.)
     */
    public TableNotFoundException(ResourceKey rkey, Object[] objs,
                                  Throwable cause)
    {
        super(rkey, objs, cause);
    }

    /**
     * Constructor for an exception with LocalizableString.
     * @param localizableString The LocalizableString.
     */
    public TableNotFoundException(LocalizableString localizableString)
    {
        super(localizableString);
    }

    /**
     * Constructor for an exception with LocalizableString and a cause.
     * @param localizableString The LocalizableString.
     * @param cause the cause.
     */
    public TableNotFoundException(LocalizableString localizableString,
                                  Throwable cause)
    {
        super(localizableString, cause);
    }

    /**
     * Constructor for an exception with a Throwable.
     * @param cause the cause.
     */
    public TableNotFoundException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Constructor for an exception with a SQLException.
     * @param cause The SQLException.
     */
    public TableNotFoundException(SQLException cause)
    {
        // Overload resolution picks the most specific type at compile time, so an argument typed
        // as SQLException lands here rather than in the Throwable constructor.
        super(cause);
    }

    /**
     * Exceptions are Serializable; keep this value unless a change makes older serialized
     * instances incompatible.
     */
    private static final long serialVersionUID = 1L;
}
