package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.CdcCheckedAsUncheckedException;
import com.galtetix.ts.assertion.IllegalSectorGroupStateException;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.LogEntryWriter;
import com.galtetix.ts.scrapers.LogEntryWriterFactory;
import com.galtetix.ts.scrapers.OutputQueueFlushTask;
import com.galtetix.ts.scrapers.ProgressMessageTask;
import com.galtetix.ts.scrapers.TimedTaskTimer;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.exception.LogFileNotFoundException;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogUnitBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LiveLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStreamProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStreamProviderFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitReadThroughCache;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link MssqlLogReaderInterface} for {@link MssqlLogReader} which reads the transaction log
 * log unit by log unit through log input streams, using {@link CurrentPosition} bookmarks to address log records.
 */
class MssqlLogReaderDynamicImpl implements MssqlConstants, MssqlLogReaderInterface {

	/**
	 * Interval after which the output queue is flushed.
	 */
	private static final long FLUSH_OUPUT_QUEUE_TIMEOUT = TimeUnit.SECONDS.toMillis(1);

	/**
	 * @see LogEntryWriterFactory#createLogEntryWriter(MssqlLogReader)
	 */
	private final LogEntryWriter logEntryWriter;

	/**
	 * @see OutputQueueFlushTask
	 */
	private final TimedTaskTimer flushOuputQueueTimer;

	/**
	 * @see ProgressMessageTask
	 */
	private TimedTaskTimer progressMessageTimer;

	/**
	 * The current reading mode.
	 */
	private final LogReadingMode logReadingMode;

	/**
	 * Reading behaviour specific to the {@link #logReadingMode}.
	 */
	private final MssqlLogReaderProvidable logReaderBusiness;

	private Mssql2005RecordReader recordReader;

	private Mssql2008RecordStructureAnalyzer analyzer;

	private Connection customerDatabaseConnection;

	private LogInputStream logInputStream;

	private boolean isStartupCheckDone;

	private final MssqlLogReader mssqlLogReader;

	/**
	 * Saves the Inclusiveness attribute so that the next time we read the log,
	 * we know if we have to start from this position or start
	 * from the next position.
	 */
	private CurrentPositionInclusiveness currentPositionInclusiveness = CurrentPositionInclusiveness.INCLUSIVE;

	private LogInputStreamProvidable logInputStreamProviderBusiness;

	private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

	/**
	 * Reads and caches Log Unit Info.
	 */
	private LogUnitReadThroughCache readThroughCache;
	/**
	 * This field says how many times we re-tried to read an online log unit with no changes detected
	 * while the next log unit was already present in the cache.
	 */
	private long nrRetryWithNoChangesInOnlineLogUnit;
	/**
	 * After this amount of {@link #nrRetryWithNoChangesInOnlineLogUnit} we transition
	 * to the next log unit.
	 */
	private static final long MAX_RETRY_WITH_NO_CHANGES_DETECTED_IN_ONLINE_LOG_UNIT = 2;

	/**
	 * Constructs this {@link MssqlLogReaderDynamicImpl} instance linked to the {@link MssqlLogReader} instance
	 * passed in parameter.
	 * 
	 * @param mssqlLogReader
	 *            the {@link MssqlLogReader} to which to associate this {@link MssqlLogReaderDynamicImpl} instance
	 */
	MssqlLogReaderDynamicImpl(MssqlLogReader mssqlLogReader) {
		this.mssqlLogReader = mssqlLogReader;
		this.logReadingMode = new LogReadingModeFactory().getLogReadingMode();
		this.logEntryWriter = new LogEntryWriterFactory().createLogEntryWriter(this.mssqlLogReader);
		// The flush timer exists from construction on, but progressMessageTimer is only created in
		// initializeSpecificLogReader.
		this.flushOuputQueueTimer = new TimedTaskTimer(FLUSH_OUPUT_QUEUE_TIMEOUT, new OutputQueueFlushTask(logEntryWriter));
		this.logReaderBusiness = new LogReaderProviderFactory().createLogReader(this, logReadingMode);
		// The sleep time at head of log depends on the reading mode chosen above.
		this.mssqlLogReader.sleepTimeout = logReaderBusiness.getHeadOfLogSleepTimeout();
	}

