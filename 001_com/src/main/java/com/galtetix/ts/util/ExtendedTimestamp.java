package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.TimeZone;

/**
 * An ExtendedTimestamp is a class with a built-in way to format picoseconds. 
 */
public class ExtendedTimestamp extends Timestamp implements Serializable, Hour24Interface
{

  private static final long  serialVersionUID   = 1L;

  /**
   * Fraction of the second in picoseconds, from 0 to 999999999999, kept in step with the nanos.
   * For example, picos 123456789012 gives nanos 123456789, and the last three digits live only
   * here.
   */
  private long               picos;

  private static final String INTERNAL_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp T G"; 
  
  private static final String INTERNAL_24_HOUR_FORMAT = "yyyy-MM-dd kk:mm:ss.SSSNNNnnnppp T G"; 
  
  private ExtendedDateFormat extendedDateFormat;
  private ExtendedDateFormat extendedHour24DateFormat;
  private boolean isHour24Present;  
  private boolean isHour24ToBeRepresented;

  private static final ExtendedDateFormat VALUE_OF_FORMAT = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp");

  /**
   * Resolved once at class load from the JVM default zone, so later changes to the default zone
   * are not seen.
   */
  private static final TimezoneCharacteristics DEFAULT_TIMEZONE = TzRegionRegistry.findByTimezoneName(TimeZone.getDefault().getID());
  
  // Marker value outside the valid offset range
  private static final int OFFSET_NOT_PRESENT = 360000000;
  
  // Offset is kept in milliseconds only, not in minutes.
  private int        offset            = OFFSET_NOT_PRESENT;
  
  /**
   * True when the offset came from DEFAULT_TIMEZONE in a constructor. Such an offset is still used
   * for UTC comparisons, but isOffsetSpecified reports false.
   */
  private boolean    usingDefaultOffset    = false;
  
  // Not null only if specified
  private TimezoneCharacteristics timezoneCharacteristics;
  
  /**
   * Read by getOffset only when a region is known, where it adds the zone's DST savings.
   */
  private boolean    timeInDst         = false;
  
  private static ExtendedDateFormat.TimestampOffset TIMESTAMP_OFFSET = new ExtendedDateFormat.TimestampOffset();
  
  public static final int         MILLISECONDS_IN_SECOND  = 1000;
  public static final int         MILLISECONDS_IN_MINUTE  = 60 * MILLISECONDS_IN_SECOND;
  public static final int         MILLISECONDS_IN_HOUR    = 60 * MILLISECONDS_IN_MINUTE;
  
  /** 
   * Maximum offset, 23:59, in milliseconds.
   */
  public static final int MAX_OFFSET = 23 * MILLISECONDS_IN_HOUR + 59 * MILLISECONDS_IN_MINUTE;
  
  /** 
   * Minimum offset, -23:59, in milliseconds.
   */
  public static final int                MIN_OFFSET           = -MAX_OFFSET;

  /**
   * The millis of 0001-01-01 00:00 in the default time zone. Anything earlier counts as BC.
   */
  private static final long MINIMUM_AD_TIMESTAMP = Timestamp.valueOf("0001-01-01 00:00:00.0").getTime();
  
  /**
   * The fraction comes from the millis, so it has only millisecond precision. For example, 1500 ms
   * gives nanos 500000000 and picos 500000000000.
   */
  public ExtendedTimestamp(long timeInMillis)
  {
    super(timeInMillis);
    setPicos(super.getNanos() * 1000L);
    setOffset(DEFAULT_TIMEZONE.getTimezone().getOffset(timeInMillis));
    // Must come after setOffset, which resets this flag to false.
    usingDefaultOffset = true;
  }
  

  /**
   * The offset is the default zone's offset at this instant, including DST, and is marked as
   * default.
   */
  public ExtendedTimestamp(long timeInMillis, long picos) 
  {
    super(timeInMillis);
    // java.sql.Timestamp replaces the sub-second part of the millis with these nanos. For example,
    // 1500 ms with picos 0 gives getTime() of 1000.
    setNanos((int)(picos / 1000));
    setPicos(picos);
    setOffset(DEFAULT_TIMEZONE.getTimezone().getOffset(timeInMillis)); 
    usingDefaultOffset = true;
  }
  
  
  /**
   * The offset parameter is in milleseconds. 
   */
  public ExtendedTimestamp(long timeInMillis, long picos, int offset)
  {
    // The offset given here is checked against MIN_OFFSET and MAX_OFFSET and counts as explicitly
    // specified.
    super(timeInMillis);
    setNanos((int)(picos / 1000));
    setPicos(picos);
    setOffset(offset);
  }
  
