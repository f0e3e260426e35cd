package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

/**
 * Codes are distinct powers of two (1, 2, 4, 8), so each one occupies its own bit of a byte.
 */
public enum ContextObjectType implements MABinaryMessage {
	DATASTORE(1),
	SINGLE_SCRAPE(2),
	SUBSCRIPTION(4),
	TABLE(8);

	private final String value;
	private final byte byteValue;

	ContextObjectType(int intValue) {
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	/**
	 * Reads the zero-terminated decimal text that appendToStream writes. Only an exact code
	 * matches, so a number with several bits set throws, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static ContextObjectType readFromStream(MABinaryInputStream stream) throws IOException {
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		switch (i) {
		case 1:
			return DATASTORE;
		case 2:
			return SINGLE_SCRAPE;
		case 4:
			return SUBSCRIPTION;
		case 8:
			return TABLE;
		default:
			throw new IOException("Invalid ContextObjectType value in input stream: " + Integer.toString(i));
		}
	}


	public byte byteValue() {
		return byteValue;
	}

	public String getStringValue() {
		return value;
	}

}
