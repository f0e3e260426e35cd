package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.exception.LogFileNotFoundException;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.scrapers.mssqlscraper.reader.UnknownRecordException;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

@TsStatisticProvider
public class MssqlLogReader extends LogReader implements MssqlConstants
{
    @TsStatistic
    public volatile long NumBytesProcessed = 0;

    @TsStatistic
    public volatile long NumRecordsRead = 0;

    @TsStatistic
    public volatile long NumRecordsSentToParser = 0;

    @TsStatistic
    public volatile long NumBytesSentToParser = 0;

    /*
     * Commit Count
     */
    @TsStatistic
    public volatile long CommitCount = 0;

    /*
     * Insert Count
     */
    @TsStatistic
    public volatile long InsertCount = 0;

    /*
     * Delete Count
     */
    @TsStatistic
    public volatile long DeleteCount = 0;

    /*
     * Update Count
     */
    @TsStatistic
    public volatile long UpdateCount = 0;

    @TsStatistic
    public volatile long MssqlReadLogApiTimeMilliSecond = 0;

    @TsStatistic
    public volatile long MssqlReadLogCpu_ns = 0;

    // Used to measure the CPU time spent reading the log
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

    @TsStatistic
    public volatile long numBytesAllocated = 0;

    /**
     * Memory is reserved from and returned to the global memory manager in steps of 512 KiB.
     */
    private static final int DYNAMIC_MEMORY_INCREMENT = 512 * 1024;

    @TsStatistic
    public volatile String CurrentPhysicalFile;

    @Override
    @TsStatistic
    public long getPhysicalBytesRead()
    {
        long result = 0;

        // Returns 0 until initializeSpecificLogReader has created the log unit manager.
        if (myLogUnitManager != null)
        {
            result = myLogUnitManager.getPhysicalBytesRead();
        }
        return result;
    }

    @Override
    public long getBytesProcessed()
    {
        return NumBytesProcessed;
    }

