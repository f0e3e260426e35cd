/*
 * Binds a timestamp as text through setString, in the form year-month-day
 * hour:minute:second.fraction, optionally followed by a signed hours:minutes offset. One formatter
 * is reused and cleared at the start of each call. The fraction is written from the wrapper's
 * picoseconds, using the precision fixed at construction. An offset of 6000 minutes omits the
 * offset part.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.DateTimeFormatter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class TimestampOffsetDataSetter extends DataSetter {

    private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 50;
    private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);

    /**
     * The number of fraction digits written after the dot; it is passed together with the
     * picoseconds to addNumber.
     */
    private int precision;

    TimestampOffsetDataSetter(int precision) {

        this.precision = precision;
    }


    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {

        if (dw.isNull()) {
            stmt.setNull(position, Types.TIMESTAMP);
        } else {

            formatter.clear();

            TimestampDataWrapper tdw = (TimestampDataWrapper) dw;
            // Only the magnitude of the year is written, so the text carries no sign for
            // non-positive years.
            formatter.addNumber4(Math.abs(tdw.getYear()));
            formatter.addDash();
            formatter.addNumber2(tdw.getMonth());
            formatter.addDash();
            formatter.addNumber2(tdw.getDay());
            formatter.addSpace();
            formatter.addNumber2(tdw.getHour());
            formatter.addColon();
            formatter.addNumber2(tdw.getMinute());
            formatter.addColon();
            formatter.addNumber2(tdw.getSecond());
            formatter.addDot();
            formatter.addNumber(tdw.getPicos(), precision);

            int offsetMinutes = tdw.getOffset();

            // 6000 marks a timestamp without an offset
            if (offsetMinutes != 6000) {
                formatter.addSpace();
                // The sign is written explicitly and the magnitude is split into hours and
                // minutes. For example, -330 gives -05:30, 90 gives +01:30, and 0 gives +00:00.
                if (offsetMinutes < 0) {
                    formatter.addMinus();
                } else {
                    formatter.addPlus();
                }
                offsetMinutes = Math.abs(offsetMinutes);
                formatter.addNumber2(offsetMinutes / 60);
                formatter.addColon();
                formatter.addNumber2(offsetMinutes % 60);
            }

            String formattedTsTz = formatter.getString();
            // The value is bound as a string rather than a Timestamp, so the offset reaches the
            // database exactly as formatted.
            stmt.setString(position, formattedTsTz);
        }
    }


}
