/*
 * Abstract pipeline node that repeatedly reads a database log and pushes LogEntry records into a
 * buffered output queue for the nodes after it. Its nested job passes startup, execute and cleanup
 * on to the outer reader. Startup gets the start position from the ScrapeController, then sets up
 * the filter, the customer connection and the subclass reader, and any failure there requests an
 * abort stop. Execute calls the subclass's readLog from the last returned position, flushing the
 * queue and sleeping between passes until a real stop is requested; it then closes the connection
 * and, on a normal stop, queues a final stop entry. The output queue is created once, lazily, and
 * must exist before any put or flush.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.test.DummyPipelineComponent;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class LogReader extends AbstractPipelineNode<Object, LogEntry>
{
    @TsStatistic
    public CurrentPosition currentPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
    @TsStatistic
    public volatile long CurrentTimestamp = 0;
    /**
     * Incremented once per head-of-log sleep.
     */
    @TsStatistic
    public volatile long numSleeps = 0;
    /**
     * Counts TS_AUTH insert/delete attempts; it is incremented before the SQL runs, so failed
     * attempts are counted too.
     */
    @TsStatistic
    public volatile long DummyOperationsToTsAuth = 0;
    private RecursionPreventionInfo recursionPreventionInfo;
    /**
     * Null until delegateCreateOutputQueue runs; every put, flush and consider-flush call
     * dereferences it.
     */
    private CdcQueue<LogEntry> logEntryQueue;
    protected Connection dbConnection;
    /**
     * Milliseconds slept between read passes; the test constructor leaves it at 0.
     */
    public long     sleepTimeout;
    protected String subName;
    protected CurrentPosition startPosition;
    protected CustomerDatabaseParams customerDatabaseParams;
    /**
     * Stays 0 here; it is stamped into progress entries and used when converting a restart
     * position.
     */
    protected int journalId = 0;
    /**
     * Minimum gap of 30000 ms between two dummy operations.
     */
    protected static final long DUMMY_OPERATION_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    /**
     * Starts at 0, so the first dummy operation runs as soon as the clock is past 30000 ms.
     */
    protected long lastDummyOperationTimestamp;
    /**
     * Escaped and used as the schema prefix for TS_AUTH in generateDummyOperation; it is null
     * unless something else assigns it.
     */
    protected String cdcSchema = null;
    
    /**
     * Statistics that each concrete reader must supply.
     */
    public abstract long getRecordsRead();
    public abstract long getBytesProcessed();
    public abstract long getRecordsSent();
    public abstract long getBytesSent();
    public abstract long getCommitCount();
    public abstract long getPhysicalBytesRead();
    public abstract long getCommitTimeMillis();
    
    /**
     * Pipeline constructor; startPosition stays null until startup or setStartPosition assigns it.
     */
    public LogReader(PipelineComponent<Object, LogEntry> sourceMirrorComponent, RecursionPreventionInfo recursionPreventionInfo, String subName, String nodeName)
    {
        super(sourceMirrorComponent, nodeName);
        this.recursionPreventionInfo = recursionPreventionInfo;
        this.subName = subName;
        customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        sleepTimeout = TsProperties.getLogReaderSleepTimeInMillis();
    }

    /**
     * Standalone constructor on a dummy component; it starts from the minimum position and does
     * not load customerDatabaseParams.
     */
    public LogReader(String inSubName, String nodeName)
    {
        super(new DummyPipelineComponent<Object, LogEntry>(), nodeName);
        recursionPreventionInfo = new RecursionPreventionInfo();
        startPosition = currentPosition;
        subName = inSubName;
        sleepTimeout = TsProperties.getLogReaderSleepTimeInMillis();
    }

    /**
     * Default constructor for test
     */
    public LogReader()
    {
        // Leaves recursionPreventionInfo null and sleepTimeout at 0.
        super(new DummyPipelineComponent<Object, LogEntry>(), "LOG READER");
    }

    /**
     * Runs entirely on the enclosing reader instance; the job name is the subscription name, a
     * space, and the node name.
     */
    public class LogReaderPipelineJob extends AbstractPipelineJob
    {
        LogReaderPipelineJob()
        {
            super(LogReader.this.getSubscriptionName() + " " + LogReader.this.getNodeName());
        }

        public void startup()
        {
            LogReader.this.startup();
        }

        public void execute()
        {
            LogReader.this.execute();
        }

        public void cleanup()
        {
            LogReader.this.cleanup();
        }

        public PipelineNode<Object, LogEntry> getPipelineNode()
        {
            return LogReader.this;
        }
    }

    protected List<PipelineJob> delegateCreatePipelineJobs()
            throws
            SQLException,
            CdcException
    {
        // Each reader produces exactly one job.
        List<PipelineJob> result = new ArrayList<PipelineJob>(1);
        result.add(new LogReaderPipelineJob());
        return result;
    }

    /**
     * Reads onward from the given position and returns the position to resume from next pass;
     * execute asserts that the result is non-null.
     */
    public abstract CurrentPosition readLog(CurrentPosition lastReadLSN)
            throws CdcException;

    public abstract void initializeSpecificLogReader()
            throws CdcException;

    public void initDbConnection() throws EnvironmentUserException, SQLException
    {
        dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "LogReader" + subName);
        // Auto-commit is turned off so generateDummyOperation can commit or roll back its
        // insert/delete pair as one transaction.
        dbConnection.setAutoCommit(false);
        // The connection is marked read-only for every product except TSORACLE_TRIGGER.
        if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSORACLE_TRIGGER)
        {
            dbConnection.setReadOnly(true);
        }
    }

    public void startup()
    {
        Trace.traceAlways(getClass().getSimpleName() + " is starting");
        // Replaces any position set earlier by a constructor or setStartPosition with the
        // controller's position for this journal.
        startPosition = ((ScrapeController) getController()).getLogReaderStartPosition(getJournalId());

        try
        {
            // Runs in this order; an exception in one step skips the steps after it.
            initFilter();
            initDbConnection();
            initializeSpecificLogReader();
        }
        catch (StopComponentImmediateAbortException siae)
        {
        }
        catch (SQLException sqe)
        {
            // Each failure type is traced, logged as a CDC_MIRRORING_EXCEPTION event and turned
            // into an abort stop; an immediate-abort exception is swallowed without logging.
            Trace.traceAlways(sqe);
            EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, TSUtils.getLocalizableExceptionMessage(sqe), getSubscriptionName(),
                    sqe, getClass());
            stopOnError();
        }
        catch (EnvironmentUserException eue)
        {
            Trace.traceAlways(eue);
            EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, eue.getLocalizableMessage(), getSubscriptionName(),
                    eue, getClass());
            stopOnError();
        }
        catch (StopOnErrorException sire)
        {
            Trace.traceAlways(sire);
            EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, sire.getLocalizableMessage(), getSubscriptionName(),
                    sire, getClass());
            stopOnError();
        }
        catch (CdcException cdce)
        {
            Trace.traceAlways(cdce);
            EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, cdce.getLocalizableMessage(), getSubscriptionName(),
                    cdce, getClass());
            stopOnError();
        }
    }

    public void cleanup()
    {
        // do nothing
    }

    protected abstract void initFilter() throws CdcException;
    
    public int getJournalId()
    {
        return journalId;
    }

    public void execute()
    {
        // Each pass is fed the position returned by the previous pass.
        CurrentPosition nextPosition = startPosition;
        Trace.traceAlways("Start scraping from log position: " + startPosition);

        try
        {
            while (isContinueLogReading())
            {
                nextPosition = readLog(nextPosition);
                // Published before the stop check, so the stopping trace shows the position
                // reached by the last completed read.
                currentPosition = nextPosition;
                assert nextPosition != null : "The last LSN returned from readLog should not be null"; 

                // This check is required so after stopping because RequestNormalStop will not write a record 
                // in the log 
                if (getStopRequestState().isRealStopRequested())
                {
                    break;
                }

                // Terminate the current segment to ensure HOL position and Data position will be flushed out together
                flushLogEntryQueue(true);

                // Sleep for a bit before we read again.
                sleepAtHeadOfLog();
            }
        }
        catch (StopComponentImmediateAbortException siae)
        {
        }
        catch (WaitBrokenException e)
        {
        }
        catch (CdcException ce)
        {
            // Unlike startup, a read failure only traces and requests an abort stop; no event is
            // logged.
            Trace.traceAlways(ce);
            stopOnError();
        }
        finally
        {
            // Called only when LogReader was stopped (either mirror stopped or when after last record was processed)
            stopLogReader();
        }
    }

    protected void sleepAtHeadOfLog()
    {
        try
        {
            if (CompatibleTrace.isOn()) CompatibleTrace.trace("Will sleep at HOL for: " + sleepTimeout + " milliseconds");
            numSleeps++;
            // An interrupt just ends the sleep early; the loop then re-checks the stop state.
            Thread.sleep(sleepTimeout);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     *  Called when LogReader was stopped
     */
    protected void stopLogReader()
    {
        // Reached through the finally block on every exit from execute, including after
        // exceptions.
        Trace.traceAlways("Stopping scraping at current position: " + currentPosition);
        // The connection is closed before the stop entry is queued, so the stop entry needs no
        // database access.
        DbUtils.closeConnection(dbConnection);
        
        if (getStopRequestState().isNormalStopRequested())
        {
            // 'S' marks the stop record; subclasses can change its form by overriding
            // createStopEntry.
            char opType = 'S';
            LogEntry stopEntry = createStopEntry(opType);

            Trace.traceAlways("Log reader adds STOP message to the staging store...");
            try
            {
                // The put gives up silently if an immediate or abort stop arrives, so the stop
                // entry is only guaranteed on a normal stop.
                putInLogEntryQueue(stopEntry);
                flushLogEntryQueue(true);
            } 
            catch (WaitBrokenException e)
            {
            }
        }
    }

    public void stopOnError()
    {
        // Requests an abort stop on the whole pipeline; stopOnErrorNormal requests a normal stop,
        // which lets the stop entry be written.
        stopOnError(StopRequestReason.NON_RECOVERABLE_ERROR);
    }

    public void stopOnErrorNormal()
    {
        stopOnErrorNormal(StopRequestReason.NON_RECOVERABLE_ERROR);
    }

    public void stopOnError(StopRequestReason reason)
    {
        getStopRequestState().getPipelineStopRequestState().requestAbortStop(reason);
    }

    public void stopOnErrorNormal(StopRequestReason reason)
    {
        getStopRequestState().getPipelineStopRequestState().requestNormalStop(reason);
    }

    protected boolean isContinueLogReading()
    {
        // Checked once at the top of each pass; execute checks again right after readLog.
        return !getStopRequestState().isRealStopRequested();
    }

    protected CdcQueue<LogEntry> getLogEntryQueue()
    {
        return logEntryQueue;
    }
    
    public void putInLogEntryQueue(LogEntry logEntry)
    {
        boolean success = false;
        
        // A broken wait makes the loop retry checkLogOrder and putEntry together, so checkLogOrder
        // can run more than once for the same entry; once an immediate or abort stop is requested,
        // the entry is dropped without error.
        while (!success && !getStopRequestState().isImmediateOrAbortStopRequested())
        {
            success = true;
            
            try
            {
                checkLogOrder(logEntry);
                logEntryQueue.putEntry(logEntry);
            }
            catch (WaitBrokenException e)
            {
                success = false;
            }
        }
    }
    
    protected abstract void checkLogOrder(LogEntry logEntry);

    /**
     * Unlike the single-entry put, a batch is not passed through checkLogOrder.
     */
    public void putBatchInLogEntryQueue(ArrayList<LogEntry> logEntryList)
    {
        boolean success = false;
        
        while (!success && !getStopRequestState().isImmediateOrAbortStopRequested())
        {
            success = true;
            
            try
            {
                logEntryQueue.putBatch(logEntryList);
            }
            catch (WaitBrokenException e)
            {
                success = false;
            }
        }
    }
    
    
    public void flushLogEntryQueue(boolean waitIfFull)
    {
        boolean success = false;
        
        // With waitIfFull false, a broken wait leaves success true and the method returns after
        // one attempt; with true, it retries until the flush succeeds or an immediate or abort
        // stop arrives.
        while (!success && !getStopRequestState().isImmediateOrAbortStopRequested())
        {
            success = true;
            
            try
            {
                logEntryQueue.flushWritingArray(waitIfFull);
            }
            catch (WaitBrokenException e)
            {
                if (waitIfFull)
                {
                    success = false;
                }
            }
        }
    }
    
    /**
     * Makes one attempt only; a broken wait is ignored and the entries stay buffered.
     */
    public void considerFlushingLogEntryQueue()
    {
        try
        {
            logEntryQueue.considerFlushing();
        }
        catch (WaitBrokenException e)
        {
        }
    }

    protected RecursionPreventionInfo getRecursionPreventionInfo()
    {
        return recursionPreventionInfo;
    }

    protected CustomerDatabaseParams getCustomerDatabaseParams()
    {
        return customerDatabaseParams;
    }

    protected void addProgressPositionEntry(CurrentPosition currentPosition, long timestamp)
    {
    	// Progress entries use 'p' here and 'P' for idle progress; both carry the journal id and
    	// timestamp and are flushed at once, so the position reaches the queue without waiting for
    	// data.
    	LogEntry progressEntry = new LogEntry(currentPosition, 'p',journalId);
    	progressEntry.setTimeInMilliseconds(timestamp);
        putInLogEntryQueue(progressEntry);
        flushLogEntryQueue(true);
    }

   
    protected void addProgressIdleEntry(CurrentPosition currentPosition, long timestamp)
    {
    	LogEntry progressEntry = new LogEntry(currentPosition, 'P',journalId);
    	progressEntry.setTimeInMilliseconds(timestamp);
        putInLogEntryQueue(progressEntry);
        flushLogEntryQueue(true);
    }

    protected LogEntry createStopEntry(char opType)
    {
        return new LogEntry(opType);
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.SCRAPE;
    }

    public void setStartPosition(RestartPosition restartPosition)
    {
        BookmarkBuilder builder = BookmarkBuilderProvider.getBuilder();
        // The builder converts the restart bookmark for this journal; startup later overwrites it
        // with the controller's position.
        startPosition = builder.createCurrentFromRestart(journalId, restartPosition);
    }
    
    public final SourceMirrorPipelineController getSourceMirrorController()
    {
        // Casts the controller, so it fails unless the controller is a
        // SourceMirrorPipelineController.
        return (SourceMirrorPipelineController) getController();
    }

    @Override
    protected CdcQueue<LogEntry> delegateCreateOutputQueue()
    {
        // Repeated calls return the same queue; it gets the configured capacity, a name with the
        // controller id, and this node's stop state, which the queue takes for its waits.
        if (logEntryQueue == null)
        {
            // Creates a new log entry queue
            logEntryQueue = new MemoryEstimatableBufferedQueue<LogEntry>(
                new Queue<>(TsProperties.getCdcQueueSize(), 
                                        "Log Entry Queue:" + getController().getId(), getStopRequestState(),  
                                        DebugCategories.SCRAPE));
        }
        
        return logEntryQueue;
    }
 
    protected void checkImmediateAbortStopRequested() throws StopComponentImmediateAbortException
    {
        // Subclasses call this inside long reads to leave by exception, which execute catches
        // silently before stopLogReader runs.
        if (getStopRequestState().isImmediateOrAbortStopRequested())
        {
            throw new StopComponentImmediateAbortException();
        }
    }
    
    public Connection getDbConnection()
    {
        return dbConnection;
    }
    
    
    /**
     * Synchronized so concurrent callers cannot both pass the interval check. Example: last run at
     * 100000 ms and now 125000 ms gives 25000 < 30000, so it returns; at 131000 ms it runs.
     */
    protected synchronized void generateDummyOperation(boolean firstTime) throws SQLException
    {
        
        if (getDbConnection() == null)
        {
            return;
        }
        
        long currentTime = Clock.currentTimeMillis();
        if (currentTime - lastDummyOperationTimestamp < DUMMY_OPERATION_INTERVAL)
        {
            return;
        }
        
        DummyOperationsToTsAuth++;
        // Stamped before the SQL runs, so a failed attempt also waits a full interval before the
        // next try.
        lastDummyOperationTimestamp = Clock.currentTimeMillis();
        Statement stmt = null;
        
        // Inserts and deletes the same row in one transaction, so the table is left unchanged but
        // a change is still committed.
        String insertSql = "INSERT INTO " + DbUtils.escape(cdcSchema) + ".TS_AUTH (PROP, VAL) values ('CDC_INTENAL_1','0')";
        String deleteSql = "DELETE FROM " + DbUtils.escape(cdcSchema) + ".TS_AUTH WHERE PROP='CDC_INTENAL_1'";
        boolean operationSuccessful = false;
        try
        {
            stmt = dbConnection.createStatement();
             stmt.execute(insertSql);
             stmt.execute(deleteSql);
            dbConnection.commit();
            operationSuccessful = true;
        }
        catch(SQLException e)
        {
            Trace.traceAlways(e);
        }
        finally
        {
            DbUtils.closeStatement(stmt);
            // On failure the statement is closed first, then the transaction is rolled back; an
            // exception from rollback propagates to the caller.
            if (!operationSuccessful)
            {
                dbConnection.rollback();
            }
        }
   }
}
