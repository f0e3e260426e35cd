package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum DeliveryDataType implements MABinaryMessage {
	PRIMITIVE(0),
	STRING(1);

	private final byte byteValue;
	private final String value;

	DeliveryDataType(int intValue) {
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		// Writes "0" or "1" as UTF-16 digits, followed by a two-byte zero terminator.
		stream.writeZeroTerminatedString(value);
	}
	
	/**
	 * Reads one raw byte. Anything but 0 or 1, including -1 at end of stream, throws.
	 */
	public static DeliveryDataType readFromStream(MABinaryInputStream stream) throws IOException {
		int i = stream.read();
		switch (i) {
		case 0:
			return PRIMITIVE;
		case 1:
			return STRING;
		default:
			throw new IOException("Invalid DeliveryDataType value in input stream: " + Integer.toString(i));
		}
	}


	public String getStringValue() {
		return value;
	}

	public byte byteValue() {
		return byteValue;
	}

}
