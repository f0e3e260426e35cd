package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Mode for the used log reader API. For new implementations of {@link MssqlLogReaderProvidable} the switch case
 * on different instances of this class should be avoided, an appropriate instance of {@link MssqlLogReaderProvidable}
 * should be created directly using a {@link LogReaderProviderFactory}.
 * 
 * These values are used both in support of the current implementation of the transactionlog reader and the legacy one -> yet to be 
 * removed, do not use this for new code.
 *
 */
public enum LogReaderAPIMode
{
    DYNAMIC, LEGACY;

    private static final boolean toBeDeleted = true;

    /**
     * Creates a new {@link LogReaderAPIMode} based on the id corresponding to the {@link Enum#name()}
     * @param id the string representation of {@link Enum#name()}
     * @return the corresponding {@link LogReaderAPIMode}
     * @throws NecessityException if the parameter does not map to a value in this {@link Enum}
     */
    public static LogReaderAPIMode fromId(String id)
    {
        // The match is exact and case sensitive against name(). A null or unknown id ends in
        // NecessityException.
        for (LogReaderAPIMode value : LogReaderAPIMode.values())
        {
            if (value.name().equals(id))
            {
                return value;
            }
        }

        throw new NecessityException("Unsupported mode: " + id);
    }

    public boolean isDynamic()
    {
        return this == DYNAMIC;
    }

    public boolean isLegacy()
    {
        return this == LEGACY;
    }
}
