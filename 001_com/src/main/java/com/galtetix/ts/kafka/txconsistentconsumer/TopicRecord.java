/*
 * Wraps either a Kafka record or a COMMIT marker that has no Kafka record. It also holds the
 * record's type and a bookmark, which starts out null and is filled in later through setBookmark.
 * Readers see the object through TopicRecordIf, which exposes the bookmark only as the Bookmark
 * supertype. The memory estimate counts the wrapper and the Kafka record object, but not their
 * keys or values.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.Bookmark;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmark;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * A Kafka record, or a commit marker, on its way through the consumer pipeline. The bookmark is set
 * by the fan-in queue once the record's place in the commit order is known.
 */
public class TopicRecord<K, V> implements TopicRecordIf<K, V>, MemoryEstimatable {

	/**
	 * One estimater is shared by all instances, and only getMemoryEstimate uses it.
	 */
	private static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

	private final ConsumerRecord<K, V> consumerRecord;
	private final TopicRecordType recordType;
	/**
	 * Not final: it stays null from construction until setBookmark is called, and toString prints
	 * null until then.
	 */
	private TxConsistentConsumerBookmark bookmark;

	public TopicRecord(ConsumerRecord<K, V> consumerRecord, TopicRecordType recordType) {
		this.consumerRecord = consumerRecord;
		this.recordType = recordType;
		this.bookmark = null;
	}

	@Override
	public ConsumerRecord<K, V> getConsumerRecord() {
		return consumerRecord;
	}

	@Override
	public TopicRecordType getRecordType() {
		return recordType;
	}

	@Override
	public Bookmark getBookmark() {
		return bookmark;
	}

	public void setBookmark(TxConsistentConsumerBookmark bookmark) {
		this.bookmark = bookmark;
	}

	/**
	 * This object and the Kafka record object it refers to. The payloads are not counted here;
	 * subclasses that know the payload type add them.
	 */
	@Override
	public long getMemoryEstimate() {
		// Adds one object header plus one reference for each instance field (record, type,
		// bookmark); the static estimater is not counted. With a 16-byte header and 8-byte
		// references, a DML record gives 16 + 24 + 16 = 56 and a COMMIT record gives 40.
		long estimate = estimater.getObjectOverhead()
				+ estimater.getObjectReferenceSize()
				+ estimater.getObjectReferenceSize()
				+ estimater.getObjectReferenceSize();
		// A COMMIT record holds no Kafka record, so no second header is added for it.
		if (consumerRecord != null) {
			estimate += estimater.getObjectOverhead();
		}
		return estimate;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TopicRecord [recordType=");
		builder.append(recordType);
		builder.append(", bookmark=");
		builder.append(bookmark);
		// Topic, partition and offset are printed only when a Kafka record is present, so a COMMIT
		// record shows just its type and bookmark.
		if (consumerRecord != null) {
			builder.append(", topic=");
			builder.append(consumerRecord.topic());
			builder.append(", partition=");
			builder.append(consumerRecord.partition());
			builder.append(", offset=");
			builder.append(consumerRecord.offset());
		}
		builder.append("]");
		return builder.toString();
	}
}
