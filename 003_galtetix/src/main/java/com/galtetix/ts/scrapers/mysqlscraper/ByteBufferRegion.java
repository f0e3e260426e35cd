/*
 * Describes a byte range (buffer, offset, length) inside a shared ByteBuffer without copying it,
 * with -1 marking the unset state. Several regions can point into one buffer, so methods that read
 * through the buffer's position move it for every holder.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.assertion.NecessityException;

import java.nio.ByteBuffer;

public class ByteBufferRegion {
    private ByteBuffer buffer;

    /**
     * -1 means no region is set; setRegion rejects negative values, so -1 only comes from the
     * initial state or setNull.
     */
    private int offset = -1;

    private int length = -1;

    public void setNull() {
        this.buffer = null;
        this.offset = -1;
        this.length = -1;
    }

    /**
     * Only length is checked; a region copied from an unset one also counts as null.
     */
    public boolean isNull() {
        return this.length == -1;
    }

    public int getLength() {
        return this.length;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * Leaves the position at the region start so the caller reads from there; the returned buffer
     * is shared, not a copy.
     */
    public ByteBuffer getBuffer() {
        this.buffer.position(this.offset);
        return this.buffer;
    }

    public byte[] getBytes() {
        byte[] bs = new byte[this.length];
        buffer.position(this.offset);
        buffer.get(bs);
        return bs;
    }

    public void setRegion(ByteBuffer buffer, int offset, int length) {
        if (buffer == null || offset < 0 || length < 0)
            throw new NecessityException();
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Copies the references, so both regions then read the same buffer.
     */
    public void setRegion(ByteBufferRegion anotherRegion) {
        this.buffer = anotherRegion.buffer;
        this.offset = anotherRegion.offset;
        this.length = anotherRegion.length;
    }

    /**
     * Uses absolute gets, so neither buffer's position moves; two zero-length regions compare as
     * equal.
     */
    public boolean dataEquals(ByteBufferRegion anotherRegion) {
        int length = getLength();
        if (length != anotherRegion.getLength()) return false;
        for (int i = 0; i < length; i++) {
            if (this.buffer.get(this.offset + i) != anotherRegion.buffer.get(anotherRegion.offset + i)) return false;
        }
        return true;
    }

}
