/*
 * Holds a TransactionInfo as a commit-type Kafka target operation that is never queued: both
 * putToQueue overloads return false, and it reports no bookmark, journal id 0 and no original
 * operation.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

public class KafkaTargetCommitStreamCommitOperation implements KafkaTargetOperation {
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
    private TransactionInfo txInfo;

    public KafkaTargetCommitStreamCommitOperation(TransactionInfo txInfo) {
        setTxInfo(txInfo);
    }

    @Override
    public long getMemoryEstimate() {
        // Fixed estimate of one object header plus the single txInfo reference, independent of how
        // large the TransactionInfo itself is.
        return estimater.getObjectOverhead() + estimater.getObjectReferenceSize();
    }

    @Override
    public JournalBookmark getBookmark() {
        return null;
    }

    @Override
    public int getJournalId() {
        return 0;
    }

    @Override
    public KafkaOperation.Operation getOpType() {
        return KafkaOperation.Operation.OPCOMMIT;
    }

    @Override
    public boolean putToQueue() {
        return false;
    }

    @Override
    public boolean putToQueue(long timeout) {
        return false;
    }

    @Override
    public TargetOperationIf getOriginalTargetOperation() {
        return null;
    }

    public TransactionInfo getTxInfo() {
        return txInfo;
    }

    /**
     * Public and non-final, so the held transaction can be replaced after construction; the
     * constructor also sets it through this method.
     */
    public void setTxInfo(TransactionInfo txInfo) {
        this.txInfo = txInfo;
    }
}
