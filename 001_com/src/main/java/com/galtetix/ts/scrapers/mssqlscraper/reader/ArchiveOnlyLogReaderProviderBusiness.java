/*
 * Supplies archive-only handling for a log reader that has reached the head of the available log:
 * startup checks and missing log units are no-ops, and each head-of-log call records an idle
 * progress entry. Fields shared across calls remember the last physical file, when it changed and
 * when it was last reported, so waiting on one file raises an archive-log-unavailable event at
 * most once per configured interval.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.concurrent.TimeUnit;

class ArchiveOnlyLogReaderProviderBusiness implements MssqlLogReaderProvidable {

    /**
     * Zero marks a timestamp that has not been set yet, and both timestamp fields start with it.
     */
    private static final long INVALID_LOG_FILE_TIME = 0L;
    private final MssqlLogReaderDynamicImpl logReader;
    private final EventNotification eventNotification;
    private final long headOfLogSleepMillis;
    private final long archiveLogWaitEventIntervalMinutes;
    private long lastLogFileTimestamp = INVALID_LOG_FILE_TIME;
    private long lastReportTimestamp = INVALID_LOG_FILE_TIME;
    private String lastLogFileName = null;

    ArchiveOnlyLogReaderProviderBusiness(MssqlLogReaderDynamicImpl logReader,
                                              EventNotification eventNotification,
                                              long headOfLogSleepMillis,
                                              long archiveLogWaitEventIntervalMinutes) {
        this.logReader = logReader;
        this.eventNotification = eventNotification;
        this.headOfLogSleepMillis = headOfLogSleepMillis;
        this.archiveLogWaitEventIntervalMinutes = archiveLogWaitEventIntervalMinutes;
    }

    @Override
    public void checkStartupLogReader(CurrentPosition startPosition, Connection customerDatabaseConnection)
            throws EnvironmentUserException {
        // nothing to do
    }

    @Override
    public void handleLogUnitInfoNotFound(CurrentPositionInfo currentReadPosition)
            throws EnvironmentUserException {
        // nothing to do
    }

    @Override
    public long getHeadOfLogSleepTimeout() {
        return headOfLogSleepMillis;
    }

    @Override
    public void handleHeadOfLog(CurrentPositionInfo currentReadPosition, LogUnitInfo logUnitInfo) {

        long currTimestamp = Clock.currentTimeMillis();
        MssqlLogReader mssqlLogReader = logReader.getMssqlLogReader();
        String currentFile = mssqlLogReader.getCurrentPhysicalFile();

        // A new, non-null physical file restarts both clocks, so no event is sent on the call that
        // sees the change.
        if (currentFile != null && !currentFile.equals(lastLogFileName)) {
            lastLogFileName = currentFile;
            lastLogFileTimestamp = currTimestamp;
            lastReportTimestamp = currTimestamp;
        } else {
            // A null file or the same file as before keeps the clocks running; they start on first
            // use, so the first wait is measured from this call.
            if (lastLogFileTimestamp == INVALID_LOG_FILE_TIME) {
                lastLogFileTimestamp = currTimestamp;
            }
            if (lastReportTimestamp == INVALID_LOG_FILE_TIME) {
                lastReportTimestamp = currTimestamp;
            }

            long fileWaitTimeMillis = Math.abs(currTimestamp - lastLogFileTimestamp);
            long reportWaitTimeMillis = Math.abs(currTimestamp - lastReportTimestamp);

            // With an interval of 30 minutes the threshold is 1,800,000 ms; a call 45 minutes
            // after the last report sends an event and restarts only the report clock, so the file
            // wait keeps growing.
            if (reportWaitTimeMillis >= TimeUnit.MILLISECONDS.convert(archiveLogWaitEventIntervalMinutes, TimeUnit.MINUTES)) {
                lastReportTimestamp = currTimestamp;

                String[] msgParams = new String[2];
                msgParams[0] = lastLogFileName != null ? lastLogFileName : "";
                // Minutes are truncated, so 119,999 ms of waiting is reported as 1.
                msgParams[1] = Long.toString(TimeUnit.MINUTES.convert(fileWaitTimeMillis, TimeUnit.MILLISECONDS));

                eventNotification.notifySourceEvent(EventType.I_MSSQL_ARCHIVE_LOG_UNAVAILABLE,
                                                    msgParams,
                                                    null,
                                                    null,
                                                    getClass());
            }
        }

        long timestamp = logReader.getRecordReader().getLastCommitReadTimeInMillis();
        // Zero means no commit time is known, so the current time is used instead.
        if (timestamp == 0) {
            timestamp = currTimestamp;
        }

        mssqlLogReader.delegateAddProgressIdleEntry(currentReadPosition.getCurrentPosition(), timestamp);
    }
}
