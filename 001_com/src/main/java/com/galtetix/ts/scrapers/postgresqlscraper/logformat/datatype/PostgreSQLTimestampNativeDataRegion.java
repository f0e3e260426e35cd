/*
 * Reads a timestamp column into a TimestampDataWrapper by delegating the parsing of its buffer
 * slice to a PostgreSQLTimestampRegion built with the column's scale and calendar. The calendar
 * must not be null, and the parser and every wrapper this class creates share it. Null values set
 * the wrapper null, and parse errors are rethrown as LogParserException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

public class PostgreSQLTimestampNativeDataRegion extends PostgreSQLDataTypeRegionBase {
    private final Calendar calendar;
    private final PostgreSQLTimestampRegion timestampRegion;
    
    public PostgreSQLTimestampNativeDataRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision,
            int scale, boolean isNullable, Calendar calendar) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new TimestampDataWrapper(
                calendar));
        this.calendar = Objects.requireNonNull(calendar);
        // The scale sets how many fractional-second digits the parser reads, so it is fixed for
        // this column at construction.
        timestampRegion = new PostgreSQLTimestampRegion(scale, this.calendar);
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {
        try {
            
            if (isNull()) {
                dataWrapper.setNull();
                return;
            }
            checkNullBuffer(buffer);
            // setRegion must come before readTimestamp, because it also repoints the parser's
            // date, time and fraction sub-regions at this row.
            timestampRegion.setRegion(buffer, offset, length);
            // A wrapper not made by createAssociatedDataWrapper fails this cast with
            // ClassCastException.
            timestampRegion.readTimestamp((TimestampDataWrapper)dataWrapper);
        } catch (DataParseException e) {
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new TimestampDataWrapper(calendar);
    }
}
