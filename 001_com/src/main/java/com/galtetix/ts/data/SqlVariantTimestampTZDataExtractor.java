/*
 * Parses a timestamp that a result set returns as text, with or without a trailing time zone
 * offset, into a timestamp wrapper. The constructor builds two date formats trimmed to the
 * column's fractional-second scale, one plain and one that expects the offset after a space. Each
 * row picks a format by looking for a space followed by a sign. The parsed instant is then broken
 * into calendar fields and stored with the picoseconds and the offset in minutes.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SqlVariantTimestampTZDataExtractor extends DataExtractor
{
    /**
     * Nineteen characters: the width of a value with no fractional part.
     */
    private final static int TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS = "yyyy-MM-dd HH:mm:ss".length();
    /**
     * Seven fractional pattern letters follow the dot, so the full pattern is 27 characters long.
     */
    private final static String FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNn";
    private final Calendar calendar = TSDateTimeUtils.createCalendar();
    private final ExtendedDateFormat timestampFormat;
    private final ExtendedDateFormat timestampTzOffsetFormat;

    public SqlVariantTimestampTZDataExtractor(int scalePrecision)
    {
        int formatLength = TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS;
        if (scalePrecision > 12)
        {
            throw new NecessityException("Input precision:" + scalePrecision +
                ".  Scale precision larger than 12 is not supported.");
        }
        else if (scalePrecision > 0)
        {
            // Adds the dot plus one character per digit. Example: scale 3 gives 19 + 4 = 23, which
            // trims the pattern to yyyy-MM-dd HH:mm:ss.SSS. Scale 0 keeps 19 and drops the dot,
            // and scales 8 to 12 exceed 27 and keep the full pattern.
            formatLength += (scalePrecision + 1);
        }
        String format = FORMAT;
        if (formatLength < FORMAT.length())
            format = FORMAT.substring(0, formatLength);
        timestampFormat = new ExtendedDateFormat(format);
        // The same pattern with a space and the offset field appended, used when the text carries
        // an offset.
        timestampTzOffsetFormat = new ExtendedDateFormat(format + " T");
    }

    /**
     * Not to be used; always throws.
     */
    private SqlVariantTimestampTZDataExtractor()
    {
        throw new NecessityException("This constructor should not be used");
    }

    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException
    {
        TimestampDataWrapper dw = (TimestampDataWrapper) data;
        String timestamp = resultSet.getString(position + 1);
        if (resultSet.wasNull())
            dw.setNull();
        else
        {
            ExtendedTimestamp extendedTimestamp;
            try
            {
                // A space followed by a sign marks an offset; text without one is read as having
                // offset zero.
                if (timestamp.indexOf(" +") == -1 && timestamp.indexOf(" -") == -1)
                {
                    extendedTimestamp = timestampFormat.parse(timestamp);
                    extendedTimestamp.setOffset(0);
                }
                else
                {
                    // the timestamp does contain an offset
                    extendedTimestamp = timestampTzOffsetFormat.parse(timestamp);
                }
            }
            catch (ParseException e)
            {
                throw new NecessityException(e.getMessage() + " Original timestamp:" + timestamp, e);
            }

            // No flags and no time zone id are set; only the numeric offset is kept.
            byte flags = 0;
            short tzid = 0;
            int offset = extendedTimestamp.getOffsetInMinutes();
            // The calendar is an instance field reused for each row, so it is cleared before being
            // set to the parsed instant.
            calendar.clear();
            calendar.setTimeInMillis(extendedTimestamp.getTime());
            int year = calendar.get(Calendar.YEAR);
            // Calendar months count from zero, so one is added to get 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            long picos = extendedTimestamp.getPicos();
            // Calendar reports years before the common era as positive with a BC era, so they are
            // stored as negative years.
            if (GregorianCalendar.BC == calendar.get(Calendar.ERA))
                year = -year;
            dw.setTimeStamp(year, month, day, hour, minute, second, picos, offset, flags, tzid);
        }
    }

}
