/*
 * Holds one Informix column's parsed layout as InformixColumnAnalyzer produces it: name, type
 * code, byte length, scale, precision, starting byte position, and the nullable and fixed-size
 * flags. Only length and the logged column id can change after construction. loggedColId stays -1
 * until setLoggedColId is called.
 */
package com.galtetix.ts.scrapers.informixscraper;

public class InformixColumnInfo implements InformixConstants {

	private String columnName = null;

	private short dataType = 0;

	private int length = 0;

	private int scale = 0;

	private int precision = 0;

	private int columnPosition = 0;

	private boolean isNullable = true;

	private boolean isFixed = true;

	private int loggedColId = -1;

	public InformixColumnInfo(String columnName, short dataType, int length, int scale, int precision, int columnPosition, boolean isNullable, boolean isFixed) {
		super();		
		this.columnName = columnName;
		this.dataType = dataType;
		this.length = length;
		this.scale = scale;
		this.precision = precision;
		this.columnPosition = columnPosition;
		this.isNullable = isNullable;
		this.isFixed = isFixed;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setLoggedColId(int loggedColId) {
		this.loggedColId = loggedColId;
	}

	public int getLoggedColId() {
		return loggedColId;
	}

	public int getColumnPosition() {
		return columnPosition;
	}

	public short getDataType() {
		return dataType;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public int getPrecision() {
		return precision;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public boolean isNullable() {
		return isNullable;
	}

	/**
	 * Changing length leaves columnPosition here and in later columns as the analyzer computed
	 * them.
	 */
	public void setLength(int length) {
		this.length = length;
	}

}
