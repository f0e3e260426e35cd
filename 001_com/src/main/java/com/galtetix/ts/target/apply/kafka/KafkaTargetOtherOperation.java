/*
 * Holds an operation type and the original target operation for Kafka operations that carry no
 * bookmark and report journal id -1. Both putToQueue variants queue nothing and report success,
 * and the memory estimate is a fixed sum independent of the wrapped operation.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;


public class KafkaTargetOtherOperation implements KafkaTargetOperation {
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    final KafkaOperation.Operation opType;

    final TargetOperationIf operation;

    public KafkaTargetOtherOperation(KafkaOperation.Operation operationType,
                                     TargetOperationIf operation) {
        this.opType = operationType;
        this.operation = operation;
    }

    @Override
    public long getMemoryEstimate()
    {
        // A constant made of object overhead, several references and a few primitive-sized slots;
        // it does not depend on the wrapped operation.
        return estimater.getObjectOverhead() + estimater.getObjectReferenceSize() + 8 + 8
                + estimater.getObjectReferenceSize() + estimater.getObjectReferenceSize() + 4 + 8
                + estimater.getObjectReferenceSize() + estimater.getObjectReferenceSize();
    }

    @Override
    public JournalBookmark getBookmark() {
        return null;
    }

    @Override
    public int getJournalId() {
        // Reports -1 in place of a journal id.
        return -1;
    }

    @Override
    public KafkaOperation.Operation getOpType() {
        return opType;
    }

    /**
     * Does not put the operation into any queue.
     * @return always true
     */
    @Override
    public boolean putToQueue() {
        return true;
    }

    @Override
    public boolean putToQueue(long timeout) {
        return true;
    }

    @Override
    public TargetOperationIf getOriginalTargetOperation(){
        return operation;
    }
}
