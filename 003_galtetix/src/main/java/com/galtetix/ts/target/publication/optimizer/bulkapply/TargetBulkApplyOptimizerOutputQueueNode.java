/*
 * Builds the output queue for one bulk-apply optimizer pipeline by overriding the base node's
 * queue-creation hook so that it returns a TargetBulkApplyQueue of target units of work.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyQueue;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerComponent;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerOutputQueueNode;
import com.galtetix.ts.util.queue.CdcQueue;

/**
 * Target Optimizer Output Queue Node for bulk apply.
 * Target units of work are placed on a Target Bulk Apply Queue.
 */
public class TargetBulkApplyOptimizerOutputQueueNode extends AbstractTargetOptimizerOutputQueueNode<TargetUnitOfWork>
{
	/**
	 * The pipeline index goes to the base class, and the queue name built below reads it back as
	 * this.pipelineIndex.
	 */
	public TargetBulkApplyOptimizerOutputQueueNode(	AbstractTargetOptimizerComponent<TargetUnitOfWork> targetOptimizerComponent, int pipelineIndex)
	{
		super(targetOptimizerComponent, pipelineIndex);
	}
	
	@Override
	protected CdcQueue<TargetUnitOfWork> delegateCreateOutputQueue()
	{
		
		// Capacity comes from the target CDC queue size property, and the name joins index and
		// subscription, e.g. pipeline 2 of SUB1 gives "TargetBulkApplyQueue:2:SUB1".
		return new TargetBulkApplyQueue(TsProperties.getTargetCdcQueueSize(),
                "TargetBulkApplyQueue:" + this.pipelineIndex + ":" + getController().getSubscriptionName(),
                getStopRequestState(), DebugCategories.BULK_APPLY);
		
	}
}
