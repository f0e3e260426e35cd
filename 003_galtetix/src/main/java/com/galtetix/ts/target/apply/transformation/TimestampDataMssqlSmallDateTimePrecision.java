package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ExtendedTimestamp;

import java.util.List;

/**
 * Rounds timestamps to the one minute precision of Microsoft SQL Server smalldatetime.
 */
public class TimestampDataMssqlSmallDateTimePrecision extends ImplicitTransformation
{
    /**
     * Long, so the millisecond arithmetic in getSmallDatetime stays in long.
     */
    private static final long MILLISECONDS_IN_SECOND = 1000;

    
    /**
     * It takes timestamp and rounds it to a 1 minute (60 sec) window, so the seconds are always zero.
     * If the second part of a timestamp is greater than 29 seconds (or 29 seconds and more than
     * 998 milliseconds) the timestamp is adjusted to minute+1  (minute is floored to be a multiple of 60 sec.)
     */
    public ExtendedTimestamp getSmallDatetime(ExtendedTimestamp timestamp)
    {
        // Example: 12:34:29.999 becomes 12:35:00. 12:34:29.998 becomes 12:34:00, as does any value
        // under 30 seconds.
        long time                 = timestamp.getTime();
        long timeInSeconds        = time / MILLISECONDS_IN_SECOND;
        int remainingSeconds      = (int)(timeInSeconds % 60);
        int nanos = timestamp.getNanos();
        nanos /= 1000000;
        // nanos now holds milliseconds, so > 998 means exactly 999. Only 29.999 s or 30 s and
        // above round up.
        if (remainingSeconds > 28 && nanos > 998)
        {
            time += 60000;
        }
        else if (remainingSeconds > 29)
        { 
            time += 60000;
        }
        // Drops the seconds, then any leftover milliseconds, leaving a whole minute.
        time -= remainingSeconds * MILLISECONDS_IN_SECOND;
        // clear milliseconds 
        time = time - (time % (MILLISECONDS_IN_SECOND));

        return new ExtendedTimestamp(time);
    }
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
    {
        if (data.isNull())
        {   // nothing to transform if the data value is null
            return;
        }

        TimestampDataWrapper timestamp = (TimestampDataWrapper)data;
        long picos = timestamp.getPicos();
        int nanos = (int)(picos / 1000);        // nanos is 9 digits, the 9th digit will be thruncated in the next few lines
        // nanos now holds milliseconds, 0 to 999.
        nanos /= 1000000;                       // nanos goes down to 3 digits, (unimportant loss)

        
        int seconds = timestamp.getSecond();
        int minutes = timestamp.getMinute();
        // Same rule as getSmallDatetime applied to wrapper fields. Seconds and picos are always
        // zeroed.
        if (seconds > 28 && nanos > 998) minutes++;
        else if (seconds > 29) minutes++;

        timestamp.setTimeStamp(timestamp.getYear(),
                               timestamp.getMonth(),
                               timestamp.getDay(),
                               timestamp.getHour(),
                               minutes,
                               0,
                               0L);
    }
}
