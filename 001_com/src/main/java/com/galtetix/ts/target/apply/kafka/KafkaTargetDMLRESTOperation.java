/*
 * DML operation whose record is a ByteBuffer with separate key and value schema ids, for the REST
 * write path. Its memory estimate adds the schema ids, the buffer reference and the buffer's size
 * to the base estimate. Unlike the binary variant, it is always put on the single topic queue held
 * by the mapping context instead of a queue chosen by hashing the topic.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;

import java.nio.ByteBuffer;

public class KafkaTargetDMLRESTOperation
	extends KafkaTargetDMLOperation<ByteBuffer> {
	/**
	 * Hides the base class's field of the same name and is fetched from the same factory method.
	 */
	protected final static MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

	/**
	 * Sixteen bytes for the two long schema ids, plus one reference for the buffer.
	 */
	private static final long fixedOverheadMemoryEstimate =
			(8 + 2 * 4) +
			estimater.getObjectReferenceSize();

	private final long keySchemaId;
	private final long valueSchemaId;
	private final ByteBuffer record;

	public KafkaTargetDMLRESTOperation(KafkaOperation.Operation operationType, TargetOperationIf operation, long keySchemaId, long valueSchemaId, ByteBuffer record)
	{
		super(operationType,operation);
		this.keySchemaId = keySchemaId;
		this.valueSchemaId = valueSchemaId;
		this.record = record;
	}

	@Override
	public ByteBuffer getRecord() {
		return this.record;
	}

	@Override
	public long getMemoryEstimate() {
		long estimate = super.getMemoryEstimate();

		// The buffer is sized by its capacity, not its remaining bytes, so any unused room in it
		// is counted too.
		estimate += fixedOverheadMemoryEstimate +
				((this.record != null) ?
				 estimater.getByteBufferMemoryEstimate(this.record.capacity()) :
				 0);

		estimate = estimater.getRoundedMemoryEstimate(estimate);

		return estimate;
	}

	@Override
	public boolean putToQueue()
	{
		// The mapping context must be a KafkaTargetMappingContext, or the cast throws
		// ClassCastException.
		KafkaWriterQueue kafkaTopicQueue = ((KafkaTargetMappingContext) getOperation().getTargetMappingContext()).getKafkaTopicQueue();

		return kafkaTopicQueue.putEntry(this);
	}

	@Override
	public boolean putToQueue(long timeout)
	{
		KafkaWriterQueue kafkaTopicQueue = ((KafkaTargetMappingContext) getOperation().getTargetMappingContext()).getKafkaTopicQueue();

		return kafkaTopicQueue.putEntry(this, timeout);
	}

	/*
	 * Public method to get ID to register with schema REST Proxy
	 * if available
	 */

	public long getValueSchemaId() {
		return valueSchemaId;
	}

	/*
	 * Public method to get ID to register with schema REST Proxy
	 * if available
	 */

	public long getKeySchemaId() {
		return keySchemaId;
	}

}
