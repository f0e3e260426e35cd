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

/**
 * The abstract base class for all log readers. The main purpose of log reader is:
 * - read log file, depending on its type (DB2, Oracle, etc), using the specific implementation
 * - put log entries in the Log Entry Queue
 * - when there are no more entries in the log file, poll it during specific amount of time and repeat
 * <p/>
 * Execute method is used as a main loop of reading the log file.
 */
public abstract class LogReader extends AbstractPipelineNode<Object, LogEntry> {
	// to display the statistics
	@TsStatistic
	public CurrentPosition currentPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
	/**
	 * Declared volatile because this thread writes it while statistics are printed from another
	 * thread.
	 */
	@TsStatistic
	public volatile long CurrentTimestamp = 0; //accessed only in this thread, but the printout is from

	// another thread
	@TsStatistic
	public volatile long numSleeps = 0; //accessed only in this thread, but the printout is from another thread
	@TsStatistic
	public volatile long DummyOperationsToTsAuth = 0;
	private RecursionPreventionInfo recursionPreventionInfo;
    private CdcQueue<LogEntry> logEntryQueue;
	protected Connection dbConnection;
	public long sleepTimeout; //number of milliseconds to sleep before next reading, if no more entries

	// are present in the log file
	protected String subName;
	protected CurrentPosition startPosition; //used by execute to continue reading the log file
	protected boolean shouldIncludeFirst = true; //some LSNs are already scraped by Recover. So, for the FIRST

	// we are doing an inclusive comparison LSN's
	protected CustomerDatabaseParams customerDatabaseParams;
	protected int journalId = 0;
	/**
	 * Static and shared by every reader. While it stays 0, the interval check in
	 * generateDummyOperation never holds back a run.
	 */
	protected static long DUMMY_OPERATION_INTERVAL;
	protected long lastDummyOperationTimestamp = 0;
	protected String cdcSchema = null;

	public abstract long getRecordsRead(); //statistic method

	public abstract long getBytesProcessed(); //statistic method

	public abstract long getRecordsSent(); //statistic method

	public abstract long getBytesSent(); //statistic method

	public abstract long getCommitCount(); //statistic method

	public abstract long getPhysicalBytesRead(); //statistic method

	public abstract long getCommitTimeMillis(); //statistic method

	/*--------------------------------------------------------------------------------------*/
	public LogReader(PipelineComponent<Object, LogEntry> component,
	                 RecursionPreventionInfo recursionPreventionInfo, String subName,
	                 String nodeName) {
		// The start position is not set here. startup() later takes it from the controller.
		super(component, nodeName);
		this.recursionPreventionInfo = recursionPreventionInfo;
		this.subName = subName;
		customerDatabaseParams =
			MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		sleepTimeout =
			TsProperties.getLogReaderSleepTimeInMillis(); //get the current value from the system properties
	}

	/*--------------------------------------------------------------------------------------*/

	/**
	 * for running standalone reader
	 */
	public LogReader(String inSubName, String nodeName) {
		// Standalone use: reading starts at the builder's minimum position, and recursion
		// prevention is off.
		super(new DummyPipelineComponent<Object, LogEntry>(), nodeName );
		recursionPreventionInfo = new RecursionPreventionInfo();
		startPosition = currentPosition;
		subName = inSubName;
		sleepTimeout =
			TsProperties.getLogReaderSleepTimeInMillis(); //get the current value from the system properties

	}

    /**
     * Leaves subName, recursionPreventionInfo and startPosition null and sleepTimeout 0, so
     * sleepAtHeadOfLog does not pause.
     */
    public LogReader() {
        super(new DummyPipelineComponent<Object, LogEntry>(), "LOG READER");
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // A log reader always runs as exactly one pipeline job.
        List<PipelineJob> result = new ArrayList<PipelineJob>(1);
        result.add(new LogReaderPipelineJob());
        return result;
    }

    /**
	 * Reads log file and sends log entries to working storage where they organized and filtered.
	 * The type of log file depends on specific implementation.
	 * @param startPosition - in this method we read the log file starting at this position
	 * @param shouldIncludeFirst - should or not scrape the first entry taking in account that this entry was scraped
	 * already by the Recover.
	 * @return new position in the log file
	 * @throws CdcException
	 */
	public abstract CurrentPosition readLog(CurrentPosition startPosition, boolean shouldIncludeFirst) throws CdcException;