	/**
	 * Gets the number of physical bytes read by the log input stream provider.
	 * 
	 * @return the physical bytes read, or 0 if the reader is not initialized yet
	 */
	@Override
	public long getPhysicalBytesRead() {
		// Stays 0 until initializeSpecificLogReader has created the provider.
		long result = 0;
		if (logInputStreamProviderBusiness != null) {
			result = logInputStreamProviderBusiness.getPhysicalBytesRead();
		}
		return result;
	}

	/**
	 * Perform specific initialization steps for this flavor of {@link MssqlLogReaderInterface}.
	 * @throws StopOnErrorException The environment is such that we cannot initialize everything required
	 * @throws EnvironmentUserException
	 */
	@Override
	public void initializeSpecificLogReader() throws StopOnErrorException, EnvironmentUserException {
		try {
			// The connection is fetched first because the stream provider and the read-through
			// cache are built on it.
			this.customerDatabaseConnection = this.mssqlLogReader.getConnection();
			this.analyzer = new Mssql2008RecordStructureAnalyzer();
			this.recordReader = new Mssql2012RecordReader(this.mssqlLogReader, this, analyzer);
			this.logInputStreamProviderBusiness = new LogInputStreamProviderFactory().createLogInputStreamProvider(
					logReadingMode,
					customerDatabaseConnection);
			// The stream provider must already exist here. The online stream is looked up through
			// it, and the cache receives null when that stream is not an
			// OnlineFileInfoSetContainer.
			OnlineFileInfoSetContainer onlineFileInfoSetContainer = getOnlineFileInfoSetContainer();
			this.readThroughCache = new LogUnitReadThroughCache(
					customerDatabaseConnection,
					mssqlLogReader.getLogReadingMode(),
					new SourceEventNotification(mssqlLogReader.getSubscriptionName()),
					onlineFileInfoSetContainer,
					mssqlLogReader.isCustomerDatabaseLocal());
			// This must run before readLog. readLog, writeLogEntry and handleHeadOfLog use the
			// cache, the record reader and this timer without null checks.
			this.progressMessageTimer = new TimedTaskTimer(TsProperties.getRepPosTimeout(), new ProgressMessageTask(mssqlLogReader));
		} catch (EnvironmentUserException e) {
			throw new StopOnErrorException(e);
		}
	}

	/**
	 * Lookup the online log stream for a {@link OnlineFileInfoSetContainer} implementation.<BR>
	 * If the online stream does not implement this interface, {@code null} is returned.
	 * 
	 * @return the implementation of {@link OnlineFileInfoSetContainer}, or {@code null} otherwise
	 */
	private OnlineFileInfoSetContainer getOnlineFileInfoSetContainer() {
		LogInputStream onlineLogInputStream = logInputStreamProviderBusiness.getLogInputStream(LogUnitOrigin.ONLINE);
		OnlineFileInfoSetContainer onlineFileInfoSetContainer;
		if (onlineLogInputStream instanceof OnlineFileInfoSetContainer){
			onlineFileInfoSetContainer = (OnlineFileInfoSetContainer) onlineLogInputStream;
		} else {
			onlineFileInfoSetContainer = null;
		}
		return onlineFileInfoSetContainer;
	}

