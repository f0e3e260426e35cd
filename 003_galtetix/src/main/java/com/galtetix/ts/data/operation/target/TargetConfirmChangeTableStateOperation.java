/*
 * Signal operation confirming a table state change for one source table id, which is fixed at
 * construction. It adds no field slots; its memory estimate is the superclass estimate plus one
 * int, cached after the first call.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

/**
 * Signal operation confirming a change of table state for a source table id.
 */
public class TargetConfirmChangeTableStateOperation extends TargetSignalOperation {
	public static final int FIRST_FIELD_OFFSET=TargetSignalOperation.FIRST_FIELD_OFFSET
			+TargetSignalOperation.NUM_CLASS_FIELDS;
	//******ENTER NEW FIELDS HERE WITH NUM+=
	
	private static int fieldOffset=FIRST_FIELD_OFFSET;

	    //******COPY THIS FOOTER TO ALL SUBCLASSES
	public final static int NUM_CLASS_FIELDS=fieldOffset-FIRST_FIELD_OFFSET;
	/**
	 * One int, for sourceTableId.
	 */
	private static final int actualDataFixedEstimate= MemoryEstimater.Primitive.INT;
	/**
	 * Identifies the source table whose state change is being confirmed.
	 */
	private final int sourceTableId;
	protected TargetConfirmChangeTableStateOperation(int sourceTableId) {
		super(NUM_CLASS_FIELDS);
		this.sourceTableId=sourceTableId;
	}

	public int getSourceTableId() {
		return sourceTableId;
	}


	@Override
    public long getMemoryEstimate() {
         // Computed once while still -1, then cached.
         if (memoryEstimate==-1) {
            int actualDataEstimate=(int)super.getMemoryEstimate();
            actualDataEstimate+=actualDataFixedEstimate;
            memoryEstimate=memoryEstimater.getRoundedMemoryEstimate(actualDataEstimate);
        }
        return memoryEstimate;
    }



	@Override
	public OperationType getFormalOpType() {
		return OperationType.CONFIRM_CHANGE_TABLE_STATE;
	}
}
