/*
 * Progress operation with type code 'p', lowercase and distinct from ProgressIdleOperation's 'P'.
 * It adds no fields, since all of its state is the restart, commit and current positions in
 * ProgressOperation. Each constructor forwards directly to ProgressOperation.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public class ProgressPositionOperation extends ProgressOperation {
    public static final int NUM_CLASS_FIELDS = 0;
    public static final int FIRST_FIELD_OFFSET = ProgressOperation.FIRST_FIELD_OFFSET + ProgressOperation.NUM_CLASS_FIELDS;

    public ProgressPositionOperation(int journalId, RestartPosition restartPos, CommitPosition commitPos, CurrentPosition currentPos) {
        // Passes 0, so the field array holds only the slots declared by ProgressOperation and its
        // superclasses.
        super(journalId, restartPos, commitPos, currentPos, NUM_CLASS_FIELDS);
    }

    public ProgressPositionOperation(OptimizedStringReaderWriter spaceOptimizer,
                                      ByteArrayDecoderBE inBuf)
    {
        super(spaceOptimizer, inBuf);
    }

    public ProgressPositionOperation(ByteArrayDecoderBE inBuf) {
        super(inBuf);
    }

    @Override
    public char getOperationType() {
        return 'p';
    }

}
