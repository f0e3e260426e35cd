package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.trace.Trace;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 *  A collection of miscellaneous static methods. This creates a centralized location
 *  and reduces duplicate code for other classes in the DB2 UDB scraper.
 */
public class Utility {

    /**
     * Resolved once, when the class loads. Every conversion in this class uses this database's
     * default encoding for the life of the JVM.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    private static final EncodingScheme defaultEncodingScheme = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(dbName);

    /**
     * Get 6 bytes from the buffer and assemble the result in long format.
     *
     * @param buffer
     *            ByteBuffer
     * @return long
     */
    public static long get6ByteBufferAsLong(ByteBuffer buffer) {
        long bufferAsLong = 0;
        // Reads six bytes big-endian and advances the position by 6. Masking with 0xFF stops sign
        // extension, so 00 00 00 00 01 FF gives 511. Fewer than six remaining bytes throws
        // BufferUnderflowException.
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 40;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 32;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 24;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 16;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 8;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 0;
        return bufferAsLong;
    }

    /**
     * Get 4 bytes from the buffer and assemble the result in long format.
     *
     * @param buffer
     *            ByteBuffer
     * @return long
     */
    public static long get4ByteBufferAsLong(ByteBuffer buffer) {
        long bufferAsLong = 0;
        // Unsigned result: FF FF FF FF gives 4294967295, whereas ByteBuffer.getInt would give -1.
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 24;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 16;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 8;
        bufferAsLong |= ((long) buffer.get() & 0xFFL) << 0;
        return bufferAsLong;
    }

    public static String bytesToString(byte[] bytes) {
        return bytesToString(bytes, 0, bytes.length);
    }
    
    /**
     * Decode an array of bytes as a string, stopping at the first '\0'.
     * 
     * @param bytes
     * @param offset
     * @param length
     * @return
     */
    public static String bytesToString(byte[] bytes, int offset, int length) {
        // Truncates at the first zero byte. For example, offset 2 with a zero at index 5 gives
        // length 3.
        for (int i = offset; i < offset + length; i++)
            if (bytes[i] == 0) {
                length = i - offset;
                break;
            }
        return defaultEncodingScheme.byteToString(bytes, offset, length);
    }

    /**
     * Encode a given string as an array of bytes.
     * 
     * @param string
     * @return
     */
    public static byte[] stringToBytes(String string) {
        return defaultEncodingScheme.stringToByteArray(string);
    }

    /**
     * Print the bytes from the ByteBuffer depending on size and Current Position object.
     *
     * @param buf
     * @param size
     * @param logEntryCurrentPosition
     */
    public static void printBuffer(ByteBuffer buf, int size, CurrentPosition logEntryCurrentPosition) {
        try {
            byte[] bytes = new byte[size];
            // On underflow nothing is copied and the buffer position stays where it was.
            buf.get(bytes);
            Trace.traceBinary("LR @", logEntryCurrentPosition.getBytes(), ": ", bytes);
        } catch (BufferUnderflowException e) {
            Trace.traceAlways(e);
            Trace.traceAlways("size:" + size + " pos:" + buf.position());
        }
    }

    public static String printBufferInHex(ByteBuffer buf, int size) {
        StringBuilder strBuf = new StringBuilder();
        int pos = buf.position();
        try {
            // Starts a new line every 16 bytes, including before the first byte. This advances the
            // buffer position, and on underflow it returns the text built so far.
            for (int i = pos; i < size+pos; i++) {
                if ((i-pos)%16==0) {
                    strBuf.append("\n");
                }

                int theByte = buf.get() & 0xFF;
                // Pads single hex digits, so 0x0A prints as "0a".
                if (theByte >= 16) {
                    strBuf.append(Integer.toHexString(theByte));
                } else {
                    strBuf.append("0");
                    strBuf.append(Integer.toHexString(theByte));
                }
                strBuf.append(" ");
            }
        } catch (BufferUnderflowException e) {
            Trace.traceAlways(e);
            Trace.traceAlways("size:" + size + " pos:" + pos);
        }

        return strBuf.toString();
    }

    public static long getTableIDKey(int tableSpaceID, int tableID) {

        // The tablespace id occupies the upper 32 bits. For example, (2, 5) gives 8589934597.
        long tableIDKey = tableSpaceID;
        tableIDKey = tableIDKey << 32;
        tableIDKey += tableID;

        return tableIDKey;
    }

    public static String getOperationNameByOpCode(char operationCode) {

        String opName;

        // Each of insert, delete and update has two accepted codes. Any unrecognised code is
        // returned as the character itself.
        switch (operationCode) {
            case 'I':
            case '%':
                opName = "INSERT";
                break;
            case 'D':
            case '^':
                opName = "DELETE";
                break;
            case 'U':
            case '#':
                opName = "UPDATE";
                break;
            case '!':
                opName = "OVERFLOW";
                break;
            case '\0':
                opName = "UNKNOWN";
                break;
            default:
                opName = String.valueOf(operationCode);
                break;
        }
        return opName;
    }
}
