/*
 * Reads a JDBC TIMESTAMP column and stores its calendar fields and sub-second part in a
 * TimestampDataWrapper, splitting the value with a Calendar that belongs to the extractor
 * instance.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampDataExtractor extends DataExtractor {
    /** Calendar for this conversion.  Reused to reduce object creation cost. */
    private final Calendar calendar = TSDateTimeUtils.createCalendar();

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        TimestampDataWrapper dw = (TimestampDataWrapper) data;
        Timestamp val = resultSet.getTimestamp(position+1);

        if (resultSet.wasNull()) {
            dw.setNull();
        } else {
            // Every call shares the calendar, so it is cleared and reset from the timestamp's
            // milliseconds before its fields are read.
            calendar.clear();
            calendar.setTimeInMillis(val.getTime());
            int year   = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added; January gives 1.
            int month  = calendar.get(Calendar.MONTH) + 1;
            int day    = calendar.get(Calendar.DATE);
            int hour   = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // getNanos holds the whole fraction of the second, so scaling by 1000 gives
            // picoseconds: 123456789 ns becomes 123456789000 ps, and the long multiply cannot
            // overflow.
            long picos = val.getNanos() * 1000L;
            
            // A year 44 in era 0 is stored as -44.
            if(0==calendar.get(Calendar.ERA)) {
                // BC; make the year negative
                year=-year;
            }
            
            dw.setTimeStamp(year, month, day, hour, minute, second, picos);
        }
    }

}
