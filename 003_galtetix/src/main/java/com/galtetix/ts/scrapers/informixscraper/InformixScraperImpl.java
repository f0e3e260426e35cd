/*
 * Informix log scraper that adds nothing to the generic CDC log scraper beyond binding to its
 * manager.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class InformixScraperImpl extends CDCLogScraperImpl {

	public InformixScraperImpl(ScraperManagerCDC scraperManager) {
		super(scraperManager);
	}
}
