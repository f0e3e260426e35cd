/*
 * Decodes a 9-byte sortable decimal-float value from the log buffer into a BigDecimalDecfloat and
 * stores it in the supplied wrapper. readDecfloat copies the bytes into the shared sortableBuffer
 * and inverts them when the sign bit marks a negative value. It then either maps a special
 * encoding through the base class, or reads exponent, coefficient and shift from fixed bit fields
 * and combines them. The private helpers read sortableBuffer, so they only make sense after
 * readDecfloat has filled it and, for negatives, inverted it.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigDecimal;
import java.nio.ByteBuffer;

public class Db2zDecfloat16Region extends Db2zDecfloatRegion
{
	/**
	 * Number of bytes copied from the inherited offset; the coefficient's eight-byte read from
	 * index 1 ends exactly at this size.
	 */
	public static final int SIZE_IN_BYTES_IN_LOG = 9;

	private static final int DEC16BIAS = 398;
	private static final int DEC16DIG = 16;

	/**
	 * Ten-bit raw exponent: the 16-bit value at index 0, masked with 0x3ff0 and shifted right by
	 * 4.
	 */
	private static final Db2zDecfloatRegion.Item EXPONENT = new Db2zDecfloatRegion.Item(0, 2, 0x3ff0, 4);
	/**
	 * After masking, shifting right by 6 and then left by 2, a leading four-bit digit sits at bit
	 * 52 and five ten-bit groups sit at bits 42, 32, 22, 12 and 2.
	 */
	private static final ItemLong COEFICIENT = new ItemLong(1, 8, 0x0fffffffffffffc0L, 6, 2,
			0x00f0000000000000L, 52,
			0x000ffc0000000000L, 42,
			0x000003ff00000000L, 32,
			0x00000000ffc00000L, 22,
			0x00000000003ff000L, 12,
			0x0000000000000ffcL, 2);
	private static final Db2zDecfloatRegion.Item SHIFT = new Db2zDecfloatRegion.Item(8, 1, 0x3f, 0);

	public void readDecfloat(DecfloatDataWrapper dw) throws DataParseException
	{
		byte[] sortableBytes = new byte[SIZE_IN_BYTES_IN_LOG];
		// Copying advances the shared buffer's position past the nine bytes. The source byte order
		// is kept so that the multi-byte field reads match the source.
		buffer.position(offset);
		buffer.get(sortableBytes);
		sortableBuffer = ByteBuffer.wrap(sortableBytes, 0, sortableBytes.length);
		sortableBuffer.order(buffer.order());
		boolean isPositive = true;
		// Inversion must come before every field read, because the special-value, zero, exponent
		// and coefficient bits of a negative value are all read from the inverted copy.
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
		long coeficient = getCoeficient();
		int shift = getShift();
		// For a non-zero value, getExponent has already added shift, so shift cancels here and the
		// power is the raw exponent minus 414. For example, raw 414 with coefficient 5 gives 5,
		// and raw 412 gives 0.05. For zero, the power is the raw exponent minus 398 minus shift.
		BigDecimal positiveResult = BigDecimal.valueOf(coeficient).scaleByPowerOfTen(exponent - shift).stripTrailingZeros();
		BigDecimal signedResult = positiveResult;
		if (!isPositive)
		{
			signedResult = positiveResult.negate();
		}
		signedResult = signedResult.stripTrailingZeros();
		BigDecimalDecfloat bdd = new BigDecimalDecfloat(signedResult);
		dw.setDecfloat(bdd);
	}

	private int getShift()
	{
		sortableBuffer.position(SHIFT.getOffset());
		byte b = sortableBuffer.get();
		return b & SHIFT.getMask();
	}

	private long getCoeficient()
	{
		sortableBuffer.position(COEFICIENT.offset);
		long coeficient = sortableBuffer.getLong();
		coeficient &= COEFICIENT.mask;
		coeficient >>= COEFICIENT.shift;
		coeficient <<= COEFICIENT.shiftAlignNibble;
		// Each group is taken as a ten-bit integer and folded in base 1000 below the leading
		// digit. A leading digit of 1 with all groups 0 gives 10^15. digit1 * 1000 is int
		// arithmetic, which a four-bit digit keeps within range.
		int digit1 = (int) ((coeficient & COEFICIENT.maskDigit1) >> (int) COEFICIENT.shiftkDigit1);
		int declet0 = (int) ((coeficient & COEFICIENT.maskDeclet0) >> (int) COEFICIENT.shiftDeclet0);
		int declet1 = (int) ((coeficient & COEFICIENT.maskDeclet1) >> (int) COEFICIENT.shiftDeclet1);
		int declet2 = (int) ((coeficient & COEFICIENT.maskDeclet2) >> (int) COEFICIENT.shiftDeclet2);
		int declet3 = (int) ((coeficient & COEFICIENT.maskDeclet3) >> (int) COEFICIENT.shiftDeclet3);
		int declet4 = (int) ((coeficient & COEFICIENT.maskDeclet4) >> (int) COEFICIENT.shiftDeclet4);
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
		return data;
	}

	private int getExponent()
	{
		sortableBuffer.position(EXPONENT.getOffset());
		short b = sortableBuffer.getShort();
		int exponent = (b & EXPONENT.getMask()) >> EXPONENT.getShift();
		// Bit 0x40 of the first byte selects the adjustment. Only the non-zero branch subtracts
		// the digit count and adds the shift.
		if (isZero())
		{
			exponent -= DEC16BIAS;
		}
		else
		{
			exponent = exponent - DEC16BIAS - DEC16DIG + getShift();
		}
		return exponent;
	}

	/**
	 * Bit layout for a coefficient read as one long: offset and mask select the bits, shift and
	 * shiftAlignNibble realign them, and each mask/shift pair isolates one digit or group.
	 */
	protected static class ItemLong
	{
		private final int offset;
		private final int length;
		private final long mask;
		private final int shift;
		private final int shiftAlignNibble;
		private final long maskDigit1;
		private final long shiftkDigit1;
		private final long maskDeclet0;
		private final long shiftDeclet0;
		private final long maskDeclet1;
		private final long shiftDeclet1;
		private final long maskDeclet2;
		private final long shiftDeclet2;
		private final long maskDeclet3;
		private final long shiftDeclet3;
		private final long maskDeclet4;
		private final long shiftDeclet4;

		public ItemLong(int offset, int length, long mask, int shift, int shiftAlignNibble, long maskDigit1, long shiftkDigit1, long maskDeclet0, long shiftDeclet0, long maskDeclet1, long shiftDeclet1, long maskDeclet2, long shiftDeclet2, long maskDeclet3, long shiftDeclet3, long maskDeclet4, long shiftDeclet4)
		{
			this.offset = offset;
			this.length = length;
			this.mask = mask;
			this.shift = shift;
			this.shiftAlignNibble = shiftAlignNibble;
			this.maskDigit1 = maskDigit1;
			this.shiftkDigit1 = shiftkDigit1;
			this.maskDeclet0 = maskDeclet0;
			this.shiftDeclet0 = shiftDeclet0;
			this.maskDeclet1 = maskDeclet1;
			this.shiftDeclet1 = shiftDeclet1;
			this.maskDeclet2 = maskDeclet2;
			this.shiftDeclet2 = shiftDeclet2;
			this.maskDeclet3 = maskDeclet3;
			this.shiftDeclet3 = shiftDeclet3;
			this.maskDeclet4 = maskDeclet4;
			this.shiftDeclet4 = shiftDeclet4;
		}
	}
}
