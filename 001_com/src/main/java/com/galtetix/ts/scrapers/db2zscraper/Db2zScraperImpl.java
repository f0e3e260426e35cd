/*
 * DB2 z/OS log scraper that adds nothing to CDCLogScraperImpl and passes its scraper manager
 * straight on.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class Db2zScraperImpl extends CDCLogScraperImpl
{
   public Db2zScraperImpl(ScraperManagerCDC scraperMan) {
        super(scraperMan);
    }
}
