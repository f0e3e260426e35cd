/*
 * Binds a timestamp wrapper to an Oracle DATE parameter as text. The text holds year, month, day,
 * hour, minute and second, then an AD or BC marker. Nulls are bound as SQL DATE nulls.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.DateTimeFormatter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Takes oracle datewrappers and sets them on the oracle target
 *
 */
public class OracleDateDataSetter extends DataSetter {
	
	//Maximum number of characters for a date
	private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 50;
	/**
	 * One formatter buffer, with room for 50 characters, is reused by this instance on every call.
	 */
	private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);
	
	OracleDateDataSetter() {}
	
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
	throws SQLException {
		if (dw.isNull()) {
			stmt.setNull(position, Types.DATE);
		}
		else {
			// The previous call's text must be cleared first, or the new value would be appended
			// to it.
			formatter.clear();
			
			TimestampDataWrapper tdw = (TimestampDataWrapper) dw;
			// The era is carried by the BC/AD suffix, so the year is written as its absolute
			// value. A year of -44 is written from 44 and then followed by BC.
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
