/*
 * Wraps a ScraperManagerCDC as a pipeline node that emits SourceOperation items, forwarding
 * startup and execute calls to the manager. It creates exactly one pipeline job, an inner class
 * whose startup and execute call the node's own methods, which in turn call the manager. Output
 * goes to a memory-estimating buffered queue whose capacity comes from configuration.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;

import java.util.ArrayList;
import java.util.List;

/**
 * The CDCLogScraperImpl delegates execution to an instance of ScraperManager.  It also implements the PipelineNode
 * interface, supplying the appropriate PipelineJob implementation.
 */
public abstract class CDCLogScraperImpl extends AbstractPipelineNode<SourceOperation, SourceOperation> {

    /**
     * Inner class bound to its enclosing node, so each job reaches that node's manager; its name
     * joins subscription name and node name with a space.
     */
    public class LogScraperPipelineJob extends AbstractPipelineJob {

        public LogScraperPipelineJob() {
            super(CDCLogScraperImpl.this.getSubscriptionName() + " " + CDCLogScraperImpl.this.getNodeName());
        }

        @Override
        public void startup() {
            CDCLogScraperImpl.this.startup();
        }

        @Override
        public void execute() {
            CDCLogScraperImpl.this.execute();
        }

        @Override
        public PipelineNode<SourceOperation, SourceOperation> getPipelineNode() {
            return CDCLogScraperImpl.this;
        }
    }
            private final ScraperManagerCDC scraperManager;

    public CDCLogScraperImpl(ScraperManagerCDC scraperMan) {
        super(scraperMan, "SCRAPER MANAGER");
        this.scraperManager = scraperMan;
    }

    public final long getScrapeTime() {
        // Always returns 0.
        return 0;
    }
        
    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.SCRAPE;
    }

    public ScraperManagerCDC getScraperManager() {
        return scraperManager;
    }

    void startup() {
        scraperManager.startup();
    }
    
    void execute() {
        scraperManager.execute();
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() {
        // Capacity 1 because this node runs on a single job.
        List<PipelineJob> result = new ArrayList<PipelineJob>(1);
        result.add(new LogScraperPipelineJob());
        return result;
    }

    @Override
    protected CdcQueue<SourceOperation> delegateCreateOutputQueue() {
        // Wraps a Queue sized by getCdcQueueSize, named with the controller id, and given this
        // node's stop request state and debug category.
        return new MemoryEstimatableBufferedQueue<SourceOperation>(
                                    new Queue<SourceOperation>(
                                            TsProperties.getCdcQueueSize(),"Subscription Operation Queue:" + getController().getId(),
                                            getStopRequestState(), getDebugCategory()));
    }
}
