/*
 * Shared helpers for sortable decimal-float regions. Subclasses fill sortableBuffer, and these
 * methods read the sign, zero and special-value bits from its first byte. They also invert
 * negative values in place and map special encodings to fixed BigDecimalDecfloat constants.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.nio.ByteBuffer;

public abstract class Db2zDecfloatRegion extends LogRegion
{
	private static final int ALL_ONES = 0xff;
	private static final int ENCNAN = 126;
	private static final int ENCSNAN = 124;
	private static final int ENCINF = 120;
	private static final Item SIGN = new Item(0, 1, 0x80, 0);
	private static final Item ZERO = new Item(0, 1, 0x40, 0);
	private static final Item SPECIAL_VALUE = new Item(0, 1, 0x7e, 0);
	/**
	 * A subclass sets this before any helper runs. Each helper that reads it positions it first.
	 */
	protected ByteBuffer sortableBuffer;

	protected boolean isPositive()
	{
		sortableBuffer.position(SIGN.offset);
		byte b = sortableBuffer.get();
		// A set sign bit means positive in this sortable form; a negative value has it clear until
		// inverted.
		return (b & SIGN.mask) == SIGN.mask;
	}

	protected boolean isZero()
	{
		sortableBuffer.position(ZERO.offset);
		byte b = sortableBuffer.get();
		return (b & ZERO.mask) == 0;
	}

	protected int getSpecialValue()
	{
		sortableBuffer.position(SPECIAL_VALUE.offset);
		byte b = sortableBuffer.get();
		return b & SPECIAL_VALUE.mask;
	}

	/**
	 * For example, a first byte of 0xF8 has the sign bit set and 0xF8 & 0x7e = 120, giving
	 * positive infinity. A first byte of 0x07 has the sign bit clear, inverts to 0xF8 and gives
	 * negative infinity. Any value other than the three encodings throws NecessityException, so
	 * callers check isSpecialValue first.
	 */
	protected void processSpecialValue(boolean plusBit, int specialValue, DecfloatDataWrapper dw)
	{
		switch (specialValue)
		{
		case ENCINF:
			if (!plusBit)
			{
				dw.setDecfloat(BigDecimalDecfloat.BdNegativeInfinity);
				break;
			}
			dw.setDecfloat(BigDecimalDecfloat.BdPositiveInfinity);
			break;
		case ENCSNAN:
			if (!plusBit)
			{
				dw.setDecfloat(BigDecimalDecfloat.BdNegativeSnan);
				break;
			}
			dw.setDecfloat(BigDecimalDecfloat.BdSnan);
			break;
		case ENCNAN:
			if (!plusBit)
			{
				dw.setDecfloat(BigDecimalDecfloat.BdNegativeNan);
				break;
			}
			dw.setDecfloat(BigDecimalDecfloat.BdNan);
			break;
		default:
			throw new NecessityException("Add support for special value " + Integer.toHexString(specialValue));
		}
	}

	protected boolean isSpecialValue(int specialValue)
	{
		return specialValue == ENCINF || specialValue == ENCSNAN || specialValue == ENCNAN;
	}

	/**
	 * XORs every byte of the whole backing array in place, not only the buffer's window. This
	 * matches subclasses that wrap an entire array.
	 */
	protected void invert(ByteBuffer sortable)
	{
		byte[] bytes = sortable.array();
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] ^= ALL_ONES;
		}
	}

	protected static class Item
	{
		private final int offset;
		private final int length;
		private final int mask;
		private final int shift;

		public Item(int offset, int length, int mask, int shift)
		{
			this.offset = offset;
			this.length = length;
			this.mask = mask;
			this.shift = shift;
		}

		/**
		 * @return the offset
		 */
		public final int getOffset()
		{
			return offset;
		}

		/**
		 * @return the length
		 */
		public final int getLength()
		{
			return length;
		}

		/**
		 * @return the mask
		 */
		public final int getMask()
		{
			return mask;
		}

		/**
		 * @return the shift
		 */
		public final int getShift()
		{
			return shift;
		}
	}
}
