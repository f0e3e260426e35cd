/*
 * Base for views onto a shared ByteBuffer starting at an offset; setRegion checks the offset
 * against capacity, stores the buffer and leaves its position at that offset.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.assertion.NecessityException;

import java.nio.ByteBuffer;

public class EventRegion {
    protected ByteBuffer buffer;

    protected int offset;

    public void setRegion(ByteBuffer buffer, int offset) {
        // An offset equal to capacity is accepted; only larger values throw.
        if (offset > buffer.capacity()) {
            throw new NecessityException(buffer.capacity() + ":" + offset);
        }
        this.buffer = buffer;
        this.buffer.position(offset);
        this.offset = offset;
    }
}
