/*
 * Reads a table reference from a decoder as four fixed-width fields in order, keeping schema and
 * table as raw UTF-8 byte arrays and passing database and padding through the skip helper.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

public class TsJrnTableStruct {
	public ByteArrayWithEncoding schema;
	public ByteArrayWithEncoding table;
	public String database;
	public String padding;
	/**
	 * Counts only the three 31-byte fields, while readFromBuffer asks for 31+31+31+3 = 96 bytes.
	 */
	public static final int SIZEOF_TSJRNTABLE = 31 * 3;
	
	
	public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {
		schema 	= ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 31, "UTF-8");
		table 	= ByteBufferUtility.getFixedLengthStringInByteArray(buffer, 31, "UTF-8");
		database = ByteBufferUtility.skipFixedLengthString(buffer, 31);
		padding = ByteBufferUtility.skipFixedLengthString(buffer, 3);
	}

	public String display() {
		return "TsJrnTableStruct ==> schema: " + schema.toString() + " table: " + table.toString() + " database: " + database;
	}
}
