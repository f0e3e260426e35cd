/*
 * Supplies LogEntry objects one at a time through getNextEntry.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogEntry;

public interface NextLogEntryDataSource {

    LogEntry getNextEntry() throws CdcException;

}
