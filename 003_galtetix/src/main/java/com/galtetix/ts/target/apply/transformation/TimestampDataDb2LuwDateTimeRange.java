/*
 * Range bounds come from two static wrappers set once in the static block. They are copied field
 * by field into the wrappers that the base constructor allocates.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

@SuppressWarnings("serial")
public class TimestampDataDb2LuwDateTimeRange extends TimestampDataDatabaseDateTimeRange
{
    public static final TimestampDataWrapper minDb2tsw = new TimestampDataWrapper();
    public static final TimestampDataWrapper maxDb2tsw;

    /**
     * Runs when the class is initialized, before any constructor, so both static wrappers are
     * already set when the base constructor calls the Wrapper methods. The maximum uses hour 24
     * with zero minutes and seconds.
     */
    static
    {       
        minDb2tsw.setTimeStamp(1, 1, 1, 0, 0, 0, 0L);
        maxDb2tsw = new TimestampDataWrapper();
        maxDb2tsw.setTimeStamp(9999, 12, 31, 24, 0, 0, 0L);
    }

    public TimestampDataDb2LuwDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime)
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
        return TSDateTimeUtils.createTimestamp(8099, 11, 31, 24, 0, 0, 0L);
    }


    /**
     * Copies year through picoseconds with the seven-argument setter, which takes no offset. The
     * target receives only the field values, not a reference to maxDb2tsw.
     */
    @Override
    public void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maximum)
    {
        maximum.setTimeStamp(maxDb2tsw.getYear(), 
                             maxDb2tsw.getMonth(), 
                             maxDb2tsw.getDay(), 
                             maxDb2tsw.getHour(), 
                             maxDb2tsw.getMinute(), 
                             maxDb2tsw.getSecond(), 
                             maxDb2tsw.getPicos());
    }


    @Override
    public void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minimum)
    {
        minimum.setTimeStamp(minDb2tsw.getYear(), 
                             minDb2tsw.getMonth(), 
                             minDb2tsw.getDay(), 
                             minDb2tsw.getHour(), 
                             minDb2tsw.getMinute(), 
                             minDb2tsw.getSecond(), 
                             minDb2tsw.getPicos());        
    }
}
