package com.galtetix.ts.enginemsg;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.EngineMessageParserFactory;
import com.galtetix.ts.util.trace.Trace;

/**
 * This class contains methods for extracting primitive types from or adding primitive types to message byte arrays.
 */
public class EngineMessageUtils
{
    /**
     * Validates the header of the message held in msgBytes[offset, offset + len) and returns the
     * parser chosen by its message id. Every rejection is an AssertionError rather than an
     * Exception, so a caller catching only Exception will not stop it.
     */
    public static EngineMessageParser preparse(byte[] msgBytes, int offset, int len)
    {
        if (msgBytes == null)
        {
            throw new AssertionError("Received an invalid message. Message body is null.");
        }

        // Checked before any byte is read, so a buffer that is too short fails with this message
        // instead of an index exception.
        if ((offset + len) > msgBytes.length)
        {
            throw new AssertionError("Assertion: " +  offset + " + " + len + " > " + msgBytes.length);
        }

        // The first byte holds the header size, which must cover the 10 byte header
        if (len < 10 || msgBytes[offset + 0] < 10)
        {
            // The whole slice is traced in hex before failing. Masking with 0xFF prints a byte of
            // -1 as "ff" rather than "ffffffff".
            StringBuilder sb = new StringBuilder("The length is " + len + ". Bytes: ");
            for (int i = 0; i < len; ++i)
            {
                sb.append(" ");
                sb.append(Integer.toHexString(msgBytes[offset + i] & 0xFF));
            }
            Trace.traceAlways(sb.toString());
            throw new AssertionError("Received an invalid message.");
        }

        // Byte 1 is the header version, read signed; only version 1 is accepted.
        int msgVersion = msgBytes[offset + 1];

        if (!(msgVersion == 1))
        {
            throw new AssertionError("Received an invalid message, header version is: "  + msgBytes[offset + 1]);
        }

        // The message id is a big-endian 4 byte int in header bytes 2 to 5.
        int msgIdValue = getInt(msgBytes, offset + 2);
        EngineMessageId messageId = EngineMessageId.fromInt(msgIdValue);

        return EngineMessageParserFactory.createParser(messageId, msgBytes, offset, len);
    }


    /**
     * Writes a 4 byte array header: the element size in the first byte and the count in the low 24
     * bits, big-endian. For example, 300 elements of 4 bytes give 04 00 01 2C. Counts above
     * 0xFFFFFF lose their high bits, and the assert only runs when assertions are enabled. Returns
     * the bytes written so the caller can advance its offset.
     */
    public static int addArrayHeader(byte[] buffer, int offset, int arrayElementLength, int numberOfElements)
    {
        assert (numberOfElements > 0);
        buffer[offset] = (byte) arrayElementLength;
        buffer[offset + 1] = (byte)(numberOfElements >> 16);
        buffer[offset + 2] = (byte)(numberOfElements >> 8);
        buffer[offset + 3] = (byte) numberOfElements;
        return 4;
    }

    /**
     * Big-endian, so 0x01020304 is written as 01 02 03 04.
     */
    public static int addInt(byte[] buffer, int offset, int value)
    {
        buffer[offset] = (byte)(value >> 24);
        buffer[offset + 1] = (byte)(value >> 16);
        buffer[offset + 2] = (byte)(value >> 8);
        buffer[offset + 3] = (byte)value;
        return 4;
    }

    /**
     * Only the low 16 bits of value are written.
     */
    public static int addShort(byte[] buffer, int offset, int value)
    {
        buffer[offset] = (byte)(value >> 8);
        buffer[offset + 1] = (byte)value;
        return 2;
    }

    public static int addByte(byte[] buffer, int offset, int value)
    {
        buffer[offset] = (byte)value;
        return 1;
    }

    /**
     * Extracts an integer array from a message.
     * <br>If this method is being called then the calling method must be sure that returnValue can
     * hold all the elements of the array.
     * <br>No checking is done to ensure the array being extracted into can actually hold
     * the amount of the data returned.
     *
     * @param returnValue array receiving the extracted values.
     * @return the number of elements read
     */
    public static int extractIntArray(byte[] buffer, int offset, int[] returnValue)
    {
        // Read number of elements and element size
        int numElements = getNumberOfElements(buffer, offset);
        // The element size is the first byte of the same 4 byte header, read signed here.
        int elemSize = getByte(buffer, offset);
        // Skips the header, so the elements start right after it.
        offset += 4;

        // Extract values
        for (int i = 0; i < numElements; ++i)
        {
            returnValue[i] = getValueAsInteger(buffer, offset, elemSize);
            offset += elemSize;
        }
        return numElements;
    }

