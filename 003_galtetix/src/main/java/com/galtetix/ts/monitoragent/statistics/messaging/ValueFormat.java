/*
 * Tags how a value is formed, as code 0, 1 or 2 carried as decimal text: each constant keeps its
 * code as a byte and a string, appendToStream writes the string with a two-byte zero terminator,
 * and readFromStream parses it back to the constant.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum ValueFormat implements MABinaryMessage {
	DISCRETE(0),
	CUMULATIVE(1),
	OTHER(2);

	private final byte byteValue;
	private final String value;

	ValueFormat(int intValue) {
		byteValue = (byte) intValue;
		// CUMULATIVE becomes "1", which goes out as the bytes 00 31 00 00.
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	public static ValueFormat readFromStream(MABinaryInputStream stream) throws IOException {
		// Reads the zero-terminated decimal text that appendToStream writes. Non-numeric text
		// throws NumberFormatException, and any number but 0, 1 or 2 throws IOException.
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		switch (i) {
		case 0:
			return DISCRETE;
		case 1:
			return CUMULATIVE;
		case 2:
			return OTHER;
		default:
			throw new IOException("Invalid ValueFormat value in input stream: " + Integer.toString(i));
		}
	}


	public String getStringValue() {
		return value;
	}

	public byte byteValue() {
		return byteValue;
	}

}
