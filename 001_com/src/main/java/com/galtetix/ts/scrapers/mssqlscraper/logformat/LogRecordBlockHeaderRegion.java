/*
 * Decodes the fixed fields of a log record block header from the inherited buffer, starting at the
 * region offset. Each getter first sets the buffer position to the offset plus its field's offset
 * and then reads. Getters can therefore be called in any order, but each one leaves the shared
 * buffer position just past its field. Sixteen-bit fields are returned as unsigned ints.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * Represented a Log Block
 *
 */
public class LogRecordBlockHeaderRegion extends LogRegion {
	/**
	 * The first value of each Item is the byte offset from the region start and the second is the
	 * field width. The widths match the reads below: 2 for getShort and 4 for getInt.
	 */
	private final Item VERSION              = new Item( 0, 2);
	private final Item NO_OF_RECORDS        = new Item( 2, 2);
	private final Item OFFSET_SLOT_ARRAY    = new Item( 4, 2);
	private final Item TOTAL_BLOCK_SIZE     = new Item( 6, 2);
	private final Item STATUS               = new Item( 8, 2);
	private final Item PREVIOUS_BLOCK_SIZE  = new Item(10, 2);
	private final Item START_LSN            = new Item(12, 10);
	private final Item PAD                  = new Item(22, 2);
	private final Item BLOCK_CHECKSUM       = new Item(24, 4);
	private final Item GENERATION           = new Item(28, 8);

	public int getVersion() {
		buffer.position(offset + VERSION.getOffset());
		
		// Masking turns the sign-extended short into an unsigned value, so stored bytes 0xFFFF
		// read as 65535 rather than -1.
		return buffer.getShort() & 0xFFFF;
	}

	public int getNumberOfRecords() {
		buffer.position(offset + NO_OF_RECORDS.getOffset());
		
		return buffer.getShort() & 0xFFFF;
	}

	public int getOffsetSlotArray() {
		buffer.position(offset + OFFSET_SLOT_ARRAY.getOffset());
		
		return buffer.getShort() & 0xFFFF;
	}

	public int getTotalBlockSize() {
		buffer.position(offset + TOTAL_BLOCK_SIZE.getOffset());
		
		return buffer.getShort() & 0xFFFF;
	}

	public int getStatusBits() {
		buffer.position(offset + STATUS.getOffset());
		
		return buffer.getShort() & 0xFFFF;
	}

	public int getPreviousBlockSize() {
		buffer.position(offset + PREVIOUS_BLOCK_SIZE.getOffset());
		
		return buffer.getShort() & 0xFFFF;
	}

	public CurrentPosition getFirstRecordLsn() {
		buffer.position(offset + START_LSN.getOffset());
		
		// The LSN field is 10 bytes wide. The buffer is handed to the builder positioned at the
		// field's first byte, and the builder does the reading.
		return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
	}

	public int getPad() {
		buffer.position(offset + PAD.getOffset());
		
		return buffer.getShort() & 0xFFFF;
	}

	public int getChecksum() {
		buffer.position(offset + BLOCK_CHECKSUM.getOffset());
		
		return (int) (buffer.getInt() & 0xFFFFFFFFl);
	}
	
	@Override
	public String toString() {
		// Builds the string by calling the getters, so it moves the buffer position just as any
		// read does.
		StringBuilder builder = new StringBuilder();
		builder.append("LogBlockHeaderRegion [getNumberOfRecords()=");
		builder.append(getNumberOfRecords());
		builder.append(", getOffsetSlotArray()=");
		builder.append(getOffsetSlotArray());
		builder.append(", getTotalBlockSize()=");
		builder.append(getTotalBlockSize());
		builder.append(", getStatusBits()=");
		builder.append(getStatusBits());
		builder.append(", getPreviousBlockSize()=");
		builder.append(getPreviousBlockSize());
		builder.append(", getFirstRecordLsn()=");
		builder.append(getFirstRecordLsn());
		builder.append("]");
		return builder.toString();
	}
}
