/*
 * Holds the fields decoded from an SFMB block header together with the block's offset. All fields
 * are final, but the previous-filemarks array is stored and returned as passed in, without
 * copying, so changes to it are visible through this object.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.util.Arrays;

public class SfmbBlock {

	private final long offset;
	private final int numberFilemarkEntries;
	private final int filemarkEntriesUsed;
	private final int filemarkStartOffset;
	private final long endOfPh6Data;
	/**
	 * One value per used filemark entry when built by SfmbBlockHeaderRegion.getSfmbBlock.
	 */
	private final long[] previousFilemarks;

	public SfmbBlock(long offset, int numberFilemarkEntries, 
			int filemarkEntriesUsed, int filemarkStartOffset, long endOfPh6Data, long[] previousFilemarks) {
		this.offset = offset;
		this.numberFilemarkEntries = numberFilemarkEntries;
		this.filemarkEntriesUsed = filemarkEntriesUsed;
		this.filemarkStartOffset = filemarkStartOffset;
		this.endOfPh6Data = endOfPh6Data;
		this.previousFilemarks = previousFilemarks;
	}

	public long getOffset() {
		return this.offset;
	}

	public int getNumberFilemarkEntries() {
		return numberFilemarkEntries;
	}

	public int getFilemarkEntriesUsed() {
		return filemarkEntriesUsed;
	}

	public int getFilemarkStartOffset() {
		return filemarkStartOffset;
	}

	public long getEndOfPh6Data() {
		return endOfPh6Data;
	}

	public long[] getPreviousFilemarks() {
	    return previousFilemarks;
	}

	/**
	 * Combines every field, folding each long's high and low halves with XOR and hashing the
	 * filemark array by content, so the result agrees with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (endOfPh6Data ^ (endOfPh6Data >>> 32));
		result = prime * result + filemarkEntriesUsed;
		result = prime * result + filemarkStartOffset;
		result = prime * result + numberFilemarkEntries;
		result = prime * result + (int) (offset ^ (offset >>> 32));
		result = prime * result + Arrays.hashCode(previousFilemarks);
		return result;
	}

	/**
	 * True only for the exact same class with all fields matching; the filemark arrays are
	 * compared element by element, and two null arrays count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SfmbBlock other = (SfmbBlock) obj;
		if (endOfPh6Data != other.endOfPh6Data)
			return false;
		if (filemarkEntriesUsed != other.filemarkEntriesUsed)
			return false;
		if (filemarkStartOffset != other.filemarkStartOffset)
			return false;
		if (numberFilemarkEntries != other.numberFilemarkEntries)
			return false;
		if (offset != other.offset)
			return false;
		if (!Arrays.equals(previousFilemarks, other.previousFilemarks))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SfmbBlock [offset=");
		builder.append(offset);
		builder.append(", numberFilemarkEntries=");
		builder.append(numberFilemarkEntries);
		builder.append(", filemarkEntriesUsed=");
		builder.append(filemarkEntriesUsed);
		builder.append(", filemarkStartOffset=");
		builder.append(filemarkStartOffset);
		builder.append(", endOfPh6Data=");
		builder.append(endOfPh6Data);
		builder.append(", previousFilemarks=");
		builder.append(Arrays.toString(previousFilemarks));
		builder.append("]");
		return builder.toString();
	}

}
