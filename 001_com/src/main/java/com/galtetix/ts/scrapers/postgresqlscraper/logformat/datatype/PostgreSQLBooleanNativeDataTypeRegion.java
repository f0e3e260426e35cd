/*
 * Reads one boolean column of a log record. The null check comes first, then this column's slice
 * of the shared buffer goes to a reusable numeric extractor that parses it as a boolean, and the
 * result is stored in a BooleanDataWrapper.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * This region contains PostgreSQL boolean data type.
 *
 */
public class PostgreSQLBooleanNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {
    
    // Mutable, reusable numeric data region.
    private final PostgreSQLNumericDataExtractorRegion dataRegion = new PostgreSQLNumericDataExtractorRegion();
    
    public PostgreSQLBooleanNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable) {
        // The internal wrapper is a BooleanDataWrapper, so the cast in readData succeeds when the
        // base class's no-argument readData passes it in.
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new BooleanDataWrapper());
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
    		// A parse failure raises DataParseException here, which the catch below rethrows as
    		// LogParserException.
    		boolean data = dataRegion.readDataAsBoolean();
    		BooleanDataWrapper bdw = (BooleanDataWrapper) dataWrapper;
    		bdw.setBoolean(data);
    	} catch (DataParseException e) {			
    		// Wrap and re-throw
    		throw new LogParserException(e);
    	}

    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new BooleanDataWrapper();
    }

}
