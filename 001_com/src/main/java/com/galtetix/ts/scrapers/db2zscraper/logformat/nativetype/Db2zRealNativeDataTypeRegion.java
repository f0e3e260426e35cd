/*
 * Reads one REAL column from a row image and decodes it into a float wrapper. setRegion points
 * this region and its inner real decoder at the same buffer window. readData then either marks the
 * wrapper null or has the decoder turn the four stored bytes into a float.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.nio.ByteBuffer;

public class Db2zRealNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    private final Db2zRealRegion realRegion;

    public Db2zRealNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength,
                                           int lengthInBytes, int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new FloatDataWrapper());

        // Holds the decoding of the stored bits; this class only does positioning and null
        // handling.
        realRegion = new Db2zRealRegion();
    }

    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        super.setRegion(buffer, offset, length);
        // Must follow super.setRegion so both regions read the same buffer at the same offset.
        realRegion.setRegion(buffer, offset, length);
    }

    @Override
    public void readData(ReusableDataWrapper wrapper) throws LogParserDdlSuspectedException, LogParserException {
        if (isNull())
            wrapper.setNull();
        else {
            //Note: the previous should ensure that this is true
            checkNullBuffer(buffer);

            // The wrapper must be a FloatDataWrapper, the type created for this column, because
            // the decoder casts it.
            realRegion.readFloat(wrapper);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new FloatDataWrapper();
    }
}
