package com.galtetix.ts.scrapers.mssqlscraper.reader;

import java.nio.ByteBuffer;

/**
 * The LogicalEndValidator detects end of logical log.
 *
 */

public class LogicalEndValidator {
	/**
	 * We check for 100 zeros as indication that the sector group is "empty" i.e the end of the logical log.
	 */
	private static final int TEST_END_SECTOR_GROUP_BYTES = 100;

	/**
	 * Reads up to 100 bytes from the current position and advances it; at position 4000 of
	 * capacity 4096 only 96 bytes are checked, and at capacity none, which returns true. The count
	 * runs to capacity, not limit, so get() throws BufferUnderflowException if the limit is lower.
	 */
	public boolean isEndOfSectorGroup(ByteBuffer buffer) {
		int currentPosition = buffer.position();
		int capacity = buffer.capacity();
		int offsetFromEndOfSectorGroup = capacity - currentPosition;
		if (offsetFromEndOfSectorGroup > TEST_END_SECTOR_GROUP_BYTES) {
			offsetFromEndOfSectorGroup = TEST_END_SECTOR_GROUP_BYTES;
		}
		byte[] readBytes = new byte[offsetFromEndOfSectorGroup];
		buffer.get(readBytes);
		for (int index = 0; index< readBytes.length; index++) {
			byte currentByte = readBytes[index];
			if (currentByte != 0) {
				return false;
			}
		}
		return true;
	}
	


}
