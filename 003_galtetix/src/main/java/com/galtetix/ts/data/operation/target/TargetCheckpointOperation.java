/*
 * Signal operation for a checkpoint, carrying an optional CountDownLatch and a prepare-to-commit
 * flag, both fixed at construction. Its memory estimate is cached and grows only when a latch is
 * present.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

import java.util.concurrent.CountDownLatch;

/**
 * Checkpoint signal carrying an optional latch and a prepare-to-commit flag.
 */
public class TargetCheckpointOperation extends TargetSignalOperation {
	public static final int FIRST_FIELD_OFFSET= TargetSignalOperation.FIRST_FIELD_OFFSET +TargetSignalOperation.NUM_CLASS_FIELDS;
	//******ENTER NEW FIELDS HERE WITH NUM+=
	
	private static int fieldOffset=FIRST_FIELD_OFFSET;

	    //******COPY THIS FOOTER TO ALL SUBCLASSES
	public final static int NUM_CLASS_FIELDS=fieldOffset-FIRST_FIELD_OFFSET;
	/**
	 * Object overhead plus the boolean flag; the latch is counted separately because it may be
	 * null.
	 */
	private static final int actualDataFixedEstimate= memoryEstimater.getObjectOverhead()+
			MemoryEstimater.Primitive.BOOLEAN;
    /**
     * May be null; getCheckpointLatch then returns null.
     */
    private final CountDownLatch checkpointLatch;
	private final boolean prepareToCommit;
	
	protected TargetCheckpointOperation(CountDownLatch checkpointLatch, boolean prepareToCommit) {
		super(NUM_CLASS_FIELDS);
		this.checkpointLatch=checkpointLatch;
		this.prepareToCommit=prepareToCommit;
	}

	@Override
    public long getMemoryEstimate() {
         if (memoryEstimate==-1) {
            int actualDataEstimate=(int)super.getMemoryEstimate();
            actualDataEstimate+=actualDataFixedEstimate;
            if (checkpointLatch!=null) {
            	// A present latch adds two reference-plus-overhead pairs, for example 2 * (4 + 12)
            	// = 32 with those sizes.
            	actualDataEstimate+=(memoryEstimater.getObjectReferenceSize()+memoryEstimater.getObjectOverhead()) * 2;
            }
            memoryEstimate=memoryEstimater.getRoundedMemoryEstimate(actualDataEstimate);
        }
        return memoryEstimate;
    }

	@Override
	public CountDownLatch getCheckpointLatch() {
		return checkpointLatch;
	}

	public boolean getPrepareToCommit() {
		return prepareToCommit;
	}

	@Override
	public OperationType getFormalOpType() {
		return OperationType.CHECK_POINT;
	}
}