    /**
     * Extracts an unsigned integer array from a message.
     * <br>If this method is being called then the calling method must be sure that returnValue can
     * hold all the elements of the array.
     * <br>No checking is done to ensure the array being extracted into can actually hold
     * the amount of the data returned.
     *
     * @param returnValue array receiving the extracted values.
     * @return the number of elements read
     */
    public static int extractUnsignedIntArray(byte[] buffer, int offset, int[] returnValue)
    {
        // Read number of elements and element size
        int numElements = getNumberOfElements(buffer, offset);
        // The element size is read unsigned here, unlike extractIntArray.
        int elemSize = getUnsignedByte(buffer, offset);
        offset += 4;

        // Extract values
        for (int i = 0; i < numElements; ++i)
        {
            // For 4 byte elements the raw int is stored, so values above Integer.MAX_VALUE come
            // out negative.
            returnValue[i] = getUnsignedValueAsInteger(buffer, offset, elemSize);
            offset += elemSize;
        }
        return numElements;
    }

    /**
     * Get the number of elements from an array header.
     * @return the number of elements
     */
    public static int getNumberOfElements(byte[] buffer, int offset)
    {
        // For example, header 04 00 01 2C is 0x0400012C, which masks to 300.
        int header = getInt(buffer, offset);
        header = header & 0x00FFFFFF; // remove elem size info from the header
        return header;
    }

    /**
     * Returns a value of size 1, 2, 4 or 8 bytes as an Integer.
     * A check is done to detect an overflow, if the value from the buffer cannot be taken
     * without truncating or being less than the minimum value Integer can represent, assertion error is thrown.
     */
    public static int getValueAsInteger(byte[] buffer, int offset, int type)
    {
        if (type == 1)
        {
            return getByte(buffer, offset);
        }
        else if (type == 2)
        {
            return getShort(buffer, offset);
        }
        else if (type == 4)
        {
            return getInt(buffer, offset);
        }
        else if (type == 8)
        {
            int l1 = getInt(buffer, offset);
            int l2 = getInt(buffer, offset + 4);

            // The value fits in an int only when the high word is the sign extension of the low
            // word. For example, FFFFFFFF FFFFFFFE returns -2, while 00000000 80000000 throws.
            if ((l1 == -1 && l2 < 0) || (l1 == 0 && l2 >= 0))
            {
                return l2;
            }
            else
            {
                throw new AssertionError("Overflow: " + Utils.hex(buffer, offset, 8));
            }
        }
        else
        {
            // Any size other than 1, 2, 4 or 8 fails, with the size as the message.
            throw new AssertionError(type);
        }
    }

    /**
     * Returns an unsigned value of size 1, 2, 4 or 8 bytes as an Integer.
     * For an 8 byte value, the high four bytes must be zero, otherwise an
     * assertion error is thrown.
     */
    public static int getUnsignedValueAsInteger(byte[] buffer, int offset, int type)
    {
        if (type == 1)
        {
            return getUnsignedByte(buffer, offset);
        }
        else if (type == 2)
        {
            return getUnsignedShort(buffer, offset);
        }
        else if (type == 4)
        {
            return getInt(buffer, offset);
        }
        else if (type == 8)
        {
            int l1 = getInt(buffer, offset);
            // Only the high word is checked. The low word is returned as a signed int, so 00000000
            // FFFFFFFF returns -1.
            if (l1 == 0)
            {
                return getInt(buffer, offset + 4);
            }
            else
            {
                throw new AssertionError("Overflow: " + Utils.hex(buffer, offset, 8));
            }
        }
        else
        {
            throw new AssertionError(type);
        }
    }

    public static int getShort(byte[] buffer, int offset)
    {
        // The high byte is signed, so it carries the sign; the low byte is unsigned, so it adds no
        // stray bits. For example, FF FE gives -2.
        return (getByte(buffer, offset) << 8) | getUnsignedByte(buffer, offset + 1);
    }

    private static byte getByte(byte[] buffer, int offset)
    {
        return buffer[offset];
    }

