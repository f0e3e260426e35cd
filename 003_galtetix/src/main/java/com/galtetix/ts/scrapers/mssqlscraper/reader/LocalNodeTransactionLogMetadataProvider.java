/*
 * Supplies backup-set metadata for the database reached through one fixed connection. It does this
 * by passing that connection to the inherited extractMetadataInternal of
 * MsdbTransactionLogMetadataProvider.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

public class LocalNodeTransactionLogMetadataProvider extends MsdbTransactionLogMetadataProvider {

    private Connection customerDatabaseConnection;

    /**
     * @param customerDatabaseConnection - The customer database connection that is used for this connection to the current database
     */
    public LocalNodeTransactionLogMetadataProvider(Connection customerDatabaseConnection) {
        // Only checked when assertions are enabled; otherwise a null connection is stored.
        assert customerDatabaseConnection != null : "Provide the customer database connection that is used for the current connection to the current databasedatabase";
        this.customerDatabaseConnection = customerDatabaseConnection;
    }

    @Override
    public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException {
        // Every call reuses the connection given at construction. The database name, read position
        // and warnings list pass through unchanged, and any EnvironmentUserException propagates to
        // the caller.
        return extractMetadataInternal(customerDatabaseConnection, dbName, readPosition, warnings);
    }
}
