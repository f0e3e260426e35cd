package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.cdc.LogEntry;

/**
 * Receives entries and statistics from LogReaderLogEntryWriter, which calls each method once per
 * written entry, apart from setCurrentTimestamp.
 */
public interface LogEntryProvidable
{
    /**
     * Increases the number of records sent to the parser.
     */
    void incrementNumRecordsSentToParser();

    /**
     * Increases the number of bytes sent to the parser.
     *
     * @param numBytes number of bytes to be added to the counter.
     */
    void incrementNumBytesSentToParser(int numBytes);

    /**
     * Considers flushing the log entry queue.
     */
    void considerFlushingLogEntryQueue();

    /**
     * @param logEntry the new log entry.
     */
    void putInLogEntryQueue(LogEntry logEntry);

    /**
     * Sets the current timestamp.
     *
     * @param currentTimestampInMillis timestamp to be set as the current one.
     */
    void setCurrentTimestamp(long currentTimestampInMillis);
}
