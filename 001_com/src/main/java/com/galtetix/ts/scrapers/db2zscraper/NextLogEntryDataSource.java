/*
 * Declares a single call that yields a LogEntry and may throw CdcException.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogEntry;

public interface NextLogEntryDataSource {
	LogEntry getNextEntry() throws CdcException;
}
