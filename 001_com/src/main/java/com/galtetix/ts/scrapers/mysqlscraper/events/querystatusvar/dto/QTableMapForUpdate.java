/*
 * Holds the table bitmap of a multi-table update event as a long; getType returns TYPE, and
 * toString prints the map in decimal.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_TABLE_MAP_FOR_UPDATE_CODE: the bitmap of the tables a multi-table update changes.
 */
public class QTableMapForUpdate implements StatusVariable {

	/**
	 * Constant that getType returns for every instance of this variable.
	 */
	public static final int TYPE = 9;

	private final long tableMap;

	public QTableMapForUpdate(long tableMap) {
		this.tableMap = tableMap;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QTableMapForUpdate [" + "tableMap=" + tableMap + "]";
	}
}
