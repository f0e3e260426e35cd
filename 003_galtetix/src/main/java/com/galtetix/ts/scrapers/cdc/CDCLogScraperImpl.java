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

/***
 * Pipeline node that runs the scraper manager as a pipeline job
 */
public abstract class CDCLogScraperImpl extends AbstractPipelineNode<SourceOperation, SourceOperation> {
    /**
     * This is an inner class, so the job's startup and execute delegate to this node's scraper
     * manager. The job is named after the subscription and the node.
     */
    public class LogScraperPipelineJob extends AbstractPipelineJob {
        public LogScraperPipelineJob() {
            super(CDCLogScraperImpl.this.getSubscriptionName() + " " + CDCLogScraperImpl.this.getNodeName());
        } // ctor

        @Override
        public void startup() {
            CDCLogScraperImpl.this.startup();
        } //startup

        @Override
        public void execute() {
            CDCLogScraperImpl.this.execute();
        } //execute

        @Override
        public PipelineNode<SourceOperation, SourceOperation> getPipelineNode() {
            return CDCLogScraperImpl.this;
        } //getPipelineNode
    } //class LogScraperPipelineJob

    /**
     * Publication name
     */
    String pubName = null;

    /**
     * The scraper manager associated with the CDC Log Scraper
     */
    private final ScraperManagerCDC scraperManager;

    public CDCLogScraperImpl(ScraperManagerCDC scraperMan) {
        super(scraperMan, "SCRAPER MANAGER");

        this.scraperManager = scraperMan;
    } //ctor

    public void setPubName(String inPubName) {
        pubName = inPubName;
    } //setPubName

    /**
     * Always 0.
     */
    public final long getScrapeTime() {
        return 0;
    } //getScrapeTime

    //--------------------------------------------------------------------------------------------

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.SCRAPE;
    }

    public ScraperManagerCDC getScraperManager() {
        return scraperManager;
    }

    /**
     * Delegates startup to the scraper manager
     */
    void startup() {
        // Package-private. It is reached through LogScraperPipelineJob.startup.
        this.scraperManager.startup();
    } //startup

    void execute() {
        // Runs on the pipeline job's thread through LogScraperPipelineJob.execute.
        this.scraperManager.execute();
    } //execute

    /**
     * Creates the mirror scrapper execution job
     *
     * @return                 List<PipelineJob> Pipeline job list conatining a single LogScrapper pipeline job
     */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() {
        // Each node creates exactly one job.
        List<PipelineJob> result = new ArrayList<PipelineJob>(1);
        result.add(new LogScraperPipelineJob());
        return result;
    } //delegateCreatePipelineJob

    /**
     * The queue capacity comes from TsProperties.getCdcQueueSize. The queue name ends with the
     * controller id, for example "Subscription Operation Queue:" followed by that id. It shares
     * this node's stop request state, so a stop reaches anything blocked on it.
     */
    @Override
    protected CdcQueue<SourceOperation> delegateCreateOutputQueue() {
        //The memory estimator is needed for the buffering queue
        return new MemoryEstimatableBufferedQueue<>(
                new Queue<>(TsProperties.getCdcQueueSize(), "Subscription Operation Queue:" +
                        this.getController().getId(), this.getStopRequestState(), this.getDebugCategory()));
    } //delegateCreateOutputQueue

} //class CDCLogScraperImpl
