/*
 * Checks that setRawDataImage keeps the whole page buffer even when its position has moved on.
 */
package com.galtetix.ts.scrapers.cdc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class LogEntryTest
{
    /** The raw image of a log entry, from a page buffer another record's read has moved on (as the Sybase text records pass it). */
    @Test
    void rawDataImageIsTheWholeBufferWhateverItsPosition()
    {
        ByteBuffer page = ByteBuffer.wrap(new byte[] { 1, 2, 3, 4 });
        page.position(2);
        LogEntry entry = new LogEntry();
        entry.setRawDataImage(page);
        // array() returns the whole backing array whatever the position, so all four bytes must be
        // there.
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, entry.getRawDataImage().array());
    }
}
