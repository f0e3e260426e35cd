/*
 * Maps the one-character Db2z encoding-scheme codes to enum constants. The string lookup validates
 * its input and then delegates to the char lookup, which scans values().
 */
package com.galtetix.ts.customertable.db2z;

import com.galtetix.ts.assertion.NecessityException;

public enum Db2zEncodingScheme {
	EBCDIC('E'),
	ASCII('A'),
	UNICODE('U'),
	MULTI('M'),
	// Marks unknown
	UNKNOWN(' ');

	private char encodingScheme;
	
	Db2zEncodingScheme(char encodingScheme) {
		this.encodingScheme = encodingScheme;
	}
	
	/**
	 * The scan returns the first constant whose code matches. A blank ' ' yields UNKNOWN, and any
	 * other code without a constant throws.
	 */
	public static Db2zEncodingScheme fromEncodingScheme(char encodingScheme) {
		for (Db2zEncodingScheme eachEnum : values()) {
			if (eachEnum.encodingScheme == encodingScheme) {
				return eachEnum;
			}
		}
		throw new NecessityException("Unknown Encoding Scheme: " + encodingScheme);
	}
	
	/**
	 * Null and any length other than one, such as "" or "EA", fail before the char lookup. For
	 * example, "A" yields ASCII.
	 */
	public static Db2zEncodingScheme fromEncodingScheme(String encodingScheme) {
		if (encodingScheme == null) {
			throw new NecessityException("Encoding Scheme cannot be null.");
		}
		if (encodingScheme.length() != 1) {
			throw new NecessityException("Unknown Encoding Scheme: '" + encodingScheme + "'");
		}
		return fromEncodingScheme(encodingScheme.charAt(0));
	}
}
