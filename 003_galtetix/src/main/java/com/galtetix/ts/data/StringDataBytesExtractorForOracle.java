/*
 * Works like the byte-based string extractor, but fetches the value with getObject and a type map
 * that sends the BYTESFORCHAR and BYTESFORNCHAR type names to byte arrays, then stores the bytes
 * with the assumed charset characteristics.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class StringDataBytesExtractorForOracle extends StringDataExtractor {

	/**
	 * Static and filled once during class initialisation, so every instance shares it.
	 */
	private static HashMap<String, Class<?>> oracleTypeMap = new HashMap<String, Class<?>>();

	static {
		oracleTypeMap.put("BYTESFORCHAR", byte[].class);
		oracleTypeMap.put("BYTESFORNCHAR", byte[].class);
	}

	public StringDataBytesExtractorForOracle(String assumedEncodingName) {
		super(assumedEncodingName);
	}

	@Override
	public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position)
			throws SQLException {
		StringDataWrapper dw = (StringDataWrapper) data;
		// If the driver returns anything other than a byte array for this column, the cast throws
		// ClassCastException.
		byte[] rawData = (byte[]) resultSet.getObject(position + 1, oracleTypeMap);
		if (resultSet.wasNull()) {
			dw.setNull();
		} else {
			dw.setStringBytes(rawData, assumedCharsetCharacteristics);
		}
	}
}
