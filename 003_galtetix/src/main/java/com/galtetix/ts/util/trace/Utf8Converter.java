/*
 * Static helpers over one cached UTF-8 Charset; the Charset overloads of getBytes and new String
 * never throw for an unsupported encoding name.
 */
package com.galtetix.ts.util.trace;

import java.nio.charset.Charset;

/**
 * Converts between strings and their UTF-8 bytes, as the binary trace store holds its text
 * (decoder class names, thread names, entry numbers).
 */
public final class Utf8Converter {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private Utf8Converter() {
	}

	/**
	 * @param str the string to encode.
	 * @return the UTF-8 bytes of the string.
	 */
	public static byte[] getUtf8Bytes(String str) {
		// Characters that cannot be encoded, such as lone surrogates, become the replacement byte
		// '?' rather than an error.
		return str.getBytes(UTF8);
	}

	/**
	 * @param bytes UTF-8 bytes.
	 * @return the string they encode.
	 */
	public static String stringFromUtf8Bytes(byte[] bytes) {
		// Malformed input decodes to U+FFFD instead of throwing.
		return new String(bytes, UTF8);
	}

	/**
	 * @param bytes UTF-8 bytes.
	 * @param offset the index of the first byte to decode.
	 * @param length the number of bytes to decode.
	 * @return the string they encode.
	 */
	public static String stringFromUtf8Bytes(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, UTF8);
	}
}
