/*
 * Supplies range bounds as literals. The wrapper bounds run from 1900-01-01 00:00:00 to 2079-06-06
 * 23:59:29.998, both with offset 0.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

@SuppressWarnings("serial")
public class TimestampDataSqlSmallDateTimeRange extends TimestampDataDatabaseDateTimeRange
{
    public TimestampDataSqlSmallDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime)
    {
        super(timeStampBeforeMinimumDatabaseDateTime, timeStampAfteMaximumDatabaseDateTime);
    }

    @Override
    public ExtendedTimestamp getMinimumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(0, 0, 1, 0, 0, 0, 0L);
    }

    @Override
    public ExtendedTimestamp getMaximumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(179, 5, 6, 23, 59, 29, 998000000000L);
    }

    @Override
    public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum)
    {
        // 29 seconds and 998 milliseconds is the latest value
        // TimestampDataMssqlSmallDateTimePrecision still rounds down. It adds a minute only above
        // 29 seconds, or at 29 seconds with more than 998 milliseconds.
        maximum.setTimeStamp(2079, 6, 6, 23, 59, 29, 998000000000L, 0);
    }

    @Override
    public void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minim)
    {
        minim.setTimeStamp(1900, 1, 1, 0, 0, 0, 0L, 0);
    }
}
