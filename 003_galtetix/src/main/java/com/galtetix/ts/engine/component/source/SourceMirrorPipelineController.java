package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;

import java.util.Map;

/**
 * The interface that all mirror subscription controllers should implement
 */
public interface SourceMirrorPipelineController extends SourcePipelineController
{
    /**
     * Get the starting bookmark for the journal inscopes. The components reading the log will use this
     * bookmark for starting to read (scrape, parse, router, RSreader, etc)..
     *
     * @return The starting bookmark for the journal inscopes
     */
     MultiJournalBookmark getStartBookmark();

    /**
     * Return the recursion prevention filter info
     * @return The recursion prevention info for this Subscription
     */
    RecursionPreventionInfo getRecursionPreventionInfo();



    /**
     * Get the Table positions
     * @return The table positions
     */
    Map<String, TablePositionsInfo> getTablePositions();


     /**
     * @return The configuration for this subscription
     */
    SourceConfiguration getComponentConfiguration();

    /**
     * Start the current subscription
     */
    void startSubscription() throws CdcException;
}//interface SourceMirrorPipelineController
