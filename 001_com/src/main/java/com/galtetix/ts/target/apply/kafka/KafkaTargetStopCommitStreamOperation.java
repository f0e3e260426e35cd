/*
 * Stands for a STOP operation that carries no data: it has no bookmark, no originating target
 * operation and a journal id of 0, and both queue calls return false without queuing anything.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

public class KafkaTargetStopCommitStreamOperation implements
		KafkaTargetOperation {
	
	static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
	
	@Override
	public boolean putToQueue() {
		return false;
	}

	@Override
	public boolean putToQueue(long timeout) {
		return false;
	}

	@Override
	public long getMemoryEstimate() {
		// The estimate is a single bare object overhead, because the only field is static and the
		// instance holds no state.
		return estimater.getObjectOverhead(); 
	}

	@Override
	public JournalBookmark getBookmark() {
		return null;
	}

	@Override
	public KafkaOperation.Operation getOpType() {
		return KafkaOperation.Operation.STOP;
	}

	@Override
	public int getJournalId() {
		return 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public TargetOperationIf getOriginalTargetOperation() {
		return null;
	}

}
