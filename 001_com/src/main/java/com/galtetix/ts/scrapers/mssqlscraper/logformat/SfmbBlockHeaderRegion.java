/*
 * Reads an SFMB block's header fields at fixed byte positions past the region's offset. Each
 * getter reads its value afresh from the shared buffer and moves the buffer's position, using
 * whatever byte order the buffer is set to. getSfmbBlock packs all the fields, with a given
 * address, into an SfmbBlock.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.util.Arrays;

public class SfmbBlockHeaderRegion extends DescriptorBlockHeaderRegion {

	/**
	 * Each Item pairs a byte offset from the region start with a field size; the getters here use
	 * only the offset.
	 */
	private static final MssqlLogRecordRegion.Item NUMBER_FILEMARK_ENTRIES = new MssqlLogRecordRegion.Item(52, 4);
	private static final MssqlLogRecordRegion.Item FILEMARK_ENTRIES_USED = new MssqlLogRecordRegion.Item(56, 4);
	private static final MssqlLogRecordRegion.Item FILEMARK_START_OFFSET = new MssqlLogRecordRegion.Item(60, 4);
	private static final MssqlLogRecordRegion.Item END_PH6S_DATA = new MssqlLogRecordRegion.Item(64, 8);
	/**
	 * A size of -1 marks a variable-length list whose entry count comes from
	 * FILEMARK_ENTRIES_USED.
	 */
	private static final MssqlLogRecordRegion.Item PREVIOUS_FILEMARKS = new MssqlLogRecordRegion.Item(72, -1);

	public int getNumberFilemarkEntries(){
		buffer.position(offset + NUMBER_FILEMARK_ENTRIES.getOffset());
		return buffer.getInt();
	}
	
	public int getFilemarkEntriesUsed(){
		buffer.position(offset + FILEMARK_ENTRIES_USED.getOffset());
		return buffer.getInt();
	}

	public int getFilemarkStartOffset(){
		buffer.position(offset + FILEMARK_START_OFFSET.getOffset());
		return buffer.getInt();
	}

	public long getEndPh6sData(){
		buffer.position(offset + END_PH6S_DATA.getOffset());
		return buffer.getLong();
	}

	/**
	 * Reads one 8-byte value per used entry starting at byte 72, so 3 used entries span bytes 72
	 * to 95. A zero count gives an empty array, and a negative count makes the array allocation
	 * throw.
	 */
	public long[] getPreviousFilemarks(){
		int filemarkEntries = getFilemarkEntriesUsed();
		buffer.position(offset + PREVIOUS_FILEMARKS.getOffset());
		long[] previousFilemarks = new long[filemarkEntries];
		for (int i = 0; i < filemarkEntries; i++)
		{
			long filemark = buffer.getLong();
			previousFilemarks[i] = filemark;
		}
		return previousFilemarks;
	}

	@Override
	public String toString() {
		String string = super.toString();

		StringBuilder builder = new StringBuilder(string);
		builder.append("\n");
		builder.append("SfmbBlockHeaderRegion [getNumberFilemarkEntries()=");
		builder.append(getNumberFilemarkEntries());
		builder.append(", getFilemarkEntriesUsed()=");
		builder.append(getFilemarkEntriesUsed());
		builder.append(", getFilemarkStartOffset()=");
		builder.append(getFilemarkStartOffset());
		builder.append(", getEndPh6sData()=");
		builder.append(getEndPh6sData());
		builder.append(", getPreviousFilemarks()=");
		builder.append(Arrays.toString(getPreviousFilemarks()));
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
		visitor.visit(metadata, this);
	}

	/**
	 * The address argument becomes the SfmbBlock's offset; it is not read from the header.
	 */
	public SfmbBlock getSfmbBlock(long sfmbPhysicalBoundaryAddress) {
		return new SfmbBlock(
				sfmbPhysicalBoundaryAddress,
				getNumberFilemarkEntries(),
				getFilemarkEntriesUsed(),
				getFilemarkStartOffset(),
				getEndPh6sData(),
				getPreviousFilemarks());
	}

}
