/*
 * Reader side of a BufferedQueue shared with a TopicRecordQueueWriter; each read takes the next
 * batch the queue hands out.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.util.queue.BufferedQueue;

import java.util.List;

/**
 * Reads whole units of records from the queue a TopicRecordQueueWriter writes to.
 */
public class TopicRecordQueueReader<K, V> implements TopicRecordReader<K, V> {

	private final BufferedQueue<TopicRecordIf<K, V>> queue;

	public TopicRecordQueueReader(BufferedQueue<TopicRecordIf<K, V>> queue) {
		this.queue = queue;
	}

	@Override
	public List<TopicRecordIf<K, V>> read(long timeout) {
		// The timeout is passed to the queue unchanged, and the batch is returned as the queue
		// gives it.
		return queue.getBatch(timeout);
	}
}
