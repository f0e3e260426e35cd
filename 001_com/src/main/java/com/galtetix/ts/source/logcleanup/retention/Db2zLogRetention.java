/*
 * Supplies this product's log retention answers. The health check returns null, and the log-info
 * and required-log operations throw NecessityException, so a caller gets no result from either of
 * them.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.util.Locale;

public class Db2zLogRetention extends LogRetention
{

	@Override
	public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, MetadataModel metadata)
		throws LogRetentionException
	{
		// Callers get null here rather than an array, so code that walks the result must check for
		// null first.
		return null;
	}

	@Override
	public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, Locale locale, boolean db2Command, MetadataModel metadata)
		throws LogRetentionException
	{
		// NecessityException comes from both log-info overloads whatever position kind is passed.
		throw new NecessityException("Not implemented");
	}

	@Override
	public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, Locale locale, boolean db2Command, MetadataModel metadata)
		throws LogRetentionException
	{
		throw new NecessityException("Not implemented");
	}

	@Override
	public String[] requiredLogsFromPosition(int journalId, RestartPosition restartPosition, boolean verbose, Locale locale,
		boolean db2Command, MetadataModel metadata) throws LogRetentionException
	{
		throw new NecessityException("Not implemented");
	}

}
