package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.util.HashSet;
import java.util.Set;

/**
 * SybaseCombinedRevertLogEntry is used as part of the mechanism to prevent re-reading
 * reverted log entries as they are found.  This log entry holds a list of positions
 * of log records that have been reverted so far in the current transaction.  As we
 * scan the log forward, if we find any log records matching these positions, we
 * know that the log records were reverted by something we've already read, and so
 * they should be ignored.  To prevent this from ballooning out of control,
 * only the most recent MAX_REVERT_ENTRIES are remembered.  We assume that a log entry could not
 * be reverted twice so quickly that it could span over this many reverted entries. 
 * If the list gets full, the oldest entry is dropped.
 */
public class SybaseCombinedRevertLogEntry extends LogEntry {
	/**
	 * One slot always stays empty so that a full buffer can be told apart from an empty one, so at
	 * most 1100 positions are kept.
	 */
	private static final int MAX_REVERT_ENTRIES = 1101;
		
	private transient int sybaseLogEntryMemoryEstimate = -1;  // Estimated memory size
	
	/**
	 * Ring buffer. Live entries run from pointerStartIndex up to, but not including,
	 * pointerEndIndex. Equal indexes mean the buffer is empty.
	 */
	private int[] pointerPageNo;
	private short[] pointerRecNo;
	private int pointerStartIndex;
	private int pointerEndIndex;
	
	public SybaseCombinedRevertLogEntry() {
		super('R');
		this.pointerPageNo = new int[MAX_REVERT_ENTRIES];
		this.pointerRecNo = new short[MAX_REVERT_ENTRIES];
		this.pointerStartIndex = 0;
		this.pointerEndIndex = 0;
	}
	
	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.cdc.LogEntry#writeObject(com.galtetix.ts.util.ByteArrayDecoderBE)
	 */
	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {
		// The field order must match readObject exactly. Every slot is written, used or not, so
		// the payload after the base part is always 2*4 + 1101*(4+2) = 6614 bytes.
		super.writeObject(outBuffer);
		outBuffer.putInt(pointerStartIndex);
		outBuffer.putInt(pointerEndIndex);
		for (int i=0;i<MAX_REVERT_ENTRIES;i++) {
			outBuffer.putInt(pointerPageNo[i]);
			outBuffer.putShort(pointerRecNo[i]);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.cdc.LogEntry#readObject(com.galtetix.ts.util.ByteArrayDecoderBE)
	 */
	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) {
		super.readObject(inBuffer);
		pointerStartIndex = inBuffer.getInt();
		pointerEndIndex = inBuffer.getInt();
		for (int i=0;i<MAX_REVERT_ENTRIES;i++) {
			pointerPageNo[i] = inBuffer.getInt();
			pointerRecNo[i] = inBuffer.getShort();
		}
	}

	@Override
	public long getMemoryEstimate() {
		if (sybaseLogEntryMemoryEstimate == -1) {
			sybaseLogEntryMemoryEstimate = (int) super.getMemoryEstimate();
			// Adds the same 6614 bytes as the fixed payload written by writeObject. The sum is
			// computed once and cached, with -1 meaning not yet computed.
			sybaseLogEntryMemoryEstimate += 6614;
		}
		return sybaseLogEntryMemoryEstimate;
	}

	/**
	 * Returns the current buffer as a Set of Long objects representing
	 * the set of positions of the currently-known reverted log entries.
	 * @return Returns a Set containing the current list of positions 
	 * in this log entry.
	 */
	public Set getSetOfRevertedPositions() {
		HashSet result = new HashSet(MAX_REVERT_ENTRIES);
		int i = pointerStartIndex;
		while (i != pointerEndIndex) {
			// Record numbers are stored as shorts. Masking with 0xFFFF brings back values 0 to
			// 65535 as non-negative ints.
			result.add(convertToPosition(pointerPageNo[i], pointerRecNo[i]&0xFFFF));
			i = advanceIndex(i);
		}
		return result;
	}
	
	public Object convertToPosition(long pageNo, int recNo) {
		// The page number goes in the high 32 bits and the record number in the low 32. Page 5,
		// record 3 gives 0x0000000500000003, which is 21474836483.
		return new Long((pageNo<<32)|recNo);		
	}	
	
	/**
	 * Add a new reverted log entry for a given position to the log entry.
	 * @param pageNo the page number of the revert entry
	 * @param recNo the record number of the revert entry
	 */
	public void addRevertEntry(long pageNo, int recNo) {
		// Only the low 32 bits of the page number and the low 16 bits of the record number are
		// kept.
		pointerPageNo[pointerEndIndex] = (int)pageNo;
		pointerRecNo[pointerEndIndex] = (short)recNo;		
		pointerEndIndex = advanceIndex(pointerEndIndex);
		// if buffer is full, flush oldest entry
		if (pointerEndIndex == pointerStartIndex) {
			// When the write index catches up with the start, the oldest entry is dropped so the
			// buffer stays within its limit.
			pointerStartIndex = advanceIndex(pointerStartIndex);
		}
	}
	
	/**
	 * Increments the given index, wrapping around into the beginning
	 * of the list if at the end.
	 * @param index int index indicator
	 * @return the incremented or reset index
	 */
	private int advanceIndex(int index) {
		if (++index == MAX_REVERT_ENTRIES) {
			index = 0;
		}
		return index;
	}
}
