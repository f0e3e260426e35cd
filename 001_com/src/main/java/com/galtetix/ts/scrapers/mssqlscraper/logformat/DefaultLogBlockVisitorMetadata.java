/*
 * Immutable holder of the block stream offset that travels alongside a region into LogBlockVisitor
 * visit calls.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public class DefaultLogBlockVisitorMetadata implements LogBlockVisitorMetadata {
	private final long blockStreamOffset;

	public DefaultLogBlockVisitorMetadata(long blockStreamOffset) {
		this.blockStreamOffset = blockStreamOffset;
	}

	@Override
	public long getBlockStreamOffset() {
		return blockStreamOffset;
	}
}
