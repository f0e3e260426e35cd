/*
 * Reads a SQL Server transaction log in repeated passes, buffers the log entries it decodes and
 * hands each completed batch to the owning MssqlLogReader's entry queue. readLog drives the
 * passes. For each pass it reloads log-unit info from LogUnitManager and calls
 * readAndBufferLogRecords, which walks the log units and calls readAndBufferLogUnit to read each
 * sector-group header and body through a LogInputStream into the shared ByteBuffer for the
 * SectorGroupReader. addToBufferWithOptimization fills logEntryBuffer, and sendBufferedLogRecords
 * or discardLogEntryBuffer empties it. After each pass a fresh log-stats snapshot decides whether
 * the batch is sent or thrown away and the pass retried. initializeSpecificLogReader must run
 * before any reading, and stopLogReader closes the stream and returns the reserved memory.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.ThreadLogPositionAssert;
import com.galtetix.ts.scrapers.exception.LogFileNotFoundException;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.TransactionLogStats;
import com.galtetix.ts.scrapers.mssqlscraper.Utility;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LiveLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LegacyLogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitManager;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * legacy LogReaderImpl
 */
class MssqlLogReaderLegacyImpl implements MssqlConstants, MssqlLogReaderInterface {

    private static final boolean toBeDeleted = true;

    /**
     * Minimum bookmark position, with UNKNOWN origin and not processed. readLog resets the sector
     * group reader's last position to this before every pass, so a position that is still minimum
     * afterwards shows that the pass decoded nothing.
     */
    private static final CurrentPositionMeta MIN_START_READ_POSITION = new CurrentPositionMeta(
            BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition(), LogUnitOrigin.UNKNOWN, false);

    /**
     * Processed flag carried from one readLog call to the next. It goes into the meta built from
     * the next start position and decides whether the record at that position is read again.
     */
    private boolean isLogEntryProcessed;

    /**
     * Used to measure the CPU time the reading thread spends in each pass. The result is added to
     * the owner's MssqlReadLogCpu_ns counter.
     */
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

    /**
     * Step of 512 KiB used to change the global memory reservation. It grows by one step when the
     * buffer estimate passes numBytesAllocated, and shrinks by one step at the end of
     * readAndBufferLogRecords when the estimate is more than one step below it.
     */
    private static final int DYNAMIC_MEMORY_INCREMENT = 512 * 1024;

    /**
     * Stream for the log unit being read, replaced for each unit by LogUnitManager according to
     * the unit's origin. Archive streams are opened and closed for each unit; live streams only
     * have their cache cleaned.
     */
    private LogInputStream myLogInputStream;

    /**
     * Parses sector-group headers and data. It holds the last position read, the last commit read,
     * the start position and the size of the group whose header was read last.
     */
    private SectorGroupReader mySectorGroupReader;

    /**
     * Supplies log units in order after loadLogUnitInfo, together with a stream for each origin
     * and the count of physical bytes read.
     */
    private LogUnitManager myLogUnitManager;

    private String dbName;

    /**
     * Reused little-endian (WINDOWS_BYTE_ORDER) read buffer. It starts at 8192 bytes and is
     * replaced by a larger one in readAndBufferLogUnit when a sector group does not fit.
     */
    private ByteBuffer buffer;

    /**
     * Number of bytes read first for every sector group. The real group size is known only after
     * the header is parsed.
     */
    private int sectorGroupHeaderSize;

    /**
     * Newest log-stats snapshot. Its last position bounds the start position, and its backup
     * position is the one used for the next pass.
     */
    private TransactionLogStats lastInfo;

    /**
     * Snapshot taken before lastInfo. Its last position is the upper limit (lastValidPosition) for
     * records buffered in a pass, so reading stays one snapshot behind the newest end of log.
     */
    private TransactionLogStats previousLastInfo;

    @Override
    public long getPhysicalBytesRead() {
        long result = 0;

        if (myLogUnitManager != null) {
            result = myLogUnitManager.getPhysicalBytesRead();
        }

        return result;
    }

    // buffering
    private final ArrayList<LogEntry> logEntryBuffer = new ArrayList<LogEntry>();

    // Keeps the count of # of sql records (not the number of log records)
    // that
    // are in this buffer
    private long numRecordsInBuffer = 0;

    // Keeps the memory estimate of # bytes in the buffer.
    // Estimate is based on Log entry size (overhead of LogEntry object) + size
    // of each log
    // data fields
    private long memoryEstimateBytesInBuffer = 0;

    // This keeps the sum of Raw bytes only for all buffered LogEntries (only
    // raw fields data)
    private long rawBytesInBuffer = 0;

    // Holds the begin tx for the transaction we are processing currently.
    // We hold it here temporarily because if the transaction ends up being
    // rolled back, we don't want to transfer this entry to parser
    private LogEntry pendingBeginTxEntry = null;

    /**
     * Only the first transaction seen with nothing between its begin and its commit/rollback is
     * kept. The flag is cleared once and is not reset by this class, so later empty transactions
     * are dropped.
     */
    private boolean isFirstTransaction = true;

