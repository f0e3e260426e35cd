/*
 * Answers log retention questions for the SQL Server source by opening a fresh customer database
 * connection on each call and delegating to MssqlLogRetentionHandler. Restart positions are first
 * turned into current positions for the given journal with MssqlBookmarkBuilder. Each
 * connection-opening method closes its connection in a finally block. EnvironmentUserException and
 * LogIOException are rewrapped as LogRetentionException.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logretention.MssqlLogRetentionHandler;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dynamic version of Mssql log retention which connects to the database.
 */
public class MssqlLogRetentionDynamic extends LogRetention
{
	@Override
	public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, MetadataModel metadata)
		throws LogRetentionException
	{
		Connection customerDbConnection = null;

		try
		{
			customerDbConnection = createCustomerDatabaseConnection();
			// Starts empty, so a caller gets a zero-length array, not null, when every required
			// archive is present.
			String[] arrayResult = new String[0];
			List<String> aList = new ArrayList<String>();
			CurrentPosition startPosition = new MssqlBookmarkBuilder().createCurrentFromRestart(journalId, restart);
			// The caller's verbose flag is not forwarded here; false is passed.
			List<String> listLogNames = new MssqlLogRetentionHandler().requiredArchiveLogsFromPosition(customerDbConnection, startPosition, false, locale);
			for (String logName : listLogNames)
			{
				// Existence is checked on the file system where this code runs, and only missing
				// names are kept. For example, required logs A and B with only A on disk give the
				// result [B].
				boolean exists = new File(logName).exists();
				if (!exists)
				{
					aList.add(logName);
				}
			}

			if (aList.size() != 0)
			{
				arrayResult = aList.toArray(new String[aList.size()]);
			}
			return arrayResult;
		}
		catch (EnvironmentUserException | LogIOException e)
		{
			throw new LogRetentionException(e);
		}
		finally
		{
			// Runs on success and on failure, so the connection opened above is released either
			// way.
			DbUtils.closeConnection(customerDbConnection);
		}
	}

	@Override
	public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, Locale locale, boolean runCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		Connection customerDbConnection = null;
		try
		{
			customerDbConnection = createCustomerDatabaseConnection();
			return new MssqlLogRetentionHandler().logInfoForPosition(customerDbConnection, position, verbose, locale);
		}
		catch (EnvironmentUserException | LogIOException e)
		{
			throw new LogRetentionException(e);
		}
		finally
		{
			DbUtils.closeConnection(customerDbConnection);
		}
	}

	@Override
	public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, Locale locale, boolean runCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		CurrentPosition currentPosition = new MssqlBookmarkBuilder().createCurrentFromRestart(journalId, position);
		// Delegates to the CurrentPosition overload, which opens and closes its own connection.
		return logInfoForPosition(journalId,  currentPosition, verbose, locale, runCommand, metadata);
	}

	@Override
	public String[] requiredLogsFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		Connection customerDbConnection = null;
		String[] arrayLogNames = null;

		try
		{
			customerDbConnection = createCustomerDatabaseConnection();
			CurrentPosition startPosition = new MssqlBookmarkBuilder().createCurrentFromRestart(journalId, restart);
			List<String> listLogNames = new MssqlLogRetentionHandler().requiredLogsFromPosition(customerDbConnection, startPosition, verbose, locale);
			// Unlike the health check, an empty list gives null rather than an empty array, so
			// callers must check for null.
			if (listLogNames.size() != 0)
			{
				arrayLogNames = listLogNames.toArray(new String[listLogNames.size()]);
			}

			return arrayLogNames;
		}
		catch (EnvironmentUserException | LogIOException e)
		{
			throw new LogRetentionException(e);
		}
		finally
		{
			DbUtils.closeConnection(customerDbConnection);
		}
	}

	private Connection createCustomerDatabaseConnection() throws EnvironmentUserException
	{
		try
		{
			CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
			// A SQLException from opening the connection is caught below and turned into
			// EnvironmentUserException, which the public methods then wrap as
			// LogRetentionException.
			return TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Log Retention");
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}
}
