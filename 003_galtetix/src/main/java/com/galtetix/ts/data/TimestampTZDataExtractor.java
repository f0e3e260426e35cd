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

/**
 * Extracts TIME STAMP WITH TIME ZONE data into a wrapper.
 */
public class TimestampTZDataExtractor extends DataExtractor {
    /** Portion of timestamp string that is the same regardless of fractional second precision.
     *  yyyy-MM-dd HH:mm:ss */
    private static final int TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS = 19;
    /** default sub-second precision format. */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp";
    /** Calendar for this conversion.  Reused to reduce object creation cost. */
    private final Calendar calendar = TSDateTimeUtils.createCalendar();

    /** Formatter for timestamp strings that takes into account precision of the field. */
    private final ExtendedDateFormat timestampFormat;

    /** Same as timestamp format but with additional time zone tag. */
    private final ExtendedDateFormat timestampTzOffsetFormat;

    /** Constructs a TimestampTZDataExtractor. */
    public TimestampTZDataExtractor(int scalePrecision){
        // Precision 6 gives 19 + 6 + 1 = 26, "yyyy-MM-dd HH:mm:ss.SSSNNN"; precision 0 or below
        // gives 19 with no dot.
        int formatLength = TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS;
        // FORMAT is 32 characters, 19 + 1 + 12, so 12 is the longest fraction it can describe.
        if(scalePrecision>12){
            // Scale precision cannot be greater than 12
            throw new NecessityException("Input precision:" + scalePrecision +
            ".  Scale precision larger than 12 is not supported.");
        }

        // If there are fractional seconds then factor it into the format.
        if(scalePrecision>0){
            formatLength+= scalePrecision + 1;
        }

        String format = FORMAT;  // yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp

        // At precision 12 the lengths are equal and FORMAT is used whole.
        if (formatLength < FORMAT.length()) {
            // If full precision is not used then trim the fractional seconds
            // portion of the format to the scale precision.
            format = FORMAT.substring(0, formatLength);
        }

        timestampFormat = new ExtendedDateFormat(format);

        // Add the timezone offset and possible region.
        timestampTzOffsetFormat = new ExtendedDateFormat(format + " T");
    }

    /**
     * Not to be used.
     */
    private TimestampTZDataExtractor(){
        // A format cannot be built without a precision, so this path always throws.
        throw new NecessityException("This constructor should not be used");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        TimestampDataWrapper dw = (TimestampDataWrapper) data;
        String timestamp = resultSet.getString(position+1);

        if (resultSet.wasNull()) {
            dw.setNull();

        } else {
            ExtendedTimestamp extendedTimestamp;

            try {
                // An offset is present if ' +' or ' -' follows the date/time,
                // assuming ' ' is the separator of date/time from offset.
                if (timestamp.indexOf(" +") != -1 || timestamp.indexOf(" -") != -1) {
                    extendedTimestamp = timestampTzOffsetFormat.parse(timestamp);
                } else {
                    extendedTimestamp = timestampFormat.parse(timestamp);
                }
            } catch (ParseException e) {
                // The input text is kept in the message so the failing value can be seen.
                throw new NecessityException(e.getMessage() + " Original timestamp:" + timestamp, e);
            }

            byte  flags;
            short tzid;
            int   offset;

            // Retrieve raw/signed offset information.
            if (extendedTimestamp.isTimezoneRegionKnown()) {
                // With a known region the DST or standard flag, region id and offset are all taken
                // from the parsed value.
                flags = extendedTimestamp.getDst() ? DateTimeMarshalling.DST_FLAG : DateTimeMarshalling.ST_FLAG;
                tzid = extendedTimestamp.getTimezoneCharacteristics().getFormalId();
                offset = extendedTimestamp.getOffsetInMinutes();
            } else {
                flags = DateTimeMarshalling.NO_REGION_FLAG;
                // 0 marks that no region is defined; the NO_REGION flag goes with it.
                tzid = 0; // region not defined
                if (extendedTimestamp.isOffsetSpecified()) {
                    offset = extendedTimestamp.getOffsetInMinutes();
                } else {
                    // No offset information either; 6000 minutes lies beyond any real offset.
                    offset = 6000;
                }
            }

            // Copy timestamp to the calendar
            calendar.clear();
            // Calendar fields come from its own zone; picoseconds come from the parsed value, not
            // the calendar.
            calendar.setTimeInMillis(extendedTimestamp.getTime());
            int year   = calendar.get(Calendar.YEAR);
            int month  = calendar.get(Calendar.MONTH) + 1;
            int day    = calendar.get(Calendar.DATE);
            int hour   = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            long picos = extendedTimestamp.getPicos();

            // Same era rule: 1 BC becomes -1.
            if(0==calendar.get(Calendar.ERA)) {
                // BC; make the year negative
                year=-year;
            }
            // The offset, flags and tzid travel with the fields, including the 6000-minute value
            // when no offset was given.
            dw.setTimeStamp(year, month, day, hour, minute, second, picos, offset, flags, tzid);
        }
    }
}
