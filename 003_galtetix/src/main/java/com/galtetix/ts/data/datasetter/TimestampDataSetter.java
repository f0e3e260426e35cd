/*
 * Binds a timestamp by filling a caller-supplied calendar from the wrapper's fields and passing
 * the resulting java.sql.Timestamp. A null value becomes a TIMESTAMP null. The calendar is cleared
 * before each use, so no field from the previous value carries over.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimestampDataSetter extends DataSetter {

    private Calendar cal;

    TimestampDataSetter(Calendar c) {

        cal = c;
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {

        if (dw.isNull()) {
            stmt.setNull(position, Types.TIMESTAMP);
        } else {

            TimestampDataWrapper tdw = (TimestampDataWrapper) dw;

            cal.clear();
            int year = tdw.getYear();
            // Non-positive years are set in the BC era with their absolute value as the year. For
            // example, year -5 becomes era BC, year 5.
            if (year <= 0)
                cal.set(Calendar.ERA, GregorianCalendar.BC);
            else
                cal.set(Calendar.ERA, GregorianCalendar.AD);

            cal.set(Calendar.YEAR, Math.abs(year));
            // The wrapper's month is 1-based while Calendar.MONTH is 0-based, so month 3 becomes 2
            // (March).
            cal.set(Calendar.MONTH, tdw.getMonth() - 1);
            cal.set(Calendar.DATE, tdw.getDay());
            cal.set(Calendar.HOUR_OF_DAY, tdw.getHour());
            cal.set(Calendar.MINUTE, tdw.getMinute());
            cal.set(Calendar.SECOND, tdw.getSecond());

            Timestamp ts = new Timestamp(cal.getTimeInMillis());
            // Picoseconds are divided by 1000 into nanoseconds, dropping the sub-nanosecond
            // digits. For example, 123456789000 picos give 123456789 nanos. setNanos replaces the
            // whole fractional second.
            ts.setNanos((int)(tdw.getPicos() / 1000L));

            stmt.setTimestamp(position, ts);
        }
    }


}
