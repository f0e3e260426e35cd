/*
 * Stores whether a DDL rule matched as the integer 1 or 0.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.assertion.NecessityException;

public enum DdlRuleMatching {

	MATCHES(1),
	
	DOES_NOT_MATCH( 0);
	
	private int matches;

	DdlRuleMatching(int matches) {
		this.matches = matches;
	}
	
	/**
	 * Only 0 and 1 are accepted; any other value, such as 2, throws instead of counting as a
	 * match.
	 */
	public static DdlRuleMatching fromInt(int matches) {
		switch(matches) {
		case 0:
			return DOES_NOT_MATCH;
		case 1:
			return MATCHES;
		default:
			throw new NecessityException("Unknown value in RuleMatches " + matches);
		}
	}
	
	/**
	 * Mirrors fromInt, so fromInt(x.asInt()) returns x.
	 */
	public int asInt() {
		switch(this) {
		case MATCHES:
			return 1;
		case DOES_NOT_MATCH:
			return 0;
		default:
			throw new NecessityException("Add a new case for the new possible options for matches rule");
		}
	}

	public boolean isRuleMatched() {
		return this == MATCHES;
	}

}
