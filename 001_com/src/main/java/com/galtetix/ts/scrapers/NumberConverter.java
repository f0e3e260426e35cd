package com.galtetix.ts.scrapers;

/**
 * Reads signed Java values as unsigned, widening to a larger type so the result is never negative.
 */
public class NumberConverter
{
    final static short UNSIGNED_BYTE_MASK = 0xFF;
    final static int UNSIGNED_SHORT_MASK = 0xFFFF;
    final static long UNSIGNED_INT_MASK = 0xFFFFFFFFL;

    /**
     * Convert a signed byte to an unsigned int.
     */
    public int toUnsignedInt(byte x)
    {
        // For example, (byte) -1 becomes 255.
        return ((int) x) & UNSIGNED_BYTE_MASK;
    }

    public int toUnsignedInt(short x)
    {
        // For example, (short) -1 becomes 65535.
        return ((int) x) & UNSIGNED_SHORT_MASK;
    }

    /**
     * Convert a signed int to an unsigned long.
     */
    public long toUnsignedLong(int x)
    {
        // For example, -1 becomes 4294967295; the cast to long must happen before masking, or the
        // high bits would be lost.
        return ((long) x) & UNSIGNED_INT_MASK;
    }
}
