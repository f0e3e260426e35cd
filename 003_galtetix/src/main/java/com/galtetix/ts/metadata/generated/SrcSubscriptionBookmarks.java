/*
 * Holds one subscription bookmark row: the subscription, bookmark type, described table and
 * journal ids, a byte-array journal bookmark, and an optional Kafka partition and offset. The
 * Kafka fields are primitives that cannot hold null, so each has a companion boolean flag. The
 * value setters clear the flag, and the null setters zero the value and set the flag.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcSubscriptionBookmarks extends MetadataPbTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private int subscriptionId;
	private int bookmarkType;
	private int describedTableId;
	private int journalId;
	private byte[] journalBookmark;
	private int kafkaPartition;
	/**
	 * Defaults to false, so a new object reports partition 0 as present until
	 * setKafkaPartitionNull is called.
	 */
	private boolean kafkaPartitionNull;
	private long kafkaOffset;
	private boolean kafkaOffsetNull;

	public int getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(int subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public int getBookmarkType() {
		return bookmarkType;
	}

	public void setBookmarkType(int bookmarkType) {
		this.bookmarkType = bookmarkType;
	}

	public int getDescribedTableId() {
		return describedTableId;
	}

	public void setDescribedTableId(int describedTableId) {
		this.describedTableId = describedTableId;
	}

	public int getJournalId() {
		return journalId;
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}

	public byte[] getJournalBookmark() {
		return journalBookmark;
	}

	public void setJournalBookmark(byte[] journalBookmark) {
		// Enforced only when assertions are enabled.
		assert journalBookmark != null;

		this.journalBookmark = journalBookmark;
	}

	public int getKafkaPartition() {
		return kafkaPartition;
	}

	public void setKafkaPartition(int kafkaPartition) {
		this.kafkaPartition = kafkaPartition;
		kafkaPartitionNull = false;
	}

	public boolean isKafkaPartitionNull() {
		return kafkaPartitionNull;
	}

	public void setKafkaPartitionNull() {
		// After this call getKafkaPartition returns 0 and isKafkaPartitionNull returns true.
		kafkaPartition = 0;
		kafkaPartitionNull = true;
	}

	public long getKafkaOffset() {
		return kafkaOffset;
	}

	public void setKafkaOffset(long kafkaOffset) {
		this.kafkaOffset = kafkaOffset;
		kafkaOffsetNull = false;
	}

	public boolean isKafkaOffsetNull() {
		return kafkaOffsetNull;
	}

	public void setKafkaOffsetNull() {
		kafkaOffset = 0;
		kafkaOffsetNull = true;
	}
} /* SrcSubscriptionBookmarks */
