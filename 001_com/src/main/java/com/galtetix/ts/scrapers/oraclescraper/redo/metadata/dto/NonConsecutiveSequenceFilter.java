/*
 * Marks a pair of neighbouring sequence numbers as a gap.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class NonConsecutiveSequenceFilter extends SequenceFilter {
	@Override
	boolean accept(long currentLogSequenceNumber, long netxLogSequenceNumber) {
		return currentLogSequenceNumber + 1 != netxLogSequenceNumber;
	}
}
