/*
 * Reads one long integer column in the same way as the other numeric regions. It returns early on
 * null, requires a buffer, points the reusable extractor at this column's slice, and parses it as
 * a long into a LongDataWrapper.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * This region contains PostgreSQL long data type.
 *
 */
public class PostgreSQLLongNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {

    // Mutable, reusable numeric data region.
    private final PostgreSQLNumericDataExtractorRegion dataRegion = new PostgreSQLNumericDataExtractorRegion();
    
    public PostgreSQLLongNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new LongDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
        // A null column returns here with its wrapper marked null, so neither parsing nor the
        // buffer check happens.
        if (isNull()) {
            dataWrapper.setNull();
            return;
        }
        
        try {
            checkNullBuffer(buffer);
            dataRegion.setRegion(buffer, offset, length);
            // A slice that is not a number raises DataParseException, which is rethrown below as
            // LogParserException.
            long data = dataRegion.readDataAsLong();
            LongDataWrapper idw = (LongDataWrapper) dataWrapper;
            idw.setLong(data);
        } catch (DataParseException e) {          
            // Wrap and re-throw
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        // The base class's toString reads into a fresh wrapper from here, so printing leaves the
        // internal wrapper unchanged.
        return new LongDataWrapper();
    }

}
