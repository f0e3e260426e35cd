/*
 * Pairs a bookmark version number with the class that the factory instantiates to parse bookmarks
 * of that version.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.bookmark;

public class BookmarkVersion {
	private final short version;
	private final Class<?> bookmarkClass;

	public BookmarkVersion(short version, Class<?> bookmarkClass) {
		this.version = version;
		this.bookmarkClass = bookmarkClass;
	}

	public short getVersion() {
		return version;
	}

	public Class<?> getBookmarkClass() {
		return bookmarkClass;
	}
}
