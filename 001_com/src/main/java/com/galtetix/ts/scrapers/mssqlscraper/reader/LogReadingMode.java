/*
 * Defines two modes, STANDARD and ARCHIVE_LOG_ONLY, each tested by an identity-comparison
 * predicate.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public enum LogReadingMode
{
    STANDARD, ARCHIVE_LOG_ONLY;

    public boolean isStandard()
    {
        return this == STANDARD;
    }

    public boolean isArchiveOnly()
    {
        return this == ARCHIVE_LOG_ONLY;
    }
}
