package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;

/**
 * The <code>OracleRedoScraperManager</code> provides support for the
 * Oracle Redo scraper mirror subscription.
 */
public class OracleRedoScraperManager extends ScraperManagerCDC
{
	/**
     * Constructs scraper manager.
     * 
     * @param controller source subscription controller
     * @param scope pipeline scope
     */
    public OracleRedoScraperManager(
            SourceMirrorSubscriptionController controller,
            PipelineComponent.Scope scope)
    {
        // Every superclass argument comes from the controller. The scope parameter is not used.
        super(controller,
              controller.getActivity(),
              controller.getReplicationProperty(),
              controller.getSourceDatabase(),
              controller.getSubscriptionName());
    }

    /**
     * Creates the log scraper for processing journal entries on behalf of this scraper manager.
     * 
     * @return the newly created log scraper
     */
    @Override
    protected CDCLogScraperImpl delegateCreateLogScraper()
    {
        // Each call builds a new scraper tied to this manager.
        return new OracleRedoScraperImpl(this);
    }
}
