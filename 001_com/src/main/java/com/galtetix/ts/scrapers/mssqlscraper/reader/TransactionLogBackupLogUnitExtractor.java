package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.DefaultLogBlockVisitor;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlockVisitorMetadata;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MqciDataStreamRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MqtlDataStreamHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MstlBlockHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.RandomAccessLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link TransactionLogBackupLogUnitExtractor} extracts {@link LogUnitInfoSet} from a file claimed to be a valid Mssql
 * transaction log backup file.
 * 
 */
public class TransactionLogBackupLogUnitExtractor {

    private final LogUnitInfoFactory logUnitInfoFactory;
    private final LogReaderAPIMode logReaderAPIMode;
    private final RandomAccessLogInputStream archiveLogInputStream;

    public TransactionLogBackupLogUnitExtractor(LogUnitInfoFactory logUnitInfoFactory,
            LogReaderAPIMode logReaderAPIMode, RandomAccessLogInputStream archiveLogInputStream) {
        this.logUnitInfoFactory = logUnitInfoFactory;
        this.logReaderAPIMode = logReaderAPIMode;
        this.archiveLogInputStream = archiveLogInputStream;
    }

    /**
     * {@link DefaultLogBlockVisitor} which is used by the {@link TransactionLogBackupLogUnitExtractor} to keep track of
     * the state of the current log unit being extracted. This is done using the callbacks of the visitor pattern.
     */
    private class LogUnitInfoSetVisitor extends DefaultLogBlockVisitor {
        private final String logFile;
        private final List<LogUnitInfo> logUnitInfos = new ArrayList<>();
        private CurrentPosition logUnitStartPosition;
        private long fileSequenceNumber = -1;
        private int parity = -1;
        private BackupSetInfo backupSetInfoInProgress;
        private List<BackupSetInfo> backupSetInfos = new ArrayList<BackupSetInfo>();

        private LogUnitInfoSetVisitor(String logFile) {
            this.logFile = logFile;
        }

        /**
         * Callback which collects the BackupSetInfo objects.
         */
        @Override
        public void visit(LogBlockVisitorMetadata metadata, MqciDataStreamRegion mqciStreamRegion) {
            // Each MQCI region replaces the backup set in progress and restarts log units at its
            // first position.
            backupSetInfoInProgress = mqciStreamRegion.getBackupSetInfo(logFile);
            logUnitStartPosition = backupSetInfoInProgress.getFirstPosition();
            // Only completed backup info is collected. The first entry is used for validation, so
            // a file without any completed entry fails at get(0).
            if (mqciStreamRegion.hasCompletedBackupInfo()) {
                backupSetInfos.add(mqciStreamRegion.getBackupSetInfo(logFile));
            }
        }

        /**
         * Callback which collects the sequence number and parity.
         */
        @Override
        public void visit(LogBlockVisitorMetadata metadata, MstlBlockHeaderRegion mstlBlockHeaderRegion) {
            fileSequenceNumber = mstlBlockHeaderRegion.getFileSequenceNr();
            parity = mstlBlockHeaderRegion.getParity();
        }

        /**
         * Callback which collects the details of the LogUnit and creates a {@link LogUnitInfo} object containing these
         * details.
         */
        @Override
        public void visit(LogBlockVisitorMetadata metadata, MqtlDataStreamHeaderRegion mqtlStreamRegion) {

            // Default size from the extent count (64 KB per extent)
            int numExtents = mqtlStreamRegion.getNrExtents();
            // The long literal keeps the product from overflowing int. For example, 8 extents give
            // 8 * 65536 = 524288 bytes.
            long vlfSize = numExtents * 65536L;

            // In dynamic mode the data size is taken from the stream
            if (logReaderAPIMode.isDynamic()) {
                // In dynamic mode the stream's data size replaces the extent-based size.
                vlfSize = mqtlStreamRegion.getDataSize(metadata.getBlockStreamOffset());
            }
            long dataBlockHeaderStartOffset = mqtlStreamRegion.getDataStartOffset(metadata.getBlockStreamOffset());

            CurrentPosition logUnitEndPosition = computeLogUnitEndPosition(backupSetInfoInProgress,
                    logUnitStartPosition);
            // The last offset argument is the data start minus one 1024-byte block. For example,
            // data at 8192 gives 7168.
            LogUnitInfo currentLogUnit = logUnitInfoFactory.createLogUnitInfo(parity, logFile, vlfSize,
                    dataBlockHeaderStartOffset, fileSequenceNumber,
                    dataBlockHeaderStartOffset - 1024L, LogUnitOrigin.ARCHIVE, logUnitStartPosition,
                    logUnitEndPosition);
            // The next log unit starts at the first position of the following sequence number. For
            // example, a unit in sequence 41 is followed by one starting at sequence 42.
            logUnitStartPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(
                    MssqlBookmarkHandler.getSeqNumFromCurrent(logUnitStartPosition) + 1);

            logUnitInfos.add(currentLogUnit);
        }
    }

