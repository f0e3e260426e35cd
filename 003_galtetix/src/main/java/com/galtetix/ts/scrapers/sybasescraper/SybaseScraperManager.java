/*
 * Plugs the Sybase log scraper into the shared CDC scraper manager: the constructor hands the
 * controller's activity, replication property, source database and subscription name to the base
 * class, and the factory method supplies the scraper.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class SybaseScraperManager extends ScraperManagerCDC
{
    public SybaseScraperManager(SourceMirrorSubscriptionController controller, PipelineComponent.Scope scope)
    {
        super(controller, controller.getActivity(), controller.getReplicationProperty(),
                controller.getSourceDatabase(), controller.getSubscriptionName());
    }

    @Override
    protected CDCLogScraperImpl delegateCreateLogScraper()
    {
        // Each call builds a new SybaseScraperImpl bound to this manager.
        return new SybaseScraperImpl(this);
    }
}
