/*
 * Turns the backup-set list that a metadata provider returns for a read position into one merged
 * set of log-unit descriptions. For each entry it opens the named file on the shared
 * ArchiveLogInputStream and has a fresh BackupSetReader parse the set header. It then checks the
 * header's first and database-backup positions against the metadata and requires a transaction log
 * backup whose first and last positions differ. Only then does the reader scan the set up to its
 * end offset. Results build up through LogUnitInfoSet.merge, and the stream is closed after every
 * entry whether it succeeded or threw.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogUnitInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataProvidable;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ArchiveLogDiscoveryTool implements MssqlConstants {
    private String dbName;
    private ArchiveLogInputStream myArchiveLogInputStream;
    private TransactionLogBackupMetadataProvidable metadataProvidable;
    /**
     * Package-visible and replaced for every backup entry, so after loadArchiveLogInfo returns it
     * holds the reader of the last file processed.
     */
    BackupSetReader backupSetLogReader;

    /**
     * Only stores the references; no file is opened until loadArchiveLogInfo runs.
     */
    public ArchiveLogDiscoveryTool(String dbName, ArchiveLogInputStream inMyArchiveLogInputStream, TransactionLogBackupMetadataProvidable metadataProvidable) throws EnvironmentUserException {
        this.dbName = dbName;
        this.myArchiveLogInputStream = inMyArchiveLogInputStream;
        this.metadataProvidable = metadataProvidable;
    }

    // Reads the log units of all backup files reported by the metadata provider for the given position.
    public LogUnitInfoSet loadArchiveLogInfo(CurrentPosition readPosition, List<LocalizableString> warnings) throws LogIOException {
        ByteBuffer tmpBuffer = ByteBuffer.allocate(512);
        tmpBuffer.order(WINDOWS_BYTE_ORDER);

        BackupSetInfoSet extractedMetadata = null;
        try {
            // Provider failures are rewrapped so callers see only LogIOException; the warnings
            // list is passed to the provider as received.
            extractedMetadata = metadataProvidable.extractMetadata(dbName, readPosition, warnings);
        } catch (EnvironmentUserException e) {
            throw new LogIOException(e);
        }

        List<BackupSetInfo> entries = extractedMetadata.getEntries();

        // If the provider reports no entries, the loop does not run and this empty set is
        // returned.
        LogUnitInfoSet allFilesLogUnitInfoSet = new LogUnitInfoSet(new ArrayList<LogUnitInfo>());
        // Iterate the list.
        for (BackupSetInfo thisBackupSetInfo : entries) {
            // open the file.
            String fileName = thisBackupSetInfo.getFileName();

            try {
                // A missing file surfaces as FileNotFoundException, which the catch below turns
                // into a message naming the file.
                myArchiveLogInputStream.open(fileName);

                // Remember where the backup set starts.
                long beginBackupSetPos = myArchiveLogInputStream.position();

                // A new reader per file keeps header positions and its header-read flag from
                // carrying over to the next file.
                backupSetLogReader = new BackupSetReader(myArchiveLogInputStream);

                // Right after open the position is 0, so readBackupHeader first skips the file
                // header before reading the set's positions.
                backupSetLogReader.readBackupHeader();

                // Now the file should have a non-null firstPosition, lastPosition, checkpointPosition and databasebackupPosition read from backup header.

                // verify that firstPosition and databasebackupPosition in header are same as the ones from the metadataProvider.
                if (backupSetLogReader.firstPosition.equals(thisBackupSetInfo.getFirstPosition())
                        && backupSetLogReader.databasebackupPosition.equals(thisBackupSetInfo.getDatabasebackupPosition())) {
                    // Do nothing.
                } else {

                    // Each of the four mismatching positions is rendered both as the bookmark
                    // handler's string and in msdb LSN form, so the message shows both notations
                    // side by side.
                    String logFirstPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(backupSetLogReader.firstPosition);
                    String logFirstPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(logFirstPosition);
                    String logBackupPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(backupSetLogReader.databasebackupPosition);
                    String logBackupPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(logBackupPosition);

                    String metadataFirstPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(thisBackupSetInfo.getFirstPosition());
                    String metadataFirstPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(metadataFirstPosition);
                    String metadataBackupPosition = BookmarkHandlerProvider.getHandler().currentPositionToString(thisBackupSetInfo.getDatabasebackupPosition());
                    String metadataBackupPositionMsdb = MssqlBookmarkHandler.convertToMsdbLsn(metadataBackupPosition);

                    LocalizableString ls = new LocalizableString(ResourceKey.ArchiveLogDiscoveryTool_noBackupHistoryFile,
                            new Object[]{fileName, logFirstPosition, logFirstPositionMsdb, logBackupPosition, logBackupPositionMsdb,
                                    metadataFirstPosition, metadataFirstPositionMsdb, metadataBackupPosition, metadataBackupPositionMsdb, TransformationServerProduct.getProductName()});
                    // Thrown inside the try, so the finally block still closes the file.
                    throw new LogIOException(ls);
                }

                // The begin position is 0 for a freshly opened file, so a reported size of 1048576
                // gives an end offset of 1048576; readBackupSet stops searching for its footer
                // there.
                long endBackupSetPos = beginBackupSetPos + thisBackupSetInfo.getSize();
                // Rejects other backup types and log backups whose first and last positions are
                // equal, for which readBackupSet would build no log units.
                if (thisBackupSetInfo.isTransactionLogbackup() && (!thisBackupSetInfo.getFirstPosition().equals(thisBackupSetInfo.getLastPosition()))) {
                    // A transaction log backup with a non-empty range is expected.
                } else {
                    LocalizableString ls = new LocalizableString(ResourceKey.ArchiveLogDiscoveryTool_backupHistoryWrong);
                    throw new LogIOException(ls);
                }
                // If the footer is not found before the end offset this throws an AssertionError,
                // which is not caught here but still passes through the finally block.
                LogUnitInfoSet currentFileLogUnitInfoSet = backupSetLogReader.readBackupSet(thisBackupSetInfo, endBackupSetPos);
                // merge's return value is assigned back, so that value, not the old set, carries
                // the accumulated units.
                allFilesLogUnitInfoSet = allFilesLogUnitInfoSet.merge(currentFileLogUnitInfoSet);
                myArchiveLogInputStream.position(endBackupSetPos);

            } catch (FileNotFoundException e) {
                // Combines the file name with the exception's own localized message and keeps the
                // exception as the cause.
                LocalizableString ls = new LocalizableString(ResourceKey.ArchiveLogDiscoveryTool_backupFileNotFound, new Object[]{fileName}, TSUtils.getLocalizableExceptionMessage(e));
                throw new LogIOException(ls, e);
            } finally {
                // Runs on success and on every exception, so each entry's file is closed before
                // the next one is opened.
                myArchiveLogInputStream.close();
            }
        }

        return allFilesLogUnitInfoSet;
    }

    /**
     * Nothing to release, because loadArchiveLogInfo closes each file inside its loop.
     */
    public void tearDown() {
    }
}