  /**
   * No offset is stored. getOffset derives it from the region's raw offset, plus DST savings when
   * isDst is true.
   */
  public ExtendedTimestamp(long timeInMillis, long picos, TimezoneCharacteristics timezone, boolean isDst)
  {
    super(timeInMillis);
    setNanos((int) (picos / 1000));
    setPicos(picos);
    setTimeZone(timezone);
    setDst(isDst);
  }

  
  /**
   * Keeps the kind of zone information. A default offset is not copied but recomputed by the
   * two-argument constructor.
   */
  private ExtendedTimestamp newCopy()
  {
    ExtendedTimestamp extendedTimestampClone = null;
    if (isTimezoneRegionKnown()) 
    {
      extendedTimestampClone = new ExtendedTimestamp(this.getTime(), getPicos(), getTimezoneCharacteristics(), getDst());
    } 
    else if (isOffsetSpecified()) 
    {
      extendedTimestampClone = new ExtendedTimestamp(this.getTime(), getPicos(), getOffset());
    } 
    else 
    {
      extendedTimestampClone = new ExtendedTimestamp(this.getTime(), getPicos());
    }    
    
    extendedTimestampClone.setHour24Presence(isHour24Present());
    return extendedTimestampClone;
  }
  
  /**
   * The offset text must be exactly 6 characters long.
   */
  public static ExtendedTimestamp parseOffsetAsMillis(long timeInMillis, long picos, String offset) 
  throws DataParseException
  {
    return new ExtendedTimestamp(timeInMillis, picos, parseOffset(offset));
  }
  
