/*
 * Holds the values of one column description as a mutable bean: one private field per value with a
 * plain getter and setter, and no checks or links between fields. Every field is a primitive, so
 * an unset value reads as 0 or false, and default Java serialization writes the whole state.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * Description of the tables columns in all history versions of the tables
 */
public class SrcHistoryColumns extends MetadataPbTable implements Serializable {
	/**
	 * Fixed at 1; serialized objects stay readable across changes to this class only while the
	 * value stays the same, so it must change when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as an int id rather than a name, and nothing here checks that it refers to an
	 * existing row.
	 */
	private int tableNameId;
	/**
	 * This and the field below are independent values; no setter enforces any order between them.
	 */
	private int fromTableVersionId;
	private int toTableVersionId;
	private int columnNameId;
	/**
	 * The position and the physical position are stored separately and may differ; neither setter
	 * updates the other.
	 */
	private int columnPosition;
	private int columnPhysicalPosition;
	/**
	 * The flags are held as one int beside the separate booleans below; setting one never changes
	 * the others.
	 */
	private int columnFlags;
	private boolean hidden;
	/**
	 * This and the other id fields default to 0 until a setter is called.
	 */
	private int commentId;
	private int currentDefaultId;
	private int initialDefaultId;
	private int datatype;
	/**
	 * length and length2 are independent values with no unit or range enforced here.
	 */
	private int length;
	private int length2;
	private int precision;
	private int scale;
	private int sizeInLog;
	private int offsetInLog;
	private int maxInlineLength;
	/**
	 * Boolean getters use the get prefix, as in getNullable(), so code that looks for isNullable()
	 * will not find them.
	 */
	private boolean nullable;
	private boolean computed;
	private boolean key;
	private int encodingId;
	/**
	 * Two general int slots whose meaning this class does not define.
	 */
	private int dbSpecific1;
	private int dbSpecific2;

	public int getTableNameId() {
		return tableNameId;
	}

	public void setTableNameId(int tableNameId) {
		this.tableNameId = tableNameId;
	}

	public int getFromTableVersionId() {
		return fromTableVersionId;
	}

	public void setFromTableVersionId(int fromTableVersionId) {
		this.fromTableVersionId = fromTableVersionId;
	}

	public int getToTableVersionId() {
		return toTableVersionId;
	}

	public void setToTableVersionId(int toTableVersionId) {
		this.toTableVersionId = toTableVersionId;
	}

	public int getColumnNameId() {
		return columnNameId;
	}

	public void setColumnNameId(int columnNameId) {
		this.columnNameId = columnNameId;
	}

	public int getColumnPosition() {
		return columnPosition;
	}

	public void setColumnPosition(int columnPosition) {
		this.columnPosition = columnPosition;
	}

	public int getColumnPhysicalPosition() {
		return columnPhysicalPosition;
	}

	public void setColumnPhysicalPosition(int columnPhysicalPosition) {
		this.columnPhysicalPosition = columnPhysicalPosition;
	}

	public int getColumnFlags() {
		return columnFlags;
	}

	public void setColumnFlags(int columnFlags) {
		this.columnFlags = columnFlags;
	}

	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getCurrentDefaultId() {
		return currentDefaultId;
	}

	public void setCurrentDefaultId(int currentDefaultId) {
		this.currentDefaultId = currentDefaultId;
	}

	public int getInitialDefaultId() {
		return initialDefaultId;
	}

	public void setInitialDefaultId(int initialDefaultId) {
		this.initialDefaultId = initialDefaultId;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength2() {
		return length2;
	}

	public void setLength2(int length2) {
		this.length2 = length2;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getSizeInLog() {
		return sizeInLog;
	}

	public void setSizeInLog(int sizeInLog) {
		this.sizeInLog = sizeInLog;
	}

	public int getOffsetInLog() {
		return offsetInLog;
	}

	public void setOffsetInLog(int offsetInLog) {
		this.offsetInLog = offsetInLog;
	}

	public int getMaxInlineLength() {
		return maxInlineLength;
	}

	public void setMaxInlineLength(int maxInlineLength) {
		this.maxInlineLength = maxInlineLength;
	}

	public boolean getNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean getComputed() {
		return computed;
	}

	public void setComputed(boolean computed) {
		this.computed = computed;
	}

	public boolean getKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public int getEncodingId() {
		return encodingId;
	}

	public void setEncodingId(int encodingId) {
		this.encodingId = encodingId;
	}

	public int getDbSpecific1() {
		return dbSpecific1;
	}

	public void setDbSpecific1(int dbSpecific1) {
		this.dbSpecific1 = dbSpecific1;
	}

	public int getDbSpecific2() {
		return dbSpecific2;
	}

	public void setDbSpecific2(int dbSpecific2) {
		this.dbSpecific2 = dbSpecific2;
	}
}
