package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

/**
 * {@link LocalNodeTransactionLogMetadataProviderBusiness} extracts the metadata through a
 * {@link LocalNodeTransactionLogMetadataProvider} and runs the sanity tests on it.
 *
 */
class LocalNodeTransactionLogMetadataProviderBusiness extends TransactionLogMetadataProviderBusiness
{
	/**
	 * The backup set info extractor
	 */
	private final LocalNodeTransactionLogMetadataProvider localNodeTransactionLogMetadataProvider;
	
    /**
     * Instantiates a {@link LocalNodeTransactionLogMetadataProviderBusiness}
     * @param customerDatabaseConnection the connection to the source database of interest
     */
    public LocalNodeTransactionLogMetadataProviderBusiness(Connection customerDatabaseConnection)
    {
    	assert customerDatabaseConnection!=null: "Provide the customer database connection that is used for the current connection to the current databasedatabase";
        // The provider keeps the connection; this class only adds the sanity tests on the result.
        localNodeTransactionLogMetadataProvider = new LocalNodeTransactionLogMetadataProvider(customerDatabaseConnection);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings)
            throws EnvironmentUserException
    {
    	
    	BackupSetInfoSet extractedMetadata = localNodeTransactionLogMetadataProvider.extractMetadata(dbName, readPosition, warnings);
    	// Runs after extraction. If a test throws, the extracted metadata is not returned.
    	executeSanityTests(readPosition, extractedMetadata);
      	return extractedMetadata;
    }
    
    /**
     * Executes the necessary sanity tests (assertions)
     * @param readPosition the current read position
     * @param extractedMetadata the extracted backup set metadata
     * @throws EnvironmentUserException
     */
    @Override
    void executeSanityTests(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException
    {
    	// Each test can throw EnvironmentUserException. A failure stops the later ones, so
    	// contiguity is checked first, then one file per backup set, then file type support.
    	checkTransactionLogBackupHistoryContiguous(readPosition, extractedMetadata);
    	checkTransactionLogBackupHistoryOneFilePerBackupset(readPosition, extractedMetadata);
    	checkFileTypeSupport(readPosition, extractedMetadata);
    }
}
