/*
 * Holds the commit stream topic name and offset shared by every bookmark version, and orders
 * bookmarks by offset. Subclasses supply the byte parsing through from, which the factory calls on
 * a blank instance made with the no-argument constructor.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.bookmark;

import com.galtetix.ts.kafka.txconsistentconsumer.BookmarkParseException;

import java.nio.ByteBuffer;

public abstract class TxConsistentConsumerBookmark extends Bookmark {
	private final String commitStreamTopicName;
	private final long commitStreamTopicOffset;

	TxConsistentConsumerBookmark(String commitStreamTopicName, long commitStreamTopicOffset) {
		this.commitStreamTopicName = commitStreamTopicName;
		this.commitStreamTopicOffset = commitStreamTopicOffset;
	}
	
	/**
	 * Blank state for the factory to call from on: the name is null and the offset is -1.
	 */
	TxConsistentConsumerBookmark() {
		this.commitStreamTopicName = null;
		this.commitStreamTopicOffset = -1;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((commitStreamTopicName == null) ? 0 : commitStreamTopicName.hashCode());
		result = prime * result + (int) (commitStreamTopicOffset ^ (commitStreamTopicOffset >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TxConsistentConsumerBookmark other = (TxConsistentConsumerBookmark) obj;
		// Equality checks only the runtime class and the offset; the topic name is not compared,
		// so two bookmarks with equal offsets on different topics are equal here.
		if (commitStreamTopicOffset != other.commitStreamTopicOffset)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TxConsistentConsumerBookmark [commitStreamTopicName=");
		builder.append(commitStreamTopicName);
		builder.append(", commitStreamTopicOffset=");
		builder.append(commitStreamTopicOffset);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * Compares offsets only: a bookmark at offset 5 is before one at 9, and equal offsets give
	 * false in both directions.
	 */
	public boolean isBefore(TxConsistentConsumerBookmark bookmark) {
		return this.getCommitStreamTopicOffset() < bookmark.getCommitStreamTopicOffset();
	}

	public boolean isAfter(TxConsistentConsumerBookmark bookmark) {
		return bookmark.getCommitStreamTopicOffset() < this.getCommitStreamTopicOffset();
	}

	public String getCommitStreamTopicName() {
		return commitStreamTopicName;
	}

	public long getCommitStreamTopicOffset() {
		return commitStreamTopicOffset;
	}

	public abstract TxConsistentConsumerBookmark from(ByteBuffer buffer) throws BookmarkParseException;
}
