/*
 * Base type for handlers that each react to one system-table change described by a change-data
 * object.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system.commad;

import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTableChangeData;

public abstract class MssqlSystemTableChangedCommand {

	public abstract void tableChanged(MssqlSystemTableChangeData changeData)
			throws LogParserException;
}
