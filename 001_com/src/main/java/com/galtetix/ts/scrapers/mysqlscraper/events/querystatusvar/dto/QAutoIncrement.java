/*
 * Holds the two auto-increment settings of a query event. getType returns TYPE so the variable can
 * be told apart from other status variables, and the values are shown only through toString.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_AUTO_INCREMENT: the session's auto_increment_increment and auto_increment_offset.
 */
public class QAutoIncrement implements StatusVariable {

	/**
	 * Constant that getType returns for every instance of this variable.
	 */
	public static final int TYPE = 3;

	private final short autoIncrementIncrement;
	private final short autoIncrementOffset;

	public QAutoIncrement(short autoIncrementIncrement, short autoIncrementOffset) {
		this.autoIncrementIncrement = autoIncrementIncrement;
		this.autoIncrementOffset = autoIncrementOffset;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QAutoIncrement [" + "autoIncrementIncrement=" + autoIncrementIncrement + ", " + "autoIncrementOffset=" + autoIncrementOffset + "]";
	}
}
