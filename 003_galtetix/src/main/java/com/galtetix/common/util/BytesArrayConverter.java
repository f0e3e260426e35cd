/*
 * Pulls a big-endian unsigned short or a copied byte range out of a byte array.
 */
package com.galtetix.common.util;

/**
 * Reads big-endian fields out of message byte arrays.
 */
public final class BytesArrayConverter
{
    private BytesArrayConverter()
    {
    }

    public static int getUnsignedShort(byte[] bytes, int offset)
    {
        // Masking stops sign extension: the bytes 0xFF and 0x01 give 65281, not a negative value.
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static byte[] getByteArray(byte[] bytes, int offset, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }
}
