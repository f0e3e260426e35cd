/*
 * Holds one date as year, month and day plus the null flag from ReusableDataWrapper. setDate fills
 * the value and clears the flag, and setNull sets the flag, so one wrapper can carry successive
 * values. The value is turned into a yyyy-mm-dd debug string with a BC suffix, into a
 * java.sql.Date built through a Calendar, and into an order that compares the fields one by one.
 * Nulls in compareTo and part of equals and hashCode are left to the superclass.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.DateDefaultValue;
import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A DataWrapper that holds a date as year, month and day. The year is signed: BC years are
 * negative.
 */
public class DateDataWrapper extends ReusableDataWrapper
{
    /**
     * Ten characters fit the yyyy-mm-dd form, three more the " BC" marker.
     */
    private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 13;

    /**
     * Kept per instance and cleared before each use, so asDebugString builds no new formatter per
     * call.
     */
    private final DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);

    /**
     * The calendar that asObject builds the java.sql.Date in; null means a new calendar from
     * TSDateTimeUtils.createCalendar() on each call.
     */
    private final Calendar calendar;

    /**
     * These fields keep their last values after setNull; only the null flag says whether they hold
     * a date.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Constructor.
     * 
     * @param dataOrigin where the data originated such as replicate or granularize.
     * @param calendar the calendar (time zone) that asObject uses; it is cleared on each use.
     */
    public DateDataWrapper(DataOrigin dataOrigin, Calendar calendar)
    {
        super(new DateDefaultValue(), dataOrigin);
        this.calendar = calendar;
    }

    public DateDataWrapper(DataOrigin dataOrigin)
    {
        this(dataOrigin, null);
    }

    public DateDataWrapper(Calendar calendar)
    {
        this(DataOrigin.OTHER, calendar);
    }

    public DateDataWrapper()
    {
        this(DataOrigin.OTHER, null);
    }

    /**
     * @param year negative for BC dates.
     * @param month 1 means January.
     * @param day 1 means the first day of the month.
     */
    public void setDate(int year, int month, int day)
    {
        // Clears the null flag first, so a wrapper that was set to null holds a value again after
        // this call.
        setNull(false);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void setNull()
    {
        super.setNull(true);
    }

    /**
     * @return negative for BC dates.
     */
    public int getYear()
    {
        return year;
    }

    /**
     * @return 1 means January.
     */
    public int getMonth()
    {
        return month;
    }

    /**
     * @return 1 means the first day of the month.
     */
    public int getDay()
    {
        return day;
    }

    public boolean isBc()
    {
        return year < 0;
    }

    @Override
    public String asDebugString()
    {
        if (isNull())
        {
            return "null";
        }
        // Convert into date format 'yyyy-mm-dd'; BC dates get a trailing BC marker.
        formatter.clear();
        // The sign is dropped here and shown only by the BC suffix, so years 44 and -44 print
        // alike apart from that suffix.
        formatter.addNumber4(Math.abs(year));
        formatter.addDash();
        formatter.addNumber2(month);
        formatter.addDash();
        formatter.addNumber2(day);
        if (isBc())
        {
            formatter.addSpace();
            formatter.addBC();
        }
        return formatter.getString();
    }

    @Override
    public int compareTo(ReusableDataWrapper o)
    {
        // A null on either side is settled by compareNulls; only two non-null values reach the
        // cast and the field comparison.
        if (this.isNull() || o.isNull())
        {
            return this.compareNulls(o);
        }
        DateDataWrapper other = (DateDataWrapper) o;

        // Years compare as signed numbers, so BC dates come before AD ones and -44 comes before
        // -10, matching 44 BC before 10 BC.
        if (year < other.year)
        {
            return -1;
        }
        else if (year > other.year)
        {
            return 1;
        }

        if (month < other.month)
        {
            return -1;
        }
        else if (month > other.month)
        {
            return 1;
        }

        if (day < other.day)
        {
            return -1;
        }
        else if (day > other.day)
        {
            return 1;
        }
        return 0;
    }

    /**
     * @return a java.sql.Date at midnight of this date in the wrapper's calendar, or null.
     */
    @Override
    public Object asObject()
    {
        if (this.isNull())
        {
            return null;
        }
        // A calendar given to the constructor is shared across calls; clear() ensures fields from
        // an earlier call never carry into this result.
        Calendar cal = calendar == null ? TSDateTimeUtils.createCalendar() : calendar;
        cal.clear();
        // Non-positive years are set as BC dates, with the absolute value as the year.
        cal.set(Calendar.ERA, year <= 0 ? GregorianCalendar.BC : GregorianCalendar.AD);
        cal.set(Calendar.YEAR, Math.abs(year));
        // Calendar months count from 0, so month 1 becomes Calendar.JANUARY, which is 0.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // The millisecond value depends on the calendar's time zone, so the same day in two zones
        // gives two different Date values.
        return new Date(cal.getTimeInMillis());
    }

    @Override
    public Type getType()
    {
        return Type.DATE;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Starts from the superclass hash so that state which the superclass equals compares also
        // takes part in the hash.
        int result = super.hashCode();
        result = prime * result + year;
        result = prime * result + month;
        result = prime * result + day;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        // The exact-class test keeps equals symmetric between this class and any subclass.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DateDataWrapper other = (DateDataWrapper) obj;
        return year == other.year && month == other.month && day == other.day;
    }
}
