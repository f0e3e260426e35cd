/*
 * Supplies range bounds as literals. The wrapper bounds run from 0001-01-01 00:00:00 to 9999-12-31
 * 23:59:59 with 999999900000 picoseconds, both with offset 0.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

@SuppressWarnings("serial")
public class TimestampDataSqlDateTime2Range extends TimestampDataDatabaseDateTimeRange
{
    public TimestampDataSqlDateTime2Range(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime)
    {
        super(timeStampBeforeMinimumDatabaseDateTime, timeStampAfteMaximumDatabaseDateTime);
    }

    @Override
    public ExtendedTimestamp getMinimumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(-1899, 0, 1, 0, 0, 0, 0L);
    }

    @Override
    public ExtendedTimestamp getMaximumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(8099, 11, 31, 23, 59, 59, 999999900000L);
    }

    @Override
    public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum)
    {
        // 999999900000 picoseconds is 0.9999999 seconds, so the maximum carries seven fractional
        // digits, which is the last 100-nanosecond step of the day.
        maximum.setTimeStamp(9999, 12, 31, 23, 59, 59, 999999900000L, 0);
    }

    @Override
    public void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minim)
    {
        minim.setTimeStamp(1, 1, 1, 0, 0, 0, 0L, 0);
    }
}
