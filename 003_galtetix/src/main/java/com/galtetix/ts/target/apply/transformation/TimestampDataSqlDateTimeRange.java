/*
 * Supplies range bounds as literals. The wrapper bounds run from 1753-01-01 00:00:00 to 9999-12-31
 * 23:59:59.997, both with offset 0.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

@SuppressWarnings("serial")
public class TimestampDataSqlDateTimeRange extends TimestampDataDatabaseDateTimeRange
{
    public TimestampDataSqlDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime)
    {
        super(timeStampBeforeMinimumDatabaseDateTime, timeStampAfteMaximumDatabaseDateTime);
    }

    @Override
    public ExtendedTimestamp getMinimumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(-147, 0, 1, 0, 0, 0, 0L);
    }

    @Override
    public ExtendedTimestamp getMaximumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(8099, 11, 31, 23, 59, 59, 997000000000L);
    }

    @Override
    public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum)
    {
        // 997000000000 picoseconds is 997 milliseconds, the same value
        // TimestampDataMssqlDateTimeTicks treats as the last tick of a second.
        maximum.setTimeStamp(9999, 12, 31, 23, 59, 59, 997000000000L, 0);
    }

    @Override
    public void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minim)
    {
        minim.setTimeStamp(1753, 1, 1, 0, 0, 0, 0L, 0);
    }
}
