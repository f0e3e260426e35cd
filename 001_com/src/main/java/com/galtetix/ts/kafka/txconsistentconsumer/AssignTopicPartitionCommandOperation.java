/*
 * Command asking for one partition of a named topic to be assigned from a given start offset,
 * together with the queue that should receive its records. All values are fixed at construction
 * and read back through getters, and the op type is always ASSIGN_PARTITION.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.util.queue.Queue;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.consumer.ConsumerRecord;

public class AssignTopicPartitionCommandOperation extends CommandOperation {

	private final String topicName;
	private final int partitionId;
	private final long startOffset;
	/**
	 * Held by reference, so the command's creator and its receiver share the same queue object.
	 */
	final private Queue<ConsumerRecord<GenericRecord, GenericRecord>> partitionQueue;
	
	public AssignTopicPartitionCommandOperation(String topicName, int partitionId, long startOffset, Queue<ConsumerRecord<GenericRecord, GenericRecord>> partitionQueue) {
		super(CommandOperationType.ASSIGN_PARTITION);

		this.topicName= topicName;
		this.partitionId = partitionId;
		this.startOffset = startOffset;
		this.partitionQueue = partitionQueue;
	}

	public String getTopicName() {
		return topicName;
	}

	public int getPartitionId() {
		return partitionId;
	}

	public long getStartOffset() {
		return startOffset;
	}
	
	public Queue<ConsumerRecord<GenericRecord, GenericRecord>> getPartitionQueue() {
		return partitionQueue;
	}
}