    /**
     * Global memory accounting shared with the owner. The owner's numBytesAllocated records how
     * much this reader has reserved from it.
     */
    private final MemoryManager memoryManager = MemoryManager.getMemoryManager();

    /**
     * Connection from the owner. It is used for the log-stats queries, and each query is followed
     * by a rollback.
     */
    private Connection dbConnection;

    /**
     * Owner that receives entries and progress, holds the counters and position fields updated
     * here, and handles read errors.
     */
    private final MssqlLogReader mssqlLogReader;

    /**
     * Only stores the owner. initializeSpecificLogReader must be called before any other method.
     */
    MssqlLogReaderLegacyImpl(MssqlLogReader mssqlLogReader) {
        this.mssqlLogReader = mssqlLogReader;
    }

    @Override
    public void initializeSpecificLogReader() throws StopOnErrorException, EnvironmentUserException {

        try {
            dbConnection = mssqlLogReader.getConnection();
            dbName = dbConnection.getCatalog();
            // Both snapshots are taken back to back, so the first pass is limited to the end of
            // log as it stands now.
            previousLastInfo = Utility.getTransactionLogStats(dbConnection);
            lastInfo = Utility.getTransactionLogStats(dbConnection);
            // Ends the transaction the stats queries ran in.
            dbConnection.rollback();

        } catch (SQLException e) {
            String sqlState = e.getSQLState();
            int sqlCode = e.getErrorCode();
            LocalizableString cause = new LocalizableString(ResourceKey.MssqlLogReader_SQLException, new Object[]{
                    Integer.valueOf(sqlCode), sqlState, e.getMessage()});
            throw new StopOnErrorException(cause, e);
        }

        // set the sector group header size
        if (TsMssqlEnvironment.isSql2005()) {
            // 2005 header size is 28 bytes
            sectorGroupHeaderSize = 4 + 8 + 4 + 4 + 8;
        } else if (TsMssqlEnvironment.isSql2008Family()) {
            // 2008 header size is 40. 2 long(start and endLSN) + 8 bytes of
            // checksum + 4 bytes database id +
            // 4 bytes reserved + 4 bytes xact context + 2 byte flag + 2 bytes
            // slot cnt
            sectorGroupHeaderSize = 8 + 8 + 8 + 4 + 4 + 4 + 2 + 2;
        } else {
            // later versions use a 48 byte sector group header
            sectorGroupHeaderSize = 8 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 8;
        }

        // open the appropriate LogReader
        myLogInputStream = null;

        try {
            // The sector group reader is given this object as well as the owner.
            mySectorGroupReader = new SectorGroupReader(mssqlLogReader, this);

            // log unit manager
            myLogUnitManager = new LogUnitManager(dbConnection, dbName, mssqlLogReader);
        } catch (EnvironmentUserException e) {
            // Errors from building either reader are rethrown as StopOnErrorException with the
            // same localized message.
            throw new StopOnErrorException(e.getLocalizableMessage(), e);
        }

        buffer = ByteBuffer.allocate(8192); // will be larger if necessary
        // order returns the same buffer. The assignment keeps the field pointing at the
        // little-endian view.
        buffer = buffer.order(WINDOWS_BYTE_ORDER);

    }

    /**
     * Reads a batch of log entries
     * 
     * @param startPosition
     *            Start position to begin reading
     * 
     * @return Last read position
     * 
     */
    @Override
    public CurrentPosition readLog(CurrentPosition startPosition) {

        // The processed flag from the previous call goes with the start position. It decides
        // whether the record at that position is skipped or read again.
        CurrentPositionMeta startPositionMeta = new CurrentPositionMeta(startPosition, LogUnitOrigin.UNKNOWN,
                isLogEntryProcessed);
        try {
            // A start position beyond the latest snapshot's end of log is rejected. The error
            // reaches the catch blocks at the bottom, and the method then returns the start
            // position unchanged.
            if (startPositionMeta.getCurrentPosition().isAfter(lastInfo.getLastPosition())) {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.MssqlLogReader_StartPositionisAfterLastPosition, new Object[]{
                                startPositionMeta.getCurrentPosition().toString(), lastInfo.getLastPosition().toString(),
                                TransformationServerProduct.getProductName()}));
            }

