/*
 * Decodes a packed unsigned integer whose first byte picks the form: 0 to 250 is the value itself,
 * 252, 253 and 254 are followed by 2, 3 or 8 bytes, and 251 or 255 throw. Example: bytes FD 01 02
 * 03 give 0x030201, which is 197121.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.assertion.NecessityException;

import java.nio.ByteBuffer;

public class PackedInteger {
    private static final int MAXIM_ONE_BYTE = 250;

    public long unpackInteger(ByteBuffer buffer) {
        int b = buffer.get() & 0xFF;
        if (b <= MAXIM_ONE_BYTE) return b;
        switch (b) {
            case 252:
                // Masked to keep the 2-byte value unsigned; its byte order is the buffer's.
                return buffer.getShort() & 0xFFFFL;
            case 253:
                return get3ByteInt(buffer);
            case 254:
                return buffer.getLong();
            default:
                throw new NecessityException("Unknown handling for first byte value " + b);
        }
    }

    private long get3ByteInt(ByteBuffer buffer) {
        long b0 = buffer.get() & 0xFFL;
        long b1 = buffer.get() & 0xFFL;
        long b2 = buffer.get() & 0xFFL;
        // The three bytes are always combined low byte first, whatever order the buffer uses.
        return (b2 << 16) | (b1 << 8) | (b0 << 0);
    }

}
