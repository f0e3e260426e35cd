/*
 * Binds a time-of-day value by building it in a caller-supplied calendar, which is cleared and
 * refilled on each call, and passing the result as a java.sql.Time.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Calendar;

public class TimeDataSetter extends DataSetter {

    private Calendar cal;

    TimeDataSetter(Calendar c) {

        this.cal = c;
    }


    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {

        if (dw.isNull())
            stmt.setNull(position, Types.TIME);

        else {

            TimeDataWrapper tdw = (TimeDataWrapper) dw;

            // Clearing resets every field, so the Time carries 1 January 1970 in the calendar's
            // zone plus the wrapper's hour, minute and second. Milliseconds stay zero.
            cal.clear();
            cal.set(Calendar.HOUR_OF_DAY, tdw.getHour());
            cal.set(Calendar.MINUTE, tdw.getMinute());
            cal.set(Calendar.SECOND, tdw.getSecond());

            Time time = new Time(cal.getTimeInMillis());
            stmt.setTime(position, time);
        }
    }


}
