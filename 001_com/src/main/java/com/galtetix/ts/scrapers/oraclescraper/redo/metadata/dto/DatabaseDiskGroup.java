/*
 * Immutable pair of a redo file's block size and block count. Both values are set once in the
 * constructor and are only read through the final getters.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * Block size and block count of a redo file; -1 for both when the file is not known.
 */
public class DatabaseDiskGroup {
	private final long blockSize;
	private final long totalNumOfBlocks;

	public DatabaseDiskGroup(long blockSize, long totalNumOfBlocks) {
		this.blockSize = blockSize;
		this.totalNumOfBlocks = totalNumOfBlocks;
	}

	public final long getBlockSize() {
		return blockSize;
	}

	public final long getTotalNumOfBlocks() {
		return totalNumOfBlocks;
	}
}
