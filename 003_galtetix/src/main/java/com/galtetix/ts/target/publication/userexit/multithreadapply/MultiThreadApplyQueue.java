package com.galtetix.ts.target.publication.userexit.multithreadapply;

import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.Queue;

/**
 * The queue will be used to pass work between builders and apply threads
 */
public class MultiThreadApplyQueue extends Queue<Object> {
  
  /**
   * Holds items of any type, so builder and apply classes must agree on what they exchange.
   */
  public MultiThreadApplyQueue(int capacity, String aQueueName, StopRequestState inputStopRequestState) {
    super(capacity, aQueueName, inputStopRequestState, DebugCategories.BATCHAPPLY);
  }
}
