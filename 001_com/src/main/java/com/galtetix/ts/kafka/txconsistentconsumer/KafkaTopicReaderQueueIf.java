/*
 * A CdcQueue that also reports the Kafka topic name, partition id and start offset it reads from.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.util.queue.CdcQueue;

public interface KafkaTopicReaderQueueIf<T> extends CdcQueue<T> {

	int getTopicPartitionId();

	String getTopicName();

	long getTopicStartOffset();
}
