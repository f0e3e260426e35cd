/*
 * A version-1 bookmark adds an operation sequence within a transaction to the topic name and
 * offset, and converts to and from a big-endian byte layout. get writes the version short, the
 * name's UTF-8 length as a short, the name bytes, the offset and the sequence, then passes the
 * bytes to BookmarkByteHandler for the string form. from reads the same fields back, starting
 * after the version short that the factory has already consumed.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.bookmark;

import com.galtetix.ts.kafka.txconsistentconsumer.BookmarkParseException;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/*
 * // MSB
 * short bookmarkVersion = BOOKMARK_V1;
 * short commitStreamTopicNameLength;
 * byte[] commitStreamTopicName[commitStreamTopicNameLength];
 * long commitStreamTopicOffset;
 * int operationSequence; // Position of this operation within the transaction
 */
class TxConsistentConsumerBookmarkV1 extends TxConsistentConsumerBookmark {
	private static int SHORT_BYTES = 2;
	private static int LONG_BYTES = 8;
	private static int INT_BYTES = 4;
	
	private final int operationSequence;

	public TxConsistentConsumerBookmarkV1(String commitStreamTopicName, long commitStreamTopicOffset, int operationSequence) {
		super(commitStreamTopicName, commitStreamTopicOffset);
		this.operationSequence = operationSequence;
	}
	
	/**
	 * The factory creates this blank instance reflectively and uses it only as the receiver of
	 * from.
	 */
	TxConsistentConsumerBookmarkV1() {
		operationSequence = -1;
	}

	public int getOperationSequence() {
		return operationSequence;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TxConsistentConsumerBookmarkV1 [operationSequence=");
		builder.append(operationSequence);
		builder.append(", ");
		builder.append(super.toString());
		builder.append("]");
		builder.append("Bookmark hex value: [");
		builder.append(get());
		builder.append("]");
		return builder.toString();
	}
	
	@Override
	public TxConsistentConsumerBookmark from(ByteBuffer buffer) throws BookmarkParseException {
		// The buffer is positioned just past the version short. If the name length is larger than
		// the bytes left, the buffer read throws, and the factory wraps that error.
		short topicNameBytesLength = buffer.getShort();

		byte[] topicNameBytes = new byte[topicNameBytesLength];
		buffer.get(topicNameBytes);
		String commitStreamTopicName = new String(topicNameBytes, StandardCharsets.UTF_8);
		
		long commitStreamTopicOffset = buffer.getLong();
		if (commitStreamTopicOffset < 0) {
			throw new BookmarkParseException(
					"Bookmark offset cannot be negative. Offset: " + commitStreamTopicOffset);
		}

		int operationSequence = buffer.getInt();
		// -1 is accepted because the bookmark builder creates its head and tail bookmarks with
		// sequence -1.
		if (operationSequence < -1) {
			throw new BookmarkParseException(
					"Bookmark operation sequence cannot be less than -1. Operation sequence: " + operationSequence);
		}

		return new TxConsistentConsumerBookmarkV1(commitStreamTopicName, commitStreamTopicOffset, operationSequence);
	}

	@Override
	public String get() {
		String bookmarkHexString = null;
		
		byte[] topicNameBytes = getCommitStreamTopicName().getBytes(StandardCharsets.UTF_8);
		short topicNameBytesLength = (short) topicNameBytes.length;
		// The total size is version, name length, name bytes, offset and sequence; for a
		// three-byte name that is 2 + 2 + 3 + 8 + 4 = 19 bytes.
		int bookmarkLength = SHORT_BYTES + SHORT_BYTES + topicNameBytesLength + LONG_BYTES + INT_BYTES;
		ByteBuffer buffer = ByteBuffer.allocate(bookmarkLength);
		buffer.order(ByteOrder.BIG_ENDIAN);
		
		buffer.putShort(BookmarkFactory.BOOKMARK_V1);
		buffer.putShort(topicNameBytesLength);
		buffer.put(topicNameBytes);
		buffer.putLong(getCommitStreamTopicOffset());
		buffer.putInt(this.operationSequence);
		
		bookmarkHexString = BookmarkByteHandler.bytesToString(buffer.array());
		return bookmarkHexString;
	}

	@Override
	public boolean isBefore(TxConsistentConsumerBookmark bookmark) {
		// The argument must also be a version-1 bookmark, or the cast throws. With equal offsets
		// the lower sequence comes first: offset 10 sequence 2 is before offset 10 sequence 5.
		TxConsistentConsumerBookmarkV1 bookmarkV1 = (TxConsistentConsumerBookmarkV1)bookmark;
		return super.isBefore(bookmark) || 
			(super.equals(bookmark) && this.getOperationSequence() < bookmarkV1.getOperationSequence());
	}

	@Override
	public boolean isAfter(TxConsistentConsumerBookmark bookmark) {
		TxConsistentConsumerBookmarkV1 bookmarkV1 = (TxConsistentConsumerBookmarkV1)bookmark;
		return super.isAfter(bookmarkV1) || 
			(super.equals(bookmark) && bookmarkV1.getOperationSequence() < this.getOperationSequence());
	}
}
