/*
 * Immutable value pairing whether soft filemarks are used with the soft filemark block size;
 * TapeDescriptorBlockHeaderRegion.getTapeBlock builds it from header fields.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public class TapeBlock {
	private final boolean softFilemarksUsed;
	private final int softFilemarkBlockSize;
	
	public TapeBlock(boolean softFilemarksUsed, int softFilemarkBlockSize) {
		this.softFilemarksUsed = softFilemarksUsed;
		this.softFilemarkBlockSize = softFilemarkBlockSize;
	}

	public boolean isSoftFilemarksUsed() {
		return softFilemarksUsed;
	}

	public int getSoftFilemarkBlockSize() {
		return softFilemarkBlockSize;
	}

	/**
	 * Combines both fields with the 31-multiplier scheme and uses 1231/1237 for the boolean, as
	 * Boolean.hashCode does. For (true, 512): 31*1+512 = 543, then 31*543+1231 = 18064.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + softFilemarkBlockSize;
		result = prime * result + (softFilemarksUsed ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals a TapeBlock, even with the
		// same field values.
		if (getClass() != obj.getClass())
			return false;
		TapeBlock other = (TapeBlock) obj;
		if (softFilemarkBlockSize != other.softFilemarkBlockSize)
			return false;
		if (softFilemarksUsed != other.softFilemarksUsed)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TapeBlock [softFilemarksUsed=");
		builder.append(softFilemarksUsed);
		builder.append(", softFilemarkBlockSize=");
		builder.append(softFilemarkBlockSize);
		builder.append("]");
		return builder.toString();
	}
	
}
