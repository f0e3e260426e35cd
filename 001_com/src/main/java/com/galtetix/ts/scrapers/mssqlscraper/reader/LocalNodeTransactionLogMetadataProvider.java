package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

/**
 * {@link LocalNodeTransactionLogMetadataProvider} extracts the backup metadata from msdb
 * through the customer database connection.
 *
 */
class LocalNodeTransactionLogMetadataProvider extends MsdbTransactionLogMetadataProvider
{
	/**
	 * The connection to the source database of interest.
	 */
	private Connection customerDatabaseConnection;
	
    /**
     * Instantiates a {@link LocalNodeTransactionLogMetadataProvider}
     * @param customerDatabaseConnection the connection to the source database of interest
     */
    public LocalNodeTransactionLogMetadataProvider(Connection customerDatabaseConnection)
    {
    	// Only checked when assertions are enabled. Otherwise a null is stored and fails on first
    	// use.
    	assert customerDatabaseConnection!=null: "Provide the customer database connection that is used for the current connection to the current databasedatabase";
        this.customerDatabaseConnection = customerDatabaseConnection;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException
    {
        // Reads the backup history through the same customer connection, using the shared logic of
        // the msdb base class.
        return extractMetadataInternal(customerDatabaseConnection, dbName, readPosition, warnings);
    }
	
}
