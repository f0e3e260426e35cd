/*
 * Holds the lc_time_names locale number of a query event; getType returns TYPE, and the value is
 * shown only through toString.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_LC_TIME_NAMES_CODE: the session's lc_time_names locale number.
 */
public class QLcTimeNamesCode implements StatusVariable {

	/**
	 * Constant that getType returns for every instance of this variable.
	 */
	public static final int TYPE = 7;

	private final short lcTimeNames;

	public QLcTimeNamesCode(short lcTimeNames) {
		this.lcTimeNames = lcTimeNames;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QLcTimeNamesCode [" + "lcTimeNames=" + lcTimeNames + "]";
	}
}
