/*
 * Manages MySQL scrapers. The constructor takes the activity, replication property, source
 * database and subscription name from the subscription controller, and the factory hook supplies a
 * MysqlScraperImpl.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

/**
 * The class is the 'brain' that manages scrapers for MySql
 */
public class MysqlScraperManager extends ScraperManagerCDC {

	public MysqlScraperManager(SourceMirrorSubscriptionController inSubController, PipelineComponent.Scope inInitialState) {
		super(inSubController, inSubController.getActivity(), inSubController.getReplicationProperty(),
				inSubController.getSourceDatabase(), inSubController.getSubscriptionName());
	}

	@Override
	protected CDCLogScraperImpl delegateCreateLogScraper() {
		// Each call builds a new scraper around this manager.
		return new MysqlScraperImpl(this);
	}

}
