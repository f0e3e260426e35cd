/*
 * Reads a sector group's slot array, which is laid out backwards from its offset: slot n's 16-bit
 * entry sits 2 * n bytes before the offset and holds the start of record n. setRegion decodes all
 * entries into an int array that is reused between calls. A record's length is the gap to the next
 * record's start or, for the last slot, to the slot array's end.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.MemoryAlignment;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SectorGroupSlotArrayRegion extends LogRegionBackwards implements
		LogRegionVisitable
{

	static final int BYTES_PER_OFFSET = 2;
	private static final int SHORT_BIT_MASK = 0xFFFF;

	private int[] offsets;

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length)
	{
		super.setRegion(buffer, offset, length);

		/* Since a sector group region can be re-used to parse
		 * multiple regions
		 */
		offsets = reset(offsets);
	}

	/**
	 * Slot ids are 1-based; slot 0 throws ArrayIndexOutOfBoundsException.
	 */
	public int getLogRecordOffset(int slotId)
	{
		return offsets[slotId - 1];
	}

	/**
	 * Fails with AssertionError, only when Java assertions are enabled, if the length is not a
	 * multiple of 8.
	 */
	public int getLogRecordLength(int slotId)
	{
		int length  = getNonAlignedRecordLength(slotId);
		assert length == MemoryAlignment.align8Bytes(length) : "Length " + length + " aligned at 8 bytes " + MemoryAlignment.align8Bytes(length);
		return length;
	}

	/**
	 * Example: offset 508 and length 4 give 2 records with the array ending at 504; with starts 64
	 * and 200, slot 1 spans 136 bytes and slot 2 spans 504 - 200 = 304.
	 */
	int getNonAlignedRecordLength(int slotId){
		int length = 0;
		if (isLastRecord(slotId))
		{
			length = endOfSlotArray() - offsets[slotId - 1];
		}
		else
		{
			length = offsets[slotId] - offsets[slotId - 1];
		}
		return length;
	}

	private int[] reset(int[] offsets)
	{
		int[] tmp = init(offsets);
		extractOffsets(tmp);
		return tmp;
	}

	private void extractOffsets(int[] tmp)
	{
		int nrRecords = computeNrRecords();
		for (int i = 0; i < nrRecords; i++)
		{
			tmp[i] = extractLogRecordOffset(i + 1);
		}
	}

	/**
	 * Reuses the array, zeroed, when it is long enough; otherwise allocates one sized to the
	 * record count.
	 */
	private int[] init(int[] offsets)
	{
		int[] tmp = null;
		int nrRecords = computeNrRecords();
		if (offsets == null)
		{
			tmp = new int[nrRecords];
		}
		else
		{
			if (offsets.length < nrRecords)
			{
				tmp = new int[nrRecords];
			}
			else
			{
				tmp = offsets;
				// Clear the offsets such that re-usage
				// of a sector group region does not have side effects
				Arrays.fill(tmp, 0);
			}
		}
		return tmp;
	}

	/**
	 * An odd length drops its last byte.
	 */
	private int computeNrRecords()
	{
		return length / BYTES_PER_OFFSET;
	}

	/**
	 * Moves the shared buffer's position; the mask reads the entry as unsigned, 0 to 65535.
	 */
	private int extractLogRecordOffset(int slotId)
	{
		buffer.position(offset - getSlotArrayOffset(slotId));

		return buffer.getShort() & SHORT_BIT_MASK;
	}

	private int endOfSlotArray()
	{
		return offset - length;
	}

	private boolean isLastRecord(int slotId)
	{
		return slotId == computeNrRecords();
	}

	private int getSlotArrayOffset(int slotId)
	{
		return slotId * BYTES_PER_OFFSET;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("SectorGroupSlotArrayRegion [offsets=");
		builder.append(Arrays.toString(getOffsets()));
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Copies the raw entries from the backing array, so the buffer must be array-backed.
	 */
	public byte[]offsetBytes(){
		int nrRecords = computeNrRecords();
		byte[] offsetBytes = new byte[nrRecords * BYTES_PER_OFFSET];
		System.arraycopy(buffer.array(), getForwardReadStartOffset(), offsetBytes, 0, nrRecords * BYTES_PER_OFFSET);
		return offsetBytes;
	}

	/**
	 * Trims to the record count, since a reused array may be longer.
	 */
	private int[] getOffsets() {
		int nrRecords = computeNrRecords();
		int[] usedOffsets = new int[nrRecords];
		System.arraycopy(offsets, 0, usedOffsets, 0, nrRecords);
		return usedOffsets;
	}

	@Override
	public void accept(LogRegionVisitor v)
	{
		v.visit(this);
	}	

}
