package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.defaultvalue.TimestampDefaultValue;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeContainer;
import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimestampDataWrapper extends ReusableDataWrapper {
    private static final int HOUR_24 = 24;

    /**
     * 6000 minutes is 100 hours, outside any real UTC offset, so it can mark absence.
     */
    public static final int OFFSET_NOT_PRESENT = 6000;

    private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 50*2;
    
    private final DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);
    private final Calendar localCalendar = TSDateTimeUtils.createCalendar();
    private final TimeZone calendarTimeZone = localCalendar.getTimeZone();
    private final DateAndTimeContainer dateAndTimecontainer = new DateAndTimeContainer();

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private long picos;
    
    /**
     * The internal representation of the offset, in minutes.
     * <p>
     * Absence of an offset is represented by {@link #OFFSET_NOT_PRESENT}.
     */
    private int offset;
    
    private byte flags;
    
    private short tzid;

    public TimestampDataWrapper(DataOrigin dataOrigin) {
        super(new TimestampDefaultValue(), dataOrigin);
    }

    public TimestampDataWrapper() {
        this(DataOrigin.OTHER);
    }

    protected TimestampDataWrapper(DefaultValue defaultValue, DataOrigin dataOrigin) {
        super(defaultValue, dataOrigin);
    }

    protected TimestampDataWrapper(DefaultValue defaultValue) {
        this(defaultValue, DataOrigin.OTHER);
    }    

    public void clear() {
        setNull(true);
        year = 0;
        month = 0;
        day = 0;
        hour = 0;
        minute = 0;
        second = 0;
        picos = 0;
        // The sentinel is used rather than 0 because 0 is a real offset meaning UTC.
        offset = OFFSET_NOT_PRESENT;
        flags = DateTimeMarshalling.NO_REGION_FLAG;
        tzid = 0;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.data.datawrapper.AbstractDataWrapper#setNull()
     */
    @Override
    public void setNull() {
        super.setNull(true);
    }

    public void setTimeStamp(int year, int month, int day, int hour, int minute, int second, long picos) {
        // clear() runs first so that an offset, flags or tzid left from a previous value never
        // survive; the longer overloads set their extra fields after this call.
        clear();
        // Must follow clear(), which marks the wrapper null.
        setNull(false);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.picos = picos;
    }

    public void setTimeStamp(int year, int month, int day, int hour, int minute, int second, long picos, int offset) {
        setTimeStamp(year, month, day, hour, minute, second, picos);
        this.offset = offset;
    }

    public void setTimeStamp(int year, int month, int day, int hour, int minute, int second, long picos, int offset, byte flags, short tzid) {
        setTimeStamp(year, month, day, hour, minute, second, picos, offset);
        this.flags = flags;
        this.tzid = tzid;
    }

    /**
     * Fills this wrapper from the given timestamp.
     * For a plain {@link Timestamp}, only millisecond precision is kept;
     * {@link ExtendedTimestamp} and {@link Timestamp12} provide their picoseconds.
     *  
     * @param timestamp the timestamp class.
     */
    public void setTimeStamp(Timestamp timestamp) {
        localCalendar.setTimeZone(calendarTimeZone);
        localCalendar.clear();
        // The calendar's current zone decides which local fields are read from the instant.
        localCalendar.setTimeInMillis(timestamp.getTime());
        int era = localCalendar.get(Calendar.ERA);
        int year = localCalendar.get(Calendar.YEAR);
        // Calendar reports BC years as positive values with ERA BC; storing them negated keeps
        // isBc() and the field-by-field comparison ordered, since -5 sorts before 1.
        if (era == GregorianCalendar.BC) {
            year = -year;
        }
        // Calendar months start at 0; the wrapper stores January as 1.
        final int month = localCalendar.get(Calendar.MONTH)+1;
        final int day = localCalendar.get(Calendar.DATE);
        final int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = localCalendar.get(Calendar.MINUTE);
        final int second = localCalendar.get(Calendar.SECOND);
        int offset = OFFSET_NOT_PRESENT;
        byte flags = DateTimeMarshalling.NO_REGION_FLAG;
        short tzid = 0;
        long picos;
        if (timestamp instanceof ExtendedTimestamp) {
            ExtendedTimestamp xt = (ExtendedTimestamp)timestamp;
            picos = xt.getPicos();
            if (xt.isOffsetSpecified()) {
                offset = xt.getOffsetInMinutes();
            }
            if (xt.isTimezoneRegionKnown()) {
                // DST versus standard time is recorded only when a region is known; without one,
                // flags stay NO_REGION_FLAG and tzid stays 0.
                if (xt.getDst()) {
                    flags = DateTimeMarshalling.DST_FLAG;
                } else {
                    flags = DateTimeMarshalling.ST_FLAG;
                }
                tzid = xt.getTimezoneCharacteristics().getFormalId();
            }
        } else if (timestamp instanceof Timestamp12) {
            picos = ((Timestamp12)timestamp).getPicos();
        } else {
            // A plain Timestamp only supplies milliseconds here; one millisecond is 1,000,000,000
            // picoseconds, so 250 ms gives 250,000,000,000.
            picos = localCalendar.get(Calendar.MILLISECOND)*1000000000L;
        }
        setTimeStamp(year, month, day, hour, minute, second, picos, offset, flags, tzid);
    }

    /**
     * Returns the year.
     * If this is a BC date, it will be a negative number.
     * 
     * @return negative for BC dates.
     */
    public int getYear() {
        return year;
    }

    /**
     * @return 1 means January.
     */
    public int getMonth() {
        return month;
    }

    /**
     * @return 1 means the first day of the month.
     */
    public int getDay() {
        return day;
    }

    /**
     * May return 24 for values such as 2011-01-01 24:03:03.
     * 
     * @return 0 means midnight.
     */
    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
    
    public long getPicos() {
        return picos;
    }

    public int getMillis() {
        // Example: picos 123,456,789,000 gives 123 milliseconds; getNanos gives 123,456,789.
        return (int)(picos / 1000000000L);
    }

    public int getNanos() {
        return (int)(picos / 1000L);
    }

    /**
     * Returns the number of minutes that is the offset between the printed time and the standard UTC time.
     * 
     * @return {@link #OFFSET_NOT_PRESENT} if unknown, otherwise the value.
     */
    public int getOffset() {
        return offset;
    }

    public boolean isTimezoneRegionKnown() {
        // Both DST_FLAG and ST_FLAG mean a region is known; only NO_REGION_FLAG means it is
        // absent.
        return flags != DateTimeMarshalling.NO_REGION_FLAG;
    }

    public boolean isDst() {
        return flags == DateTimeMarshalling.DST_FLAG;
    }

    public short getTimezoneId() {
        return tzid;
    }

    /**
     * Returns <code>null</code> if no timezone region is known; otherwise looks up
     * the region for {@link #getTimezoneId()} via {@link TzRegionRegistry#findById(short)}.
     *
     * @return the timezone characteristics or null.
     */
    public TimezoneCharacteristics getTimezoneCharacteristics() {
        TimezoneCharacteristics tzCharacteristics = null;
        // Returns null without a lookup when no region is flagged, even if tzid is set.
        if (flags != DateTimeMarshalling.NO_REGION_FLAG) {
            tzCharacteristics = TzRegionRegistry.findById(tzid);
        }
        return tzCharacteristics;
    }

    /**
     * Returns a representation of a timezone.
     * <p>
     * -if a timezone region is known, it tries to find the region and returns the TimeZone object obtained there.
     * -else, if an offset is present, tries to use GMT+xx:yy
     * -else, returns null
     * 
     * @return a {@link TimeZone} object or null.
     */
    public TimeZone getTimezone() {
        TimeZone tz = null;
        if (isTimezoneRegionKnown()) {
            TimezoneCharacteristics tzCharacteristics = getTimezoneCharacteristics();
            if (tzCharacteristics != null) {
                //may not be able to find the tzid, returning null.
                tz = tzCharacteristics.getTimezone();
            }
        } else if (isOffsetPresent()) {
            // A zero offset maps to the "UTC" id instead of a GMT+00:00 style id.
            if (offset == 0) {
                tz = TimeZone.getTimeZone("UTC");
            } else {
                final StringBuilder zoneName = new StringBuilder();
                zoneName.append("GMT");
                final int absOffset;
                if (offset < 0) {
                    zoneName.append("-");
                    absOffset = -offset;
                } else {
                    zoneName.append("+");
                    absOffset = offset;
                }
                // Example: offset -330 gives "GMT-05:30"; offset 540 gives "GMT+09:00".
                final String hours = Integer.toString(absOffset / 60);
                final String minutes = Integer.toString(absOffset % 60);
                if (hours.length() == 1) {
                    zoneName.append("0");
                }
                zoneName.append(hours);
                zoneName.append(":");
                if (minutes.length() == 1) {
                    zoneName.append("0");
                }
                zoneName.append(minutes);
                tz = TimeZone.getTimeZone(zoneName.toString());
            }
        }
        return tz;
    }

    public boolean isBc() {
        return year < 0;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.data.datawrapper.ReusableDataWrapper#asDebugString()
     */
    @Override
    public String asDebugString() {
        if (isNull()) {
            return "null";
        }
        formatter.clear();
        // The sign is dropped here; BC dates get a trailing BC marker instead.
        formatter.addNumber4(Math.abs(year));
        formatter.addDash();
        formatter.addNumber2(month);
        formatter.addDash();
        formatter.addNumber2(day);
        formatter.addSpace();
        formatter.addNumber2(hour);
        formatter.addColon();
        formatter.addNumber2(minute);
        formatter.addColon();
        formatter.addNumber2(second);
        formatter.addDot();
        // Picoseconds are printed with 12 digits, so 5 ms shows as 005000000000.
        formatter.addNumber(picos, 12);
        if (isBc()) {
            formatter.addSpace();
            formatter.addBC();
        }
        if (isTimezoneRegionKnown()) {
            formatter.addSpace();
            formatter.addString(getTimezone().getID());
            formatter.addSpace();
            formatter.addString(getTimezone().getDisplayName(isDst(), 0));
        } else if (offset != OFFSET_NOT_PRESENT) {
            formatter.addSpace();
            int offsetMinutes = offset;  
            if (offsetMinutes < 0) {
                formatter.addMinus();
            } else {
                formatter.addPlus();
            }
            offsetMinutes = Math.abs(offsetMinutes);
            formatter.addNumber2(offsetMinutes / 60);
            formatter.addColon();
            formatter.addNumber2(offsetMinutes % 60);
        }
        return formatter.getString();
        
    }    
    
    public int compareTo(ReusableDataWrapper otherWrapper, boolean compareTimezone) {
        if (isNull() || otherWrapper.isNull()) {
            return compareNulls(otherWrapper);
        }
        TimestampDataWrapper otherTsWrapper = (TimestampDataWrapper) otherWrapper;
        // When either side carries an offset or a timezone region, both are converted to
        // ExtendedTimestamp and compared as instants; otherwise the stored fields are compared one
        // by one, with no zone conversion and no normalisation, so hour 24 ranks after hour 23 of
        // the same day.
        if (compareTimezone && (offset != OFFSET_NOT_PRESENT || flags != DateTimeMarshalling.NO_REGION_FLAG
                                    || otherTsWrapper.offset != OFFSET_NOT_PRESENT
                                    || otherTsWrapper.flags != DateTimeMarshalling.NO_REGION_FLAG)) {
            return asExtendedTimestamp().compareTo(otherTsWrapper.asExtendedTimestamp());
        } else {
            if (year < otherTsWrapper.year) {
                return -1;
            } else if (year > otherTsWrapper.year) {
                return 1;
            }
            if (month < otherTsWrapper.month) {
                return -1;
            } else if (month > otherTsWrapper.month) {
                return 1;
            }
            if (day < otherTsWrapper.day) {
                return -1;
            } else if (day > otherTsWrapper.day) {
                return 1;
            }
            if (hour < otherTsWrapper.hour) {
                return -1;
            } else if (hour > otherTsWrapper.hour) {
                return 1;
            }
            if (minute < otherTsWrapper.minute) {
                return -1;
            } else if (minute > otherTsWrapper.minute) {
                return 1;
            }
            if (second < otherTsWrapper.second) {
                return -1;
            } else if (second > otherTsWrapper.second) {
                return 1;
            }
            if (picos < otherTsWrapper.picos) {
                return -1;
            } else if (picos > otherTsWrapper.picos) {
                return 1;
            }
            return 0;
        }
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + day;
        result = prime * result + hour;
        result = prime * result + minute;
        result = prime * result + month;
        result = prime * result + offset;
        // Flags are left out here as in equals, which keeps the two consistent.
        result = prime * result + (int) (picos ^ (picos >>> 32));
        result = prime * result + second;
        result = prime * result + tzid;
        result = prime * result + year;
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null state and other inherited fields are compared by the superclass before the
        // timestamp fields.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TimestampDataWrapper other = (TimestampDataWrapper) obj;
        if (day != other.day) {
            return false;
        }
        if (hour != other.hour) {
            return false;
        }
        if (minute != other.minute) {
            return false;
        }
        if (month != other.month) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        if (picos != other.picos) {
            return false;
        }
        if (second != other.second) {
            return false;
        }
        if (tzid != other.tzid) {
            return false;
        }
        if (year != other.year) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.data.datawrapper.ReusableDataWrapper#compareTo(com.galtetix.ts.data.datawrapper.ReusableDataWrapper)
     */
    @Override
    public int compareTo(ReusableDataWrapper otherWrapper) {
        // The default ordering takes zones into account whenever either side has one.
        return compareTo(otherWrapper, true);
    }    

    /**
     * Checks whether this timestamp happens before the other, ignoring time zone.
     * 
     * @param otherWrapper the other wrapper to compare with.
     * @return <code>true</code> if before, else <code>false</code>
     */
    public boolean beforeIgnoringTimezone(TimestampDataWrapper otherWrapper) {
        // When neither wrapper is null and zones are ignored, compareTo returns only -1, 0 or 1,
        // so these equality tests cover every ordering.
        if (compareTo(otherWrapper, false) == -1) {
            return true;
        }
        return false;
        
    }
    
    /**
     * Checks whether this timestamp happens after the other, ignoring time zone.
     * 
     * @param otherWrapper the other wrapper to compare with.
     * @return <code>true</code> if after, else <code>false</code>
     */
    public boolean afterIgnoringTimezone(TimestampDataWrapper otherWrapper) {
        if (compareTo(otherWrapper, false) == 1) {
            return true;
        }
        return false;
        
    }

    @Override
    public Object asObject() {
        return asExtendedTimestamp();
    }

    /**
     * Builds an {@link ExtendedTimestamp} from this wrapper's content,
     * using a {@link DateAndTimeContainer}.
     * 
     * @return the timestamp, or null if this wrapper is null.
     */
    public ExtendedTimestamp asExtendedTimestamp() {
        if (isNull()) {
            return null;
        }
        // The wrapper's OFFSET_NOT_PRESENT sentinel is translated to the container's own
        // INVALID_OFFSET.
        dateAndTimecontainer.set(year, month, day, hour, minute, second, picos, offset == OFFSET_NOT_PRESENT?DateAndTimeContainer.INVALID_OFFSET:offset,
                getTimezoneCharacteristics(), isDst());                    
        // The container and calendar are fields of this wrapper and are refilled on every call.
        return dateAndTimecontainer.createExtendedTimestamp(localCalendar);
    }    
    
    public byte getTimezoneFlags() {
        return flags;
    }

    public String asString(ExtendedDateFormat microPrecisionExtendedDateFormat) {
        return microPrecisionExtendedDateFormat.format(asExtendedTimestamp());
    }

    @Override
    public Type getType() {
        return ReusableDataWrapper.Type.TIMESTAMP;
    }

    public boolean isHour24Present() {
        // Hour 24 is stored as given and is never rolled over into the next day.
        return hour == HOUR_24;
    }

    public boolean isOffsetPresent() {
        return offset != OFFSET_NOT_PRESENT;
    }
    
    
    /**
     * Converts the value to milliseconds since the epoch. If neither an offset nor a timezone region
     * is present, the calendar's original time zone is used.
     * @return the number of milliseconds corresponding to this date/time.
     */
    public long getTimeInMillis() {
        // The zone is set before clear() because the calendar is shared; with neither offset nor
        // region, the calendar's original zone is restored.
        if (isOffsetPresent() || isTimezoneRegionKnown()) {
            localCalendar.setTimeZone(getTimezone());
        } else {
            localCalendar.setTimeZone(calendarTimeZone);
        }
        localCalendar.clear();
        // Calendar keeps YEAR positive within an era, so a negative stored year becomes ERA BC
        // with its absolute value, the reverse of setTimeStamp(Timestamp).
        if (year < 0) {
            localCalendar.set(Calendar.ERA, GregorianCalendar.BC);
            localCalendar.set(Calendar.YEAR, -year);
        } else {
            localCalendar.set(Calendar.ERA, GregorianCalendar.AD);
            localCalendar.set(Calendar.YEAR, year);
        }
        // Calendar months start at 0, while this wrapper stores January as 1.
        localCalendar.set(Calendar.MONTH, month-1);
        localCalendar.set(Calendar.DATE, day);
        localCalendar.set(Calendar.HOUR_OF_DAY, hour);
        localCalendar.set(Calendar.MINUTE, minute);
        localCalendar.set(Calendar.SECOND, second);
        // Only millisecond precision reaches the calendar; sub-millisecond picoseconds are dropped
        // from the result.
        localCalendar.set(Calendar.MILLISECOND, getMillis());
        return localCalendar.getTimeInMillis();        
    }
    
}
