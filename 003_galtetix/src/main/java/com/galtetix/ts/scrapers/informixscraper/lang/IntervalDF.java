package com.galtetix.ts.scrapers.informixscraper.lang;

import com.informix.util.IfxErrMsg;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Contains a Java mapping for the day to fraction interval data type, held as
 * seconds and nanoseconds.
 * 
 */
public class IntervalDF extends Interval {

  /**
   * The interval is held as whole seconds plus a nanosecond part. After set(long, long), both have
   * the same sign whenever seconds is non-zero.
   */
  protected long seconds;
  protected long nanos;
  
 
  
  /**
   * This field hides the base class locale. setConnection writes only the base one, so errors
   * thrown from this class use this field's value.
   */
  String locale=null;

  protected static final int NanosPerSecond = 1000000000;
  protected static final int MilliPerSecond = 1000;
  protected static final int SecondsPerMinute = 60;
  protected static final int SecondsPerHour = 3600;
  protected static final int SecondsPerDay = 86400;
  
  public IntervalDF() throws SQLException
  {
    // Defaults to DAY TO FRACTION(5) with a two-digit day field, which is qualifier 0x0D4F.
    setQualifier(TU_DAY, TU_F5);
  }

  public IntervalDF(Connection conn) throws SQLException
  {
    this();
    this.setConnection(conn);
  }
  /**
   * Construct an interval from a timestamp.
   * 
   * @param t1
   *          first timestamp
   * @param t2
   *          last timestamp
   * @throws SQLException
   */
  public IntervalDF(Timestamp t1, Timestamp t2) throws SQLException {
    setQualifier(TU_DAY, TU_F5);
    set(t1, t2);
  }
  
  public IntervalDF(Timestamp t1, Timestamp t2, Connection conn) throws SQLException
  {
    this(t1, t2);
    this.setConnection(conn);
  }
  
  /**
   * Construct an interval from the given seconds and fraction of a second.
   * 
   * @param seconds
   * @param nanos
   * @throws SQLException
   */
  public IntervalDF(long seconds, long nanos) throws SQLException {
    setQualifier(TU_DAY, TU_F5);
    set(seconds, nanos);
  }
  
  public IntervalDF(long seconds, long nanos, Connection conn) throws SQLException
  {
    this(seconds, nanos);
    this.setConnection(conn);
  }

  /**
   * Construct an interval from the given seconds and fraction of a second with the given qualifier.
   * 
   * @param seconds
   * @param nanos
   * @param qual
   * @throws SQLException
   */
  public IntervalDF(long seconds, long nanos, short qual) throws SQLException {
    setQualifier(qual);
    set(seconds, nanos);
  }
  
  public IntervalDF(long seconds, long nanos, short qual, Connection conn) throws SQLException
  {
    this(seconds, nanos, qual);
    this.setConnection(conn);
  }


  /**
   * Construct an interval from the given value.
   * 
   * @param str
   * @throws SQLException
   */
  public IntervalDF(String str) throws SQLException {
   setQualifier(TU_DAY, TU_F5);
    set(str);
  }

  public IntervalDF(String str, Connection conn) throws SQLException
  {
    // The connection is applied only after the string is parsed, so parse errors use the locale
    // held before it.
    this(str);
    this.setConnection(conn);
  }



  /**
   * Construct an interval from the given value with the given qualifier.
   * 
   * @param str
   * @param qual
   *          interval qualifier
   * @throws SQLException
   */
  public IntervalDF(String str, short qual) throws SQLException {
    setQualifier(qual);
    set(str);
  }
  
  public IntervalDF(String str, short qual, Connection conn) throws SQLException
  {
    this(str, qual);
    this.set(str);
    this.setConnection(conn);
  }

