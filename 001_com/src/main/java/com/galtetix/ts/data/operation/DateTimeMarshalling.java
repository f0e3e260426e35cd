package com.galtetix.ts.data.operation;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;


/**
 * Marshalling binary data
 * for DATE, TIME, DATETIME and TIMESTAMP WITH TIME ZONE types
 */
public class DateTimeMarshalling {
  //  Date: 2 + 1 + 1   = 4 bytes
  //  Time: 1 +1 +1 +5  = 8 bytes
  //  Date Time: Date + Time = 12 bytes
  //  TimeZone Offset: 2
  //  Daylight Saving TimeZone Flag: 1
  //  Time Zone Region: 2
  // Flag for no region information is 0
  // Region with daylight saving is 1
  // Region without daylight saving is 2

  public static final byte NO_REGION_FLAG = 0;
  /**
   * Only these three values are written. Readers take any nonzero flag to mean that two region
   * bytes follow.
   */
  public static final byte DST_FLAG = 1;
  public static final byte ST_FLAG = 2;


  /**
   * Converts the current DateDW's day to a 4-byte byte array and put into the array at location offset.  Returns the
   * number of bytes actually used.
   * @param pos
   * @param year e.g.2000
   * @param month 1-12
   * @param day 1-31
   * @return
   */
  public static int putDate(byte[] bytes, int pos, int year, int month, int day) {
    // Layout is a 2-byte year, then month and day in one byte each. The casts keep only the low
    // bits, so a year outside the short range wraps.
    int usage = 0;
    OperationData.putShort(bytes, pos, (short)year);
    usage += 2;
    OperationData.putByte(bytes, pos+2, (byte)month);
    usage += 1;
    OperationData.putByte(bytes, pos+3, (byte)day);
    usage += 1;
    return usage;
  }

  /**
   * Converts the current TimeDW's day to an 8-byte byte array and put into the array at location offset.  Returns the
   * number of bytes actually used.
   * @param bytes
   * @param pos
   * @param hour 0-23
   * @param minute 0-59
   * @param second 0-60
   * @param picos
   * @return
   */
  public static int putTime(byte[] bytes, int pos, int hour, int minute, int second, long picos) {
    // Layout is hour, minute and second in one byte each, then picos in 5 bytes. Five bytes hold
    // up to 1,099,511,627,775, which is above the 999,999,999,999 picoseconds a second can have.
    int usage = 0;
    OperationData.putByte(bytes, pos, (byte)(hour));
    usage += 1;
    pos += 1;
    OperationData.putByte(bytes, pos, (byte)(minute));
    usage += 1;
    pos += 1;
    OperationData.putByte(bytes, pos, (byte)(second));
    usage += 1;
    pos += 1;
    OperationData.putInt5(bytes, pos, picos);
    usage += 5;
    return usage;
  }

  /**
   * 4 + 8  = 12
   *
   * Put into bytes at location pos the date and time values.  Return how many bytes are used.
   * @param bytes
   * @param pos
   * @param year
   * @param month 1-12
   * @param day 1-31
   * @param hour 0-23 (military format)
   * @param minute 0-59
   * @param second 0-60
   * @param picos
   * @return
   */
  public static int putDateTime(byte[] bytes, int pos, int year, int month, int day, int hour, int minute, int second, long picos) {
    // The time starts right after the 4 date bytes, giving 12 bytes in total. Readers depend on
    // these fixed positions.
    int usage = putDate(bytes, pos, year, month, day);
    usage += putTime(bytes, pos + usage, hour, minute, second, picos);
    return usage;
  }

  /**
   * Put into bytes at location pos the byte array representing time zone offset.
   * @param bytes
   * @param pos
   * @param offset
   */
  public static int putTimezoneOffset(byte[] bytes, int pos, int offset) {
    // The offset is stored in minutes as a signed short, e.g. 330 for 5 h 30 min.
    OperationData.putShort(bytes, pos, (short)offset);
    return 2;
  }

  /**
   * Put into bytes at location pos the byte array representing time zone flag
   * for daylight saving or standard time zone.
   * @param bytes
   * @param pos
   * @param flagValue as in DST_FLAG or ST_FLAG
   */
  public static int putTimezoneFlag(byte[] bytes, int pos, byte flagValue) {
    OperationData.putByte(bytes, pos, flagValue);
    return 1;
  }

  /**
   * Put into bytes at location pos the byte array representing time zone region.
   * @param bytes
   * @param pos
   * @param region
   */
  public static int putTimezoneRegion(byte[] bytes, int pos, int region) {
    // The region id is truncated to a short, and getTimestampWithTz reads it back as a short.
    OperationData.putShort(bytes, pos, (short)region);
    return 2;
  }