	/**
	 * Do the actual reading of the log.
	 * 
	 * @param startPosition
	 *            the position to start reading from
	 * @return position to start reading from on the next call to this method. In most cases this will be
	 *         simply the position of the last Log Record read.
	 */
	@Override
	public CurrentPosition readLog(CurrentPosition startPosition) {
		// The inclusiveness saved by the previous call decides whether the record at startPosition
		// is read again.
		CurrentPositionInfo currentReadPosition = new CurrentPositionInfo(startPosition, this.currentPositionInclusiveness);
		LogUnitOrigin status;
		LogUnitInfo logUnitInfo = null;
		// UNKNOWN is neither archive nor online, so the finally close and the exception handlers
		// do nothing stream-specific before a log unit is found.
		status = LogUnitOrigin.UNKNOWN;
		// This is created outside the try so the NecessityException handler can add its state to
		// the rethrown exception.
		final LogUnitBlock logUnitBlock = new LogUnitBlock();
		try {
			if (!isStartupCheckDone) {
				checkStartupLogReader(startPosition);
				// The flag is set only after the check succeeds, so a failing check is repeated on
				// the next call.
				isStartupCheckDone = true;
			}
			while (mssqlLogReader.isContinuousLogReading()) {
				try {
					long startTime = System.currentTimeMillis();
					long startCpu = threadMXBean.getCurrentThreadCpuTime();
					logUnitInfo = readThroughCache.findLogUnitInfoFor(currentReadPosition.getCurrentPosition());
					if (logUnitInfo == null){
						// no log unit found for the current position
						logReaderBusiness.handleLogUnitInfoNotFound(currentReadPosition);
						return handleHeadOfLog(currentReadPosition);
					}
					status = logUnitInfo.getStatus();
					// This reassigns the field on every pass. stopLogReader closes whichever
					// stream was assigned last.
					logInputStream = logInputStreamProviderBusiness.getLogInputStream(status);
					// The online cache is cleared before positioning, so data cached on an earlier
					// pass is not reused.
					clearCacheForOnlineLogUnit(logUnitInfo);
					final String logFileName = logUnitInfo.getFileName();
					if (status.isArchive()) {
						// Get the logInputStream ready so it can read the desired file.
						openFile(logInputStream, logFileName);
					}
					// A file change is detected only after positioning succeeds, so a failed
					// position logs no start event.
					logUnitBlock.position(logInputStream, logUnitInfo, currentReadPosition);
					// Are we reading from a different file than last time?
					if (!logFileName.equals(this.mssqlLogReader.CurrentPhysicalFile)) {
						transitionToNewFile(logUnitInfo, currentReadPosition);
					}
					if (Trace.isOn()) {
						traceIfTraceEnable(logUnitInfo);
					}
					// Number of log records read from this log unit
					long entriesProcessed = 0L;
					for (final SectorGroupRegion blockRegion : logUnitBlock) {
						// All records of one sector group share this sector number. A bookmark is
						// (virtual log file number, relative sector, slot).
						final long relativeSectorNumber = logUnitBlock.getCurrentLogUnitRelativeSectorNumber();
						for (final MssqlLogRecordRegion logRecordRegion : blockRegion) {
							final int recordSlotId = logRecordRegion.getLogRecordSlotId();
							final CurrentPosition tmpCurrentReadPosition = MssqlBookmarkBuilder.constructCurrentPosition(
									logUnitInfo.getVirtualLogFileNo(), relativeSectorNumber, recordSlotId);
							if (Trace.isOn())
								traceLogRecord(logRecordRegion, tmpCurrentReadPosition);

							// Update the log reader statistics
							updateLogReaderStats(logRecordRegion, tmpCurrentReadPosition);

							// Process this record
							MssqlLogEntry logEntry = constructLogEntry(tmpCurrentReadPosition, logRecordRegion);
							// Records yielding a null entry still count as processed and still
							// advance the position. This also resets the empty-online-read
							// counter.
							entriesProcessed++;
							nrRetryWithNoChangesInOnlineLogUnit = 0;
							if (logEntry != null) {
								writeLogEntry(logEntry);
							}
							// EXCLUSIVE so that a resume from here starts after this record
							// instead of emitting it again.
							currentReadPosition = new CurrentPositionInfo(tmpCurrentReadPosition, CurrentPositionInclusiveness.EXCLUSIVE);
						}
						// Time to report progress to target ?
						checkProgressMessageTimer();
						// The stop request is checked once per sector group, not per record. The
						// saved inclusiveness makes the next call continue after the last record
						// read.
						if(!mssqlLogReader.isContinuousLogReading()) {
							this.currentPositionInclusiveness = currentReadPosition.getPositionInclusiveness();
							return handleStopLogReading(currentReadPosition.getCurrentPosition());
						}
						if (flushOuputQueueTimer.isTaskTimeout()) {
							flushOuputQueueTimer.execute();
						}
					}
					// Transition to the next Log Unit
					if (isTransitionToNextLogUnit(logUnitInfo)) {
						// The last position of a unit is the address that finds the following unit
						// (see isNextLogUnitPresentInCache), so it is looked up inclusively.
						currentReadPosition = new CurrentPositionInfo(logUnitInfo.getLastPosition(),
								CurrentPositionInclusiveness.INCLUSIVE);
						// Log the end of an archive file if reached
						handleEndOfLogUnit(logUnitInfo, currentReadPosition);
						nrRetryWithNoChangesInOnlineLogUnit = 0;
					}
					// An online unit with no records ends this call at head of log. An archive
					// unit with no records just loops on to the next unit.
					if (status.isOnline() && entriesProcessed == 0) {
						// we were not able to read anything in this ONLINE Log Unit
						if(isNextLogUnitPresentInCache(logUnitInfo)) {
							// we're trying to collect evidence with each iteration
							nrRetryWithNoChangesInOnlineLogUnit++;
						}
						// Example: the next unit is cached and two calls in a row read nothing,
						// raising the counter to 1, then 2. On the third call
						// isTransitionToNextLogUnit moves to the unit's last position.
						return handleHeadOfLog(currentReadPosition, logUnitInfo);
					}
					// Timing is accumulated only for passes that run to the end. Passes that
					// return early are not counted.
					mssqlLogReader.MssqlReadLogApiTimeMilliSecond += System.currentTimeMillis() - startTime;
					// ThreadMXBean returns -1 when thread CPU time measurement is disabled, and
					// that value enters the difference.
					long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
					mssqlLogReader.MssqlReadLogCpu_ns += diffCpu;
				} finally {
					// This runs on every return and exception as well: archive streams are closed
					// and online caches cleared.
					close(logInputStream, status);
				}
			}
		} catch (final CdcCheckedAsUncheckedException e) {
			// EOF on an online unit becomes a head-of-log return. Other causes are rethrown.
			return handle(currentReadPosition, status, logUnitInfo, e);
		} catch (final IllegalSectorGroupStateException e) {
			// we expect to handle this exceptional scenario only when there is no advancement in the online log
			return handle(currentReadPosition, status, logUnitInfo, e);
		} catch (NecessityException e){
			// The exception is rewrapped so the failure carries the log unit block's state.
			throw new NecessityException(logUnitBlock.toString(), e);
		} catch (LogIOException e){
			// A progress message, preceded by a queue flush, is sent before the normal stop.
			addProgressMessage();
			mssqlLogReader.handleLogReadExceptionStopNormal(e);
		} catch (final SQLException e) {
			mssqlLogReader.handleLogReadException(e);
		} catch (final LogFileNotFoundException e) {
			mssqlLogReader.handleLogReadException(e);
		} catch (final StopOnErrorException e) {
			mssqlLogReader.handleLogReadException(e);
		} catch (final EnvironmentUserException e) {
			mssqlLogReader.handleLogReadException(e);
		}
		// Reached only after a handled exception. It returns the last record position successfully
		// read, with its inclusiveness.
		currentPositionInclusiveness = currentReadPosition.getPositionInclusiveness();
		return currentReadPosition.getCurrentPosition();
	}

