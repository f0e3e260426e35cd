/*
 * Binds a timestamp wrapper to an Oracle TIMESTAMP parameter as text. The text holds
 * year-month-day, hour:minute:second, a dot, the fractional part and an AD or BC marker. Nulls are
 * bound as DATE nulls.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.DateTimeFormatter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Sets oracle timestamp data as a formatted string.
 *
 */
public class OracleTimestampDataSetter extends DataSetter {
	
	//Maximum number of characters for a timestamp
	private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 50;
	/**
	 * This instance reuses one buffer of up to 50 characters, and clears it at the start of each
	 * non-null call.
	 */
	private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);
	
	OracleTimestampDataSetter() {}
	
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
	throws SQLException {
		if (dw.isNull()) {
			stmt.setNull(position, Types.DATE);
		}
		else {
			formatter.clear();
			
			TimestampDataWrapper tdw = (TimestampDataWrapper) dw;
			// The sign of the year is dropped here because the era marker appended at the end
			// records BC values.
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
			// The wrapper's picosecond field is written with a width of 9 digits after the dot.
			formatter.addNumber(tdw.getPicos(), 9);
			formatter.addSpace();
			if (tdw.isBc()) {
				formatter.addBC();
			}
			else {
				formatter.addAD();
			}
			String date = formatter.getString();
			stmt.setString(position, date);
		}
	}
}
