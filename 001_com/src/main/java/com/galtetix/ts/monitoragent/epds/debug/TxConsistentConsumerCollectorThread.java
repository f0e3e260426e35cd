/*
 * Collects statistics without pipeline-status listeners and without a target publisher proxy, and
 * gives every subscription the one pipeline controller last passed to setPipelineController.
 * Shutting down sets the force-stop flag, interrupts the thread and then joins it, so closeThread
 * waits for the thread to end.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.target.publication.TargetPublisherProxy;

public class TxConsistentConsumerCollectorThread extends StatisticsCollectorThread
{
    /**
     * Stays null until setPipelineController is called, and getPipelineController returns whatever
     * is held here whatever subId it is given.
     */
    private PipelineController pipelineController;

    public TxConsistentConsumerCollectorThread(StatisticsQueue collectedStatsQueue) {
        super(collectedStatsQueue);
    }

    @Override
    protected void registerPipelineStatusListener() {}

    @Override
    protected void deregisterPipelineStatusListener() {}

    @Override
    protected TargetPublisherProxy getTargetPublisherProxy(String subscriptionName) {
        return null;
    }

    @Override
    protected PipelineController getPipelineController(String subId) {
        return pipelineController;
    }

    @Override
    public void setPipelineController(PipelineController pipelineController) {
        this.pipelineController = pipelineController;
    }

    @Override
    public void closeThread(){
        setForceThreadStop(true);
        // If the calling thread is itself interrupted while waiting in join, the exception is
        // ignored and closeThread returns before this thread has ended.
        try {
            this.interrupt();
            this.join();
        } catch (InterruptedException e) {
            // do nothing
        }
    }
}
