/*
 * Scraper manager whose base is built from the subscription controller's activity, replication
 * property, source database and subscription name, and which supplies PostgreSQLScraperImpl as its
 * log scraper.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

/**
 * PostgreSQL-specific scraper manager
 */
@SuppressWarnings("serial")
public class PostgreSQLScraperManager extends ScraperManagerCDC {

	public PostgreSQLScraperManager(SourceMirrorSubscriptionController controller,
			PipelineComponent.Scope scope) {
		super(controller, controller.getActivity(), controller.getReplicationProperty(),
				controller.getSourceDatabase(), controller.getSubscriptionName());
	}
	
	/**
	 * Each call returns a new scraper bound to this manager.
	 */
	@Override
	protected CDCLogScraperImpl delegateCreateLogScraper() {
		return new PostgreSQLScraperImpl(this);
	}
	
}
