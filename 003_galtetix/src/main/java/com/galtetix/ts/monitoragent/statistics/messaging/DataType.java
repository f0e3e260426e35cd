/*
 * Encodes a value's data type as an integer code carried as decimal text. appendToStream writes
 * the code's string with a zero terminator, readFromStream parses it back, and getBinaryBytes
 * gives each numeric type's fixed width in binary form.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import com.galtetix.ts.assertion.NecessityException;

import java.io.IOException;

public enum DataType implements MABinaryMessage {
	INTEGER(0),
	LONG(1),
	STRING(2),
	BYTE(4);

	private final byte byteValue;
	private final String value;

	DataType(int intValue) {
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	/**
	 * Reads the zero-terminated decimal text that appendToStream writes. Anything other than 0, 1,
	 * 2 or 4 throws.
	 */
	public static DataType readFromStream(MABinaryInputStream stream) throws IOException {
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		switch (i) {
		case 0:
			return INTEGER;
		case 1:
			return LONG;
		case 2:
			return STRING;
		case 4:
			return BYTE;
		default:
			throw new IOException("Invalid DataType value in input stream: " + Integer.toString(i));
		}
	}


	public byte byteValue() {
		return byteValue;
	}

	public String getStringValue() {
		return value;
	}

	/**
	 * Returns 4 for INTEGER, 8 for LONG and 1 for BYTE. STRING has no fixed width.
	 */
	public int getBinaryBytes() {
		switch (this) {
		case INTEGER:
			return Integer.BYTES;
		case LONG:
			return Long.BYTES;
		case BYTE:
			return Byte.BYTES;
		default:
			// Only STRING reaches this branch, because each of the other three constants has its
			// own case.
			throw new NecessityException("Binary byte size not defined for DataType " + this.toString());
		}
	}

}
