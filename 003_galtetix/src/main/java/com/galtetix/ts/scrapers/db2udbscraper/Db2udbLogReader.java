/*
 * Reads the DB2 log for one database partition through the native read-log API and turns the
 * returned records into log entries. The constructor allocates direct, native-order buffers for
 * the start position, end position, log data, SQLCA and two read-log info structs. The record
 * reader is built from the pre-filter, in-scope ids and scope rules that initFilter sets, so
 * initFilter has to run before initializeSpecificLogReader. readLog calls the API in a loop and
 * feeds each returned record to the record reader. At the head of the log it queues a progress
 * entry and returns the next start position. Read errors are logged as events and stop the reader,
 * and checkLogOrder remembers the last entry with a valid commit position so it can detect commit
 * positions going backwards.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.Db2udbBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.DB2NativeAPI;
import com.galtetix.ts.util.trace.Trace;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

@TsStatisticProvider
public class Db2udbLogReader extends LogReader implements Db2udbConstants {

    @TsStatistic public volatile long NumRecordsRead=0;              // num records which readLog API returned
    @TsStatistic public volatile long NumBytesRead=0;                // num data from readLog API
    @TsStatistic public volatile long NumRecordsSentToParser=0;      // num records which was sent to log parser
    @TsStatistic public volatile long NumBytesSentToParser=0;        // num data to log parser
    @TsStatistic public volatile long InsertCount = 0;
    @TsStatistic public volatile long DeleteCount = 0;
    @TsStatistic public volatile long UpdateCount = 0;
    @TsStatistic public volatile long CommitCount = 0;
    @TsStatistic
    public volatile long CommitCountLocal = 0;
    @TsStatistic
    public volatile long CommitCountGlobalType1Coord = 0;
    @TsStatistic
    public volatile long CommitCountGlobalType1Subord = 0;
    @TsStatistic
    public volatile long CommitCountGlobalType2 = 0;
    @TsStatistic public volatile long	NumOfReadsToTheHeadOfTheLog = 0;	//number of readlog api calls where sqlcode is 2654
    @TsStatistic public volatile long NumOfLogReadApiCalls = 0;  //the total number of times log read api is called period.
    @TsStatistic public volatile long NumOfDbReconnects = 0;
    /**
     * Total wall-clock milliseconds spent inside db2ReadLog, summed by both readLog and
     * getFirstLogInfoContainingPosition.
     */
    @TsStatistic public volatile long Db2ReadLogApiTimeMilliSecond = 0;
    /**
     * CPU nanoseconds used by the calling thread during those same calls, measured with
     * threadMXBean before and after each call.
     */
    @TsStatistic public volatile long Db2ReadLogCpu_ns = 0;
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    @TsStatistic public volatile long IgnoreTriggerCount = 0;
    @TsStatistic public volatile long IgnoreSetNullCount = 0;
    @TsStatistic public volatile long IgnoreCascadeDeleteCount = 0;
	
	@Override
	public long getPhysicalBytesRead() { return 0; } // not used by UDB

    @Override
    public long getCommitCount() { return CommitCount; } 

    /**
     * Bytes processed are reported as the byte count returned by the read API, not the count sent
     * to the parser.
     */
    @Override
    public long getBytesProcessed() { return NumBytesRead; } 
    @Override
    public long getBytesSent() { return  NumBytesSentToParser; }

    @Override
    public long getRecordsRead() { return NumRecordsRead; }
    @Override
    public long getRecordsSent() { return NumRecordsSentToParser; }
    @Override
    public long getCommitTimeMillis() { return CurrentTimestamp; }

    /**
     * Read once when the class loads; the value is both the byte capacity of logBuffer and the
     * length passed to db2ReadLog, so the two always agree.
     */
    public static final int SIZEOF_LOG_BUFFER = TsProperties.getLogReadApiBufferSizeKb();//this is configurable
    /**
     * The builder's maximum restart position, used as the end bound for the first query so that
     * the query is not limited at its upper end.
     */
    public static final RestartPosition HEAD_OF_LOG_LSN = BookmarkBuilderProvider.getBuilder().getMaximumRestartPosition();

	/**
	 * Message for the NecessityException thrown on the first read when the start position is after
	 * the next start position the API reports.
	 */
	private static final LocalizableString START_LSN_ERR = new LocalizableString(ResourceKey.Db2udbLogReader_startTooOld);
	
	/**
	 * Native connection handles; null while not connected, and reset to null after each successful
	 * disconnect.
	 */
	private ByteBuffer cliConnectionHandles = null;
	
    /**
     * Nonzero means filtering is on (see isLogReadingFilterOn); the constructor replaces the
     * default with the environment flag, and the value is passed to every db2ReadLog call.
     */
    private long logReadingFilter = 1;

    //buffers for calling API
    private ByteBuffer logBuffer = null;
    /**
     * Holds the start position in the bookmark handler's byte form; it is rewritten before every
     * read, either from the caller's position or from the API's next start position.
     */
    private ByteBuffer startLsnBuf = null;
    private ByteBuffer endLsnBuf = null;

    /**
     * Commit position stamped on every progress entry; it is only updated when a read reaches the
     * head of the log.
     */
    protected CommitPosition lastProgressCommitPosition = null;
    /**
     * Starts invalid, is set to the caller's start position on the first read, and afterwards
     * moves only at head-of-log reads.
     */
    private CurrentPosition lastProgressCurrentPosition = CurrentPosition.getInvalidPosition();

    /**
     * Filled only by the query made on the first read, kept apart from readLogInfo, which is
     * filled by normal reads.
     */
    private ReadLogInfoStruct initialReadLogInfo = null;
    private SqlcaStruct sqlca = null;
    /**
     * After each successful read, its nextStartPosition and logRecsWritten drive the loop in
     * readLog.
     */
    private ReadLogInfoStruct readLogInfo = null;
	
    private final Db2NodeInfo nodeInfo;
    private RecordReader myRecordReader;
    protected LogEntryPreFilterById preFilter;
    private HashSet<ObjectId> objectIdsInScope;
    private final long db2VersionNumber;
    /**
     * True when more than one journal is scraped; computed once, when the reader is constructed.
     */
    private final boolean isDpf = (ScrapedJournals.getScrapedJournals().getNumJournals() > 1);
    /**
     * Cleared only after the start-position check passes, so the check is repeated if it throws.
     */
    private boolean firstRead = true;
    private ScopeCheckingRules scopeCheckingRules = null;

    /**
     * db2VersionNumber is assigned before createBuffersForLogReadingAPI because that method picks
     * the layout of the read-log info structs by getUdbVersion.
     */
    public Db2udbLogReader(PipelineComponent<Object, LogEntry> component, RecursionPreventionInfo pRecursionPreventionInfo, String inSubName, Db2NodeInfo nodeInfo) throws CdcException {
        super(component, pRecursionPreventionInfo, inSubName, "LOG READER FOR NODE " + nodeInfo.getPartitionId());
        this.nodeInfo = nodeInfo;
        this.journalId = nodeInfo.getJournalId();
        this.db2VersionNumber = ((TsUdbEnvironment) TsEnvironment.getEnvironment()).getDatabaseVersion().getInternalNumber();
        this.logReadingFilter = TsUdbEnvironment.getLogReadingFilterFlag();
        createBuffersForLogReadingAPI(true);//version stuff set here
    }
	
	@TsStatistic
	public RecordReader getRecordReader() {
		return myRecordReader;
	}
	
		@Override
	public void initializeSpecificLogReader() throws StopOnErrorException {
		DUMMY_OPERATION_INTERVAL = TimeUnit.SECONDS.toMillis(60); // DUMMY OPERATION EVERY MINUTE OF IDLE
		lastDummyOperationTimestamp = Clock.currentTimeMillis();  // INIT WITH CURRENT TIME
		cdcSchema = customerDatabaseParams.getSchema();
        myRecordReader = UdbRecordReaderFactory.createUdbRecordReader(preFilter, objectIdsInScope,
                this, false, -1, scopeCheckingRules);

		// Any connect failure is traced and rethrown as a StopOnErrorException that carries the
		// exception's localized message.
		try {
			cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, nodeInfo.getPartitionId());
		} catch (Exception sqe) {
			Trace.traceAlways(sqe);
			LocalizableString ls = TSUtils.getLocalizableExceptionMessage(sqe);
			throw new StopOnErrorException(ls, sqe);
		}
	}
	
	/**
	 * Copies the API's returned next start position into startLsnBuf so the following call resumes
	 * there, and returns it so readLog can track the position it last asked from.
	 */
	private RestartPosition initializeBuffer()
	{
		// Continue the next read from the next start position returned by the read API
        RestartPosition nextStartPosition = readLogInfo.nextStartPosition;
		((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(nextStartPosition, startLsnBuf);

        return nextStartPosition;
	}

	/**
	 * Read the log in a loop until the head of the log is reached.<br>
	 * <br>
	 * At the head of the log a progress entry is queued and the next start position is returned.
	 * On errors the reader is stopped and the last position of the record reader, or the start position, is returned.
	 */
	@Override
	public CurrentPosition readLog(CurrentPosition startPosition,boolean shouldIncludeFirst) {
		try {
		/*
		 * On the first call, query the log once and check that the start position is not
		 * after the next start position returned by the read API.
		 */
		if(firstRead){
			// Query mode returns the log info without reading records. A start position later than
			// the position the API would resume from cannot be read, so the reader fails instead
			// of looping.
			initialReadLogInfo = getFirstLogInfoContainingPosition(startPosition);
            CurrentPosition initialNextStartPosition = BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, initialReadLogInfo.nextStartPosition);
            if(startPosition.isAfter(initialNextStartPosition))	{
				Trace.traceAlways(TSUtils.getCaller());
				Trace.traceAlways("Start position = " + startPosition.toString());
                Trace.traceAlways("Next start position returned by read API = " + initialReadLogInfo.nextStartPosition);
				throw new NecessityException(START_LSN_ERR,EventAgentType.SOURCE,getSubscriptionName());
			}			
            lastProgressCurrentPosition = startPosition;
			firstRead = false;
		}

        // Zero means no commit-less head-of-log read has been seen yet in this call; otherwise it
        // holds the time reported by the first such read.
        int previousTimeValueSeconds = 0;
        int previousTimeValueAccuracy = 0;
        // The end bound is the maximum position, so each read is limited only by the buffer size
        // and by the head of the log.
        RestartPosition endPosition = BookmarkBuilderProvider.getBuilder().getMaximumRestartPosition();
        // Starts at the caller's position so the head-of-log progress comparison has a value even
        // if the first read returns no records.
        RestartPosition nextStartPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(startPosition);
        ((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getCurrentAsByteBuffer(startPosition, startLsnBuf);
        ((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(endPosition, endLsnBuf);

        while (isContinueLogReading()) {
            // Every buffer goes back to offset 0 so the native call writes and reads each struct
            // from its start.
            rewindBuffers();

            long startTime = System.currentTimeMillis();
            long startCpu = threadMXBean.getCurrentThreadCpuTime();
            // action 1: read log records
            long returnValue = DB2NativeAPI.db2ReadLog(getUdbVersion(),
                    1L,
                    startLsnBuf,
                    endLsnBuf,
                    logBuffer,
                    SIZEOF_LOG_BUFFER,
                    logReadingFilter,
                    readLogInfo.buffer,
                    sqlca.sqlcaBuffer);
            Db2ReadLogApiTimeMilliSecond += (System.currentTimeMillis() - startTime);
            long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
            Db2ReadLogCpu_ns += diffCpu;

            NumOfLogReadApiCalls += 1;

            // The SQLCA must be parsed from its buffer before its SQL code can be checked.
            sqlca.initializeFromBuffer();

            // sqlcode 2654: head of the log reached
            if ((returnValue == 0) && (sqlca.getSqlCode() == 2654L || sqlca.getSqlCode() == 0)) {
                //got some logs... iterate through them
                readLogInfo.initializeFromBuffer(getNodeId());
                logBuffer.rewind();
                // Clearing the last commit position means that, after the loop,
                // getLastCommitPosition reflects only commits in this batch.
                myRecordReader.clearLastCommitPosition();

                // Each readNextLogRecord call advances logBuffer's position, so the records are
                // consumed in order.
                for (int i = 0; i < readLogInfo.logRecsWritten; i++)
                    myRecordReader.readNextLogRecord(logBuffer);

				if(sqlca.getSqlCode() == 2654L){
					NumOfReadsToTheHeadOfTheLog+=1;
					//
					// Head of the log has been reached, exit.
					// If we did not get a commit, get a valid COMMIT position from the bookmark builder rather than 
					// set to an Invalid Subscriber position.
					//
                    if (myRecordReader.getLastCommitPosition().isValid()) {
                        lastProgressCommitPosition = myRecordReader.getLastCommitPosition();
                    }
                    else {
                        if (previousTimeValueSeconds == 0) {
                            previousTimeValueSeconds = readLogInfo.currentTimeValueSeconds;
                            previousTimeValueAccuracy = readLogInfo.currentTimeValueAccuracy;
                            nextStartPosition = initializeBuffer();
                            continue;
                        }
                        else {
                            Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
                            lastProgressCommitPosition = bookmarkBuilder.constructCommitPosition(previousTimeValueSeconds, previousTimeValueAccuracy, (short) getNodeId(), nextStartPosition);
                        }
                    }

                    /* If records were returned, progress is the record reader's last position; otherwise use the
                    ** start position or a valid, newer record reader position. */
                    CurrentPosition lastRecordReaderPosition = myRecordReader.getLastPosition();
                    // Example: if no records came back and the position last asked from is before
                    // the API's next start position, progress is reported at the asked position.
                    // Otherwise the record reader's position is used only if it is valid, before
                    // the API's next start position and newer than the current progress.
                    if (readLogInfo.logRecsWritten != 0)
                        lastProgressCurrentPosition = lastRecordReaderPosition;
                    else if (nextStartPosition.isBefore(readLogInfo.nextStartPosition))
                        lastProgressCurrentPosition = BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, nextStartPosition);
                    else if (lastRecordReaderPosition.isValid() && lastRecordReaderPosition.isBefore(BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, readLogInfo.nextStartPosition))
                            && (!lastProgressCurrentPosition.isValid() || lastRecordReaderPosition.isAfter(lastProgressCurrentPosition)))
                        lastProgressCurrentPosition = lastRecordReaderPosition;
                    else if (!lastProgressCurrentPosition.isValid())
                        Trace.traceAlways("Invalid lastProgressCurrentPosition");

                    // The 1000L makes the multiplication long, so large second values do not
                    // overflow int.
                    addProgressIdleEntry(lastProgressCurrentPosition, readLogInfo.currentTimeValueSeconds * 1000L);

					// The caller resumes from the API's next start position, converted to a
					// current position.
					return BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, readLogInfo.nextStartPosition);
				}
				
				//Success. Rewind buffer and loop back.
                previousTimeValueSeconds = 0;
                previousTimeValueAccuracy = 0;
            }
            else {
                // The exception built from the SQLCA is handled by the matching catch below, which
                // stops the reader.
                Trace.traceAlways("Start position = " + nextStartPosition);
                Trace.traceAlways("TEnd position = " + endPosition);
                throw sqlca.getException();
            }

            // Prepares startLsnBuf for the next iteration from the position the API returned.
            nextStartPosition = initializeBuffer();
        }

		} 
		/*
		 * On these exceptions we log the event and stop, without
		 * throwing the exception back.
		 */
        catch (java.sql.SQLException se) {
            Trace.traceAlways(se);
            this.handleLogReadSQLException(se);
        }
        catch (LogIOException lioe) {
            Trace.traceAlways(lioe);
            this.handleCdcException(lioe);
        }
		catch(Db2udbLogReadApiException appe){
			Trace.traceAlways(appe);
            this.handleCdcException(appe);
		} 

        // After an error, returns the record reader's last valid position, or the caller's start
        // position if there is none.
        if (myRecordReader.getLastPosition().isValid()) {
            return myRecordReader.getLastPosition();
        }
		return startPosition;
	}
	
	/**
	 * Logs a log-reader exception event with the exception's localized message, then stops the
	 * reader.
	 */
	private void handleCdcException(CdcException logReadException){
		EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION,
				null,
				logReadException.getLocalizableMessage(),
				subName,
				logReadException,
				getClass());
		stopOnError();
	}
	
	/**
	 * Builds the event message from the SQL error code, the SQL state and the exception message,
	 * then stops the reader the same way as handleCdcException.
	 */
	private void handleLogReadSQLException(SQLException sqlException){
		String sqlState = sqlException.getSQLState();
		int sqlCode = sqlException.getErrorCode();
		LocalizableString cause = new LocalizableString(ResourceKey.MssqlLogReader_SQLException,
				new Object[]{new Integer(sqlCode),
							sqlState,
							sqlException.getMessage()});
		EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION,
				null,
				cause,
				subName,
				sqlException,
				getClass());
		stopOnError();
	}
	
    /**
     * logBuffer is null when the buffers were created without a log buffer, so it is the only
     * buffer checked before rewinding.
     */
    private void rewindBuffers() {
        if (logBuffer != null)
            logBuffer.rewind();
        readLogInfo.rewind();
        sqlca.rewind();
        startLsnBuf.rewind();
        endLsnBuf.rewind();
    }

    /* Called on the first read to query the log info */
	private ReadLogInfoStruct getFirstLogInfoContainingPosition(CurrentPosition startPosition) throws SQLException {
        ((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(HEAD_OF_LOG_LSN, endLsnBuf);

        // Query mode passes a null start buffer and no log buffer. endLsnBuf is overwritten here,
        // which is why readLog rewrites it after the first read.
        ByteBuffer startLsnBufTmp = null;
        rewindBuffers();

        long startTime = System.currentTimeMillis();
        long startCpu = threadMXBean.getCurrentThreadCpuTime();
        // action 3: query only, no log buffer
        long returnValue = DB2NativeAPI.db2ReadLog(getUdbVersion(),
                3L,
                startLsnBufTmp,
                endLsnBuf,
                null,
                0L,
                logReadingFilter,
                initialReadLogInfo.buffer,
                sqlca.sqlcaBuffer);
        Db2ReadLogApiTimeMilliSecond += (System.currentTimeMillis() - startTime);
        long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
        Db2ReadLogCpu_ns+= diffCpu;

        sqlca.initializeFromBuffer();

        // The call fails on a nonzero return or on any SQL code other than 0 or 2654; otherwise
        // initialReadLogInfo is parsed for this node and returned.
        if (returnValue != 0)
            throw sqlca.getException();
        else if (sqlca.getSqlCode() == 2654L || sqlca.getSqlCode() == 0) {
            initialReadLogInfo.initializeFromBuffer(getNodeId());
            return initialReadLogInfo;
        }
        else
            throw sqlca.getException();
    }

    @Override
    protected void stopLogReader() {
		super.stopLogReader();
		// A disconnect failure is only traced. The handle is nulled only after a successful
		// disconnect, so a later stop retries the disconnect.
		try {
			if ( cliConnectionHandles != null ) {
				DB2NativeAPI.disconnect(cliConnectionHandles);
				cliConnectionHandles = null;
			}
		} catch ( java.sql.SQLException se ) {
			Trace.trace("Error disconnecting in log reader:" + se.toString());
		}
	}
	
	public long getUdbVersion(){
		return db2VersionNumber;
	}
	
	public boolean isLogReadingFilterOn(){
		return logReadingFilter!=0;
	}
	
	
	//the log buffer is only allocated when logBufferRequired is set
	private void createBuffersForLogReadingAPI(boolean logBufferRequired) {
        // The buffers are direct and in native byte order because the native API reads and writes
        // them; their length comes from the bookmark builder.
        this.startLsnBuf = ByteBuffer.allocateDirect(((Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder()).getLogBufferLength());
        this.startLsnBuf.order(ByteOrder.nativeOrder());
        this.endLsnBuf = ByteBuffer.allocateDirect(((Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder()).getLogBufferLength());
        this.endLsnBuf.order(ByteOrder.nativeOrder());

	   	if (logBufferRequired) {
			logBuffer = ByteBuffer.allocateDirect(SIZEOF_LOG_BUFFER);
			logBuffer.order(ByteOrder.nativeOrder());
		}
		
		// Both read-log info structs are created for the database version, so their layout matches
		// the version passed to each API call.
		sqlca = new SqlcaStruct();
		readLogInfo = ReadLogInfoStructFactory.createReadLogInfoStruct(this.getUdbVersion());
		initialReadLogInfo = ReadLogInfoStructFactory.createReadLogInfoStruct(this.getUdbVersion());
	}

    @Override
    protected final void initFilter() {
        // Stores the in-scope object ids, the scope rules and a pre-filter over those ids;
        // initializeSpecificLogReader passes all three to the record reader.
        ScrapeController controller = (ScrapeController) getController();

        objectIdsInScope = controller.getObjectIdsInScopeForLogReader(journalId);
        scopeCheckingRules = controller.getScopeRulesForParser();
        preFilter = new LogEntryPreFilterById(objectIdsInScope);
    }

	/**
	 * Disconnects any existing handles before connecting again. If the disconnect throws, the
	 * exception propagates and no new connection is made.
	 */
	public void reconnectLogReadApi() throws SQLException {
		if(cliConnectionHandles!=null){
			DB2NativeAPI.disconnect(cliConnectionHandles);
			cliConnectionHandles = null;
		}
		cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, nodeInfo.getPartitionId());
	}

    /**
     * Builds a 'P' entry from the given position and lastProgressCommitPosition, queues it, and
     * flushes the queue right away.
     */
    @Override
    protected void addProgressIdleEntry(CurrentPosition currentPosition, long timestamp) {
        // 'P': progress entry
        LogEntry progressEntry = new UdbLogEntry(currentPosition, lastProgressCommitPosition, 'P', journalId);
        progressEntry.setTimeInMilliseconds(timestamp);
        putInLogEntryQueue(progressEntry);
        flushLogEntryQueue(true);
    }

	public int getNodeId() { return nodeInfo.getPartitionId(); }
	public long getLogReadingFilterFlag() { return logReadingFilter; }

    //Last entry with a valid commit position, used to check the commit order
    private UdbLogEntry previousLogEntry = null;

    /**
     * Entries with operation 'S' are ignored, and entries that are not UdbLogEntry are only
     * traced. Positions are compared only when both commit positions are valid; an earlier commit
     * is traced, and for a prepare ('e') entry a NecessityException is thrown. Exceptions inside
     * the try are caught and traced at the end.
     */
    @Override
    protected void checkLogOrder(LogEntry currentEntry) {
        try {
            if (currentEntry.getOperation() == 'S')
                return;
            else if (!(currentEntry instanceof UdbLogEntry)) {
                Trace.traceAlways("Warning:  Unexpected log entry:" + currentEntry.toString());
                return;
            }

            UdbLogEntry currentUdbLogEntry = (UdbLogEntry) currentEntry;
            CommitPosition currentCommitPosition = currentUdbLogEntry.getCommitLogPosition();
            CommitPosition previousCommitPosition;

            if (previousLogEntry != null) {
                previousCommitPosition = previousLogEntry.getCommitLogPosition();

                if (currentCommitPosition != null && currentCommitPosition.isValid() && previousCommitPosition != null && previousCommitPosition.isValid()) {
                    boolean isCurrentEqualOrAfterPrevious = BookmarkHandlerProvider.getHandler().compareCommitPositions(currentCommitPosition, previousCommitPosition, true) >= 0;

                    if (!isCurrentEqualOrAfterPrevious) {
                        Trace.traceAlways("Internal error. Current log entry commit position is before the previous log entry commit position. Previous log entry: " + previousLogEntry.toString() + " Current log entry: " + currentUdbLogEntry.toString());

                        // 'e': prepare entry
                        if (currentUdbLogEntry.getOperation() == 'e')
                            throw new NecessityException("Prepare log entry seen out of sequence! This can lead to data loss!");
                    }

                    assert isCurrentEqualOrAfterPrevious;
                }
            }

            // Only entries with a valid commit position become the reference, so entries without
            // one do not disturb the ordering check.
            if (currentCommitPosition != null && currentCommitPosition.isValid())
                previousLogEntry = currentUdbLogEntry;
        }
        catch (Exception e) { Trace.traceAlways(e); }
    }
}
