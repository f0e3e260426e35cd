/*
 * Answers log retention questions for the Sybase source through a new SybaseLogAnalyzer created on
 * each call. The analyzer returns LocalizableString values, which are rendered in the caller's
 * locale before they are returned. LogIOException and SQLException become LogRetentionException.
 * EnvironmentUserException becomes an unchecked RuntimeException that carries the English text of
 * its message.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzer;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;
import java.util.Locale;

/**
 * Sybase log dependency utility.
 */
public class SybaseLogRetention extends LogRetention
{

	@Override
	public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, MetadataModel metadata)
		throws LogRetentionException
	{
		try
		{
			SybaseLogAnalyzer logAnalyzer = new SybaseLogAnalyzer();
			LocalizableString[] missingArchives = logAnalyzer.listMissingArchives(restart, verbose);
			// Closed as soon as the result is in hand; localizing afterwards needs only the
			// returned strings.
			logAnalyzer.close();
			return localizeStrings(missingArchives, locale);
		}
		catch (LogIOException e)
		{
			throw new LogRetentionException(e);
		}
		catch (SQLException e)
		{
			throw new LogRetentionException(e);
		}
		catch (EnvironmentUserException e)
		{
			// Unlike the other failures this one is unchecked, so a caller that catches only
			// LogRetentionException will not see it.
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	@Override
	public String[] requiredLogsFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException
	{
		try
		{
			SybaseLogAnalyzer logAnalyzer = new SybaseLogAnalyzer();
			// The same analyzer steps as the health check, but asking for the required archives
			// instead of the missing ones.
			LocalizableString[] requiredArchives = logAnalyzer.listRequiredArchives(restart, verbose);
			logAnalyzer.close();
			return localizeStrings(requiredArchives, locale);
		}
		catch (LogIOException e)
		{
			throw new LogRetentionException(e);
		}
		catch (SQLException e)
		{
			throw new LogRetentionException(e);
		}
		catch (EnvironmentUserException e)
		{
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	/**
	 * Maps each entry to its localized text, in the same order; an empty input gives an empty
	 * array.
	 */
	private String[] localizeStrings(LocalizableString[] localizableStrings, Locale locale)
	{
		String[] result = new String[localizableStrings.length];
		for (int i = 0; i < localizableStrings.length; i++)
		{
			LocalizableString localizableString = localizableStrings[i];
			result[i] = localizableString.getLocalizedString(locale);
		}
		return result;
	}

	@Override
	public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata) throws LogRetentionException
	{
		// Both position kinds share one path because each is handled as PositionBytes.
		return getLogInfoForPosition(position, verbose, locale);
	}

	@Override
	public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata) throws LogRetentionException
	{
		return getLogInfoForPosition(position, verbose, locale);
	}

	private String getLogInfoForPosition(PositionBytes position, boolean verbose, Locale locale)
		throws LogRetentionException
	{
		try
		{
			SybaseLogAnalyzer logAnalyzer = new SybaseLogAnalyzer();
			// The analyzer picks the latest archive holding the position; only that single entry
			// is localized and returned.
			LocalizableString archive = logAnalyzer.getLatestArchiveContaining(position, verbose);
			logAnalyzer.close();
			return archive.getLocalizedString(locale);
		}
		catch (LogIOException e)
		{
			throw new LogRetentionException(e);
		}
		catch (SQLException e)
		{
			throw new LogRetentionException(e);
		}
		catch (EnvironmentUserException e)
		{
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

}
