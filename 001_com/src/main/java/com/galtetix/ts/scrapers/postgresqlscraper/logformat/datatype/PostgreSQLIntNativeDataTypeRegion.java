/*
 * Reads one integer column from the shared log buffer. A single numeric extractor is reused: on
 * each call it is pointed again at this column's offset and length and parsed as an int.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * This region contains PostgreSQL int data type.
 *
 */
public class PostgreSQLIntNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {

    // Mutable, reusable numeric data region.
    private final PostgreSQLNumericDataExtractorRegion dataRegion = new PostgreSQLNumericDataExtractorRegion();
    
    public PostgreSQLIntNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new IntDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
        if (isNull()) {
            dataWrapper.setNull();
            return;
        }
        
        try {
            // Throws NecessityException if no buffer was set on this region before reading.
            checkNullBuffer(buffer);
            // The extractor reads only the characters from offset to offset plus length, so the
            // slot bounds set earlier on this region decide what is parsed.
            dataRegion.setRegion(buffer, offset, length);
            int data = dataRegion.readDataAsInt();
            IntDataWrapper idw = (IntDataWrapper) dataWrapper;
            // The value is stored in the caller's wrapper, which must be an IntDataWrapper.
            idw.setInt(data);
        } catch (DataParseException e) {          
            // Wrap and re-throw
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new IntDataWrapper();
    }

}
