/*
 * A Db2z column description that fills the base ColumnMetadata with fixed values for the
 * parameters this constructor does not take, and reports its byte size as a sentinel to be
 * calculated later.
 */
package com.galtetix.ts.customertable.db2z;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

/**
 * Overrides the ColumnMetadata class.  This represents an individual
 * column in a table.
 * 
 * 
 */
public class Db2zColumnMetadata extends ColumnMetadata {

	public Db2zColumnMetadata(
		int allColumnIndex,
		String columnName,
		String comment,
		TsDatatype datatype,
		int typeLength,
		int declaredLengthInBytes,
		int sizeInLog,
		int scale,
		String encoding,
		boolean isKey,
		boolean isNullable,
		boolean isComputed,
		boolean isHidden,
		String defaultValue)
	{
		// The -1, -1 and false, 0, null arguments are the same constants for every Db2z column.
		super(allColumnIndex, columnName, comment, datatype, typeLength, declaredLengthInBytes, sizeInLog, -1, -1, scale, encoding, isKey, isNullable, isComputed,
				isHidden, false, 0, null, defaultValue);
	}

	/**
	 * This is the copy constructor that Db2zTableMetadata.createColumnCopy uses to give a column a
	 * new index and optionally mark it as a key.
	 */
	public Db2zColumnMetadata(Db2zColumnMetadata column, boolean createKey, int allColumnIndex, int scrapedColumnIndex) {
		super(column, createKey, allColumnIndex, scrapedColumnIndex);
	}

	/**
	 * Every column returns the -1 sentinel, whatever its declared length.
	 */
	@Override
	public int getSizeInBytesForMetadata() {
		return Db2zColumnsInfoTable.CALCULATE_SIZE_IN_BYTES;
	}
}