  /**
   * Parses offset from the convenient format for embedding in the timestamp in the JDBC format to the integer
   * representation (milliseconds).
   * 
   * @param offset offset text, which must be exactly 6 characters long
   * @return offset in milliseconds
   * @throws DataParseException
   */
  private static int parseOffset(String offset) throws DataParseException
  {
    try 
    {
      if (offset == null)
      {
        throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetNull));
      }
      // Wrong lengths get their own message, but the catch below rewraps every DataParseException,
      // these included, as the cannot-parse message with the original as cause.
      if (offset.length() < 6)
      {
        throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetShort, new String[] {offset} ));
      }
      if (offset.length() > 6)
      {
        throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetLong, new String[] {offset} ));
      }
      return (int) TIMESTAMP_OFFSET.parse(offset);
    }
    catch (DataParseException e) {
      throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetCanNotParse, 
        TSUtils.getLocalizableExceptionMessage(e)), e);
    }
  }
  
  public void setPicos(long picos)
  {
    // The upper bound is one second minus one picosecond.
    if ((picos < 0) || (picos > 999999999999L))
    {
      throw new NecessityException("Illegal picos: " + picos);
    }
    setNanos((int)(picos/1000));
    this.picos = picos;
  }
  
  public long getPicos()
  {
    return this.picos;
  }
  
  @Override
  public void setNanos(int nanos)
  {
    super.setNanos(nanos);
    // Sub-nanosecond digits are dropped here, so setNanos(5) gives picos 5000. setPicos calls
    // setNanos before assigning picos, and reversing that order would lose the last three digits.
    this.picos = nanos * 1000L;
  }

  @Override
  public void setTime(long time)
  {
    super.setTime(time);
    this.picos = super.getNanos() * 1000L;
  }

  /**
   * Specifies offset in the JDBC format.
   * 
   * @param offset the timezone offset as text
   */
  public void setOffset(String offset) throws DataParseException
  {
    int parseOffset = parseOffset(offset);
	  setOffset(parseOffset);
  }
  
  /**
   * Specifies offset in milliseconds.
   *   
   * @param offset offset in milliseconds
   */
  public void setOffset(int offset)
  {
    // MAX_OFFSET is 23 * 3600000 + 59 * 60000 = 86340000 ms.
    if ((offset < MIN_OFFSET) || (offset > MAX_OFFSET))
    {
      throw new NecessityException("Illegal offset for a timestamp: " + offset);
    }
    
    // A region and an explicit offset exclude each other, so the region must be cleared first.
    if (isTimezoneRegionKnown())
    {
      throw new NecessityException("The region of the timestamp is known and equal to " + getTimezoneCharacteristics().getName() +
        " The offset can not be set. Clear the region before setting the offset.");
    }
    
    this.offset = offset;
    this.usingDefaultOffset = false;
  }
  
  public void clearOffset()
  {
    offset = OFFSET_NOT_PRESENT;
  }
  
  public void clearTimezone()
  {
    timezoneCharacteristics = null;
  }
  
  /**
   * Returns offset in milliseconds.
   */
  public int getOffset()
  {
    // A region takes precedence, then a stored offset, explicit or default. With neither, the
    // offset is 0.
    if (isTimezoneRegionKnown())
    {
      if (getDst())
      {
        // Uses the zone's fixed DST savings. For example, a raw offset of -18000000 plus 3600000
        // gives -14400000.
        return getJavaTimezone().getRawOffset() + getJavaTimezone().getDSTSavings();
      }
      else
      {
        return getJavaTimezone().getRawOffset();
      }
    }
    else if (hasTimezoneOffset())
    {
      return offset;
    }
    else
    {
      return 0;
    }
  }
  
  public int getOffsetInMinutes()
  {
    // Integer division truncates toward zero, so -12600000 ms gives -210.
    return getOffset() / 60000;
  }
  
  public void setTimeZone(TimezoneCharacteristics timezone)
  {
    if (timezone == null)
    {
      throw new NecessityException("null timezone is not allowed");
    }
    // Only an explicit offset blocks this. A default offset is cleared below so the region can
    // replace it.
    if (isOffsetSpecified())
    {
      throw new NecessityException("The timezone offset of the timestamp is known and equal to " + getOffset() + 
        " The timestamp region can not be set. Clear the offset before setting the timestamp region.");
    }
    
    clearOffset();
    timezoneCharacteristics = timezone;
    this.usingDefaultOffset = false;
  }
  
  public TimeZone getJavaTimezone()
  {
    if (timezoneCharacteristics != null)
    {
      return timezoneCharacteristics.getTimezone();
    }
    else
    {
      return null;
    }
  }
  
  public TimezoneCharacteristics getTimezoneCharacteristics()
  {
    return timezoneCharacteristics;
  }
  
  public boolean getDst()
  {
    return timeInDst;
  }
  
  
  public void setDst(boolean value)
  {
    timeInDst = value;
  }
  
  /**
   * Checks whether either the timezone information, i.e. timezone region or timezone offset, is known.
   * 
   * @return true if the timezone information is known, i.e. one of: timezone region or offset,
   *     is set explicitly either by user or by a scraper, false otherwise 
   */
  public boolean hasTimeZoneOrOffsetInformation()
  {
    if (!isTimezoneRegionKnown() && !isOffsetSpecified())
    {
      return false;
    }
    else
    {
      return true;
    }
  }
  
  public boolean isTimezoneRegionKnown()
  {
    return timezoneCharacteristics != null;
  }
  
  /**
   * A default offset counts as absent here, although getOffset and the UTC comparisons still use
   * it.
   */
  public boolean isOffsetSpecified()
  {
    return hasTimezoneOffset() && !usingDefaultOffset; 
  }
  
  private boolean hasTimezoneOffset()
  {
    return offset != OFFSET_NOT_PRESENT;
  }
  
  
  /**
   * Checks whether this extended timestamp is after the other extended timestamp, taking into account
   * the offset (for extended timestamps without specified offset the default one is used for conversion to UTC).
   * As long as offset is maintained as an integer the result is precise except that possibly the precise comparison of
   * picoseconds is wrong when two different offsets are passed to this method.
   * 
   * @param other
   * @return true if this timestamp instant is after the other timestamp instant in terms of UTC time; if
   *      the timestamp instants are equal, then the picoseconds fractions are compared so that this method returns true
   *      in case when this timestamp picoseconds part is greater then the picoseconds part of the other timestamp.
   */
  public boolean after(ExtendedTimestamp other)
  {
    // UTC is the stored millis minus getOffset. For example, 10:00 at +02:00 is 08:00 UTC, which
    // is before 09:00 at +00:00.
    long utcTime = getUtcTime(this);
    long otherUtcTime = getUtcTime(other);
    
    if (utcTime > otherUtcTime)
    {
      return true;
    }
    else if (utcTime == otherUtcTime)
    {
      // On equal UTC millis, the picos decide the order.
      return this.picos > other.getPicos();
    }
    else 
    {
      return false;
    }
  }
  
  /**
   * A version of "after" that compares two extended timestamps without reverting them to UTC.
   * @param other
   * @return
   */
  public boolean plainAfter(ExtendedTimestamp other) 
  {
    // Compares stored wall-clock millis and ignores offsets and regions.
    long time = getTime();
    long otherTime = other.getTime();
    
    if (time > otherTime)
    {
      return true;
    }
    else if (time == otherTime)
    {
      return this.picos > other.getPicos();
    }
    else 
    {
      return false;
    }
  }
  
  private long getUtcTime(ExtendedTimestamp ts)
  {
    long utcTime = 0;
    
    long time = ts.getTime();
    utcTime = time - ts.getOffset();

    return utcTime;
  }
  
  
  /**
   * Checks whether this extended timestamp is before the other extended timestamp, taking into account
   * the offsets (for extended timestamps without specified offset the default one is used for conversion to UTC).
   * As long as offset is maintained as an integer the result is precise except that possibly the precise comparison of
   * picoseconds is wrong when two different offsets are passed to this method.
   * 
   * @param other
   * @return true if this timestamp instant is before the other timestamp instant in terms of UTC time; if
   *      the timestamp instants are equal, then the picoseconds fractions are compared so that this method returns true
   *      in case when this timestamp picoseconds part is less then the picoseconds part of the other timestamp.
   */
  public boolean before(ExtendedTimestamp other)
  {
    long utcTime = getUtcTime(this);
    long otherUtcTime = getUtcTime(other);
    
    if (utcTime < otherUtcTime)
    {
      return true;
    }
    else if (utcTime == otherUtcTime)
    {
      return this.picos < other.getPicos();
    }
    else 
    {
      return false;
    }
  }
  
  /**
   * A version of "before" that compares two extended timestamps without reverting them to UTC.
   * @param other
   * @return
   */
  public boolean plainBefore(ExtendedTimestamp other) 
  {
    long time = getTime();
    long otherTime = other.getTime();
    
    if (time < otherTime)
    {
      return true;
    }
    else if (time == otherTime)
    {
      return this.picos < other.getPicos();
    }
    else 
    {
      return false;
    }
  }
  
  /**
   * Compares two extended timestamps, returning 1 if this extended timestamp is after the argument, -1 if this
   * extended timestamp is before the argument, 0 if they are equal. If extended timestamps are equal, then
   * picoseconds part is compared.
   * 
   * @param ts timestamp to compare to
   * @return integer showing the result of comparing of the timestamps
   */
  public int compareExtendedTimestamp(ExtendedTimestamp ts)
  {
    // Returns 0 for the same UTC millis and picos, even when the offsets differ.
    if (after(ts))
    {
      return 1;
    }
    else if (before(ts))
    {
      return -1;
    }
    else
    {
      return 0;
    }
  }
  
  
  /**
   * The offset in effect is hashed, so values that equals treats as equal share a hash code.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + (int) (picos ^ (picos >>> 32));
    result = prime * result + getOffset();
    return result;
  }

  
  /**
   * Note on equals. If one of extended timestamp objects has a "known" region, i.e. has a timezone characteristics object set to non-null,
   * while another does not have a known region, then these objects can never be equal.
   */
  @Override
  public boolean equals(Object other)
  {
    if (this == other)
    {
      return true;
    }
    if (other == null)
    {
      return false;
    }
    if (getClass() != other.getClass())
    {
      return false;
    }
    // Timestamp.equals requires identical stored millis and nanos. Together with the UTC check
    // below, equal values therefore also share the same offset.
    if (! super.equals(other))
    {
      return false;
    }
    return equalsTo((ExtendedTimestamp) other);
  }
  
  public boolean equalsTo(ExtendedTimestamp other)
  {
    // Region presence must match on both sides.
    if (isTimezoneRegionKnown() && !other.isTimezoneRegionKnown() ||
        !isTimezoneRegionKnown() && other.isTimezoneRegionKnown())
    {
      return false;
    }
    else
    {
      long utcTime = getUtcTime(this);
      long otherUtcTime = getUtcTime(other);
      
      if (utcTime != otherUtcTime)
      {
        return false;
      }
      else
      {
        if (picos != other.picos)
        {
          return false;
        }
        else
        {
          return true;
        }
      }
    }
  }
  
  private ExtendedDateFormat getInternalDateFormat() 
  {
    // Created on first use and cached per instance.
    ExtendedDateFormat format = extendedDateFormat; 
    if (format == null)
    {
      format = new ExtendedDateFormat(INTERNAL_FORMAT);
      extendedDateFormat = format;
    }
    return format;
  }
  
  private ExtendedDateFormat getInternal24HourDateFormat() 
  {
    ExtendedDateFormat format = extendedHour24DateFormat; 
    if (format == null)
    {
      format = new ExtendedDateFormat(INTERNAL_24_HOUR_FORMAT);
      extendedHour24DateFormat = format;
    }
    return format;
  }
  
  
  
  @Override
  public String toString()
  {
    //notice that it is a 24 hours in one day in milliseconds
    final int MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;
        
    String dataString;
    
    // The copy moves back one day and kk prints hour 0 as 24, so midnight on 2000-01-02 shows as
    // 2000-01-01 24:00:00.
    if ( isHour24Present())
    {
      ExtendedTimestamp newTime = newCopy();
      newTime.setTime(newTime.getTime()-MILLISECONDS_IN_DAY);
      newTime.setPicos(getPicos());
            
      dataString = getInternal24HourDateFormat().format(newTime);
    }else{
      dataString = getInternalDateFormat().format(this);
    }
    
    return dataString;
  }
 
  // Convenience method to convert this value to a String without loss of precision.
  public String asString() 
  {
    return toString();
  }
 
  /**
   * Same as for <code>Timestamp</code>. The offset is ignored in the input.
   */
  public static synchronized ExtendedTimestamp valueOf(String timestamp)
  {
    // Synchronized on the class, so concurrent calls never share VALUE_OF_FORMAT at the same time.
    // A parse failure becomes IllegalArgumentException with the input as its message, as in
    // Timestamp.valueOf.
    try 
    {
      return VALUE_OF_FORMAT.parse(timestamp);
    }
    catch (ParseException e)
    {
      throw new IllegalArgumentException(timestamp);
    }
  }
  
  public boolean isAdEpochTimestamp()
  {
    long time = getTime();
    
    return isAdEpochTimestamp(time);
  }

  public static boolean isAdEpochTimestamp(long millis)
  {
    // Millis at or after the first AD instant count as AD.
    return (millis >= MINIMUM_AD_TIMESTAMP);
  }
  
  public static boolean isAdTimestamp(Timestamp timestamp)
  {
    long time = timestamp.getTime();
    
    return isAdEpochTimestamp(time);
  }
  
  public boolean isBcEpochTimestamp()
  {
    return !isAdEpochTimestamp();
  }
  
  @Override
  public boolean isHour24Present()
  {
    return isHour24Present;
  }

  @Override
  public void setHour24Presence(boolean isHour24Represented)
  {
    this.isHour24Present = isHour24Represented;
  }

  @Override
  public boolean isHour24ToBeRepresented()
  {
    return isHour24ToBeRepresented;
  }

  @Override
  public void setHour24ToBeRepresented(boolean isHour24ToBeRepresented)
  {
    this.isHour24ToBeRepresented = isHour24ToBeRepresented;
  }

  public TimeZone getDefaultJavaTimeZone()
  {
    return DEFAULT_TIMEZONE.getTimezone();
  }
 
}
