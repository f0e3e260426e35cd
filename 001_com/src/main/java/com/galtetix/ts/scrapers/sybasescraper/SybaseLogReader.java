/*
 * Reads a Sybase transaction log and turns its records into log entries for the pipeline, either
 * from a live database plus an archive directory or, in replay mode, with no online reader at all.
 * readLog loops over batches: readAndBufferLogRecords pulls records page by page from a combined
 * record source, recordNeeded and updateTransactionHistory decide whether each record becomes a
 * real entry, a placeholder or nothing, and addToBufferWithOptimization holds begin-transaction
 * entries back so empty transactions can be dropped. After each batch a dump identifier is
 * compared with the last one seen; a change discards the buffer and rereads from the last sent
 * position, otherwise the buffer is sent and the bookmark advances. initializeSpecificLogReader
 * must run before readLog, and stopLogReader releases the statement, readers and reserved memory.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.builders.SybaseBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveDirectoryManager;
import com.galtetix.ts.scrapers.sybasescraper.onlinelog.SybaseOnlineLogReader;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

@TsStatisticProvider
public class SybaseLogReader extends LogReader {
	/**
	 * Cleared after the first batch is sent, so a later readLog call that starts at the same
	 * position skips the record already delivered.
	 */
	private boolean shouldIncludeFirst = true;			// whether the record at the start position is sent

	/**
	 * Reflects the property read once in the constructor; it is never changed afterwards.
	 */
	public boolean isReplayLogs() {
		return replayLogs;
	}

	/**
	 * Statistic counters are volatile so threads that read the statistics see recent values.
	 */
	@TsStatistic
	public volatile long NumRecordsRead = 0;
	@TsStatistic
	public volatile long PhysicalBytesRead = 0;
	@TsStatistic
	public volatile long NumBytesProcessed = 0;
	@TsStatistic
	public volatile long NumRecordsSentToParser = 0;
	@TsStatistic
	public volatile long NumBytesSentToParser = 0;

	@TsStatistic
	public volatile long CommitCount = 0;
	@TsStatistic
	public volatile long InsertCount = 0;
	@TsStatistic
	public volatile long DeleteCount = 0;
	@TsStatistic
	public volatile long UpdateCount = 0;

	/**
	 * Wall-clock milliseconds and thread CPU nanoseconds spent fetching the first record of each
	 * page in readAndBufferPage, not the time spent processing it.
	 */
	@TsStatistic
	public volatile long SybaseReadLogApiTimeMilliSecond = 0;
	@TsStatistic
	public volatile long SybaseReadLogCpu_ns = 0;

	private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

	/**
	 * Once a transaction has skipped this many entries, further records that are not needed are
	 * sent as placeholders instead of being skipped.
	 */
	protected final static int MAX_NUMBER_OF_SKIPPED_RECORDS = 1100;
	/**
	 * Memory for buffered entries is reserved from the global MemoryManager, and released back to
	 * it, in steps of this size.
	 */
	private static final int DYNAMIC_MEMORY_INCREMENT = 524288; // 512 KB

	@Override
	@TsStatistic
	public long getPhysicalBytesRead() {
		return PhysicalBytesRead;
	}

	@Override
	public long getBytesProcessed() {
		return NumBytesProcessed;
	}

	@Override
	public long getCommitCount() {
		return CommitCount;
	}

	@Override
	public long getBytesSent() {
		return NumBytesSentToParser;
	}

	@Override
	public long getRecordsRead() {
		return NumRecordsRead;
	}

	@Override
	public long getRecordsSent() {
		return NumRecordsSentToParser;
	}

	@Override
	public long getCommitTimeMillis() {
		// This is the page timestamp of the last record read, which readLog stores in
		// CurrentTimestamp, not the wall-clock time.
		return CurrentTimestamp;
	}

	private final MemoryManager memoryManager = MemoryManager.getMemoryManager();

	private SybaseOnlineLogReader onlineReader;
	private SybaseArchiveDirectoryManager archiveManager;
	private PreparedStatement dumpDetectionStatement;
	/**
	 * Compared after every batch to detect a dump; it stays null in replay mode, where no dump
	 * check is made.
	 */
	private SybaseLogDumpId lastDumpId;
	/**
	 * Entries gathered since the last send; they reach the queue only through
	 * sendBufferedLogRecords and are lost if discardLogEntryBuffer runs first.
	 */
	private final ArrayList<LogEntry> logEntryBuffer = new ArrayList<>();

	/**
	 * Page, record number and page timestamp of the last record read; readLog combines them into
	 * the bookmark returned to the caller.
	 */
	private long lastReadPageNo;
	private int lastReadRecNo;
	private long lastReadPageTimestamp;
	/**
	 * A begin-transaction entry held back until the next data entry, another begin or a send, so
	 * that a begin followed directly by its commit or abort can be dropped.
	 */
	private SybaseLogEntry pendingBeginTxEntry = null;
	/**
	 * Only the first empty transaction seen by this reader is emitted; this flag turns that off
	 * afterwards.
	 */
	private boolean isFirstTransaction =true;
	private SybaseCombinedRecordSource recordSource;
	/**
	 * Skip bookkeeping for the transaction of the record being processed; other transactions are
	 * parked in the map below, keyed by the id built in updateTransactionHistory.
	 */
	private TransactionHistory currentTransactionHistory = new TransactionHistory();
	private final HashMap<Long, TransactionHistory> transactionHistoryMap = new HashMap<>();
	private int pageSize;
	private long numRecordsInBuffer = 0;
	private long numBytesInBuffer = 0;
	@TsStatistic
	private long numBytesAllocated = 0;

	@TsStatistic
	public volatile long DumpTransactionRequiresLogReread = 0;
	@TsStatistic
	public volatile long HeadOfLogReached = 0;

	/**
	 * Set each time the online log's last position is refreshed; readLog and sleepAtHeadOfLog
	 * measure sleepTimeout from it.
	 */
	private long timeLastOnlinePositionUpdated;
	private int dbid;

	private ResourceAdapter sqlStatements;
	protected LogEntryPreFilterById preFilterCache;

	private boolean replayLogs = false;


	public SybaseLogReader(PipelineComponent<Object, LogEntry> component,
						   RecursionPreventionInfo recursionPreventionInfo, String subName) {
		super(component, recursionPreventionInfo, subName, "LOG READER");
		// Replay mode is fixed for the reader's lifetime and decides whether an online reader and
		// dump detection are used at all.
		replayLogs = TsProperties.isReplayingLogs();
	}

	/**
	 * Looks up the page size and database id over the connection, prepares the dump-id query, then
	 * builds the archive manager, the optional online reader and the combined record source that
	 * readLog reads from. SQL, log I/O and environment failures are traced and rethrown as
	 * StopOnErrorException.
	 */
	@Override
	public void initializeSpecificLogReader() throws StopOnErrorException {
		sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements");
		try {
			pageSize = Utility.getPageSize(dbConnection);
			dbid = Utility.getDbid(dbConnection);
			dumpDetectionStatement = Utility.prepareDumpIdStatement(dbConnection, dbid);
			// The version and page size read from the database can be overridden below in replay
			// mode.
			int dbMajorVersion = dbConnection.getMetaData().getDatabaseMajorVersion();
			if(replayLogs){
				// In replay mode the database id is -1 and there is no dump id, so no dump is ever
				// detected.
				dbid = -1;
				lastDumpId = null;
				String replayLogParms = TsProperties.getReplayLogsParms();
				if(null != replayLogParms){
					// The parameters are "majorVersion,pageSize"; for example "15,4096" gives
					// version 15 and page size 4096. With fewer than two fields the values from
					// the database are kept, and a non-numeric field throws NumberFormatException
					// out of this method.
					String parmVal[] = replayLogParms.split(",");
					if(parmVal.length > 1){
						dbMajorVersion = Integer.parseInt(parmVal[0]);
						pageSize = Integer.parseInt(parmVal[1]);
					}
				}
			}else {
				lastDumpId = Utility.getDumpId(dumpDetectionStatement);
			}
			if(replayLogs){
				onlineReader = null;
			}else{
				// The online reader is created only outside replay mode; the combined source below
				// receives null in replay mode.
				onlineReader = new SybaseOnlineLogReader(this, dbConnection, dbid,pageSize, sqlStatements);
			}
			archiveManager = new SybaseArchiveDirectoryManager(this, new File(TsProperties.getArchiveDirectory()), dbid, pageSize, dbMajorVersion);
			recordSource = new SybaseCombinedRecordSource(this, archiveManager, onlineReader, true);
		}catch(SQLException sqe) {
			Trace.traceAlways(sqe);
			Object[] parms = new Object[] {sqe.getErrorCode(), sqe.getSQLState(), sqe.getMessage()};
			LocalizableString ls = new LocalizableString(ResourceKey.SybaseLogReader_SQLExceptionOnInit, parms);
			throw new StopOnErrorException(ls, sqe);
		}catch(LogIOException e) {
			Trace.traceAlways(e);
			throw new StopOnErrorException(e.getLocalizableMessage(), e);
		}catch(EnvironmentUserException e) {
			Trace.traceAlways(e);
			throw new StopOnErrorException(e);
		}
	}

	/**
	 * Reads batches until reading should stop, an error occurs or the head of the log is reached,
	 * and returns the bookmark after the last record read. Each batch is sent only after the dump
	 * check, so records read across a dump are discarded and read again from startPosition.
	 */
	@Override
	public CurrentPosition readLog(CurrentPosition startPosition) {
		CurrentPosition initialStartPosition =  startPosition;
		try {
			// False makes the next batch start by locating startPosition; true continues from the
			// record source's current record.
			boolean continueFromNextRecord = false;
			updateLastOnlinePosition();
			while(isContinueLogReading()) {
				Throwable logReadingError = null;
				boolean maxPositionReached = false;
				try {
					// Any failure is held until after the dump check, because a dump can
					// invalidate what was being read; the reader is rebuilt so the next attempt
					// starts afresh.
					maxPositionReached = readAndBufferLogRecords(continueFromNextRecord, startPosition, shouldIncludeFirst);
				}catch(Throwable e) {
					Trace.traceAlways(e);
					reinitReader();
					logReadingError = e;
				}
				boolean headOfLogDetected = false;
				if(maxPositionReached) {
					// The head is reached only when the last online record was read within
					// sleepTimeout of refreshing the online log's last position; otherwise the
					// position is refreshed and reading continues, since newer records may have
					// arrived.
					headOfLogDetected = Clock.currentTimeMillis() - timeLastOnlinePositionUpdated < sleepTimeout;
					if(!headOfLogDetected) {
						updateLastOnlinePosition();
					}
				}
				// If the dump was detected
				SybaseLogDumpId dumpId = null;
				if(!replayLogs) {
					dumpId = Utility.getDumpId(dumpDetectionStatement);
				}
				// The replay check must come first because dumpId stays null in replay mode.
				if(!replayLogs && !dumpId.equals(lastDumpId)) {
					Trace.traceAlways("found new dump");
					DumpTransactionRequiresLogReread++;
					lastDumpId = dumpId;
					// startPosition is unchanged, so the next batch relocates it with recordAt and
					// rereads everything since the last send.
					continueFromNextRecord = false;
					discardLogEntryBuffer();
					recordSource.updateFirstOnlinePageTimestamp();
					updateLastOnlinePosition();
				}else {
					if(Trace.isOn()) {
						Trace.traceBinary("LogReader - no new dump");
					}
					//If we encountered some exception while reading logs, we need to stop reader.
					if(logReadingError != null) {
						// A read error is reported only when no dump was found; with a dump, the
						// loop retries with the rebuilt reader instead of stopping.
						handleError(logReadingError);
						return startPosition;
					}
					long recordsSent = sendBufferedLogRecords();
					// Update the current position and timestamp
					startPosition = new CurrentPosition(SybaseBookmarkBuilder.constructPosition(
							lastReadPageTimestamp, lastReadRecNo, lastReadPageNo));
					currentPosition = startPosition;
					CurrentTimestamp = lastReadPageTimestamp;
					if(headOfLogDetected) {
						// At the head of the log an idle entry carries the current time;
						// otherwise, when nothing was sent, a progress entry carries the page
						// timestamp so the position still advances downstream.
						addProgressIdleEntry(startPosition, Clock.currentTimeMillis());
					}else if(recordsSent == 0) {
						// If all the records that we just read are skipped, write a progress position entry.
						addProgressPositionEntry(startPosition, lastReadPageTimestamp) ;
					}
					shouldIncludeFirst = false;
					// Check if sleep is necessary
					if(headOfLogDetected) {
						HeadOfLogReached++;
						break;
					}
					// After reaching the last online record, the next batch relocates
					// startPosition and, with shouldIncludeFirst now false, skips that
					// already-processed record before reading newer ones.
					if(maxPositionReached) {
						continueFromNextRecord = false;
					}else {
						continueFromNextRecord = true;
					}
				}

			}
		} catch (LogIOException e) {
			handleError(e);
		} catch (EnvironmentUserException e) {
			handleError(e);
		} catch (SQLException e) {
			handleError(e);
		}
		//We found the differnt position then first entry , so set shouldIncludeFirst false now
		if(shouldIncludeFirst && !initialStartPosition.equals(startPosition) ){
			shouldIncludeFirst = false;
		}
		return startPosition;
	}

	/**
	 * Closes the record source and online reader and builds new ones over the same archive
	 * manager, so the next read does not reuse their state.
	 */
	private void reinitReader() throws SQLException, LogIOException {
		recordSource.close();
		if(replayLogs){
			onlineReader = null;
		}else {
			onlineReader.close();
			onlineReader = new SybaseOnlineLogReader(this, dbConnection, dbid,  pageSize, sqlStatements);
		}
		recordSource = new SybaseCombinedRecordSource(this, archiveManager, onlineReader, true);
	}

	private void updateLastOnlinePosition() throws SQLException, LogIOException {
		// In replay mode there is no online log, so only the timestamp is refreshed.
		if(null != onlineReader)
			onlineReader.updateLastPosition();
		timeLastOnlinePositionUpdated = Clock.currentTimeMillis();
	}

	/**
	 * Polls every 250 ms until sleepTimeout has passed since the last online position refresh; for
	 * example, with a 1000 ms timeout and a refresh 300 ms ago it sleeps about three times.
	 * Interrupts are swallowed, so the full timeout is always waited out.
	 */
	@Override
	protected void sleepAtHeadOfLog() {
		while(Clock.currentTimeMillis() - timeLastOnlinePositionUpdated < sleepTimeout) {
			try {
				Thread.sleep(250);
			}catch(InterruptedException e) {
				// in this case we just loop again
			}
		}
	}

	private void discardLogEntryBuffer() {
		logEntryBuffer.clear();
		numRecordsInBuffer = 0;
		numBytesInBuffer = 0;
		// The pending begin belongs to the discarded records, so keeping it would send a begin
		// without its data.
		pendingBeginTxEntry = null;
	}

	private long sendBufferedLogRecords() {
		// An empty buffer sends nothing, even if a begin entry is pending; that begin stays held
		// for the next batch.
		if(logEntryBuffer.isEmpty())
			return 0;
		// If we have a pendingBeginTx, add it to list
		if(pendingBeginTxEntry != null) {
			numRecordsInBuffer++;
			numBytesInBuffer += pendingBeginTxEntry.getRawImageSize();
			logEntryBuffer.add(pendingBeginTxEntry);
			pendingBeginTxEntry = null;
		}
		putBatchInLogEntryQueue(logEntryBuffer);
		NumRecordsSentToParser += numRecordsInBuffer;
		NumBytesSentToParser += numBytesInBuffer;

		discardLogEntryBuffer();
		// Entries are handed over as one batch and the buffer is reset before the queue decides
		// whether to flush.
		considerFlushingLogEntryQueue();
		return numRecordsInBuffer;
	}

	/**
	 * Reads pages until the last online record, about one second of work, or a refused memory
	 * request. Only the first page uses continueFromNextRecord; later pages always continue.
	 */
	private boolean readAndBufferLogRecords(boolean continueFromNextRecord, CurrentPosition startPosition, boolean sendFirstRec) throws LogIOException, SQLException, LogHoleDetectedException, InvalidPositionException {
		long startBufferingTime = Clock.currentTimeMillis();
		boolean maxPositionReached = false;
		int i = 1;
		while(!maxPositionReached) {
			maxPositionReached = readAndBufferPage(continueFromNextRecord, startPosition, sendFirstRec);
			continueFromNextRecord = true;
			// about every second, send the records back
			if(i%(262144/pageSize) ==0 && Clock.currentTimeMillis() >= startBufferingTime + 1000) {
				break;
			}
			// When buffered bytes outgrow the reservation, another 512 KB is requested; if
			// refused, reading stops early with what is already buffered, and the surplus release
			// below is skipped.
			if(numBytesInBuffer > numBytesAllocated) {
				boolean success = memoryManager.incNumInMemoryGlobalBytes(DYNAMIC_MEMORY_INCREMENT);
				if(!success) { // out of memory!
					return maxPositionReached;
				}
				numBytesAllocated += DYNAMIC_MEMORY_INCREMENT;
			}
			i++;
		}
		// Release extra allocated memory
		if(numBytesInBuffer + DYNAMIC_MEMORY_INCREMENT < numBytesAllocated) {
			memoryManager.decNumInMemoryGlobalBytes(DYNAMIC_MEMORY_INCREMENT);
			numBytesAllocated -= DYNAMIC_MEMORY_INCREMENT;
		}
		return maxPositionReached;
	}

	/**
	 * Processes records from the current position until it handles one whose page timestamp
	 * differs from the previous record's, or the last online record, and returns whether that last
	 * record was reached. Each needed record is converted and buffered; unneeded ones may become
	 * placeholders.
	 */
	private boolean readAndBufferPage(boolean continueFromNextRecord, CurrentPosition startPosition, boolean sendFirstRec) throws LogIOException, SQLException, LogHoleDetectedException, InvalidPositionException {
		boolean maxRecordReached = false;

		SybaseLogRecord logRecord;
		long startTime = System.currentTimeMillis();
		long startCpu = threadMXBean.getCurrentThreadCpuTime();
		if(continueFromNextRecord) {
			logRecord = recordSource.nextRecord();
			if(replayLogs && null == logRecord){
				maxRecordReached = true;
			}else {
				assert logRecord != null: "we should stop before this";
				maxRecordReached = logRecord.isLastOnlineRecord();
			}
		}else {
			try {
				logRecord = recordSource.recordAt(startPosition);
				// Starting on the last online record is rejected because the loop below would then
				// have nothing newer to read.
				if (logRecord.isLastOnlineRecord()) {
					throw new AssertionError("we cannot start at max record");
				} else {
					// The record at the start position was already sent, so it is recorded as the
					// last read position and discarded, and processing begins with the next one.
					if(!sendFirstRec) {
						lastReadPageNo = logRecord.getPageNo();
						lastReadPageTimestamp = logRecord.getPageTimestamp();
						lastReadRecNo = logRecord.getRecordNo();
						logRecord.discard();
						logRecord = recordSource.nextRecord();
						if (replayLogs && null == logRecord) {
							maxRecordReached = true;
						} else {
							assert logRecord != null : "we should stop before this";
							maxRecordReached = logRecord.isLastOnlineRecord();
						}
					}
				}
			}catch(PositionNotFoundException e) {
				// A bookmark the record source cannot locate is reported as an invalid position.
				throw new InvalidPositionException(e);
			}
		}
		NumBytesProcessed += pageSize;
		NumRecordsRead++;

		SybaseReadLogApiTimeMilliSecond += System.currentTimeMillis() - startTime;
		long diffCpu = threadMXBean.getCurrentThreadCpuTime()-startCpu;
		SybaseReadLogCpu_ns += diffCpu;

		// Outside replay mode the loop ends only through the break below; in replay mode a null
		// record from the source means the archived logs are exhausted.
		while (!replayLogs || null != logRecord) {
			if (Trace.isOn()) {
				Trace.traceAlways("LogRecord [" + logRecord.toString() + "]");
			}
			int opcode = logRecord.getOpCode();
			long objectId = logRecord.getObjectId();
			updateStats(opcode);
			CurrentPosition position = new CurrentPosition(logRecord.getPosition());
			// If the record is needed, it must be converted to a logentry.
			boolean recordNeeded = recordNeeded(opcode, objectId, position);

			// Called for every record, needed or not, so the per-transaction skip counts and
			// revert flags stay in step with the log.
			boolean doNotSkip = updateTransactionHistory(logRecord, opcode, recordNeeded);

			if(recordNeeded) {
				SybaseLogEntry logEntry = logRecord.convertToLogEntry(objectId, position);
				// Entries whose operation is 0 are not buffered, but a begin entry is still
				// checked for DDL afterwards.
				if(logEntry.getOperation()!=0) {
					addToBufferWithOptimization(logEntry);
				}
				if(logEntry.getOperation() == 'B'){
					// Runs after the begin was made pending, so the DDL entry added there first
					// pushes that begin into the buffer ahead of itself.
					addDDLEntryIfNecessary(logEntry);
				}
			}else {
				if (doNotSkip) {
					// The record is not needed but must not be skipped, so a placeholder is sent
					SybaseLogEntry placeHolderLogEntry = logRecord.convertToPlaceHolderLogEntry();
					addToBufferWithOptimization(placeHolderLogEntry);
				}
			}
			NumRecordsRead ++;
			lastReadPageNo = logRecord.getPageNo();
			long pageTimestamp = logRecord.getPageTimestamp();
			boolean nextPageDetected = lastReadPageTimestamp != pageTimestamp;
			lastReadPageTimestamp = pageTimestamp;
			lastReadRecNo = logRecord.getRecordNo();
			logRecord.discard();
			// Checked after the position fields are updated, so the bookmark always points at the
			// record just processed.
			if(maxRecordReached || nextPageDetected) {
				break;
			}
			logRecord = recordSource.nextRecord();
			if(replayLogs && null == logRecord){
				maxRecordReached = true;
			}else {
				assert logRecord != null : "we should stop before this";
				maxRecordReached = logRecord.isLastOnlineRecord();
			}
		}
		return maxRecordReached;
	}


	/**
	 * Counts every record read, before any scope filtering, so these totals include tables that
	 * are not replicated.
	 */
	private void updateStats(int opcode) {
		switch(opcode) {
			case 4:
			case 6:
			case 63:
			case 64:
				// insert
				InsertCount++;
				break;
			case 5:
			case 66:
				// delete
				DeleteCount++;
				break;
			case 65:
			// update
				UpdateCount++;
				break;
			default:
				break;
		}
	}

	/**
	 * Detects ALTER TABLE and DROP TABLE on in-scope tables from the text of a begin entry with
	 * uid 1. The text is split at everything up to "ID=" or at whitespace, so "$DROP TABLE ID=1234
	 * x" yields "", "1234", "x" and the table id is 1234. Without "ID=", "$ALTER TABLE foo" splits
	 * to "$ALTER", "TABLE", "foo", and "TABLE" fails to parse, so nothing is added.
	 */
	private void addDDLEntryIfNecessary(SybaseLogEntry beginLogEntry) {
		// Check if this is a DDL or dynamic SQL
		if(beginLogEntry.uid == 1 && beginLogEntry.getRawDataImage().capacity() > 20)	{
			String ddlString = Utility.getNativeString(beginLogEntry.getRawDataImage());
			String temp[] = ddlString.split(".*ID=|\\s");
			if(temp.length > 1 && (ddlString.startsWith("$ALTER TABLE") ||
					ddlString.startsWith("$DROP TABLE"))) {
				// Lookup Table
				long affectedObject = -1;
				try {
					affectedObject = Integer.parseInt(temp[1]);
				}catch(NumberFormatException e) {
					// not a table id, nothing to do
					return;
				}
				if (preFilterCache.isLikelyInScope(affectedObject, ObjectIdType.TABLEID) != null) {
					// Convert into an entry
					SybaseLogEntry ddlEntry = new SybaseLogEntry();
					// The DDL entry shares the begin's position and transaction id; 'L' marks an
					// alter, 'Q' a drop.
					ddlEntry.setCurrentLogPosition(beginLogEntry.getCurrentLogPosition());
					ddlEntry.setObjectId(affectedObject);
					ddlEntry.setTransactionId(beginLogEntry.getTransactionId());
					// check for drop table or not
					if(ddlString.startsWith("$ALTER TABLE")) {
						ddlEntry.setOperation('L');
					}else {
						ddlEntry.setOperation('Q');
					}
					addToBufferWithOptimization(ddlEntry);
				}
			}
		}
	}
	/**
	 * Returns true if the log entry must not be skipped even when the record is not needed
	 */
	private boolean updateTransactionHistory(SybaseLogRecord logRecord, int opcode, boolean recordNeeded) {
		// The transaction id packs the page and record number of the transaction's begin record:
		// page 3, record 5 gives 3 << 16 | 5 = 196613.
		long beginTxPageNo = logRecord.getBeginTxPageNo();
		int beginTxRecNo = logRecord.getBeginTxRecNo();
		long transactionId = beginTxPageNo << 16;
		transactionId |= beginTxRecNo;

		boolean doNotSkip;
		switch(opcode) {
			case 0:
				// Handle a special case where by the SQL Server can write a begin transaction log entry without first writing an end transaction
				// This cannot be detected by checking the log record status codes, hence recording current transaction's information
				if(currentTransactionHistory.isInUse()) {
					if(!currentTransactionHistory.isSaved) {
						transactionHistoryMap.put(currentTransactionHistory.transactionId, currentTransactionHistory);
						currentTransactionHistory.isSaved = true;
					}
					currentTransactionHistory = new TransactionHistory();
				}
				currentTransactionHistory.transactionId = transactionId;
				doNotSkip = true;
				break;
			// Records flagged with status bit 0x100 are skipped, the others are checked against the transaction history
			case 4:
			case 5:
			case 6:
			case 9:
			case 13:
			case 21:
			case 32:
			case 36:
			case 49:
			case 63:
			case 64:
			case 65:
			case 66:
			case 71:
			case 72:
				// Records whose status has bit 0x100 set are skipped regardless of scope.
				if((logRecord.getOdcstat() & 0x100) > 0) {
					doNotSkip = false;
					break;
				}
				if(recordNeeded) {
					// the process of newly buffering the record is only required if this was the current transaction
					if(currentTransactionHistory.transactionId == transactionId) {
						currentTransactionHistory.update(false);
					}
					doNotSkip = true;
				}else {
					// An unneeded record is still sent as a placeholder right after a revert,
					// after MAX_NUMBER_OF_SKIPPED_RECORDS skips, or when the transaction's begin
					// was never seen; update is told whether the record is being skipped.
					findCurrentTransactionHistory(transactionId);
					// if this is the revert log operation's insert, then it must always be sent out
					// additionally, we don't neeed to remove it from the tx-history until we see the next non-revert didn't come through
					doNotSkip = currentTransactionHistory.lastEntryWasRevert ||
							currentTransactionHistory.numberOfSkippedRevertableEntries >= MAX_NUMBER_OF_SKIPPED_RECORDS ||
							currentTransactionHistory.beginTransactionMissing;
					currentTransactionHistory.update(!doNotSkip);
				}
				break;
			// Opcodes 17 and 18 are never sent, needed or not.
			case 17:
			case 18:
				doNotSkip = false;
				break;
			case 26:
				// Marks the transaction so its next unneeded record is sent as a placeholder
				// rather than skipped.
				findCurrentTransactionHistory(transactionId);
				currentTransactionHistory.lastEntryWasRevert = true;
				doNotSkip = true;
				break;
			case 30:
				// The transaction's history is dropped here, from the map if it was saved there
				// and by resetting the current history when it is the current transaction.
				if(transactionId == currentTransactionHistory.transactionId) {
					if(currentTransactionHistory.isSaved)
						transactionHistoryMap.remove(transactionId);
					currentTransactionHistory.reset();
				}else {
					transactionHistoryMap.remove(new Long(transactionId));
				}
				doNotSkip = true;
				break;
			case 46:
				doNotSkip = true;
				break;
			default:
				if((logRecord.getOdcstat() & 0x100) > 0) {
					doNotSkip = false;
					break;
				}
				// If the pageno and recordno match, there is no special rule how we handle this record
				if (beginTxPageNo == logRecord.getPageNo() && beginTxRecNo == logRecord.getRecordNo()) {
					doNotSkip = false;
					break;
				}
				findCurrentTransactionHistory(transactionId);
				if(currentTransactionHistory.lastEntryWasRevert) {
					doNotSkip = true;
					currentTransactionHistory.update(false);
					break;
				}else {
					// Same rule as the unneeded branch above, except that the revert case clears
					// the revert state through update(false).
					doNotSkip = currentTransactionHistory.numberOfSkippedRevertableEntries >= MAX_NUMBER_OF_SKIPPED_RECORDS || currentTransactionHistory.beginTransactionMissing;
					currentTransactionHistory.update(true);
				}
				break;
		}
		return doNotSkip;
	}

	/**
	 * Makes currentTransactionHistory the history for transactionId, first parking the old one in
	 * the map if it is in use and unsaved. An id with no stored history gets a new one flagged
	 * beginTransactionMissing, so all its unneeded records become placeholders; it is not put into
	 * the map until it is replaced.
	 */
	private void findCurrentTransactionHistory(long transactionId) {
		if(transactionId != currentTransactionHistory.transactionId) {
			Long txid = transactionId;
			if(currentTransactionHistory.isInUse() && !currentTransactionHistory.isSaved) {
				transactionHistoryMap.put(currentTransactionHistory.transactionId, currentTransactionHistory);
				currentTransactionHistory.isSaved = true;
			}
			currentTransactionHistory = transactionHistoryMap.get(txid);
			if(currentTransactionHistory == null) {
				currentTransactionHistory = new TransactionHistory();
				currentTransactionHistory.transactionId = transactionId;
				currentTransactionHistory.beginTransactionMissing = true;
			}
		}
	}

	/**
	 * Only the listed opcodes can be needed, and only for object id -1 or a table the prefilter
	 * reports as likely in scope; every other opcode is never converted to an entry.
	 */
	private boolean recordNeeded(int opcode, long objectId,
			CurrentPosition position) {
		switch(opcode) {
			case 0:
			case 4:
			case 5:
			case 6:
			case 11:
			case 26:
			case 30:
			case 46:
			case 49:
			case 58:
			case 63:
			case 64:
			case 65:
			case 66:
				// in those cases we always check against the prefilter.
				// We are checking against prefilter for all entries assuming the all the entries worth processing are the
				// entries for which filters are checked
				if (objectId == -1 || preFilterCache.isLikelyInScope(objectId, ObjectIdType.TABLEID) != null)
					return true;
				break;
			default:
				return false;
		}
		return false;
	}

	/**
	 * A begin is held as pending and a second begin pushes the first into the buffer. Any other
	 * entry except a commit 'C' or abort 'A' flushes the pending begin and is added after it. A
	 * commit or abort whose transaction matches the pending begin closes an empty transaction:
	 * only the first one is kept, later ones drop both entries. CommitCount counts every commit,
	 * including dropped ones.
	 */
	private void addToBufferWithOptimization(SybaseLogEntry logEntry) {
		if(Trace.isOn()) {
			Trace.traceAlways("Sybase log ["+logEntry.toString()+"]");
		}
		// The operation is begin transaction
		if(logEntry.getOperation() == 'B') {
			if(pendingBeginTxEntry != null) {
				// The previous begin transaction is added to the buffer before it is replaced
				numRecordsInBuffer++;
				numBytesInBuffer+= pendingBeginTxEntry.getRawImageSize();
				logEntryBuffer.add(pendingBeginTxEntry);
			}
			pendingBeginTxEntry = logEntry;
		}else {
			// Any operation other than begin transaction
			boolean isOpCommit = logEntry.getOperation() == 'C';
			if(isOpCommit) {
				CommitCount++;
			}
			if (!isOpCommit && logEntry.getOperation() != 'A') {
				if(pendingBeginTxEntry != null) {
					numRecordsInBuffer++;
					numBytesInBuffer+= pendingBeginTxEntry.getRawImageSize();
					logEntryBuffer.add(pendingBeginTxEntry);
					pendingBeginTxEntry = null;
				}
				numRecordsInBuffer++;
				numBytesInBuffer+= logEntry.getRawImageSize();
				logEntryBuffer.add(logEntry);
			}else {
				// this is a commit or abort
				// if the begin transaction is available, but not matching the transaction, then both entries get sent
				// if the begin transaction is available and matching, the transaction is empty
				if(pendingBeginTxEntry!=null) {
					if(pendingBeginTxEntry.getTransactionId().equals(logEntry.getTransactionId())) {
						// We will only emit the first empty transaction; all other empty transactions will be ignored.
						if(isFirstTransaction){
							numRecordsInBuffer++;
							numBytesInBuffer+= logEntry.size();
							logEntryBuffer.add(pendingBeginTxEntry);
							// The pending entry is flushed
							pendingBeginTxEntry = null;

							logEntryBuffer.add(logEntry);
							isFirstTransaction = false;
						}else {
							pendingBeginTxEntry = null;
						}
					}else {
						numRecordsInBuffer++;
						numBytesInBuffer+= logEntry.getRawImageSize();
						logEntryBuffer.add(pendingBeginTxEntry);
						pendingBeginTxEntry = null;
						logEntryBuffer.add(logEntry);
					}
				}else {
					// the last entry was flushed
					numRecordsInBuffer++;
					numBytesInBuffer+= logEntry.getRawImageSize();
					logEntryBuffer.add(logEntry);
				}
			}
		}
	}

	/**
	 * Frees the readers, archive manager and dump statement, and returns all reserved memory to
	 * the MemoryManager; it runs after the base class has stopped reading.
	 */
	private void close() {
		recordSource.close();
		if(null != onlineReader) {
			onlineReader.close();
		}
		archiveManager.close();
		DbUtils.closeStatement(dumpDetectionStatement);
		memoryManager.decNumInMemoryGlobalBytes(numBytesAllocated);
	}

	/**
	 * CdcException failures are logged with their localized message; after stopOnError, the buffer
	 * is discarded so partly read records are never sent.
	 */
	private void handleError(Throwable exception) {
		Trace.traceAlways(exception);
		if (exception instanceof CdcException)
			EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, new Object[] { },
					((CdcException)exception).getLocalizableMessage(), subName, exception, getClass());
		else
			EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, new Object[] { }, subName, exception, getClass());

		stopOnError();
		discardLogEntryBuffer();
	}



	@Override
	public void stopLogReader() {
		super.stopLogReader();
		close();
	}


	/**
	 * No order check is made on Sybase entries.
	 */
	@Override
	protected void checkLogOrder (LogEntry currentEnry) {
	}


	@Override
	final protected void initFilter() {
		// recordNeeded and DDL detection both consult this cache of object ids in scope for this
		// journal.
		preFilterCache = new LogEntryPreFilterById(((ScrapeController)getController()).getObjectIdsInScopeForLogReader(journalId));
	}

}
