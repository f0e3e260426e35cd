/*
 * Adds nothing to the shared CDC log scraper and only forwards the manager to it.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class MssqlScraperImpl extends CDCLogScraperImpl {

	/**
	 * 
	 * @param scraperManager
	 */
	public MssqlScraperImpl(ScraperManagerCDC scraperManager) {
		super(scraperManager);
	}
	
}
