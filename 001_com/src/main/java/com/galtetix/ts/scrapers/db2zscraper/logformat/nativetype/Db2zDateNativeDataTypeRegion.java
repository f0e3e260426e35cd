package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.util.Calendar;
import java.util.Objects;

/**
 * Handle binary dates. This is done by having the Db2zDateRegion be a sub
 * region of this class.
 * 
 * The date data wrappers created by this class are associated with a
 * {@link Calendar} instance, which is required and must not be null.
 */

public class Db2zDateNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    private final Calendar calendar;

    /**
     * The superclass receives i_calendar before the check, but a null calendar still fails this
     * constructor with NullPointerException.
     */
    public Db2zDateNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable, Calendar i_calendar) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new DateDataWrapper(i_calendar));
        calendar = Objects.<Calendar>requireNonNull(i_calendar);
        dateRegion = new Db2zDateRegion();
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        // DataParseException from bad digits is rethrown as LogParserException, so callers only
        // handle log parser exceptions.
        try {
            if (isNull()) {
                dw.setNull();
                return;
            }
            checkNullBuffer(buffer);
            // Points the date reader at this column's bytes on each call, so one reader can be
            // reused.
            dateRegion.setRegion(buffer, offset, length);
            dateRegion.readDate((DateDataWrapper) dw);
        } catch (DataParseException e) {
            throw new LogParserException(e);
        }
    }

    private final Db2zDateRegion dateRegion;

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new DateDataWrapper(calendar);
    }

}
