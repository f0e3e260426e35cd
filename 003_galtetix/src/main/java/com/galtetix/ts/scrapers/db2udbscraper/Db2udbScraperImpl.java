/*
 * Adds no behaviour to CDCLogScraperImpl; its constructor only passes the scraper manager to the
 * superclass.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class Db2udbScraperImpl extends CDCLogScraperImpl {

	public Db2udbScraperImpl(ScraperManagerCDC scraperManager) {
		super(scraperManager);
	}
}
