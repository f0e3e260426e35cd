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
 * Extracts metadata for LSNs to read in a remote MSDB.
 *
 */
class RemoteNodeTransactionLogMetadataProvider extends MsdbTransactionLogMetadataProvider
{
	/** INTERNAL - MSDB database to read backup set information and use MSDB backup history extractor on. */
	private CustomerDatabaseParams remoteMsdbCustomerDatabaseParams;

	/**
	 * Create a <code>RemoteNodeTransactionLogMetadataProvider</code>.
	 */
	public RemoteNodeTransactionLogMetadataProvider(CustomerDatabaseParams remoteMsdbDatabaseParams)
	{
		// The connection is opened from these params on every extractMetadata call. No connection
		// is kept between calls.
		this.remoteMsdbCustomerDatabaseParams = remoteMsdbDatabaseParams;
	} // endconstructor

	/**
	 * @throws  EnvironmentUserException when the connection to the remote MSDB cannot be used.
	 */
	@Override
	public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException
	{
		// Declared outside the try so the finally block can release it on every path.
		Connection customerDatabaseConnection = null;
		try
		{
			customerDatabaseConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
					remoteMsdbCustomerDatabaseParams, "LogReader - Extract Msdb metadata");
			// The connection stays open only for the length of this extraction.
			return extractMetadataInternal(customerDatabaseConnection, dbName, readPosition, warnings);
		}
		catch ( SQLException ex )
		{
			// A SQLException from opening or from extracting surfaces as EnvironmentUserException,
			// with the original as cause.
			throw new EnvironmentUserException(ex);
		}
		finally
		{
			DbUtils.closeConnection(customerDatabaseConnection);
		}
	}// endmethod extractMetadata
} // endclass RemoteNodeTransactionLogMetadataProvider
