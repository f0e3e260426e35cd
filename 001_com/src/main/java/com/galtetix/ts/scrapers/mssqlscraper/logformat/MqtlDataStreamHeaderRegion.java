package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * Maps to the region in the log representing the beginning of a data stream.
 * 
 */
public class MqtlDataStreamHeaderRegion extends DataStreamHeaderRegion {

	/**
	 * Data begins after the header padded to a 4-byte boundary and ends where the next log block
	 * starts. For example, stream offset 1000 with an aligned header length of 20 gives data
	 * starting at 1020.
	 */
	public long getDataStartOffset(long dataStreamOffset) {
		return dataStreamOffset + getHeaderLengthAlignedOn4Bytes();
	}

	public long getDataEndOffset(long dataStreamOffset) {
		return getNextLogBlockOffset(dataStreamOffset);
	}

	public long getDataSize(long dataStreamOffset) {
		return getDataEndOffset(dataStreamOffset) - getDataStartOffset(dataStreamOffset);
	}

	@Override
	public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
		visitor.visit(metadata, this);
	}

}
