/*
 * Pairs a log position with the origin of its log unit and a processed flag. Position and origin
 * are fixed at construction, and the flag can only go from false to true.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;

/**
 * A log position together with the origin of the log unit it was read from and whether the log
 * record at that position has already been processed. Only the processed flag changes: the sector
 * group reader marks it once it has buffered the record at the position.
 */
public class CurrentPositionMeta {

	private final CurrentPosition currentPosition;
	/**
	 * Holds the LogUnitOrigin of the log unit, which getStatus returns.
	 */
	private final LogUnitOrigin status;
	private boolean processed;

	public CurrentPositionMeta(CurrentPosition currentPosition, LogUnitOrigin status, boolean processed) {
		this.currentPosition = currentPosition;
		this.status = status;
		this.processed = processed;
	}

	public CurrentPosition getCurrentPosition() {
		return currentPosition;
	}

	public LogUnitOrigin getStatus() {
		return status;
	}

	/**
	 * @return true if the record at the position was processed, so reading resumes after it
	 */
	public boolean isProcessed() {
		return processed;
	}

	public void markProcessed() {
		// Nothing resets the flag, so once an instance is marked processed it stays processed.
		this.processed = true;
	}

	@Override
	public String toString() {
		return "CurrentPositionMeta [currentPosition=" + currentPosition + ", status=" + status + ", processed=" + processed + "]";
	}
}
