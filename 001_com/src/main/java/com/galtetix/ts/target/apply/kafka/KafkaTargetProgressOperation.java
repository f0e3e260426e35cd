package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaAllTopicsOperation;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaParallelBufferedQueue;

/**
 * Operation put into the topic queues as a pure progress indicator.
 * This class doesn't have an operation because it is purely a progress indicator operation.
 */

public class KafkaTargetProgressOperation extends KafkaAllTopicsOperation {
    /**
     * Operation put into the topic queues as a pure progress indicator, with no operation of its
     * own.
     */
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    public KafkaTargetProgressOperation(KafkaParallelBufferedQueue subProxy){
        super(subProxy);
    }

    @Override
    public KafkaOperation.Operation getOpType() {
        // The HTTP writer job treats PROGRESS as a cue to commit pending transactions whose
        // records are all acknowledged.
        return KafkaOperation.Operation.PROGRESS;
    }

    @Override
    public JournalBookmark getBookmark() {
        return null;
    }

    @Override
    public int getJournalId() {
        // Callers must not ask a progress operation for a journal id.
        throw new NecessityException("KafkaStopOperation has no journal bookmark");
    }

}
