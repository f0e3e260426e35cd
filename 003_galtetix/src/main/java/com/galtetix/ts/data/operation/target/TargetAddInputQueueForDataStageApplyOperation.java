/*
 * A target signal operation that carries two references: the controller of a child pipeline and
 * the output queue of that pipeline's last component. The receiver reads them through the getters.
 * The class declares no fixed-size fields of its own, so NUM_CLASS_FIELDS works out to 0 and is
 * passed to the superclass constructor. Its memory estimate adds only the two references to the
 * superclass estimate.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.util.queue.CdcQueue;

/**
 * A Target operation that hands the output queue of a child (table load) pipeline to the DataStage
 * apply, which adds it to the queues it reads from.
 */
public class TargetAddInputQueueForDataStageApplyOperation extends TargetSignalOperation
{

	// ----- Fixed size fields -----
	public static final int  FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET
									  + TargetSignalOperation.NUM_CLASS_FIELDS;

	// set off & increment simultaneously for each set field

	private static int fieldOffset = FIRST_FIELD_OFFSET;
	// remember to update this when changing above fields
	public static final int  NUM_CLASS_FIELDS = Integer.valueOf(fieldOffset - FIRST_FIELD_OFFSET)
													   .intValue();

	// ------ Fixed size fields end -----

	private final TargetSubscriptionController childPipelineController;

	private final CdcQueue<TargetOperationIf> childPipelineTailComponentOutputQueue;

	/**
	 * @param childPipelineController the controller of the child pipeline.
	 * @param childPipelineTailComponentOutputQueue the output queue of the child pipeline's last
	 *        component; it is passed on, not copied.
	 */
	protected TargetAddInputQueueForDataStageApplyOperation(TargetSubscriptionController childPipelineController,
			CdcQueue<TargetOperationIf> childPipelineTailComponentOutputQueue)
	{
		// A fixed-size field added to this class must advance fieldOffset before NUM_CLASS_FIELDS
		// is computed, or the count passed here stays 0.
		super(NUM_CLASS_FIELDS);

		this.childPipelineController = childPipelineController;
		this.childPipelineTailComponentOutputQueue = childPipelineTailComponentOutputQueue;
	}

	@Override
	public long getMemoryEstimate()
	{
		// -1 means not yet computed, and the rounded sum is cached for later calls.
		if (memoryEstimate == -1)
		{
			// The superclass estimate is narrowed to int, then two reference sizes are added. E.g.
			// 32 plus 2 × 4 gives 40 before rounding.
			int computedSize = (int)super.getMemoryEstimate();

			// The two references; the controller and the queue are not owned by the operation.
			computedSize += 2 * memoryEstimater.getObjectReferenceSize();

			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}

		return memoryEstimate;
	}

	public TargetSubscriptionController getChildPipelineController()
	{
		return childPipelineController;
	}

	public CdcQueue<TargetOperationIf> getChildPipelineTailComponentOutputQueue()
	{
		return childPipelineTailComponentOutputQueue;
	}

	@Override
	public OperationType getFormalOpType()
	{
		return OperationType.ADD_INPUT_QUEUE_FOR_DATASTAGE_APPLY;
	}
}