  /**
   * Conversion is based off calendar.  The byte array will hold the year
   * (negated for BC dates), month and day.
   * @param bytes
   * @param date
   * @return
   */
  public static int putDate(byte[] bytes, Date date) {

    // The date is always written at position 0. The calendar year counts from 1 in each era, so
    // only the sign marks BC. getDate shifts negative years back by one.
    long millisSinceEpoch = date.getTime();
    Calendar timestampCalendar = TSDateTimeUtils.createCalendar();

    timestampCalendar.setTimeInMillis(millisSinceEpoch);
    int year = timestampCalendar.get(Calendar.YEAR);
    int month = timestampCalendar.get(Calendar.MONTH) + 1;
    int day = timestampCalendar.get(Calendar.DAY_OF_MONTH);

    if (!ExtendedTimestamp.isAdEpochTimestamp(millisSinceEpoch)) {
      year = -year;
    }

    return putDate(bytes, 0, year, month, day);
  }

  /**
   * Conversion is based off calendar. The byte array will hold the hour,
   * minute and second, with zero picos.
   * @param bytes
   * @param time
   * @return
   */
  public static int putTime(byte[] bytes, Time time) {
    // Only whole seconds survive. The milliseconds of the Time are dropped and picos is always 0.
    long millisSinceEpoch = time.getTime();
    Calendar timestampCalendar = TSDateTimeUtils.createCalendar();

    timestampCalendar.setTimeInMillis(millisSinceEpoch);
    int hour = timestampCalendar.get(Calendar.HOUR_OF_DAY);
    int minute = timestampCalendar.get(Calendar.MINUTE);
    int second = timestampCalendar.get(Calendar.SECOND);
    long picos = 0;

    return putTime(bytes, 0, hour, minute, second, picos);
  }

  /**
   * Writes 12 bytes at position 0, with no offset, flag or region.
   */
  public static int putExtendedTimestampNoTz(byte[] bytes, ExtendedTimestamp ts) {
    long millisSinceEpoch = ts.getTime();
    Calendar timestampCalendar = TSDateTimeUtils.createCalendar();

    timestampCalendar.setTimeInMillis(millisSinceEpoch);
    int year = timestampCalendar.get(Calendar.YEAR);
    int month = timestampCalendar.get(Calendar.MONTH) + 1;
    int day = timestampCalendar.get(Calendar.DAY_OF_MONTH);
    int hour = timestampCalendar.get(Calendar.HOUR_OF_DAY);
    int minute = timestampCalendar.get(Calendar.MINUTE);
    int second = timestampCalendar.get(Calendar.SECOND);
    long picos = ts.getPicos();

    if (ts.isBcEpochTimestamp()) {
      year = -year;
    }
    return putDateTime(bytes, 0, year, month, day, hour, minute, second, picos);
  }

  /**
   * Conversion is based off calendar.  The byte array will be as follows:
   * 12 bytes: date and time (see putDateTime)
   * 2 bytes: time zone offset in minutes
   * 1 byte: time zone flag
   * 2 bytes: time zone region, only when the flag is not NO_REGION_FLAG
   * @param bytes
   * @param ts
   * @return
   */
  public static int putExtendedTimestampWithTz(byte[] bytes, ExtendedTimestamp ts) {
    // The result is 15 bytes without a region or 17 with one, written at position 0.
    long millisSinceEpoch = ts.getTime();
    Calendar timestampCalendar = TSDateTimeUtils.createCalendar();

    timestampCalendar.setTimeInMillis(millisSinceEpoch);
    int year = timestampCalendar.get(Calendar.YEAR);
    int month = timestampCalendar.get(Calendar.MONTH) + 1;
    int day = timestampCalendar.get(Calendar.DAY_OF_MONTH);
    int hour = timestampCalendar.get(Calendar.HOUR_OF_DAY);
    int minute = timestampCalendar.get(Calendar.MINUTE);
    int second = timestampCalendar.get(Calendar.SECOND);
    long picos = ts.getPicos();

    if (ts.isBcEpochTimestamp()) {
      year = -year;
    }
    int usage = putDateTime(bytes, 0, year, month, day, hour, minute, second, picos);
    usage += putTimezoneOffset(bytes, usage, ts.getOffsetInMinutes());

    // A region, with flag 1 or 2, is written only when the region is known and the product code is
    // 8. Otherwise flag 0 ends the value.
    if (ts.isTimezoneRegionKnown() && TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
      if (ts.getDst()) {
        usage += putTimezoneFlag(bytes, usage, DST_FLAG);
      } else {
        usage += putTimezoneFlag(bytes, usage, ST_FLAG);
      }
      usage += putTimezoneRegion(bytes, usage, ts.getTimezoneCharacteristics().getFormalId());
    } else {
      usage += putTimezoneFlag(bytes, usage, NO_REGION_FLAG);
    }

    return usage;
  }


