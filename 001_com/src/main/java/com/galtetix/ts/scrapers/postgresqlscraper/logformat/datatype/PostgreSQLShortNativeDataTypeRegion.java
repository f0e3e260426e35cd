/*
 * Reads a column value as a Java short into a ShortDataWrapper, through a numeric extractor
 * repointed at the region's slice of the log text. Null columns set the wrapper null, and text
 * that is not a valid short becomes a LogParserException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public class PostgreSQLShortNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {
    private final PostgreSQLNumericDataExtractorRegion dataRegion;

    public PostgreSQLShortNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new ShortDataWrapper());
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
            // Values outside -32768 to 32767 fail to parse; if the literal null reaches this
            // point, the extractor returns -1 for it.
            short data = dataRegion.readDataAsShort();
            // A wrapper not made by createAssociatedDataWrapper fails this cast with
            // ClassCastException.
            final ShortDataWrapper sdw = (ShortDataWrapper) dataWrapper;
            sdw.setShort(data);
        } catch (DataParseException e) {
            throw new LogParserException(e);
        }

    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new ShortDataWrapper();
    }
}
