package com.galtetix.ts.scrapers.mssqlscraper;

/**
 * This Exception should be thrown only if the data is in a head of virtual log file.
 */
public class HeadOfVirtualLogFileException extends Exception {

	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public HeadOfVirtualLogFileException(String message) {
	    super(message);
    }

}
