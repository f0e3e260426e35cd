/*
 * Reads the 28-byte IFI header that comes ahead of each log record. Both getters move the shared
 * buffer's position to their field before reading, so a caller must not rely on that position
 * across calls. toString moves the position as well.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.bookmark.builders.Db2zBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class Db2zIFIHeaderRegion extends LogRegion {
	
	public static final int LENGTH = 28;

	private static final Item QW0306RC = new Item(0,4);
	private static final Item QW0306RS = new Item(4,4);
	private static final Item QW0306DG = new Item(8,4);
	private static final Item QW0306RL = new Item(12,10);
	private static final Item QW0306MD = new Item(22,2);
	private static final Item RESERVED = new Item(24,4);

	/**
	 * Maps the byte at offset + 0 through IFIHeaderReturnCodeType.fromId.
	 */
	public IFIHeaderReturnCodeType getLogRecordReturnCode() {
		this.buffer.position(offset + QW0306RC.getOffset());
		return IFIHeaderReturnCodeType.fromId(buffer.get());
	}
	
	
	/**
	 * Moves the position to offset + 12 and lets Db2zBookmarkBuilder read the position from there.
	 */
	public CurrentPosition getLogPosition(){
		buffer.position(offset + QW0306RL.getOffset());
		return Db2zBookmarkBuilder.constructCurrentPosition(buffer);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("LogRecordIFIHeaderRegion [getLogRecordReturnCode()=").append(getLogRecordReturnCode()).append(", getLogPosition()=")
				.append(getLogPosition()).append("]");
		ByteArrayConverter converter = new ByteArrayConverter();
		builder.append(converter.hex(buffer.array(),offset,length));
		return builder.toString();
	}
}
