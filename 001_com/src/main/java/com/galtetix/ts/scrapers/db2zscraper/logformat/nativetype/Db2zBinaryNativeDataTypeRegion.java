package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Reads a binary column by pointing a reusable ByteArrayRegion at the column's slice of the
 * buffer's backing array and handing it to a BinaryDataWrapper. A null column sets the wrapper to
 * null instead.
 */
public class Db2zBinaryNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    public Db2zBinaryNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new BinaryDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        if (isNull()) {
            dw.setNull();
            return;
        }
        checkNullBuffer(buffer);
        buffer.position(offset);
        // Throws ClassCastException unless dw is a BinaryDataWrapper, as
        // createAssociatedDataWrapper returns.
        BinaryDataWrapper bdw = (BinaryDataWrapper) dw;
        // Uses offset directly as an index into buffer.array(), so the buffer must be
        // array-backed.
        dataRegion.setRegion(buffer.array(), offset, length);
        bdw.setBinaryRegion(dataRegion);
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new BinaryDataWrapper();
    }

    /**
     * One region per column object, repointed on every readData call.
     */
    private final ByteArrayRegion dataRegion = new ByteArrayRegion();
}
