package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

/**
 * This class handles  scraping of Mysql Transaction logs.
 */
public class MysqlScraperImpl extends CDCLogScraperImpl
{
    /**
     * All scraping behaviour comes from CDCLogScraperImpl; this only binds the manager.
     */
    public MysqlScraperImpl(ScraperManagerCDC mgr)
    {
        super(mgr);
    }

}
