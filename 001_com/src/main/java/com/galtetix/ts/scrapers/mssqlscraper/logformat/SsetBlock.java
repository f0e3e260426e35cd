/*
 * Unchangeable holder of one long address taken from an SSET block; it keeps no link to the region
 * it was read from.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * Value snapshot of the set descriptor (SSET) block read by SsetBlockHeaderRegion.getSsetBlock:
 * the physical block address at which the data set starts.
 */
public class SsetBlock {

	private final long physicalBlockAddress;

	public SsetBlock(long physicalBlockAddress) {
		this.physicalBlockAddress = physicalBlockAddress;
	}

	public long getPhysicalBlockAddress() {
		return physicalBlockAddress;
	}
}
