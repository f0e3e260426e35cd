package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.TimeDefaultValue;
import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Time;
import java.util.Calendar;

/**
 * Wrapper for storing SQL TIME values.
 * 
 */
public class TimeDataWrapper extends ReusableDataWrapper
{
    /**
     * Hour 24 is stored as given, and isHour24Present reports it.
     */
    private static final int HOUR_24 = 24;
    private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 8;
    /**
     * Eight characters fit the HH:MM:SS form produced by asDebugString, for example 09:05:07.
     */
    private DateTimeFormatter formatter = new DateTimeFormatter(
            MAXIMUM_NUMBER_FORMATTED_CHARS);
    private int hour;
    private int minute;
    private int second;

    private Calendar calendar;
    
    /**
     * Create an empty time wrapper object.
     * 
     * @param dataOrigin the origin of the data
     * @param calendar the calendar to use (must not be <code>null</code>)
     */
    public TimeDataWrapper(DataOrigin dataOrigin, Calendar calendar)
    {
        super(new TimeDefaultValue(calendar), dataOrigin);
        this.calendar = calendar;
    }
    
    /**
     * Create an empty time wrapper object.
     * 
     * @param calendar the calendar to use (must not be <code>null</code>)
     */
    public TimeDataWrapper(Calendar calendar)
    {
        this(DataOrigin.OTHER, calendar);
    }

    /**
     * Create an empty time wrapper object with a new default calendar.
     */
    public TimeDataWrapper()
    {
        this(TSDateTimeUtils.createCalendar());
    }

    /**
     * Set the time. To set the time as null, use {@link #setNull()}.
     * 
     * @param hour the time hour.
     * @param min the time minute.
     * @param sec the time second.
     */
    public void setTime(int hour, int min, int sec)
    {
        // No range checks are made, so values such as hour 24 are kept unchanged.
        super.setNull(false);
        this.hour = hour;
        this.minute = min;
        this.second = sec;
    }
    
    @Override
    public void setNull()
    {
        super.setNull(true);
    }
    
    public int getHour()
    {
        return hour;
    }
    
    public int getMinute()
    {
        return minute;
    }
    
    public int getSecond()
    {
        return second;
    }

    @Override
    public String asDebugString()
    {
        if(isNull())
        {
            return "null";
        }
        else
        {
            formatter.clear();
            formatter.addNumber2(hour);
            formatter.addColon();
            formatter.addNumber2(minute);
            formatter.addColon();
            formatter.addNumber2(second);
            return formatter.getString();
        }
    }
    
    @Override
    public int compareTo(ReusableDataWrapper o)
    {
        if (isNull() || o.isNull())
        {
            return compareNulls(o);
        }
        else
        {
            // The other wrapper must be a TimeDataWrapper. Fields are compared in order: hour,
            // then minute, then second.
            TimeDataWrapper other = (TimeDataWrapper) o;
            if (hour < other.hour)
                return -1;
            if (hour > other.hour)
                return 1;
            if (minute < other.minute)
                return -1;
            if (minute > other.minute)
                return 1;
            if (second < other.second)
                return -1;
            if (second > other.second)
                return 1;
            return 0;

        }
    }
    
    @Override
    public Object asObject()
    {
        if (isNull())
            return null;
        else
        {
            // Clearing resets the date fields so only the time fields are set. This calendar was
            // also handed to TimeDefaultValue, so the changes are shared with it. On a lenient
            // calendar, hour 24 rolls over to 00:00 of the next day.
            calendar.clear();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            return new Time(calendar.getTime().getTime());
        }
    }

    @Override
    public Type getType()
    {
        return Type.TIME;
    }
    
    public boolean isHour24Present()
    {
    	return hour==HOUR_24;
    }
}
