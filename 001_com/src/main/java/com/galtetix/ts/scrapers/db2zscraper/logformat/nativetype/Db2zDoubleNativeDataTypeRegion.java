/*
 * Reads a log column as a double by handing the byte decoding to a Db2zDoubleRegion that is kept
 * on the same buffer position as this region. setRegion must be called before readData, because it
 * points both the base region and the helper at the same buffer, offset and length. A null column
 * returns a null wrapper before any bytes are touched.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.nio.ByteBuffer;

/**
 * Determines how the double native data types should be read from a log during
 * scraping.
 */
public class Db2zDoubleNativeDataTypeRegion extends Db2zNativeDataTypeRegion {
    
    private final Db2zDoubleRegion doubleRegion = new Db2zDoubleRegion();

    public Db2zDoubleNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new DoubleDataWrapper());
    }

    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        super.setRegion(buffer, offset, length);
        // Without this call the helper would keep reading whatever buffer and offset it was last
        // given.
        doubleRegion.setRegion(buffer, offset, length);
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        if (isNull()) {
            dw.setNull();
            return;
        }
        checkNullBuffer(buffer);
        doubleRegion.readDouble(dw);
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new DoubleDataWrapper();
    }

}
