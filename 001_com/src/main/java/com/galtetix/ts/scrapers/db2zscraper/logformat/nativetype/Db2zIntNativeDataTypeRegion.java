/*
 * Reads a 4-byte column from the log as an int, restoring the sign by flipping only the top bit of
 * the stored value. Null columns produce a null wrapper without touching the buffer.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * Determines how the int native data types should be read from a log
 */
public class Db2zIntNativeDataTypeRegion extends Db2zNativeDataTypeRegion {
    
    private static final int DLS_SIGN_BIT = 0x80000000;

    public Db2zIntNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new IntDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        if (isNull()) {
            dw.setNull();
            return;
        }
        checkNullBuffer(buffer);
        // Reads from the start of the region, and the buffer's position moves as a side effect.
        buffer.position(offset);
        int data = buffer.getInt();
        // Stored 0x80000005 yields 5 and stored 0x7FFFFFFF yields -1, so unsigned stored order
        // matches signed int order.
        data = data ^ DLS_SIGN_BIT;
        
        IntDataWrapper idw = (IntDataWrapper) dw;
        idw.setInt(data);
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new IntDataWrapper();
    }

}
