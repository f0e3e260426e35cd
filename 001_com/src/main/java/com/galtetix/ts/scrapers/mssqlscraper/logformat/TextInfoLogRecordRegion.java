package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.util.TimeZone;

/**
 * 
 * This record type seems to have information about a LOB column value, but is not quite sure what changes
 * 
 * Logs information about the insertion and deletion of a text pointer (when a row is inserted or deleted that contains a text pointer)
 */
public class TextInfoLogRecordRegion extends MssqlLogRecordRegion {
	/**
	 * Offsets count from the record start. The partition id fills bytes 24 to 31 and the text
	 * pointer fills bytes 32 to 35.
	 */
	private static final Item PARTITION_ID = new Item(24, 8);
	private static final Item TEXT_PTR     = new Item(32, 4);
	private static final int TEXT_INFO_BEGIN_IMAGE_LENGTH    = 28;
	private static final int TEXT_INFO_RECORD_HEADER_SIZE = 36;
	
	@Override
	public long getPartitionId() {
		buffer.position(offset + PARTITION_ID.getOffset());
		return buffer.getLong() & 0xffffffffffffffffl;
	}
	
	public long getTextPtr() {
		buffer.position(offset + TEXT_PTR.getOffset());
		final int textPtrAsInt = buffer.getInt();
		// Convert to a 4-byte unsigned int; a direct widening to long would carry the sign bit into the value.
		// For example, a stored value of -2 is returned as 4294967294.
		return textPtrAsInt & 0xffffffffl;
	}
	
	public byte[] getTextInfoBeginImage() {
		final byte[] textInfoBeginImage = new byte[TEXT_INFO_BEGIN_IMAGE_LENGTH];
		// The 28-byte begin image starts at the partition id. It covers bytes 24 to 51 of the
		// record, so that many bytes must be available.
		buffer.position(offset + PARTITION_ID.getOffset());
		buffer.get(textInfoBeginImage);
		return textInfoBeginImage;
	}

	@Override
	public int getUpdateFlags() {
		// Fixed at 0 for this record type; the buffer is not read.
		return 0;
	}
	
	@Override
	public int getNumberOfElements() {
		return 0;
	}
	
	public String toString() {
		return super.toString() + "\t" + getPartitionId() + "\t" + Long.toHexString(getTextPtr()) + "\t";
	}

	@Override
	public long getTransactionEndTime(TimeZone timeZone) {
		return 0;
	}

	@Override
	public int getHeaderLength() {
		return TEXT_INFO_RECORD_HEADER_SIZE;
	}

	@Override
	public void accept(LogRegionVisitor visitor) {
		visitor.visit(this);
	}
}
