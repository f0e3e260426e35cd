package com.galtetix.ts.scrapers.mssqlscraper;

import java.nio.ByteBuffer;

/**
* Class responsible for determining if the buffer was a logical end of the backup. Backup for SQL Server is usually
 * made so that the last sector group ends with all empty bytes. This determines that something we have read should be
 * also considered as an empty sector group 
 *
 */
public class LogicalEndValidator {
    // heuristic number of bytes checked for the end of a sector group
    private static final int TEST_END_SECTOR_GROUP_BYTES = 100;
    
    /**
     * Checks if the buffer content is the end of a logically read sector group.<br>
     * We check only the first {@value #TEST_END_SECTOR_GROUP_BYTES} bytes of the buffer between the position and capacity,
     * and if they're all 0s, we return true.<br>
     * If the amount of bytes between the position and capacity are less than {@value #TEST_END_SECTOR_GROUP_BYTES}, only
     * those will be checked.<br><br>
     * 
     * The checked bytes are consumed from the buffer, so its position is advanced.
     * 
     * @param buffer the buffer whose content we will check
     * @return true if the checked bytes from the position onwards are all equal to 0
     */
    public boolean isEndOfSectorGroup(ByteBuffer buffer) {
        int currentPosition = buffer.position();
        int capacity = buffer.capacity();
        // Capacity, not limit, bounds the check. With 30 bytes left before capacity, only those 30
        // are read; with 500 left, only 100 are read.
        int offsetFromEndOfSectorGroup = capacity - currentPosition;
        if (offsetFromEndOfSectorGroup > TEST_END_SECTOR_GROUP_BYTES) {
            offsetFromEndOfSectorGroup = TEST_END_SECTOR_GROUP_BYTES;
        }
        byte[] readBytes = new byte[offsetFromEndOfSectorGroup];
        // This advances the position by the full count, even when a nonzero byte makes the result
        // false.
        buffer.get(readBytes);
        for (int index = 0; index < readBytes.length; index++) {
            byte currentByte = readBytes[index];
            if (currentByte != (byte) 0x00) {
                return false;
            }
        }
        // When the position equals the capacity, no bytes are checked and the result is true.
        return true;
    }
}
