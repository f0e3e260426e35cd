package com.galtetix.ts.customertable.mysql;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

/**
 * Column metadata for a MySQL table. It reports no byte size for metadata.
 */
public class MysqlColumnMetadata extends ColumnMetadata {

	public MysqlColumnMetadata(
			int allColumnIndex, 
			String columnName,
			String comment,
			TsDatatype tsDatatype, 
			int length, 
			int declaredLengthInBytes,
			int sizeInLog,
			int scale, 
			String encoding, 
			boolean isKey, 
			boolean isNullable,
			boolean computed,
			boolean hidden,
			int flags,
			String initialDefaultValue,
			String currentDefaultValue
			) {
		// The two -1 values and the false fill superclass parameters this constructor does not
		// take from its caller.
		super(allColumnIndex, columnName, comment, tsDatatype, length, 
				declaredLengthInBytes, sizeInLog, -1, -1, scale, encoding, isKey, isNullable, computed, 
				hidden, false, flags,
				initialDefaultValue, currentDefaultValue);
	}
	
	/**
	 * Copy constructor.
	 * @param column The column to copy
	 * @param key The new key
	 * @param ordinalPosition The new ordinal position
	 * @param scrapedColumnIndex All column index
	 */
	public MysqlColumnMetadata(
			MysqlColumnMetadata column, 
			boolean key, 
			int ordinalPosition, 
			int scrapedColumnIndex) {
		super(column, key, ordinalPosition, scrapedColumnIndex);
	}
	
	/**
	 * Copy constructor with a new length.
	 * @param column The column to copy
	 * @param key The new key
	 * @param ordinalPosition The new ordinal position
	 * @param scrapedColumnIndex All column index
	 * @param newLength The new length
	 */
	public MysqlColumnMetadata(
			MysqlColumnMetadata column, 
			boolean key, 
			int ordinalPosition, 
			int scrapedColumnIndex,
			int newLength) {
		super(column, key, ordinalPosition, scrapedColumnIndex, newLength);
	}
	
	/**
	 * This is always -1, whatever the column's length or type.
	 */
	@Override
	public int getSizeInBytesForMetadata() {
		return -1;
	}

}
