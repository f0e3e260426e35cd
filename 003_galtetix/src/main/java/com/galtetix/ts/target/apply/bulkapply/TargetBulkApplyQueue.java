package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.Queue;

/**
 * A queue that is used between optimizer component and target apply component.
 */
public class TargetBulkApplyQueue extends Queue<TargetUnitOfWork> {

	/**
	 * Carries units of work from one optimizer output node to one apply node. All arguments go
	 * unchanged to Queue.
	 */
	public TargetBulkApplyQueue(int capacity, String aQueueName, StopRequestState inputStopRequestState,
			DebugCategories debugCategory) {

		super(capacity, aQueueName, inputStopRequestState, debugCategory);
	}

}
