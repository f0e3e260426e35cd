/*
 * PostgreSQL scraper adding nothing to CDCLogScraperImpl; PostgreSQLScraperManager creates it with
 * itself as manager.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

/**
 * 
 * PostgreSQL-specific scraper.
 * 
 */
public class PostgreSQLScraperImpl extends CDCLogScraperImpl
{
	public PostgreSQLScraperImpl(ScraperManagerCDC scraperManager) 
	{
		super(scraperManager);
	}
}
