/*
 * Tests single bits of a bitmap field that a LogRegion maps onto a byte buffer; bit n lies in byte
 * n/8 of the region at position n%8, counted from the least significant bit.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogRegion;

import java.nio.ByteBuffer;

/**
 * Logical class for mapping Bitfields like Columns Used, UpdateColumns Used, Partial Info Flags.
 *
 */
public class BitMapRegion extends LogRegion {

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
	}

	/**
	 *
	 * @return a byte[] corresponding to the on disk representation
	 */
	@Override
	public byte[] getBytes(){
		byte[] b = new byte[length];
		// This moves the shared buffer's position, as isBitSet also does, so callers cannot rely
		// on the buffer position being kept between calls.
		this.buffer.position(this.offset);
		this.buffer.get(b);
		return b;
	}





	/**
	 * Example: bitIndex 10 reads byte 10/8 = 1 of the region and returns whether (b >> 2) & 1 is
	 * 1.
	 */
	public boolean isBitSet(int bitIndex) {
		int byteNumber = getByteForBitNumber(bitIndex);
		if (byteNumber > this.length)
			throw new NecessityException(
					"Attempted to test a bit past the BitMapRegion: " + "offset=" + this.offset + " Length=" + this.length + " bytes=" + Utils.hex(getBytes()));
		this.buffer.position(this.offset + byteNumber);
		byte b = (byte) (0xFF & this.buffer.get());
		if (((b >> (bitIndex % 8)) & 1) == 1)
			return true;
		return false;
	}

	private int getByteForBitNumber(int bitNumber) {
		return bitNumber / 8;
	}


}
