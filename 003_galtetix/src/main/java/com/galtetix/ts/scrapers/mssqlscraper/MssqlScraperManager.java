/*
 * CDC scraper manager for SQL Server that takes its activity, replication property, source
 * database and subscription name from the controller. It builds MssqlScraperImpl as its log
 * scraper.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class MssqlScraperManager extends ScraperManagerCDC {

	public MssqlScraperManager(SourceMirrorSubscriptionController controller, PipelineComponent.Scope scope) {
		// The scope parameter is accepted but not passed to the superclass.
		super(controller,
			  controller.getActivity(),
			  controller.getReplicationProperty(),
			  controller.getSourceDatabase(),
			  controller.getSubscriptionName());
	}

	
	@Override
	protected CDCLogScraperImpl delegateCreateLogScraper() {
		// Each call creates a new scraper bound to this manager.
		return new MssqlScraperImpl(this);
	}

}
