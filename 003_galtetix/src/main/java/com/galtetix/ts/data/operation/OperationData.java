/*
 * Reads and writes primitive values in raw operation byte arrays at an index the caller gives,
 * with the most significant byte first. Each put method splits a value into consecutive bytes, and
 * the matching get method rebuilds it from the same index. DateTimeMarshalling builds its date and
 * time layouts from these calls. No method checks bounds or keeps a position, so callers own the
 * offsets and must size the array.
 */
package com.galtetix.ts.data.operation;

/**
 * Utility class to provide low level access to/from the raw operation data byte arrays. Encoding uses big-endian for
 * numeric data types.
 * 
 */

public class OperationData
{
    public static byte getByte(byte[] data, int index)
    {
        return data[index];
    }

    /**
     * Masking with 0xFF stops sign extension of each signed byte, so the bytes 0x00 0x41 give
     * 0x0041, which is 'A'.
     */
    public static char getChar(byte[] data, int index)
    {
        int b1 = data[index++] & 0xFF;
        int b0 = data[index] & 0xff;

        return (char) ((b1 << 8) | (b0 << 0));
    }

    public static double getDouble(byte[] data, int index)
    {
        long lval = getLong(data, index);
        return Double.longBitsToDouble(lval);
    }

    public static float getFloat(byte[] data, int index)
    {
        int ival = getInt(data, index);
        return Float.intBitsToFloat(ival);
    }

    public static int getInt(byte[] data, int index)
    {
        int b3 = data[index++] & 0xff;
        int b2 = data[index++] & 0xff;
        int b1 = data[index++] & 0xff;
        int b0 = data[index] & 0xff;

        return (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0);
    }

    /**
     * Reads an unsigned 40-bit value from five bytes, so the result runs from 0 to
     * 1,099,511,627,775 and is never negative. DateTimeMarshalling stores picoseconds this way,
     * and the largest count within one second, 999,999,999,999, fits.
     */
    public static long getInt5(byte[] data, int index)
    {
        long val;
        long b4 = data[index++] & 0xffL;
        long b3 = data[index++] & 0xffL;
        long b2 = data[index++] & 0xffL;
        long b1 = data[index++] & 0xffL;
        long b0 = data[index] & 0xffL;

        val = (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0);

        return val;
    }

    public static long getLong(byte[] data, int index)
    {
        long b7 = (long)data[index++] & 0xffL;
        long b6 = (long)data[index++] & 0xffL;
        long b5 = (long)data[index++] & 0xffL;
        long b4 = (long)data[index++] & 0xffL;
        long b3 = (long)data[index++] & 0xffL;
        long b2 = (long)data[index++] & 0xffL;
        long b1 = (long)data[index++] & 0xffL;
        long b0 = (long)data[index] & 0xffL;

        return (b7 << 56)
                | (b6 << 48)
                | (b5 << 40)
                | (b4 << 32)
                | (b3 << 24)
                | (b2 << 16)
                | (b1 << 8)
                | (b0 << 0);
    }

    /**
     * Each byte is masked to 0..255, and the final cast to short restores the sign, so 0xFF 0xFE
     * reads as -2. The negative years that DateTimeMarshalling writes depend on this.
     */
    public static short getShort(byte[] data, int index)
    {
        int b1 = data[index++] & 0xff;
        int b0 = data[index++] & 0xff;

        return (short) ((b1 << 8) | (b0 << 0));
    }

    /**
     * The put methods are package-private, so only code in this package writes into the arrays.
     */
    static void putByte(byte[] data, int index, byte b)
    {
        data[index] = b;
    }

    static void putBytes(byte[] data, int index, byte[] src, int srcOffset, int srcLen)
    {
        System.arraycopy(src, srcOffset, data, index, srcLen);
    }

    static void putChar(byte[] data, int index, char c)
    {
        data[index++] = (byte) (c >> 8);
        data[index] = (byte) (c >> 0);
    }

    static void putInt(byte[] data, int index, int i)
    {
        data[index++] = (byte) (i >> 24);
        data[index++] = (byte) (i >> 16);
        data[index++] = (byte) (i >> 8);
        data[index] = (byte) (i >> 0);
    }

    /**
     * Keeps only the low 40 bits of i. A value of 2^40 or more is written as its low 40 bits, and
     * getInt5 then returns that smaller number.
     */
    static void putInt5(byte data[], int index, long i)
    {
        data[index++] = (byte) (i >> 32);
        data[index++] = (byte) (i >> 24);
        data[index++] = (byte) (i >> 16);
        data[index++] = (byte) (i >> 8);
        data[index] = (byte) (i >> 0);
    }

    static void putLong(byte data[], int index, long l)
    {
        data[index++] = (byte) (l >> 56);
        data[index++] = (byte) (l >> 48);
        data[index++] = (byte) (l >> 40);
        data[index++] = (byte) (l >> 32);
        data[index++] = (byte) (l >> 24);
        data[index++] = (byte) (l >> 16);
        data[index++] = (byte) (l >> 8);
        data[index] = (byte) (l >> 0);
    }

    static void putShort(byte[] data, int index, short s)
    {
        data[index++] = (byte) (s >> 8);
        data[index] = (byte) (s >> 0);
    }

    /**
     * Stores the IEEE 754 bit pattern so that getDouble can rebuild the same value, with any NaN
     * coming back as the canonical NaN.
     */
    static void putDouble(byte[] data, int index, double v)
    {
        long lval = Double.doubleToLongBits(v);

        putLong(data, index, lval);
    }

    static void putFloat(byte[] data, int index, float v)
    {
        int ival = Float.floatToIntBits(v);
        putInt(data, index, ival);
    }
}
