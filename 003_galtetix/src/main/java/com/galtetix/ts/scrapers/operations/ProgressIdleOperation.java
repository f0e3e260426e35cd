/*
 * Progress operation with type code 'P' that adds no fields of its own. It carries only the
 * restart, commit and current positions handled by ProgressOperation, and all three constructors
 * forward straight to that class.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public class ProgressIdleOperation extends ProgressOperation {
    public static final int NUM_CLASS_FIELDS = 0;
    /**
     * Any fields a subclass added would start right after ProgressOperation's restart and commit
     * slots.
     */
    public static final int FIRST_FIELD_OFFSET = ProgressOperation.FIRST_FIELD_OFFSET + ProgressOperation.NUM_CLASS_FIELDS;

    public ProgressIdleOperation(int journalId, RestartPosition restartPos, CommitPosition commitPos, CurrentPosition currentPos) {
        super(journalId, restartPos, commitPos, currentPos, NUM_CLASS_FIELDS);
    }

    public ProgressIdleOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
        super(spaceOptimizer, inBuf);
    }

    public ProgressIdleOperation(ByteArrayDecoderBE inBuf) {
        super(inBuf);
    }

    @Override
    public char getOperationType() {
        return 'P';
    }
}
