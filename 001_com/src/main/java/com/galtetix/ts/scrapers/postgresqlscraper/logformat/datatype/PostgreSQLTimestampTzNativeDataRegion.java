/*
 * Reads a column value into a TimestampDataWrapper by delegating the parsing of its buffer slice
 * to a PostgreSQLTimestampTzRegion built from the column scale and calendar. The calendar must not
 * be null and is given to every wrapper this class creates. Null values set the wrapper null, and
 * parse failures surface as LogParserException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

public class PostgreSQLTimestampTzNativeDataRegion extends PostgreSQLDataTypeRegionBase {
    private final Calendar calendar;
    private final PostgreSQLTimestampTzRegion timestampRegion;

    public PostgreSQLTimestampTzNativeDataRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, Calendar calendar) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable,
                new TimestampDataWrapper(calendar));
        this.calendar = Objects.requireNonNull(calendar);
        // Built once for the column and reused for every read, repointed by setRegion each time.
        timestampRegion = new PostgreSQLTimestampTzRegion(scale, this.calendar);
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserException {
        try {
            
            if (isNull()) {
                dw.setNull();
                return;
            }
            checkNullBuffer(buffer);
            // Must come before readTimestamp so that the reused parser works on this row's slice,
            // not the previous one.
            timestampRegion.setRegion(buffer, offset, length);
            // The cast fails with ClassCastException unless the wrapper came from
            // createAssociatedDataWrapper.
            timestampRegion.readTimestamp((TimestampDataWrapper) dw);
        } catch (DataParseException e) {
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        // Returns a fresh wrapper of the type that readData casts to, using the same calendar as
        // the parser.
        return new TimestampDataWrapper(calendar);
    }


}
