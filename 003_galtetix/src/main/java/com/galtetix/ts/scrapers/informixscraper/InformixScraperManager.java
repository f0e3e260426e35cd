/*
 * Informix scraper manager that builds the CDC manager state from the subscription controller and
 * supplies InformixScraperImpl as the log scraper.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class InformixScraperManager extends ScraperManagerCDC {

	public InformixScraperManager(SourceMirrorSubscriptionController controller, PipelineComponent.Scope scope) {
        // The scope argument is not used; activity, replication property, source database and
        // subscription name all come from the controller.
        super(controller, controller.getActivity(), controller.getReplicationProperty(), controller.getSourceDatabase(), controller.getSubscriptionName());

	}

	@Override
	protected CDCLogScraperImpl delegateCreateLogScraper() {
		return new InformixScraperImpl(this);
	}


}
