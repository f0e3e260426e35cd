/*
 * Exposes the merged DPF log stream as a queue. Each read is forwarded to the component's
 * getEntry, which chooses entries across the per-partition queues by VTS order.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;

public class Db2DpfOutputQueue extends AbstractLogicalQueue<LogEntry>
{
    private Db2DpfLogReaderComponent component;
    
    public Db2DpfOutputQueue(PipelineComponent<?, ?> component)
    {
        super("DB2 DPF Output Queue");
        // Any other component type fails here with a ClassCastException.
        this.component = (Db2DpfLogReaderComponent)component;
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.SCRAPE;
    }

    @Override
    public LogEntry getEntry(long timeout, boolean useTimeout)
    {
        return component.getEntry(timeout, useTimeout);
    }
}