  /**
   * Construct an interval from the given value with qualifier specified by the
   * given the values.
   * 
   * @param str
   *          the value to construct the interval from
   * @param len
   *          the number of total characters in ifx interval
   * @param startCode
   *          the start code represents an Interval code, such as
   *          Interval.TU_DAY
   * @param endCode
   *          the end code represents an Interval code, such as
   *          Interval.TU_MINUTE
   * @throws SQLException
   */
  public IntervalDF(String str, int len, byte startCode, byte endCode) throws SQLException {
    setQualifier((byte) len, startCode, endCode);
    set(str);
  }
  
  public IntervalDF(String str, int len, byte startCode, byte endCode, Connection conn) throws SQLException
  {
    this(str, len, startCode, endCode);
    this.setConnection(conn);
  }


  /**
   * Calculate the interval from the given values.
   * 
   * @param t1
   *          first timestamp
   * @param t2
   *          last timestamp
   */
  public void set(Timestamp t1, Timestamp t2) {
    // Whole seconds come from the millisecond time and the full sub-second part from getNanos, so
    // milliseconds are not counted twice. The result is t1 minus t2.
    long t1_seconds = t1.getTime() / 1000;
    long t2_seconds = t2.getTime() / 1000;

    long seconds = t1_seconds - t2_seconds;
    long nanos = t1.getNanos() - t2.getNanos();
    // With t1 = 10.25 s and t2 = 3.5 s, this passes 7 s and -250000000 ns, which set normalises to
    // 6 s and 750000000 ns.
    set (seconds, nanos);
  }

  /**
   * Set the seconds and fraction of a second.
   * 
   * @param seconds
   * @param nanos
   */
  public void set(long seconds, long nanos) {
    // Borrows one second so the nanos take the sign of seconds: (-5, 300000000) becomes (-4,
    // -700000000). When seconds is zero, nanos keep their own sign, and that sign is the
    // interval's.
    if (seconds < 0)
    {
      if (nanos > 0)
      {
        seconds += 1;
        nanos -= NanosPerSecond;
      }
    }
    else
    {
      if (nanos < 0 && seconds > 0)
      {
        seconds -= 1;
        nanos += NanosPerSecond;
      }
    }

    this.seconds = seconds;
    this.nanos = nanos;
  }

  /**
   * Parses the string and sets the values of the interval.
   * 
   * @param str
   *          the string of the following format: D HH:MM:SS.FFFFF
   * @throws SQLException
   */
  public void set(String str) throws SQLException {
    if (str == null)
      return;

    fromString(str);
  }

