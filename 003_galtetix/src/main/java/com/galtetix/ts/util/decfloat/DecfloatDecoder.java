package com.galtetix.ts.util.decfloat;

import static com.galtetix.ts.util.decfloat.DecfloatConstants.DECIMAL128;
import static com.galtetix.ts.util.decfloat.DecfloatConstants.DECIMAL32;
import static com.galtetix.ts.util.decfloat.DecfloatConstants.DECIMAL64;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat.DecfloatTypes;
import com.galtetix.ts.util.decfloat.DecfloatConstants.DecfloatVariant;

import java.math.BigInteger;

public class DecfloatDecoder {

	private final BitString encodedBits;
	BinaryBCDConverter binaryBCDConverter = new BinaryBCDConverter();

	/**
	 * Creates a Decoder where the input is an object containing the bits of the
	 * encoded decfloat value.
	 * 
	 * @param encodedBits
	 *            The bits encoding the decfloat value.
	 **/
	public DecfloatDecoder(BitString encodedBits) {
		this.encodedBits = encodedBits;
	}

	/**
	 * Creates a decoder where the input contains an encoded decfloat value.
	 * 
	 * @param encodedBytes
	 *            the bytes that encodes the decfloat value.
	 **/
	public DecfloatDecoder(byte[] encodedBytes) {
		// The byte length must be 4, 8 or 16. decode() rejects any other size through
		// getEncodingForNumberOfBits.
		BitString bs = new BitString(encodedBytes);
		encodedBits = bs;
	}

	/**
	 * Creates a decoder where the input contains an encoded decfloat value.
	 * Method to be used for multiple decfloat values in single byte array.
	 * 
	 * @param encodedBytes
	 *            the bytes that encodes the decfloat value.
	 */
	public DecfloatDecoder(byte[] encodedBytes, int offset, int length) {
		// Copies only length bytes from offset, so several values packed into one array can be
		// decoded one at a time.
		BitString bs = new BitString(encodedBytes, offset, length);
		encodedBits = bs;
	}

	/**
	 * Gets the decfloat encoding variant for the given number of bits. The
	 * given number of bits must match the encoding bits of one of the known
	 * decfloat encoding variant: 32, 64, or 128 bits long.
	 * 
	 * @param numberOfBits
	 *            The number of bits as the value is encoded in.
	 * @return The decfloat encoding variant.
	 **/
	public DecfloatVariant getEncodingForNumberOfBits(int numberOfBits) {
		// The variant is matched by total bit count only. Any other count throws instead of
		// returning null.
		DecfloatVariant result = (numberOfBits == DECIMAL32.getNumberOfBits() ? DECIMAL32
				: numberOfBits == DECIMAL64.getNumberOfBits() ? DECIMAL64
						: numberOfBits == DECIMAL128.getNumberOfBits() ? DECIMAL128
								: null);
		if (result == null) {
			throw new NecessityException(
					"The value is not encoded in IEEE DECFLOAT format!");
		}
		return result;
	}

	/***
	 * 
	 * @param bits
	 *            input word which contains 10 bits of a densely packed decimal
	 * @return the three unpacked BCD digits in 12 bits
	 */
	private int unpackDPD(final int bits) {

		int combination = 0;

		// The selector comes from the declet's indicator bits. Bit 3 clear means all three digits
		// are 0 to 7. Otherwise bits 1 and 2, and for 11 also bits 5 and 6, pick which digits are
		// 8 or 9. This numbering differs from the selector in DecfloatEncoder.packDPD.
		if ((bits & 0xE) == 0xE) {
			// 11x
			combination = (((bits & 0x60) >> 5) | 0x4);
		} else if ((bits & 0x8) == 0x8) {
			// 10x
			combination = ((~bits & 0x6) >> 1);
		} else {
			// 0xx
			combination = 0;
		}

		int decodedValue = 0;

		switch (combination) {
	
		case (0x0):
			// Worked example: declet 0x0A3 has bit 3 clear, so case 0 gives 0x100 | 0x23 = 0x123,
			// the BCD digits 1, 2, 3. Declet 0x0FF reaches case 7 and gives 0x999.
			decodedValue = (bits & 0x380) << 1 | (bits & 0x77);
			break;

		case (0x1):
			decodedValue = (bits & 0x80) << 1 | (bits & 0x71) | (bits & 0x300) >> 7 | 0x800;
			break;

		case (0x2):
			decodedValue = (bits & 0x380) << 1 | (bits & 0x11) | (bits & 0x60) >> 4 | 0x80;
			break;

		case (0x3):
			decodedValue = (bits & 0x380) << 1 | (bits & 0x71) | 0x08;
			break;

		case (0x4):
			decodedValue = (bits & 0x80) << 1 | (bits & 0x11) | (bits & 0x300) >> 7 | 0x880;
			break;

		case (0x5):
			decodedValue = (bits & 0x80) << 1 | (bits & 0x11) | (bits & 0x300) >> 3 | 0x808;
			break;

		case (0x6):
			decodedValue = (bits & 0x380) << 1 | (bits & 0x11) | 0x88;
			break;

		case (0x7):
			decodedValue = (bits & 0x80) << 1 | (bits & 0x11) | 0x888;
			break;
		default:
			throw new NecessityException("Unknown DECFLOAT combination value encountered. Cannot proceed further");
		}

		return decodedValue;
	}