	/**
	 * A place to put some specific initialization code, for example, initialization
	 * of CRG structures for DB2.
	 * @throws CdcException
	 */
	public abstract void initializeSpecificLogReader() throws CdcException;

/*--------------------------------------------------------------------------------------*/
	public void initDbConnection() throws EnvironmentUserException,
	                                      SQLException {
		String dbConnectionName = "LogReader" + subName;
		dbConnection =
				TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,
				                                                              dbConnectionName);
		// Auto-commit is off, so generateDummyOperation must commit or roll back the insert and
		// delete itself.
		dbConnection.setAutoCommit(false);     
		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSORACLE_TRIGGER) //product 6 keeps a writable connection
		{   
			dbConnection.setReadOnly(true);
		}	
	}

	public void startup() {
		Trace.traceAlways(getClass().getSimpleName() + " is starting");
		// This replaces any position stored earlier through setStartPosition.
		startPosition = ((ScrapeController)getController()).getLogReaderStartPosition(getJournalId());
		// Order matters: the filter first, then the connection, because
		// initializeSpecificLogReader may rely on both.
		try {
			initFilter();
			initDbConnection();
			initializeSpecificLogReader();
		} catch (StopComponentImmediateAbortException swiae) {
			return;
		} catch (SQLException sqe) {
			Trace.traceAlways(sqe);
			EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, TSUtils.getLocalizableExceptionMessage(sqe), getSubscriptionName(), sqe, getClass());
			stopOnError();
		} catch (EnvironmentUserException eue) {
			Trace.traceAlways(eue);
			EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, eue.getLocalizableMessage(), getSubscriptionName(),eue, getClass());
			stopOnError();
        } catch (StopOnErrorException sire) {
            Trace.traceAlways(sire);
            EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null,
                                       sire.getLocalizableMessage(), getSubscriptionName(), sire,
                                       getClass());
            stopOnError();
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce);
			EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, cdce.getLocalizableMessage(), getSubscriptionName(), cdce, getClass());
			stopOnError();
		}
	}

/*--------------------------------------------------------------------------------------*/
	/**
	 * The place to put some specific cleanup code, for example, closing of the CRG files for DB2
	 */
	public void cleanup() {
	};

