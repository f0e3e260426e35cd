/*
 * Answers log retention questions for the UDB source by calling DB2NativeAPI with the journal's
 * node id and the position's string form. The node id is the scraped journal's object id, narrowed
 * to int. SQLException, IOException and EnvironmentUserException all become LogRetentionException,
 * and no call here opens a connection of its own.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.db2.DB2NativeAPI;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;

/**
 * UDB log retention functions.
 */
public class UdbLogRetention extends LogRetention
{

	/**
	 * Note - no implementation for this yet - add code if/when you must.
	 */
	@Override
	public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, MetadataModel metadata) throws LogRetentionException
	{
		// Callers get null here, not an array, and must check for it.
		return null;
	}

	@Override
	public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata) throws LogRetentionException
	{
		String logFileName = "";
		try
		{
			// The cast to int drops the high-order bits if the object id lies outside the int
			// range.
			int nodeId = (int) ScrapedJournals.getScrapedJournals().getJournal(journalId).getObjectId();
			// The boolean flag goes to DB2NativeAPI unchanged, so its effect on the returned name
			// is decided there.
			logFileName = DB2NativeAPI.getLogFileName(nodeId, position.toString(), oracleCommand);
			return logFileName;
		}
		catch (SQLException e)
		{
			throw new LogRetentionException(e);
		}
		catch (IOException e)
		{
			throw new LogRetentionException(e);
		}
		catch (EnvironmentUserException e)
		{
			throw new LogRetentionException(e);
		}
	}

	@Override
	public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata) throws LogRetentionException
	{
		String logFileName = "";
		try
		{
			int nodeId = (int) ScrapedJournals.getScrapedJournals().getJournal(journalId).getObjectId();
			// Same steps as the RestartPosition overload; both depend on the position's toString
			// being the form DB2NativeAPI accepts.
			logFileName = DB2NativeAPI.getLogFileName(nodeId, position.toString(), oracleCommand);
			return logFileName;
		}
		catch (SQLException e)
		{
			throw new LogRetentionException(e);
		}
		catch (IOException e)
		{
			throw new LogRetentionException(e);
		}
		catch (EnvironmentUserException e)
		{
			throw new LogRetentionException(e);
		}
	}

	@Override
	public String[] requiredLogsFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		String[] logFileNames = null;
		try
		{
			int nodeId = (int) ScrapedJournals.getScrapedJournals().getJournal(journalId).getObjectId();
			logFileNames = DB2NativeAPI.requiredLogsFromPosition(nodeId, restart.toString(), oracleCommand);
			// A null or empty answer is not returned to the caller; it is reported as an invalid
			// position, so a successful return always holds at least one name.
			if (logFileNames == null || logFileNames.length == 0)
			{
				throw new LogRetentionException(new LocalizableString(ResourceKey.LogRetention_InvalidPosition));
			}
			return logFileNames;
		}
		catch (SQLException e)
		{
			throw new LogRetentionException(e);
		}
		catch (IOException e)
		{
			throw new LogRetentionException(e);
		}
		catch (EnvironmentUserException e)
		{
			throw new LogRetentionException(e);
		}
	}
}
