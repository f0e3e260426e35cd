/*
 * Holds one output queue slot per apply pipeline and creates the single optimizer job that runs
 * for this node. The constructor sizes the slot array from the inherited apply count, and
 * getOutputQueue hands a slot out by pipeline index. The job is given this node so that it can
 * reach those queues.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The optimization node places TargetOperations into {@link com.galtetix.ts.target.publication.optimizer.TargetOperationsBatch}
 * objects, with each TargetOperationsBatch containing one transaction, and replication guarantees enforced.
 * <p/>
 */
public class TargetOptimizerNode extends AbstractTargetOptimizerNode<TargetOperationIf>{


    public TargetOptimizerNode(TargetOptimizerComponent targetOptimizerComponent) {
        super(targetOptimizerComponent);
        // Every slot starts null and this constructor fills none of them, so getOutputQueue
        // returns null for an index until its slot is assigned.
        targetOperationOutputQueueArray = new CdcQueue[numApplies];
    }


    /********************************************************************************
     * StartableNode Delegate Methods
     ********************************************************************************/

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        List<PipelineJob> jobs = new ArrayList<PipelineJob>();
        // Exactly one job is created per node, no matter how many apply pipelines share its output
        // queues.
        jobs.add(new TargetOptimizerJob(this));
        return jobs;
    }


    /********************************************************************************
     * Controllable Implementation
     ********************************************************************************/

    @Override
    public CdcQueue<TargetOperationIf> getOutputQueue(int pipelineIndex) {
        // This checks only the upper bound, and only when assertions are enabled; a negative or
        // too-large index still fails with ArrayIndexOutOfBoundsException on the next line.
        assert pipelineIndex < targetOperationOutputQueueArray.length;
        return targetOperationOutputQueueArray[pipelineIndex];
    }


}
