/*
 * Reads a time column from the log text into a TimeDataWrapper by pointing a
 * PostgreSQLTimeDataRegion at its slice and letting it parse the fields. The calendar given at
 * construction must not be null and is passed to every wrapper this class creates. Null values set
 * the wrapper null, and parse failures become LogParserException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

public class PostgreSQLTimeNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {

    /**
     * Kept so that createAssociatedDataWrapper builds wrappers with the same calendar that was
     * passed to super.
     */
    private final Calendar calendar;
    private final PostgreSQLTimeDataRegion timeRegion;

    public PostgreSQLTimeNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, Calendar calendar) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable,
                new TimeDataWrapper(calendar));
        this.calendar = Objects.requireNonNull(calendar);
        timeRegion = new PostgreSQLTimeDataRegion();
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
        try {
            
            if (isNull()) {
                dataWrapper.setNull();
                return;
            }
            
            checkNullBuffer(buffer);

            // Only the start of the slice matters: the fields are read at fixed offsets from it,
            // so any characters after the seconds are ignored.
            timeRegion.setRegion(buffer, offset, length);
            // The cast fails with ClassCastException unless the wrapper came from
            // createAssociatedDataWrapper.
            timeRegion.readTime((TimeDataWrapper) dataWrapper);
        } catch (DataParseException e) {
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new TimeDataWrapper(calendar);
    }
}
