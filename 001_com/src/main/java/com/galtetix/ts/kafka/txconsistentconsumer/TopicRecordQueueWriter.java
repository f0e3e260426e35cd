/*
 * Writer side of a BufferedQueue shared with a TopicRecordQueueReader. Single records go in
 * through putEntry, and flush asks the queue to push out what it still holds in its writing array,
 * so the reader can see them.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.util.queue.BufferedQueue;

/**
 * Writes the records into the queue that a TopicRecordQueueReader reads from. Records are passed
 * on in units of the buffered queue, or when flushed.
 */
public class TopicRecordQueueWriter<K, V> implements TopicRecordWriter<K, V> {

	private final BufferedQueue<TopicRecordIf<K, V>> queue;

	public TopicRecordQueueWriter(BufferedQueue<TopicRecordIf<K, V>> queue) {
		this.queue = queue;
	}

	/**
	 * Waits while the queue is full.
	 */
	@Override
	public void write(TopicRecordIf<K, V> record) {
		queue.putEntry(record);
	}

	@Override
	public void flush() {
		queue.flushWritingArray(true);
	}
}
