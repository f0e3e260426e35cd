/*
 * Turns a raw bookmark byte array into a BigInteger sequence number, with reset for any per-parser
 * state.
 */
package com.galtetix.ts.target.publication.userexit.tsm.bookmark;

import java.math.BigInteger;

/**
 * Bookmark parsing interface
 */
public interface BookmarkParser {
	public BigInteger parseBookmark(byte[] bookmark);
	public void reset();
}
