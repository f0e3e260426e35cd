/*
 * Reads a two-byte integer column from a row image into a short wrapper. When the column is not
 * null, the stored big-endian value is read at the region offset and its sign bit is flipped back
 * before it is stored.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public class Db2zShortNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    // The sign bit is flipped in the stored value
    private static final short DLS_SIGN_BIT = (short) 0x8000;

    public Db2zShortNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength,
                                         int lengthInBytes, int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new ShortDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper wrapper) throws LogParserDdlSuspectedException, LogParserException {
        if (isNull())
            wrapper.setNull();
        else {
            //Note: the previous should ensure that this is true
            checkNullBuffer(buffer);
            // Repositions first, because the buffer is shared and its position may have been moved
            // by another region.
            buffer.position(offset);
            short data = buffer.getShort();
            // Undoes the sign-bit flip: stored 0x8005 gives 0x0005, which is 5, and stored 0x7FFF
            // gives 0xFFFF, which is -1.
            data ^= DLS_SIGN_BIT;
            final ShortDataWrapper sdw = (ShortDataWrapper)wrapper;
            sdw.setShort(data);
        }
    }


    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new ShortDataWrapper();
    }
}
