/*
 * Reads a date column of the current result row and stores it in a DateDataWrapper as separate
 * year, month and day. Years before the common era are stored as negative numbers.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateDataExtractor extends DataExtractor {
	/**
	 * The calendar is reused across calls, so each read clears it before setting the time.
	 */
	private final Calendar calendar = TSDateTimeUtils.createCalendar();

	public void populateDataFromResultSet(ReusableDataWrapper data,
			ResultSet resultSet, int position) throws SQLException {
		DateDataWrapper dw = (DateDataWrapper) data;
		Date val = resultSet.getDate(position + 1);
		if (resultSet.wasNull()) {
			dw.setNull();
		} else {
			calendar.clear();
			calendar.setTimeInMillis(val.getTime());

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1; // Java months start
															// with zero
			int day = calendar.get(Calendar.DATE);

			if (GregorianCalendar.BC == calendar.get(Calendar.ERA)) { // era == 0
				// For example, a date in 44 BC is stored with year -44.
				year = -year;
			}
			dw.setDate(year, month, day);
		}
	}

}
