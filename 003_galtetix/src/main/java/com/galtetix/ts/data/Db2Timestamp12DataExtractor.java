/*
 * Reads a DB2 timestamp column with its picosecond fraction from the DB2 result set under the JDBC
 * wrapper, splits it into date and time fields with a reused calendar, and stores them in a
 * TimestampDataWrapper with BC years made negative.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.jdbc.CdcJdbcResultSet;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.ibm.db2.jcc.DB2ResultSet;
import com.ibm.db2.jcc.DBTimestamp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Extracts DB2 timestamps with picosecond precision from a result set.
 **/

public class Db2Timestamp12DataExtractor extends DataExtractor
{
	/**
	 * Shared by every call on this instance, so concurrent calls on one extractor would overwrite
	 * each other's fields.
	 */
	private final Calendar calendar = TSDateTimeUtils.createCalendar();

	/**
	 * Gets the data from a result set and populates the data wrapper
	 */

	@Override
	public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position)
			throws SQLException
	{
		TimestampDataWrapper wrapper = (TimestampDataWrapper) data;
		// The result set must be a CdcJdbcResultSet whose delegate is a DB2ResultSet, else the
		// casts throw ClassCastException.
		DB2ResultSet db2rs = (DB2ResultSet) (((CdcJdbcResultSet) resultSet).getDelegate());
		// JDBC columns start at 1, so the zero-based position is shifted by one.
		DBTimestamp dbTimestamp = db2rs.getDBTimestamp(position + 1);
		if (dbTimestamp == null)
		{
			wrapper.setNull();
		}
		else
		{
			calendar.clear();
			calendar.setTimeInMillis(dbTimestamp.getTime());

			int year = calendar.get(Calendar.YEAR);
			// Calendar months start at 0, so January 0 becomes 1.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			// The calendar only resolves to seconds; the fraction comes from the DB2 value in
			// picoseconds.
			long picos = dbTimestamp.getPicos();

			// Calendar counts BC years upward, so 5 BC is stored as -5.
			if (GregorianCalendar.BC == calendar.get(Calendar.ERA))
			{
				year = -year;
			}

			wrapper.setTimeStamp(year, month, day, hour, minute, second, picos);
		}
	}
}
