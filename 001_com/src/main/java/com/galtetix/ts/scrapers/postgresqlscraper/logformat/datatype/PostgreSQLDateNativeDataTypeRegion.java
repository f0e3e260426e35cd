/*
 * Parses one date column by pointing a date sub-region at this column's slice of the buffer. That
 * sub-region reads the year from characters 0 to 3 of the slice, the month from 5 and 6, and the
 * day from 8 and 9.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

/**
 * This region contains PostgreSQL date data type. 
 */
public class PostgreSQLDateNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {

    private final Calendar calendar; 
    private final PostgreSQLDateDataRegion dateRegion;
    
    public PostgreSQLDateNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, Calendar calendar) {
        // The same calendar goes to the internal wrapper and to every wrapper made by
        // createAssociatedDataWrapper.
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new DateDataWrapper(calendar));
        this.calendar = Objects.requireNonNull(calendar);
        this.dateRegion = new PostgreSQLDateDataRegion();
    }

    @Override
	public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
    	try {
    		if (isNull()) {
    			dataWrapper.setNull();
    			return;
    		}

    		checkNullBuffer(buffer);
    		dateRegion.setRegion(buffer, offset, length);
    		// The caller must pass a DateDataWrapper. A field that is not numeric raises
    		// DataParseException, which is rethrown as LogParserException.
    		dateRegion.readDate((DateDataWrapper) dataWrapper);
    	} catch (DataParseException e) {
    		// Wrap and re-throw
    		throw new LogParserException(e);
    	}
    }
    
    
    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new DateDataWrapper(calendar);
    }

}
