/*
 * The main optimizer node of the bulk-apply pipeline. It sizes its output-queue array by the
 * inherited apply count and supplies exactly one TargetBulkApplyOptimizerJob. getOutputQueue
 * returns whatever queue is stored at the requested pipeline index.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyQueue;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerComponent;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerNode;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TargetBulkApplyOptimizerNode
    extends AbstractTargetOptimizerNode<TargetUnitOfWork>
{
    public TargetBulkApplyOptimizerNode(AbstractTargetOptimizerComponent<TargetUnitOfWork> targetOptimizerComponent)
    {
        super(targetOptimizerComponent);
        // The array has one slot per apply pipeline, and each slot starts out null.
        targetOperationOutputQueueArray = new TargetBulkApplyQueue[numApplies];
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
    {
        List<PipelineJob> jobs = new ArrayList<>();
        jobs.add(new TargetBulkApplyOptimizerJob(this));
        return jobs;
    }


    @Override
    public CdcQueue<TargetUnitOfWork> getOutputQueue(int pipelineIndex)
    {
        // The assert checks only the upper bound and only when assertions are enabled; otherwise
        // an out-of-range or negative index fails on the array access.
        assert pipelineIndex < targetOperationOutputQueueArray.length;
        return targetOperationOutputQueueArray[pipelineIndex];
    }

}
