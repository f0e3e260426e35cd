/*
 * Decodes numeric column bytes taken from redo records. parseNumber turns the variable-length
 * base-100 NUMBER layout into an OracleDecimal, using parseNumberPart to split the digit bytes
 * into chunks that each fit in a long. parseFloat and parseDouble undo the sortable binary
 * encoding of 4- and 8-byte floats and then read the bits big-endian. The float decoders rewrite
 * the caller's bytes in place, so a region can be decoded only once.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;

public class NativeNumbersDecoder {

	public static OracleDecimal parseNumber(final ByteArrayRegion digitsRegion) {

		final int DIGITS_OFFSET = 1 + digitsRegion.getOffset();
		final byte digits[] = digitsRegion.getBytes();
		int lenSrc = digitsRegion.getLength() - 1;

		boolean neg_p;
		int lod;

		// The first byte holds the sign and the base-100 exponent. For example, bytes C2 02 18
		// give 194 > 128, so lod = 2, lenSrc = 2 and scale = 0, and the digits 2-1 and 24-1 give
		// 1*100+23 = 123.
		int leftofdecimal = digits[digitsRegion.getOffset()] & 0xFF;

		if (leftofdecimal > 128) {// positive

			lod = leftofdecimal - 192;
			neg_p = false;
		} else {
			if (leftofdecimal == 128 && lenSrc == 0) {
				return OracleDecimal.ZERO;
			}

			lod = 63 - leftofdecimal;
			// A negative value may end with a 102 byte, which is not a digit and is left out of
			// the count.
			if (digits[(lenSrc - 1) + DIGITS_OFFSET] == 102) {
				lenSrc--;
			}
			neg_p = true;
		}

		// Each base-100 byte holds two decimal digits, so the scale is twice the number of digit
		// bytes to the right of the point. The scale goes negative when lod exceeds the digit
		// count: 100 stored as one digit with lod 2 gives scale -2.
		int scale = 2 * (lenSrc - lod);

		long valueAt10To36 = 0;
		long valueAt10To18 = 0;
		long value;
		// Chunks of at most nine bytes (18 decimal digits) are taken from the right so that each
		// fits in a long. OracleDecimal weights the upper chunks by 10^18 and 10^36.
		if (lenSrc > 18) {

			valueAt10To36 = parseNumberPart(digits, DIGITS_OFFSET, lenSrc - 18, neg_p);
			valueAt10To18 = parseNumberPart(digits, DIGITS_OFFSET + (lenSrc - 18), 9, neg_p);
			value = parseNumberPart(digits, DIGITS_OFFSET + (lenSrc - 9), 9, neg_p);
		} else if (lenSrc > 9) {
			valueAt10To18 = parseNumberPart(digits, DIGITS_OFFSET, lenSrc - 9, neg_p);
			value = parseNumberPart(digits, DIGITS_OFFSET + (lenSrc - 9), 9, neg_p);
		} else {
			value = parseNumberPart(digits, DIGITS_OFFSET, lenSrc, neg_p);
		}

		return OracleDecimal.valueOf(valueAt10To36, valueAt10To18, value, scale);

	}

	/**
	 * Negative digits are stored as 101 minus the digit. The magnitude is summed first and negated
	 * once at the end.
	 */
	private static long parseNumberPart(byte[] digits, int offset, int lenSrc, final boolean neg_p) {
		int tmpNum;
		long unscaledValue = 0;

		for (int i = 0; i < lenSrc; i++) {
			if (neg_p) {
				tmpNum = 101 - digits[i + offset];
			} else {
				tmpNum = digits[i + offset] - 1;
			}
			unscaledValue = 100 * unscaledValue + tmpNum;
		}

		if (neg_p) {
			unscaledValue = -1 * unscaledValue;
		}

		return unscaledValue;
	}

	public static double parseDouble(ByteArrayRegion byteArray) throws DataParseException {

		byte[] byteVal = byteArray.getBytes();
		int offset = byteArray.getOffset();
		double result = 0.0d;

		int sign = 1;

		assert byteArray.getLength() == 8;

		// A set top bit marks a non-negative value stored with only its sign bit flipped. A clear
		// top bit marks a negative value stored with every bit inverted. Both branches restore
		// plain IEEE 754 bits.
		sign = (byteVal[offset + 0] & 0x80) >> 7 & 1;
		if (sign == 0) {
			for (int idx = 0; idx < byteArray.getLength(); idx++) {
				byteVal[offset + idx] = (byte) ~(byteVal[offset + idx]);
			}
		} else {
			byteVal[offset + 0] = (byte) (byteVal[offset + 0] & 0x7F);
		}

		ByteArrayDecoderBE binFltBuf = ByteArrayDecoderBE.wrapBE(byteVal);
		binFltBuf.skip(offset);
		result = binFltBuf.getDouble();

		return result;
	}

	public static float parseFloat(ByteArrayRegion byteArray) throws DataParseException {

		byte[] byteVal = byteArray.getBytes();
		int offset = byteArray.getOffset();
		float result = 0.0f;

		int sign = 1;

		assert byteArray.getLength() == 4;

		// Uses the same sign handling as parseDouble, over four bytes.
		sign = (byteVal[offset + 0] & 0x80) >> 7 & 1;
		if (sign == 0) {
			for (int idx = 0; idx < byteArray.getLength(); idx++) {
				byteVal[offset + idx] = (byte) ~(byteVal[offset + idx]);
			}
		} else {
			byteVal[offset + 0] = (byte) (byteVal[offset + 0] & 0x7F);
		}

		ByteArrayDecoderBE binFltBuf = ByteArrayDecoderBE.wrapBE(byteVal);
		binFltBuf.skip(offset);
		result = binFltBuf.getFloat();

		return result;
	}

}
