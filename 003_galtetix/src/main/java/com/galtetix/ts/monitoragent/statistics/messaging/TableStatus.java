/*
 * Encodes a table's state as code 0, 1 or 2 carried as decimal text: the constructor keeps each
 * code as a byte and a string, appendToStream writes the string zero-terminated, and
 * readFromStream parses it back.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum TableStatus implements MABinaryMessage {
	IDLE(0),
	REFRESH(1),
	ACTIVE(2);

	private final byte byteValue;
	private final String value;

	TableStatus(int intValue) {
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	public static TableStatus readFromStream(MABinaryInputStream stream) throws IOException {
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		// Numbers outside 0 to 2 throw IOException.
		switch (i) {
		case 0:
			return IDLE;
		case 1:
			return REFRESH;
		case 2:
			return ACTIVE;
		default:
			throw new IOException("Invalid status value in input stream: " + Integer.toString(i));
		}
	}


	public String getStringValue() {
		return value;
	}

	public byte byteValue() {
		return byteValue;
	}

}
