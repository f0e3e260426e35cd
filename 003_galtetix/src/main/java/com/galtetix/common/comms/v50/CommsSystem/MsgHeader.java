/*
 * Parses and builds the fixed 13-byte link frame header and supplies the big-endian int helpers
 * used for it. read copies the header out of a larger buffer, so the MsgHeader does not change
 * when that buffer changes later.
 */
package com.galtetix.common.comms.v50.CommsSystem;

/**
 * The header of a message on a link, as Comms writes it before the body: the frame type byte, the
 * sending queue tag, the destination queue tag and the body length, ints big-endian. Also the
 * byte helpers of the JMS channel headers.
 */
public class MsgHeader
{
    /**
     * One type byte plus three 4-byte ints: 1 + 4 + 4 + 4 = 13.
     */
    static final int SIZE = 13;
    /**
     * Skips the type byte at index 0 and the sending tag at indexes 1 to 4.
     */
    private static final int DEST_TAG_INDEX = 5;

    final byte[] bytes;

    private MsgHeader(byte[] bytes)
    {
        this.bytes = bytes;
    }

    /**
     * The header that starts at offset in buffer.
     */
    public static MsgHeader read(byte[] buffer, int offset)
    {
        byte[] bytes = new byte[SIZE];
        // Throws IndexOutOfBoundsException when fewer than 13 bytes follow offset.
        System.arraycopy(buffer, offset, bytes, 0, SIZE);
        return new MsgHeader(bytes);
    }

    public int getDestTag()
    {
        return bytesToInt(bytes[DEST_TAG_INDEX], bytes[DEST_TAG_INDEX + 1], bytes[DEST_TAG_INDEX + 2], bytes[DEST_TAG_INDEX + 3]);
    }

    public static void writeByteIntoBuffer(byte[] buffer, int index, byte value)
    {
        buffer[index] = value;
    }

    /**
     * Writes value at index, its top byte first.
     */
    public static void writeIntIntoBuffer(byte[] buffer, int index, int value)
    {
        // Unsigned shifts take each byte in turn, top first. 258 is written as 00 00 01 02, and
        // bytesToInt reads that back as 258.
        buffer[index] = (byte) (value >>> 24);
        buffer[index + 1] = (byte) (value >>> 16);
        buffer[index + 2] = (byte) (value >>> 8);
        buffer[index + 3] = (byte) value;
    }

    /**
     * The int of four bytes, the top byte first.
     */
    public static int bytesToInt(byte b0, byte b1, byte b2, byte b3)
    {
        // Masking each byte with 0xFF stops sign extension. FF FF FF FE gives -2 rather than a
        // value smeared by the negative bytes.
        return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
    }
}
