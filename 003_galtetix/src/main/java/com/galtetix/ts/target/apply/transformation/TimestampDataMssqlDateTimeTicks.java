package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * Rounds the sub-second part of a timestamp to the 3.33 millisecond granularity
 * of Microsoft SQL Server datetime (.xx0, .xx3, .xx7).
 */
public class TimestampDataMssqlDateTimeTicks extends ImplicitTransformation
{
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
    {
        if (data.isNull())
        {   // nothing to transform if the data value is null
            return;
        }
        
        // this implementation replaces the sub-second part of the timestamp with a tick
        // ending in 0, 3 or 7 milliseconds, chosen from the last millisecond digit

        TimestampDataWrapper timestamp = (TimestampDataWrapper)data;
        // Worked example: 345678900000 picos gives 345678900 ns, then 345 ms. The last digit 5
        // rounds to 7, giving 340 + 7 = 347.
        long picos = timestamp.getPicos();
        int nanos = (int)(picos / 1000);          // nanos is 9 digits, the 9th digit will be thruncated in the next few lines
        int initialNanos = nanos;
        // From here on nanos holds milliseconds, 0 to 999.
        nanos /= 1000000;                         // nanos goes down to 3 digits, (unimportant loss)
        // Non-negative picos give a digit from 0 to 9. A negative value gives a negative digit and
        // reaches the default branch.
        int millis = nanos % 10;                  // millis is the last digit (used to determine rounding)
        int rounding = 0;
        
        // last digit 0-1 => 0, 2-4 => 3, 5-8 => 7, 9 => 10 (carries into the next ten)
        switch (millis)
        {
            case 1: /* fall though*/
            case 0: rounding = 0;
                break;
            case 4: /* fall though*/
            case 3: /* fall though*/
            case 2: rounding = 3;
                break;
            case 8: /* fall though*/
            case 7: /* fall though*/
            case 6: /* fall though*/
            case 5: rounding = 7;
                break;
            // e.g. 129 becomes 130, and 999 becomes 1000, which is handled below.
            case 9: rounding = 10;
                break;
            default: 
                throw new AssertionError("invalid millis: "+millis);
        }
        
        nanos = nanos / 10;                      // remove the last digit
        nanos = nanos * 10;                      // add a zero as a place holder
        nanos += rounding;

        int second = timestamp.getSecond();
        if (nanos != initialNanos)
        {
            // Only digit 9 at 990 yields 1000. The value rolls into the next second with zero
            // milliseconds.
            if (nanos > 997)                    // the last tick of a second is 997 millis
            {
                second++;
                nanos = 0;
            }
            nanos *= 1000000;                   // go from millisecond to nanosecond
            // Long multiply, since 997000000 ns times 1000 does not fit in an int.
            picos = nanos * 1000L;              // go from nanosecond to picosecond
            
            timestamp.setTimeStamp(timestamp.getYear(),
                                   timestamp.getMonth(),
                                   timestamp.getDay(),
                                   timestamp.getHour(),
                                   timestamp.getMinute(),
                                   second,
                                   picos,
                                   timestamp.getOffset());
        }
    }
}
