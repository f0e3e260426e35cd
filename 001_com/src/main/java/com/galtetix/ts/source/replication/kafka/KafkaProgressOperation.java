/*
 * Adapts a progress operation into an operation sent to all topics: its type is always PROGRESS,
 * and its bookmark and journal id come from the wrapped operation.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.ProgressOperation;

public class KafkaProgressOperation extends KafkaAllTopicsOperation {

    private final ProgressOperation progressOperation;

    public KafkaProgressOperation(ProgressOperation progressOperation, KafkaParallelBufferedQueue subProxy) {
        super(subProxy);
        this.progressOperation = progressOperation;
    }

    @Override
    public Operation getOpType() {
        return Operation.PROGRESS;
    }

    @Override
    public JournalBookmark getBookmark() {
        // Read from the wrapped operation on each call rather than stored here, so the two never
        // differ.
        return progressOperation.getBookmark();
    }

    @Override
    public int getJournalId() {
        return progressOperation.getJournalId();
    }
}
