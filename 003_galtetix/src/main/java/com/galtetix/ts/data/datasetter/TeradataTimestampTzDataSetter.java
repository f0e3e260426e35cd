/*
 * Binds a timestamp-with-time-zone value through setTimestamp, with a calendar whose zone
 * describes that value. A null value is bound as a TIMESTAMP null. The single calendar is reused
 * and its zone overwritten on every call, so one instance must not bind from several threads at
 * once.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

public class TeradataTimestampTzDataSetter extends DataSetter {

    protected final Calendar c = TSDateTimeUtils.createCalendar();


    TeradataTimestampTzDataSetter() {

    }


    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {

        if (dw.isNull()) {
            stmt.setNull(position, Types.TIMESTAMP);
        } else {

            TimestampDataWrapper tdw = (TimestampDataWrapper) dw;
            ExtendedTimestamp extendedTimestamp = tdw.asExtendedTimestamp();

            // A known region supplies its Java zone. Otherwise a zone is built from the bare
            // offset, which keeps the offset but carries no regional rules.
            if (extendedTimestamp.isTimezoneRegionKnown()) {
                c.setTimeZone(extendedTimestamp.getJavaTimezone());
            } else {
                c.setTimeZone(TSDateTimeUtils.getTimeZone(extendedTimestamp.getOffset()));
            }

            // The ExtendedTimestamp itself is the Timestamp argument; the calendar tells the
            // driver which zone to read it in.
            stmt.setTimestamp(position, extendedTimestamp, c);
        }
    }

}
