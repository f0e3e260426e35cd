/*
 * Represents a stop sent to every topic through the all-topics base operation. It reports STOP as
 * its type and has no journal position, so asking for a journal id fails.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;

/**
 * Stop operation addressed to all topics. It carries no journal bookmark.
 */
public class KafkaStopOperation extends KafkaAllTopicsOperation {
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    public KafkaStopOperation(KafkaParallelBufferedQueue subProxy) {
        super(subProxy);
    }

    @Override
    public Operation getOpType() {
        return KafkaOperation.Operation.STOP;
    }

    @Override
    public JournalBookmark getBookmark() {
        return null;
    }

    @Override
    public int getJournalId() {
        // Throws on every call, so callers must check getBookmark for null, or the op type, before
        // asking for a journal id.
        throw new NecessityException("KafkaStopOperation has no journal bookmark");
    }

}
