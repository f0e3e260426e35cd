/*
 * Log scraper for Oracle trigger subscriptions that adds nothing to CDCLogScraperImpl beyond
 * passing its scraper manager up.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class OracleTriggerScraperImpl extends CDCLogScraperImpl
{
    public OracleTriggerScraperImpl(ScraperManagerCDC scraperMan)
    {
        super(scraperMan);
    }          

}
