/*
 * Decodes a timestamp followed by a two-byte time zone offset, then shifts the timestamp fields by
 * that offset using a reusable UTC calendar. It writes back the shifted fields, the original
 * picoseconds and the offset in minutes. The timestamp part's size comes from Db2zTimestampRegion
 * for the given scale, and that size also places the offset bytes. setRegion must run before
 * readTimestamp, and the calendar is mutated on every read.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.LogRegion;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Objects;

public class Db2zTimestampTzRegion extends LogRegion {

    private final Db2zTimestampRegion timestampRegion;
    private final Db2zTzOffsetRegion offsetRegion;
    private final int timestampSizeInBytes;
    private final Calendar utcCalendar;
    private final TzOffsetWrapper offsetWrapper;

    public Db2zTimestampTzRegion(int scale, Calendar utcCalendar) {
        super();
        this.utcCalendar = utcCalendar;
        timestampRegion = new Db2zTimestampRegion(scale, Objects.requireNonNull(utcCalendar));
        // Fixed at construction, so every value read by this region is laid out for the same
        // scale.
        timestampSizeInBytes = timestampRegion.size();
        offsetRegion = new Db2zTzOffsetRegion();
        offsetWrapper = new TzOffsetWrapper();
    }

    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        super.setRegion(buffer, offset, length);
        timestampRegion.setRegion(buffer, offset, timestampSizeInBytes);
        offsetRegion.setRegion(buffer, offset + timestampSizeInBytes, Db2zTzOffsetRegion.SIZE);
    }

    public void readTimestamp(TimestampDataWrapper w) throws DataParseException {
        // Fills w with the raw fields first; those fields feed the calendar below and are then
        // overwritten.
        timestampRegion.readTimestamp(w);
        offsetRegion.readTzOffset(offsetWrapper);
        // Clears leftover fields, including milliseconds, from the previous row so they do not
        // leak into getTimeInMillis.
        utcCalendar.clear();
        utcCalendar.set(Calendar.YEAR, w.getYear());
        // In calendar.set, month 0 is January, whereas the wrapper's month is 1 for
        // January
        utcCalendar.set(Calendar.MONTH, w.getMonth() - 1);
        utcCalendar.set(Calendar.DATE, w.getDay());
        utcCalendar.set(Calendar.HOUR_OF_DAY, w.getHour());
        utcCalendar.set(Calendar.MINUTE, w.getMinute());
        utcCalendar.set(Calendar.SECOND, w.getSecond());

        long timeInMillis = utcCalendar.getTimeInMillis();
        int offsetMillis = offsetToMinutes(offsetWrapper) * 60 * 1000;
        // For 10:00 with offset +5:30, offsetToMinutes gives 330, which is 19800000 ms, so the
        // calendar lands on 15:30. Crossing midnight rolls the date through the calendar.
        long adjustedTime = timeInMillis + offsetMillis;
        utcCalendar.setTimeInMillis(adjustedTime);

        // Picoseconds are taken from w unchanged, because the shift is in whole minutes and leaves
        // the fraction alone.
        w.setTimeStamp(utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH) + 1,
                utcCalendar.get(Calendar.DATE), utcCalendar.get(Calendar.HOUR_OF_DAY),
                utcCalendar.get(Calendar.MINUTE), utcCalendar.get(Calendar.SECOND), w.getPicos(),
                offsetToMinutes(offsetWrapper));
    }

    private int offsetToMinutes(TzOffsetWrapper offsetWrapper) {
        // Minutes take the sign of the hours: -5 hours and 30 minutes gives -300 - 30 = -330.
        int hoursInMinutes = offsetWrapper.getHours() * 60;
        if (hoursInMinutes > 0) {
            hoursInMinutes += offsetWrapper.getMinutes();
        } else {
            hoursInMinutes -= offsetWrapper.getMinutes();
        }
        return hoursInMinutes;
    }

    public int size() {
        // Scale 6 gives 10 + 2 = 12 bytes.
        return timestampSizeInBytes + Db2zTzOffsetRegion.SIZE;
    }
}
