/*
 * Tells whether delivered data is primitive or string, as code 0 or 1 carried as decimal text: the
 * constructor keeps each code as a byte and a string, appendToStream writes the string
 * zero-terminated, and readFromStream parses it back.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum DeliveryDataType implements MABinaryMessage {
	PRIMITIVE(0),
	STRING(1);

	private final byte byteValue;
	private final String value;

	DeliveryDataType(int intValue) {
		byteValue = (byte) intValue;
		// STRING's "1" goes out as the bytes 00 31 00 00.
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	/**
	 * Reads the zero-terminated decimal text that appendToStream writes. Anything but 0 or 1
	 * throws.
	 */
	public static DeliveryDataType readFromStream(MABinaryInputStream stream) throws IOException {
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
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
