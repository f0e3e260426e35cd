/*
 * Replaces timestamp values that fall outside a target database's supported range with substitute
 * timestamps given to the constructor, and adds a warning for each replacement. The constructor
 * gets the range bounds from the subclass through the abstract methods. It also converts the two
 * substitutes into wrappers once, so doTransform only compares and copies fields for each value. A
 * value earlier than the minimum wrapper gets the before-minimum substitute, and a value later
 * than the maximum wrapper gets the after-maximum substitute.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.util.Calendar;
import java.util.List;

@SuppressWarnings("serial")
public abstract class TimestampDataDatabaseDateTimeRange extends ImplicitTransformation
{
    private final ExtendedTimestamp		DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM;
    private final ExtendedTimestamp		DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM;
    private final ExtendedTimestamp		MINIMUM_DATABASE_TIMESTAMP;
    private final ExtendedTimestamp		MAXIMUM_DATABASE_TIMESTAMP;
    private final TimestampDataWrapper	DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER;
    private final TimestampDataWrapper	DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER;
    private final TimestampDataWrapper	minimumDatabaseTimestampWrapper;
    private final TimestampDataWrapper	maximumDatabaseTimestampWrapper;
    private final ExtendedDateFormat	TIMESTAMP_FORMATTER	= new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp"); 
    
    /**
     * The abstract bound methods are called from here, before any subclass field initializer or
     * constructor body runs, so implementations may use only literals or static state. Both
     * substitutes must be non-null, because Calendar.setTime in initMember dereferences them.
     */
    public TimestampDataDatabaseDateTimeRange(ExtendedTimestamp timeStampBeforeMinimumDatabaseDateTime, ExtendedTimestamp timeStampAfteMaximumDatabaseDateTime)
    {
        DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM	= timeStampBeforeMinimumDatabaseDateTime;
        DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM	= timeStampAfteMaximumDatabaseDateTime;
        MINIMUM_DATABASE_TIMESTAMP			= getMinimumDatabaseTimeStamp();
        MAXIMUM_DATABASE_TIMESTAMP			= getMaximumDatabaseTimeStamp();
        // One calendar serves both conversions; initMember clears it after each use, so the second
        // call starts from an empty calendar.
        Calendar thisCalendar				= TSDateTimeUtils.createCalendar();
        DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER	= initMember(thisCalendar, DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM);
        DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER	= initMember(thisCalendar, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
        maximumDatabaseTimestampWrapper = new TimestampDataWrapper();
        getMaximumDatabaseTimeStampWrapper(maximumDatabaseTimestampWrapper);
        minimumDatabaseTimestampWrapper = new TimestampDataWrapper();
        getMinimumDatabaseTimeStampWrapper(minimumDatabaseTimestampWrapper);
    }


    /**
     * Reads the wall-clock fields through the calendar's time zone and takes picoseconds and
     * offset straight from the ExtendedTimestamp, because Calendar stops at milliseconds. Example:
     * a value on 5 March at 14:07:09 gives year, month 3, day 5, hour 14, minute 7 and second 9.
     */
    private TimestampDataWrapper initMember(Calendar thisCalendar, ExtendedTimestamp fromValue)
    {
        thisCalendar.setTime(fromValue);
        int year = thisCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month used by
        // setTimeStamp, where December is 12.
        int month = thisCalendar.get(Calendar.MONTH) + 1;
        int day = thisCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = thisCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = thisCalendar.get(Calendar.MINUTE);
        int second = thisCalendar.get(Calendar.SECOND);
        TimestampDataWrapper toValue = new TimestampDataWrapper();
        toValue.setTimeStamp(year, month, day, hour, minute, second, fromValue.getPicos(), fromValue.getOffsetInMinutes());
        thisCalendar.clear();
        return toValue;
    }


    /**
     * The cast requires data to be a TimestampDataWrapper, and any other wrapper type throws
     * ClassCastException. The two range checks run one after the other, and each may rewrite cur
     * in place.
     */
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
    {
        if (data.isNull())
        {   // nothing to transform if the data value is null
            return;
        }
        TimestampDataWrapper cur = (TimestampDataWrapper) data;

        if (cur.beforeIgnoringTimezone(minimumDatabaseTimestampWrapper))
        {
            // Captured before setTimeStamp overwrites cur, so the warning reports the value as it
            // arrived rather than the substitute.
            String initialTimestamp = cur.asDebugString();
            cur.setTimeStamp(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getYear(), 
                             DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getMonth(), 
                             DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getDay(), 
                             DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getHour(), 
                             DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getMinute(), 
                             DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getSecond(), 
                             DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getPicos(), 
                             DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM_WRAPPER.getOffset());            
            // Warning arguments, in this order: the original value, the column name and the
            // formatted before-minimum substitute.
            warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new Object[] {initialTimestamp, column.getColumnName(), TIMESTAMP_FORMATTER.format(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM)}));
        }
        if (cur.afterIgnoringTimezone(maximumDatabaseTimestampWrapper))
        {
            String initialTimestamp = cur.asDebugString();
            cur.setTimeStamp(DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getYear(), 
                             DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getMonth(), 
                             DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getDay(), 
                             DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getHour(), 
                             DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getMinute(), 
                             DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getSecond(), 
                             DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getPicos(), 
                             DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM_WRAPPER.getOffset());
            warnings.add(new LocalizableString(ResourceKey.W_OUTOFRANGE_ERROR, new Object[] {initialTimestamp, column.getColumnName(), TIMESTAMP_FORMATTER.format(DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM)}));
        }
    }

    /**
     * Subclasses supply each bound in two forms: an ExtendedTimestamp returned here, and a wrapper
     * filled in place by the Wrapper variant. Only the wrappers take part in the doTransform
     * comparisons.
     */
    public abstract ExtendedTimestamp getMinimumDatabaseTimeStamp();
    public abstract void getMinimumDatabaseTimeStampWrapper(TimestampDataWrapper minim);
    public abstract ExtendedTimestamp getMaximumDatabaseTimeStamp();
    public abstract void getMaximumDatabaseTimeStampWrapper(TimestampDataWrapper maxim);
}
