package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.util.TimeZone;

/**
 * 
 * This record type seems to have information about a LOB column value, but is not quite sure what changes
 * 
 * Logs information about the TEXT value - the portion of the column (i.e. text) data that is stored on a LOB data page  (when a row is inserted or deleted that contains a text pointer)
 * 
 */
public class TextValueLogRecordRegion extends MssqlLogRecordRegion {
	/**
	 * Protected so subclasses read the partition id at the same place, bytes 24 to 31.
	 */
	protected static final Item PARTITION_ID = new Item(24, 8);
	private static final int TEXT_VALUE_RECORD_HEADER_SIZE = 36;
	
	@Override
	public long getPartitionId() {
		buffer.position(offset + PARTITION_ID.getOffset());
		return buffer.getLong() & 0xffffffffffffffffl;
	}
	
	@Override
	public int getUpdateFlags() {
		// Fixed at 0 for this record type, as are the element count and the end time. None of them
		// read the buffer.
		return 0;
	}
	
	@Override
	public int getNumberOfElements() {
		return 0;
	}
	
	public String toString() {
		return super.toString() + "\t" + getPartitionId() + "\t";
	}

	@Override
	public long getTransactionEndTime(TimeZone timeZone) {
		return 0;
	}

	@Override
	public int getHeaderLength() {
		return TEXT_VALUE_RECORD_HEADER_SIZE;
	}

	@Override
	public void accept(LogRegionVisitor visitor) {
		visitor.visit(this);
	}
}
