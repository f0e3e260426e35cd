/*
 * Lists the kinds of table SQL statements, each tied to an integer code from 1 to 5, and converts
 * between a constant and its code in both directions.
 */
package com.galtetix.ts.target.publication.userexit;

public enum TableSQLStatementTypes {

	INSERT(1), DELETE(2), UPDATE(3), INSERT_LOAD(4), UNKNOWN(5);

	private int type;

	public static final int SIZE = 4;

	TableSQLStatementTypes(int type) {
		this.type = type;
	}

	/**
	 * Compares the argument with each constant's code in turn. A code outside 1 to 5, such as 0,
	 * throws IllegalArgumentException with that code as its message.
	 */
	public static TableSQLStatementTypes fromInt(int type) {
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
	 * Every constant is one of the listed cases, so this returns the code given to the
	 * constructor; for example, UPDATE gives 3.
	 */
	public int asInt() {
		switch (this) {
		case INSERT:
		case DELETE:
		case UPDATE:
		case INSERT_LOAD:
        case UNKNOWN:
			return type;
		default:
			throw new IllegalArgumentException();

		}
	}

}
