/*
 * Represents a transaction's commit as a Kafka target operation that fans out to every topic queue
 * the transaction touched. The constructor hands the transaction's involved topics to the
 * superclass, and putToQueue then places this same object on each queue in topicsQueues, so one
 * commit instance is shared by all those queues. It reports no bookmark, journal id -1 and no
 * original operation, and carries only the TransactionInfo.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.util.trace.Trace;

public class KafkaTargetCommitOperation extends KafkaTargetListOfTopicsOperation {
    private final TransactionInfo transactionInfo;
    /**
     * Set once in the static block to one object reference, which is added on top of whatever the
     * superclass estimates.
     */
    private final static long fixedOverheadMemoryEstimate;

    static {
        // Memory overhead is just this class, there's no variables to estimate
        fixedOverheadMemoryEstimate = estimater.getObjectReferenceSize(); // just class ref
    }

    // Constructor which only uses the transaction info
    public KafkaTargetCommitOperation(TransactionInfo transactionInfo) {
        super(transactionInfo.getTopicsInvolvedInTx());
        this.transactionInfo = transactionInfo;
    }

    @Override
    public KafkaOperation.Operation getOpType() {
        return KafkaOperation.Operation.OPCOMMIT;
    }

    @Override
    public JournalBookmark getBookmark() {
        return null;
    }

    @Override
    public int getJournalId() {
        return -1;
    }

    @Override
    public TargetOperationIf getOriginalTargetOperation() {
        return null;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    @Override
    public long getMemoryEstimate() {
        // Adds this class's fixed overhead to the superclass estimate, then rounds the sum through
        // the shared estimater.
        long estimate = super.getMemoryEstimate() + fixedOverheadMemoryEstimate;
        estimate = estimater.getRoundedMemoryEstimate(estimate);
        return estimate;
    }

    @Override
    public final boolean putToQueue() {
        // Puts the same instance on each queue in turn and returns true whatever the number of
        // queues; with no queues nothing is put.
        for (KafkaWriterQueue realQ : topicsQueues) {
            if (Trace.isOn()) {
                Trace.traceAlways("Put a commit operation over: " + realQ.getName() + "for CSN: " + transactionInfo.getCsn());
            }
            realQ.putEntry(this);
        }

        return true;
    }
}
