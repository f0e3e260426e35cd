package com.galtetix.ts.util.decfloat;

import static com.galtetix.ts.util.decfloat.DecfloatConstants.BIT_EXPONENT;
import static com.galtetix.ts.util.decfloat.DecfloatConstants.BIT_SIGN;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat.DecfloatTypes;
import com.galtetix.ts.util.decfloat.DecfloatConstants.DecfloatVariant;

import java.math.BigInteger;

public class DecfloatEncoder {

	private int exponent;
	private BitString coefficientBitString;
	private byte sign = 0; // 0-->Positive 1-->Negative
	private DecfloatTypes fType;
	private DecfloatVariant variant;

	/**
	 * Constructor that sets the variant, exponent, co-efficient BCD bitString
	 * and sign
	 * 
	 * @param bd
	 *            BigDecimal value
	 * @param variant
	 *            Decfloat encoding variant required
	 **/
	public DecfloatEncoder(BigDecimalDecfloat bd, DecfloatVariant variant) {

		// FINITE and NEGATIVE_ZERO fill the coefficient. The NaN and infinity types leave it null,
		// and encode() never reads it for them.
		fType = bd.getDecfloatType();

		switch (fType) {
		case FINITE:
			// The exponent is the negated scale, so 1.23 (unscaled 123, scale 2) gets exponent -2.
			// The sign goes to its own bit. The coefficient keeps the magnitude, padded in BCD to
			// the variant's digit count.
			exponent = (bd.scale()) * (-1);
			sign = (byte) (bd.signum() < 0 ? 1 : 0);
			BigInteger bi = bd.unscaledValue().abs();
			BinaryBCDConverter bcdConverter = new BinaryBCDConverter();
			coefficientBitString = bcdConverter.convertBinaryToBCD(bi,
					variant.getNumberOfCoefficientDigits());
			break;

		case NEGATIVE_ZERO:
			exponent = 1;
			sign = 1;
			bi = new BigInteger("0");
			bcdConverter = new BinaryBCDConverter();
			coefficientBitString = bcdConverter.convertBinaryToBCD(bi,
					variant.getNumberOfCoefficientDigits());
			break;
		case NEGATIVE_SNAN:
			sign = 1;
			break;
		case NEGATIVE_NAN:
			sign = 1;
			break;
		default:
			break;
		}

		this.variant = variant;
	}

	/***
	 * Packs a set of three binary coded decimal digits into 10 bits
	 * Effectively compresses three digits into 10 bits
	 * 
	 * @param digit1
	 *            most significant digit
	 * @param digit2
	 *            middle digit
	 * @param digit3
	 *            least significant digit
	 * @return the 10 bit densely packed decimal value
	 */
	private static int packDPD(int digit1, int digit2, int digit3) {
		int result = 0;
		// Each selector bit marks a digit of 8 or 9: bit 2 for digit1, bit 1 for digit2 and bit 0
		// for digit3. Such a digit contributes only its low bit, and the remaining declet bits say
		// which digits they are. Digits must be 0 to 9.
		int combination = 0;

		/* Get combination value */
		combination = ((digit1 & 0x8) >> 1 | (digit2 & 0x8) >> 2
				| (digit3 & 0x8) >> 3);

		switch (combination) {
		case (0x0):
			// Worked example: digits 1, 2, 3 pack to 1 << 7 | 2 << 4 | 3 = 0x0A3. Digits 9, 9, 9
			// reach case 7 and pack to 0x0FF, the inverse of DecfloatDecoder.unpackDPD.
			result = (digit1 << 7 | digit2 << 4 | digit3);
			break;
		case (0x1):
			result = (digit1 << 7 | digit2 << 4 | ((digit3 & 1) | 0x8));

			break;

		case (0x2):
			result = (digit1 << 7 | (((digit3 & 6)) << 4) | ((digit2 & 1) << 4)
					| (digit3 & 1) | 0xA);//1010
			break;

		case (0x3):
			result = (digit1 << 7 | ((digit2 & 1) << 4) | (digit3 & 1) | 0x4E);//1001110
			break;

		case (0x4):
			result = ((digit3 & 6) << 7 | ((digit1 & 1) << 7) | digit2 << 4
					| ((digit3 & 1)) | 0xC);//1100
			break;

		case (0x5):
			result = ((digit2 & 6) << 7 | ((digit1 & 1) << 7)
					| ((digit2 & 1) << 4) | (digit3 & 1) | 0x2E);//101110
			break;

		case (0x6):
			result = ((digit3 & 6) << 7 | ((digit1 & 1) << 7)
					| ((digit2 & 1) << 4) | (digit3 & 1) | 0xE);//1110
			break;

		case (0x7):
			result = (((digit1 & 1) << 7) | ((digit2 & 1) << 4) | (digit3 & 1) | 0x6E);//1101110
			break;
		default:
			throw new NecessityException(
					"Combination value for decfloat encoded value should be between 0 - 7");
		}

		return result;
	}

