package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.JournalBookmark;

/**
 * Stop operation sent to all topics. It carries no bookmark and no journal.
 */
public class KafkaStopOperation extends KafkaAllTopicsOperation {

    public KafkaStopOperation(KafkaParallelBufferedQueue subProxy) {
        super(subProxy);
    }

    @Override
    public Operation getOpType() {
        return Operation.STOP;
    }

    @Override
    public JournalBookmark getBookmark() {
        return null;
    }

    @Override
    public int getJournalId() {
        // Callers must check getOpType() for STOP before asking for the journal, because this
        // always throws.
        throw new NecessityException("KafkaStopOperation has no journal bookmark");
    }

}
