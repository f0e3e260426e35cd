/*
 * Holds a partition number, the offset to start reading it from and the java.util.Queue its
 * records go to, all fixed at construction. The queue is kept by reference, so whoever built this
 * object shares it with every reader.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import java.util.Queue;

public class TopicPartitionInfo<T> {

	private final int partition;
	private final long startOffset;
	final private Queue<T> partitionQueue;
	
	public TopicPartitionInfo(int partition, long startOffset, Queue<T> partitionQueue) {
		this.partition = partition;
		this.startOffset = startOffset;
		this.partitionQueue = partitionQueue;
	}
	
	public int getPartition() {
		return partition;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public Queue<T> getPartitionQueue() {
		return partitionQueue;
	}	
}