	/** Closes the current log input stream. */
	@Override
	public void stopLogReader() {
		try {
			close(logInputStream);
		} catch (LogIOException e) {
			// A failure to close is only traced, so stopping never fails.
			Trace.traceAlways(e);
		}
	}

	/**
	 * Clears the cache of the live log input stream when the log unit is online.
	 * 
	 * @param logUnitInfo
	 *            {@link LogUnitInfo}
	 * @see LiveLogInputStream#cleanupCache()
	 */
	void clearCacheForOnlineLogUnit(LogUnitInfo logUnitInfo) {
		// On the first pass this is the stream just assigned in readLog.
		if (logInputStream == null) {
			return;
		}
		if (logUnitInfo == null) {
			return;
		}
		// The cast assumes the stream for online units is a LiveLogInputStream. Any other type
		// throws ClassCastException.
		if (logUnitInfo.getStatus().isOnline()) {
			((LiveLogInputStream) logInputStream).cleanupCache();
		}
	}

	public void writeLogEntry(LogEntry logEntry) {
		this.logEntryWriter.write(logEntry);
		// Every written entry advances the progress timer.
		this.progressMessageTimer.advanceTimer();
		// Reset the initial read position of the record reader
		this.recordReader.setToNullReadCurrentPosition();
	}

	private CurrentPosition handle(final CurrentPositionInfo currentReadPosition, final LogUnitOrigin status,
			final LogUnitInfo logUnitInfo, final CdcCheckedAsUncheckedException e) {
		traceIfOnlineLogUnit(status, e);
		final Throwable cause = e.getCause();
		// An exception without a cause fails here with NullPointerException instead of being
		// classified.
		Objects.requireNonNull(cause);
		// After the LogIOException is reported, the original exception is still rethrown below.
		if (cause instanceof LogIOException) {
			// I/O failure while reading the log
			mssqlLogReader.handleLogReadException((LogIOException) cause);
		} else if (status.isOnline() && cause instanceof EOFException) {
			// we just missed the head of log
			return handleHeadOfLog(currentReadPosition, logUnitInfo);
		}
		// This is also reached for an EOF on an archive unit and for any other cause.
		throw e;
	}

