/*
 * Holds a time of day as three int fields rather than bytes, with the null flag kept by the base
 * class. setTime fills all three fields and clears the null flag. Comparison orders by hour, then
 * minute, then second. asDebugString renders "hh:mm:ss" through a reused formatter, and asObject
 * builds a java.sql.Time through a calendar.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.TimeDefaultValue;
import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Time;
import java.util.Calendar;

/**
 * A DataWrapper that can be used as key or dimension. Data is stored in fields.
 */
public class TimeDataWrapper extends ReusableDataWrapper
{
    /**
     * Eight characters fit "hh:mm:ss": three two-digit numbers plus two colons.
     */
    private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 8;
    private static final int HOUR_24 = 24;

    /**
     * One formatter per wrapper, reused by every asDebugString call; it is cleared first so
     * earlier output does not carry over.
     */
    private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);

    private int hour;
    private int minute;
    private int second;

    /**
     * Constructor.
     * 
     * @param dataOrigin where the data originated such as replicate or granularize.
     */
    public TimeDataWrapper(DataOrigin dataOrigin)
    {
        super(new TimeDefaultValue(), dataOrigin);
    }

    /**
     * Constructor.
     */
    public TimeDataWrapper()
    {
        this(DataOrigin.OTHER);
    }

    /**
     * No range check is made, so any value is stored as given; an hour of 24 is kept and later
     * reported by isHour24Present.
     */
    public void setTime(int hour, int minute, int second)
    {
        setNull(false);
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Only the flag changes; hour, minute and second keep their old values, which the getters
     * still return.
     */
    @Override
    public void setNull()
    {
        // The base sets the isNull flag.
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
        if (isNull())
        {
            return "null";
        }
        else
        {
            // Convert into time format 'hh:mm:ss'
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
        if (this.isNull() || o.isNull())
        {
            return this.compareNulls(o);
        }
        TimeDataWrapper other = (TimeDataWrapper) o;

        // For example, 10:05:00 against 10:04:59: the hours tie, and minute 5 > 4 returns 1 before
        // the seconds are looked at.
        if (hour < other.hour)
        {
            return -1;
        }
        else if (hour > other.hour)
        {
            return 1;
        }

        if (minute < other.minute)
        {
            return -1;
        }
        else if (minute > other.minute)
        {
            return 1;
        }

        if (second < other.second)
        {
            return -1;
        }
        else if (second > other.second)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public Object asObject()
    {
        if (this.isNull())
        {
            return null;
        }
        // Only hour, minute and second are set here; the other calendar fields keep what
        // createCalendar gave them.
        Calendar calendar = TSDateTimeUtils.createCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return new Time(calendar.getTime().getTime());
    }

    @Override
    public Type getType()
    {
        return Type.TIME;
    }

    /**
     * True only when 24 was stored as the hour; the null flag is not checked.
     */
    public boolean isHour24Present()
    {
        return hour == HOUR_24;
    }
}
