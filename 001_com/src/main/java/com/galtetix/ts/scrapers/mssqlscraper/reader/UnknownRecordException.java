/*
 * Checked exception that carries a message and, in its second constructor, the exception that
 * caused it.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public class UnknownRecordException extends Exception {
	private static final boolean toBeDeleted = true;

	public UnknownRecordException(String message) {
		super(message);
	}

	public UnknownRecordException(String message, Exception previous) {
		super(message, previous);
	}
}
