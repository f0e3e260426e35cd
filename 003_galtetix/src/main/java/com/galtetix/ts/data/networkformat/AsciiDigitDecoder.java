/*
 * Converts ASCII decimal digits, held as bytes or chars, into numbers. Single digits are
 * range-checked. The two- and four-digit forms unroll fixed place values, and the variable-length
 * form scales by descending powers of ten. Any non-digit raises DataParseException naming the
 * product and the character.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class AsciiDigitDecoder {
	private static final char ZERO = '0';
	private static final char NINE = '9';

	public int decodeDigit(byte asciiNumberByte) throws DataParseException {
		// Casting a byte to char sign-extends negative bytes to values at or above 0xFF80, which
		// lie above '9' and are rejected as non-digits.
		return decodeDigit((char) asciiNumberByte);
	}

	public int decodeDigit(char unicodeCharNumber) throws DataParseException {
		if ((unicodeCharNumber < ZERO) || (unicodeCharNumber > NINE)) {
			throw new DataParseException(new LocalizableString(ResourceKey.AsciiDigitDecoder_NotADigit,
					new String[] { TransformationServerProduct.getProductName(), new String(new char[] { unicodeCharNumber }) }));
		} else {
			// Subtracting '0' maps '0'..'9' to 0..9; for example '7' (0x37) gives 7.
			return unicodeCharNumber - '0';
		}
	}

	/*
	 * The 4 and 2 digit decode methods are light weight to avoid instancing of
	 * for loop indexing
	 */
	public int decodeDigit4(byte[] asciiBytes, int offset) throws DataParseException {
		// The assert only runs with assertions enabled; otherwise a short array fails with
		// ArrayIndexOutOfBoundsException.
		assert asciiBytes.length >= (offset + 4) : "Incoming byte array " + Utils.hex(asciiBytes)
				+ " is too short for reading extra 4 bytes starting at offset " + offset;

		// Place values are 1000, 100, 10 and 1: "2024" gives 2000 + 0 + 20 + 4 = 2024.
		int decoded = decodeDigit(asciiBytes[offset + 0]) * 1000;
		decoded += decodeDigit(asciiBytes[offset + 1]) * 100;
		decoded += decodeDigit(asciiBytes[offset + 2]) * 10;
		decoded += decodeDigit(asciiBytes[offset + 3]);
		return decoded;
	}

	public int decodeDigit2(byte[] asciiBytes, int offset) throws DataParseException {
		assert asciiBytes.length >= (offset + 2) : "Incoming byte array " + Utils.hex(asciiBytes)
				+ " is too short for reading extra 2 bytes starting at offset " + offset;

		int decoded = decodeDigit(asciiBytes[offset + 0]) * 10;
		decoded += decodeDigit(asciiBytes[offset + 1]);
		return decoded;
	}

	public long decodeDigit(byte[] asciiBytes, int offset, int length) throws DataParseException {
		assert asciiBytes.length >= (offset + length) : "Incoming byte array " + Utils.hex(asciiBytes)
				+ " is too short for reading extra " + length + " bytes starting at offset " + offset;
		// For length 3 the multiplier starts at 100, so "123" gives 100 + 20 + 3 = 123; length 0
		// gives Math.pow(10, -1) = 0.1, truncated to 0, and the loop is skipped, returning 0.
		long multiplier = (long) Math.pow(10, length - 1);
		long decoded = 0;
		for (int i = 0; i < length; i++) {
			// Each step multiplies before adding, so a length of 19 or more digits can exceed the
			// long range.
			decoded += multiplier * decodeDigit(asciiBytes[offset + i]);
			multiplier = multiplier / 10;
		}
		return decoded;
	}

	public int decodeDigit4(char[] asciiChars, int offset) throws DataParseException {
		assert asciiChars.length >= (offset + 4) : "Incoming character array " + new String(asciiChars)
				+ " is too short for reading extra 4 characters starting at offset " + offset;

		int decoded = decodeDigit(asciiChars[offset + 0]) * 1000;
		decoded += decodeDigit(asciiChars[offset + 1]) * 100;
		decoded += decodeDigit(asciiChars[offset + 2]) * 10;
		decoded += decodeDigit(asciiChars[offset + 3]);
		return decoded;
	}

	public int decodeDigit2(char[] asciiChars, int offset) throws DataParseException {
		assert asciiChars.length >= (offset + 2) : "Incoming charatcter array " + new String(asciiChars)
				+ " is too short for reading extra 2 characters starting at offset " + offset;

		int decoded = decodeDigit(asciiChars[offset + 0]) * 10;
		decoded += decodeDigit(asciiChars[offset + 1]);
		return decoded;
	}

	public long decodeDigit(char[] asciiChars, int offset, int length) throws DataParseException {
		assert asciiChars.length >= (offset + length) : "Incoming character array " + new String(asciiChars)
				+ " is too short for reading extra " + length + " characters starting at offset " + offset;
		// Same descending-power scheme as the byte overload above.
		long multiplier = (long) Math.pow(10, length - 1);
		long decoded = 0;
		for (int i = 0; i < length; i++) {
			decoded += multiplier * decodeDigit(asciiChars[offset + i]);
			multiplier = multiplier / 10;
		}
		return decoded;
	}
}