  /**
   * Fields are taken as the wrapper holds them, so unlike putExtendedTimestampWithTz no BC
   * negation is done here.
   */
  public static int putTimestampWithTz(byte[] bytes, TimestampDataWrapper ts) {

    int year = ts.getYear();
    int month = ts.getMonth();
    int day = ts.getDay();
    int hour = ts.getHour();
    int minute = ts.getMinute();
    int second = ts.getSecond();
    long picos = ts.getPicos();

    int usage = putDateTime(bytes, 0, year, month, day, hour, minute, second, picos);
    usage += putTimezoneOffset(bytes, usage, ts.getOffset());
    if (ts.isTimezoneRegionKnown() && TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
      if (ts.isDst()) {
        usage += putTimezoneFlag(bytes, usage, DST_FLAG);
      } else {
        usage += putTimezoneFlag(bytes, usage, ST_FLAG);
      }
      usage += putTimezoneRegion(bytes, usage, ts.getTimezoneCharacteristics().getFormalId());
    } else {
      usage += putTimezoneFlag(bytes, usage, NO_REGION_FLAG);
    }

    return usage;
  }

  /**
   * Generate date value based off the store day.
   * @param bytes
   * @param pos
   * @return
   */
  public static Date getDate(byte[] bytes, int pos) {
    int year = OperationData.getShort(bytes, pos);
    if (year < 0) {
      // In .Net, 0 year means BC Epoch, but in java, 0 year means AD epoch.
      // So year of -1 = 0, year -2 = -1
      year = year + 1;
    }
    int month = OperationData.getByte(bytes, pos+2);
    int day = OperationData.getByte(bytes, pos+3);
    // Arguments follow the java.sql.Date convention of years since 1900 and a zero-based month,
    // e.g. 2000-03-15 becomes (100, 2, 15).
    return TSDateTimeUtils.createDate(year-1900, (month-1), day);
  }

  /**
   * Fill the date wrapper based off the store day.
   *
   * @param bytes
   * @param pos
   * @param wrapper
   */
  public static void readDate(byte[] bytes, int pos, DateDataWrapper wrapper) {
    // The year is passed as stored, without the negative-year shift that getDate applies.
    int year = OperationData.getShort(bytes, pos);
    int month = OperationData.getByte(bytes, pos + 2);
    int day = OperationData.getByte(bytes, pos + 3);
    wrapper.setDate(year, month, day);
  }

  /**
   * Generate time value based off the store hour, minute and second.
   * @param bytes
   * @param pos
   * @return
   */
  public static Time getTime(byte[] bytes, int pos) {
    // The 5 picos bytes after the seconds are not read, so any fraction is lost.
    int hour = OperationData.getByte(bytes, pos);
    int minute = OperationData.getByte(bytes, pos+1);
    int second = OperationData.getByte(bytes, pos+2);

    return TSDateTimeUtils.createTime(hour, minute, second);
  }

  /**
   *
   * @param bytes
   * @param pos
   * @return
   */
  public static ExtendedTimestamp getTimestamp(byte[] bytes, int pos) {
    // Offsets 0 to 11 follow the putDateTime layout.
    int year = OperationData.getShort(bytes, pos);
    if (year < 0) {
      // In .Net, 0 year means BC Epoch, but in java, 0 year means AD epoch.
      // So year of -1 = 0, year -2 = -1
      year = year + 1;
    }
    int month = OperationData.getByte(bytes, pos+2);
    int day = OperationData.getByte(bytes, pos+3);
    int hour = OperationData.getByte(bytes, pos+4);
    int minute = OperationData.getByte(bytes, pos+5);
    int second = OperationData.getByte(bytes, pos+6);
    long picos = OperationData.getInt5(bytes, pos+7);
    // Same convention as getDate: years since 1900 and a zero-based month.
    return TSDateTimeUtils.createTimestamp(year-1900, (month-1), day, hour, minute, second, picos);
  }

  /**
   *
   * @param bytes
   * @param pos
   * @return
   */
  public static ExtendedTimestamp getTimestampWithTz(byte[] bytes, int pos) {
    ExtendedTimestamp ets = getTimestamp(bytes, pos);
    short offset = OperationData.getShort(bytes, pos+12);
    // Stored minutes become milliseconds, e.g. 330 becomes 19,800,000.
    ets.setOffset(offset * (60 * 1000));

    // The flag sits after the 12 date-time bytes and the 2 offset bytes.
    byte flags = OperationData.getByte(bytes, pos+14);
    if (flags != NO_REGION_FLAG) {
      // Contain Region
      short regionCode = OperationData.getShort(bytes, pos+15);
      TimezoneCharacteristics tzCharacteristics = TzRegionRegistry.findById(regionCode);
      // With a region, the stored offset is cleared before the region is applied, so the region
      // alone sets the zone.
      ets.clearOffset();
      ets.setTimeZone(tzCharacteristics);
      // Any nonzero flag other than DST_FLAG counts as standard time.
      if (flags == DST_FLAG) {
        ets.setDst(true);
      } else {
        ets.setDst(false);
      }
    }
    return ets;
  }
}
