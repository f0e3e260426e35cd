/*
 * Scraper manager for DB2 z/OS. It takes the activity, replication property, source database and
 * subscription name from the subscription controller for its parent. When the parent asks for a
 * log scraper, it creates a Db2zScraperImpl bound to itself.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class Db2zScraperManager extends ScraperManagerCDC
{
    public Db2zScraperManager(SourceMirrorSubscriptionController controller, PipelineComponent.Scope pScope) 
    {
    	super(controller, controller.getActivity(), controller.getReplicationProperty(), controller.getSourceDatabase(), controller.getSubscriptionName());
    }

	@Override
	protected CDCLogScraperImpl delegateCreateLogScraper()
	{
	    return new Db2zScraperImpl(this);
	}

}
