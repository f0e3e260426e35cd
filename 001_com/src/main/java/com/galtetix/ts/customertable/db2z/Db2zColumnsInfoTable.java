/*
 * Holds the names of the Db2z catalog columns that column metadata is read from, plus a few marker
 * values used with them.
 */
package com.galtetix.ts.customertable.db2z;

public class Db2zColumnsInfoTable {
	public final static String CCSID = "CCSID";
	public final static String COLUMN_NAME = "NAME";
	public final static String DATA_TYPE = "COLTYPE";
	public final static String TYPE_NAME = "TYPENAME";
	public final static String COLUMN_LENGTH = "LENGTH";
	public final static String COLUMN_LENGTH2 = "LENGTH2";
	public final static String REMARKS = "REMARKS";
	public final static String ORDINAL_POSITION = "COLNO";
	public final static String ENCODING_SCHEME = "ENCODING_SCHEME";
	public final static String SCALE = "SCALE";
	public final static String COLUMN_DEF = "DEFAULTVALUE";
	public final static String PRIMARY_KEY_SEQ = "KEYSEQ";

	public final static int KEY_INT = 0;
	public final static String NULLABLE = "NULLS";
	/**
	 * This is the NULLS value for a nullable column.
	 */
	public final static String NULL_CHAR = "Y";
	
	/**
	 * Db2zColumnMetadata.getSizeInBytesForMetadata returns this -1 in place of a real byte count.
	 */
	public final static int CALCULATE_SIZE_IN_BYTES = -1;
}
