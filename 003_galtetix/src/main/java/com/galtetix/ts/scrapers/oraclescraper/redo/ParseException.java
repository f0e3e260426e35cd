/*
 * Checked exception whose only state is the message passed in, so every caller that parses must
 * catch or declare it.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

/**
 * A DDL statement that DEParser cannot read as one of the statements of its grammar.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
