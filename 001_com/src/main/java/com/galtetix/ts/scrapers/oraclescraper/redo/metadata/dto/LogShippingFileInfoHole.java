/*
 * Immutable pair that marks a gap in a run of shipped log files: the last entry before the gap and
 * the first entry after it. Equality and hashing compare both ends by LogShippingFileInfo's own
 * equals and hashCode, so two holes are equal only when both bounding files match in name, thread
 * and sequence.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class LogShippingFileInfoHole {

	/**
	 * Create a LogShippingFileInfoHole
	 * @param lastEntryBeforeHole last LogShippingFileInfo before the hole
	 * @param firstEntryAfterHole first LogShippingFileInfo after the hole
	 */
	public LogShippingFileInfoHole(LogShippingFileInfo lastEntryBeforeHole, LogShippingFileInfo firstEntryAfterHole) {
		// No null checks are made, so either end may be null, and hashCode, equals and toString
		// all handle that case.
		this.lastEntryBeforeHole = lastEntryBeforeHole;
		this.firstEntryAfterHole = firstEntryAfterHole;
	}
	
	// ----------------------------------------------------------------------	
	
	public final LogShippingFileInfo getLastEntryBeforeHole() {
		return lastEntryBeforeHole;
	}

	public final LogShippingFileInfo getFirstEntryAfterHole() {
		return firstEntryAfterHole;
	}

	// ----------------------------------------------------------------------	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the two end hashes with multiplier 31, using 0 for null. For example, end hashes f
		// and l give (31 + f) * 31 + l, so swapping the two ends usually changes the hash.
		result = prime * result + ((firstEntryAfterHole == null) ? 0 : firstEntryAfterHole.hashCode());
		result = prime * result + ((lastEntryBeforeHole == null) ? 0 : lastEntryBeforeHole.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match is required. The ends are compared in order, so a hole with its ends
		// swapped is not equal.
		if (getClass() != obj.getClass())
			return false;
		LogShippingFileInfoHole other = (LogShippingFileInfoHole) obj;
		if (firstEntryAfterHole == null) {
			if (other.firstEntryAfterHole != null)
				return false;
		} else if (!firstEntryAfterHole.equals(other.firstEntryAfterHole))
			return false;
		if (lastEntryBeforeHole == null) {
			if (other.lastEntryBeforeHole != null)
				return false;
		} else if (!lastEntryBeforeHole.equals(other.lastEntryBeforeHole))
			return false;
		return true;
	}

	//----------------------------------------------------------------------
	
	@Override
	public String toString() {
		// Each end prints through LogShippingFileInfo.toString, or as null when missing, so the
		// result is only meant for logs.
		StringBuilder builder = new StringBuilder();
		builder.append("LogShippingFileInfoHole [lastEntryBeforeHole=");
		builder.append(lastEntryBeforeHole);
		builder.append(", firstEntryAfterHole=");
		builder.append(firstEntryAfterHole);
		builder.append("]");
		return builder.toString();
	}
	
	// ----------------------------------------------------------------------	
	
	private final LogShippingFileInfo lastEntryBeforeHole;
	private final LogShippingFileInfo firstEntryAfterHole;	
}
