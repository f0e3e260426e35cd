/*
 * Represents a sub-commit on the target database that carries a bookmark and its journal name
 * through the database-operation base. It adds no fields or fixed memory of its own and reports
 * SUBCOMMIT.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

public class TargetSubCommitOperation
        extends TargetDatabaseOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetDatabaseOperation.FIRST_FIELD_OFFSET +
            TargetDatabaseOperation.NUM_CLASS_FIELDS;
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * No slots are reserved, so this is 0.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    private static final int actualDataFixedEstimate = 0;

    protected TargetSubCommitOperation(
            byte[] bookmark,
            String bookmarkJournalName) {
        // The bookmark and journal name are handed to the base unchanged, along with the zero
        // field count.
        super(NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public OperationType getFormalOpType() {
        return OperationType.SUBCOMMIT;
    }

}
