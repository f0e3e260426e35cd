package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * This interface defines the public interface for the
 * task of extracting and analyzing MSSQL
 * metadata for existing transaction log backups.
 *
 *
 */
public interface TransactionLogBackupMetadataProvidable {
    /**
     * Extracts the metadata that belongs to the given CurrentPosition.
     *
     * @param dbName       current database that is being scraped
     * @param readPosition current position for which the metadata has to be read.
     * @param warnings     a list containing warning messages.
     * @return the extracted metadata
     * @throws com.galtetix.ts.util.EnvironmentUserException in case of errors.
     */
    public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException;
}
