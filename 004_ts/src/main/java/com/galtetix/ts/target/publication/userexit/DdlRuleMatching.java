package com.galtetix.ts.target.publication.userexit;

/**
 * This enum indicates if the rule for ddl statement replication matched an
 * incoming ddl entry
 *
 */
public enum DdlRuleMatching 
{
	MATCHES(1),
	DOES_NOT_MATCH(0);
	
	private int matches;
	
	private DdlRuleMatching(int matches)
	{
		this.matches = matches;
	}
	
	public static DdlRuleMatching fromInt(final int matches)
	{
		switch(matches)
		{
		case 0 : return DOES_NOT_MATCH;
		case 1 : return MATCHES;
		// Only 0 and 1 are accepted; any other value, such as 2, raises AssertionError.
		default: throw new AssertionError("Unknown value in RuleMatches " + matches);
		}
	}
	
	public int asInt()
	{
		// Must return the same codes that fromInt accepts.
		switch(this)
		{
		case MATCHES: return 1;
		case DOES_NOT_MATCH: return 0;
		default: throw new AssertionError("Add a new case for the new possible options for matches rule");
		}
	}
	
	/**
	 * True if the rule matched, else returns false
	 * @return 
	 */
	public boolean isRuleMatched()
	{
		return this == MATCHES;
	}

}
