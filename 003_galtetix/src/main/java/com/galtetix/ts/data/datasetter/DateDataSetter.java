/*
 * Binds a date value as a java.sql.Date. It builds the instant from the wrapper's year, month and
 * day on a Calendar that the factory shares in, so the calendar's time zone decides which
 * millisecond value is sent.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * DateDataSetter.
 */
public class DateDataSetter extends DataSetter {
    /**
     * Cleared and rewritten on every call, so the same calendar must not be used by two setters at
     * once from different threads.
     */
    private Calendar cal;

    public static final int START_OF_BC_ERA = 0;

    /**
     * Create a setter that uses the given calendar.
     */
    DateDataSetter(Calendar calendar) {
        cal = calendar;
    }

/**
 * @see DataSetter
 */
    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {

        if (dw.isNull()) {
            stmt.setNull(position, Types.DATE);
        } else {
            DateDataWrapper ddw = (DateDataWrapper) dw;

            // Clearing drops the previous value and zeroes the time fields, so the result is
            // midnight of the given day in the calendar's zone.
            cal.clear();

            int year = ddw.getYear();

            // Non-positive years are set as BC dates.
            if (year <= 0) {
                // Example: year -44 is stored as era BC with year 44, because the next statements
                // write the absolute value.
                cal.set(Calendar.ERA, GregorianCalendar.BC);
            } else {
                cal.set(Calendar.ERA, GregorianCalendar.AD);
            }
            // always write absolute value for year
            cal.set(Calendar.YEAR, Math.abs(ddw.getYear()));
            // Wrapper months count from 1 while Calendar.MONTH counts from 0, so March (3) is
            // stored as 2.
            cal.set(Calendar.MONTH, ddw.getMonth() - 1);

            cal.set(Calendar.DAY_OF_MONTH, ddw.getDay());

            long tm = cal.getTimeInMillis();

            Date date = new Date(tm);

            stmt.setDate(position, date);
        }
    }
}
