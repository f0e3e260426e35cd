/*
 * Turns a packed-decimal byte slice into a BigDecimal. The first byte gives the sign and a leading
 * value. The remaining bytes are decoded by ByteNibbleRegion in chunks of up to nine and appended
 * to a BigInteger, which is then negated if needed and given the constructor's scale.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.LogRegion;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Db2zDecimalNibbleRegion extends LogRegion
{
	private static final int FIRST_NIBBLE = 240;
	private static final int SECOND_NIBBLE = 15;
	private static final BigInteger TEN_POWER_18 = BigInteger.valueOf(10).pow(18);
	/**
	 * Nine bytes hold eighteen nibbles, which is why a full chunk shifts the running value by
	 * TEN_POWER_18.
	 */
	private static final int BYTES_FIT_DIGIT_IN_LONG = 9;
	private final int scale;
	private final ByteNibbleRegion byteNibbleRegion;

	public Db2zDecimalNibbleRegion(int scale)
	{
		this.scale = scale;
		byteNibbleRegion = new ByteNibbleRegion();
	}

	public BigDecimal readDecimal() throws DataParseException
	{
		buffer.position(offset);
		byte firstByte = buffer.get();
		boolean isPositive = false;
		// A high nibble of 0xF marks a positive value, and the low nibble is kept. Any other high
		// nibble is treated as negative and the byte is XORed with 0x0F. The chosen sign is passed
		// to every chunk read.
		if ((firstByte & 0xF0) == FIRST_NIBBLE)
		{
			isPositive = true;
			firstByte &= 0x0F;
		}
		else
		{
			firstByte ^= 0x0F;
		}
		BigInteger unscaledData = BigInteger.valueOf(firstByte);
		int numberOfBytesToRead = length;
		long accumulator = 0;
		int bytesToRead;
		// Steps with BYTES_FIT_DIGIT_IN_LONG up
		for (int currentByteOffset = 1; currentByteOffset < numberOfBytesToRead; currentByteOffset+=bytesToRead)
		{
			bytesToRead = Db2zDecimalNibbleRegion.BYTES_FIT_DIGIT_IN_LONG;
			// With length 12, the first pass reads bytes 1 to 9 and shifts by 10^18, and the
			// second reads 2 bytes from index 10 and shifts by 10^4. With length 1 the loop does
			// not run.
			if (currentByteOffset + Db2zDecimalNibbleRegion.BYTES_FIT_DIGIT_IN_LONG > numberOfBytesToRead)
			{
				bytesToRead = numberOfBytesToRead - currentByteOffset;
			}
			ByteNibbleRegion.NibbleSign sign = ByteNibbleRegion.NibbleSign.POSITIVE;
			if (!isPositive)
			{
				sign = ByteNibbleRegion.NibbleSign.NEGATIVE;
			}
			accumulator = byteNibbleRegion.readNibbles(buffer, offset + currentByteOffset, bytesToRead, sign);
			if (bytesToRead < BYTES_FIT_DIGIT_IN_LONG)
			{
				unscaledData = appendAccumulator(unscaledData, accumulator, BigInteger.valueOf(10).pow(bytesToRead * 2));
			}
			else
			{
				unscaledData = appendAccumulator(unscaledData, accumulator);
			}
		}
		if (!isPositive)
		{
			unscaledData = unscaledData.negate();
		}
		// The magnitude is negated once at the end. For example, unscaled 12345 with scale 2 gives
		// 123.45.
		return new BigDecimal(unscaledData, scale);
	}

	private BigInteger appendAccumulator(BigInteger unscaledData, long accumulator)
	{
		return appendAccumulator(unscaledData, accumulator, TEN_POWER_18);
	}

	private BigInteger appendAccumulator(BigInteger unscaledData, long accumulator, BigInteger multiply)
	{
		unscaledData = unscaledData.multiply(multiply);
		unscaledData = unscaledData.add(BigInteger.valueOf(accumulator));
		return unscaledData;
	}
}
