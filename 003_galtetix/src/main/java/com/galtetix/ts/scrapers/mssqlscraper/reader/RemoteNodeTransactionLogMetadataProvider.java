package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * This transaction log metadata provider reads the metadata from a remote MSDB.
 * 
 * The difference to the standard provider, this version has to connect to MSDB again
 * to retrieve the metadata information.
 *
 */
public class RemoteNodeTransactionLogMetadataProvider extends MsdbTransactionLogMetadataProvider {
	
	private CustomerDatabaseParams remoteMsdbCustomerDatabaseParams;

	/**
	 * Each extractMetadata call opens its own connection with these parameters and closes it again
	 * before returning.
	 */
	public RemoteNodeTransactionLogMetadataProvider(CustomerDatabaseParams remoteMsdbDatabaseParams) {
		remoteMsdbCustomerDatabaseParams = remoteMsdbDatabaseParams;
	}
	
	/**
     * Extracts the metadata that belongs to the given CurrentPosition.
     *
     * This method uses a remote MSDB as source.
     *
     * @param dbName       current database that is being scraped
     * @param readPosition current position from which the metadata has to be read.
     * @param warnings     a list containing warning messages.
     * @return the extracted metadata
     * @throws com.galtetix.ts.util.EnvironmentUserException in case of errors.
     */
	@Override
	public BackupSetInfoSet extractMetadata(String dbName,
			CurrentPosition readPosition, List<LocalizableString> warnings)
			throws EnvironmentUserException {

		// Opens its own connection to the remote msdb server.
		Connection customerDatabaseConnection = null;
		try {
			TsEnvironment environment = TsEnvironment.getEnvironment();
			// A fresh connection is opened per call and closed in the finally block, whether
			// extraction returns or throws.
			customerDatabaseConnection = environment.openCustomerDatabaseConnection(remoteMsdbCustomerDatabaseParams, "LogReader - Extract Msdb metadata");
			return extractMetadataInternal(customerDatabaseConnection, dbName, readPosition, warnings);
		} catch (SQLException e) {
			// SQLException is wrapped so callers only see the EnvironmentUserException declared by
			// the interface.
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(customerDatabaseConnection);
		}
	}
}
