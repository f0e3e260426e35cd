/*
 * Binds a timestamp-with-time-zone wrapper as text, in the same layout as the plain timestamp
 * setter. After the era marker it adds either a zone region or a numeric offset. Nulls are bound
 * as SQL TIMESTAMP nulls.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.DateTimeFormatter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.TimeZone;

/**
 * Sets oracle timestamps with time zone as a formatted string.
 *
 */
public class OracleTimestampTzDataSetter extends DataSetter {
	
	//Maximum number of characters for a timestamp
	private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 100;
	/**
	 * The buffer is twice the plain timestamp setter's, because a zone ID and a display name may
	 * follow the timestamp.
	 */
	private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);
	
	OracleTimestampTzDataSetter() {}
	
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
	throws SQLException {
		if (dw.isNull()) {
			stmt.setNull(position, Types.TIMESTAMP);
		}
		else {
			formatter.clear();
			
			TimestampDataWrapper tdw = (TimestampDataWrapper) dw;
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
			}
			else {
				formatter.addAD();
			}
			formatter.addSpace();
			// When the region is known, the zone ID is written. Otherwise the offset in minutes is
			// written as a signed hours:minutes pair.
			if (tdw.isTimezoneRegionKnown()) {
				formatter.addString(tdw.getTimezone().getID());
				if (tdw.isDst()) {
					formatter.addSpace();
					// getDisplayName(true, SHORT) returns the zone's short daylight-time name. It
					// is only added when the wrapper reports DST.
					formatter.addString(tdw.getTimezone().getDisplayName(true, TimeZone.SHORT));
				}
			}
			else {
				// Worked example: an offset of -330 writes a minus sign, and the absolute value
				// 330 then gives 330/60 = 5 hours and 330%60 = 30 minutes.
				int offsetMinutes = tdw.getOffset();
				if (offsetMinutes < 0) formatter.addMinus();
				else formatter.addPlus();
				offsetMinutes = Math.abs(offsetMinutes);
				formatter.addNumber2(offsetMinutes/60);
				formatter.addColon();
				formatter.addNumber2(offsetMinutes%60);
			}
			String date = formatter.getString();
			stmt.setString(position, date);
		}
	}

	
}
