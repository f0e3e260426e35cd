/*
 * Signal operation that names a source table by id and a target table name, both fixed at
 * construction and exposed read-only.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.util.DbTableName;

public class TargetConfirmChangeTableStateOperation extends TargetSignalOperation {
    public static final int FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET
            + TargetSignalOperation.NUM_CLASS_FIELDS;

    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * Always 0, because fieldOffset is never incremented, so both values are kept as plain Java
     * fields.
     */
    public static final int NUM_CLASS_FIELDS = (fieldOffset - FIRST_FIELD_OFFSET);
    /**
     * 4 bytes for the int sourceTableId plus one reference for dbTableName.
     */
    private static final int actualDataFixedEstimate = 4 + memoryEstimater.getObjectReferenceSize();

    private final int sourceTableId;
    private DbTableName dbTableName;
    
    protected TargetConfirmChangeTableStateOperation(int sourceTableId, DbTableName dbTableName) {
        super(NUM_CLASS_FIELDS);
        this.sourceTableId = sourceTableId;
        this.dbTableName = dbTableName;
    }

    public int getSourceTableId() {
        return (sourceTableId);
    } 
    public DbTableName getDbTableName() {
        return dbTableName;
    } 

    @Override
    public long getMemoryEstimate() {
        // Computed once while memoryEstimate is -1, then reused on later calls.
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return (memoryEstimate);
    }

    @Override
    public OperationType getFormalOpType() {
        return (OperationType.CONFIRM_CHANGE_TABLE_STATE);
    }
}
