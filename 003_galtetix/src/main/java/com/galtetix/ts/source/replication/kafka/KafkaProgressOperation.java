/*
 * Wraps a scraper ProgressOperation as a Kafka operation of type PROGRESS and passes the
 * subscriber proxy to its KafkaAllTopicsOperation base. The bookmark and journal id are read from
 * the wrapped operation on each call rather than stored here.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.ProgressOperation;

public class KafkaProgressOperation extends KafkaAllTopicsOperation {
    private final ProgressOperation progressOperation;

    public KafkaProgressOperation(ProgressOperation progressOperation, KafkaSubscriberProxy subProxy) {
        super(subProxy);
        this.progressOperation = progressOperation;
    }

    @Override
    public Operation getOpType() {
        return KafkaOperation.Operation.PROGRESS;
    }

    @Override
    public JournalBookmark getBookmark() {
        return progressOperation.getBookmark();
    }

    @Override
    public int getJournalId() {
        return progressOperation.getJournalId();
    }
}
