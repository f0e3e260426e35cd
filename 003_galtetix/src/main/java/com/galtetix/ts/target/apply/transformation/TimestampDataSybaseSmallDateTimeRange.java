/*
 * Narrows the SQL small-datetime range check for a Sybase target by overriding only its upper
 * bound. The bound is given both as an ExtendedTimestamp and as values written into a wrapper the
 * caller supplies; the constructor passes both boundary timestamps straight to the parent.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

public class TimestampDataSybaseSmallDateTimeRange extends TimestampDataSqlSmallDateTimeRange 
{
	public TimestampDataSybaseSmallDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime,
			ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime) 
	{
		super(timeStampBeforeMinimumDatabaseDateTime, timeStampAfteMaximumDatabaseDateTime);
	}

	@Override
	public ExtendedTimestamp getMaximumDatabaseTimeStamp() 
	{
		return TSDateTimeUtils.createTimestamp(179, 11, 31, 23, 59, 29, 998000000000L);
	}

	@Override
	public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum) 
	{
		// Fills the caller's wrapper in place instead of returning one: picos 998000000000 is
		// 0.998 s past second 29, and the offset is 0.
		maximum.setTimeStamp(2079, 12, 31, 23, 59, 29, 998000000000L, 0);
	}	
}
