/*
 * Represents a table audit row as an insert operation built from a mapping context, bookmark and
 * journal name, adding no fields or memory. It differs from a plain insert only in reporting AUDIT
 * as its formal type.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;

public class TargetTableAuditOperation
        extends TargetInsertOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetInsertOperation.FIRST_FIELD_OFFSET +
            TargetInsertOperation.NUM_CLASS_FIELDS;
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * No slots are reserved, so this is 0.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    private static final int actualDataFixedEstimate = 0;

    protected TargetTableAuditOperation(
            TargetMappingContext mappingContext,
            byte[] bookmark,
            String bookmarkJournalName) {
        super(mappingContext, bookmark, bookmarkJournalName);
    }

    @Override
    public OperationType getFormalOpType() {
        return OperationType.AUDIT;
    }

    @Override
    public long getMemoryEstimate() {
        // -1 marks an estimate not yet computed; the rounded parent size is cached after the first
        // call.
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }
}
