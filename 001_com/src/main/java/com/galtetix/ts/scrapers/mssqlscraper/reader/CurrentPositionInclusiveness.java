/*
 * A two-valued flag saying whether a position itself counts as included or excluded.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public enum CurrentPositionInclusiveness {

	INCLUSIVE,
	EXCLUSIVE
	;

	public boolean isInclusive() {
		return this == INCLUSIVE;
	}
	
	public boolean isExclusive() {
		return this == EXCLUSIVE;
	}
}
