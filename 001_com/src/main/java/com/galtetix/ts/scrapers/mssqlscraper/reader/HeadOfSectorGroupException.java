package com.galtetix.ts.scrapers.mssqlscraper.reader;

/**
 * SQL Server's transaction log is built as: log -> virtual logs -> sector groups (blocks).
 * Signals that reading reached the head of a sector group.
 *
 */
public class HeadOfSectorGroupException extends Exception
{
    private static final boolean toBeDeleted = true;

    /**
     * Creates a new {@link HeadOfSectorGroupException}
     * @param message an error message
     */
    public HeadOfSectorGroupException(String message)
    {
        // Checked exception: callers must catch or declare it.
        super(message);
    }

}
