/*
 * Holds one replicated DDL statement for the target. The statement type, entry type, commit time
 * and the three schema and table strings live in inherited field slots. The first-operation,
 * applied and reorg flags, the target-actions value and the array of statement batches live in
 * plain Java fields. The flags and batches can change after construction, and the batch mutators
 * rebuild the array and invalidate the cached memory estimate so the next call recomputes it.
 * Callers can join the batches into one text, or get a DbTableName when both schema and table name
 * are set.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.ddl.TsDdlEntryType;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.DdlStatementsBatch;
import com.galtetix.ts.util.DefaultDb;

import java.sql.Timestamp;

public class TargetReplicatedDDLTextOperation
        extends TargetDataDefinitionOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetDataDefinitionOperation.FIRST_FIELD_OFFSET +
            TargetDataDefinitionOperation.NUM_CLASS_FIELDS;
    /**
     * Each ++ hands the next slot to the constant below, so the six constants take consecutive
     * slots after the parent's fields and their declaration order fixes the layout.
     */
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    private static final int STATEMENT_TYPE_POSITION = fieldOffset++;
    private static final int ENTRY_TYPE_POSITION = fieldOffset++;
    private static final int COMMIT_TIME_POSITION = fieldOffset++;
    private static final int DEFAULT_SCHEMA_POSITION = fieldOffset++;
    private static final int TABLE_SCHEMA_POSITION = fieldOffset++;
    private static final int TABLE_NAME_POSITION = fieldOffset++;

    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    /**
     * Covers the three boolean flags, the long target-actions value and the reference to the
     * batches array; the array contents are added separately in getMemoryEstimate.
     */
    private static final int actualDataFixedEstimate =
            (MemoryEstimater.Primitive.BOOLEAN * 3) +
            MemoryEstimater.Primitive.LONG +
            memoryEstimater.getObjectReferenceSize(); // ddlStatementBatches

    private boolean isFirst;
    private boolean isApplied;
    private boolean isReorg;
    private long targetActions;
    private DdlStatementsBatch[] ddlStatementBatches;

    protected TargetReplicatedDDLTextOperation(
            DdlStatement ddl,
            byte[] bookmark,
            String bookmarkJournalName) {
        super(NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);
        // Statement type and entry type are stored as 4-byte ints, and the commit time below as an
        // 8-byte millisecond count taken from the Timestamp.
        putInt(STATEMENT_TYPE_POSITION, 4, ddl.getDdlStatementType().asInt());
        putInt(ENTRY_TYPE_POSITION, 4, ddl.getDdlEntryType().getEntryTypeId());
        putInt(COMMIT_TIME_POSITION, 8, ddl.getCommitTimestamp().getTime());
        this.isFirst = ddl.isDdlFirstOperation();
        this.isReorg = ddl.isReorgRequired();
        this.isApplied = ddl.isApplied();
        this.targetActions = ddl.getTargetActions();
        putUtf16String(DEFAULT_SCHEMA_POSITION, ddl.getDefaultSchema());
        putUtf16String(TABLE_SCHEMA_POSITION, ddl.getTableSchema());
        putUtf16String(TABLE_NAME_POSITION, ddl.getTableName());
        this.ddlStatementBatches =  ddl.getDdlStatementsBatches();
    }

    final public TsDdlStatementTypes getStatementType() {
        // takeInt returns a long, so it is narrowed back to the int that was stored with width 4
        // before mapping to the enum.
        int statementType = (int) takeInt(STATEMENT_TYPE_POSITION, 4);
        return TsDdlStatementTypes.fromInt(statementType);
    }
    
    final public TsDdlEntryType getEntryType() {
        int entryTypeId = (int) takeInt(ENTRY_TYPE_POSITION, 4);
        return TsDdlEntryType.fromId(entryTypeId);
    }
 
    final public String getDefaultSchema() {
        return takeUtf16String(DEFAULT_SCHEMA_POSITION);
    }
    
    final public String getTableSchema() {
        return takeUtf16String(TABLE_SCHEMA_POSITION);
    }
    
    final public String getTableName() {
        return takeUtf16String(TABLE_NAME_POSITION);
    }
    
    final public Timestamp getCommitTime() {
        long commitTimeMillis = takeInt(COMMIT_TIME_POSITION, 8);
        return new Timestamp(commitTimeMillis);
    }
    
    final public void setIsFirstOperation() {
        this.isFirst = true;
    }
    
    final public void setNotIsFirstOperation() {
        this.isFirst = false;
    }
    
    final public boolean isFirstOperation() {
        return this.isFirst;
    }

    final public void setIsAppliedOperation() {
        this.isApplied = true;
    }
    
    final public void setNotIsAppliedOperation() {
        this.isApplied = false;
    }
    
    final public boolean isAppliedOperation() {
        return this.isApplied;
    }
    
    final public void setIsReorgRequired() {
        this.isReorg = true;
    }
    
    final public void setNotReorgRequired() {
        this.isReorg = false;
    }
    
    final public boolean isReorgRequired() {
        return this.isReorg;
    }
    
    /**
     * Drops every existing batch and leaves a one-element array holding the given batch; the
     * estimate is invalidated because the array size and contents changed.
     */
    public void replaceDdlStatementsBatch(DdlStatementsBatch withStatement) {
        ddlStatementBatches = new DdlStatementsBatch[1];
        ddlStatementBatches[0] = withStatement;
        invalidateMemoryEstimate();
    }
    
    /**
     * Requires ddlStatementBatches to be non-null. Builds an array one longer with the new batch
     * at index 0 and shifts the old ones up by one; for example, batches [A, B] become [new, A,
     * B].
     */
    public void insertFirstStatementsBatch(DdlStatementsBatch ddlStatement) {
        DdlStatementsBatch[] tmp = new DdlStatementsBatch[ddlStatementBatches.length + 1];
        tmp[0] = ddlStatement;
        for(int i = 0; i < ddlStatementBatches.length; i++) {
             tmp[i+1] = ddlStatementBatches[i];
        }
        ddlStatementBatches = tmp;
        invalidateMemoryEstimate();
    }
    
    /**
     * Appends each batch's own single-statement text in array order with no separator, so every
     * element must be non-null.
     */
    public String toOneStatement() {
        StringBuilder builder = new StringBuilder();
        for (DdlStatementsBatch ddlStatement : ddlStatementBatches) {
            builder.append(ddlStatement.toOneStatement());
        }
        return builder.toString();
    }
    
    /**
     * Returns the array held by this operation itself, so changing its elements changes this
     * operation.
     */
    public DdlStatementsBatch[] getDdlStatementBatches() {
        return ddlStatementBatches;
    }
    
    @Override
    public long getMemoryEstimate() {
        // On a fresh computation, a non-null array adds its overhead plus one reference per slot,
        // and each non-null batch adds its own estimate; three batches add the overhead, three
        // references and three batch estimates.
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            if (ddlStatementBatches != null) {
                computedSize += memoryEstimater.getArrayOverhead();
                computedSize += memoryEstimater.getObjectReferenceSize() * ddlStatementBatches.length;
                for (DdlStatementsBatch ddlStatementBatch : ddlStatementBatches) {
                    if (ddlStatementBatch != null) {
                        computedSize += ddlStatementBatch.getMemoryEstimate();
                    }
                }
            }
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public OperationType getFormalOpType() {
        return OperationType.DDL_TEXT;
    }
    
    public long getTargetActions() {
        return this.targetActions;
    }
    
    public DbTableName getDbTableName() {
        // Returns null unless both schema and table name are stored; otherwise the name is built
        // under DefaultDb.DEFAULTDB.
        if ((null == getTableSchema()) || (null == getTableName())) {
            return null;
        } else {
            return DbTableName.getDbTableName(
                    DefaultDb.DEFAULTDB,
                    getTableSchema(),
                    getTableName());
        }
    }
    
    public void setDefaultSchema(String newSchema){
        putUtf16String(DEFAULT_SCHEMA_POSITION, newSchema);
    }
    
    public void setTableName(String newTableName) {
        putUtf16String(TABLE_NAME_POSITION, newTableName);
    }
    
    public void setTableSchema(String newTableSchema){
        putUtf16String(TABLE_SCHEMA_POSITION, newTableSchema);
    }
   
}
