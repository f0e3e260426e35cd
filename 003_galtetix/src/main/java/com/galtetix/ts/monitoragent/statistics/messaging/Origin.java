/*
 * Names where a value comes from, as a code carried as decimal text: appendToStream writes the
 * code's string zero-terminated, and readFromStream parses it back.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum Origin implements MABinaryMessage {
	UNSPECIFIED(-1),
	SOURCE(0),
	TARGET(1),
	SOURCE_OR_TARGET(2);

	private final byte byteValue;
	private final String value;

	Origin(int intValue) {
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	public static Origin readFromStream(MABinaryInputStream stream) throws IOException {
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		// Only 0, 1 and 2 are matched, so any other number, -1 included, throws IOException;
		// non-numeric text throws NumberFormatException.
		switch (i) {
		case 0:
			return SOURCE;
		case 1:
			return TARGET;
		case 2:
			return SOURCE_OR_TARGET;
		default:
			throw new IOException("Invalid Origin value in input stream: " + Integer.toString(i));
		}
	}


	public String getStringValue() {
		return value;
	}

	public byte byteValue() {
		return byteValue;
	}

}
