/*
 * Scraper manager for Oracle trigger subscriptions that takes its activity, replication property,
 * source database and subscription name from the subscription controller, and plugs in
 * OracleTriggerScraperImpl as its log scraper.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

public class OracleTriggerScraperManager extends ScraperManagerCDC {
    
    public OracleTriggerScraperManager(SourceMirrorSubscriptionController sourcemodel, PipelineComponent.Scope scope) {
        
        super(sourcemodel, sourcemodel.getActivity(), sourcemodel.getReplicationProperty(), sourcemodel.getSourceDatabase(), sourcemodel.getSubscriptionName());
        
        
    }
    
    @Override
    protected CDCLogScraperImpl delegateCreateLogScraper() {
        // Each call returns a new OracleTriggerScraperImpl bound to this manager rather than a
        // shared instance.
        return new OracleTriggerScraperImpl(this);
    }
    
   
    
}
