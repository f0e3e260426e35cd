package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * LogBlockVisitorMetadata encapsulates additional metadata necessary for
 * logblock visitors while not being part of LogBlock content itself.
 */
public interface LogBlockVisitorMetadata {
	/**
	 * @return The block stream offset of the current log block.
	 */
	public long getBlockStreamOffset();
}
