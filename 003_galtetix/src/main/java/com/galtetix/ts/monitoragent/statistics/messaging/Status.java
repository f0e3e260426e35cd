/*
 * Reports success or error as code 0 or 1 carried as decimal text: appendToStream writes the
 * code's string zero-terminated, and readFromStream parses it and returns the matching constant.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.IOException;

public enum Status implements MABinaryMessage {
	SUCCESS(0),
	ERROR(1);

	private final byte byteValue;
	private final String value;

	Status(int intValue) {
		byteValue = (byte) intValue;
		value = Integer.toString(intValue);
	}

	@Override
	public void appendToStream(MABinaryOutputStream stream) throws IOException {
		stream.writeZeroTerminatedString(value);
	}
	
	public static Status readFromStream(MABinaryInputStream stream) throws IOException {
		String s = stream.readZeroTerminatedString();
		int i = Integer.parseInt(s);
		// Any number but 0 or 1 throws IOException; text that is not a number throws
		// NumberFormatException first.
		switch (i) {
		case 0:
			return SUCCESS;
		case 1:
			return ERROR;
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
