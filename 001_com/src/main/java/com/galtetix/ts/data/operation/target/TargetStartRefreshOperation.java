/*
 * Signals the start of a table refresh as an insert-type target operation. The constructor records
 * the refresh type ordinal and the member name in the field buffer, sets the user-exit permission
 * flag, and keeps the table identifier in a plain field. Getters decode the same slots. Whether
 * the operation is applied also depends on the mapping context's insert user action.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationHandler;

/**
 * The table refresh signal
 *
 */
public class TargetStartRefreshOperation extends TargetInsertOperation {
	
	public static final int FIRST_FIELD_OFFSET = TargetDataManipulationOperation.FIRST_FIELD_OFFSET + TargetDataManipulationOperation.NUM_CLASS_FIELDS;

	private static int fieldOffset = FIRST_FIELD_OFFSET;
	
	public static final int REFRESH_TYPE					= fieldOffset++;
	public static final int MEMBER_POSITION					= fieldOffset++;
	public static final int FLAGS_TARGET_IMAGE_POSITION		= fieldOffset++;	
	public static final int NUM_CLASS_FIELDS				= fieldOffset - FIRST_FIELD_OFFSET;
	
	private static final int actualDataFixedEstimate = 4;
		 
	// working data 
	private int tableIdentifier;

	protected TargetStartRefreshOperation(TargetMappingContext mappingContext, TargetReplicationHandler.RefreshType refreshType,
	                                      String member, int tableIdentifier) {
		
		super(mappingContext, null, null);
		
		// Only the ordinal is stored, in a one-byte slot. getRefreshType indexes the enum
		// constants by that ordinal, so reordering RefreshType's constants changes how stored
		// values decode.
		putInt(REFRESH_TYPE,   1, (byte) refreshType.ordinal());
		putUtf16String(MEMBER_POSITION, member);
		// Starts with the user-exit permission flag set, and callers may clear it later with
		// setApplyNotPermittedByUserExit.
		setApplyPermittedByUserExit();
		
		// The table identifier is kept outside the field buffer, so no buffer slot holds it.
		this.tableIdentifier = tableIdentifier;
	}

	public int getTableIdentifier() {
		return this.tableIdentifier;
	}
	
	public TargetReplicationHandler.RefreshType getRefreshType() {
		int refreshTypeOrdinal = (int) takeInt(REFRESH_TYPE, 1);
		return (TargetReplicationHandler.RefreshType.class.getEnumConstants())[refreshTypeOrdinal];
	}

	public String getMember() {
		return takeUtf16String(MEMBER_POSITION);
	}

	@Override
	public boolean isOperationToBeApplied() {
		// True only when the inherited checks pass and the insert user action is not 'N'. This
		// needs mappingContext to be non-null.
		return super.isOperationToBeApplied() && ('N' != mappingContext.getInsertUserAction());
	}

	@Override
	public long getMemoryEstimate() {
		if (memoryEstimate == -1) {
			// We are already collecting the estimate for the super classes, now do the same with THIS class:
			int computedSize = (int) super.getMemoryEstimate();
			
			// Need to round after accumulating the memory from the super classes so the sum is rounded properly.
			computedSize += actualDataFixedEstimate;
			
			this.memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		
		return this.memoryEstimate;
	}
	
	@Override
	public OperationType getFormalOpType() {
		return OperationType.REFRESH_START;
	}

	@Override
	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(super.toString());
		
		if (mappingContext != null) {
			strBuffer.append(" MEMBER: ");
			strBuffer.append(getMember());
			strBuffer.append(super.toString());
		}
		
		return strBuffer.toString();
	}

	@Override
	public String getJcfMember() {
		return getMember();
	}
}
