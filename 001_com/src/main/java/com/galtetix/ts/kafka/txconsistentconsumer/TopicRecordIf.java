/*
 * Read-only view of a pipeline record: its type, the Kafka record it carries if any, and the
 * bookmark a reader stores so it can restart after it.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.Bookmark;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * A record handed to the users of the transactionally consistent consumer.
 */
public interface TopicRecordIf<K, V> {

	/**
	 * DML or COMMIT; the type tells whether getConsumerRecord has a record to return.
	 */
	TopicRecordType getRecordType();

	/**
	 * @return the data topic record, or null for a COMMIT record
	 */
	ConsumerRecord<K, V> getConsumerRecord();

	/**
	 * @return the bookmark to persist with the record; a restart from it resumes after this record
	 */
	Bookmark getBookmark();
}
