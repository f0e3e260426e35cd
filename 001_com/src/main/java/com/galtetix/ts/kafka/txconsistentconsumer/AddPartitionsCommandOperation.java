/*
 * Command carrying a batch of topic partitions, each with its start offset and queue. It is tagged
 * ASSIGN_PARTITION, like AssignTopicPartitionCommandOperation, so a receiver must check the class
 * and not only getOpType to tell the two apart.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import java.util.ArrayList;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.consumer.ConsumerRecord;

public class AddPartitionsCommandOperation extends CommandOperation {

	private final ArrayList<TopicPartitionInfo<ConsumerRecord<GenericRecord, GenericRecord>> > topicPartitions;
	
	public AddPartitionsCommandOperation(ArrayList<TopicPartitionInfo<ConsumerRecord<GenericRecord, GenericRecord>> > topicPartitions) {
		super(CommandOperationType.ASSIGN_PARTITION);

		this.topicPartitions = topicPartitions;
	}
	
	public ArrayList<TopicPartitionInfo<ConsumerRecord<GenericRecord, GenericRecord>> > getTopicPartitions() {
		return topicPartitions;
	}
}
