/*
 * Carries one replicated DDL change on the target side. Statement type, entry type, commit time,
 * default schema, table schema and table name are packed into the inherited field buffer at fixed
 * slots. The statement batches, the first, applied and reorg flags, and the target actions value
 * live in ordinary fields outside that buffer. The constructor copies all of these from a
 * DdlStatement, getters decode the buffer slots, and setters overwrite the string slots in place.
 * Replacing or prepending batches invalidates the cached memory estimate, so getMemoryEstimate
 * recomputes it with every batch included.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.ddl.TsDdlEntryType;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.DdlStatementsBatch;
import com.galtetix.ts.util.DefaultDb;

import java.sql.Timestamp;

public class TargetReplicatedDDLTextOperation extends TargetDataDefinitionOperation {
	
	/**
	 * Slots for this class start right after the last slot of TargetDataDefinitionOperation, so
	 * the superclass slot count must stay accurate for the layouts not to overlap.
	 */
	public static final int FIRST_FIELD_OFFSET = TargetDataDefinitionOperation.FIRST_FIELD_OFFSET + TargetDataDefinitionOperation.NUM_CLASS_FIELDS;

	/**
	 * Running counter used only during static initialization: each position constant below takes
	 * the next value, so declaration order fixes the buffer layout. With FIRST_FIELD_OFFSET = F,
	 * STATEMENT_TYPE_POSITION is F and TABLE_NAME_POSITION is F+5.
	 */
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	
	private static final int STATEMENT_TYPE_POSITION 		= fieldOffset++;
	private static final int ENTRY_TYPE_POSITION 			= fieldOffset++;
	private static final int COMMIT_TIME_POSITION 			= fieldOffset++;
	private static final int DEFAULT_SCHEMA_POSITION 		= fieldOffset++;
	private static final int TABLE_SCHEMA_POSITION 			= fieldOffset++;	// may be empty
	private static final int TABLE_NAME_POSITION 			= fieldOffset++;	// may be empty
	
	/**
	 * Evaluates to 6, read after the last position has been taken; it is passed to the superclass
	 * constructor to size the buffer.
	 */
	public static final int NUM_CLASS_FIELDS				= fieldOffset - FIRST_FIELD_OFFSET;

	/**
	 * Flat cost of this class's own fields outside the buffer: 20 bytes plus one object reference
	 * for the batch array.
	 */
	private static final int actualDataFixedEstimate = 
			  	20
			+ 	memoryEstimater.getObjectReferenceSize()
			;

	private boolean isApplied;
	private boolean isFirst;
	private boolean isReorg;
	private long targetActions;
	
	// Work storage
	private DdlStatementsBatch[] ddlStatementBatches;		// __ field not located in buffer


	protected TargetReplicatedDDLTextOperation(DdlStatement ddl, byte[] bookmark, String bookmarkJournalName) {
		super(NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);

		// Both type values go into 4-byte slots, and their getters read the same width back before
		// converting to the enum.
		putInt(STATEMENT_TYPE_POSITION,  		4, ddl.getDdlStatementType().asInt());
		putInt(ENTRY_TYPE_POSITION, 	 		4, ddl.getDdlEntryType().getEntryTypeId());
		// Commit time is stored as epoch milliseconds in an 8-byte slot, and getCommitTime reads 8
		// bytes back.
		putInt(COMMIT_TIME_POSITION,			8, ddl.getCommitTimestamp().getTime());

		isFirst 			= ddl.isDdlFirstOperation();
		isReorg 			= ddl.isReorgRequired();
		isApplied 			= ddl.isApplied();
		targetActions   	= ddl.getTargetActions();

		putUtf16String(DEFAULT_SCHEMA_POSITION, 			ddl.getDefaultSchema());
		putUtf16String(TABLE_SCHEMA_POSITION, 				ddl.getTableSchema());
		putUtf16String(TABLE_NAME_POSITION, 				ddl.getTableName());

		this.ddlStatementBatches = ddl.getDdlStatementsBatches();			// NOTE: field not part of buffer
	}

	public final TsDdlStatementTypes getStatementType() {
		int statementType = (int) takeInt(STATEMENT_TYPE_POSITION, 4);
		return TsDdlStatementTypes.fromInt(statementType);
	}

	public final TsDdlEntryType getEntryType() {
		int entryTypeId = (int) takeInt(ENTRY_TYPE_POSITION, 4);
		return TsDdlEntryType.fromId(entryTypeId);
	}
		

	public final String getDefaultSchema() {
		return takeUtf16String(DEFAULT_SCHEMA_POSITION);
	}
	public final String getTableSchema() {
		return takeUtf16String(TABLE_SCHEMA_POSITION);
	}
	public final String getTableName() {
		return takeUtf16String(TABLE_NAME_POSITION);
	}
		
	public final Timestamp getCommitTime() {
		long  commitTimeMillis = takeInt(COMMIT_TIME_POSITION, 8);
		return new Timestamp(commitTimeMillis);
	}

	public final void setIsFirstOperation() {
		isFirst = true;
	}
	public final void setNotIsFirstOperation() {
		isFirst = false;
	}
	public final boolean isFirstOperation() {
		return isFirst;
	}

	public final void setIsAppliedOperation() {
		isApplied = true;
	}
	public final void setNotIsAppliedOperation() {
		isApplied = false;
	}
	public final boolean isAppliedOperation() {
		return isApplied;
	}

	public final void setIsReorgRequired() {
		isReorg = true;
	}
	public final void setNotReorgRequired() {
		isReorg = false;
	}
	public final boolean isReorgRequired() {
		return isReorg;
	}

	/*
	 * Replace the current DdlStatement in this replicated DDL operation with the given one.
	 */
	public void replaceDdlStatementsBatch(DdlStatementsBatch withStatement) {
		// Discards all existing batches, so afterwards the array holds exactly the given one, for
		// example [A,B] becomes [X].
		ddlStatementBatches = new DdlStatementsBatch[1];
		ddlStatementBatches[0] = withStatement;
		// This changes the memory estimate of this object, hence we must recalculate it.
		this.invalidateMemoryEstimate();
	}
	
	public void insertFirstStatementsBatch(DdlStatementsBatch ddlStatement) {
		
		// Builds an array one longer and shifts the existing batches up one index, so X added to
		// [A,B] gives [X,A,B]. ddlStatementBatches must be non-null, or the length access throws
		// NullPointerException.
		DdlStatementsBatch[] tmp = new DdlStatementsBatch[ddlStatementBatches.length + 1];
		
	    // add the first statement
		tmp[0] = ddlStatement;
		
		// copy the existing statements into the array:
	    for (int i=0; i<ddlStatementBatches.length; i++) {
	        tmp[i + 1] = ddlStatementBatches[i];
	    }
		
	    // copy the resulting statement array into the field variable of this DTO
	    ddlStatementBatches = tmp;
	
		// This changes the memory estimate of this object, hence we must recalculate it.
		this.invalidateMemoryEstimate();
	}
	
	
	/**
	 * Concatenates each batch's single-statement text in array order with no separator, so every
	 * entry must be non-null.
	 */
	public String toOneStatement() {
		StringBuilder builder = new StringBuilder();
		for (DdlStatementsBatch ddlStatement: ddlStatementBatches) {
			builder.append(ddlStatement.toOneStatement()); 
		}
		return builder.toString();
	}

	public DdlStatementsBatch[] getDdlStatementBatches() {
		return ddlStatementBatches;
	}


	@Override
	public long getMemoryEstimate() {
		// -1 means not yet computed. The cached value is reused until invalidateMemoryEstimate
		// runs after the batch array changes.
		if (memoryEstimate == -1) {
			// We are already collecting the estimate for the super classes, now do the same with THIS class:
			int computedSize = (int) super.getMemoryEstimate();
			
			computedSize += actualDataFixedEstimate;
	
			if (ddlStatementBatches != null) {
				// Array overhead, references and the contained statement batches
				computedSize += memoryEstimater.getArrayOverhead();
				// Each array slot costs one reference even when empty. With 8-byte references, two
				// batches add the array overhead plus 16 plus both batch estimates, and a null
				// entry adds only its slot.
				computedSize += memoryEstimater.getObjectReferenceSize() * ddlStatementBatches.length;
				for (DdlStatementsBatch ddlStatementBatch: ddlStatementBatches) {
					if (ddlStatementBatch != null)
						computedSize = (int) (computedSize + ddlStatementBatch.getMemoryEstimate());
				}
			}
			
			// Need to round after accumulating all class memory, so the sum is rounded correctly.
			this.memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		
		return this.memoryEstimate;
	}
	
	@Override
	public OperationType getFormalOpType() {
		return OperationType.DDL_TEXT;
	}

	/**
	 * Fixed at construction from the DdlStatement, since no method here changes it.
	 */
	public long getTargetActions() {
		return targetActions;
	}

	public DbTableName getDbTableName() {
		// A name is built only when both the schema slot and the table slot decode to non-null
		// strings, and the table is resolved against DefaultDb.DEFAULTDB.
		if ((null != getTableSchema()) && (null != getTableName())) {
			return DbTableName.getDbTableName(DefaultDb.DEFAULTDB, getTableSchema(), getTableName());
		} else {
			return null;
		}
	}

	/**
	 * Overwrites only the string slot, leaving the commit time, types, flags and batches as they
	 * were.
	 */
	public void setDefaultSchema(String newSchema) {
	    	putUtf16String(DEFAULT_SCHEMA_POSITION, newSchema);
	}	

	public void setTableName(String newTableName) {		
	    	putUtf16String(TABLE_NAME_POSITION, newTableName);
	}

	public void setTableSchema(String newTableSchema) {	
	    	putUtf16String(TABLE_SCHEMA_POSITION, newTableSchema);
	}
		
}
