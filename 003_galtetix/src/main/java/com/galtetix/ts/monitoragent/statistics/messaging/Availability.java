/*
 * Encodes an availability level as code 0, 1 or 2 carried as decimal text: the constructor keeps
 * each code as a byte and a string, appendToStream writes the string with a zero terminator, and
 * readFromStream parses it back to the matching constant.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum Availability implements MABinaryMessage {
	PUBLIC(0),
	INTERNAL(1),
	HIDDEN(2);

	private final byte byteValue;
	private final String value;

	Availability(int intValue) {
		byteValue = (byte) intValue;
		// HIDDEN's "2" is sent as the bytes 00 32 00 00: two bytes per char, then the two-byte
		// terminator.
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}

	public static Availability readFromStream(MABinaryInputStream stream) throws IOException {
		// Reads the zero-terminated decimal text that appendToStream writes. Non-numeric text
		// throws NumberFormatException, and any other number reaches default and throws.
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		switch (i) {
		case 0:
			return PUBLIC;
		case 1:
			return INTERNAL;
		case 2:
			return HIDDEN;
		default:
			throw new IOException("Invalid Availability value in input stream: " + Integer.toString(i));
		}
	}

	public String getStringValue() {
		return value;
	}

	public byte byteValue() {
		return byteValue;
	}

}
