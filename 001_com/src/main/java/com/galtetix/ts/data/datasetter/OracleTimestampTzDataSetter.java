/*
 * Binds a timestamp with time zone as one formatted string. The text holds a date, a time, a
 * nine-place fraction, an era marker and either a zone region or a signed hours:minutes offset.
 * The formatter is instance state reused across calls and cleared at the start of each non-null
 * bind.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.DateTimeFormatter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.TimeZone;

public class OracleTimestampTzDataSetter extends DataSetter {
    
    /**
     * Capacity handed to the reusable formatter for one formatted value.
     */
    private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 100;
    
    private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);
    
    OracleTimestampTzDataSetter() {
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {
        if (dw.isNull()) {
            stmt.setNull(position, java.sql.Types.TIMESTAMP);
        } else { 
            // The formatter keeps text from the previous call, so it must be cleared before
            // anything is appended.
            formatter.clear();
            
            // The year is written as its absolute value and the era comes only from isBc, so a
            // negative year never produces a minus sign.
            TimestampDataWrapper tdw = (TimestampDataWrapper)dw;

            // YYYY-MM-DD hh:mm:ss.nnnnnnnnn {BC|AD} {region [dst-name] | {+|-}hh:mm}
            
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
            formatter.addNumber(tdw.getPicos(), 9);
            formatter.addSpace();
            
            if (tdw.isBc()) {
                formatter.addBC();
            } else {
                formatter.addAD();
            }
            
            formatter.addSpace();
            
            // A known region is written by its zone id, followed by the zone's short daylight-time
            // name only when the value is marked as falling in daylight time.
            if (tdw.isTimezoneRegionKnown()) {
                TimeZone timeZone = tdw.getTimezone();
                
                formatter.addString(timeZone.getID());
                
                if (tdw.isDst()) {
                    formatter.addSpace();
                    formatter.addString(timeZone.getDisplayName(true, TimeZone.SHORT));
                }
            } else {
                // The offset is in minutes; for example -330 gives a minus sign, 330 / 60 = 5 and
                // 330 % 60 = 30, written as "-05:30". A zero offset is written as "+00:00".
                int offsetMinutes = tdw.getOffset();
                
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
            
            String date = formatter.getString();
            stmt.setString(position, date);
        }
    }
}
