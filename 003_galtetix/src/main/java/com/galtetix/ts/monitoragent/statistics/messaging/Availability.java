package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

/**
 * Wire codes run from 0 to 2. byteValue holds the code as one byte and value holds it as decimal
 * text.
 */
public enum Availability implements MABinaryMessage {
	PUBLIC(0),
	INTERNAL(1),
	HIDDEN(2);

	private final byte byteValue;
	private final String value;

	Availability(int intValue) {
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		// Writes the code as UTF-16 decimal digits plus a two-byte zero terminator, e.g. "1" for
		// INTERNAL.
		stream.writeZeroTerminatedString(value);
	}

	public static Availability readFromStream(MABinaryInputStream stream) throws IOException {
		// Reads one raw byte. Any other value, including -1 at end of stream, reaches default and
		// throws.
		int i = stream.read();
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
