/*
 * Filter that keeps only the bookmarks that come after one fixed start bookmark. The whole
 * comparison is left to TxConsistentConsumerBookmark.isAfter.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmark;
import com.galtetix.ts.primitive.filter.Filter;

/**
 * Accepts only the bookmarks after the start bookmark, so a restart from a record's bookmark
 * resumes with the record that follows it. A start bookmark with operation sequence -1 accepts
 * every record of the commit at its offset.
 */
public class TxConsistentConsumerBookmarkFilter extends Filter<TxConsistentConsumerBookmark> {

	/**
	 * Fixed at construction; every accept call compares against this same bookmark.
	 */
	private final TxConsistentConsumerBookmark startBookmark;

	public TxConsistentConsumerBookmarkFilter(TxConsistentConsumerBookmark startBookmark) {
		this.startBookmark = startBookmark;
	}

	@Override
	public boolean accept(TxConsistentConsumerBookmark bookmark) {
		// The bookmark passed in is dereferenced directly, so a null bookmark ends in a
		// NullPointerException instead of a rejection.
		return bookmark.isAfter(startBookmark);
	}
}
