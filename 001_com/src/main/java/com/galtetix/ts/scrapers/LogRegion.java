/*
 * Holds a window (buffer, offset, length) into a ByteBuffer: setRegion checks bounds and stores
 * it, reset clears it, and the getters read from it by moving the buffer's position.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.assertion.NecessityException;

import java.nio.ByteBuffer;

public abstract class LogRegion implements LogBytesRegionable
{


    public static final int UNKNOWN = -1;
    public static final String UNDEFINED = "UNDEFINED";

    public static final String DELIMITER = "\t";

    /**
     * The buffer that contains the bytes for this region.
     */
    protected ByteBuffer buffer;
    protected int offset;
    protected int length;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length)
    {
        // Rejects regions that end past capacity; for example, capacity 100 with offset 90 and
        // length 20 fails with the message 100:90:20.
        if (offset + length > buffer.capacity())
        {
            throw new NecessityException(buffer.capacity() + ":" + offset + ":" + length);
        }
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    public void reset()
    {
        this.buffer = null;
        this.offset = 0;
        this.length = 0;
    }

    public byte[] getBytes()
    {
        // Null when no region has been set, or after reset.
        if (this.buffer == null)
        {
            return null;
        }
        byte[] bytes = new byte[length];
        // Changes the buffer's position as a side effect; the copy is exactly length bytes
        // starting at offset.
        buffer.position(offset);
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Returns the buffer positioned at the start of this region.
     */
    @Deprecated
    public ByteBuffer getRegionDataBuffer()
    {
        if (this.buffer == null)
        {
            return null;
        }
        this.buffer.position(offset);
        return this.buffer;
    }


    /**
     * Tells you whether this region is set up yet.
     */
    public boolean isInitialized()
    {
        return buffer != null;
    }

}
