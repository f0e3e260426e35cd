/*
 * Adds Oracle handling of Timestamp12 arguments and of DATE or TIMESTAMP results to the generic
 * stored procedure call. A Timestamp12 bound to a DATE or TIMESTAMP parameter is sent as a
 * formatted string with an era marker: whole seconds for DATE, and sub-second fields for
 * TIMESTAMP. Every other argument goes to the superclass. DATE and TIMESTAMP results are read as
 * Timestamp, and non-AD values have their year adjusted before being returned as Timestamp12.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class DEOracleStoredProcedureFunction extends
		DEStoredProcedureFunction {

	// separate formats for timestamp and date values
	private ExtendedDateFormat javaTimestampFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnn G"); //$NON-NLS-1$
	private ExtendedDateFormat javaDateFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss G"); //$NON-NLS-1$

	/**
	 * Shared by every getReturnValue call on this instance and cleared before each use.
	 */
	private Calendar cal = TSDateTimeUtils.createCalendar();
	
	protected void setStatementParameter(Object[] parameterList, CallableStatement callableStatement, int i, ParameterInfo parameterInfo) throws SQLException {
		Object object = parameterList[i];
        if(object instanceof Timestamp12) {
            Timestamp12 timestamp = (Timestamp12)object;
			String timestampString = null;
			if (parameterInfo.getTsDatatype().getId() == TsOraDatatypes.DATE) {
	            // Nanoseconds times 1000 give picoseconds, the unit the DB2 subclass also passes
	            // to Timestamp12; for example, 250 ns becomes 250000.
	            timestampString =
	            		javaDateFormat.format(new ExtendedTimestamp(timestamp.getTime(), timestamp.getNanos() * 1000L));
				callableStatement.setString(i+1+1, timestampString);
			} else if (parameterInfo.getTsDatatype().getId() == TsOraDatatypes.TIMESTAMP) {
	            timestampString =
	            		javaTimestampFormat.format(new ExtendedTimestamp(timestamp.getTime(), timestamp.getNanos() * 1000L));
				callableStatement.setString(i+1+1, timestampString);
			} else {
				super.setStatementParameter(parameterList, callableStatement, i, parameterInfo);
			}
		} else {
			super.setStatementParameter(parameterList, callableStatement, i, parameterInfo);
		}
	}
	
	
	protected Object getReturnValue(CallableStatement callableStatement, ParameterInfo outputParmInfo) throws SQLException {
		TsDatatype tsDatatype = outputParmInfo.getTsDatatype();
		if ((tsDatatype.getId() != TsOraDatatypes.DATE) &&
			(tsDatatype.getId() != TsOraDatatypes.TIMESTAMP)) {
			return super.getReturnValue(callableStatement, outputParmInfo);
		}
		
        // Slot 1 holds the result, matching the i + 2 positions used for arguments.
        Timestamp timestamp = callableStatement.getTimestamp(1); // result
        // convert BC timestamps
        if(ExtendedTimestamp.isAdTimestamp(timestamp)) {
            return timestamp;
        }
        cal.clear();
        cal.setTime(timestamp);
        int year = cal.get(Calendar.YEAR);
        // The calendar year is lowered by one, so year 44 becomes 43, and the adjusted millis are
        // written back into the timestamp before wrapping.
        year--;
        cal.set(Calendar.YEAR, year);
        timestamp.setTime(cal.getTimeInMillis());

		return new Timestamp12(timestamp.getTime(), timestamp.getNanos() * 1000L);
	}



}
