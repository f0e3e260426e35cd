/*
 * Reads a numeric column value from the log text into a DecimalDataWrapper by handing its slice of
 * the buffer to an internal extractor and parsing it as a BigDecimal. A null value sets the
 * wrapper null before any parsing, and parse failures are rethrown as LogParserException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.math.BigDecimal;

public class PostgreSQLNumericNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {
    /**
     * Created once and repointed at this region's current slice on every readData call.
     */
    private final PostgreSQLNumericDataExtractorRegion dataRegion;

    public PostgreSQLNumericNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision,
            int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new DecimalDataWrapper());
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
            BigDecimal data = dataRegion.readDataAsDecimal();

            // The caller must pass a wrapper made by createAssociatedDataWrapper; any other
            // wrapper type fails here with ClassCastException.
            final DecimalDataWrapper ddw = (DecimalDataWrapper) dataWrapper;
            ddw.setDecimal(data);
        } catch (DataParseException e) {
            // The DataParseException, whose message names the bad text, is kept as the cause.
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        // Returns a fresh wrapper of the type that readData casts to.
        return new DecimalDataWrapper();
    }
}