	/**
	 * Decode a finite DFP number (no infinity or NaN)
	 * 
	 * @param leadingDigit
	 *            leading digit of the coefficient
	 * @param exponentHighbits
	 *            the two high bits of the biased exponent
	 * @return BigDecimalDecfloat holding the decoded value
	 */

	private BigDecimalDecfloat decodeFinite(byte leadingDigit, int exponentHighbits) {
        
		int nbits = encodedBits.getNumberOfBits();
		DecfloatVariant variant = getEncodingForNumberOfBits(nbits);
		int exponentContinuationBits = variant.getNumberOfExponentContinuationBits();
		// Calculate the biased exponent
		int biasedExponent = (exponentHighbits << (exponentContinuationBits))
				| encodedBits.getBits(6, exponentContinuationBits);
		// Worked example for DECIMAL64: exponent 0 is biased to 398. It is stored as high bits 01
		// and continuation 0x8E, and 1 << 8 | 0x8E rebuilds 398.
		int exponent = biasedExponent + variant.getMinimumEncodableExponent();

		BitString outputBitString = new BitString(
				variant.getNumberOfCoefficientDigits() * 4);
		// Store the leading digit in the first 4 bits of the BCD string.
		outputBitString.storeBits(0, 4, leadingDigit);
		// Declets follow the exponent continuation up to the last bit. For 64 bits, bits 14..63
		// hold 5 declets, filling 4 + 5 * 12 = 64 BCD bits for 16 digits.
		int nextBit = 6 + exponentContinuationBits;
		int digit = 1;
		int outputBitIndex = 4;
		while (nextBit < nbits) {
			int decodedValue = unpackDPD(encodedBits.getBits(nextBit, 10));
			int finalValue = 0;

			finalValue = (((decodedValue & 0xF00) >> 8) << 8 
					| 
                          (((decodedValue & 0xF0) >> 4) << 4) 
                          | 
                          (decodedValue & 0xF)
                        );
			outputBitString.storeBits(outputBitIndex, 12,finalValue);

			digit += 3;
			nextBit += 10;
			outputBitIndex += 12;
		}

		// Convert BCD coefficient into a BigInteger
		BigInteger bi = binaryBCDConverter.convertBCDToBinary(outputBitString);
		
		// Read the sign bit
		byte sign = (byte) (encodedBits.getBit(0) ? 1 : 0);

		if (sign == 1) {
			bi = bi.negate();
		}

		// The exponent is the power of ten of the last digit, so coefficient 123 with exponent -2
		// becomes scale 2, which is 1.23.
		int scale =-(exponent);
		BigDecimalDecfloat BdDecfloat = null;
		// BigInteger has no negative zero, so a set sign bit with a zero coefficient is kept as
		// the NEGATIVE_ZERO type. The exponent is not kept in that case.
		if (sign == 1 && bi.equals(BigInteger.ZERO)) {
			
			BdDecfloat = new BigDecimalDecfloat(DecfloatTypes.NEGATIVE_ZERO);
		}
		else {
			BdDecfloat = new BigDecimalDecfloat(bi, scale);
		}

		return BdDecfloat;
	}

	/**
	 * Decode an encoded DFP number
	 * 
	 * @return BigDecimalDecfloat representation of the DFP number.
	 */

	public BigDecimalDecfloat decode() {
		// Bits 1 to 5 are the combination field. 11111 is NaN and 11110 is infinity. 11xxx means a
		// leading 8 or 9, and anything else means a leading digit 0 to 7.
		int combination = encodedBits.getBits(1, 5);
		BigDecimalDecfloat result;
		if (combination == 0x1F) {
			// NaN
			boolean isSignallingNan = encodedBits.getBit(6);
			if (isSignallingNan) {
				byte sign = (byte) (encodedBits.getBit(0) ? 1 : 0);
				if (sign == 1) {
					result =  BigDecimalDecfloat.BdNegativeSnan;
				} else {
					result = BigDecimalDecfloat.BdSnan;
				}
			} else {
                byte sign = (byte) (encodedBits.getBit(0) ? 1 : 0);
                if (sign == 1) {
                    result =  BigDecimalDecfloat.BdNegativeNan;
                } else {
                    result = BigDecimalDecfloat.BdNan;
                }
			}
		} else if (combination == 0x1E) {
			// Infinity - Positive or negative
			result = encodedBits.getBit(0) ? BigDecimalDecfloat.BdNegativeInfinity
					: BigDecimalDecfloat.BdPositiveInfinity;
		} else if (combination >= 0x18) {
			// 11xxx are 8, 9
			byte leadingDigit = (byte)(8 + (combination & 1));
			// Worked example: combination 11001 gives leading digit 9 and exponent high bits 00.
			int exponentHighbits = (combination & 0x6) >> 1;
			result = decodeFinite(leadingDigit, exponentHighbits);
		} else {
			// 00xxx- 0xx
			byte leadingDigit = (byte)(combination & 0x7);
			// Worked example: combination 01101 gives leading digit 5 and exponent high bits 01.
			int exponentHighbits = (combination & 0x18) >> 3;
			result = decodeFinite(leadingDigit, exponentHighbits);
		}
		return result;

	}

}
