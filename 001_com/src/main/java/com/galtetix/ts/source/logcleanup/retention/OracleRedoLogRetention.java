/*
 * Answers log retention questions for the Oracle redo-log source by opening a customer database
 * connection on each call. The connection and the metadata model go to a new
 * OracleRedoLogRetentionHandler, which does the work. For log info, a restart position is first
 * converted with the builder from BookmarkBuilderProvider. Each connection-opening method closes
 * its connection in finally, and only EnvironmentUserException is rewrapped as
 * LogRetentionException.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.commands.OracleRedoLogRetentionHandler;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

public class OracleRedoLogRetention extends LogRetention
{

	@Override
	public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, MetadataModel metadata)
		throws LogRetentionException
	{
		Connection customerDatabaseConnection = null;
		try
		{
			customerDatabaseConnection = createCustomerDatabaseConnection();
			OracleRedoLogRetentionHandler handler = new OracleRedoLogRetentionHandler(customerDatabaseConnection, metadata);
			// The restart position goes straight to the handler here without conversion, unlike
			// the log-info overload.
			return handler.healthCheckFromPosition(restart, locale);
		}
		catch (EnvironmentUserException e)
		{
			throw new LogRetentionException(e);
		}
		finally
		{
			DbUtils.closeConnection(customerDatabaseConnection);
		}
	}

	/**
	 * Note that the <code>verbose</code> parameter is ignored.
	 */
	@Override
	public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		// Conversion happens before any connection is opened; the current-position overload then
		// opens and closes its own connection.
		return logInfoForPosition(journalId, BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, position), verbose, locale, oracleCommand, metadata);
	}

	@Override
	public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		Connection customerDatabaseConnection = null;
		try
		{
			customerDatabaseConnection = createCustomerDatabaseConnection();

			OracleRedoLogRetentionHandler handler = new OracleRedoLogRetentionHandler(customerDatabaseConnection, metadata);
			// The handler works on the open connection, so it must finish before the finally block
			// closes that connection.
			return handler.logInfoForPosition(position, locale);
		}
		catch (EnvironmentUserException e)
		{
			throw new LogRetentionException(e);
		}
		finally
		{
			DbUtils.closeConnection(customerDatabaseConnection);
		}
	}

	@Override
	public String[] requiredLogsFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		Connection customerDatabaseConnection = null;
		try
		{
			customerDatabaseConnection = createCustomerDatabaseConnection();

			OracleRedoLogRetentionHandler handler = new OracleRedoLogRetentionHandler(customerDatabaseConnection, metadata);
			// Whatever array the handler returns, including null or empty, is passed back to the
			// caller unchanged.
			return handler.requiredLogsFromPosition(restart, locale);
		}
		catch (EnvironmentUserException e)
		{
			throw new LogRetentionException(e);
		}
		finally
		{
			DbUtils.closeConnection(customerDatabaseConnection);
		}
	}

	private Connection createCustomerDatabaseConnection() throws EnvironmentUserException
	{
		try
		{
			 return TsEnvironment.getEnvironment()
				 .openCustomerDatabaseConnection(
					 MetadataManager.getMetadataManager().getCustomerDatabaseParams()
					, "Log Retention");
		}
		catch (SQLException e)
		{
			// Turns the SQL failure into the checked type that every public method already catches
			// and wraps.
			throw new EnvironmentUserException(e);
		}
	}

}