  /**
   * Formats the seconds and nanos according to the qualifier.
   * 
   * @return the string
   */
  @SuppressWarnings("boxing")
  @Override
  public String toString() {
    long secs = seconds;
    long nans = nanos;
    
    StringBuilder retval = new StringBuilder();

    short qual = getQualifier();
    byte endCode = getEndCode(qual);
    byte startCode = getStartCode(qual);
    
    println("IntervalDF.toString() secs = " + secs + " nans = " + nans + " start = " + startCode + " end = " + endCode + "");

    boolean intervalNegative = false;
    
    // The sign is taken from nanos only when seconds is zero. The formatting below works on
    // magnitudes.
    if (seconds < 0 || (seconds == 0 && nanos < 0))
    {
      intervalNegative = true;
      secs = -seconds;
      nans = -nanos;
    }

    // Units before the start code are not split out, so the first unit absorbs them: 90000 s as
    // HOUR TO MINUTE gives "25:00". Days are not zero-padded.
    if (startCode == TU_DAY)
    {
      long days = secs / SecondsPerDay;
      secs = secs % SecondsPerDay;
      retval.append(days);

      if (endCode > TU_DAY)
        retval.append(dtdelim[2]);
      println("After processing Days: " + retval);
    }
    
    if (startCode <= TU_HOUR && endCode >= TU_HOUR)
    {
      long hours = secs / SecondsPerHour;
      secs = secs % SecondsPerHour;

      if (hours < 10)
        retval.append('0');
      retval.append(hours); //$NON-NLS-1$

      if (endCode > TU_HOUR)
        retval.append(dtdelim[3]);
      println("After processing Hours: " + retval);
    }
    
    if (startCode <= TU_MINUTE && endCode >= TU_MINUTE)
    {
      long mins = secs / SecondsPerMinute;
      secs = secs % SecondsPerMinute;

      if (mins < 10)
        retval.append('0');
      retval.append(mins); //$NON-NLS-1$

      if (endCode > TU_MINUTE)
        retval.append(dtdelim[4]);
      println("After processing Minutes: " + retval);
    }
    
    if (startCode <= TU_SECOND && endCode >= TU_SECOND)
    {
      if (secs < 10)
        retval.append('0');
      retval.append(secs); //$NON-NLS-1$
      println("After processing Seconds: " + retval);
    }

    if (endCode > TU_SECOND)
    {
      retval.append(dtdelim[5]);
      if (nans == 0)
      {
        for (int i = TU_F1; i <= endCode; i++)
          retval.append('0');
      }
      else
      {
        // The fraction needs endCode - 10 digits. Digits are emitted from the 100000000 place down
        // and truncated, not rounded, so 5000000 ns with F5 gives ".00500".
        int numDigsNeeded = endCode - TU_SECOND;
        int idx = TU_F1;
        int numDigs = 0;
        long scale = 100000000;
        while (idx <= endCode && nans != 0)
        {
          if (nans < scale)
          {
            retval.append('0');
            numDigs++;
          }
          else
          {
            retval.append((int) nans / scale);
            numDigs++;
            nans = nans % scale;
          }
          scale = scale / 10;
          idx++;
        }
        // Need to pad out the rest of the fraction part
        for (idx = numDigs; idx < numDigsNeeded; idx++)
          retval.append('0');
      }
      println("After processing Fractions: " + retval);
    }

    println("IntervalDF.toString no strip |" + retval.toString());
    // Strip off any leading "0's"
    int insertIdx = 0;
    // In the case when the end is hour to hour only, we need one digit left in the string, so
    // this uses the length of the string - 1
    int lastPos = retval.length() - 1;
    // Leading zeros are blanked rather than removed, so the width stays fixed, and one digit
    // always remains. HOUR TO SECOND of 5 s gives " 0:00:05", and its negative gives " -0:00:05".
    while (insertIdx < lastPos && retval.charAt(insertIdx) == '0' && Character.isDigit(retval.charAt(insertIdx + 1)))
    {
      retval.setCharAt(insertIdx, ' ');
      insertIdx ++;
    }
    

    if (intervalNegative)
    // Negative
    {
      // Need to insert the negative sign before the digits
      retval.insert(insertIdx, '-');
    }
    println("IntervalDF.toString return |" + retval.toString());
    return retval.toString();
  }

  /**
   * Parses the string and sets the seconds and nanos.
   * 
   * @param str
   * @throws SQLException
   */
  public void fromString(String str) throws SQLException {
    if (str == null)
      return;

    short qual = getQualifier();
    str = str.trim();

    boolean isNegative = false;
    // A lone sign is rejected. The sign is stripped before parsing and applied to both seconds and
    // nanos afterwards.
    if (str.length() > 0 && (str.charAt(0) == '-' || str.charAt(0) == '+'))
    {
      if (str.length() == 1)
        throw IfxErrMsg.getLocSQLException(-79706, locale);
      if (str.charAt(0) == '-')
        isNegative = true;
      str = str.substring(1);
    }

    int data[] = stringToUnits(str, qual);
    // Long arithmetic keeps large day counts from overflowing int. The year and month units are
    // ignored.
    seconds = data[DAY_IDX] * (long) SecondsPerDay;
    seconds += data[HOUR_IDX] * (long) SecondsPerHour;
    seconds += data[MIN_IDX] * (long) SecondsPerMinute;
    seconds += data[SEC_IDX];
    nanos = data[FRAC_IDX];
    if (isNegative)
    {
      seconds = -seconds;
      nanos = -nanos;
    }
    println("IntervalDF.fromString() seconds = " + seconds + " nanos: " + nanos);
  }

