package com.galtetix.ts.target.publication.userexit;

/**
 * This class indicates the scoping of ddl statements, whether they
 * would be applied to all statements or rules.
 *
 */
public enum DdlStatementsScope {
	
	ALL,
	RULES;
	
	public static DdlStatementsScope fromString(String typeStr)
	{
		// Needs the exact constant name, "ALL" or "RULES"; other text throws
		// IllegalArgumentException, null throws NullPointerException.
		return Enum.valueOf(DdlStatementsScope.class, typeStr);
	}

}