	private CurrentPosition handle(CurrentPositionInfo currentReadPosition, LogUnitOrigin status, LogUnitInfo logUnitInfo,
			IllegalSectorGroupStateException e) {
		traceIfOnlineLogUnit(status, e);
		// On an online unit this is treated as an attempt to read past the head of log. On an
		// archive unit it is rethrown.
		if (status.isOnline()) {
			return handleHeadOfLog(currentReadPosition, logUnitInfo);
		}
		throw e;
	}

	/**
	 * Traces the exception when reading an online log unit and tracing is on.
	 * 
	 * @param status
	 *            the current {@link LogUnitOrigin}
	 * @param e
	 *            the exception
	 * @see #handle(CurrentPositionInfo, LogUnitOrigin, LogUnitInfo, CdcCheckedAsUncheckedException)
	 * @see #handle(CurrentPositionInfo, LogUnitOrigin, LogUnitInfo, IllegalSectorGroupStateException)
	 */
	private void traceIfOnlineLogUnit(LogUnitOrigin status, Throwable e) {
		if (status.isOnline() && Trace.isOn()) {
			Trace.trace(e);
		}
	}

	/**
	 * Perform position reading / checking specific to the {@link LogReadingMode} this instance is bound to.
	 * 
	 * @param startPosition the startup read position 
	 * @throws SQLException
	 * @throws EnvironmentUserException
	 */
	private void checkStartupLogReader(CurrentPosition startPosition) throws SQLException, EnvironmentUserException {
		logReaderBusiness.checkStartupLogReader(startPosition, customerDatabaseConnection);
	}

	/**
	 * Checks whether the log unit following the given one is already present in the cache.
	 * 
	 * @param logUnitInfo the current {@link LogUnitInfo}
	 * @return {@code true} is there is a next {@link LogUnitInfo}, {@code false} otherwise.
	 */
	private boolean isNextLogUnitPresentInCache(LogUnitInfo logUnitInfo) {
		// The unit after this one is the one covering this unit's last position.
		return readThroughCache.findLogUnitInfoInCacheFor(logUnitInfo.getLastPosition()) != null;
	}

	/**
	 * @return {@code true} if {@link LogUnitInfo} indicates that it is possible to transition to the next log unit, {@code false} otherwise
	 */
	private boolean isTransitionToNextLogUnit(LogUnitInfo logUnitInfo){
		// Archive units are complete, so reading always moves past them.
		if(logUnitInfo.getStatus().isArchive()) return true;
		// Only counts gathered while the next unit was already cached reach this threshold,
		// because the counter only grows then.
		if(nrRetryWithNoChangesInOnlineLogUnit >= MAX_RETRY_WITH_NO_CHANGES_DETECTED_IN_ONLINE_LOG_UNIT) {
			// we have good confidence that we have reached the end of this online log unit
			return true;
		}
		return false;
	}

	/**
	 * Construct a {@link MssqlLogEntry} from the contextual information passed in parameter
	 * 
	 * @param currentReadPosition
	 *            the current read position pointing at this log entry
	 * @param logRecordRegion
	 *            the region containing the raw transaction log record data
	 * @return a {@link MssqlLogEntry} constructed from the contextual information passed in parameter
	 * @throws EnvironmentUserException
	 * @throws StopOnErrorException
	 * @see MssqlLogEntry
	 */
	private MssqlLogEntry constructLogEntry(CurrentPosition currentReadPosition, MssqlLogRecordRegion logRecordRegion)
			throws EnvironmentUserException, StopOnErrorException {
		// Only these op codes prime the analyzer. All records still go to the record reader, which
		// may return null.
		if (isLikelyToBeProcessed(logRecordRegion.getLopCode())) {
			initializeAnalyzerInternalArrays(logRecordRegion);
		}
		return recordReader.constructLogEntryFromRecordInfo(logRecordRegion.getRegionDataBuffer(),
				logRecordRegion,
				currentReadPosition);
	}

