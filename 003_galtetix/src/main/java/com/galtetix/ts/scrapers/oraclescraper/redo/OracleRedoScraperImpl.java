package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

/**
 * Log scraper used by the Oracle Redo scraper manager.
 */
public class OracleRedoScraperImpl extends CDCLogScraperImpl
{
    /**
     * Creates the log scraper.
     * 
     * @param scraperMan the owning scraper manager
     */
	public OracleRedoScraperImpl(ScraperManagerCDC scraperMan)
	{
		// Adds no behaviour of its own; it only binds the scraper to its manager.
		super(scraperMan);
	}

}
