package com.galtetix.ts.kafka.txconsistentconsumer.bookmark;

/**
 * Produces bookmarks at the current ends of a commit stream. Each call reflects the stream as it
 * is at that moment.
 */
public interface TxConsistentConsumerBookmarkBuilder {
	/**
	 * Returns a bookmark with the current commit stream end offset.
	 * @return the commit stream's end bookmark
	 */
	public Bookmark head();
	
	/**
	 * Returns a bookmark with the current commit stream beginning offset.
	 * @return the commit stream's begining bookmark
	 */
	public Bookmark tail();
}