    /**
     * Returns a value of size 1, 2, 4 or 8 bytes as a Byte.
     * A check is done to detect an overflow, if the value from the buffer cannot be taken
     * without truncating, assertion error is thrown.
     * @throws AssertionError if the value cannot be fitted into a byte.
     */
    public static byte getValueAsByte(byte[] buffer, int offset, int type) throws AssertionError
    {
        if (type == 1)
        {
            return getByte(buffer, offset);
        }
        else if (type == 2)
        {
            byte b1 = getByte(buffer, offset);
            byte b2 = getByte(buffer, offset + 1);
            // The high byte must be the sign extension of the low byte. For example, FF 80 returns
            // -128, while 00 80 throws.
            if ((b1 == -1 && b2 < 0) || (b1 == 0 && b2 >= 0))
            {
                return b2;
            }
            else
            {
                throw new AssertionError("Overflow: " + Utils.hex(buffer, offset, 2));
            }
        }
        else if (type == 4)
        {
            byte b1 = getByte(buffer, offset);
            byte b2 = buffer[offset + 3];
            if ((b1 == -1 && buffer[offset + 1] == -1 && buffer[offset + 2] == -1 && b2 < 0) || (b1 == 0 && buffer[offset + 1] == 0 && buffer[offset + 2] == 0 && b2 >= 0))
            {
                return b2;
            }
            else
            {
                throw new AssertionError("Overflow: " + Utils.hex(buffer, offset, 4));
            }
        }
        else if (type == 8)
        {
            byte b1 = getByte(buffer, offset);
            byte b2 = buffer[offset + 7];
            if ((b1 == -1 && buffer[offset + 1] == -1 && buffer[offset + 2] == -1 && buffer[offset + 3] == -1 &&
                 buffer[offset + 4] == -1 && buffer[offset + 5] == -1 && buffer[offset + 6] == -1 && b2 < 0)
                    ||
                (b1 == 0 && buffer[offset + 1] == 0 && buffer[offset + 2] == 0 && buffer[offset + 3] == 0 &&
                 buffer[offset + 4] == 0 && buffer[offset + 5] == 0 && buffer[offset + 6] == 0 && b2 >= 0))
            {
                return b2;
            }
            else
            {
                throw new AssertionError("Overflow: " + Utils.hex(buffer, offset, 8));
            }
        }
        else
        {
            throw new AssertionError(type);
        }
    }


    /**
     * Returns a value of size 1, 2, 4 or 8 bytes as a Long.
     */
    public static long getValueAsLong(byte[] buffer, int offset, int type)
    {
        if (type == 1)
        {
            return getByte(buffer, offset);
        }
        else if (type == 2)
        {
            return getShort(buffer, offset);
        }
        else if (type == 4)
        {
            return getInt(buffer, offset);
        }
        else if (type == 8)
        {
            return getLong(buffer, offset);
        }
        else
        {
            throw new AssertionError(type);
        }
    }


    /**
     * The signed high half is shifted up and the unsigned low half is ORed in. For example, 80 00
     * 00 01 gives 0x80000001.
     */
    public static int getInt(byte[] buffer, int offset)
    {
        int i = getShort(buffer, offset);
        i <<= 16;
        i |= getUnsignedShort(buffer, offset + 2);
        return i;
    }

    public static long getLong(byte[] buffer, int offset)
    {
        long l = getInt(buffer, offset);
        l <<= 32;
        // The low word must be unsigned, or its sign extension would overwrite the high 32 bits.
        l |= getUnsignedInt(buffer, offset + 4);
        return l;
    }

    /**
     * Extracts an unsigned int.
     */
    public static long getUnsignedInt(byte[] buffer, int offset)
    {
        long l = getUnsignedShort(buffer, offset);
        l <<= 16;
        l |= getUnsignedShort(buffer, offset + 2);
        return l;
    }

    public static int getUnsignedShort(byte[] buffer, int offset)
    {
        // The result is always in the range 0 to 65535.
        return (getUnsignedByte(buffer, offset) << 8) + getUnsignedByte(buffer, offset + 1);
    }

    public static int getUnsignedByte(byte[] buffer, int offset)
    {
        return getByte(buffer, offset)  & 0xFF;
    }

    /**
     * offset must point at the first element, past the header. Element n starts n * type bytes
     * further on and is read signed.
     */
    public static int getArrayElementAsInteger(byte[] buffer, int offset, int type, int arrayElementNo)
    {
        offset += (arrayElementNo * type);
        return getValueAsInteger(buffer, offset, type);
    }
}
