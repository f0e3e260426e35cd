/*
 * Final stage of the writer chain: pushes each entry into the provider's queue, updates its
 * counters and timestamp, and leaves the flush decision to the provider.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogEntryInterface;

class LogReaderLogEntryWriter implements LogEntryWriter
{
    private final LogEntryProvidable logEntryProvider;

    LogReaderLogEntryWriter(LogEntryProvidable logEntryProvider)
    {
        this.logEntryProvider = logEntryProvider;
    }

    @Override
    public void write(LogEntryInterface logEntry)
    {
        // Only concrete LogEntry objects are accepted; with assertions off, another type fails at
        // the cast with ClassCastException.
        assert (logEntry instanceof LogEntry);
        LogEntry entry = (LogEntry) logEntry;
        // Add the processed log entry to the log entry queue.
        logEntryProvider.putInLogEntryQueue(entry);

        // A missing row meta info, or a time of zero or less, leaves the current timestamp
        // unchanged.
        if (entry.getRowMetaInfo() != null && entry.getRowMetaInfo().getTimeInMilliseconds() > 0)
        {
            logEntryProvider.setCurrentTimestamp(entry.getRowMetaInfo().getTimeInMilliseconds());
        }

        logEntryProvider.incrementNumRecordsSentToParser();
        logEntryProvider.incrementNumBytesSentToParser(entry.getRawImageSize());
    }

    @Override
    public void flush()
    {
        // Let the provider decide whether to flush the log entry queue.
        logEntryProvider.considerFlushingLogEntryQueue();
    }

}
