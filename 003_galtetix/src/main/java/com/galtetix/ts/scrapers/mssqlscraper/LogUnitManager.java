package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogUnitInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineLogVlfHeaderInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogMetadataProviderBusiness;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Manager for getting offline and online log {@link LogUnitInfo}s. The log infos are stored in {@link LogUnitInfoSet}s.
 * The obtainment is done by calling {@link #loadLogUnitInfo(CurrentPosition, CurrentPosition)}. The {@link LogUnitInfo}s in the set
 * can be separated into online and offline {@link LogUnitInfo}s which both use its own {@link LogInputStream}.
 */
public class LogUnitManager implements MssqlConstants {
    
    private TreeMap<Long, String> sysfilesMap;
    private LogUnitInfoSet logUnitInfoSet;
    /**
     * This is null until loadLogUnitInfo first succeeds. It is always replaced together with
     * logUnitInfoSet, so it walks that same set.
     */
    private Iterator<LogUnitInfo> logUnitInfoSetIterator;
    private Connection dbConnection;
    private PreparedStatement dbccDbtableStmt;
    private LiveLogInputStream myLiveLogInputStream;
    private ArchiveLogInputStream myArchiveLogInputStream;
    private ArchiveLogDiscoveryTool archiveVlfDiscoveryTool;
    private MssqlLogReader mssqlLogReader;
    private MetadataProvider metadataProvider = new MetadataProvider();

    /**
     * The order matters: the archive stream must exist before the discovery tool that is given it,
     * and the live stream needs the SQL Server process id before its init receives the online log
     * file set.
     */
    public LogUnitManager(Connection inDBConnection, String dbName, ResourceAdapter sqlStatements, MssqlLogReader mssqlLogReader)
            throws EnvironmentUserException {
        sysfilesMap = new TreeMap<Long, String>();
        dbConnection = inDBConnection;
        myArchiveLogInputStream = new ArchiveLogInputStream();
        TransactionLogBackupMetadataProvidable metadataProvidable = TransactionLogMetadataProviderBusiness
                .createTransactionLogMetadataProvidable(inDBConnection, mssqlLogReader.getSubscriptionName(),
                        MssqlArchiveHostInfo.getMssqlArchiveLogHosts());
        archiveVlfDiscoveryTool = new ArchiveLogDiscoveryTool(dbName, myArchiveLogInputStream, metadataProvidable);
        dbccDbtableStmt = Utility.prepareDbccDbTableStatement(dbConnection);
        logUnitInfoSet = new LogUnitInfoSet(new ArrayList<LogUnitInfo>());
        int mssqlProcessId = metadataProvider.loadMssqlProcessId(inDBConnection);
        myLiveLogInputStream = new LiveLogInputStream(mssqlProcessId);
        OnlineFileInfoSet loadOnlineLogFileInfoSet = metadataProvider.loadOnlineLogFileInfoSet(inDBConnection);
        myLiveLogInputStream.init(loadOnlineLogFileInfoSet);
        this.mssqlLogReader = mssqlLogReader;
    }
    
    /**
     * Returns the sum of physical bytes read by the {@link LogInputStream}s.
     * @return see above
     */
    public long getPhysicalBytesRead() {
        long result = 0L;
        if (myArchiveLogInputStream != null) {
            result += myArchiveLogInputStream.getPhysicalBytesRead();
        }
        if (myLiveLogInputStream != null) {
            result += myLiveLogInputStream.getPhysicalBytesRead();
        }
        return result;
    }
    
    /**
     * Checks if the retrieved metdata is enough to read the complete needed log.<br> Complete means that the readPosition
     * is included by the logUnitInfoSet.
     * @return true if the metadata set is sufficient to satisfy the read position
     */
    private boolean isMetadataSufficientForLogReading(CurrentPosition readPosition, LogUnitInfoSet logUnitInfoSet) {
        // A null set, a set without metadata or a set with gaps is never sufficient, whatever
        // readPosition is.
        return (logUnitInfoSet != null && logUnitInfoSet.containsAnyMetadata() && !logUnitInfoSet.isWithGaps() && logUnitInfoSet
                .containsLogUnitInfoFor(readPosition));
    }

    /**
     * Discard {@link LogUnitInfo}s older than the {@link CurrentPosition} readPosition and build an iterator
     * out of the resulting log unit infos.
     * @return the resulting log unit info set
     */
    private LogUnitInfoSet prepareLogUnitInfoSetForLogReader(LogUnitInfoSet logUnitInfoSet, CurrentPosition readPosition) {
        // This also resets the iterator, so getNextLogUnitInfo restarts at the first unit not
        // older than readPosition.
        LogUnitInfoSet tmpLogUnitInfoSet = logUnitInfoSet.discardLogUnitInfosOlderThan(readPosition);
        logUnitInfoSetIterator = tmpLogUnitInfoSet.getEntries().iterator();
        return tmpLogUnitInfoSet;
    }

    /**
     * Calls {@link ArchiveLogDiscoveryTool#loadArchiveLogInfo(CurrentPosition, List)} and logs possible warnings
     * @param readPosition current position from where archive tlog information need to be loaded
     * @return {@link LogUnitInfoSet} loaded archive log information for specified readPosition
     * @throws LogIOException
     */
    private LogUnitInfoSet loadArchiveLogInfoSet(CurrentPosition readPosition) throws LogIOException {
        List<LocalizableString> warnings = new ArrayList<LocalizableString>();
        LogUnitInfoSet loadedArchiveLogInfo = archiveVlfDiscoveryTool.loadArchiveLogInfo(readPosition, warnings);
        // Warnings are only logged as events and do not stop the archive info from being returned.
        if (warnings.size() > 0) {
            logEvents(warnings);
            warnings.clear();
        }
        return loadedArchiveLogInfo;
    }
    
    /**
     * Load offline or online log infos for a log unit set starting specified
     * readPosition
     * 
     * @param readPosition see above
     * @throws LogIOException if neccessary logUnitFiles wasn't found or accessed
     * @throws EnvironmentUserException
     */
    public void loadLogUnitInfo(CurrentPosition readPosition, CurrentPosition lastBackupPosition) throws LogIOException,
            EnvironmentUserException {
        // discard last read online logUnitInfos
        LogUnitInfoSet tmpLogUnitInfoSet = logUnitInfoSet;
        tmpLogUnitInfoSet = tmpLogUnitInfoSet.discardOnlineLogUnitInfos();
        // Online infos are dropped before this check, so only archive infos left from earlier
        // calls can be reused. Online infos are reloaded whenever they are needed.
        if (isMetadataSufficientForLogReading(readPosition, tmpLogUnitInfoSet)) {
            // delete old log units and already read archive tlog infos
            logUnitInfoSet = prepareLogUnitInfoSetForLogReader(tmpLogUnitInfoSet, readPosition);
            return;
        }
        // Positions before the last backup are looked up in the archived backups. Positions at or
        // after it are looked up in the online log only. The two sets are never merged.
        if (readPosition.isBefore(lastBackupPosition)) {
            if (Trace.isOn()) {
                Trace.trace("readPosition " + readPosition + " lastBackupPosition: " + lastBackupPosition
                        + " reloading offline log info");
            }
            // load archive log unit infos that cover the asked range
            tmpLogUnitInfoSet = loadArchiveLogInfoSet(readPosition);
        } else {
            if (Trace.isOn()) {
                Trace.trace("readPosition" + readPosition + " lastBackupPosition:" + lastBackupPosition
                        + ". Loading online info only");
            }
            // load online log unit infos
            tmpLogUnitInfoSet = loadOnlineLogInfo(readPosition);
        }
        // A freshly loaded set must cover readPosition with no gaps, or the call fails.
        if (isMetadataSufficientForLogReading(readPosition, tmpLogUnitInfoSet)) {
            logUnitInfoSet = prepareLogUnitInfoSetForLogReader(tmpLogUnitInfoSet, readPosition);
            return;
        }
        // This is thrown when neither the reused set nor the freshly loaded set covers
        // readPosition.
        throw new NecessityException("ReadPosition " + readPosition + " last backup Position. Loaded metadata " + tmpLogUnitInfoSet
                + " is not sufficient for log reading");
    }

    
    /**
     * Return next log unit info from the {@link LogUnitInfoSet} iterator.
     * 
     * @return next log unit info from iterator or null if no more log unit is in the set
     * @throws SQLException if there occur problems with prepared statements
     * @throws LogIOException thrown by preceeding methods
     */
    public LogUnitInfo getNextLogUnitInfo() throws SQLException, LogIOException {
        // This needs a prior successful loadLogUnitInfo; before that the iterator is null.
        if (logUnitInfoSetIterator.hasNext()) {
            return logUnitInfoSetIterator.next();
        }
        // no more log units available
        return null;
    }

    /**
     * Fills the logUnitInfo list with the online log units information, skipping VLFs older than lastOfflinePosition.
     * 
     * @return {@link LogUnitInfoSet} filled with the online log unit info
     */
    private LogUnitInfoSet loadOnlineLogInfo(CurrentPosition lastOfflinePosition) throws EnvironmentUserException {
        OnlineFileInfoSet onlineFileInfoSet = myLiveLogInputStream.getOnlineFileInfoSet();
        List<OnlineLogVlfHeaderInfo> loadDbccLogInfoList = metadataProvider.loadDbccLogInfo(dbConnection);
        CurrentPosition firstPosition, lastPosition;
        // With a null lastOfflinePosition, every VLF is kept and each is read from its first
        // position.
        long lastOfflineFSeqNo = 0L, firstLsnSectorGroupNum;
        if (lastOfflinePosition != null) {
            lastOfflineFSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(lastOfflinePosition);
        }
        
        List<LogUnitInfo> logUnitInfos = new ArrayList<LogUnitInfo>();
        
        OnlineFileInfo onlineFileById;
        for (OnlineLogVlfHeaderInfo onlineLogVlfHeaderInfo : loadDbccLogInfoList) {
            long fSeqNo = onlineLogVlfHeaderInfo.getSeqNo();
            int fileId = onlineLogVlfHeaderInfo.getFileId();
            long fileSize = onlineLogVlfHeaderInfo.getSize();
            long startOffset = onlineLogVlfHeaderInfo.getOffset();
            int status = onlineLogVlfHeaderInfo.getStatusBits();
            int parityByte = onlineLogVlfHeaderInfo.getParity();
            if ((lastOfflinePosition != null) && (fSeqNo < lastOfflineFSeqNo)) {
                // skip over VLFs older than the last offline position
                continue;
            }
            firstPosition = null;
            // A sequence number of 0 never counts as a match, so that VLF starts from its own
            // first position.
            if ((lastOfflinePosition != null) && (fSeqNo == lastOfflineFSeqNo) && lastOfflineFSeqNo != 0L) {
                // the VLF containing the last offline position is read starting from that position
                firstPosition = lastOfflinePosition;
            } else {
                firstPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(fSeqNo);
            }
            long firstSectorNumInVLF = 16L; // on liveLogs always 16!
            // Example: a sector group of 20 gives (20 - 16) * 512 = 2048 bytes past the VLF
            // header.
            firstLsnSectorGroupNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(firstPosition);
            // each VLF of the logfile has a header size of firstSectorNumInVLF sectors of 512 bytes
            long logUnitOffsetBytes = (firstLsnSectorGroupNum - firstSectorNumInVLF) * 512L;
            // The end is the first position of the next sequence number, so a unit ends where the
            // next VLF begins.
            lastPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(fSeqNo + 1L);
            if (!onlineFileInfoSet.containsFileId(fileId)) {
                // unknown file id: retrieve the latest onlineFileInfoSet to pick up log files added since
                OnlineFileInfoSet latestOnlineInfoSet = metadataProvider.loadOnlineLogFileInfoSet(dbConnection);
                myLiveLogInputStream.init(latestOnlineInfoSet);
                onlineFileInfoSet = myLiveLogInputStream.getOnlineFileInfoSet();                
            }
            // After one reload, the lookup uses the refreshed set whether or not the file id was
            // found in it.
            onlineFileById = onlineFileInfoSet.findByFileId(fileId);
            // Example: with startOffset 8192, fileSize 65536 and 2048 offset bytes, the start is
            // 8192 + 2048 + 8192 = 18432 and the end value is 65536 - 2048 - 8192 = 55296.
            String fileName = onlineFileById.getName();
            // NO header is present because we connect online: both start and end lie behind the 8192 byte header
            LogUnitInfo logUnitInfo = new LogUnitInfo(parityByte, fileName,
            // end offset = file_size - logUnitOffsetBytes - 8192
                    fileSize - logUnitOffsetBytes - 8192L,
                    // start offset = start_offset + logUnitOffsetBytes + 8192
                    startOffset + logUnitOffsetBytes + 8192L, fSeqNo, startOffset, status, firstPosition,
                    lastPosition);
            logUnitInfos.add(logUnitInfo);
        }
        if (Trace.isOn()) {
            Trace.trace("Loaded online logunits: " + logUnitInfos.size());
        }
        return new LogUnitInfoSet(logUnitInfos);
    }

    /**
     * Returns the correct {@link LogInputStream} depending on the paramter status.
     * 
     * @return the archive log input stream for status -1, the live log input stream otherwise
     */
    public LogInputStream getLogInputStream(int logFileStatus) {
        // Only -1 selects the archive stream; every other status value, including live status
        // bits, selects the live stream.
        if (logFileStatus == -1) {
            return myArchiveLogInputStream;
        } else {
            return myLiveLogInputStream;
        }
    }

    /**
     * Clears the sysfiles map, tears down the archive discovery tool and closes the DBCC DBTABLE statement.
     */
    public void tearDown() {
        sysfilesMap.clear();
        archiveVlfDiscoveryTool.tearDown();
        if (dbccDbtableStmt != null) {
            try {
                // A failed close is traced and not rethrown, so teardown always completes.
                dbccDbtableStmt.close();
            } catch (SQLException e) {
                Trace.traceAlways(e);
            }
        }
    }
    
    /**
     * Log all the LocalizableString as {@link EventType#W_TRANSACTIONLOG_METADATA_EXTRACT} source events.
     */
    private void logEvents(List<LocalizableString> warnings) {
        for (LocalizableString warning : warnings) {
            EventLogger.logSourceEvent(EventType.W_TRANSACTIONLOG_METADATA_EXTRACT, new String[] { TransformationServerProduct.getProductName() },
                    warning, mssqlLogReader.getSubscriptionName(), null, getClass());
        }
    }

}
