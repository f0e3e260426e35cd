package com.galtetix.ts.scrapers.mssqlscraper;

/**
 * This Exception should be thrown only if the data is in a head of sector group.
 */
public class HeadOfSectorGroupException extends Exception {

	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public HeadOfSectorGroupException(String message) {
	    super(message);
    }
}
