/*
 * Abstract base for visitable regions that report their LogBlock type and compute the offset of
 * the following block from a given block offset.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.LogRegion;

public abstract class LogBlockRegion extends LogRegion implements LogBlockVisitable {
	public abstract LogBlock getType();

	public abstract long getNextLogBlockOffset(long blockOffset);
}