	// -----------------------------------------------------------------------------------------
	// Encoding of a finite decimal floating point number
	// -----------------------------------------------------------------------------------------

	/***
	 * Encodes the finite value held by this encoder (sign, exponent and BCD
	 * coefficient) as per the encoding in the specified variant.
	 * 
	 * @return The BitString object that has the decfloat encoded value
	 **/

	private BitString encodeFiniteAsDecimal() {

		/* Create a bitstring to return the decfloat encoded value */
		BitString output = new BitString(variant.getNumberOfBits());

		output.storeBit(0, sign > 0); /* Store the sign bit */

		int exponentContinuationBits = variant
				.getNumberOfExponentContinuationBits();

		/* Calculate biased exponent */
		int biasedExponent = this.exponent
				- variant.getMinimumEncodableExponent();

		/* Get the left most two bits (2 bits a.b of biased exponent) */
		int exponentHighBits = biasedExponent >> exponentContinuationBits;

		// The leading digit goes into the combination field, not into a declet, so the declet loop
		// starts at BCD bit 4.
		int msb = coefficientBitString.getBits(0, 4); /* bcd[0:3] */

		// A leading 8 or 9 is written as 11 a b c, where c is the digit's low bit; msb > 8 holds
		// only for 9. A leading 0 to 7 is written as a b followed by the digit's three bits. For
		// DECIMAL64 the largest biased exponent gives 767 >> 8 = 2, which fits the two high bits.
		if (msb >= 8) { /* 1 1 a b c */
			output.fillBits(1, 2, true);
			output.storeBits(3, 2, exponentHighBits); /* Store a and b */
			output.storeBit(5, msb > 8); /* Store c */
		} else {
			output.storeBits(1, 2, exponentHighBits); /* Store a and b */
			output.storeBits(3, 3, msb); /* Store c, d, e */
		}

		/* Store the exponent continuation from MSB to LSB */
		output.storeBits(6, exponentContinuationBits, biasedExponent);

		// The continuation above keeps only the low bits of the biased exponent, since the two
		// high bits are already in the combination field. Declets then follow, one per 3 digits.
		// DECIMAL64 has 15 digits after the leading one, so 5 declets fill bits 14..63.
		int nextBit = 6 + exponentContinuationBits;
		int nextDigitPosition = 4;
		while (nextDigitPosition < coefficientBitString.getNumberOfBits()) {

			/* Get the next 3 BCD digits of the coefficient */
			int digit1 = coefficientBitString.getBits(nextDigitPosition, 4);
			int digit2 = coefficientBitString.getBits(nextDigitPosition + 4, 4);
			int digit3 = coefficientBitString.getBits(nextDigitPosition + 8, 4);

			/**
			 * Pack three digits into ten bits starting from most significant
			 * digit
			 */
			output.storeBits(nextBit, 10, packDPD(digit1, digit2, digit3));

			nextDigitPosition += 12;
			nextBit += 10;
		}

		return output;

	}