	/**
	 * Lets the analyzer read the record length of the record data.
	 * 
	 * @param logRecordRegion
	 *            the current {@link MssqlLogRecordRegion}
	 */
	private void initializeAnalyzerInternalArrays(MssqlLogRecordRegion logRecordRegion) {
		try {
			analyzer.getRecordLength(logRecordRegion.getRegionDataBuffer());
		} catch (HeadOfSectorGroupException e) {
			// This becomes a NecessityException, which readLog rewraps with the log unit block
			// state.
			throw new NecessityException(e);
		}
	}

	/**
	 * Transition to a new file
	 * 
	 * @param logUnitInfo
	 *            the log unit of the new file
	 * @param currentReadPosition
	 *            the current read position
	 * @throws EnvironmentUserException
	 */
	private void transitionToNewFile(LogUnitInfo logUnitInfo, CurrentPositionInfo currentReadPosition)
			throws EnvironmentUserException {
		// Updating this first means the next pass through the same file logs no further start
		// event.
		mssqlLogReader.CurrentPhysicalFile = logUnitInfo.getFileName();
		logTransitionToNewFileEvent(logUnitInfo, currentReadPosition);
	}

	/**
	 * Lop codes of records which are likely to be processed.
	 */
	private boolean isLikelyToBeProcessed(int opCode) {
		// Op codes not listed here skip the analyzer priming in constructLogEntry.
		return opCode == 2 //
				|| opCode == 3 //
				|| opCode == 4//
				|| opCode == 128//
				|| opCode == 207
				|| opCode == 129
				|| opCode == 130
				|| opCode == 137
				|| opCode == 204
				|| opCode == 205
		;
	}

	/**
	 * Flushes the output queue when reading stops.
	 * 
	 * @param currentReadPosition
	 *            the position to resume from on the next read
	 */
	private CurrentPosition handleStopLogReading(CurrentPosition currentReadPosition) {
		// The queue is flushed so everything read before the stop is handed on.
		flushOuputQueueTimer.execute();
		return currentReadPosition;
	}

	/**
	 * Check if the progressMessageTimer is due to write a progress message
	 */
	private void checkProgressMessageTimer() {
		if (this.progressMessageTimer.isTaskTimeout()) {
			addProgressMessage();
		}
	}

	private void addProgressMessage() {
		// Queued entries are flushed before the progress message is produced.
		flushOuputQueueTimer.execute();
		this.progressMessageTimer.execute();
	}

	/**
	 * Update the number of records read, the number of bytes processed and the current position of the log reader.
	 * 
	 * @param logRecordRegion
	 *            the {@link MssqlLogRecordRegion} containing the log record data
	 * @param currentPosition
	 *            the current read position
	 */
	private void updateLogReaderStats(MssqlLogRecordRegion logRecordRegion, CurrentPosition currentPosition) {
		this.mssqlLogReader.NumRecordsRead++;
		// Bytes are counted for every record read, including those that yield no log entry.
		this.mssqlLogReader.NumBytesProcessed += logRecordRegion.getRegionDataLength();
		this.mssqlLogReader.currentPosition = currentPosition;
	}


	/**
	 * Handle situation where we have reached the DB head of log.
	 */
	private CurrentPosition handleHeadOfLog(CurrentPositionInfo currentReadPosition) {
		// Null means no log unit covered the position.
		return handleHeadOfLog(currentReadPosition, null);
	}

	/**
	 * Handle situation where we have reached the DB head of log.
	 * 
	 * @param currentReadPosition
	 *            the current read position
	 * @param logUnitInfo
	 *            the current log unit, may be {@code null}
	 * @return the position to resume reading from
	 */
	private CurrentPosition handleHeadOfLog(CurrentPositionInfo currentReadPosition, LogUnitInfo logUnitInfo) {
		// Pending entries are flushed at head of log instead of waiting for the one-second flush
		// timer.
		flushOuputQueueTimer.execute();
		progressMessageTimer.advanceTimer();
		logReaderBusiness.handleHeadOfLog(currentReadPosition, logUnitInfo);
		// The inclusiveness is saved so the next readLog resumes exactly where this one stopped.
		currentPositionInclusiveness = currentReadPosition.getPositionInclusiveness();
		return currentReadPosition.getCurrentPosition();
	}

	/**
	 * Trace the log unit being read if tracing is on.
	 * 
	 * @param logUnitInfo
	 *            the checked out {@link LogUnitInfo}
	 */
	private void traceIfTraceEnable(final LogUnitInfo logUnitInfo) {
		if (Trace.isOn()) {
			Trace.trace("Reading Log Unit: " + logUnitInfo);
		}
	}

