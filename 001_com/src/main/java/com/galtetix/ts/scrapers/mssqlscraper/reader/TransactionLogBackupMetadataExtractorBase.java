package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;

import java.util.List;

/**
 * Extracts LogUnit metadata from files claimed to be valid transaction log backup files
 * 
 */
public abstract class TransactionLogBackupMetadataExtractorBase {
    /**
     * Extracts the {@link LogUnitInfoSet} from a collection of transaction log backup files from a given position of given db
     * 
     * @param readPosition the position that a user wants to read from
     * @param warnings "out" parameter - collected warnings
     * @return the {@link LogUnitInfoSet} in the transaction log backups from {@code readPosition}
     * @throws LogIOException if the archive logs in the files are invalid or cannot be read
     */
   public abstract LogUnitInfoSet loadArchiveLogInfo(CurrentPosition readPosition, List<LocalizableString> warnings)
            throws LogIOException;
}
