/*
 * Reads a JDBC TIME column and stores its hour, minute and second in a TimeDataWrapper, splitting
 * the value with a Calendar that belongs to the extractor instance.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class TimeDataExtractor extends DataExtractor {
    /** Calendar for this conversion.  Reused to reduce object creation cost. */
    private final Calendar calendar = TSDateTimeUtils.createCalendar();

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        TimeDataWrapper dw = (TimeDataWrapper) data;
        Time val = resultSet.getTime(position+1);
        if (resultSet.wasNull()) {
            dw.setNull();
        } else {
            // Every call on this instance shares the calendar, so it is cleared and set from the
            // time's milliseconds before any field is read. Fractions of a second are dropped; for
            // example, 13:05:09.750 in the calendar's zone gives 13, 5, 9.
            calendar.clear();
            calendar.setTimeInMillis(val.getTime());
            int hour   = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            dw.setTime(hour, minute, second);
        }
    }

}
