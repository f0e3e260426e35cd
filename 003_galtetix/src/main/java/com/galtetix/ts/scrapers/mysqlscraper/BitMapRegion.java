/*
 * Reads single bits from a byte range of a shared buffer, where bit i is in byte i/8 at position
 * i%8 counting from the least significant bit.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;

import java.nio.ByteBuffer;

public class BitMapRegion extends EventRegion {

    private int length;

    /**
     * length is counted in bytes, not bits.
     */
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        super.setRegion(buffer, offset);
        this.length = length;
    }

    /**
     * Moves the shared buffer's position to the end of the region.
     */
    public byte[] getBytes() {
        byte[] b = new byte[length];
        buffer.position(offset);
        buffer.get(b);
        return b;
    }

    /**
     * Example: bit 10 is in byte 1, shifted right by 2; that byte's lowest bit after the shift
     * decides the result.
     */
    public boolean isBitSet(int bitIndex) {
        int byteNumber = getByteForBitNumber(bitIndex);
        if (byteNumber > length)
            throw new NecessityException("Attempted to test a bit past the BitMapRegion: offset=" + offset + " Length=" + length + " bytes=" + Utils.hex(getBytes()));
        buffer.position(offset + byteNumber);
        byte b = buffer.get();
        if (((b >> (bitIndex % 8)) & 0x01) == 1) return true;
        else return false;
    }

    private int getByteForBitNumber(int bitNumber) {
        return bitNumber / 8;
    }

}
