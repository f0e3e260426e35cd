/*
 * Pairs a target operation with an explicit op type, for entries that need neither bookmark nor
 * queue routing of their own. It reports no bookmark, journal id -1, and both putToQueue methods
 * report success without queuing anything.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

/**
 * Holds a target operation together with its opType.
 *
 */
public class KafkaTargetOtherOperation implements KafkaTargetOperation {
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    final Operation opType;
    final TargetOperationIf operation;
    
    public KafkaTargetOtherOperation(Operation operationType, TargetOperationIf operation) {
        this.opType = operationType;
        this.operation = operation;
    }
    
	@Override
	public long getMemoryEstimate() {
		// A fixed sum of header, reference, long and int sizes, independent of how large the
		// wrapped target operation is.
		return estimater.getObjectOverhead() + estimater.getObjectReferenceSize()+
				MemoryEstimater.Primitive.LONG + MemoryEstimater.Primitive.LONG +
				 estimater.getObjectReferenceSize() + estimater.getObjectReferenceSize() + MemoryEstimater.Primitive.INT +
				 MemoryEstimater.Primitive.LONG + estimater.getObjectReferenceSize() + 
				 estimater.getObjectReferenceSize();
	}

	@Override
    public JournalBookmark getBookmark() {
        // Null here and -1 from getJournalId mean the entry carries no journal position.
        return null;
    }

	@Override
    public int getJournalId() {
        return -1;
    }

    @Override
    public Operation getOpType() {
        return this.opType;
    }

    @Override 
    public boolean putToQueue() { return true; }
    
    @Override 
    public boolean putToQueue(long timeout) { return true; }

    @Override
    public TargetOperationIf getOriginalTargetOperation() {
        return this.operation;
    }
    
}