  /**
   * Retrieves the number of seconds.
   * 
   * @return the value of the number of seconds.
   */
  public long getSeconds() {
    return seconds;
  }

  /**
   * Retrieves the nano seconds.
   * 
   * @return the number of nano seconds.
   */
  public long getNanoSeconds() {
    return nanos;
  }
  
  /**
   * Compare if two object have the same values and are of the same classes.
   * 
   * @param other
   * @return true if the both objects are equal
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;

    boolean retval = false;
    if (other instanceof IntervalDF )
    {
      // Only the values are compared, so intervals with different qualifiers but equal seconds and
      // nanos are equal.
      retval = seconds == ((IntervalDF)other).getSeconds() && nanos == ((IntervalDF)other).getNanoSeconds();
    }

    return retval;
  }

  /**
   * Not implemented; always returns a constant.
   * @return 1
   */
  @Override
  public int hashCode() {
    assert false : "hashCode not implemented";
    return 1;
  }
  /**
   * Compare two IntervalDF values
   * 
   * @param other
   * @return true if this is greater than other.
   */
  public boolean greaterThan(IntervalDF other) {
    // First check the seconds.
    if (this == other) return false;

    boolean retval = false;
    if (other != null)
    {
      long otherSeconds = other.getSeconds();
      // Seconds decide first and nanos break ties; a null other gives false. This relies on nanos
      // sharing the sign of seconds, as set and fromString leave them.
      if(seconds > otherSeconds)
        retval = true;
      else
        retval = seconds == otherSeconds && (nanos > other.getNanoSeconds());
    }
    return retval;
  }
  /**
   * Compare two IntervalDF values
   * 
   * @param other
   * @return true if this is less than other.
   */
  public boolean lessThan(IntervalDF other) {
    // First check the seconds.
    if (this == other) return false;

    boolean retval = false;
    if (other != null)
    {
      long otherSeconds = other.getSeconds();
      if (seconds < otherSeconds)
        retval = true;
      else
        retval = (seconds == otherSeconds && nanos < other.getNanoSeconds());
    }
    return retval;
  }
  
  /**
   * Constructs the qualifier using the code values.
   * 
   * @param startCode
   *          the start code
   * @param endCode
   *          the end code
   * @throws SQLException
   */
  private void setQualifier(byte startCode, byte endCode) throws SQLException {
    setQualifier((byte) (DECSIZE / 8), startCode, endCode);

  }


  /**
   * Constructs the qualifier using the code values.
   * 
   * @param len
   *          the length
   * @param startCode
   *          the start code
   * @param endCode
   *          the end code
   * @throws SQLException
   */
  public void setQualifier(byte len, byte startCode, byte endCode)
      throws SQLException {
    println("Interval.setQualifier(" + len + " , " + startCode + " , " + endCode + ")");
    // Only DAY and finer units are allowed, in order, so YEAR or MONTH codes are rejected. The
    // length is end - start + len, as in Interval.getQualifier.
    if (startCode < TU_DAY || endCode < TU_DAY || startCode > endCode)
      throw IfxErrMsg.getLocSQLException(-79707, locale);

    int_qual = (short) (((endCode - startCode + len) << 8) | (startCode << 4) | (endCode));
  }

  /**
   * Constructs the data qualifier using the short value.
   * 
   * @param qualifier
   * @throws SQLException
   */
  public void setQualifier(short qualifier) throws SQLException {
    println("Interval.setQualifier(" + Integer.toString(qualifier, 16) + ")");
    byte startCode = getStartCode(qualifier);
    byte endCode = getEndCode(qualifier);
    if (startCode < TU_DAY || endCode < TU_DAY || startCode > endCode)
      throw IfxErrMsg.getLocSQLException(-79707, locale);

    // The length byte is kept exactly as given; only the start and end codes are checked.
    int_qual = qualifier;
  }

}
