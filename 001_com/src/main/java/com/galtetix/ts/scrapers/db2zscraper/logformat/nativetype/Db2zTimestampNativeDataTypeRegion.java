/*
 * Reads a TIMESTAMP column for one log row by delegating to a Db2zTimestampRegion built once with
 * the column's scale, so the fraction width is fixed for the life of the column. readData handles
 * nulls first, checks the buffer, re-points the region at the column bytes and fills the caller's
 * TimestampDataWrapper. DataParseException becomes LogParserException. The base wrapper, the
 * wrappers handed out and the region are all built on the one calendar passed in.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

public class Db2zTimestampNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    private final Calendar calendar;
    private final Db2zTimestampRegion timestampRegion;

    public Db2zTimestampNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, Calendar calendar) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable,
                new TimestampDataWrapper(calendar));
        this.calendar = Objects.requireNonNull(calendar);
        // Scale decides how many fraction bytes follow the date and time: scale 6 means 3 bytes.
        timestampRegion = new Db2zTimestampRegion(scale, this.calendar);
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        try {
            if (this.isNull()) {
                dw.setNull();
                return;
            }

            checkNullBuffer(buffer);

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
        return new TimestampDataWrapper(calendar);
    }
}
