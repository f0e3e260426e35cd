/*
 * Chains the Begin/Commit-pair trimming writer in front of the queue-feeding writer.
 */
package com.galtetix.ts.scrapers;

public class LogEntryWriterFactory
{
    public LogEntryWriter createLogEntryWriter(LogEntryProvidable logEntryData)
    {
        return new LogEntryOptimizedWriter(new LogReaderLogEntryWriter(logEntryData));
    }

}
