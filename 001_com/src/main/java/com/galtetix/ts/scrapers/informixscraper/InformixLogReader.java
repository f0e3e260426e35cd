/*
 * Captures table changes from an Informix CDC session and feeds them to the pipeline's log entry
 * queue. initFilter loads the tables in scope from the controller, and it must run before
 * initializeSpecificLogReader, which iterates them. Initialization opens a syscdc connection and
 * session, enables full-row logging and starts capture for each table, then activates the session
 * at the start LSN. readLog pulls records through an InformixLogRecordReader sharing the same
 * InformixLogApi, queues them, updates the public statistics and stops on a fatal error record or
 * a 'P' record. stopLogReader ends capture at the last LSN read and closes the connection.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.handlers.InformixBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

@TsStatisticProvider
public class InformixLogReader extends LogReader
{
    /**
     * Incremented once per record queued by readLog; volatile so statistics readers on other
     * threads see the latest value.
     */
    @TsStatistic
    public volatile long NumRecordsRead = 0L;

    @TsStatistic
    public volatile long NumBytesRead = 0L;

    /**
     * Updated in sendToLogEntryQueue together with NumBytesSentToParser, which adds the limit of
     * each record's raw data image.
     */
    @TsStatistic
    public volatile long NumRecordsSentToParser = 0L;

    @TsStatistic
    public volatile long NumBytesSentToParser = 0L;

    /**
     * Incremented by InformixLogRecordReader for record types 2 and 501, as are the insert, delete
     * and update counters below for 'I', 'D' and 'U' operations.
     */
    @TsStatistic
    public volatile long CommitCount = 0L;

    @TsStatistic
    public volatile long InsertCount = 0L;

    @TsStatistic
    public volatile long DeleteCount = 0L;

    @TsStatistic
    public volatile long UpdateCount = 0L;

    /**
     * Wall-clock time from just before readOneRecord to after the error check, summed only for
     * records that are queued; skipped timeout and non-fatal error records are not counted.
     */
    @TsStatistic
    public volatile long InformixReadLogApiTimeMilliSecond = 0L;

    /**
     * Thread CPU time in nanoseconds spent over the same span, measured with threadMXBean.
     */
    @TsStatistic
    public volatile long InformixReadLogCpu_ns = 0L;

    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

    @Override
    public long getPhysicalBytesRead()
    {
        // Explicitly override super to short-circuit other reported physical metrics with 0.
        return 0;
    }

    @Override
    public long getCommitCount() {
        return CommitCount;
    }

    @Override
    public long getBytesProcessed()
    {
        return NumBytesRead;
    }

    @Override
    public long getBytesSent()
    {
        return NumBytesSentToParser;
    }

    @Override
    public long getRecordsRead()
    {
        return NumRecordsRead;
    }

    @Override
    public long getRecordsSent()
    {
        return NumRecordsSentToParser;
    }

    @Override
    public long getCommitTimeMillis()
    {
        // CurrentTimestamp is raised by InformixLogRecordReader to the largest commit utc_time
        // seen and is never lowered there.
        return CurrentTimestamp;
    }

    private InformixLogApi api = null;
    private InformixLogRecordReader recReader = null;
    /**
     * Parsed from the start position at initialization, then set from each record read;
     * stopLogReader ends capture at this value.
     */
    private long LSN = 0L; // updated each time when operation performed
    /**
     * Zero is passed to the api before openSession replaces it; stopLogReader resets it to zero.
     */
    private int sess_id = 0;

    // Used to trace a duplicated LSN
    private InformixLogEntry prevLog = null;
    /**
     * Starts at -1 so the first record never counts as a repeated LSN.
     */
    private long prevLSN = -1L;
    /**
     * Starting at -1 lets the first repeated LSN be traced at once, since any current time minus
     * -1 exceeds the 60 s window.
     */
    private long lastTraceTimestamp = (-1L);
    private long currentTimestamp = (-1L);

    private Connection sysCDCConnection = null;

    /**
     * Until the first non-timeout record arrives, timeout records trigger a dummy operation but
     * are not queued.
     */
    boolean firstRecordReceived = false;

    /**
     * List of tables to retrieve the data
     */
    private Map<Long, InformixTableInfo> tablesInScope;

    public InformixLogReader(PipelineComponent<Object, LogEntry> component, RecursionPreventionInfo pRecursionPreventionInfo, String inSubName)
    {
        super(component, pRecursionPreventionInfo, inSubName, "LOG READER");
    }

    public InformixLogReader()
    {
    }

    /**
     * Initialization specific for the implementation of the LogReader interface. It covers the following:
     * <p/>
     * Open the CDC session
     * Start capture for each table in scope
     * Activate the session at the start LSN
     * Fill the table information
     *
     * @throws CdcException
     */
    @Override
    public void initializeSpecificLogReader()
            throws CdcException
    {
        synchronized (this)
        {
            lastDummyOperationTimestamp = Clock.currentTimeMillis();
            cdcSchema = customerDatabaseParams.getSchema();
        }

        // The start position string is parsed as a decimal LSN; a NumberFormatException is not
        // caught by the blocks below.
        String pos = startPosition.toString();

        LSN = Long.parseLong(pos);

        String serverName = InformixUtility.getServerName();
        int timeout = InformixUtility.getTimeOut();

        // Open the CDC connection and session for this reader
        try
        {
            sysCDCConnection = InformixUtility.getSysCDCConnection();

            api = new InformixLogApi(this);
            api.setServerName(serverName);
            api.setTimeout(timeout);

            api.setSess_id(sess_id);
            sess_id = api.openSession(sysCDCConnection);
        }
        catch (Throwable e)
        {
            DbUtils.closeConnection(sysCDCConnection);
            handleLogReadException(e);
            // handleLogReadException has already logged the error and called stopOnError; the
            // throw aborts the rest of initialization.
            throw new StopOnErrorException(e);
        }

        recReader = new InformixLogRecordReader(this, api);

        // tablesInScope comes from initFilter; a failure on any table closes the session and
        // connection and stops the reader.
        Iterator<InformixTableInfo> itrTab = tablesInScope.values().iterator();
        while (itrTab.hasNext())
        {
            InformixTableInfo itab = itrTab.next();

            try
            {
                // Full-row logging is set to 1 for the table before its capture starts from LSN.
                api.setFullRowLogging(sysCDCConnection, itab.getFullTableName(), 1);

                // Start capturing the table from the start LSN
                api.startCapture(
                        LSN,
                        itab.getFullTableName(),
                        itab.getScrapingColumnList(),
                        (int) itab.getTableId()
                );
            }
            catch (Throwable e)
            {
                // Cleanup errors are swallowed so the original exception is the one reported.
                try
                {
                    api.closeSession(sess_id);
                    DbUtils.closeConnection(sysCDCConnection);
                }
                catch (Throwable e1)
                {
                    // Ignore it.
                }
                handleLogReadException(e);
                throw new StopOnErrorException(e);
            }
        }

        // Order matters: the restart LSN is checked and the session activated only after all
        // captures have started, and table schemas are filled last.
        try {
            api.checkRestartLSN();
            api.activateSession(LSN);
            InformixTableSchemaReader tabSchema = new InformixTableSchemaReader(api, tablesInScope);
            tabSchema.fillTableInfo();
        } catch (Throwable e) {
            try {
                // Undoes the setup in reverse: deactivate, end capture per table, close the
                // session, then the connection.
                api.deactivateSession(sess_id);
                itrTab = tablesInScope.values().iterator();
                while (itrTab.hasNext()) {
                    InformixTableInfo itab = itrTab.next();
                    api.endCapture(LSN,itab.getFullTableName());
                }
                api.closeSession(sess_id);
                DbUtils.closeConnection(sysCDCConnection);
            } catch (Throwable e1) {}
            handleLogReadException(e);
            throw new StopOnErrorException(e);
        }
    }

    /**
     * Returns false for a null entry; opcodes 201 and 503 count as timeout records.
     */
    private boolean isTimeoutRecord(InformixLogEntry log)
    {
        if (log!=null)
        {
            // Record types 201 (time-out) and 503
            return log.getInformixOpCode() == 201 || log.getInformixOpCode() == 503;
        }
        return false;

    }

    /**
     * Returns the position value at which the log record is read. The position is the value to which the Log Position in the
     * Scraping Bookmark is set.
     * Implementation of the LogReader interface method.
     *
     * @return log position value
     */

    @Override
    public CurrentPosition readLog(CurrentPosition currentPosition)
    {
        InformixLogEntry log = null;

        try
        {
            while (isContinueLogReading())
            {
                // Need to calculate API time
                long startTime = System.currentTimeMillis();
                long startCpu = threadMXBean.getCurrentThreadCpuTime();

                log = recReader.readOneRecord();

                if (Trace.isOn()) {
                    // readOneRecord either returns an entry or throws, so log is not null here.
                    Trace.traceBinary("LogReader Read One Record. Type=",Character.valueOf(log.getOperation())," Position=",log.getCurrentLogPosition().getBytes());
                }

                // A time-out record may point to an earlier LSN.
                if (isTimeoutRecord(log))
                {
                    // After the first real record, timeout records still get a dummy operation and
                    // then fall through to be queued like any other record.
                    generateDummyOperation(true);
                    if (!firstRecordReceived) {
                        // Keep reading until the first real record arrives.
                        continue;
                    }
                }

                firstRecordReceived = true;

                // A 'K' entry is an error record; a flags value of 1 marks it fatal.
                if (log.getOperation() == 'K')
                {
                    // Only fatal errors stop reading.
                    if (log.getFlags() != 1)
                    {
                        if (Trace.isOn()) {
                            Trace.traceBinary("ERROR log record is non-fatal. Continue reading. CurrentPosition = ", currentPosition.getBytes());
                        }
                        continue;
                    }
                    Trace.traceErrorAlways("ERROR log. Stop reading. Last log read: " + log.toString());
                    String errorString = InformixUtility.getErrorString(sysCDCConnection, log.getErrorCode());
                    // The LSN is shown as its high 32 bits in decimal and low 32 bits in hex; for
                    // example, 0x500001A00 gives "5" and "0x1a00".
                    LSN = InformixBookmarkHandler.getLSN(log.getCurrentLogPosition());
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixLogReader_ERROROperation,
                                    new String[] {
                                    log.getErrorCode() + "",
                                    errorString,
                                    LSN / 4294967296L + "",
                                    "0x" + Long.toHexString(LSN % 4294967296L)})
                    );
                }

                InformixReadLogApiTimeMilliSecond += System.currentTimeMillis() - startTime;
                long diffCpu = threadMXBean.getCurrentThreadCpuTime()-startCpu;
                InformixReadLogCpu_ns += diffCpu;

                NumRecordsRead++;
                sendToLogEntryQueue(log);

                // Collect debugging info in case it happens again.
                LSN = InformixBookmarkHandler.getLSN(log.getCurrentLogPosition());
                // Repeated LSNs are traced at most once per 60 s; with lastTraceTimestamp 1,000
                // and a repeat at 50,000, nothing is traced until after 61,000.
                if (LSN == prevLSN)
                {
                    currentTimestamp = Clock.currentTimeMillis();
                    if ((currentTimestamp - lastTraceTimestamp) > 60*1000)
                    {
                        Trace.traceAlways("Potential Exception. LSN=" + LSN + " log=<" + log + "> prevLSN=" + prevLSN + " prevLog=<" + prevLog + ">");
                        lastTraceTimestamp = currentTimestamp;
                    }
                }
                prevLog = log;
                prevLSN = LSN;

                // A 'P' record ends this call and its position becomes the returned bookmark
                // position.
                if ( log.getOperation() == 'P')
                    return (log.getCurrentLogPosition());
            }
        }
        catch (Throwable e)
        {
            // This also catches the error thrown for a fatal 'K' record. After logging and
            // stopping, the position of the last record read, or the given one if none, is returned.
            handleLogReadException(e);
        }

        // With no record read, the caller's position is returned unchanged.
        return log != null ? log.getCurrentLogPosition() : currentPosition;
    }

    /**
     * Queues the entry, counts it and its raw bytes (entries without a raw image add no bytes),
     * then lets the queue decide whether to flush.
     */
    private void sendToLogEntryQueue(InformixLogEntry log)
    {
        putInLogEntryQueue(log);

        if (log.getRawDataImage() != null)
        {
            NumBytesSentToParser += log.getRawDataImage().limit();
        }
        NumRecordsSentToParser++;

        if (Trace.isOn())
        {
            Trace.traceAlways("Reader put in queue: " + log);
        }

        considerFlushingLogEntryQueue();

    }

    /**
     * A null or non-EnvironmentUserException is logged without a localizable message; in every
     * case the reader is stopped.
     */
    private void handleLogReadException(Throwable t)
    {
        if (t != null && t instanceof EnvironmentUserException)
        {
            EnvironmentUserException exception = (EnvironmentUserException) t;
            EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION2, null, exception.getLocalizableMessage(), subName, exception, this.getClass());
        }
        else
        {
            EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION2, null, subName, t, this.getClass());
        }
        stopOnError();
    }


    // Cleanup when the reader stops
    @Override
    public void stopLogReader()
    {
        // Capture is ended only if the api was created; only EnvironmentUserException is caught,
        // and the connection reference is cleared afterwards either way.
        try
        {
            if ( api != null )
            {
                Iterator itrTab = tablesInScope.values().iterator();
                while (itrTab.hasNext())
                {
                    InformixTableInfo itab = (InformixTableInfo) itrTab.next();
                    api.endCapture(LSN,itab.getFullTableName());
                }
            }
            DbUtils.closeConnection(sysCDCConnection);
        }
        catch (EnvironmentUserException e)
        {
            Trace.traceAlways(e);
        }

        sysCDCConnection = null;

        super.stopLogReader();
        // Reset after the superclass stop so a later initialization starts with a zero session id.
        sess_id = 0;
        Trace.traceAlways("InformixLogReader stopLogReader");
    }


    /**
     * Fill the internal variable tablesInScope
     *
     * @throws CdcException
     */
    @Override
    protected final void initFilter()
            throws CdcException
    {
        // The controller must be a ScrapeController; a different type raises ClassCastException
        // here.
        tablesInScope = ((ScrapeController)getController()).getInformixTableStructures();
    }

    @Override
    protected void checkLogOrder(LogEntry currentEnry)
    {
        // No op!
    }
}
