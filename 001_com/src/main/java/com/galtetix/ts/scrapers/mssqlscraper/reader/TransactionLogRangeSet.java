package com.galtetix.ts.scrapers.mssqlscraper.reader;

import java.util.List;

/**
 * Represents a set of TransactionLogRange.
 */
public interface TransactionLogRangeSet<T extends TransactionLogRange>
{
	/**
	 * Entries in the order the implementation keeps. TransactionLogRangeSetImpl sorts them with
	 * its comparator and returns an unmodifiable view.
	 */
	List<T> getEntries();
	
	/**
	 * true if the TransactionLogRanges are contiguous.
	 */
	boolean isContiguous();

	/**
	 * returns true if two adjacent TransactionLogRanges overlap, false otherwise
	 */
	boolean isOverlapping();

	/**
	 * returns the TransactionLogRanges around the overlap
	 */
	List<T> getOverlappingEntries();

	/**
	 * true if there are any gaps in the TransactionLogRanges
	 */
	boolean isWithGaps();

	/**
	 * returns the TransactionLogRanges around the gap
	 */
	List<T> getEntriesAroundGaps();

	/**
	 * the number of TransactionLogRanges
	 */
	int size();

	/**
	 * returns all non contiguous TransactionLogRanges, eg logfiles
	 */
	List<T> getNonContiguousEntries();

	/**
	 * true if there are any TransactionLogRanges, false otherwise 
	 */
	boolean containsAnyMetadata();
	
}
