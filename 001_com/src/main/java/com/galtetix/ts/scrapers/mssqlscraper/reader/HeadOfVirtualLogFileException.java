package com.galtetix.ts.scrapers.mssqlscraper.reader;

/**
 * SQL Server's transaction log is built as: log -> virtual logs -> sector groups (blocks).
 * Signals that reading reached the head of a virtual log file.
 *
 */
public class HeadOfVirtualLogFileException extends Exception
{
    private static final boolean toBeDeleted = true;

    /**
     * Creates a new {@link HeadOfVirtualLogFileException}
     * @param message an error message
     */
    public HeadOfVirtualLogFileException(String message)
    {
        // Checked exception: callers must catch or declare it.
        super(message);
    }

}
