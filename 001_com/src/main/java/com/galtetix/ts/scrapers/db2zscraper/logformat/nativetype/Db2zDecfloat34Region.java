/*
 * Decodes a 17-byte sortable decimal-float value into a BigDecimalDecfloat in the same order as
 * the 9-byte variant: copy into sortableBuffer, invert negatives, map special encodings, or else
 * combine exponent, coefficient and shift. The 34-digit coefficient is assembled from a leading
 * digit and eleven ten-bit groups. extractDeclet pulls each one from a 16-bit read at its own
 * offset. The first six parts are combined in a long and the rest through BigDecimal arithmetic.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigDecimal;
import java.nio.ByteBuffer;

public class Db2zDecfloat34Region extends Db2zDecfloatRegion
{
	private static final int DECLET_DIGITS = 3;
	public static final int SIZE_IN_BYTES_IN_LOG = 17;
	private static final int DEC34BIAS = 6176;
	private static final int DEC34DIG = 34;

	/**
	 * Fourteen-bit raw exponent: the 16-bit value at index 0, masked with 0x3fff and not shifted.
	 */
	private static final Item EXPONENT = new Item(0, 2, 0x3fff, 0);
	private static final Item COEFICIENT_DIGIT1 = new Item(1, 2, 0x00f0, 4);
	/**
	 * The group offsets and masks repeat every five bytes (0xffc0, 0x3ff0, 0x0ffc, 0x03ff),
	 * because four ten-bit groups fill forty bits.
	 */
	private static final Item COEFICIENT_DECLET0 = new Item(2, 2, 0x0ffc, 2);
	private static final Item COEFICIENT_DECLET1 = new Item(3, 2, 0x03ff, 0);
	private static final Item COEFICIENT_DECLET2 = new Item(5, 2, 0xffc0, 6);
	private static final Item COEFICIENT_DECLET3 = new Item(6, 2, 0x3ff0, 4);
	private static final Item COEFICIENT_DECLET4 = new Item(7, 2, 0x0ffc, 2);
	private static final Item COEFICIENT_DECLET5 = new Item(8, 2, 0x03ff, 0);
	private static final Item COEFICIENT_DECLET6 = new Item(10, 2, 0xffc0, 6);
	private static final Item COEFICIENT_DECLET7 = new Item(11, 2, 0x3ff0, 4);
	private static final Item COEFICIENT_DECLET8 = new Item(12, 2, 0x0ffc, 2);
	private static final Item COEFICIENT_DECLET9 = new Item(13, 2, 0x03ff, 0);
	private static final Item COEFICIENT_DECLET10 = new Item(15, 2, 0xffc0, 6);
	private static final Item SHIFT = new Item(8, 1, 0x3f, 0);

	public void readDecfloat(DecfloatDataWrapper dw) throws DataParseException
	{
		byte[] sortableBytes = new byte[SIZE_IN_BYTES_IN_LOG];
		buffer.position(offset);
		buffer.get(sortableBytes);
		sortableBuffer = ByteBuffer.wrap(sortableBytes, 0, sortableBytes.length);
		sortableBuffer.order(buffer.order());
		boolean isPositive = true;
		if (!isPositive())
		{
			invert(sortableBuffer);
			isPositive = false;
		}
		int specialValue = getSpecialValue();
		if (isSpecialValue(specialValue))
		{
			processSpecialValue(isPositive, specialValue, dw);
			return;
		}
		int exponent = getExponent();
		BigDecimal coeficient = getCoeficient();
		int shift = getShift();
		// For a non-zero value, shift cancels the one added in getExponent, so the power is the
		// raw exponent minus 6210. For zero, it is the raw exponent minus 6176 minus shift.
		BigDecimal positiveResult = coeficient.scaleByPowerOfTen(exponent - shift).stripTrailingZeros();
		BigDecimal signedResult = positiveResult;
		if (!isPositive)
		{
			signedResult = positiveResult.negate();
		}
		BigDecimalDecfloat bdd = new BigDecimalDecfloat(signedResult);
		dw.setDecfloat(bdd);
	}

	private int getShift()
	{
		sortableBuffer.position(SHIFT.getOffset());
		byte b = sortableBuffer.get();
		return b & SHIFT.getMask();
	}

	private int extractDeclet(Item decletMeta)
	{
		sortableBuffer.position(decletMeta.getOffset());
		short decletContainer = sortableBuffer.getShort();
		// Masks the 16-bit value read at the item's offset and shifts it down. For example, mask
		// 0xffc0 with shift 6 returns the top ten bits as a value from 0 to 1023.
		return (decletContainer & decletMeta.getMask()) >> decletMeta.getShift();
	}

	private BigDecimal getCoeficient()
	{
		int digit1 = extractDeclet(COEFICIENT_DIGIT1);
		int declet0 = extractDeclet(COEFICIENT_DECLET0);
		int declet1 = extractDeclet(COEFICIENT_DECLET1);
		int declet2 = extractDeclet(COEFICIENT_DECLET2);
		int declet3 = extractDeclet(COEFICIENT_DECLET3);
		int declet4 = extractDeclet(COEFICIENT_DECLET4);
		int declet5 = extractDeclet(COEFICIENT_DECLET5);
		int declet6 = extractDeclet(COEFICIENT_DECLET6);
		int declet7 = extractDeclet(COEFICIENT_DECLET7);
		int declet8 = extractDeclet(COEFICIENT_DECLET8);
		int declet9 = extractDeclet(COEFICIENT_DECLET9);
		int declet10 = extractDeclet(COEFICIENT_DECLET10);
		// The leading digit and the first five groups, at most 16 digits, fit in a long. Each
		// later group is appended by scaling by 10^3 and adding, for up to 34 digits. For example,
		// leading digit 2 with all groups 0 except the last set to 7 yields 2×10^33 + 7. The
		// result may carry a negative scale instead of trailing zero digits.
		long data = digit1 * 1000;
		data += declet0;
		data *= 1000;
		data += declet1;
		data *= 1000;
		data += declet2;
		data *= 1000;
		data += declet3;
		data *= 1000;
		data += declet4;
		return BigDecimal
				.valueOf(data)
				.scaleByPowerOfTen(DECLET_DIGITS)
				.add(BigDecimal.valueOf(declet5)).scaleByPowerOfTen(DECLET_DIGITS)
				.add(BigDecimal.valueOf(declet6)).scaleByPowerOfTen(DECLET_DIGITS)
				.add(BigDecimal.valueOf(declet7)).scaleByPowerOfTen(DECLET_DIGITS)
				.add(BigDecimal.valueOf(declet8)).scaleByPowerOfTen(DECLET_DIGITS)
				.add(BigDecimal.valueOf(declet9)).scaleByPowerOfTen(DECLET_DIGITS)
				.add(BigDecimal.valueOf(declet10));
	}

	private int getExponent()
	{
		sortableBuffer.position(EXPONENT.getOffset());
		short b = sortableBuffer.getShort();
		int exponent = b & EXPONENT.getMask();
		// Bit 0x40 of the first byte selects the adjustment. Only the non-zero branch subtracts
		// the digit count and adds the shift.
		if (isZero())
		{
			exponent -= DEC34BIAS;
		}
		else
		{
			exponent = exponent - DEC34BIAS - DEC34DIG + getShift();
		}
		return exponent;
	}
}
