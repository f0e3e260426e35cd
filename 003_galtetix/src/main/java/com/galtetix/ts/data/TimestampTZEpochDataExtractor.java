/*
 * Reads a column holding the Oracle DUMP text of a timestamp-with-time-zone value and stores it in
 * a TimestampDataWrapper as date, time, picoseconds, offset, flags and zone id. A null column or
 * the text "NULL" sets the wrapper to null. Any other text is parsed into bytes, then decoded into
 * the reusable container with a calendar fixed to UTC. The calendar and the container are built
 * once per instance and reused on every call, so concurrent calls on one instance would share
 * them.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
import com.galtetix.ts.scrapers.oraclescraper.OracleDumpFunctionDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeContainer;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeDecoder;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Extracts a {@link TimestampDataWrapper} from a ResultSet for a
 * TIMESTAMP_TZ
 */
public class TimestampTZEpochDataExtractor extends DataExtractor {
    /**
     * Compared against the whole column text, so the text "NULL" is handled like an SQL NULL.
     */
    private static final String ORACLE_DUMP_NULL = "NULL";
    private final Calendar utcTimeZoneCalendar;
    /**
     * Holds the fields decoded for the current row; it is cleared before each decode so fields
     * from the previous row can't carry over.
     */
    private final DateAndTimeContainer reusableContainer = new DateAndTimeContainer();

    public TimestampTZEpochDataExtractor() {
        // Built once here and passed to every decode call, so its zone stays UTC for the life of
        // the extractor.
        utcTimeZoneCalendar = TSDateTimeUtils.createCalendar();
        utcTimeZoneCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position)
            throws SQLException {
        // The caller must pass a TimestampDataWrapper; any other wrapper type fails this cast with
        // a ClassCastException.
        final TimestampDataWrapper dw = (TimestampDataWrapper) data;

        // the column holds the Oracle DUMP output of the timestamp
        final String timestamp = resultSet.getString(position + 1);

        // wasNull is tested first, so equals is never called on a null string.
        if (resultSet.wasNull() || timestamp.equals(ORACLE_DUMP_NULL)) {
            dw.setNull();
            return;
        }

        // parse returns null for text it can't read, and that case is turned into a
        // NecessityException that carries the text.
        OracleDumpFunctionDecoder decodedBytes = OracleDumpFunctionDecoder.parse(timestamp);
        if (decodedBytes == null) {
            throw new NecessityException("Cannot properly parse: " + timestamp);
        }

        reusableContainer.clear();
        // Decodes the full byte array, from index 0 to its length, into the cleared container.
        DateAndTimeDecoder.parseTimestampTz(decodedBytes.getBytes(), 0, decodedBytes.getBytes().length,
                utcTimeZoneCalendar, null, reusableContainer);

        byte flags;
        short tzid;
        int offset;
        // A known region gives a DST or standard-time flag, the region's formal id and the
        // container's offset; without one the no-region flag and zone id 0 are used.
        if (reusableContainer.hasValidTimeZoneRegion()) {
            flags = reusableContainer.isDst() ? DateTimeMarshalling.DST_FLAG : DateTimeMarshalling.ST_FLAG;
            tzid = reusableContainer.getTimeZoneRegion().getFormalId();
            offset = reusableContainer.getOffset();
        }
        else {
            flags = DateTimeMarshalling.NO_REGION_FLAG;
            tzid = 0;

            // An invalid offset is replaced by a fixed value of 6000.
            if (reusableContainer.getOffset() == DateAndTimeContainer.INVALID_OFFSET) {
                offset = 6000;
            }
            else {
                offset = reusableContainer.getOffset();
            }
        }

        int year = reusableContainer.getYear();
        int month = reusableContainer.getMonth();
        int day = reusableContainer.getDay();
        int hour = reusableContainer.getHour();
        int minute = reusableContainer.getMinute();
        int second = reusableContainer.getSecond();
        long picos = reusableContainer.getPicos();
        
        // All ten values go to the wrapper in a single call.
        dw.setTimeStamp(year, month, day, hour, minute, second, picos, offset, flags, tzid);
    }
}
