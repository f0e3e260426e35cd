/*
 * Abstract base for data definition operations; it adds no field slots and no memory beyond
 * TargetDatabaseOperation. It passes its subclasses' field counts through to the superclass.
 */
package com.galtetix.ts.data.operation.target;

public abstract class TargetDataDefinitionOperation extends TargetDatabaseOperation {
	public static final int FIRST_FIELD_OFFSET=TargetDatabaseOperation.FIRST_FIELD_OFFSET
			+TargetDatabaseOperation.NUM_CLASS_FIELDS;
	//******ENTER NEW FIELDS HERE WITH NUM+=
	
	private static int fieldOffset=FIRST_FIELD_OFFSET;

    //******COPY THIS FOOTER TO ALL SUBCLASSES

	public final static int NUM_CLASS_FIELDS=fieldOffset-FIRST_FIELD_OFFSET;

	private static final int actualDataFixedEstimate= 0;

	/**
	 * numFields is the subclass's own count; NUM_CLASS_FIELDS is 0 here, so the superclass
	 * receives numFields unchanged.
	 */
	protected TargetDataDefinitionOperation(int numFields, byte [] bookmark, String bookmarkJournalName) {
		super(numFields + NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);
	}

	@Override
	public long getMemoryEstimate() {
		// Caches the rounded superclass estimate, since the fixed estimate here is 0.
		if (memoryEstimate==-1) {
			int actualDataEstimate=(int)super.getMemoryEstimate();
			actualDataEstimate+=actualDataFixedEstimate;
			memoryEstimate=memoryEstimater.getRoundedMemoryEstimate(actualDataEstimate);
		}
		return memoryEstimate;
	}

}
