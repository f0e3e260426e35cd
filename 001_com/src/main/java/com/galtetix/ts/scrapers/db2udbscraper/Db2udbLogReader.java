/*
 * Reads one DB2 partition's transaction log through a native read-log API and passes each returned
 * record to a record reader, adding progress entries whenever a read reaches the head of the log.
 * The constructor allocates reusable direct buffers for the start and end positions, the record
 * data, the SQLCA and the read-log info. initFilter supplies the scope that
 * initializeSpecificLogReader hands to the record reader, so initFilter has to run first or the
 * reader gets nulls. readLog then loops over native calls, advancing the start buffer from the
 * returned next start position. checkLogOrder compares each entry's commit position with that of
 * the last entry that had a valid one.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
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

@TsStatisticProvider
public class Db2udbLogReader extends LogReader implements Db2udbConstants {
    
    /**
     * Counters published as statistics; they are volatile so a thread reading the statistics sees
     * the latest values written by the reading thread.
     */
    @TsStatistic volatile public long NumRecordsRead             = 0;
    @TsStatistic volatile public long NumBytesRead               = 0;
    @TsStatistic volatile public long NumRecordsSentToParser     = 0;
    @TsStatistic volatile public long NumBytesSentToParser       = 0;
    @TsStatistic volatile public long InsertCount                = 0;
    @TsStatistic volatile public long DeleteCount                = 0;
    @TsStatistic volatile public long UpdateCount                = 0;
    @TsStatistic volatile public long CommitCount                = 0;
    @TsStatistic volatile public long CommitCountLocal           = 0;
    @TsStatistic volatile public long CommitCountGlobalType1Coord= 0;
    @TsStatistic volatile public long CommitCountGlobalType1Subord = 0;
    @TsStatistic volatile public long CommitCountGlobalType2     = 0;
    
    @TsStatistic volatile public long NumOfReadsToTheHeadOfTheLog= 0;
    @TsStatistic volatile public long NumOfLogReadApiCalls       = 0;
    @TsStatistic volatile public long NumOfDbReconnects          = 0;
    /**
     * Wall-clock milliseconds and thread CPU nanoseconds spent inside db2ReadLog, summed over
     * every call, including the initial query in getFirstLogInfoContainingPosition.
     */
    @TsStatistic volatile public long Db2ReadLogApiTimeMilliSecond = 0; 
    @TsStatistic volatile public long Db2ReadLogCpu_ns = 0;
    /**
     * Used to sample the current thread's CPU time before and after each native call.
     */
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    @TsStatistic volatile public long IgnoreTriggerCount         = 0;
    @TsStatistic volatile public long IgnoreSetNullCount         = 0;
    @TsStatistic volatile public long IgnoreCascadeDeleteCount   = 0;
    
    /**
     * Last entry with a valid commit position, kept as the baseline for checkLogOrder; entries
     * without one never replace it.
     */
    private UdbLogEntry previousLogEntry = null;
    
    private final Db2NodeInfo nodeInfo;
    private RecordReader myRecordReader;
    
    @Override
    public long getPhysicalBytesRead(){
        // Physical bytes are not counted by this reader, so this always reports zero.
        return 0;
    }
    
    @Override
    public long getCommitCount() {
        return CommitCount;
    }
    
    @Override
    public long getBytesProcessed() {
        return NumBytesRead;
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
    public long getCommitTimeMillis(){
        return CurrentTimestamp;
    }
    
    /**
     * Read once when the class loads and used as is, both as the log buffer's capacity and as the
     * size argument to db2ReadLog.
     */
    public  static final int SIZEOF_LOG_BUFFER = TsProperties.getLogReadApiBufferSizeKb();
    /**
     * Maximum restart position, used as the end bound for the initial read-log query.
     */
    public static final RestartPosition HEAD_OF_LOG_LSN = BookmarkBuilderProvider.getBuilder().getMaximumRestartPosition();
    private static final LocalizableString START_LSN_ERR = new LocalizableString(ResourceKey.Db2udbLogReader_startTooOld);

    /**
     * Handles from DB2NativeAPI.connect; null before connecting and after a disconnect.
     */
    private ByteBuffer cliConnectionHandles = null;
    /**
     * Passed unchanged to every db2ReadLog call; the constructor replaces this default with the
     * environment's flag.
     */
    private long logReadingFilter = 1L; 
    private ByteBuffer logBuffer = null;
    private ByteBuffer startLsnBuf = null;
    private ByteBuffer endLsnBuf = null;
    /**
     * Commit position attached to every progress entry; set only at the head of the log in
     * readLog.
     */
    protected CommitPosition lastProgressCommitPosition = null;
    /**
     * Current position for the next progress entry; stays invalid until readLog's first call sets
     * it to the requested start position.
     */
    private CurrentPosition lastProgressCurrentPosition = CurrentPosition.getInvalidPosition();
    /**
     * initialReadLogInfo receives only the first query's result, while readLogInfo is reused by
     * every loop call in readLog.
     */
    private ReadLogInfoStruct initialReadLogInfo = null;
    private SqlcaStruct sqlca = null;
    private ReadLogInfoStruct readLogInfo = null;
    
    protected LogEntryPreFilterById preFilter;
    private HashSet<ObjectId> objectIdsInScope;
    
    private final long db2VersionNumber;
    /**
     * True when more than one journal is being scraped, computed once when the object is built.
     */
    private final boolean isDpf = ScrapedJournals.getScrapedJournals().getNumJournals() > 1;
    private boolean firstRead = true;
    private ScopeCheckingRules scopeCheckingRules = null;

    /**
     * The superclass gets a name that includes the partition id.
     */
    public Db2udbLogReader(
            PipelineComponent<Object, LogEntry> component, 
            RecursionPreventionInfo pRecursionPreventionInfo, 
            String inSubName, Db2NodeInfo nodeInfo) 
            throws CdcException {
        
        super(component, pRecursionPreventionInfo,  
                inSubName, 
                "LOG READER FOR NODE " + nodeInfo.getPartitionId());
        
        this.nodeInfo = nodeInfo;
        this.journalId = nodeInfo.getJournalId();
        this.db2VersionNumber = ((TsUdbEnvironment)TsEnvironment.getEnvironment()).getDatabaseVersion().getInternalNumber();

        logReadingFilter = TsUdbEnvironment.getLogReadingFilterFlag();
        // Must follow the assignment of db2VersionNumber, because allocating the read-log info
        // structures asks getUdbVersion for the version.
        createBuffersForLogReadingAPI(true);
    }
    
    @TsStatistic
    public RecordReader getRecordReader() {
        return myRecordReader;
    }
    
    /**
     * Builds the record reader from the scope set in initFilter, then opens the native connection
     * for this partition; a failure to connect is traced and rethrown as StopOnErrorException.
     */
    @Override
    public void initializeSpecificLogReader() throws StopOnErrorException {
        // Instantiate the record reader appropriate for this udb
        myRecordReader = UdbRecordReaderFactory.createUdbRecordReader(
                preFilter, objectIdsInScope, this, false, -1, scopeCheckingRules);

        try {
            cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, nodeInfo.getPartitionId());
        } catch (Exception sqe) {
            Trace.traceAlways(sqe);
            LocalizableString ls = TSUtils.getLocalizableExceptionMessage(sqe);
            throw new StopOnErrorException(ls, sqe);
        }
    }
    
    /**
     * Copies the next start position from the last read-log result into startLsnBuf, so the next
     * db2ReadLog call continues where the previous one stopped, and returns that position.
     */
    private RestartPosition initializeBuffer() {
        RestartPosition nextStartPosition = readLogInfo.nextStartPosition;
        ((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(nextStartPosition,startLsnBuf);
        return nextStartPosition;
    }
    
    /**
     * Returns the API's next start position, as a current position, once a read reaches the head
     * of the log. If the loop ends because isContinueLogReading is false, or after an error has
     * been handled, it returns the record reader's last position if valid, otherwise the caller's
     * start position.
     */
    @Override
    public CurrentPosition readLog(CurrentPosition startPosition) {
        long returnValue;
        int previousTimeValueSeconds = 0;
        int previousTimeValueAccuracy = 0;
        long startTime;
        long startCpu;
        // On the first call, ask the read API for the first log information and make sure
        // the input start position is not after the next start position it returns.
        // If it is, the error "start position is too old" is signalled.
        
        try {
            // The first-call check runs only once per reader; after it lastProgressCurrentPosition
            // holds the requested start.
            if (firstRead) {
                initialReadLogInfo = getFirstLogInfoContainingPosition(startPosition);
                CurrentPosition initialNextStartPosition = BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, initialReadLogInfo.nextStartPosition);
                if (startPosition.isAfter(initialNextStartPosition)) {
                    Trace.traceAlways(TSUtils.getCaller());
                    Trace.traceAlways("Start position = "+ startPosition.toString()); 
                    Trace.traceAlways("Next start position returned by read API = " +initialReadLogInfo.nextStartPosition);
                    throw new NecessityException(START_LSN_ERR);
                }
                else {
                    lastProgressCurrentPosition = startPosition;
                }
                firstRead = false;
            }
            RestartPosition endPosition = BookmarkBuilderProvider.getBuilder().getMaximumRestartPosition();
            // Only the first pass uses this value, which comes from the caller's start; each pass
            // that returns records and does not end at the head replaces it with the API's next
            // start position.
            RestartPosition nextStartPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(startPosition);
            ((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getCurrentAsByteBuffer(startPosition, startLsnBuf);
            ((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(endPosition, endLsnBuf);

            // The db2ReadLog call may return no log records.
            // We keep track of previousTimeValue.  If progress is made, we reset the previousTimeValue to 0.
            // If no progress is made, we look at previousTimeValue.  If it is 0, we set it to the currentTimeValue and go around and reissue.
            // If previousTimeValue is not 0, a commit position is constructed from it for the progress entry.
            //
            // When the read reaches the head of the log, sqlcode 2654 is returned and we exit from readLog().
            //
            while(isContinueLogReading()) {
                // The same buffers are reused on every pass, so their positions are reset before
                // the native call writes into them.
                rewindBuffers();
                startTime = System.currentTimeMillis();
                startCpu = threadMXBean.getCurrentThreadCpuTime();
                returnValue = DB2NativeAPI.db2ReadLog(getUdbVersion(), 
                        1L, 
                        startLsnBuf, 
                        endLsnBuf, 
                        logBuffer, 
                        SIZEOF_LOG_BUFFER,
                        logReadingFilter, 
                        readLogInfo.buffer,
                        sqlca.sqlcaBuffer);
                Db2ReadLogApiTimeMilliSecond += System.currentTimeMillis() - startTime;
                long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
                Db2ReadLogCpu_ns += diffCpu;
                NumOfLogReadApiCalls++;
                // The SQLCA is decoded before the checks that follow, because the return code
                // alone does not decide success.
                sqlca.initializeFromBuffer();
                // A call succeeds only when it returns 0 and the SQL code is 0 or 2654; any other
                // combination is traced and turned into the SQLCA's exception.
                if (returnValue == 0L
                        && (sqlca.getSqlCode() == 2654L || sqlca.getSqlCode() == 0)) {
                    readLogInfo.initializeFromBuffer(getNodeId());
                    logBuffer.rewind();
                    // Clearing the last commit position lets the check below tell whether this
                    // batch alone contained a commit.
                    myRecordReader.clearLastCommitPosition();
                    // Each readNextLogRecord call consumes one record from logBuffer, so exactly
                    // logRecsWritten records are parsed in order.
                    for (int i = 0; i < readLogInfo.logRecsWritten; i++) {
                        myRecordReader.readNextLogRecord(logBuffer);
                    }
                    if(sqlca.getSqlCode()== 2654L) {
                        NumOfReadsToTheHeadOfTheLog ++;
                        // A commit seen in this batch becomes the progress commit position
                        // directly, with no need to build one from the time value.
                        if (myRecordReader.getLastCommitPosition().isValid()){
                            lastProgressCommitPosition = myRecordReader.getLastCommitPosition();
                        } else {
                            // The continue skips the reset at the bottom of the loop, so the
                            // remembered time survives into the next pass. For example, a first
                            // head read with no commit stores a time of 1000 seconds and reissues
                            // the call; if the next head read also has no commit, the commit
                            // position is built from 1000 seconds and the start position of that
                            // retry.
                            if (previousTimeValueSeconds == 0){
                                previousTimeValueSeconds = readLogInfo.currentTimeValueSeconds;
                                previousTimeValueAccuracy = readLogInfo.currentTimeValueAccuracy;
                                nextStartPosition = initializeBuffer();
                                continue;
                            } else {
                                Db2udbBookmarkBuilder bookmarkBuilder;
                                bookmarkBuilder = (Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder();
                                lastProgressCommitPosition = bookmarkBuilder.constructCommitPosition(previousTimeValueSeconds, previousTimeValueAccuracy, (short)getNodeId(), nextStartPosition);
                            }
                        }
                        // Progress bookmark is generated here
                        CurrentPosition lastRecordReaderPosition = myRecordReader.getLastPosition();                        
                        // Picks the progress position: the last record's position if records came
                        // back; else this call's start if the API moved past it; else the last
                        // record position if it is valid, before the API's next start and after
                        // the previous progress position; otherwise the previous one is kept.
                        if (readLogInfo.logRecsWritten != 0){
                            lastProgressCurrentPosition = lastRecordReaderPosition;
                        } else if (nextStartPosition.isBefore(readLogInfo.nextStartPosition)){
                            lastProgressCurrentPosition = BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, nextStartPosition);
                        } else if (lastRecordReaderPosition.isValid() &&
                                   lastRecordReaderPosition.isBefore(BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, readLogInfo.nextStartPosition)) &&
                                   (!lastProgressCurrentPosition.isValid() || 
                                    lastRecordReaderPosition.isAfter(lastProgressCurrentPosition))){
                            lastProgressCurrentPosition = lastRecordReaderPosition;
                        } else if (!lastProgressCurrentPosition.isValid()){
                            Trace.traceAlways("Invalid lastProgressCurrentPosition");
                        }
                        // The cast to long happens before multiplying by 1000, so converting
                        // seconds to milliseconds cannot overflow int.
                        addProgressIdleEntry(lastProgressCurrentPosition, (long)readLogInfo.currentTimeValueSeconds *1000);
                        return BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, readLogInfo.nextStartPosition);
                    }
                    // A pass that returns without reaching the head counts as progress, so the
                    // idle time is forgotten and the next pass starts from the API's next start
                    // position.
                    previousTimeValueSeconds = 0;
                    previousTimeValueAccuracy = 0;
                    nextStartPosition = initializeBuffer();
                } else {
                    Trace.traceAlways("Start position = "+ nextStartPosition); 
                    Trace.traceAlways("TEnd position = "+ endPosition);
                    throw sqlca.getException();
                }
            }
        } catch (SQLException e) {
            Trace.traceAlways(e);
            handleLogReadSQLException(e);
        } catch (LogIOException e) {
            Trace.traceAlways(e);
            handleCdcException(e);
        } catch (Db2udbLogReadApiException e) {
            Trace.traceAlways(e);
            handleCdcException(e);
        }
        if (myRecordReader.getLastPosition().isValid()){
            return myRecordReader.getLastPosition();
        } else {
            return startPosition;
        }
    }

    /**
     * Reports the exception's localized message as a log reader event for this subscription, then
     * asks the component to stop.
     */
    private void handleCdcException(CdcException exception) {
        
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, 
                null, 
                exception.getLocalizableMessage(), 
                subName, 
                exception, this.getClass());
        stopOnError();
    }
    /**
     * The event message combines the SQL error code, SQL state and exception text.
     */
    private void handleLogReadSQLException(SQLException exception){
        String sqlState = exception.getSQLState();
        int sqlCode = exception.getErrorCode();
        LocalizableString cause = new LocalizableString(ResourceKey.MssqlLogReader_SQLException, new Object[] {sqlCode, sqlState, exception.getMessage()});
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, 
                null, 
                cause,
                subName, 
                exception,
                this.getClass());
        stopOnError();
    }

    /**
     * logBuffer is checked for null because createBuffersForLogReadingAPI can skip it; the other
     * buffers are always allocated there.
     */
    private void rewindBuffers(){
        if (logBuffer != null){
            logBuffer.rewind();
        }
        readLogInfo.rewind();
        sqlca.rewind();
        startLsnBuf.rewind();
        endLsnBuf.rewind();
    }
    
    /**
     * Asks the API, with no start buffer and no record buffer, for log information up to the head
     * of the log, and stores it in initialReadLogInfo. A nonzero return, or an SQL code other than
     * 0 or 2654, raises the SQLCA's exception.
     */
    private ReadLogInfoStruct getFirstLogInfoContainingPosition(CurrentPosition startPosition) throws SQLException {
        ((Db2udbBookmarkHandler)BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(HEAD_OF_LOG_LSN, endLsnBuf);
        ByteBuffer startLsnBufTmp=null;
        rewindBuffers();
        
        long startTime = System.currentTimeMillis();
        long startCpu = threadMXBean.getCurrentThreadCpuTime();
        long returnValue = DB2NativeAPI.db2ReadLog(getUdbVersion(), 
                3L, 
                startLsnBufTmp, 
                endLsnBuf, 
                null, 
                0,
                logReadingFilter, 
                initialReadLogInfo.buffer,
                sqlca.sqlcaBuffer);
        Db2ReadLogApiTimeMilliSecond += System.currentTimeMillis() - startTime;
        long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
        Db2ReadLogCpu_ns += diffCpu;
       
        sqlca.initializeFromBuffer();
        if (returnValue != 0L ){
            throw sqlca.getException();
        }
        if (sqlca.getSqlCode() == 2654L 
                || sqlca.getSqlCode() == 0){
            initialReadLogInfo.initializeFromBuffer(getNodeId());
            return initialReadLogInfo;
        } else {
            throw sqlca.getException();
        }
    }

    /**
     * The superclass stops first; the handles are then nulled so a second stop does not disconnect
     * again, and disconnect errors are only traced.
     */
    @Override
    protected void stopLogReader() {
        super.stopLogReader();
        // 
        // Disconnect from the database
        //
        try {
            if (cliConnectionHandles != null) {
                DB2NativeAPI.disconnect(cliConnectionHandles);
                cliConnectionHandles = null;
            }
        } catch (SQLException se) {
            Trace.trace("Error disconnecting in log reader:" + se.toString());
        }
    }
   
    public long getUdbVersion(){
        return db2VersionNumber;
    }
    
    /**
     * Any nonzero flag counts as on.
     */
    public boolean isLogReadingFilterOn() {
        return (logReadingFilter != 0L) ;
    }
     
    /**
     * The buffers are direct and in native byte order because the native API fills them and they
     * are read back with the host's byte order. The two position buffers take their length from
     * the DB2 bookmark builder, and the read-log info structures are built for the database
     * version.
     */
    private void createBuffersForLogReadingAPI(boolean createLogBuffer){
        startLsnBuf = ByteBuffer.allocateDirect(
                ((Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder()).getLogBufferLength());
        startLsnBuf.order(ByteOrder.nativeOrder());
        endLsnBuf = ByteBuffer.allocateDirect(
                ((Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder()).getLogBufferLength());
        endLsnBuf.order(ByteOrder.nativeOrder());
        
        if (createLogBuffer) {
            logBuffer = ByteBuffer.allocateDirect(SIZEOF_LOG_BUFFER); 
            logBuffer.order(ByteOrder.nativeOrder());
        }
        
        sqlca = new SqlcaStruct();
        readLogInfo = ReadLogInfoStructFactory.createReadLogInfoStruct(getUdbVersion());
        initialReadLogInfo = ReadLogInfoStructFactory.createReadLogInfoStruct(getUdbVersion());
    }
  
    /**
     * Loads this journal's in-scope object ids and the parser's scope rules from the controller
     * and builds the id prefilter from those ids; final so subclasses cannot change this setup.
     */
    @Override
    protected final void initFilter(){
        ScrapeController controller = (ScrapeController)getController();
        objectIdsInScope = controller.getObjectIdsInScopeForLogReader(journalId);
        scopeCheckingRules = controller.getScopeRulesForParser();
        preFilter = new LogEntryPreFilterById(objectIdsInScope);        
    }
    
    /**
     * Drops any existing connection first; if connect then throws, the exception propagates and
     * the handles stay null.
     */
    public void reconnectLogReadApi() throws SQLException {
        if (cliConnectionHandles != null) {
            DB2NativeAPI.disconnect(cliConnectionHandles);
            cliConnectionHandles = null;
        }

        //This is to try to reestablish a connection
        cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, nodeInfo.getPartitionId());
    }
    
    @Override
    protected void addProgressIdleEntry(CurrentPosition currentPosition, long timestamp ){
        // The entry carries the given current position together with lastProgressCommitPosition
        // under operation 'P'.
        LogEntry progressEntry = new  UdbLogEntry(currentPosition, lastProgressCommitPosition, 'P', journalId);
        progressEntry.setTimeInMilliseconds(timestamp);
        putInLogEntryQueue(progressEntry);
        // Flush queue so that idle transaction can get an update to the bookmark.
        flushLogEntryQueue(true);
    }
       
    public int getNodeId() {
        return nodeInfo.getPartitionId();
    }  
    
    public long getLogReadingFilterFlag(){
        return logReadingFilter;
    }
    
    /**
     * Separator entries are skipped and entries of other types only trigger a warning. Two entries
     * are compared only when both have valid commit positions; an out-of-order prepare entry ('e')
     * raises NecessityException, and the assert only takes effect when assertions are enabled. Any
     * exception inside is traced, not rethrown.
     */
    @Override
    protected void checkLogOrder(LogEntry currentEntry){
        try{
            if (currentEntry.getOperation() == 'S'){
                // Separator entry has no log position
                return;
            } else if (!(currentEntry instanceof UdbLogEntry)){
                Trace.traceAlways("Warning:  Unexpected log entry:" + currentEntry.toString());
                return;
            }
            UdbLogEntry currentUdbLogEntry = (UdbLogEntry)currentEntry;
            CommitPosition currentCommitPosition = currentUdbLogEntry.getCommitLogPosition();
            // The commit position of an entry must not be before that of the previous entry
            if (previousLogEntry != null){
                CommitPosition previousCommitPosition = previousLogEntry.getCommitLogPosition();
                if (currentCommitPosition != null && currentCommitPosition.isValid() && 
                        previousCommitPosition != null && previousCommitPosition.isValid()) {
                    boolean isCurrentEqualOrAfterPrevious = BookmarkHandlerProvider.getHandler().compareCommitPositions(currentCommitPosition, previousCommitPosition, true) >= 0;
                    if (!isCurrentEqualOrAfterPrevious) {
                        Trace.traceAlways("Internal error. Current log entry commit position is before the previous log entry commit position. Previous log entry: " + 
                                previousLogEntry.toString() + " Current log entry: " + currentUdbLogEntry.toString());
                        if (currentUdbLogEntry.getOperation()=='e') {
                            throw new NecessityException("Prepare log entry seen out of sequence! This can lead to data loss!");
                        }
                    }
                    assert isCurrentEqualOrAfterPrevious;
                }
            }
            // Only entries with a valid commit position become the new baseline, so entries
            // without one are checked against the last entry that had one.
            if (currentCommitPosition != null && currentCommitPosition.isValid()){
                previousLogEntry = currentUdbLogEntry;
            } 
        } catch (Exception e){
            Trace.traceAlways(e);
        }

    }

}
