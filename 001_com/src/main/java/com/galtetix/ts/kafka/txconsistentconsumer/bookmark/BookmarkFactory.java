/*
 * Turns bookmark strings back into bookmark objects and builds new version-1 bookmarks. The string
 * is converted to bytes, and its leading big-endian short selects a registered bookmark class. A
 * blank instance of that class is then created reflectively, and its from method parses the
 * remaining bytes.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.bookmark;

import com.galtetix.ts.kafka.txconsistentconsumer.BookmarkParseException;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * The BookmarkFactory class is used to instantiate bookmarks from bookmark strings.
 */
public class BookmarkFactory {
	static final short BOOKMARK_V1 = 1;
	
	/**
	 * Maps each supported version number to the class that parses it; only version 1 is
	 * registered. A class added here needs a no-argument constructor reachable from this package,
	 * because newInstanceOf creates it with Class.newInstance.
	 */
	private static final Map<Short, BookmarkVersion> bookmarkVersionsMap = new HashMap<Short, BookmarkVersion>();
	
	static {
		bookmarkVersionsMap.put(BOOKMARK_V1, new BookmarkVersion(BOOKMARK_V1, TxConsistentConsumerBookmarkV1.class));
	}
	
	public static TxConsistentConsumerBookmark create(String commitStreamTopicName, long commitStreamTopicOffset, int operationSequence) {
		return new TxConsistentConsumerBookmarkV1(commitStreamTopicName, commitStreamTopicOffset, operationSequence);
	}

	public static TxConsistentConsumerBookmark create(String bookmarkHexString) throws BookmarkParseException {
		try {	
			ByteBuffer buffer = ByteBuffer.wrap(BookmarkByteHandler.stringToBytes(bookmarkHexString));
			buffer.order(ByteOrder.BIG_ENDIAN);
			short bookmarkVersion = buffer.getShort();
			TxConsistentConsumerBookmark bookmark = newInstanceOf(bookmarkVersion);
			return bookmark.from(buffer);
		} catch (Throwable e) {
			// Any failure is traced and rethrown as BookmarkParseException carrying the input
			// string: an unknown version, a truncated buffer or a field rejected by from.
			Trace.traceAlways(e);
			throw new BookmarkParseException("Invalid bookmark. " + bookmarkHexString, e);
		}
	}
	
	private static TxConsistentConsumerBookmark newInstanceOf(short bookmarkVersion) throws IllegalAccessException, InstantiationException, BookmarkParseException {
		BookmarkVersion bookmarkVersionInfo = bookmarkVersionsMap.get(bookmarkVersion);
		if (bookmarkVersionInfo != null) {
			return (TxConsistentConsumerBookmark) bookmarkVersionInfo.getBookmarkClass().newInstance();
		} else {
			throw new BookmarkParseException("Unknown bookmarl version: " + bookmarkVersion);
		}
	}
}