/*--------------------------------------------------------------------------------------*/

	/**
	 * The place to put specific code for initialization of the filter that presented by its table filters, operation filters, etc.
	 *@throws CdcException
	 */
	protected abstract void initFilter() throws CdcException;

	/**
	 * Returns the id of the journal this reader works with; the id is used in log entries.
	 */
	public int getJournalId(){
		return journalId;
	}

	/**
	 * The main method of the LogReader. The general algorithm is as follows:
	 * - read the log file starting in the first run from StartPosition, starting from shouldIncludeFirst position,
	 * and continue from the last returned position in all other cases
	 * - after each reading, flush the log entry queue and go to sleep during pre-defined time,
	 * and repeat it until a stop is requested
	 * - when instructed to stop normally, add a STOP message to Log entry queue and finish the execution
	 */
	public void execute() {
		CurrentPosition nextPosition = startPosition;
		Trace.traceAlways("Start scraping from log position: " + startPosition);
		try {
			// Main loop: read log file, do the log file polling, if receive a stop -
			// exit gracefully
			while (isContinueLogReading()) {
				//do reading until possible
				nextPosition = readLog(nextPosition, shouldIncludeFirst);

				// The inclusive first read stays on until readLog moves past the start. A read
				// that returns the start unchanged repeats the inclusive comparison next time.
				if (shouldIncludeFirst && !nextPosition.equals(startPosition))
					shouldIncludeFirst = false;

				// Published for the statistics display, which reads it from another thread.
				currentPosition = nextPosition;

				assert (nextPosition != null) : "The last LSN returned from readLog should not be null";
				// Skips the flush and sleep on a real stop. The finally block still runs
				// stopLogReader.
				if(getStopRequestState().isRealStopRequested()){
					return;
				}
				flushLogEntryQueue(true);
				sleepAtHeadOfLog();
			}
		} catch (StopComponentImmediateAbortException swiae) {
		} catch (WaitBrokenException we) {//nothing to do we need to finish
		} catch (CdcException ce) {
			Trace.traceAlways(ce);
			stopOnError();
		} finally {
			stopLogReader();
		}
	}

	/**
	 * An interrupt only cuts the sleep short. The main loop then re-checks the stop state.
	 */
	protected void sleepAtHeadOfLog() {
		try {
			if (CompatibleTrace.isOn())
				CompatibleTrace.trace("Will sleep at HOL for: " + sleepTimeout + " milliseconds");
			++numSleeps;
			Thread.sleep(sleepTimeout);

		} catch (InterruptedException e) {

		}
	}

	protected void stopLogReader(){
		// The connection is closed first. The STOP entry goes only to the queue, not to the
		// database.
		DbUtils.closeConnection(dbConnection);

		// Only a normal stop writes the 'S' entry. After an immediate or abort stop, the put and
		// flush loops would not run anyway.
		if (getStopRequestState().isNormalStopRequested()) {
			LogEntry stopEntry = createStopEntry('S');
			Trace.traceAlways("Log reader adds STOP message to the staging store...");
			try {
				putInLogEntryQueue(stopEntry);
				flushLogEntryQueue(true);
			} catch (WaitBrokenException swbe) {
			}
		}
	}

	/**
	 * A method to ask for stopping because the fatal error was occurred within the reader
	 */
	public void stopOnError() {
		stopOnError(StopRequestReason.NON_RECOVERABLE_ERROR);
	}

	public void stopOnError(StopRequestReason reason) {
		// Any error stop is an abort stop. The put and flush retry loops then give up, and queued
		// entries may be lost.
		getStopRequestState().getPipelineStopRequestState().requestAbortStop(reason);
	}

	/**
	 * Determines if we should continue the current log reading process:
	 * reading continues until a real stop is requested
	 */
	protected boolean isContinueLogReading() {
		return !getStopRequestState().isRealStopRequested();
	}

	  protected CdcQueue<LogEntry> getLogEntryQueue() {
		    return logEntryQueue;
		  }

	/**
	 * Adds an entry to the log entry queue
	 */
	public void putInLogEntryQueue(LogEntry logEntry) {
		// Retries until the entry is queued or an immediate or abort stop arrives. In the stop
		// case the entry is dropped without notice. checkLogOrder runs again on each retry.
		boolean success = false;
		while (!success
		       && !getStopRequestState().isImmediateOrAbortStopRequested()) {
			// repeat the loop until success or a stop is requested.
			success = true;
			try {
				checkLogOrder(logEntry);
				logEntryQueue.putEntry(logEntry);
			} catch (WaitBrokenException swbe) {
				// if a stop wasn't requested an exception must have occurred in
				// writing to
				// the queue, so try again
				success = false;
			}
		}
	}

	/**
	 * Checks the order of a log record before it is put into the queue
	 */
	protected abstract void checkLogOrder(LogEntry logEntry);

	/**
	 * Adds a batch of entries to the log entry queue
	 */
	public void putBatchInLogEntryQueue(ArrayList<LogEntry> logEntryList) {
		// Unlike putInLogEntryQueue, entries queued here do not go through checkLogOrder.
		boolean success = false;
		while (!success
		       && !getStopRequestState().isImmediateOrAbortStopRequested()) {
			// repeat the loop until success or a stop is requested.
			success = true;
			try {
				logEntryQueue.putBatch(logEntryList);
			} catch (WaitBrokenException swbe) {
				// if a stop wasn't requested an exception must have occurred in
				// writing to
				// the queue, so try again
				success = false;
			}
		}
	}

	/**
	 * Flushes the writing array of the log entry queue. When waitIfFull is set, the flush is
	 * retried until it succeeds or an immediate or abort stop is requested.
	 */
	public void flushLogEntryQueue(boolean waitIfFull) {
		// With waitIfFull false, a broken wait ends the loop after one attempt and the flush may
		// not have happened.
		boolean success = false;
		while (!success
		       && !getStopRequestState().isImmediateOrAbortStopRequested()) {
			// repeat the loop until success or a stop is requested.
			success = true;
			try {
				logEntryQueue.flushWritingArray(waitIfFull);
			} catch (WaitBrokenException swbe) {
				if (waitIfFull) {
					// if a stop wasn't requested an exception must have occurred in
					// writing to
					// the queue, so try again
					success = false;
				}
			}
		}
	}

	/**
	 * Lets the log entry queue consider whether or not it needs to be flushed.
	 */
	public void considerFlushingLogEntryQueue() {
		// A broken wait is ignored, and the entries stay in the writing array until a later flush.
		try {
			logEntryQueue.considerFlushing();
		} catch (WaitBrokenException swbe) {
		}
	}

	protected RecursionPreventionInfo getRecursionPreventionInfo() {
		return recursionPreventionInfo;
	}

	protected CustomerDatabaseParams getCustomerDatabaseParams() {
		return customerDatabaseParams;
	}

	/**
	 * Auxiliary method to put a progress record into the log entry queue and flush it immediately
	 */
	protected void addProgressPositionEntry(CurrentPosition currentPosition, long scrapeTimestamp) {
		// 'p' marks progress at a position. It is flushed at once so downstream sees it without
		// waiting for more entries.
		LogEntry progressEntry = new LogEntry(currentPosition, 'p', journalId);
		progressEntry.setTimeInMilliseconds(scrapeTimestamp);
		putInLogEntryQueue(progressEntry);
		flushLogEntryQueue(true);
	}

	protected void addProgressIdleEntry(CurrentPosition currentPosition, long scrapeTimestamp) {
		// 'P' marks progress while idle. It is also flushed immediately.
		LogEntry progressEntry = new LogEntry(currentPosition, 'P', journalId);
		progressEntry.setTimeInMilliseconds(scrapeTimestamp);
		putInLogEntryQueue(progressEntry);
		flushLogEntryQueue(true);
	}

	/**
	 * Creates an instance of the LogEntry representing a STOP message.
	 * @param opType - a log operation type
	 * @return a created instance of the LogEntry
	 */
	protected LogEntry createStopEntry(char opType) {
		// A stop entry carries only its operation type, with no position or journal id.
		return new LogEntry(opType);
	}

	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.SCRAPE;
	}

	/**
	 * Sets initial position in the log where this reader should start reading.
	 * @param restartPosition - position from bookmark.
	 * Note that this is not CurrentPosition object but RestartPosition - an object that has only primary parameters
	 * where one does not have unnecessary for this purpose ones.
	 */
	public void setStartPosition(RestartPosition restartPosition) {
		BookmarkBuilder builder = BookmarkBuilderProvider.getBuilder();
		// Uses journalId as it is when called, so journalId must be set before this.
		startPosition = builder.createCurrentFromRestart(journalId, restartPosition);
	}

	public final SourceMirrorPipelineController getSourceMirrorController(){
		return ((SourceMirrorPipelineController) getController());
	}

    @Override
    protected CdcQueue<LogEntry> delegateCreateOutputQueue() {
        // Created lazily once. Later calls return the same queue, and the put and flush methods
        // need it to exist before they are called.
        if (logEntryQueue == null) {
            logEntryQueue = new MemoryEstimatableBufferedQueue<LogEntry>(new Queue<LogEntry>(
                    TsProperties.getCdcQueueSize(),
                    "Log Entry Queue:" + getController().getId(), getStopRequestState(), DebugCategories.SCRAPE));
        }
        return logEntryQueue;
    }

    protected void checkImmediateAbortStopRequested() throws StopComponentImmediateAbortException {
		if (getStopRequestState().isImmediateOrAbortStopRequested()) {
			throw new StopComponentImmediateAbortException();
		}
	}

	public Connection getDbConnection() {
		return dbConnection;
	}

	/**
	 * Inserts and deletes a row in TS_AUTH, at most once per DUMMY_OPERATION_INTERVAL
	 */
	protected synchronized void generateDummyOperation(boolean firstTime)
	throws SQLException {
		// Without a connection there is nothing to write, and the interval timestamp is left
		// unchanged.
		if (getDbConnection() == null) {
			return;
		}
		long currentTime = Clock.currentTimeMillis();
		if (currentTime - lastDummyOperationTimestamp< DUMMY_OPERATION_INTERVAL) { //check interval before next run
			return;
		}

		++DummyOperationsToTsAuth;
		// The timestamp moves before the statements run, so a failed attempt still waits a full
		// interval. Example: interval 60000, failure at 1000, next try no earlier than 61000.
		lastDummyOperationTimestamp = Clock.currentTimeMillis();

		Statement stmt = null;
		// The insert and the delete of the same row commit together, leaving TS_AUTH as it was
		// while still making database changes.
		String insertQuery =
			"INSERT INTO " + DbUtils.escape(cdcSchema) + ".TS_AUTH (PROP, VAL) values ('CDC_INTENAL_1','0')";
		String deleteQuery =
			"DELETE FROM " + DbUtils.escape(cdcSchema) + ".TS_AUTH WHERE PROP='CDC_INTENAL_1'";
		boolean operationSuccessful = false;
		try {
			stmt = dbConnection.createStatement();
			stmt.execute(insertQuery);
			stmt.execute(deleteQuery);
			dbConnection.commit();
			operationSuccessful = true;
		} catch (SQLException e) {
			Trace.traceAlways(e);
		} finally {
			DbUtils.closeStatement(stmt);
			// An SQLException from rollback is not caught and leaves this method.
			if (!operationSuccessful) {
				dbConnection.rollback();
			}
		}
	}

    /**
     * Ties the pipeline job lifecycle to this reader's startup, execute and cleanup.
     */
    public class LogReaderPipelineJob extends AbstractPipelineJob {

        LogReaderPipelineJob() {
            // The job name is the subscription name and node name separated by a space.
            super(LogReader.this.getSubscriptionName() + " " + LogReader.this.getNodeName());
        }

        @Override
        public void startup() {
            LogReader.this.startup();
        }

        @Override
        public void execute() {
            LogReader.this.execute();
        }

        @Override
        public void cleanup() {
            LogReader.this.cleanup();
        }

        @Override
        public PipelineNode<Object, LogEntry> getPipelineNode() {
            return LogReader.this;
        }
    }
}
