/*
 * Reads an 8-byte update header as four 2-byte fields: the first change offset, the after image
 * length, the before image length and the flags. Each getter repositions the shared buffer before
 * reading, so every read changes the buffer's position and uses the buffer's byte order. setRegion
 * must point the view at the header first.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.NumberConverter;

public class Db2zUpdateHeaderRegion extends LogRegion {
	
	public static final int LENGTH = 8;
	/**
	 * Item offsets are relative to the start of the region, and each field spans 2 bytes.
	 */
	private static final Item LGBUPCO = new Item(0, 2);
	private static final Item LGBUPCLN = new Item(2, 2);
	private static final Item LGBUPCLO = new Item(4, 2);
	private static final Item LGBUPCF = new Item(6, 2);
	private final NumberConverter converter = new NumberConverter();
	
	public int getFirstChangeOffset() {
		// Absolute position is the region offset plus the field offset. For example, a region at
		// 300 reads this field at 300.
		buffer.position(offset + LGBUPCO.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}

	public int getAfterImageLength() {
		buffer.position(offset + LGBUPCLN.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}

	public int getBeforeImageLength() {
		buffer.position(offset + LGBUPCLO.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	public int getFlags() {
		buffer.position(offset + LGBUPCF.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zLogRecordUpdateHeaderRegion [getFirstChangeOffset()=");
		builder.append(getFirstChangeOffset());
		builder.append(", getAfterImageLength()=");
		builder.append(getAfterImageLength());
		builder.append(", getBeforeImageLength()=");
		builder.append(getBeforeImageLength());
		builder.append(", getFlags()=");
		int flags = getFlags();
		// Flags print in both hex and binary. For example, 5 shows as 0x5=101.
		builder.append("0x").append(Integer.toHexString(flags)).append("=").append(Integer.toBinaryString(flags));
		builder.append("]");
		return builder.toString();
	}

}
