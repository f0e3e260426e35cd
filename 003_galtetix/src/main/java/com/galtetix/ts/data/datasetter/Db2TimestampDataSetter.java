/*
 * Writes a timestamp wrapper into a reusable formatter as year-month-day hour:minute:second
 * followed by a 12-digit fraction and binds it with setString, since java.sql.Timestamp holds no
 * more than nine fractional digits.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.DateTimeFormatter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Sets a DB2 TIMESTAMP as a formatted string so that a scale of up to 12 digits (picoseconds)
 * is kept.
 */

public class Db2TimestampDataSetter extends DataSetter {

/*
 * See also DateTimeFormatter.
 */
    private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 50;
    /**
     * One formatter per setter, cleared and refilled on each call; the pattern adds
     * 4+1+2+1+2+1+2+1+2+1+2+1+12 = 32 characters, within the 50-character capacity.
     */
    private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);

/**
 * Created only by the DB2 factory.
 */
    Db2TimestampDataSetter() { }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {

        String date;

        if (dw.isNull()) {
            // Nulls are typed TIMESTAMP even though non-null values are bound as strings.
            stmt.setNull(position, Types.TIMESTAMP);
        } else {
            TimestampDataWrapper tdw = (TimestampDataWrapper) dw;

            // Without clearing, the characters from the previous value would remain in front of
            // this one.
            formatter.clear();

            // Only the absolute year is written, so the string carries no sign or era.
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
            // 12 digits of picoseconds
            formatter.addNumber(tdw.getPicos(), 12);

            date = formatter.getString();
            stmt.setString(position, date);
        }
    }
}
