/*
 * Reads a SQL variant timestamp, with or without a timezone offset, as a string from a JDBC result
 * set, and stores its calendar fields, fractional picoseconds and offset in a timestamp wrapper.
 * The constructor builds two parse patterns cut to the column's fractional-second precision: a
 * plain one and one that appends " T" for the offset. For each row, one pattern is chosen by
 * looking for a signed offset after a space, and the parsed instant is then split into fields
 * through a reused calendar.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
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
     * Length of the prefix "yyyy-MM-dd HH:mm:ss", the part of the pattern with no fraction.
     */
    private static final int TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS = 19;
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNn";

    /**
     * Shared by every call on this instance and cleared before each use.
     */
    private final Calendar calendar = TSDateTimeUtils.createCalendar();
    private final ExtendedDateFormat timestampFormat;
    private final ExtendedDateFormat timestampTzOffsetFormat;

    /**
     * Pattern length is 19 plus the precision plus one for the dot. Precision 3 gives 23 and keeps
     * "yyyy-MM-dd HH:mm:ss.SSS", precision 0 keeps the 19-character prefix, and precisions 7 to 12
     * reach or pass the 27-character FORMAT, which is then used whole. Above 12 the constructor
     * throws.
     */
    public SqlVariantTimestampTZDataExtractor(int scalePrecision)
    {
        int formatLength = TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS;
        if (scalePrecision > 12)
            throw new NecessityException("Input precision:" + scalePrecision
                    + ".  Scale precision larger than 12 is not supported.");
        else if (scalePrecision > 0)
        {
            formatLength += scalePrecision + 1;
        }
        String format = FORMAT;
        if (formatLength < FORMAT.length())
        {
            format = FORMAT.substring(0, formatLength);
        }
        timestampFormat = new ExtendedDateFormat(format);
        timestampTzOffsetFormat = new ExtendedDateFormat(format + " T");
    }

    /**
     * Blocks construction without a precision.
     */
    private SqlVariantTimestampTZDataExtractor()
    {
        throw new NecessityException("This constructor should not be used");
    }

    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position)
            throws SQLException
    {
        TimestampDataWrapper dw = (TimestampDataWrapper) data;

        String timestamp = resultSet.getString(position + 1);

        if (resultSet.wasNull())
        {
            dw.setNull();
        }
        else
        {
            ExtendedTimestamp extendedTimestamp;
            try
            {
                // a timezone offset, if present, follows a space and starts with + or -
                if (timestamp.indexOf(" +") != -1 || timestamp.indexOf(" -") != -1)
                {
                    extendedTimestamp = timestampTzOffsetFormat.parse(timestamp);
                }
                else
                {
                    // Strings with no offset are parsed with the plain pattern and given offset 0,
                    // so the wrapper always receives a numeric offset.
                    extendedTimestamp = timestampFormat.parse(timestamp);
                    extendedTimestamp.setOffset(0);
                }
            }
            catch (ParseException e)
            {
                // Parse failures are rethrown unchecked, with the input string appended to the
                // message.
                throw new NecessityException(e.getMessage() + " Original timestamp:" + timestamp, e);
            }

            // With no region flag and timezone id 0, only the numeric offset describes the zone.
            byte flags = DateTimeMarshalling.NO_REGION_FLAG;
            short tzid = 0;
            int offset = extendedTimestamp.getOffsetInMinutes();
            calendar.clear();
            // Month is shifted by one because Calendar months start at 0; the fraction comes from
            // the timestamp's picos, not from the calendar's millisecond field.
            calendar.setTimeInMillis(extendedTimestamp.getTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            long picos = extendedTimestamp.getPicos();
            // Calendar gives BC years as positive era years; negating them hands the wrapper a
            // signed year, so 44 BC is stored as -44.
            if (GregorianCalendar.BC == calendar.get(Calendar.ERA))
            {
                year = -year;
            }

            dw.setTimeStamp(year, month, day, hour, minute, second, picos, offset, flags, tzid);
        }

    }

}
