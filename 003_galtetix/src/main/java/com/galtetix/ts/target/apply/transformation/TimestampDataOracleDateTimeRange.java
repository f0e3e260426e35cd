/*
 * Supplies range bounds from literals only, with no shared state. The wrapper bounds run from 1
 * January of year -4712 to 9999-12-31 23:59:59.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

@SuppressWarnings("serial")
public class TimestampDataOracleDateTimeRange extends TimestampDataDatabaseDateTimeRange
{
    public TimestampDataOracleDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime)
    {
        super(timeStampBeforeMinimumDatabaseDateTime, timeStampAfteMaximumDatabaseDateTime);
    }

    @Override
    public ExtendedTimestamp getMinimumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(-6612, 0, 1, 0, 0, 0, 0L);
    }

    @Override
    public ExtendedTimestamp getMaximumDatabaseTimeStamp()
    {
        return TSDateTimeUtils.createTimestamp(8099, 11, 31, 23, 59, 59, 999999999000L);
    }

    @Override
    public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum)
    {
        // 999999999000 picoseconds is 999999999 nanoseconds, the largest nine-digit fraction of a
        // second. This setter takes no offset argument.
        maximum.setTimeStamp(9999, 12, 31, 23, 59, 59, 999999999000L);
    }

    @Override
    public void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minim)
    {
        minim.setTimeStamp(-4712, 1, 1, 0, 0, 0, 0L);
    }
}
