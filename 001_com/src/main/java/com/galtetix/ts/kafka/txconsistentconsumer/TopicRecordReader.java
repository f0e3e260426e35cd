package com.galtetix.ts.kafka.txconsistentconsumer;

import java.util.List;

/**
 * Gives the records the consumer pipeline has written, in commit order.
 */
public interface TopicRecordReader<K, V> {

	/**
	 * @param timeout milliseconds to wait for records
	 * @return the next records, or null when none arrived within the timeout
	 */
	List<TopicRecordIf<K, V>> read(long timeout);
}
