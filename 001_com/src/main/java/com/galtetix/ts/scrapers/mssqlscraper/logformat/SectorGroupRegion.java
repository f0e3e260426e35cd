/*
 * Parses one sector group out of a log buffer. position must be called with the log unit's info
 * before setRegion. setRegion reads a 48-byte header and locates one stuffed byte per 512-byte
 * sector at the group's total size. It then checks each sector's first byte against the unit's
 * parity flags and writes the stuffed byte back over it in the shared buffer, and only then
 * locates the slot array. Log records are reached by 1-based slot id through recordIn or the
 * iterator, which starts at nextSlotId. The header, slot array and stuffed-bytes regions, the
 * parity flag checker and the parity byte array are created once and reused on every setRegion
 * call.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.IllegalSectorGroupStateException;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.NumberConverter;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SectorGroupRegion extends LogRegion implements Iterable<MssqlLogRecordRegion>, LogRegionVisitable {

	public static final int MAX_SECTOR_GROUP_SIZE_BYTES = 60 * 1024;
	/**
	 * One byte per 512-byte sector for the largest group: 60 * 1024 / 512 = 120.
	 */
	public static final int MAX_PARITY_BITS_BYTES = 120;

	/**
	 * Slot ids are 1-based; slot 1 maps to the first entry of the slot array.
	 */
	static final int INITIAL_SLOT_ID = 1;

	private final SectorGroupHeaderRegion headerRegion;
	private final SectorGroupSlotArrayRegion slotArrayRegion;
	private final SectorGroupStuffedBytesRegion stuffedBytesRegion;
	private final MssqlLogFormat mssqlLogFormat;
	private final ModifiableSectorParityBitFlags sectorParityBitsFormat;
	private LogUnitInfo logUnitInfo;
	/**
	 * Original parity byte of each sector, saved by processParityBits before the stuffed byte
	 * overwrites it; zeroed on each setRegion, so a zero entry marks a sector not yet processed.
	 */
	private byte[] parityBytes;
	// keeps track of current log record when in log buffer
	private int nextSlotId;

	private final NumberConverter converter = new NumberConverter();

	public SectorGroupRegion() {
		this.headerRegion = new SectorGroupHeaderRegion();
		this.slotArrayRegion = new SectorGroupSlotArrayRegion();
		this.stuffedBytesRegion = new SectorGroupStuffedBytesRegion();
		this.mssqlLogFormat = new MssqlLogFormat();
		this.sectorParityBitsFormat = new ModifiableSectorParityBitFlags();
		this.parityBytes = new byte[MAX_PARITY_BITS_BYTES];
	}

	/**
	 * Must be called before setRegion, which throws NecessityException without it; also restarts
	 * iteration at slot 1 and returns this for chaining.
	 */
	public SectorGroupRegion position(LogUnitInfo logUnitInfo) {
		this.logUnitInfo = logUnitInfo;
		nextSlotId = INITIAL_SLOT_ID;
		return this;
	}

	/**
	 * Affects only iterators created afterwards, because each iterator copies the value when it is
	 * built.
	 */
	void setNextSlotId(int slotId) {
		this.nextSlotId = slotId;
	}

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		if (logUnitInfo == null) {
			throw new NecessityException(
					"A logUnitInfo must be set for a sector group before " +
					"setting the sector group region");
		}

		// The parity flags and cleared parity bytes must be in place before processParityBits runs
		// below, and the header must be set before the stuffed-bytes offset and length can be read
		// from it.
		sectorParityBitsFormat.setParityBits(logUnitInfo);
		resetParityBits(parityBytes);
		super.setRegion(buffer, offset, length);

		// Setting position of the sector group header region
		setSectorGroupHeaderRegion(buffer, offset, 48);
		// checking for header consistency
		assert headerRegion.getTotalSize() == length : 
			" The length defined is " + length +
			" the header of the sector group states that the length is " + 
			headerRegion.getTotalSize();

		// Setting position of the stuffed bytes region
		setStuffedBytesRegion(buffer, extractStuffedBytesOffset(), extractStuffedBytesLength());

		// Restores the stuffed bytes into the sectors before the slot array is read
		processParityBits();

		// Setting position of the slot array region.
		setSectorGroupSlotArrayRegion(buffer, extractSlotArrayOffset(), extractSlotArrayLength());

		// A newly set region always starts iteration at slot 1, overriding any earlier
		// setNextSlotId.
		nextSlotId = INITIAL_SLOT_ID;
	}

	/**
	 * The offset comes from the slot array, and the length from the next slot's start or, for the
	 * last slot, from the slot array's end. When Java assertions are enabled and the length is not
	 * a multiple of 8, the unaligned length is still used to build the region, so the
	 * NecessityException thrown afterwards can describe it. With assertions off, no alignment
	 * check happens here.
	 */
	public MssqlLogRecordRegion recordIn(int slotId) {
		int offset = slotArrayRegion.getLogRecordOffset(slotId);
		int length = 0;
		AssertionError curExc = null;
		try {
			length = slotArrayRegion.getLogRecordLength(slotId);
		} catch (AssertionError e) {
			curExc = e;
			length = slotArrayRegion.getNonAlignedRecordLength(slotId);
		}
		MssqlLogRecordRegion nextRegion = mssqlLogFormat.nextRegion(buffer, offset, length);
		nextRegion.setLogRecordSlotId(slotId);

		if (curExc != null) {
			throw new NecessityException(
					"Log region with no length alignment" + nextRegion.toString() + " in a Sector Block "
					+ this.toString() + " slotId " + slotId + " parity bytes " + Arrays.toString(parityBytes)
					+ " Log Unit " + logUnitInfo + " buffer " + Utils.hex(buffer.array(), this.offset, this.length)
					, curExc);
		}
		return nextRegion;
	}

	public boolean isEmpty() {
		return headerRegion.getNumberOfRecords() == 0;
	}

	/**
	 * Example: a group at 4096 whose header gives a total size of 1024 is followed by the next
	 * group at 5120.
	 */
	public long getNextOffset(long currentBlockOffset) {
		return currentBlockOffset + getTotalSize();
	}

	/**
	 * Yields slots from nextSlotId through the header's record count, inclusive; a group with no
	 * records yields nothing.
	 */
	@Override
	public Iterator<MssqlLogRecordRegion> iterator() {
		return new SectorGroupLogRecordRegionIterator(headerRegion.getNumberOfRecords());
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SectorGroupRegion [headerRegion=");
		builder.append(headerRegion);
		builder.append(", slotArrayRegion=");
		builder.append(slotArrayRegion);
		builder.append(", parityBytes=");
		builder.append(Arrays.toString(getParityBytesAsHexString(parityBytes)));
		builder.append("]");
		return builder.toString();
	}

	public String headerToString() {
		return headerRegion.toString();
	}

	private int getTotalSize() {
		return headerRegion.getTotalSize();
	}

	private void setSectorGroupHeaderRegion(final ByteBuffer buffer,
			final int offset, final int length) {

		headerRegion.setRegion(buffer, offset, 48);
	}

	private void setSectorGroupSlotArrayRegion(final ByteBuffer buffer,
			final int offset, final int length) {

		slotArrayRegion.setRegion(buffer, offset, length);
	}


	/**
	 * Two bytes per record, e.g. 3 records give a 6-byte slot array.
	 */
	private int extractSlotArrayLength() {

		return headerRegion.getNumberOfRecords() * SectorGroupSlotArrayRegion.BYTES_PER_OFFSET;
	}

	private int extractSlotArrayOffset() {
		return headerRegion.getOffsetSlotArray();
	}

	/**
	 * The stuffed-bytes region is anchored at the group's total size taken as a buffer index, and
	 * holds one byte per sector.
	 */
	private int extractStuffedBytesOffset() {
		return getTotalSize();
	}

	private int extractStuffedBytesLength() {
		return getNumberOfSectors();
	}

	private void setStuffedBytesRegion(final ByteBuffer buffer,
			final int offset, final int length) {
		stuffedBytesRegion.setRegion(buffer, offset, length);
	}

	/**
	 * Integer division by the 512-byte sector size: 1024 gives 2 sectors, and any remainder is
	 * dropped.
	 */
	private int getNumberOfSectors() {
		return headerRegion.getTotalSize() / 512;
	}

	/**
	 * For each sector i, the byte at buffer index i * 512 is saved into parityBytes. If it marks
	 * the current VLF, it is replaced by stuffed byte i, and the first and last sectors must also
	 * carry their position flags, so a one-sector group needs both. A remapped sector raises
	 * NecessityException and any other byte raises IllegalSectorGroupStateException, ending the
	 * loop with earlier sectors already restored.
	 */
	private void processParityBits() {

		int sectors = getNumberOfSectors();

		for (int i = 0; i < sectors; i++) {

			byte sectorParityBits = getSectorParityByte(i);
			parityBytes[i] = sectorParityBits;

			// If sector belongs to Vlf
			if (sectorParityBitsFormat.isSectorGroupBelongsToVlf(sectorParityBits)) {
				// The checks below test the saved local byte, not the restored buffer content.
				replaceSectorParityByte(i);

				// first sector in block check
				if (i == 0 && 
					! sectorParityBitsFormat.isFirstSectorInLogBlock(sectorParityBits)) {
					throw new NecessityException(
							"First sector in a Sector block is not marked as being the first sector." +
							", Current VLF parity byte: " + Integer.toHexString(logUnitInfo.getParityByte()) + 
							", sector parity byte: " + Integer.toHexString(sectorParityBits) + 
							", current sector number: " + i + 
							", all block parity bytes " + Arrays.toString(getParityBytesAsHexString(collectParityBytes())) + 
							", LogUnitInfo: " + logUnitInfo.toString());
				}

				// last sector in block check
				if (i == sectors - 1 && 
					! sectorParityBitsFormat.isLastSectorInLogBlock(sectorParityBits)) {
					throw new NecessityException(
							"The last sector in a Sector block is not marked as being the last sector." +
							", Current VLF parity byte: " + Integer.toHexString(logUnitInfo.getParityByte()) + 
							", sector parity byte: " + Integer.toHexString(sectorParityBits) + 
							", current sector number: " + i + 
							", all block parity bytes " + Arrays.toString(getParityBytesAsHexString(collectParityBytes())) + 
							", LogUnitInfo: " + logUnitInfo.toString());
				}

			} else if (sectorParityBitsFormat.isSectorRemapped(sectorParityBits)) {
				throw new NecessityException(								
						"The sector has been remapped due to possible hardware failure." +
						", Current VLF parity byte: " + Integer.toHexString(logUnitInfo.getParityByte()) + 
						", sector parity byte: " + Integer.toHexString(sectorParityBits) + 
						", current sector number: " + i + 
						", all block parity bytes " + Arrays.toString(getParityBytesAsHexString(collectParityBytes())) + 
						", LogUnitInfo: " + logUnitInfo.toString());

			} else {
				//sector is not in the current VLF
				throw new IllegalSectorGroupStateException(
						"Sector group contains sectors that are not part of the current VLF." +
						", Current VLF parity byte: 0x" + Integer.toHexString(logUnitInfo.getParityByte()) + 
						", sector parity byte: " + "0x" + Integer.toHexString(sectorParityBits) + 
						", all block parity  bytes " + Arrays.toString(getParityBytesAsHexString(collectParityBytes())) + 
						", current sector number: " + i + 
						", offset: " + "0x" + Integer.toHexString(512 * i) +
						", LogUnitInfo: " + logUnitInfo.toString()
						);
			}
		}
	}

	/**
	 * Builds a full per-sector list for error messages. Saved bytes are copied up to the first
	 * zero entry, and the rest are read from the buffer, where unprocessed sectors still hold
	 * their parity byte. Example: with 3 sectors and a failure at sector 1, entries 0 and 1 come
	 * from parityBytes and entry 2 from buffer index 1024.
	 */
	private byte[] collectParityBytes() {
		int sectors = getNumberOfSectors();
		byte[] currentParityBytes = new byte[sectors];
		int currentIndex;
		for (currentIndex = 0; currentIndex < parityBytes.length; currentIndex++) {
			byte b = parityBytes[currentIndex];
			if (b == 0) {
				break;
			} else {
				currentParityBytes[currentIndex] = parityBytes[currentIndex];
			}
		}
		for (; currentIndex < sectors; currentIndex++) {
			byte sectorParityByte = getSectorParityByte(currentIndex);
			currentParityBytes[currentIndex] = sectorParityByte;
		}
		return currentParityBytes;
	}

	private void resetParityBits(byte[] parityBytes) {
		Arrays.fill(parityBytes, (byte) 0);		
	}

	private byte getSectorParityByte(final int n) {
		return buffer.get(n * 512);
	}

	/**
	 * Restores the sector's original first byte in the shared buffer from its stuffed byte.
	 */
	private void replaceSectorParityByte(final int n) {
		this.buffer.put(n * 512, stuffedBytesRegion.getStuffedByte(n));
	}

	/**
	 * Iterator implementation that returns log region slot in a forward scan
	 */
	private final class SectorGroupLogRecordRegionIterator implements Iterator<MssqlLogRecordRegion> {

		private int slotId;
		private int nrRecords;

		/**
		 * Copies nextSlotId on creation, so iterating never advances nextSlotId and later changes
		 * to it do not affect this iterator.
		 */
		SectorGroupLogRecordRegionIterator(int nrRecords) {
			slotId = nextSlotId;
			this.nrRecords = nrRecords;
		}

		@Override
		public boolean hasNext() {
			return slotId <= nrRecords;
		}

		@Override
		public MssqlLogRecordRegion next() {

			if (slotId > nrRecords) {
				throw new NoSuchElementException();
			}

			MssqlLogRecordRegion logRecord = recordIn(slotId);
			slotId++;

			return logRecord;
		}

		@Override
		public void remove() {
			throw new NecessityException("Remove is not supported as part of sector group iterator");
		}
	}

	/**
	 * Returns a copy holding one entry per sector of the current group.
	 */
	public byte[] getParityBytes() {
		int nrSectors = getNumberOfSectors();
		byte[] bytes = new byte[nrSectors];
		System.arraycopy(parityBytes, 0, bytes, 0, nrSectors);
		return bytes;
	}

	/**
	 * Formats each entry as unsigned hex. Only the first getNumberOfSectors() entries are read, so
	 * the array passed must be at least that long.
	 */
	private String[] getParityBytesAsHexString(byte[] parityBytes) {
		int nrSectors = getNumberOfSectors();
		String[] parityBytesAsHexString = new String[nrSectors];
		for (int i = 0; i < nrSectors; i++) {
			parityBytesAsHexString[i] = "0x" + Integer.toHexString(converter.toUnsignedInt(parityBytes[i]));	
		}
		return parityBytesAsHexString;
	}

	/**
	 * Visits this group first, then the header, the slot array and every record from nextSlotId
	 * on, in that order.
	 */
	@Override
	public void accept(LogRegionVisitor v) {
		v.visit(this);
		headerRegion.accept(v);
		slotArrayRegion.accept(v);
		for (MssqlLogRecordRegion region: this) {
			region.accept(v);
		}
	}

}
