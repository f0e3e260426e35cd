package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.assertion.NecessityException;

public enum SubscribedTableType {

	STATIC_SUBSCRIBED_TABLE(0),
	RULE_BASED_SUBSCRIBED_TABLE(1);

	private int type;

	SubscribedTableType(int type) {
		this.type = type;
	}

	/**
	 * The inverse of asInt(): 0 is static and 1 is rule based. Any other int throws
	 * NecessityException.
	 */
	public static SubscribedTableType fromInt(int type) {
		switch (type) {
		case 0:
			return STATIC_SUBSCRIBED_TABLE;
		case 1:
			return RULE_BASED_SUBSCRIBED_TABLE;
		default:
			throw new NecessityException("Unknown subscribed table type " + type);
		}
	}
	
	/**
	 * Maps a dynamic (rule based) flag to the subscribed table type.
	 * @param isDynamicType true for a rule based subscribed table
	 * @return the matching subscribed table type
	 */
	public static SubscribedTableType fromBoolean(boolean isDynamicType) {
		if (isDynamicType) {
			return RULE_BASED_SUBSCRIBED_TABLE;
		} else {
			return STATIC_SUBSCRIBED_TABLE;
		}
	}

	/**
	 * These numbers must stay in step with fromInt so that every constant round-trips.
	 */
	public int asInt() {
		switch (this) {
		case STATIC_SUBSCRIBED_TABLE:
			return 0;
		case RULE_BASED_SUBSCRIBED_TABLE:
			return 1;
		default:
			throw new NecessityException("Add a case for the new subscribed table type " + this);
		}
	}

	public boolean isDynamicallySubscribedTable() {
		return this == RULE_BASED_SUBSCRIBED_TABLE;
	}
	
	public boolean isStaticallySubscribedTable() {
		return this == STATIC_SUBSCRIBED_TABLE;
	}
}
