/*
 * Base for Kafka DML operations that carry a record of type T. It holds the operation type, the
 * wrapped target operation, an optional producer state tracker and a sequence id within a
 * transaction. Subclasses must supply getRecord and override both putToQueue variants, because the
 * versions here throw AssertionError. Subclasses build their memory estimates on top of the one
 * here, which is a fixed overhead plus the wrapped operation's own estimate. Bookmark and journal
 * id are not tracked and return null and -1.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

public abstract class KafkaTargetDMLOperation<T>
	implements KafkaTargetOperation {
	
	protected final static MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

	/**
	 * Object header, three references for opType, operation and the tracker, and four bytes for
	 * the int sequence id.
	 */
	private static final long fixedOverheadMemoryEstimate =
			estimater.getObjectOverhead() + 
			estimater.getObjectReferenceSize() +
			estimater.getObjectReferenceSize() +
			estimater.getObjectReferenceSize() +
			4;

	private final KafkaOperation.Operation opType;
	private final TargetOperationIf operation;
	/**
	 * Stays null until setKafkaProducerStateTracker is called.
	 */
	private KafkaProducerStateTracker kafkaProducerStateTracker = null;
	
	/**
	 * Stays 0 until setIntraTransactionOperationSequence is called.
	 */
	private int intraTransactionOperationSequenceId = 0;
	
	public KafkaTargetDMLOperation(KafkaOperation.Operation operationType, TargetOperationIf operation)
	{
	    opType = operationType;
	    this.operation = operation;
	}
	
	public abstract T getRecord();

	@Override
	public long getMemoryEstimate() {
		long estimate = fixedOverheadMemoryEstimate;
        // A null operation adds nothing beyond the fixed overhead.
        if (this.operation != null) {
            estimate += this.operation.getMemoryEstimate();
        }
		estimate = estimater.getRoundedMemoryEstimate(estimate);
		
		return estimate;
	}
	
	@Override
	public JournalBookmark getBookmark() {
		return null;
	}

	@Override
	public int getJournalId() {
		return -1;
	}
	
	/**
	 * Flag to differentiate between different record types like DML, DDL, BEGIN, COMMIT, ROLLBACK etc
	 */
	@Override
	public KafkaOperation.Operation getOpType() {
		return opType;
	}

	@Override
	public boolean putToQueue()
	{
		// Reached only when a subclass has not overridden this method.
		throw new AssertionError("PutToQueue must be implemented by extending class.");
	}

	@Override
	public boolean putToQueue(long timeout)
	{
		throw new AssertionError("PutToQueue must be implemented by extending class.");
	}

	@Override
	public TargetOperationIf getOriginalTargetOperation()
	{
	    return operation;
	}
	
	public KafkaProducerStateTracker getKafkaProducerStateTracker() {
		return kafkaProducerStateTracker;
	}

	public void setKafkaProducerStateTracker(KafkaProducerStateTracker kafkaProducerStateTracker) {
		this.kafkaProducerStateTracker = kafkaProducerStateTracker;
	}

	public int getIntraTransactionOperationSequenceId() {
		return intraTransactionOperationSequenceId;
	}

	public void setIntraTransactionOperationSequence(int operationsBlockSequenceId) {
		this.intraTransactionOperationSequenceId = operationsBlockSequenceId;
	}

	public TargetOperationIf getOperation() {
		return operation;
	}

}
