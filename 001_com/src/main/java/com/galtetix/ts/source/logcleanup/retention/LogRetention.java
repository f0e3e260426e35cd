package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.util.Locale;

/**
 * Extension point for product specific log retention implementations
 */
public abstract class LogRetention
{
	/**
	 * Subclasses are chosen and created only through LogRetentionFactory, which keeps a single
	 * shared instance.
	 */
	protected LogRetention()
	{
	}

	/**
	 * Note - used on the <code>RestartPosition</code> - so <b>not</b> the
	 * current position.
	 */
	abstract public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, MetadataModel metadata)
		throws LogRetentionException;

	/**
	 * Lists the logs that must be kept to restart from the given position. Subclasses rename the
	 * last boolean and pass it on for their own product.
	 */
	abstract public String[] requiredLogsFromPosition(int journalId, RestartPosition restart, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException;

	/**
	 * Note this is used on the <b>restart</b> - so NOT the current position.
	 */
	abstract public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException;

	/**
	 * Same as the restart form, but takes the current position.
	 */
	abstract public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, Locale locale, boolean oracleCommand, MetadataModel metadata)
		throws LogRetentionException;
}