	private void traceLogRecord(MssqlLogRecordRegion logRecordRegion, CurrentPosition currentPositionParam)  {
		// Values are captured into locals so the anonymous trace writer below can use them.
		final byte[] previousPosition = logRecordRegion.getPreviousLsn().getBytes();
		final byte[] currentPosition = currentPositionParam.getBytes();
		int bufferPosition = logRecordRegion.getOffset();
		int length = logRecordRegion.getLength();
		int operation = logRecordRegion.getLopCode();
		int context = logRecordRegion.getContext();
		byte[] transactionId = logRecordRegion.getTransactionId().getValue();
		int flags = logRecordRegion.getFlagBits();
		
		
		Trace.traceBinary(new BinaryTraceData() {
			
			@Override
			protected byte[] getUtf8DecoderClassName() {
				return MssqlRecordInfoDecoder.DECODER_CLASS_NAME;
			}
			
			@Override
			protected void write(OutputStream os) throws IOException {
				// The write order defines the binary trace layout read by the decoder named above.
				// Keep both in step.
				writeByteArray(os, previousPosition);
				writeByteArray(os, currentPosition);
				// Offset of this record
				writeInt(os, bufferPosition);
				// Length of this record
				writeInt(os, length);
				writeInt(os, operation);
				writeInt(os, context);
				writeByteArray(os, transactionId);

				writeInt(os, flags);
			}
		});
	}


	/**
	 * Handle the closing of the input stream.<BR>
	 * Archive streams are closed, the cache of live streams is cleaned up.
	 * 
	 * @param logInputStream
	 *            the stream to close
	 * @param status
	 *            the current {@link LogUnitInfo} status
	 * @throws LogIOException 
	 */
	private void close(final LogInputStream logInputStream, final LogUnitOrigin status) throws LogIOException {
		if (logInputStream == null) {
			return;
		}
		// Under UNKNOWN status neither branch applies and the stream is left as is.
		if (status.isArchive()) {
			// Archive files are reopened by name on each pass, so they are closed after every
			// pass.
			close(logInputStream);
		} else if (status.isOnline()) {
			// Clear-cache for the online log file
			((LiveLogInputStream) logInputStream).cleanupCache();
		}
	}

	/**
	 * Close the log file stream {@link LogInputStream#close()}
	 * @throws LogIOException 
	 */
	private void close(LogInputStream logInputStream) throws LogIOException {
		if(logInputStream == null){
			return;
		}
		logInputStream.close();
	}

	private void openFile(LogInputStream logInputStream, String logFileName) throws LogIOException, EnvironmentUserException, LogFileNotFoundException {
		try {
			logInputStream.open(logFileName);
		} catch (final FileNotFoundException e) {
			// The file name is carried into a localized message so a missing archive file is
			// reported by name.
			final LocalizableString ls = new LocalizableString(ResourceKey.MssqlLogReader_FileNotFound, new Object[] { logFileName });
			throw new LogFileNotFoundException(ls, e);
		}
	}

	/**
	 * @return the {@link MssqlLogReader} associated with this {@link MssqlLogReaderDynamicImpl}
	 */
	MssqlLogReader getMssqlLogReader() {
		return mssqlLogReader;
	}
	
	
	
	/**
	 * @return the recordReader
	 */
	@Override
	public Mssql2005RecordReader getRecordReader() {
		return recordReader;
	}

	/**
	 * After reading an archive Log Unit check if we have reached the end of the archive log file. <BR>
	 * This is detected when no Log Unit is found for the next position or when it belongs to another file.
	 * @param previousLogUnitInfo The previous {@link LogUnitInfo}
	 * @param currentReadPosition The current read position in the next Log Unit to detect Log Unit change
	 * @return <code>true</code> the End-Of-Archive-Log is reached, <code>false</code> otherwise.
	 * @throws EnvironmentUserException 
	 * @throws LogIOException 
	 */
	private boolean isEndOfArchiveLog(LogUnitInfo previousLogUnitInfo, CurrentPositionInfo currentReadPosition) throws EnvironmentUserException, LogIOException{
		// Online units never end an archive file.
		if (!previousLogUnitInfo.getStatus().isArchive()) {
			return false;
		}
		// This lookup goes through the read-through cache, so it may reach the database and throw.
		LogUnitInfo nextLogUnitInfo = readThroughCache.findLogUnitInfoFor(currentReadPosition.getCurrentPosition());
		// The archive ends when no unit follows or the next unit lies in another file.
		return nextLogUnitInfo == null ||
				!previousLogUnitInfo.getFileName().equals(nextLogUnitInfo.getFileName());
	}

