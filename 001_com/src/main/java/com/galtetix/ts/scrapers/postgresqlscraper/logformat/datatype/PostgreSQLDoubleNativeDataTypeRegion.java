/*
 * Reads one double precision column. After the null check, this column's slice of the shared
 * buffer goes to a reusable numeric extractor, and its double result is stored in a
 * DoubleDataWrapper.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * This region contains PostgreSQL double float data.
 *
 */
public class PostgreSQLDoubleNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {
    
    // Helper regions.
    private final PostgreSQLNumericDataExtractorRegion dataRegion = new PostgreSQLNumericDataExtractorRegion();

    public PostgreSQLDoubleNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new DoubleDataWrapper());
    }

    @Override
	public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
        // A nullable column whose null region reports null is marked null without touching the
        // buffer. A column declared not nullable never consults the null region.
        if (isNull()) {
            dataWrapper.setNull();
            return;
        }
    	
    	try {
    		checkNullBuffer(buffer);
    		dataRegion.setRegion(buffer, offset, length);
    		double data = dataRegion.readDataAsDouble();
    		DoubleDataWrapper ddw = (DoubleDataWrapper) dataWrapper;
    		// The cast needs a DoubleDataWrapper, such as the one built by the constructor or by
    		// createAssociatedDataWrapper.
    		ddw.setDouble(data);
    	} catch (DataParseException e) {
    		// Wrap and re-throw
    		throw new LogParserException(e);
    	}

    }
    
    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new DoubleDataWrapper();
    }

}
