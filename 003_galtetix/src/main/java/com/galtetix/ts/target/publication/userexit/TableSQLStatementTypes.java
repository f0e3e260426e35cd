package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.assertion.NecessityException;

/**
 * SQL statement types for the basic table SQL statement being processed.
 */
public enum TableSQLStatementTypes {
	/**
	 * Insert
	 */
	INSERT(1),
	/**
	 * Delete
	 */
	DELETE(2),
	/**
	 * Update
	 */
	UPDATE(3),
	/**
	 * Insert-load
	 */
	INSERT_LOAD(4),
	/**
	 * Unknown
	 */
	UNKNOWN(5);
	
	/*
	 * The number of known statement types (UNKNOWN excluded)
	 */
	public static final int SIZE = 4;
	
	/**
	 * Converts from int to TableSQLStatementTypes
	 * @param type Integer representation of TableSQLStatementTypes
	 * @return TableSQLStatementTypes
	 */
	public static TableSQLStatementTypes fromInt(int type) {
		// Valid codes are 1 to 5, and UNKNOWN is one of them. Any other int throws
		// IllegalArgumentException with the number as its message.
		if (type == INSERT.type) {
			return INSERT;
		} else if (type == DELETE.type) {
			return DELETE;
		} else if (type == UPDATE.type) {
			return UPDATE;
		} else if (type == INSERT_LOAD.type) {
			return INSERT_LOAD;
		} else if (type == UNKNOWN.type) {
			return UNKNOWN;
		} else {
			throw new IllegalArgumentException(String.valueOf(type));
		}
	}
	
	/**
	 * Converts to int from TableSQLStatementTypes
	 * @return int Integer representation of TableSQLStatementTypes
	 */
	public int asInt() {
		switch (this) {
		case INSERT:
		case DELETE:
		case UPDATE:
		case INSERT_LOAD:
		case UNKNOWN:
			// The constructor codes are the int form, so fromInt and asInt must stay exact
			// inverses.
			return type;
		default:
			// Reached only if a constant is added without a case above.
			throw new NecessityException();
		}
	}

	private int type;
	private TableSQLStatementTypes(int type) {
		this.type = type;
	}
}
