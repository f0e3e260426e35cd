/*
 * Reads a TIMESTAMP WITH TIME ZONE column by delegating to a Db2zTimestampTzRegion. That region
 * decodes the timestamp, applies the stored offset through a UTC calendar and writes the result
 * into the caller's TimestampDataWrapper. Two calendars are kept apart: the UTC one goes only to
 * the region, while the wrappers this class builds use the database time zone calendar. readData
 * handles nulls, checks the buffer and converts DataParseException into LogParserException.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

public class Db2zTimestampTzNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    private final Calendar databaseTimezoneCalendar;
    private final Calendar utcCalendar;
    private final Db2zTimestampTzRegion timestampRegion;

    public Db2zTimestampTzNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, Calendar databaseTimezoneCalendar,
            Calendar utcCalendar) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable,
                new TimestampDataWrapper(databaseTimezoneCalendar));
        this.databaseTimezoneCalendar = databaseTimezoneCalendar;
        this.utcCalendar = Objects.requireNonNull(utcCalendar);
        // The region and its inner timestamp region share utcCalendar. The region clears and
        // resets it on every read, so its state always reflects the last row decoded.
        timestampRegion = new Db2zTimestampTzRegion(scale, this.utcCalendar);
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        try {
            if (this.isNull()) {
                dw.setNull();
                return;
            }

            checkNullBuffer(buffer);

            // Re-pointing before each read matters because the region reuses its sub-regions
            // across rows.
            timestampRegion.setRegion(buffer, offset, length);
            // The cast requires a TimestampDataWrapper, such as one from
            // createAssociatedDataWrapper.
            timestampRegion.readTimestamp((TimestampDataWrapper) dw);
        } catch (DataParseException e) {
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new TimestampDataWrapper(databaseTimezoneCalendar);
    }
}
