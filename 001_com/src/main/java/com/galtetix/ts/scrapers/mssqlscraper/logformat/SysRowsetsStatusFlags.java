/*
 * Interprets a 32-bit status word through bit tests. The owner stores the word with setFlagBits,
 * and every later query reads that stored value.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public class SysRowsetsStatusFlags {
	private static final int MAYBE_PREVIOUSLY_DROPPED_TEXT = 0x0;
	private static final int PREVIOUSLY_DROPPED_TEXT_EXISTS = 0x1;
	private static final int PREVIOUSLY_DROPPED_TEXT_DOES_NOT_EXIST = 0x2;
	private static final int IS_UNIQUE = 0x4;
	private static final int IS_REPLICATED = 0x8;
	private static final int CONTAINS_OFF_ROW_COLUMNS= 0x10;

	private int flagBits;
	
	public void setFlagBits(int flagBits) {
		this.flagBits = flagBits;
	}
	
	/**
	 * True only when the whole word is zero, whereas each other query tests a single bit. For
	 * example, 0x0C makes isUnique and isReplicated true and the remaining four queries false.
	 */
	public boolean containsMaybePreviouslyDroppedText() {
		return (flagBits == MAYBE_PREVIOUSLY_DROPPED_TEXT);
	}
	public boolean containsPreviouslyDroppedText() {
		return ((flagBits & 0x1) == PREVIOUSLY_DROPPED_TEXT_EXISTS);
	}
	public boolean containsNoPreviouslyDroppedText() {
		return ((flagBits & 0x2) == PREVIOUSLY_DROPPED_TEXT_DOES_NOT_EXIST);
	}
	public boolean isUnique() {
		return ((flagBits & 0x4) == IS_UNIQUE);
	}
	public boolean isReplicated() {
		return ((flagBits & 0x08) == IS_REPLICATED);
	}
	public boolean containsOffRowColumns() {
		return ((flagBits & 0x10) == CONTAINS_OFF_ROW_COLUMNS);
	}
	/**
	 * Prints the raw word in decimal, so 0x0C appears as 12.
	 */
	public String toString() {
		return String.valueOf(flagBits);
	}
}