	/**
	 * Logs the end of an archive log file when it is reached.
	 * 
	 * @param logUnitInfo The the current {@link LogUnitInfo}
	 * @param currentReadPosition The first read entry position in the next Log Unit
	 * @throws LogIOException
	 * @throws EnvironmentUserException 
	 */
	private void handleEndOfLogUnit(LogUnitInfo logUnitInfo, CurrentPositionInfo currentReadPosition) throws EnvironmentUserException, LogIOException{
		if (isEndOfArchiveLog(logUnitInfo, currentReadPosition)){
			logEndOfArchiveFileEvent(logUnitInfo, currentReadPosition);
		}
	}

	/**
	 * Log a message setting a start reading log unit event.<BR>
	 * Archive / online will be handled differently.
	 * @param logUnitInfo the {@link LogUnitInfo} in the Log Unit we're transitionning to
	 * @param currentReadPosition the first read entry position
	 * @throws EnvironmentUserException
	 */
	private void logTransitionToNewFileEvent(LogUnitInfo logUnitInfo, CurrentPositionInfo currentReadPosition) throws EnvironmentUserException {
		LogUnitOrigin logUnitOrigin = logUnitInfo.getStatus();
		if (logUnitOrigin.isArchive()){
			logStartOfArchiveFileEvent(logUnitInfo, currentReadPosition);
		} else {
			// Checked only when assertions are enabled. Otherwise any non-archive origin logs an
			// online start.
			assert logUnitOrigin.isOnline();
			logStartOfOnlineFileEvent(logUnitInfo, currentReadPosition);
		}
	}

	/**
	 * @param logUnitInfo the {@link LogUnitInfo} in the Log Unit we're transitionning to
	 * @param currentReadPosition the first read entry position
	 * @throws EnvironmentUserException 
	 */
	private void logStartOfArchiveFileEvent(LogUnitInfo logUnitInfo, CurrentPositionInfo currentReadPosition) throws EnvironmentUserException {
		// Event arguments are product name, file name and the position as text. The archive start,
		// online start and archive complete events all use this order.
		EventLogger.logSourceEvent(
				EventType.I_MSSQL_ARCHIVE_LOG_START,
				new Object[] {
						TransformationServerProduct.getProductName(),
						logUnitInfo.getFileName(),
						currentReadPosition.getCurrentPosition().toString()
				},
				mssqlLogReader.getSubscriptionName(),
				null,
				getClass());
	}
	
	/**
	 * @param logUnitInfo the {@link LogUnitInfo} in the Log Unit we're transitionning to
	 * @param currentReadPosition the first read entry position
	 * @throws EnvironmentUserException 
	 */
	private void logStartOfOnlineFileEvent(LogUnitInfo logUnitInfo, CurrentPositionInfo currentReadPosition) throws EnvironmentUserException {
		EventLogger.logSourceEvent(
				EventType.I_MSSQL_ONLINE_LOG_START,
				new Object[] {
						TransformationServerProduct.getProductName(),
						logUnitInfo.getFileName(),
						currentReadPosition.getCurrentPosition().toString()
				},
				mssqlLogReader.getSubscriptionName(),
				null,
				getClass());
	}
	
	/**
	 * @param logUnitInfo the {@link LogUnitInfo} of the completed archive Log Unit
	 * @param currentReadPosition the first read entry position in the next Log Unit
	 * @throws EnvironmentUserException 
	 */
	private void logEndOfArchiveFileEvent(LogUnitInfo logUnitInfo, CurrentPositionInfo currentReadPosition) throws EnvironmentUserException {
		EventLogger.logSourceEvent(
				EventType.I_MSSQL_ARCHIVE_LOG_COMPLETE,
				new Object[] {
						TransformationServerProduct.getProductName(),
						logUnitInfo.getFileName(),
						currentReadPosition.getCurrentPosition().toString()
				},
				mssqlLogReader.getSubscriptionName(),
				null,
				getClass());
	}
	
}