    /**
     * Walks the transaction log blocks in the specified backup file identified by the backupSetInfo. Validates that the
     * backupSetInfo matches up with the information in the header and extracts the {@link LogUnitInfoSet}
     * 
     * @param backupSetInfo The {@link BackupSetInfo} from the details of the file from the backup history file.
     * @return {@link LogUnitInfoSet}
     * @throws LogIOException if the transaction log backup file is invalid or the content of the file does not match
     *             the specified backupSetInfo.
     * @throws EnvironmentUserException if there's an issue opening the file
     */
    public LogUnitInfoSet extractFromTransactionLog(BackupSetInfo backupSetInfo) throws LogIOException,
            EnvironmentUserException {
        // Without assertions enabled, a null argument fails in validateInput with
        // NullPointerException.
        assert (backupSetInfo != null) : "Cannot extract log units from a null BackupSetInfo";

        // Non-log backups and ranges whose first and last positions are equal are rejected before
        // the file is opened.
        validateInput(backupSetInfo);
        Trace.traceAlways("Extracting Log Units from Transaction Log Backup: " + backupSetInfo);

        String logFile = backupSetInfo.getFileName();
        LogUnitInfoSetVisitor visitor = extractFromTransactionLogInternal(logFile);

        // Only the first completed backup set found in the file is compared with the metadata.
        validateDataConsistency(backupSetInfo, visitor.backupSetInfos.get(0), logFile);

        return new LogUnitInfoSet(visitor.logUnitInfos);
    }

    /**
     * Extracts the {@link LogUnitInfo}s from a transaction log archive log file.
     * 
     * @param logFile the name of the transaction log backup file
     * @return The extracted {@link LogUnitInfoSet}
     * @throws LogIOException if the transaction log is invalid or null or if the blocks could not be IO'd into the
     *             archiveLogInputStream
     * @throws EnvironmentUserException if there's an issue opening the file
     */
    public LogUnitInfoSet extractFromTransactionLog(String logFile) throws LogIOException, EnvironmentUserException {

        LogUnitInfoSetVisitor visitor = extractFromTransactionLogInternal(logFile);
        return new LogUnitInfoSet(visitor.logUnitInfos);
    }

    /*
     * Internal method to extract the data.
     */
    @SuppressWarnings("resource")
    private LogUnitInfoSetVisitor extractFromTransactionLogInternal(String logFile) throws LogIOException,
            EnvironmentUserException {
        // The stream is closed on every path, so the same stream instance can be reopened for the
        // next file.
        try {
            archiveLogInputStream.open(logFile);
            TransactionLogBackupLogBlockExtractor extractor = new TransactionLogBackupLogBlockExtractor(
                    archiveLogInputStream);

            LogUnitInfoSetVisitor visitor = new LogUnitInfoSetVisitor(logFile);
            extractor.extractBlocks(visitor);
            return visitor;
        } catch (FileNotFoundException e) {
            LocalizableString ls = new LocalizableString(ResourceKey.ArchiveLogDiscoveryTool_backupFileNotFound,
                new Object[] { logFile }, TSUtils.getLocalizableExceptionMessage(e));
            throw new LogIOException(ls, e);
        } finally {
            archiveLogInputStream.close();
        }
    }

    /*
     * The end position is the backup's last position for the last log unit, otherwise the start of the next sequence.
     */
    private CurrentPosition computeLogUnitEndPosition(BackupSetInfo backupSetInfo, CurrentPosition LogUnitStartPosition) {

        // Only the unit whose sequence number matches the backup's last position ends there.
        // Earlier units end at the first position of their next sequence. For example, a start in
        // sequence 41 with the last position in 43 ends at the start of 42.
        CurrentPosition logUnitLastPosition = backupSetInfo.getLastPosition();

        if (MssqlBookmarkHandler.getSeqNumFromCurrent(LogUnitStartPosition) != MssqlBookmarkHandler
                .getSeqNumFromCurrent(backupSetInfo.getLastPosition())) {
            logUnitLastPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(MssqlBookmarkHandler
                    .getSeqNumFromCurrent(LogUnitStartPosition) + 1);
        }

        return logUnitLastPosition;

    }

    /*
     * Checks that the backup set info from the metadata matches the one read from the file header.
     */
    private void validateDataConsistency(BackupSetInfo backupSetInfo, BackupSetInfo backupSetInfoFromLog,
            String fileName) throws LogIOException {
        // The first position and the database backup position must both match. A mismatch reports
        // each value in raw and msdb LSN form.
        if (!backupSetInfoFromLog.getFirstPosition().equals(backupSetInfo.getFirstPosition())
                || !backupSetInfoFromLog.getDatabasebackupPosition().equals(backupSetInfo.getDatabasebackupPosition())) {

            String logFirstPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(
                    backupSetInfoFromLog.getFirstPosition());
            String logFirstPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(logFirstPosition);

            String logBackupPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(
                    backupSetInfoFromLog.getDatabasebackupPosition());
            String logBackupPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(logBackupPosition);

            String metadataFirstPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(
                    backupSetInfo.getFirstPosition());
            String metadataFirstPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(metadataFirstPosition);

            String metadataBackupPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(
                    backupSetInfo.getDatabasebackupPosition());
            String metadataBackupPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(metadataBackupPosition);

            LocalizableString ls = new LocalizableString(ResourceKey.ArchiveLogDiscoveryTool_noBackupHistoryFile,
                new Object[] { fileName, logFirstPosition, logFirstPositionMsdb, logBackupPosition,
                        logBackupPositionMsdb, metadataFirstPosition, metadataFirstPositionMsdb, metadataBackupPosition,
                        metadataBackupPositionMsdb, TransformationServerProduct.getProductName() });
            throw new LogIOException(ls);
        }
    }

    /*
     * Check the passed values
     */
    private void validateInput(BackupSetInfo backupSetInfo) throws LogIOException {
        // Failure here gives a generic message with no details of the offending entry.
        if (!backupSetInfo.getBackupType().isTransactionLog()
                || backupSetInfo.getFirstPosition().equals(backupSetInfo.getLastPosition())) {
            LocalizableString ls = new LocalizableString(ResourceKey.ArchiveLogDiscoveryTool_backupHistoryWrong);
            throw new LogIOException(ls);
        }

    }

}
