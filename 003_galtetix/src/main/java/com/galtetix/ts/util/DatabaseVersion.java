package com.galtetix.ts.util;

/**
 * Base for database versions, each of which reduces to one long value.
 */
public abstract class DatabaseVersion {
    /** Convert this DatabaseVersion to a long int.
     *
     * @return A long int version of the DatabaseVersion
     */
    public abstract long getInternalNumber();
}
