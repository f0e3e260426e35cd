/*
 * Builds one combined LogUnitInfoSet for a database from the transaction log backups its metadata
 * lists for a read position. Each listed backup set is checked by the validator; unavailable ones
 * are skipped and the rest are extracted in list order and merged. One input stream and one unit
 * extractor are reused, so files are handled strictly one after another.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.ArchiveLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link TransactionLogBackupMetadataExtractor} extracts {@link LogUnitInfoSet} from the transaction log backup files
 * listed in the backup metadata of a database.
 * 
 */
public class TransactionLogBackupMetadataExtractor extends TransactionLogBackupMetadataExtractorBase {
    private final String dbName;
    private final TransactionLogBackupMetadataProvidable metadataProvidable;
    private final LogUnitInfoFactory logUnitInfoFactory;
    private final LogReaderAPIMode logReaderAPIMode;
    private final TransactionLogBackupFileValidatable backupFileValidator;

    public TransactionLogBackupMetadataExtractor(String dbName,
            TransactionLogBackupMetadataProvidable metadataProvidable, LogUnitInfoFactory logUnitInfoFactory,
            LogReaderAPIMode logReaderAPIMode, TransactionLogBackupFileValidatable backupFileValidator) {
        this.dbName = dbName;
        this.metadataProvidable = metadataProvidable;
        this.logUnitInfoFactory = logUnitInfoFactory;
        this.logReaderAPIMode = logReaderAPIMode;
        this.backupFileValidator = backupFileValidator;
    }

    @Override
    public LogUnitInfoSet loadArchiveLogInfo(CurrentPosition readPosition, List<LocalizableString> warnings)
            throws LogIOException {
        try {
            // The warnings list is shared with the provider and validator, so their messages reach
            // the caller through it.
            BackupSetInfoSet extractedMetadata = metadataProvidable.extractMetadata(dbName, readPosition, warnings);
            List<BackupSetInfo> entries = extractedMetadata.getEntries();

            // Starting empty means no entries, or only unavailable ones, yield an empty set rather
            // than null.
            LogUnitInfoSet allFilesLogUnitInfoSet = new LogUnitInfoSet(new ArrayList<>());

            // The unit extractor opens this stream for each file and closes it again before
            // returning, so one instance serves every file.
            ArchiveLogInputStream archiveLogInputStream = new ArchiveLogInputStream();
            TransactionLogBackupLogUnitExtractor logUnitExtractor = new TransactionLogBackupLogUnitExtractor(
                    logUnitInfoFactory, logReaderAPIMode, archiveLogInputStream);
            for (BackupSetInfo backupSetInfo : entries) {
                TransactionLogBackupFileAvailability availability = backupFileValidator.validate(readPosition,
                        backupSetInfo, warnings);
                // Unavailable files are dropped silently here; any warning about them has to come
                // from the validator.
                if (availability.isUnavailable()) {
                    continue;
                }

                LogUnitInfoSet logUnitInfoset = logUnitExtractor.extractFromTransactionLog(backupSetInfo);
                // The merge result is reassigned, so the running set grows with each file.
                allFilesLogUnitInfoSet = allFilesLogUnitInfoSet.merge(logUnitInfoset);
            }
            return allFilesLogUnitInfoSet;
        } catch (EnvironmentUserException e) {
            // Wrapped so callers only deal with LogIOException; a failure in any single file
            // aborts the whole load and discards what was merged so far.
            throw new LogIOException(e);
        }
    }
}
