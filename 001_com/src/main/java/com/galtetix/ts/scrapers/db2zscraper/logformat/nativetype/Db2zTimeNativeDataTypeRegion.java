/*
 * Reads a TIME column for one log row. After the null check it points a reused Db2zTimeRegion at
 * the column bytes and lets that region fill the caller's TimeDataWrapper. Parse failures from the
 * time region surface as LogParserException. createAssociatedDataWrapper supplies wrappers bound
 * to the same calendar that is passed to the base class.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

public class Db2zTimeNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    private final Calendar calendar;
    private final Db2zTimeRegion timeRegion;

    public Db2zTimeNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision,
            int scale, boolean isNullable, Calendar calendar) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable,
                new TimeDataWrapper(calendar));
        this.calendar = Objects.requireNonNull(calendar);
        timeRegion = new Db2zTimeRegion();
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        try {
            // Null columns return before the buffer is checked or read.
            if (this.isNull()) {
                dw.setNull();
                return;
            }

            checkNullBuffer(buffer);

            // The region is re-pointed on each call, so it reads the current row rather than an
            // earlier one.
            timeRegion.setRegion(buffer, offset, length);
            // The cast requires a TimeDataWrapper, such as one from createAssociatedDataWrapper.
            timeRegion.readTime((TimeDataWrapper) dw);
        } catch (DataParseException e) {
            throw new LogParserException(e);
        }
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new TimeDataWrapper(calendar);
    }

}
