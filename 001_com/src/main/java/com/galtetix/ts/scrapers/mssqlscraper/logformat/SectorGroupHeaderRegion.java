/*
 * Reads the fields of a sector group header from a shared buffer at the region's current offset.
 * Each getter repositions the buffer to the region start plus a fixed field offset and reads a 1,
 * 2, 4, 8 or 10-byte value. Status bits are exposed both as a raw number and through a read-only
 * flags view, and accept passes the region to a LogRegionVisitor for double dispatch.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.NumberConverter;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class SectorGroupHeaderRegion extends LogRegion implements
		LogRegionVisitable {
    /**
     * Header length in bytes as exposed to other classes; the named fields below occupy bytes 0
     * through 35.
     */
    public static final int SECTOR_GROUP_HEADER_SIZE = 48;
	private static final Item PARITY_BYTE = new Item(0, 1);
	private static final Item VERSION = new Item(0, 2);
	private static final Item NO_OF_RECORDS = new Item(2, 2);
	private static final Item OFFSET_SLOT_ARRAY = new Item(4, 2);
	private static final Item TOTAL_SIZE = new Item(6, 2);
	private static final Item STATUS = new Item(8, 2);
	private static final Item PREV_BLK_SIZE = new Item(10, 2);
	private static final Item START_LSN = new Item(12, 10);
	private static final Item PAD = new Item(22, 2);
	private static final Item CHECK_SUM = new Item(24, 4);
	private static final Item GENERATION = new Item(28, 8);
	/**
	 * Modifiable flags that are reloaded from the status field on each call to
	 * getSectorGroupStatusBitFlags; the unmodifiable wrapper below is built from this same
	 * instance and is what that getter returns.
	 */
	ModifiableSectorGroupStatusBitFlags sectorGroupStatusBits = new ModifiableSectorGroupStatusBitFlags();
	UnmodifiableSectorGroupStatusBits unmodifiableSectorGroupStatusBits = new UnmodifiableSectorGroupStatusBits(
			sectorGroupStatusBits);
	private final NumberConverter converter = new NumberConverter();
	
	public LogBlockVersion getVersion() {
		buffer.position(offset + VERSION.getOffset());
		// The 2-byte value at the region start is mapped to a LogBlockVersion constant.
		return LogBlockVersion.fromInt(converter.toUnsignedInt(buffer.getShort()));
	}
	
	public byte getParityByte() {
		buffer.position(offset + PARITY_BYTE.getOffset());
		return buffer.get();
	}
	
	public int getNumberOfRecords() {
		buffer.position(offset + NO_OF_RECORDS.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	public int getOffsetSlotArray() {
		buffer.position(offset + OFFSET_SLOT_ARRAY.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	public int getTotalSize() {
		buffer.position(offset + TOTAL_SIZE.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	public int getStatusBits() {
		buffer.position(offset + STATUS.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	public int getPrevBlkSize() {
		buffer.position(offset + PREV_BLK_SIZE.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	public CurrentPosition getStartLsn() {
		buffer.position(offset + START_LSN.getOffset());
		// The builder reads the 10-byte start LSN from the position just set, so the positioning
		// must come before the call.
		return MssqlBookmarkBuilder
				.constructCurrentPosition(buffer);
	}
	
	public int getPad() {
		buffer.position(offset + PAD.getOffset());
		return converter.toUnsignedInt(buffer.getShort());
	}
	
	public long getChecksum() {
		buffer.position(offset + CHECK_SUM.getOffset());
		return converter.toUnsignedLong(buffer.getInt());
	}
  
	public long getGeneration() {
		buffer.position(offset + GENERATION.getOffset());
		return buffer.getLong();
	}
	
	public SectorGroupStatusBitFlags getSectorGroupStatusBitFlags() {
		// The flags are refreshed from the current buffer before returning, so they match this
		// header even after the region has moved to another buffer or offset; the same view object
		// is returned on every call.
		sectorGroupStatusBits.setStatusBits(getStatusBits());
		return unmodifiableSectorGroupStatusBits;
	}

	@Override
	public String toString() {
		// Every getter moves the shared buffer's position, so building this text leaves the buffer
		// at byte 36 of the region, just after the generation field.
		StringBuilder builder = new StringBuilder();
		builder.append("SectorGroupHeaderRegion [getVersion()=");
		builder.append(getVersion());
		builder.append(", getNoOfRecords()=");
		builder.append(getNumberOfRecords());
		builder.append(", getOffsetSlotArray()=");
		builder.append(getOffsetSlotArray());
		builder.append(", getTotalSize()=");
		builder.append(getTotalSize());
		builder.append(", getStatusBits()=");
		builder.append(getStatusBits());
		builder.append(", getPrevBlkSize()=");
		builder.append(getPrevBlkSize());
		builder.append(", getStartLsn()=");
		builder.append(getStartLsn());
		builder.append(", getPad()=");
		builder.append(getPad());
		builder.append(", getCheckSum()=");
		builder.append(getChecksum());
		builder.append(", getGeneration()=");
		builder.append(getGeneration());
		builder.append("]");
		return builder.toString();
	}

  	@Override
  	public void accept(LogRegionVisitor v) {
  		// Double dispatch: the visitor's overload for SectorGroupHeaderRegion handles this region.
  		v.visit(this);
  	}
}
