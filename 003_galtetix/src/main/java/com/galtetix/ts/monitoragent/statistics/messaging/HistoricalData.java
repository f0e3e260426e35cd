/*
 * Flags whether historical data is available, as code 0 or 1 carried as decimal text: each
 * constant keeps its code as a byte and a string, appendToStream writes the string
 * zero-terminated, and readFromStream parses it and returns the matching constant.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum HistoricalData implements MABinaryMessage {
	NOT_AVAILABLE(0),
	AVAILABLE(1);

	private final byte byteValue;
	private final String value;

	HistoricalData(int intValue) {
		// byteValue and value hold the same code, so byteValue() and getStringValue() always
		// agree.
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	/**
	 * Reads the zero-terminated decimal text that appendToStream writes. Non-numeric text throws
	 * NumberFormatException, and any number but 0 or 1 throws IOException.
	 */
	public static HistoricalData readFromStream(MABinaryInputStream stream) throws IOException {
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		switch (i) {
		case 0:
			return NOT_AVAILABLE;
		case 1:
			return AVAILABLE;
		default:
			throw new IOException("Invalid HistoricalData value in input stream: " + Integer.toString(i));
		}
	}


	public String getStringValue() {
		return value;
	}

	public byte byteValue() {
		return byteValue;
	}

}
