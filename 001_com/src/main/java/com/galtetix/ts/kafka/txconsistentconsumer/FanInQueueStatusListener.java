/*
 * Callback that hands a topic reader queue to a listener for data assignment.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

public interface FanInQueueStatusListener<K, V> {
	void assignDataQueue(KafkaTopicReaderQueue<K, V> queue);
}
