/*
 * Region whose offset marks its end and whose length runs backwards from there. setRegion checks
 * the bounds before it stores them, and the getters turn the region into a forward start and end
 * pair.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogRegion;

import java.nio.ByteBuffer;

public abstract class LogRegionBackwards extends LogRegion {
    public static final String DELIMITER = "\t";
    
    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        // Rejects a start that would fall below zero and an end beyond the buffer capacity. For
        // example, offset 100 with length 30 is accepted and gives forward reads from 70 to 100.
        if (length > offset || buffer.capacity() < offset) {
            throw new NecessityException(buffer.capacity() + ":" + offset + ":" + length);
        }
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }
    
    public int getForwardReadStartOffset() {
        return offset - length;
    }
    
    public int getForwardReadEndOffset() {
        return offset;
    }
    
    public int getLength() {
        return length;
    }
}
