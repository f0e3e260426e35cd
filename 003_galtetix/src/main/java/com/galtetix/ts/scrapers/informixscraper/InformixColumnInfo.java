package com.galtetix.ts.scrapers.informixscraper;

/**
 * One parsed Informix column: name, type code, log length and byte offset. Only length and
 * loggedColId can change after construction.
 */
public class InformixColumnInfo implements InformixConstants {
	
	private String columnName = null;
	private short dataType = 0;
	private int length = 0;
	private int scale = 0;
	private int precision = 0;
	private int columnPosition = 0;
	private boolean isNullable = true;
	private boolean isFixed = true;
	private int loggedColId = -1;	// -1 while undefined.
	
	
	public InformixColumnInfo(String columnName, short dataType, int length,
			int scale, int precision, int columnPosition,
			boolean isNullable, boolean isFixed) {
		// A null name throws NullPointerException here.
		this.columnName = new String(columnName);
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

	/**
	 * Set the logged column ID.
	 * @param idx the logged column ID
	 */
	public void setLoggedColId(int idx) {
		// Stays -1 until this is called.
		loggedColId = idx;
	}
	
	/**
	 * @return the loggedColId
	 */
	public int getLoggedColId() {
		return loggedColId;
	}

	/**
	 * @return the columnPosition
	 */
	public int getColumnPosition() {
		return columnPosition;
	}
	/**
	 * @return the dataType
	 */
	public short getDataType() {
		return dataType;
	}
	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @return the scale
	 */
	public int getScale() {
		return scale;
	}
	/**
	 * @return the precision
	 */
	public int getPrecision() {
		return precision;
	}
	/**
	 * @return the isFixed
	 */
	public boolean isFixed() {
		return isFixed;
	}
	/**
	 * @return the isNullable
	 */
	public boolean isNullable() {
		return isNullable;
	}
	
	public void setLength(int length) {
		this.length = length;
	}

}