    @Override
    public long getCommitCount()
    {
        return CommitCount;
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

    /**
     * Time of the last sent entry that carried a positive timestamp.
     */
    @Override
    public long getCommitTimeMillis()
    {
        return CurrentTimestamp;
    }

    // A read on the log file will return a stream
    // that we will have to wrap in an adapter
    private LogInputStream myLogInputStream;

    // Simplifies reading on a sector group basis
    private SectorGroupReader mySectorGroupReader;

    // Retrieves log units to read
    private LogUnitManager myLogUnitManager;

    private String dbName;

    /**
     * Shared by header, data and online-unit header reads. It only ever grows.
     */
    private ByteBuffer buffer;

    // Retrieves sql statements
    private ResourceAdapter sqlStatements;

    // The sector group header size depends on the SQL Server version
    private int sectorGroupHeaderSize;

    private PreparedStatement dbccDbtableStmt;

    /**
     * Snapshot from the latest poll; its backup position is compared after each pass.
     */
    private DbccDbtableInfo lastInfo;

    /**
     * Snapshot from the poll before; its last position bounds each pass.
     */
    private DbccDbtableInfo previousLastInfo;

    public MssqlLogReader(PipelineComponent<Object, LogEntry> component,
                          RecursionPreventionInfo pRecursionPreventionInfo, String inSubName) throws CdcException
    {
        super(component, pRecursionPreventionInfo, inSubName, "LOG READER");
    }

    /**
     * Prepares the reader for reading from the log. This sets up the
     * log unit manager that delivers the log units to reader for reading,
     * DBCC statement prepared, sector group reader created and buffer created.
     *
     * @throws StopOnErrorException
     * 	when unexpected errors occurred.
     * @throws EnvironmentUserException
     */
    @Override
    public void initializeSpecificLogReader() throws StopOnErrorException, EnvironmentUserException
    {
        // Resource adapter that retrieves sql statements
        sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements");

        // Read the database name and the current log positions
        try
        {
            dbName = dbConnection.getCatalog();

            // Create a DBCC DBTABLE statement
            dbccDbtableStmt = Utility.prepareDbccDbTableStatement(dbConnection);

            // Two snapshots are taken so that previousLastInfo exists on the first pass. Its last
            // position becomes the read bound, and the pair shifts forward after every pass.
            previousLastInfo = Utility.getDbccDbTableInfo(dbccDbtableStmt);
            lastInfo = Utility.getDbccDbTableInfo(dbccDbtableStmt);

            // Ends the transaction opened by the DBCC queries, so the connection does not hold it
            // between polls.
            dbConnection.rollback();
        }
        catch (SQLException e)
        {
            String sqlState = e.getSQLState();
            int sqlCode = e.getErrorCode();
            LocalizableString cause = new LocalizableString(
                    ResourceKey.MssqlLogReader_SQLException,
                    new Object[] {new Integer(sqlCode), sqlState, e.getMessage()});
            throw new StopOnErrorException(cause, e);
        }

        // Header length read at the start of each sector group: 28 bytes for 2005, 40 for the 2008
        // family, 48 otherwise.
        if (TsMssqlEnvironment.isSql2005())
        {
            sectorGroupHeaderSize = 28;
        }
        else if (TsMssqlEnvironment.isSql2008Family())
        {
            sectorGroupHeaderSize = 40;
        }
        else
        {
            sectorGroupHeaderSize = 48;
        }

        myLogInputStream = null;

        try
        {
            // Sector group reader
            mySectorGroupReader = new SectorGroupReader(this);

            myLogUnitManager = new LogUnitManager(dbConnection, dbName, sqlStatements, this);
        }
        catch (EnvironmentUserException e)
        {
            throw new StopOnErrorException(e.getLocalizableMessage(), e);
        }

        // Create byte buffer with an initial size of 8192 bytes
        buffer = ByteBuffer.allocate(8192);

        // Multi-byte fields in the log are read in Windows byte order, not the ByteBuffer default.
        buffer = buffer.order(WINDOWS_BYTE_ORDER);
    }

    /**
     * The start position is the last read current position. The current
     * position has virtual log file sequence number, sector group number
     * and record number. That means where to start reading. This
     * method delegates the work to sector group reader for reading through to
     * the end of the sector group and to log unit manager for reading
     * through the next log units. The end position is the last position in
     * the current log.
     */
    @Override
    public CurrentPosition readLog(CurrentPosition startPosition, boolean sendFirstRec)
    {
        try
        {
            // A start position beyond the log's last position is reported as a user error and
            // stops the reader.
            if (startPosition.isAfter(lastInfo.getLastPosition()))
            {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.MssqlLogReader_StartPositionisAfterLastPosition,
                        new Object[] {startPosition.toString(), lastInfo.getLastPosition().toString(), TransformationServerProduct.getProductName()}));
            }

            // Continue reading until there isn't any more new stuff to read
            while (isContinueLogReading())
            {
                long startTime = System.currentTimeMillis();
                long startCpu = threadMXBean.getCurrentThreadCpuTime();

                Exception caughtException = null;

                // Reading is bounded by the last position from the snapshot taken one poll
                // earlier, not the newest one. Records past this bound stay in the log until a
                // later pass.
                CurrentPosition lastValidPosition = previousLastInfo.getLastPosition();

                try
                {
                    // Load the log units starting at the start position
                    myLogUnitManager.loadLogUnitInfo(startPosition, lastInfo.getBackupPosition());

                    // Reset the last read position
                    mySectorGroupReader.setLastPosition(BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition());

                    startPosition = readAndBufferLogRecords(startPosition, lastValidPosition, sendFirstRec);
                }
                catch (EOFException e)
                {
                    caughtException = e;
                }
                catch (UnknownRecordException e)
                {
                    caughtException = e;
                }
                catch (LogIOException e)
                {
                    caughtException = e;
                }

                MssqlReadLogApiTimeMilliSecond += (System.currentTimeMillis() - startTime);
                long diffCpu = (threadMXBean.getCurrentThreadCpuTime() - startCpu);
                MssqlReadLogCpu_ns += diffCpu;

                DbccDbtableInfo thisInfo = Utility.getDbccDbTableInfo(dbccDbtableStmt);

                // Ends the transaction opened by the snapshot query after every pass.
                dbccDbtableStmt.getConnection().rollback();

                // The buffer is only sent if the backup position did not change while reading
                if ((thisInfo.getBackupPosition().equals(lastInfo.getBackupPosition())) && !(caughtException instanceof EOFException))
                {
                    // save lastInfo and reset it to new value.
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("Sending log entry buffer with start position ", startPosition.getBytes(),
                                " and last read position ", mySectorGroupReader.getLastPosition().getBytes(),
                                " and last valid position used ", lastValidPosition.getBytes(),
                                " and backup position ", lastInfo.getBackupPosition().getBytes(),
                                " and last position ", lastInfo.getLastPosition().getBytes(),
                                " and next position ", lastInfo.getNextPosition().getBytes(),
                                " and new backup position ", thisInfo.getBackupPosition().getBytes(),
                                " and new last position ", thisInfo.getLastPosition().getBytes(),
                                " and new next position ", thisInfo.getNextPosition().getBytes());
                    }

                    // The snapshots shift in both branches, so the next pass reads up to this
                    // pass's last position.
                    previousLastInfo = lastInfo;
                    lastInfo = thisInfo;

                    // If an exception occurred while reading log unit, throw it up
                    if (caughtException != null)
                    {
                        if (caughtException instanceof UnknownRecordException)
                        {
                            throw((UnknownRecordException)caughtException);
                        }
                        else if (caughtException instanceof LogIOException)
                        {
                            throw((LogIOException)caughtException);
                        }
                        else
                        {
                            // EOFException is excluded by the condition above, so every other
                            // exception type caught in the loop must be rethrown here.
                            throw new AssertionError("Unexpected type of exception.");
                        }
                    }

                    // Successfully read a sector group, so send the log records in the buffer
                    if (mySectorGroupReader.getLastPosition().isValid() && ! mySectorGroupReader.getLastPosition().isMinimum())
                    {
                        sendBufferedLogRecords();

                        // Need to set the start read position to the last
                        // position read
                        startPosition = mySectorGroupReader.getLastPosition();
                        // The next pass resumes at the last record read, without sending that
                        // record again.
                        shouldIncludeFirst = false;
                        currentPosition = startPosition;

                        sendFirstRec = false;
                    }
                    else
                    {
                        // Caught up to the bound with nothing new: report idle progress and
                        // return.
                        if (startPosition.equals(lastValidPosition))
                        {
                            // Nothing new was read, report idle progress and return.
                            addProgressIdleEntry(startPosition, Clock.currentTimeMillis());
                            return startPosition;
                        }
                        else
                        {
                            CurrentPosition lastCommitRead = mySectorGroupReader.getLastCommitReadCurrentPosition();

                            // The commit position is reported only while nothing is buffered, so
                            // progress never runs ahead of unsent entries.
                            if ( lastCommitRead != null && lastCommitRead.isValid() && ! lastCommitRead.isMinimum()
                                    && logEntryBuffer.size() == 0 && numRecordsInBuffer == 0)
                            {
                                // report the last commit read position
                                addProgressPositionEntry(lastCommitRead, mySectorGroupReader.getLastCommitReadTimeInMillis());
                            }
                        }
                    }
                }
                else
                {
                    if (Trace.isOn())
                    {
                        Trace.trace("Discarding log entry buffer with start position " + startPosition.toString() +
                                " and last read position " + mySectorGroupReader.getLastPosition().toString() +
                                " and last valid position used " + lastValidPosition.toString() +
                                " and backup position " + lastInfo.getBackupPosition().toString() +
                                " and last position " + lastInfo.getLastPosition().toString() +
                                " and next position " + lastInfo.getNextPosition().toString() +
                                " and new backup position " + thisInfo.getBackupPosition().toString() +
                                " and new last position " + thisInfo.getLastPosition().toString() +
                                " and new next position " + thisInfo.getNextPosition().toString());
                    }

                    previousLastInfo = lastInfo;
                    lastInfo = thisInfo;

                    discardLogEntryBuffer();
                }
            }
        }
        catch (LogIOException e)
        {
            handleLogReadException(e);
        }
        catch (SQLException e)
        {
            handleLogReadException(e);
        }
        catch (UnknownRecordException e)
        {
            handleLogReadException(e);
        }
        catch (LogFileNotFoundException e)
        {
            handleLogReadException(e);
        }
        catch (StopOnErrorException e)
        {
            handleLogReadException(e);
        }
        catch (EnvironmentUserException e)
        {
            handleLogReadException(e);
        }

        // Quitting, return the last position read
        return startPosition;
    }

    /**
     * We need to read all log units between the start position and the end position.
     * The current position has virtual log sequence number,
     * sector group number and record sequence.
     *
     * We read all the log record until we couldn't read in the log unit. And the last
     * position read is our new current position.
     *
     */
    private CurrentPosition readAndBufferLogRecords(CurrentPosition startPosition, CurrentPosition lastValidPosition,
                                                    boolean sendFirstRec)
            throws SQLException, LogIOException, LogFileNotFoundException, EOFException,
                   UnknownRecordException, StopOnErrorException, EnvironmentUserException

    {
        LogUnitInfo logUnitInfo = null;

        CurrentPosition startReadPosition = startPosition;

        // The record number of the start position is how many records to skip in the first sector
        // group only. Record number 5 skips 5, or 4 when sendFirstRec is set, so the record at the
        // start position is sent again.
        long numToSkipInFirstSG = MssqlBookmarkHandler.getRecordNumFromCurrent(startReadPosition);

        if (sendFirstRec)
        {
            numToSkipInFirstSG = numToSkipInFirstSG - 1;
        }

        long startBufferingTime = Clock.currentTimeMillis();

        // Continue to go through each log unit
        while (isContinueLogReading())
        {
            // Get the next log unit to read.
            logUnitInfo = myLogUnitManager.getNextLogUnitInfo();

            if (logUnitInfo == null)
            {
                // no more log unit is available, return the last position read successfully.
                return startReadPosition;
            }

            String logFileName = logUnitInfo.getPhyFileName();

            CurrentPhysicalFile = logFileName;

            int status = logUnitInfo.getStatus();

            myLogInputStream = myLogUnitManager.getLogInputStream(status);

            // Whether to go on with the next log unit
            boolean moveToNextLogUnit = false;

            try
            {
                // A status of -1 means the file is opened by name here and closed in the finally
                // block.
                if (status == -1)
                {
                    try
                    {
                        myLogInputStream.open(logFileName);
                    }
                    catch (FileNotFoundException e)
                    {
                        LocalizableString ls = new LocalizableString(ResourceKey.MssqlLogReader_FileNotFound,
                                                                     new Object[] {logFileName});
                        throw new LogFileNotFoundException(ls, e);
                    }

                    CurrentPosition recLastPos = logUnitInfo.getLastPosition();
                    long recLastPosSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(recLastPos);

                    CurrentPosition recFirstPos = logUnitInfo.getFirstPosition();
                    long recFirstPosSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(recFirstPos);

                    // Interpolate log unit size
                    if (recLastPosSeqNo == recFirstPosSeqNo)
                    {
                        long recLastPosGroupNo = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(recLastPos);
                        long recFirstPosGroupNo = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(recFirstPos);
                        long lastPositionRecordNum = MssqlBookmarkHandler.getRecordNumFromCurrent(recLastPos);

                        if (lastPositionRecordNum != 1)
                        {
                            throw new NecessityException("Possible Data Loss. Log unit: " + logUnitInfo + " Last LSN does not contain 1 record only");
                        }

                        logUnitInfo.setLogUnitSize((recLastPosGroupNo - recFirstPosGroupNo) * 512L);
                    }
                }

                if (CompatibleTrace.isOn())
                {
                    CompatibleTrace.trace("log unit rec: " + logUnitInfo);
                }

                long recFirstPositionfseqNo = logUnitInfo.getVirtualLogFileNo();

                long startReadfseqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(startReadPosition);

                CurrentPosition firstPosition = logUnitInfo.getFirstPosition();

                // Is this log unit something we want to read?
                if (startReadfseqNo != recFirstPositionfseqNo || firstPosition.isAfter(lastValidPosition))
                {
                    moveToNextLogUnit = true;
                }
                else
                {
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("start read LSN=", startReadPosition.getBytes(), "skip: ", Long.valueOf(numToSkipInFirstSG));
                    }

                    boolean reachedEndOfLogUnit = readAndBufferLogUnit(logUnitInfo, startReadPosition, lastValidPosition,
                                                                       numToSkipInFirstSG, startBufferingTime);

                    if (reachedEndOfLogUnit)
                    {
                        CurrentPosition lastPosition = logUnitInfo.getLastPosition();

                        // Check to see if we need to go to the next log unit
                        if (! lastPosition.isAfter(lastValidPosition))
                        {
                            startReadPosition = logUnitInfo.getLastPosition();

                            numToSkipInFirstSG = 0;

                            moveToNextLogUnit = true;
                        }
                    }
                }
            }
            finally
            {
                // Runs even on exceptions. A status -1 stream is closed; a live stream only has
                // its cache cleared.
                if (status == -1)
                {
                    myLogInputStream.close();
                }
                else
                {
                    ((LiveLogInputStream)myLogInputStream).cleanupCache();
                }
            }

            if (!moveToNextLogUnit)
            {
                break;
            }

            // Continue with the next unit only for status -1, or when the live unit's header still
            // carries its own virtual log file number. Otherwise stop the pass.
            if (status == -1 || isValidOnlineLogUnit(logUnitInfo))
            {
                continue;
            }
            break;
        }

        // Give back one memory increment if the buffer no longer needs it
        if ((memoryEstimateBytesInBuffer + DYNAMIC_MEMORY_INCREMENT) < numBytesAllocated)
        {
            memoryManager.decNumInMemoryGlobalBytes(DYNAMIC_MEMORY_INCREMENT);
            numBytesAllocated = numBytesAllocated - DYNAMIC_MEMORY_INCREMENT;
        }

        return startReadPosition;
    }

    /**
     * Returns true when the end of the unit or of its data is reached. Returns false when reading
     * stops early: time budget, memory refused, misaligned offset or head of the virtual log file.
     */
    private boolean readAndBufferLogUnit(LogUnitInfo logUnitInfo, CurrentPosition startReadPosition,
                                         CurrentPosition lastValidPosition, long numSkipRecInSG, long startBufferingTime)
        throws LogIOException, EOFException, UnknownRecordException, StopOnErrorException
    {
        boolean reachedHeadOfLogUnit = false;

        long vlfNum = logUnitInfo.getVirtualLogFileNo();

        String logFileName = logUnitInfo.getPhyFileName();

        long vlfStartOffsetBytes = logUnitInfo.getStartOffset();

        long endOffsetBytes = vlfStartOffsetBytes + logUnitInfo.getLogUnitSize();

        long logUnitOffsetBytes = 0;

        CurrentPosition firstPosition = logUnitInfo.getFirstPosition();

        // Start at the sector group of the start position
        if (startReadPosition.isAfter(firstPosition))
        {
            long startSectorNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(firstPosition);
            long sectorNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(startReadPosition);
            logUnitOffsetBytes = (sectorNum - startSectorNum) * 512L;
        }

        long startOffsetBytes = vlfStartOffsetBytes + logUnitOffsetBytes;

        long numSkipRec = numSkipRecInSG;

        // Check if the offset is at sector boundary
        if (startOffsetBytes % 512L != 0)
        {
            throw new NecessityException("Log Unit start offset bytes are not at sector boundary. " + logUnitInfo +
                                      " sector group offset bytes " + logUnitOffsetBytes + ". Could be the head of the log.");
        }

        long curOffset =  startOffsetBytes;

        try
        {
            long sectorNum, startSectorNum, startSectorGroupOffset;
            long bytesRead;
            CurrentPosition expectedPosition;

            // Make sure we are still running
            while (isContinueLogReading())
            {
                // If we are at the end of the log unit
                if (curOffset >= endOffsetBytes)
                {
                    reachedHeadOfLogUnit = true;
                    return reachedHeadOfLogUnit;
                }

                // arbitrary time period, do something else if buffering takes too long
                if (Clock.currentTimeMillis() >= startBufferingTime + 1000)
                {
                    reachedHeadOfLogUnit = false;
                    return reachedHeadOfLogUnit;
                }

                // Save when starting this sector group read
                startSectorGroupOffset = curOffset;

                // Relative virtual log sector group number
                startSectorNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(firstPosition);
                // Converts the byte offset back to a sector group number. For example, 15360 bytes
                // past the start with a first group of 100 gives 100 + 30 = 130.
                sectorNum = (startSectorGroupOffset - vlfStartOffsetBytes)/512L + startSectorNum;

                logUnitOffsetBytes = (sectorNum - startSectorNum) * 512L;

                // Some checks
                if (vlfStartOffsetBytes + logUnitOffsetBytes != startSectorGroupOffset)
                {
                    reachedHeadOfLogUnit = false;
                    return reachedHeadOfLogUnit;
                }

                // Read in the sector group header
                buffer.position(0);
                // Only the header is read first. The sector group size it holds decides how much
                // more to read. Zero bytes read means there is no more data.
                bytesRead = myLogInputStream.read(logFileName, buffer, curOffset, sectorGroupHeaderSize);
                if (bytesRead == 0)
                {
                    reachedHeadOfLogUnit = true;
                    return reachedHeadOfLogUnit;
                }

                buffer.position(0);

                try
                {
                    // Read the sector group position data:
                    // virtual log sector group number and last record number
                    expectedPosition = MssqlBookmarkBuilder.constructCurrentPosition(vlfNum, sectorNum,
                                                                                     1L);
                    // The header reader returns the bytes it consumed, which moves curOffset past
                    // the header.
                    curOffset += mySectorGroupReader.readSectorGroupHeader(expectedPosition, buffer, 0, logUnitInfo);
                }
                catch (HeadOfVirtualLogFileException e)
                {
                    // Garbage found within the last 64 KiB of an offline log unit. Skip one
                    // 512-byte sector, and raise the unit's start offset so the next read of this
                    // unit begins past it.
                    if (logUnitInfo.isOffline() && isInLastExtentInVlf(endOffsetBytes, curOffset))
                    {
                        reachedHeadOfLogUnit = false;
                        long tmpOffset = curOffset;

                        // we are in the last extent in this vlf.
                        // Move the curOffset by one sector.
                        curOffset += 512L;

                        Trace.traceAlways("Moving to the new sector as we encountered garbage in the last sector. old " + tmpOffset +
                                          "new offset " + curOffset + "Log Unit: " + logUnitInfo + " position: " +
                                          startReadPosition + " buffer: " + Utils.hex(buffer.array(), 0, (int)bytesRead));

                        // Skip the garbage sector on the next read of this log unit
                        logUnitInfo.setStartOffset(logUnitInfo.getStartOffset() + 512L);
                        return reachedHeadOfLogUnit;
                    }

                    reachedHeadOfLogUnit = false;
                    return reachedHeadOfLogUnit;
                }

                // Check if nothing to read between the start position and end position
                if (mySectorGroupReader.getStartPosition().isValid() && mySectorGroupReader.getStartPosition().isMinimum())
                {
                    reachedHeadOfLogUnit = true;
                    return reachedHeadOfLogUnit;
                }

                // Expand the buffer size if needed
                if (mySectorGroupReader.getSectorGroupSize() > buffer.limit())
                {
                    // Factor of 2
                    buffer = ByteBuffer.allocate(mySectorGroupReader.getSectorGroupSize()*2);
                    // allocate() gives big-endian order, so the log byte order must be set again
                    // after each reallocation.
                    buffer = buffer.order(WINDOWS_BYTE_ORDER);
                }

                // Read the rest of the sector group
                buffer.position(0);

                // Reads the remainder of the group, that is its size minus the header already
                // consumed.
                myLogInputStream.read(logFileName, buffer, curOffset, mySectorGroupReader.getSectorGroupSize() - sectorGroupHeaderSize);
                buffer.position(0);

                // Read the sector group data
                try
                {
                    int bytesDataRead = mySectorGroupReader.readAndBufferSectorGroupData(buffer, numSkipRec,
                        lastValidPosition);
                    if (bytesDataRead == 0)
                    {
                        reachedHeadOfLogUnit = true;
                        return reachedHeadOfLogUnit;
                    }

                    curOffset += bytesDataRead;
                }
                catch (HeadOfSectorGroupException e)
                {
                    // Skip the rest of this sector group and continue at the start of the next
                    // one.
                    curOffset = startSectorGroupOffset + mySectorGroupReader.getSectorGroupSize();
                }

                // End of sector group now; check if we are at sector boundary
                if (curOffset % 512L != 0)
                {
                    throw new NecessityException("current offset " + curOffset + " is not at sector boundary." +
                                              " Offset from sector boundary " + curOffset % 512L + " log unit info " +
                                              logUnitInfo + "  startReadPosition " + startReadPosition.toString());
                }

                // The skip count applies only to the first sector group read in this unit.
                numSkipRec = 0;

                // allocate some more memory if needed
                if (memoryEstimateBytesInBuffer > numBytesAllocated)
                {
                    boolean success = memoryManager.incNumInMemoryGlobalBytes(DYNAMIC_MEMORY_INCREMENT);
                    if (success)
                    {
                        numBytesAllocated = numBytesAllocated + DYNAMIC_MEMORY_INCREMENT;
                    }
                    else
                    {
                        reachedHeadOfLogUnit = false;
                        return reachedHeadOfLogUnit;
                    }
                }
            }
        }
        catch (UnknownRecordException e)
        {
            throw new UnknownRecordException("Unknown log entry while reading " + logFileName +
                                             " Log Unit " + logUnitInfo.toString() + " current offset " +
                                             curOffset + " startReadPosition " + startReadPosition.toString(), e);
        }
        catch (RuntimeException e)
        {
            throw new RuntimeException("Rutime exception while reading " + logFileName +
                                       " Log Unit " + logUnitInfo.toString() + " current offset " +
                                       curOffset + " startReadPosition " + startReadPosition.toString(), e);
        }

        return reachedHeadOfLogUnit;
    }

    private boolean isInLastExtentInVlf(long endOffsetBytes, long curOffset)
    {
        // True when less than 64 KiB is left before the end of the unit.
        return endOffsetBytes - curOffset < 65536L;
    }

    /**
     * Does cleanup work for a MSSQL log reader.
    */
    @Override
    public void stopLogReader()
    {
        if (dbccDbtableStmt != null)
        {
            try
            {
                dbccDbtableStmt.close();
            }
            catch (SQLException e)
            {
                Trace.traceAlways(e);
            }
        }

        if (myLogInputStream != null)
        {
            try
            {
                myLogInputStream.close();
            }
            catch (LogIOException e)
            {
                Trace.traceAlways(e);
            }
        }

        if (myLogUnitManager != null)
        {
            myLogUnitManager.tearDown();
        }

        // Returns the whole memory reservation when the reader stops.
        memoryManager.decNumInMemoryGlobalBytes(numBytesAllocated);
        numBytesAllocated = 0;

        super.stopLogReader();
    }

    private boolean isValidOnlineLogUnit(LogUnitInfo logUnitInfo) throws LogIOException
    {
        // guard for null argument
        if (logUnitInfo == null)
        {
            ResourceKey rkey = ResourceKey.MssqlLogReader_onlineLogUnitIsNull;
            LocalizableString message = new LocalizableString(rkey);
            Trace.trace(message);
            throw new LogIOException(message);
        }

        try
        {
            ((LiveLogInputStream)myLogInputStream).cleanupCache();

            // Read the beginning of this log unit
            buffer.position(0);
            myLogInputStream.read(logUnitInfo.getPhyFileName(), buffer, logUnitInfo.getHeaderOffset(), 8192);
            buffer.position(0);
            buffer.position(4);

            // The 32-bit value at byte 4 of the unit header is read as unsigned and must equal the
            // virtual log file number.
            long fileSeqNo = buffer.getInt() & 0xffffffffL;
            if (fileSeqNo == logUnitInfo.getVirtualLogFileNo())
            {
                return true;
            }

            return false;
        }
        catch (LogIOException e)
        {
            // A read failure logs the error, stops the reader and rejects the unit. EOFException
            // only rejects the unit.
            handleLogReadException(e);
            return false;
        }
        catch (EOFException e)
        {
            // The log unit header could not be read
            return false;
        }
    }

    /**
     * Kill the log scraper because of a LogIOExcpetion.
     *
     * @param exception
     */
    private void handleLogReadException(LogIOException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION,
                                   null,
                                   exception.getLocalizableMessage(),
                                   subName,
                                   exception, getClass());
        stopOnError();
    }

    /**
     * Kill the log scraper because of a UnknownRecordException.
     *
     * @param exception
     */
    private void handleLogReadException(UnknownRecordException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_SQL_2005_UNKNOWN_LOG_RECORD_EXCEPTION,
                                   new Object[] {TransformationServerProduct.getProductName()},
                                   null,
                                   subName,
                                   exception, getClass());
        stopOnError();
    }

    /**
     * Kill the log scraper because of a SQLException.
     *
     * @param exception
     */
    private void handleLogReadException(SQLException exception)
    {
        String sqlState = exception.getSQLState();
        int sqlCode = exception.getErrorCode();
        LocalizableString cause = new LocalizableString(
                ResourceKey.MssqlLogReader_SQLException,
                new Object[] {new Integer(sqlCode), sqlState, exception.getMessage()});
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION,
                                   null,
                                   cause,
                                   subName,
                                   exception, getClass());
        stopOnError(getStopOnErrorReason());
    }

    /**
     * Kill the log scraper because of a LogFileNotFoundException.
     *
     * @param exception
     */
    private void handleLogReadException(LogFileNotFoundException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION,
                                   null,
                                   exception.getLocalizableMessage(),
                                   subName,
                                   exception, getClass());
        stopOnError();
    }

    /**
     * kill the log scraper because of an EnvironmentUserException.
     *
     * @param exception
     */
    private void handleLogReadException(EnvironmentUserException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION,
                                   null,
                                   exception.getLocalizableMessage(),
                                   subName,
                                   exception, getClass());
        stopOnError(getStopOnErrorReason());
    }

    /**
     * Kill the log scraper because of StopOnErrorException.
     *
     * @param exception
     */
    private void handleLogReadException(StopOnErrorException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION,
                                   null,
                                   exception.getLocalizableMessage(),
                                   subName,
                                   exception, getClass());
        stopOnError();
    }

    /**
     * With AlwaysOn, SQL and environment errors stop the reader as recoverable; otherwise they are
     * non-recoverable.
     */
    private StopRequestReason getStopOnErrorReason()
    {
        if (TsMssqlEnvironment.isAlwaysOn())
        {
            return StopRequestReason.RECOVERABLE_ERROR;
        }
        else
        {
            return StopRequestReason.NON_RECOVERABLE_ERROR;
        }
    }

    public Connection getConnection()
    {
        return dbConnection;
    }

    private final ArrayList<LogEntry> logEntryBuffer = new ArrayList<LogEntry>();
    private long numRecordsInBuffer = 0;
    /**
     * Estimated in-memory size of buffered entries, compared with numBytesAllocated.
     */
    private long memoryEstimateBytesInBuffer = 0;
    private long rawBytesInBuffer = 0;
    /**
     * A BEGIN or MARK held back until the next entry shows whether its transaction is empty.
     */
    private LogEntry pendingBeginTxEntry = null;
    private boolean isFirstTransaction = true;

    // Maintain a cache of the memory manager so we don't have to reuse the "getMemoryManager" method
    private final MemoryManager memoryManager = MemoryManager.getMemoryManager();

    /**
     * BEGIN ('B') and MARK ('M') entries are held back as pending. If the next entry is a COMMIT
     * ('C') or ABORT ('A') with the same transaction id, the empty transaction is dropped
     * entirely. The first such pair is the exception and is kept. Any other entry first flushes
     * the pending one into the buffer.
     */
    public void addToBufferWithOptimization(LogEntry logEntry)
    {
        // If we're a "BEGIN TRANSACTION" or "MARK"
        if (logEntry.getOperation() == 'B' || logEntry.getOperation() == 'M')
        {
            // See if something else is pending
            if (pendingBeginTxEntry != null)
            {
                numRecordsInBuffer++;
                memoryEstimateBytesInBuffer += pendingBeginTxEntry.size();
                rawBytesInBuffer += pendingBeginTxEntry.getRawImageSize();
                logEntryBuffer.add(pendingBeginTxEntry);
            }
            pendingBeginTxEntry = logEntry;
        }
        else if (logEntry.getOperation() == 'C' || logEntry.getOperation() == 'A')
        {
            // Non-begin tx, but something may be pending
            // Make sure the transaction IDs match before sending
            if (pendingBeginTxEntry != null)
            {
                // Only a pending begin and a commit/abort with equal transaction ids count as an
                // empty transaction. A mismatch keeps both entries, in log order.
                if (pendingBeginTxEntry.getTransactionId().equals(logEntry.getTransactionId()))
                {
                    if (isFirstTransaction)
                    {
                        // Keep the begin tx for the first transaction
                        numRecordsInBuffer++;
                        memoryEstimateBytesInBuffer += logEntry.size();
                        rawBytesInBuffer += logEntry.getRawImageSize();
                        logEntryBuffer.add(pendingBeginTxEntry);
                        pendingBeginTxEntry = null;

                        logEntryBuffer.add(logEntry);

                        isFirstTransaction = false;
                    }
                    else
                    {
                        pendingBeginTxEntry = null;
                    }
                }
                else
                {
                    // Handle the pending begin tx
                    numRecordsInBuffer++;
                    memoryEstimateBytesInBuffer += logEntry.size();
                    rawBytesInBuffer += logEntry.getRawImageSize();

                    logEntryBuffer.add(pendingBeginTxEntry);
                    pendingBeginTxEntry = null;

                    // Put the non-matching commit/abort in the queue
                    logEntryBuffer.add(logEntry);
                }
            }
            else
            {
                // Put the commit/abort with no pending begin tx
                numRecordsInBuffer++;
                memoryEstimateBytesInBuffer += logEntry.size();
                rawBytesInBuffer += logEntry.getRawImageSize();
                logEntryBuffer.add(logEntry);
            }
        }
        else
        {
            // Handle the pending begin tx
            if (pendingBeginTxEntry != null)
            {
                numRecordsInBuffer++;
                memoryEstimateBytesInBuffer += pendingBeginTxEntry.size();
                rawBytesInBuffer += pendingBeginTxEntry.getRawImageSize();

                logEntryBuffer.add(pendingBeginTxEntry);
                pendingBeginTxEntry = null;
            }

            // Send other operation types
            // Not a commit or a begin
            numRecordsInBuffer++;
            memoryEstimateBytesInBuffer += logEntry.size();
            rawBytesInBuffer += logEntry.getRawImageSize();
            logEntryBuffer.add(logEntry);
        }
    }

    /**
     * The pending begin is flushed first, so it is sent rather than lost at the end of a pass.
     */
    private void sendBufferedLogRecords()
    {
        // Check for pending begin tx transations at the end.

        if (pendingBeginTxEntry != null)
        {
            numRecordsInBuffer++;
            memoryEstimateBytesInBuffer += pendingBeginTxEntry.size();
            rawBytesInBuffer += pendingBeginTxEntry.getRawImageSize();

            logEntryBuffer.add(pendingBeginTxEntry);
            pendingBeginTxEntry = null;
        }


        for (Iterator<LogEntry> it = logEntryBuffer.iterator(); it.hasNext();)
        {
            LogEntry entry = it.next();
            putInLogEntryQueue(entry);

            // update the current timestamp from entries that carry one
            if (entry.getRowMetaInfo() != null)
            {
                // Only positive times move CurrentTimestamp; entries without a time leave it
                // unchanged.
                if (entry.getRowMetaInfo().getTimeInMilliseconds() > 0)
                {
                    CurrentTimestamp = entry.getRowMetaInfo().getTimeInMilliseconds();
                }
            }
        }

        // Record the number of log entries sent up to the parser
        NumRecordsSentToParser += numRecordsInBuffer;
        NumBytesSentToParser += rawBytesInBuffer;

        discardLogEntryBuffer();

        considerFlushingLogEntryQueue();
    }

    /**
     * Also clears the pending begin and the sector group reader's in-progress positions, so a
     * discarded pass leaves nothing behind.
     */
    private void discardLogEntryBuffer()
    {
        logEntryBuffer.clear();
        numRecordsInBuffer = 0;
        memoryEstimateBytesInBuffer = 0;
        rawBytesInBuffer = 0;
        pendingBeginTxEntry = null;

        // remove the in progress pointers
        mySectorGroupReader.setToNullReadCurrentPosition();
    }

    /**
     * Log order is not checked for this reader.
     */
    @Override
    protected void checkLogOrder(LogEntry currentEnry)
    {
        // Log order is not checked
    }

    /**
     * The prefilter holds only object ids in scope for this journal. The controller must be a
     * ScrapeController.
     */
    @Override
    protected final void initFilter()
    {
        HashSet<ObjectId> objectIdsInScope = ((ScrapeController)getController()).getObjectIdsInScopeForLogReader(this.journalId);

        Trace.traceAlways("Log reader objects in scope: " + objectIdsInScope);
        this.setLogEntryPreFilterById(new LogEntryPreFilterById(objectIdsInScope));
    }

    protected LogEntryPreFilterById getLogEntryPreFilterById()
    {
        return preFilterCache;
    }

    protected void setLogEntryPreFilterById(LogEntryPreFilterById inPreFilterCache)
    {
        this.preFilterCache = inPreFilterCache;
    }

    private LogEntryPreFilterById preFilterCache;
}
