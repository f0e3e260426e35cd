/*
 * Pairs a fixed stream position with a table that may be attached later; the table is null until
 * setTable.
 */
package com.galtetix.ts.scrapers.history;

class TablePosition<TableType> {

	private TableType table = null;
	final private StreamPosition position;
	
	TablePosition(StreamPosition position) {
		this.position = position;
	}
	
	public TableType getTable() {
		return table;
	}
	
	public void setTable(TableType table) {
		this.table = table;
	}
	
	public StreamPosition getPosition() {
		return position;
	}
}
