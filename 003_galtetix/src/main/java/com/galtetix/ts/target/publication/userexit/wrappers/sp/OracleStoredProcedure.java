/*
 * Binds and reads Oracle timestamp parameters. On input, the record's Timestamp is turned into
 * text by one of two era-aware formats, chosen by the parameter's TsDatatype id, and bound with
 * setString. On output, the driver's Timestamp is stored back unchanged when it is an AD value,
 * and with its year moved back by one otherwise. Each instance builds the two formats and the
 * Calendar once and reuses them on every call.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Handle the Oracle specific timestamp handling for stored procedure parameters.
 *
 */
public class OracleStoredProcedure extends StoredProcedure
{

	private ExtendedDateFormat javaTimestampFormat;
	private ExtendedDateFormat javaDateFormat;
	private Calendar cal;

	public OracleStoredProcedure()
	{
		super();
		javaTimestampFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnn G");
		javaDateFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss G");
		cal = TSDateTimeUtils.createCalendar();
	}
	
	/**
	 * Timestamp set, passed to the statement as a formatted string.
	 * @param dataRecord 
	 * @param storedProcedureParameter 
	 * @throws SQLException 
	 * @throws DataTypeConversionException 
	 */
	@Override
	protected void setTimestamp(DataRecordIF dataRecord, StoredProcedureParameter storedProcedureParameter) throws SQLException, DataTypeConversionException
	{
		Timestamp timestamp = dataRecord.getTimestamp(storedProcedureParameter.getDataValue());
		String timestampString = null;
		// Datatype id 5 is formatted without fractional seconds
		if (storedProcedureParameter.getTsDatatype().getId() == TsOraDatatypes.DATE)
		{
			// The nanoseconds are scaled by 1000 before formatting, e.g. 123456789 becomes
			// 123456789000.
			timestampString = javaDateFormat.format(new ExtendedTimestamp(timestamp.getTime(), (long)timestamp.getNanos() * 1000));
		}
		else
		{
			// Same conversion as above, but this pattern also writes the fractional digits after
			// the seconds.
			timestampString = javaTimestampFormat.format(new ExtendedTimestamp(timestamp.getTime(), (long)timestamp.getNanos() * 1000));
		}
		callableStatement.setString(storedProcedureParameter.getParameterOrder(), timestampString);
	}

	@Override
	protected void getTimestamp(DataRecordIF dataRecordIF,
			StoredProcedureParameter storedProcedureParameter)
			throws DataTypeConversionException, InvalidSetDataException,
			SQLException
	{
		Timestamp timestamp = callableStatement.getTimestamp(storedProcedureParameter.getParameterOrder());
		// isAdTimestamp picks the branch. In the other branch the Calendar shared by all calls is
		// cleared first, so no field left from an earlier timestamp affects this one.
		if (ExtendedTimestamp.isAdTimestamp(timestamp))
		{
			dataRecordIF.setTimestamp(storedProcedureParameter.getDataValue(), timestamp);
		}
		else
		{
			// Non-AD timestamp: move the year back by one
			cal.clear();
			cal.setTime(timestamp);
			// Example: a YEAR field of 45 is set to 44 before the time is written back.
			int year = cal.get(Calendar.YEAR);
			year -= 1;
			cal.set(Calendar.YEAR, year);
			// Timestamp.setTime also resets the nanos to the millisecond fraction of the new time,
			// so digits below the millisecond are not kept on this path.
			timestamp.setTime(cal.getTimeInMillis());
			dataRecordIF.setTimestamp(storedProcedureParameter.getDataValue(), timestamp);
		}
	}
}
