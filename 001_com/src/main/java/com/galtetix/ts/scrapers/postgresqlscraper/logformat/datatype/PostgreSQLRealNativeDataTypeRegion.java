/*
 * Turns a column value in the log text into a float stored in a FloatDataWrapper, using a reusable
 * numeric extractor over the same buffer slice. Null values short-circuit to setNull, and parse
 * errors surface as LogParserException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public class PostgreSQLRealNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {
    private final PostgreSQLNumericDataExtractorRegion dataRegion;

    public PostgreSQLRealNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new FloatDataWrapper());
        dataRegion = new PostgreSQLNumericDataExtractorRegion();
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
        
        if (isNull()) {
            dataWrapper.setNull();
            return;
        }

        try {
            checkNullBuffer(buffer);
            
            dataRegion.setRegion(buffer, offset, length);
            // Parsed at single precision, so a value such as 3.14159265 loses the digits past
            // float accuracy.
            float data = dataRegion.readDataAsFloat();

            // Assumes the wrapper came from createAssociatedDataWrapper; a wrapper of another type
            // throws ClassCastException.
            final FloatDataWrapper fdw = (FloatDataWrapper) dataWrapper;
            fdw.setFloat(data);
        } catch (DataParseException e) {
            // Keeps the DataParseException as the cause, with its localized message naming the bad
            // text.
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new FloatDataWrapper();
    }
}
