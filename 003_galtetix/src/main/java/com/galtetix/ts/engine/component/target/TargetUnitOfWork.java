/*
 * Common view of a target-side unit of work: its operation type, a numeric id, an optimizer
 * notification and a checkpoint CountDownLatch, plus the memory estimate inherited from
 * MemoryEstimatable.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;

import java.util.concurrent.CountDownLatch;

/**
 * All unit of work objects will implement this interface.
 */
public interface TargetUnitOfWork extends MemoryEstimatable {

    OperationType getUnitOfWorkType();

    long getUnitOfWorkId();

    OptimizerNotification getOptimizerNotification();

    CountDownLatch getCheckpointLatch();
}