	/**
	 * Encodes a NAN value from its components. A NAN value is special: it has
	 * no exponent or coefficient.
	 * 
	 * 
	 * @return The byte string with the NaN encoding.
	 **/
	public BitString encodeNaNAsDecimal() {

		BitString result = new BitString(variant.getNumberOfBits());
		// Bits 1 to 5 set with bit 6 clear is a quiet NaN, and the remaining bits stay zero from
		// the new BitString. The sign bit is kept so a negative NaN decodes back to its own
		// constant.
		result.storeBit(0, sign > 0);
		result.fillBits(1, 5, true);
		result.resetBit(BIT_EXPONENT);

		return result;

	}

	/**
	 * Encodes a SignalingNaN value from its components. A SignalingNaN value is
	 * special: it has no exponent or coefficient.
	 * 
	 * 
	 * @return The byte string with the NaN encoding.
	 **/
	public BitString encodeSignalingNaNAsDecimal() {

		// This matches the quiet NaN except that bit 6 is set. DecfloatDecoder.decode checks that
		// bit to tell a signalling NaN.
		BitString result = new BitString(variant.getNumberOfBits());
		result.storeBit(BIT_SIGN, sign > 0);
		// The combination field has 5 1's
		result.fillBits(1, 5, true);
		result.setBit(BIT_EXPONENT);/*
									 * The combination field has sixth bit as 1,
									 * This is the difference between NaN and
									 * Signaling Nan
									 */
		return result;

	}

	/**
	 * Encodes an infinity value from its components. An infinity value is
	 * special: It is either positive of negative and it has no exponent or
	 * coefficient.
	 * 
	 * @param sign
	 *            Sign to decide if positive or negative.
	 * @return The byte string with the infinity encoding.
	 **/
	public BitString encodeInfinityAsDecimal(int sign) {
		BitString result = new BitString(variant.getNumberOfBits());
		// Only 0 and 1 are accepted. encode() passes 1 for negative infinity and 0 for positive
		// infinity.
		if (sign == 0 || sign == 1) {
			result.storeBit(BIT_SIGN, sign > 0);
		} else {
			throw new NecessityException("Invalid sign value: " + sign);
		}
		// Combination field 11110 (bits 1 to 4 set, bit 5 clear) marks infinity, and every bit
		// after it is zero.
		result.fillBits(1, 4, true);
		result.fillBits(5, false);
		return result;
	}

	// -----------------------------------------------------------------------------------------
	// Encoding
	// -----------------------------------------------------------------------------------------

	/**
	 * Encodes a decfloat value from the set values
	 * 
	 * @return The BitString with the decfloat encoding
	 */
	public BitString encode() {

		// Only FINITE values are checked here. The range check must come before encoding, because
		// encodeFiniteAsDecimal keeps just two exponent high bits and would drop any higher ones
		// without an error.
		if (fType == DecfloatTypes.FINITE) {

			if (coefficientBitString == null) {
				throw new NecessityException("Co-efficient cannot be null");
			}

			if (sign == 0 || sign == 1) {
			} else {
				throw new NecessityException("Invalid sign bit " + sign);
			}

			if (exponent < variant.getMinimumEncodableExponent()
					|| exponent > variant.getMaximumEncodableExponent()) {
				throw new NecessityException("Exponent out of range "
						+ exponent);
			}

		}

		BitString result = null;

		switch (fType) {
		case FINITE:
		// NEGATIVE_ZERO bypasses the checks above and is encoded with exponent 1, a zero
		// coefficient and the sign bit set.
		case NEGATIVE_ZERO:
			/*
			 * -0 is encoded as a finite value with a zero coefficient and the
			 * sign bit set
			 */
			result = encodeFiniteAsDecimal();
			break;
		case NEGATIVE_SNAN:
		case SNAN:
			result = encodeSignalingNaNAsDecimal();
			break;
		case NEGATIVE_NAN:
		case NAN:
			result = encodeNaNAsDecimal();
			break;
		case NEGATIVE_INFINITY:
		    result = encodeInfinityAsDecimal(1);
		    break;
		case POSITIVE_INFINITY:
		    result = encodeInfinityAsDecimal(0);
		    break;
		default:
			// Any other type leaves result null.
			break;
		}

		return result;

	}
}
