/*
 * Gives the log retention behaviour shared by the products that LogRetentionFactory maps here. Log
 * info for either position kind is just the position's own string form, while the health check and
 * the required-log list end in AssertionError.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

public class GenericLogRetention extends LogRetention
{

	@Override
	public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, java.util.Locale locale, MetadataModel metadata)
		throws LogRetentionException
	{
		// AssertionError is an Error, so a caller's handler for LogRetentionException will not
		// catch it.
		throw new AssertionError("OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_HEALTH_CHECK is true but healthCheckFromPosition is not implemented for this product.");
	}

	@Override
	public String logInfoForPosition(int journalId, CurrentPosition position, boolean verbose, java.util.Locale locale, boolean oracle, MetadataModel metadata)
		throws LogRetentionException
	{
		// No database or file access happens here; the text is whatever the position class's
		// toString yields.
		return position.toString();
	}	
	
	@Override
	public String logInfoForPosition(int journalId, RestartPosition position, boolean verbose, java.util.Locale locale, boolean oracle, MetadataModel metadata)
		throws LogRetentionException
	{
		return position.toString();
	}

	@Override
	public String[] requiredLogsFromPosition(int journalId, RestartPosition restart, boolean verbose, java.util.Locale locale, boolean oracle, MetadataModel metadata)
		throws LogRetentionException
	{
		throw new AssertionError("OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_REQUIRED_LIST is true but healthCheckFromPosition is not implemented for this product.");
	}

}
