/*
 * One-shot guard: the first onceOn call starts log reading on the data source provider, and later
 * calls do nothing.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.HashSet;

public class InitializeLogReading {

	private LogDataSourceProvidable dataSourceProvider;
	private boolean isLogReadingInitialized;

	public InitializeLogReading(LogDataSourceProvidable dataSourceProvider) {
		this.dataSourceProvider = dataSourceProvider;
		isLogReadingInitialized = false;
	}

	public void onceOn(HashSet<ObjectId> objectIds, CurrentPosition startPosition) throws CdcException {
		if (!isLogReadingInitialized) {
			dataSourceProvider.initLogReading(objectIds, startPosition);
			// The flag is set only after initLogReading returns, so if that call throws, the next
			// call tries again.
			isLogReadingInitialized = true;
		}
	}
}
