/*
 * Reads an 8-byte column from the log as a long by flipping the top bit of the stored value. Null
 * columns return a null wrapper before any bytes are read.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * Determines how the long native data types should be read from a log
 */
public class Db2zLongNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    private static final long DLS_SIGN_BIT = 0x8000000000000000L;

    public Db2zLongNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new LongDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        if (isNull()) {
            dw.setNull();
            return;
        }
        checkNullBuffer(buffer);
        // Reads from the start of the region and leaves the buffer position 8 bytes past it.
        buffer.position(offset);
        long data = buffer.getLong();
        // Stored 0x8000000000000000 yields 0, and stored 0x0000000000000000 yields Long.MIN_VALUE.
        data = data ^ DLS_SIGN_BIT;

        LongDataWrapper ldw = (LongDataWrapper) dw;
        ldw.setLong(data);
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new LongDataWrapper();
    }

}
