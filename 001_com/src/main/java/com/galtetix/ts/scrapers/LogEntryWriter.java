/*
 * Sink for log entries: write takes one entry, and flush ends a batch.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.cdc.LogEntryInterface;

public interface LogEntryWriter
{
    void write(LogEntryInterface logEntry);

    void flush();
}
