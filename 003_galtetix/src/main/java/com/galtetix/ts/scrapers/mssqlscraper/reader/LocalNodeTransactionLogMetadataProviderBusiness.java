/*
 * Wraps a LocalNodeTransactionLogMetadataProvider built on the given connection and adds sanity
 * checks. extractMetadata first fetches the backup-set metadata, then runs the checks on it. It
 * returns the set only if no check throws an EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

public class LocalNodeTransactionLogMetadataProviderBusiness extends TransactionLogMetadataProviderBusiness {

    private final LocalNodeTransactionLogMetadataProvider localNodeTransactionLogMetadataProvider;

    /**
     * @param customerDatabaseConnection - The customer database connection that is used for this connection to the current database
     */
    public LocalNodeTransactionLogMetadataProviderBusiness(Connection customerDatabaseConnection) {
        assert customerDatabaseConnection != null : "Provide the customer database connection that is used for the current connection to the current databasedatabase";
        // Built once here, so every call shares the same provider and connection.
        this.localNodeTransactionLogMetadataProvider = new LocalNodeTransactionLogMetadataProvider(customerDatabaseConnection);
    }

    
    @Override
    public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException {
        BackupSetInfoSet extractedMetadata = localNodeTransactionLogMetadataProvider.extractMetadata(dbName,readPosition,warnings);
        // The checks need the extracted set, so they run after extraction. If one throws, the
        // caller never receives the set.
        executeSanityTests(readPosition, extractedMetadata);
        return extractedMetadata;
    }


    @Override
    void executeSanityTests(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata)
    		throws EnvironmentUserException {
        // Contiguity is checked first; if it throws, the one-file-per-backupset check is never
        // reached.
        checkTransactionLogBackupHistoryContiguous(readPosition,extractedMetadata);
        checkTransactionLogBackupHistoryOneFilePerBackupset(readPosition,extractedMetadata);
    }
}
