package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This region contains binary data
 *
 */
public class PostgreSQLBinaryNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {

    // Mutable, reusable byte array region to store binary data.
    private final ByteArrayRegion dataRegion = new ByteArrayRegion();
    
    public PostgreSQLBinaryNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, CharsetCharacteristics charsetCharacteristics) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new BinaryDataWrapper());
    }

    @Override
	public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
        // A null value returns before the buffer check, so a null column needs no buffer.
        if (isNull()) {
            dataWrapper.setNull();
            return;
        }
        
        checkNullBuffer(buffer);
        // The caller must pass a BinaryDataWrapper, such as one from createAssociatedDataWrapper,
        // or this cast throws ClassCastException.
        BinaryDataWrapper bdw = (BinaryDataWrapper) dataWrapper;

            // Decodes only this column's hex digits, after the \x that starts a hex bytea value,
            // and dataRegion is pointed at the newly decoded bytes on every call.
            ByteBuffer from = convertToByteBuffer(buffer.substring(offset + 2, offset + length));
            dataRegion.setRegion(from.array(), 0, from.capacity());
            bdw.setBinaryRegion(dataRegion);
    }

    
    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new BinaryDataWrapper();
    }

    /**
     * Converts the hex encoded byte string read from the log to a big endian ByteBuffer.
     * @param hexByteSequence hex encoded byte string.
     * @return an {@link ByteBuffer} representing the hex value in the log.
     */
    private ByteBuffer convertToByteBuffer(String hexByteSequence) {
        // Convert the hex encoded string to an array of bytes.
        byte[] sectorGroupBytes = BookmarkByteHandler.stringToBytes(hexByteSequence);
        // Convert the array of bytes into a byte buffer.
        ByteBuffer buffer = ByteBuffer.wrap(sectorGroupBytes);		
        // Set the byte order
        buffer.order(ByteOrder.BIG_ENDIAN);
        // ByteBuffer.wrap shares the decoded array, so array() in readData returns those bytes and
        // capacity() equals their count.
        return buffer;
    }
}
