package com.galtetix.ts.primitive;

/**
 * Holds one column's old and new value. The column id is 0 and the strings are null until their
 * setters are called.
 */
public class Translation {

	private int columnID;
	private String oldValue;
	private String newValue;
	/**
	 * Kept as a free string that this class never checks.
	 */
	private String valueType;

	/**
	 * @return the columnID
	 */
	public int getColumnID() {
		return columnID;
	}
	/**
	 * @return the newValue
	 */
	public String getNewValue() {
		return newValue;
	}
	/**
	 * @return the oldValue
	 */
	public String getOldValue() {
		return oldValue;
	}
	/**
	 * @return the valueType
	 */
	public String getValueType() {
		return valueType;
	}
	/**
	 * @param columnID the columnID to set
	 */
	public void setColumnID(int columnID) {
		this.columnID = columnID;
	}
	/**
	 * @param newValue the newValue to set
	 */
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
	/**
	 * @param oldValue the oldValue to set
	 */
	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}
	/**
	 * @param valueType the valueType to set
	 */
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
}
