/*
 * Sink for the records of the consumer pipeline; write takes one record at a time, and flush
 * releases any records still held back.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

/**
 * Receives the records of the consumer pipeline in commit order.
 */
public interface TopicRecordWriter<K, V> {

	void write(TopicRecordIf<K, V> record);

	/**
	 * Passes on any records still held by the writer. The pipeline calls it when no record arrived
	 * for a while.
	 */
	void flush();
}