            // Each iteration is one pass. The loop ends when continuous reading stops, when the
            // reader is idle at the valid limit, or when an exception is thrown.
            while (mssqlLogReader.isContinuousLogReading()) {

                long startTime = System.currentTimeMillis();
                long startCpu = threadMXBean.getCurrentThreadCpuTime();

                boolean wasOnlineLogRead;
                TransactionLogStats thisInfo;

                Exception caughtException = null;

                // Stays at the pass's start position if the read throws, so a discarded pass
                // restarts from the same place.
                CurrentPositionMeta tentativeStartPositionMeta = startPositionMeta;

                // The backup position from the newest snapshot and the end of log from the older
                // one stay fixed for the whole pass.
                CurrentPosition lastBackupPosition = lastInfo.getBackupPosition();
                CurrentPosition lastValidPosition = previousLastInfo.getLastPosition();

                try {
                    // Load log unit info for building the log unit list
                    myLogUnitManager.loadLogUnitInfo(startPositionMeta.getCurrentPosition(), lastBackupPosition);

                    // Ensure that last read position is set to min
                    mySectorGroupReader.setLastPositionMeta(MIN_START_READ_POSITION);
                    CurrentPositionMeta positionMeta = readAndBufferLogRecords(startPositionMeta, lastValidPosition);
                    tentativeStartPositionMeta = positionMeta;
                } catch (EOFException e) {
                    caughtException = e;
                } catch (UnknownRecordException e) {
                    caughtException = e;
                } catch (LogIOException e) {
                    caughtException = e;
                }

                // Time and CPU are added to the owner's counters even when the pass failed.
                mssqlLogReader.MssqlReadLogApiTimeMilliSecond += System.currentTimeMillis() - startTime;
                long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
                mssqlLogReader.MssqlReadLogCpu_ns += diffCpu;

                // The snapshot taken after the pass decides whether its buffer is kept.
                thisInfo = Utility.getTransactionLogStats(dbConnection);
                dbConnection.rollback();
                // The pass counts as an online-log read when its end position is not before the
                // backup position in effect at its start. If the backup position changed
                // meanwhile, or an EOF occurred, the buffered data is dropped.
                wasOnlineLogRead = isReadPositionInOnlineLog(tentativeStartPositionMeta.getCurrentPosition(),
                        lastBackupPosition);
                if ((wasOnlineLogRead && !thisInfo.getBackupPosition().equals(lastBackupPosition))
                        || (caughtException instanceof EOFException)) {
                    // We detect that an old log was read when a new backup took
                    // place
                    if (Trace.isOn()) {
                        Trace.traceBinary(
                                "Discarding log entry buffer with start position "
                                        + startPositionMeta.getCurrentPosition().toString()
                                        + " and last read position "
                                        + mySectorGroupReader.getLastPositionMeta().getCurrentPosition().toString()
                                        + " and last valid position used " + lastValidPosition.toString()
                                        + " and backup position " + lastBackupPosition.toString() + " and last position "
                                        + lastInfo.getLastPosition().toString() + " and new backup position "
                                        + thisInfo.getBackupPosition().toString() + " and new last position "
                                        + thisInfo.getLastPosition().toString());
                    }
                    // Shifting the snapshots gives the retry the newer backup position and
                    // end-of-log limit. The buffer and the thread's position context are cleared,
                    // and startPositionMeta is left as it was.
                    previousLastInfo = lastInfo;
                    lastInfo = thisInfo;
                    discardLogEntryBuffer();
                    ThreadLogPositionAssert.clearCurrentThreadContext();
                    continue; // Start again
                } else if (caughtException != null) {
                    // otherwise throw the caught exception
                    if (caughtException instanceof UnknownRecordException) {
                        throw (UnknownRecordException) caughtException;
                    } else if (caughtException instanceof LogIOException) {
                        throw (LogIOException) caughtException;
                    } else {
                        throw new AssertionError("Unexpected type of exception.");
                    }
                }

                if (Trace.isOn()) {
                    Trace.traceBinary("Sending log entry buffer with start position ",
                            startPositionMeta.getCurrentPosition().getBytes(), " and last read position ",
                            mySectorGroupReader.getLastPositionMeta().getCurrentPosition().getBytes(),
                            " and last valid position used ", lastValidPosition.getBytes(), " and backup position ",
                            lastBackupPosition.getBytes(), " and last position ",
                            lastInfo.getLastPosition().getBytes(), " and new backup position ",
                            thisInfo.getBackupPosition().getBytes(), " and new last position ",
                            thisInfo.getLastPosition().getBytes());
                }
                // A kept pass also shifts the snapshots, so the next pass reads up to the end of
                // log seen at the start of this one.
                previousLastInfo = lastInfo;
                lastInfo = thisInfo;

                // set the position
                startPositionMeta = tentativeStartPositionMeta;

                // local sector reader contains current position after reading
                // data.
                CurrentPosition sectorGroupLastPosition = mySectorGroupReader.getLastPositionMeta().getCurrentPosition();
                // An invalid or still-minimum last position means the sector group reader decoded
                // nothing in this pass.
                if (!sectorGroupLastPosition.isValid() || sectorGroupLastPosition.isMinimum()) {
                    // Already at the valid limit with nothing new, so the reader is idle. An idle
                    // progress entry lets the queue advance, and readLog returns.
                    if (startPositionMeta.getCurrentPosition().equals(lastValidPosition)) {
                        // No data was seen in the sector group reader, but we
                        // still need to move the queue further.
                        mssqlLogReader.delegateAddProgressIdleEntry(startPositionMeta.getCurrentPosition(),
                                Clock.currentTimeMillis());
                        isLogEntryProcessed = startPositionMeta.isProcessed();
                        return startPositionMeta.getCurrentPosition();
                    } else {
                        // Progress is reported up to the last commit read only when nothing at all
                        // is buffered. Otherwise the loop simply starts another pass from the new
                        // start position.
                        CurrentPosition lastCommitRead = mySectorGroupReader.getLastCommitReadCurrentPosition();
                        if ((lastCommitRead != null) && lastCommitRead.isValid() && !lastCommitRead.isMinimum()
                                && (logEntryBuffer.size() == 0) && (numRecordsInBuffer == 0)) {
                            // nothing buffered, but committed transactions
                            // were read; report progress up to the last commit
                            mssqlLogReader.delegateAddProgressPositionEntry(lastCommitRead,
                                    mySectorGroupReader.getLastCommitReadTimeInMillis());
                        }
                    }
                } else {
                    // Data was read: the batch is sent, and the next pass resumes from the sector
                    // group reader's last position, which is also published to the owner.
                    sendBufferedLogRecords();
                    isLogEntryProcessed = startPositionMeta.isProcessed();
                    // continue from the last position read by the sector group reader
                    startPositionMeta = mySectorGroupReader.getLastPositionMeta();
                    mssqlLogReader.currentPosition = startPositionMeta.getCurrentPosition();
                }
            } // end while

        } // end of try
        catch (LogIOException e) {
            // All these failures go to the owner's handler. readLog then returns the last accepted
            // start position.
            mssqlLogReader.handleLogReadException(e);
        } catch (SQLException e) {
            mssqlLogReader.handleLogReadException(e);
        } catch (UnknownRecordException e) {
            mssqlLogReader.handleLogReadException(e);
        } catch (LogFileNotFoundException e) {
            mssqlLogReader.handleLogReadException(e);
        } catch (StopOnErrorException e) {
            mssqlLogReader.handleLogReadException(e);
        } catch (EnvironmentUserException e) {
            mssqlLogReader.handleLogReadException(e);
        }

        // Reached when continuous reading stops or after an error has been handled.
        isLogEntryProcessed = startPositionMeta.isProcessed();
        return startPositionMeta.getCurrentPosition();
    }

    @Override
    public RecordReader getRecordReader() {
        return mySectorGroupReader.getRecordReader();
    }

    /**
     * Equal positions count as online. For example, with the backup position at B, a read position
     * of B or later is online.
     */
    private boolean isReadPositionInOnlineLog(CurrentPosition readPosition, CurrentPosition lastBackupPosition) {
        return !readPosition.isBefore(lastBackupPosition);
    }

    /**
     * Walks log units in manager order. It reads only units whose virtual log file number matches
     * the current start position, and stops after reaching lastValidPosition, on a short unit
     * read, at the head of an online log, or when the units run out. It returns the position where
     * the next pass should start, with the origin of the last unit visited.
     */
    private CurrentPositionMeta readAndBufferLogRecords(CurrentPositionMeta startPositionMeta,
            CurrentPosition lastValidPosition) throws SQLException, LogIOException, LogFileNotFoundException,
            EOFException, UnknownRecordException, StopOnErrorException, EnvironmentUserException {

        LogUnitInfo logUnitInfo = null;
        CurrentPositionMeta startReadPositionMeta = startPositionMeta;

        // start reading after the TS processed records. Don't buffer them again
        long numToSkipInFirstSG = MssqlBookmarkHandler.getRecordNumFromCurrent(startReadPositionMeta
                .getCurrentPosition());
        if (!startPositionMeta.isProcessed()) {
            // if the start position is not processed yet, it has to be read
            // again; otherwise start from the next record.
            numToSkipInFirstSG--;
        }

        // One start time for the whole call, so the one-second budget in readAndBufferLogUnit
        // covers all units together.
        final long startBufferingTime = Clock.currentTimeMillis();

        LogUnitOrigin status = LogUnitOrigin.UNKNOWN;
        while (mssqlLogReader.isContinuousLogReading()) {
            logUnitInfo = myLogUnitManager.getNextLogUnitInfo();
            // With no more units, the start position is returned with the last origin seen
            // (UNKNOWN if none) and the memory adjustment below is skipped.
            if (logUnitInfo == null) {
                // no more log units; return without releasing memory
                return new CurrentPositionMeta(startReadPositionMeta.getCurrentPosition(), status,
                        startReadPositionMeta.isProcessed());
            }

            status = logUnitInfo.getStatus();
            String logFileName = logUnitInfo.getFileName();
            // The file name is published to the owner before the file is read.
            mssqlLogReader.CurrentPhysicalFile = logFileName;

            // Open the transaction log to read the current log unit
            myLogInputStream = myLogUnitManager.getLogInputStream(status);

            try {
                // Archive units are opened by file name here; a missing file becomes
                // LogFileNotFoundException.
                if (status.isArchive()) {
                    try {
                        myLogInputStream.open(logFileName);
                    } catch (FileNotFoundException e) {
                        LocalizableString ls = new LocalizableString(ResourceKey.MssqlLogReader_FileNotFound,
                                new Object[]{logFileName});
                        throw new LogFileNotFoundException(ls, e);
                    }

                    CurrentPosition recLastPos = logUnitInfo.getLastPosition();
                    long recLastPosSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(recLastPos);
                    CurrentPosition recFirstPos = logUnitInfo.getFirstPosition();
                    long recFirstPosSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(recFirstPos);

                    // When the first and last positions share a sequence number, the unit size is
                    // recomputed from sector group numbers times 512. For example, groups 16 and
                    // 48 give 16384 bytes. This needs the last position's record number to be 1.
                    if (recLastPosSeqNo == recFirstPosSeqNo) {
                        long recLastPosGroupNo = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(recLastPos);
                        long recFirstPosGroupNo = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(recFirstPos);
                        long lastPositionRecordNum = MssqlBookmarkHandler.getRecordNumFromCurrent(recLastPos);
                        if (lastPositionRecordNum != 1) {
                            throw new NecessityException("Possible Data Loss. Log unit: " + logUnitInfo
                                    + " Last LSN does not contain 1 record only");
                        }

                        assert (logUnitInfo instanceof LegacyLogUnitInfo);
                        ((LegacyLogUnitInfo) logUnitInfo)
                                .setLogUnitSize((recLastPosGroupNo - recFirstPosGroupNo) * 512L);
                    }

                }
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace("log unit rec: " + logUnitInfo);
                }

                long recFirstPositionfseqNo = logUnitInfo.getVirtualLogFileNo();
                long startReadfseqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(startReadPositionMeta
                        .getCurrentPosition());
                CurrentPosition firstPosition = logUnitInfo.getFirstPosition();
                // Scan the archives only from the last VLF reached
                if ((startReadfseqNo == recFirstPositionfseqNo) && !firstPosition.isAfter(lastValidPosition)) {

                    if (Trace.isOn()) {
                        Trace.traceBinary("start read LSN=", startReadPositionMeta.getCurrentPosition().getBytes(),
                                "skip: ", numToSkipInFirstSG);
                    }

                    final boolean reachedEndOfLogUnit = readAndBufferLogUnit(logUnitInfo, startReadPositionMeta,
                            lastValidPosition, numToSkipInFirstSG, startBufferingTime);

                    // After a complete unit, reading moves on from its last position as not
                    // processed and with no records to skip, unless that position already lies
                    // past the valid limit.
                    if (reachedEndOfLogUnit) {
                        CurrentPosition lastPosition = logUnitInfo.getLastPosition();
                        if (lastPosition.isAfter(lastValidPosition)) {
                            // reached the current valid position.
                            break;
                        }
                        startReadPositionMeta = new CurrentPositionMeta(logUnitInfo.getLastPosition(),
                                logUnitInfo.getStatus(), false);
                        numToSkipInFirstSG = 0L;

                    } else {
                        // returning before the end of the log unit
                        break;
                    }
                }
            } finally {
                // Runs on every path, including exceptions: archive streams are closed and live
                // streams have their cache cleaned.
                if (status.isArchive()) {
                    myLogInputStream.close();
                } else {
                    ((LiveLogInputStream) myLogInputStream).cleanupCache();
                }
            }

            // After an online unit, the header check decides whether a later unit still belongs to
            // the live log. A mismatch ends the walk.
            if (status.isOnline() && !isValidOnlineLogUnit(logUnitInfo)) {
                // head of log has been reached
                break;
            }
        }

        // Releases at most one step per call. For example, with 2 MiB allocated and a 1 MiB
        // estimate, 1 MiB + 512 KiB < 2 MiB, so 512 KiB is released and 1.5 MiB stays allocated.
        if (memoryEstimateBytesInBuffer + DYNAMIC_MEMORY_INCREMENT < mssqlLogReader.numBytesAllocated) {
            // Free some memory if more was allocated than the buffer now
            // needs. This can happen when in one iteration very large sector
            // groups were read and in the next iteration a lot less is read.
            memoryManager.decNumInMemoryGlobalBytes(DYNAMIC_MEMORY_INCREMENT);

            mssqlLogReader.numBytesAllocated -= DYNAMIC_MEMORY_INCREMENT;
        }
        return new CurrentPositionMeta(startReadPositionMeta.getCurrentPosition(), status,
                startReadPositionMeta.isProcessed());
    }

    /**
     * Reads sector groups of one unit from the start position onward. It returns true when the end
     * of the unit is reached (offset past the end, an empty header read, no data bytes, or a
     * minimum start position after the header). It returns false when it stops early on timeout,
     * offset mismatch, a head-of-VLF exception, memory refusal, or when continuous reading stops.
     */
    private boolean readAndBufferLogUnit(LogUnitInfo logUnitInfo, CurrentPositionMeta startReadPositionMeta,
            CurrentPosition lastValidPosition, long numSkipRecInSG, long startBufferingTime) throws LogIOException,
            EOFException, UnknownRecordException, StopOnErrorException, EnvironmentUserException {
        boolean reachedHeadOfLogUnit = false;
        long vlfNum = logUnitInfo.getVirtualLogFileNo();
        String logFileName = logUnitInfo.getFileName();
        long vlfStartOffsetBytes = logUnitInfo.getStartOffset();
        long endOffsetBytes = vlfStartOffsetBytes + logUnitInfo.getLogUnitSize();

        // adjust the offset to start from the last Sector Group already read
        long logUnitOffsetBytes = 0;
        CurrentPosition firstPosition = logUnitInfo.getFirstPosition();
        // Resuming inside a unit starts at the start position's sector group. For example, first
        // group 8 and start group 20 give 12 * 512 = 6144 bytes past the unit's start offset.
        if (startReadPositionMeta.getCurrentPosition().isAfter(firstPosition)) {
            long startSectorNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(firstPosition);
            long sectorNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(startReadPositionMeta
                    .getCurrentPosition());
            logUnitOffsetBytes = (sectorNum - startSectorNum) * 512L;
        }

        long startOffsetBytes = vlfStartOffsetBytes + logUnitOffsetBytes;

        long numSkipRec = numSkipRecInSG;

        // Reading must begin on a 512-byte boundary; otherwise a NecessityException is thrown.
        if ((startOffsetBytes % 512L) != 0) {
            throw new NecessityException("Log Unit start offset bytes are not at sector boundary. " + logUnitInfo
                    + " sector group offset bytes " + logUnitOffsetBytes + ". Could be the head of the log.");

        }

        long curOffset = startOffsetBytes;

        try {
            while (mssqlLogReader.isContinuousLogReading()) {
                if (curOffset >= endOffsetBytes) {
                    reachedHeadOfLogUnit = true;
                    return reachedHeadOfLogUnit;
                }

                // timeout and return with partially read log
                if (Clock.currentTimeMillis() >= startBufferingTime + 1000) {
                    reachedHeadOfLogUnit = false;
                    return reachedHeadOfLogUnit;
                }

                long startSectorGroupOffset = curOffset;

                // curOffset is offset with first sector group in Log Unit as offset 0
                // which corresponds to sector group number startSectorNum in VLF;
                // So in VLF, sector group number for curOffset is
                long startSectorNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(firstPosition);
                // Converts the offset back to a group number. For example, start offset 8192,
                // current 14336 and first group 8 give 6144 / 512 + 8 = 20.
                long sectorNum = ((startSectorGroupOffset - vlfStartOffsetBytes) / 512L)
                        + startSectorNum;
                // set logunitoffsetBytes
                logUnitOffsetBytes = (sectorNum - startSectorNum) * 512L;
                // Integer division drops any remainder, so an offset not on a 512-byte step from
                // the unit start fails this check and ends the unit early.
                if ((vlfStartOffsetBytes + logUnitOffsetBytes) != startSectorGroupOffset) {
                    reachedHeadOfLogUnit = false;
                    return reachedHeadOfLogUnit;
                }

                buffer.position(0);

                // read sectorgroupheadersize; actual sectorgroup size
                // determined after reading header only
                long bytesRead = myLogInputStream.read(logFileName, buffer, curOffset, sectorGroupHeaderSize);

                // Zero bytes read means there is nothing more in this unit.
                if (bytesRead == 0) {
                    reachedHeadOfLogUnit = true;
                    return reachedHeadOfLogUnit;
                }

                buffer.position(0);
                try {
                    // The expected position is this file, this sector group, record 1. The header
                    // reader returns the header bytes it consumed, which moves curOffset past the
                    // header.
                    CurrentPosition expectedPosition = MssqlBookmarkBuilder.constructCurrentPosition(vlfNum,
                            sectorNum, 1L);
                    curOffset += mySectorGroupReader.readSectorGroupHeader(expectedPosition, buffer, 0, logUnitInfo);
                } catch (HeadOfVirtualLogFileException e) {
                    // Bytes that cannot be parsed as a header in the last 65536 bytes of an
                    // archived unit are skipped. The unit's stored start offset moves forward one
                    // sector, and the caller stops the walk for this pass.
                    if (logUnitInfo.getStatus().isArchive() && isInLastExtentInVlf(endOffsetBytes, curOffset)) {
                        // Garbage in the last extent of an archived VLF:
                        // move to the next sector
                        reachedHeadOfLogUnit = false;
                        long tmpOffset = curOffset;
                        curOffset += 512L;

                        Trace.traceAlways("Moving to the new sector as we encountered garbage in the last sector. old "
                                + tmpOffset + "new offset " + curOffset + "Log Unit: " + logUnitInfo + " position: "
                                + startReadPositionMeta + " buffer: "
                                + Utils.hex(buffer.array(), 0, (int) bytesRead));

                        assert (logUnitInfo instanceof LegacyLogUnitInfo);
                        ((LegacyLogUnitInfo) logUnitInfo).setStartOffset(logUnitInfo.getStartOffset()
                                + 512L);

                        return reachedHeadOfLogUnit;
                    }

                    reachedHeadOfLogUnit = false;
                    return reachedHeadOfLogUnit;
                }

                // A valid minimum start position after the header also marks the end of the unit.
                if (mySectorGroupReader.getStartPosition().isValid() && mySectorGroupReader.getStartPosition().isMinimum()) {
                    reachedHeadOfLogUnit = true;
                    return reachedHeadOfLogUnit;
                }

                // Grow the buffer if the sector group does not fit
                if (mySectorGroupReader.getSectorGroupSize() > buffer.limit()) {
                    buffer = ByteBuffer.allocate(mySectorGroupReader.getSectorGroupSize() * 2);
                    buffer = buffer.order(WINDOWS_BYTE_ORDER);
                }

                buffer.position(0);

                // read the rest of the sector group after the header
                myLogInputStream.read(logFileName, buffer, curOffset, mySectorGroupReader.getSectorGroupSize()
                        - sectorGroupHeaderSize);
                buffer.position(0);

                try {
                    // Skips numSkipRec records and buffers entries up to lastValidPosition. It
                    // returns the data bytes consumed, and 0 is treated as the end of the unit.
                    int bytesDataRead = mySectorGroupReader.readAndBufferSectorGroupData(buffer, numSkipRec,
                            lastValidPosition, startReadPositionMeta);
                    if (bytesDataRead == 0) {
                        reachedHeadOfLogUnit = true;
                        return reachedHeadOfLogUnit;
                    }
                    curOffset += bytesDataRead;
                } catch (HeadOfSectorGroupException e) {
                    // this is end of sector group; continue with the next
                    // sector group
                    curOffset = startSectorGroupOffset + mySectorGroupReader.getSectorGroupSize();
                }

                // Every group must end on a 512-byte boundary, or reading stops with a
                // NecessityException.
                if ((curOffset % 512L) != 0) {
                    throw new NecessityException("current offset " + curOffset
                            + " is not at sector boundary. Offset from sector boundary " + (curOffset % 512)
                            + " log unit info " + logUnitInfo + "  startReadPosition "
                            + startReadPositionMeta.toString());
                }
                // All sector groups after the first will start from
                // beginning of sector group
                numSkipRec = 0;

                // At most one step is reserved per sector group. If the reservation is refused,
                // the method returns with what has been buffered so far.
                if (memoryEstimateBytesInBuffer > mssqlLogReader.numBytesAllocated) {
                    // Time to allocate some more memory.
                    // We do it in smaller increments, so that we can come out
                    // quickly if the allocation is failing
                    boolean success = memoryManager.incNumInMemoryGlobalBytes(DYNAMIC_MEMORY_INCREMENT);
                    if (success) {
                        mssqlLogReader.numBytesAllocated += DYNAMIC_MEMORY_INCREMENT;
                    } else {
                        // Failed to read more data because of memory throttling
                        // return what ever you have read
                        reachedHeadOfLogUnit = false;
                        return reachedHeadOfLogUnit;
                    }
                }
            }

        } catch (UnknownRecordException e) {
            throw new UnknownRecordException("Unknown log entry while reading " + logFileName + " Log Unit "
                    + logUnitInfo.toString() + " current offset " + curOffset + " startReadPosition "
                    + startReadPositionMeta.toString(), e);
        } catch (RuntimeException e) {
            throw new RuntimeException("Rutime exception while reading " + logFileName + " Log Unit "
                    + logUnitInfo.toString() + " current offset " + curOffset + " startReadPosition "
                    + startReadPositionMeta.toString(), e);
        }
        return reachedHeadOfLogUnit;
    }

    /**
     * True when fewer than 65536 bytes remain before the unit end. For example, end 1048576 and
     * current 1000000 leave 48576 bytes, which gives true.
     */
    private boolean isInLastExtentInVlf(long endOffsetBytes, long curOffset) {
        return (endOffsetBytes - curOffset) < 65536L;
    }

    @Override
    public void stopLogReader() {
        if (myLogInputStream != null) {
            try {
                myLogInputStream.close();
            } catch (LogIOException e) {
                Trace.traceAlways(e);
                // ignore, we are stopping anyway
            }
        }

        memoryManager.decNumInMemoryGlobalBytes(mssqlLogReader.numBytesAllocated);
        mssqlLogReader.numBytesAllocated = 0;
    }

    /**
     * Reads 8192 bytes at the unit's header offset and compares the unsigned 32-bit value at byte
     * 4 with the unit's file number. The result is false on a mismatch, on EOF, or after a
     * LogIOException has gone to the owner's handler; a null unit throws LogIOException.
     */
    private boolean isValidOnlineLogUnit(LogUnitInfo logUnitInfo) throws LogIOException, EnvironmentUserException {
        if (logUnitInfo == null) {
            ResourceKey rkey = ResourceKey.MssqlLogReader_onlineLogUnitIsNull;
            LocalizableString message = new LocalizableString(rkey);
            Trace.trace(message);
            throw new LogIOException(message);
        }

        try {
            ((LiveLogInputStream) myLogInputStream).cleanupCache();
            buffer.position(0);
            myLogInputStream.read(logUnitInfo.getFileName(), buffer, logUnitInfo.getHeaderOffset(), 8192);
            buffer.position(0);
            buffer.position(4);
            // The mask reads the int as unsigned, so -1 becomes 4294967295.
            long fileSeqNo = ((long) buffer.getInt()) & 0xFFFFFFFFL;
            if (fileSeqNo != logUnitInfo.getVirtualLogFileNo()) {
                return false;
            } else {
                return true;
            }
        } catch (LogIOException e) {
            mssqlLogReader.handleLogReadException(e);
        } catch (EOFException e) {
            return false;
        }

        return false;
    }

    /**
     * Holds entries with operation 'B' or 'M' as a pending begin until a later entry shows whether
     * the transaction is empty. For example, B(t1) C(t1) first are both kept; a later B(t2) C(t2)
     * is dropped; B(t3) U(t3) C(t3) flushes B at U, then adds U and C.
     */
    public void addToBufferWithOptimization(LogEntry logEntry) {
        if (logEntry.getOperation() == 'B'
                || logEntry.getOperation() == 'M') {
            // A second begin while one is pending flushes the earlier begin into the buffer.
            if (pendingBeginTxEntry != null) {
                // Adding the previous Begin TX entry.
                numRecordsInBuffer++;
                memoryEstimateBytesInBuffer += pendingBeginTxEntry.size();
                rawBytesInBuffer += pendingBeginTxEntry.getRawImageSize();
                logEntryBuffer.add(pendingBeginTxEntry);
            }
            // pendingBegin should be added only if a commit/rollback is seen for it
            pendingBeginTxEntry = logEntry;
        } else if (logEntry.getOperation() == 'C'
                || logEntry.getOperation() == 'A') {
            if (pendingBeginTxEntry != null) {
                // check if pending entry belongs to current transaction

                if (pendingBeginTxEntry.getTransactionId().equals(logEntry.getTransactionId())) {
                    if (isFirstTransaction) {
                        // This is the first transaction seen; keep its
                        // begin and end entries
                        numRecordsInBuffer++;
                        memoryEstimateBytesInBuffer += logEntry.size();
                        rawBytesInBuffer += logEntry.getRawImageSize();

                        logEntryBuffer.add(pendingBeginTxEntry);
                        pendingBeginTxEntry = null;
                        logEntryBuffer.add(logEntry);
                        isFirstTransaction = false;
                    } else {
                        // Transaction without any other entries:
                        // drop both begin and commit/rollback
                        pendingBeginTxEntry = null;
                    }
                } else {
                    // This entry is from a different transaction
                    numRecordsInBuffer++;
                    memoryEstimateBytesInBuffer += logEntry.size();
                    rawBytesInBuffer += logEntry.getRawImageSize();
                    logEntryBuffer.add(pendingBeginTxEntry);
                    pendingBeginTxEntry = null;
                    logEntryBuffer.add(logEntry);
                }
            } else {
                // With no pending begin, the end entry is buffered on its own.
                numRecordsInBuffer++;
                memoryEstimateBytesInBuffer += logEntry.size();
                rawBytesInBuffer += logEntry.getRawImageSize();
                logEntryBuffer.add(logEntry);
            }
        } else {
            // Any other operation first flushes the pending begin, so the begin precedes its
            // transaction's first data entry.
            if (pendingBeginTxEntry != null) {
                numRecordsInBuffer++;
                memoryEstimateBytesInBuffer += pendingBeginTxEntry.size();
                rawBytesInBuffer += pendingBeginTxEntry.getRawImageSize();
                logEntryBuffer.add(pendingBeginTxEntry);
                pendingBeginTxEntry = null;
            }
            numRecordsInBuffer++;
            memoryEstimateBytesInBuffer += logEntry.size();
            rawBytesInBuffer += logEntry.getRawImageSize();
            logEntryBuffer.add(logEntry);
        }
    }

    // send the buffered records for the parsing
    private void sendBufferedLogRecords() {

        if (pendingBeginTxEntry != null) {
            // also send the pending Begin entry of the transaction that is
            // still open
            numRecordsInBuffer++;
            memoryEstimateBytesInBuffer += pendingBeginTxEntry.size();
            rawBytesInBuffer += pendingBeginTxEntry.getRawImageSize();
            logEntryBuffer.add(pendingBeginTxEntry);
            pendingBeginTxEntry = null;
        }
        Iterator<LogEntry> it = logEntryBuffer.iterator();
        while (it.hasNext()) {
            LogEntry entry = it.next();
            mssqlLogReader.putInLogEntryQueue(entry);
            if (entry.getRowMetaInfo() != null) {
                if (entry.getRowMetaInfo().getTimeInMilliseconds() > 0) {
                    mssqlLogReader.CurrentTimestamp = entry.getRowMetaInfo().getTimeInMilliseconds();
                }
            }
        }

        mssqlLogReader.NumRecordsSentToParser += numRecordsInBuffer;

        mssqlLogReader.NumBytesSentToParser += rawBytesInBuffer;
        discardLogEntryBuffer();

        mssqlLogReader.considerFlushingLogEntryQueue();
    }

    /**
     * Used both after a send and when a pass is discarded. It also clears the sector group
     * reader's read position, while isFirstTransaction stays as it is.
     */
    private void discardLogEntryBuffer() {
        logEntryBuffer.clear();
        numRecordsInBuffer = 0;
        memoryEstimateBytesInBuffer = 0;
        rawBytesInBuffer = 0;
        pendingBeginTxEntry = null;
        mySectorGroupReader.setToNullReadCurrentPosition();
    }

}
