/*
 * Holds a clock-based file-name identifier and a maximum file size, Long.MAX_VALUE until set.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

/**
 * Used for configuring file names and sizes
 * 
 *
 */
public class LogRegionVisitorMetadata {
	private long identifier;
	private long MB_IN_BYTES = 1024 * 1024;
	private long maxBytes;
	
	public LogRegionVisitorMetadata() {
		this.identifier = System.currentTimeMillis();
		this.maxBytes = Long.MAX_VALUE;
	}

	public void setMaxFilesize(int maxFileSizeMB) {
		// MB_IN_BYTES is a long, so the product is computed as long, e.g. 10 gives 10485760
		// without int overflow.
		this.maxBytes = maxFileSizeMB * MB_IN_BYTES;
	}

	public long getMaxFileSize() {
		return maxBytes;
	}
	
	public long getIdentifier() {
		return identifier;
	}
}
