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
 * Wire layout, with big-endian numbers via OperationData. Date is 4 bytes: year short, month byte,
 * day byte. Time is 8 bytes: hour, minute and second bytes, then 5 bytes of picoseconds. A
 * timestamp is date then time, 12 bytes. With a timezone it adds an offset short at +12, a flag
 * byte at +14, and a region short at +15 only when a region is written, for 15 or 17 bytes.
 */
public class DateTimeMarshalling {

    /**
     * These values are written to and compared against the serialized flag byte, so changing one
     * changes the format that getTimestampWithTz reads back.
     */
    public static byte NO_REGION_FLAG = (byte)0;
    public static byte DST_FLAG = (byte)1;
    public static byte ST_FLAG = (byte)2;

    /** convert date into byte array
     * @param parsBuf byte array
     * @param parsOffset offset
     * @param year year
     * @param month month
     * @param day day
     * @return num of bytes used
     */
    public static int putDate(byte[] parsBuf, int parsOffset, int year, int month, int day)
    {
        // The month is written as given, so callers must already pass 1..12. The year is cast to
        // short and must fit in -32768..32767.
        int totalUsage = 0;

        OperationData.putShort(parsBuf, parsOffset, (short)year);
        totalUsage += 2;

        // months rules: the in memory calendar month is 0..11, while the serialized form is 1..12
        OperationData.putByte(parsBuf, parsOffset + 2, (byte)month);
        totalUsage += 1;

        OperationData.putByte(parsBuf, parsOffset + 3, (byte)day);
        totalUsage += 1;

        return totalUsage;
    }

    /** convert time into byte array
     * @param parsBuf byte array
     * @param parsOffset offset
     * @param hours hour
     * @param minutes minutes
     * @param seconds seconds
     * @param picoSeconds picoseconds
     * @return num of bytes used
     */
    public static int putTime(byte[] parsBuf, int parsOffset, int hours, int minutes, int seconds, long picoSeconds)
    {
        int totalUsage = 0;

        // Each field is cast to a byte, so values above 127 read back negative through getByte.
        OperationData.putByte(parsBuf, parsOffset, (byte)hours);
        totalUsage += 1;
        parsOffset += 1;

        OperationData.putByte(parsBuf, parsOffset, (byte)minutes);
        totalUsage += 1;
        parsOffset += 1;

        OperationData.putByte(parsBuf,parsOffset, (byte)seconds);
        totalUsage += 1;
        parsOffset += 1;

        // Picoseconds take 40 bits. The largest fraction of a second, 999,999,999,999, fits below
        // 2^40 = 1,099,511,627,776.
        OperationData.putInt5(parsBuf, parsOffset, picoSeconds);
        totalUsage += 5;

        return totalUsage;
    }

    /** convert date & time into byte array
     * @param parsBuf byte array
     * @param parsOffset offset
     * @param year year
     * @param month month
     * @param day day
     * @param hours hour
     * @param minutes minutes
     * @param seconds seconds
     * @param picoSeconds picoseconds
     * @return num of bytes used
     */
    public static int putDateTime(byte[] parsBuf, int parsOffset,
                                  int year, int month, int day,
                                  int hours, int minutes, int seconds, long picoSeconds)
    {
        int totalUsage = 0;
        totalUsage += putDate(parsBuf, parsOffset, year, month, day);
        // The time starts right after the 4 date bytes, at parsOffset + 4, for a 12-byte total.
        totalUsage += putTime(parsBuf, parsOffset + totalUsage, hours, minutes, seconds, picoSeconds);
        return totalUsage;
    }

    /** convert timezone's offset into byte array
     * @param parsBuf byte array
     * @param parsOffset offset
     * @param timeZoneOffset timezone offset
     * @return num of bytes used
     */
    public static int putTimezoneOffset(byte[] parsBuf, int parsOffset, int timeZoneOffset)
    {
        int totalUsage = 0;
        // The offset is in minutes; getTimestampWithTz converts it back to milliseconds.
        OperationData.putShort(parsBuf, parsOffset, (short)timeZoneOffset);
        totalUsage += 2;

        return totalUsage;
    }

    /** convert timezone's flag into byte array
     * @param parsBuf byte array
     * @param parsOffset offset
     * @param flagValue timezone flag
     * @return num of bytes used
     */
    public static int putTimezoneFlag(byte[] parsBuf, int parsOffset, byte flagValue)
    {
        int totalUsage = 0;
        OperationData.putByte(parsBuf, parsOffset, flagValue);
        totalUsage += 1;

        return totalUsage;
    }

    /** convert timezone's region into byte array
     * @param parsBuf byte array
     * @param parsOffset offset
     * @param tzRegionId timezone region
     * @return num of bytes used
     */
    public static int putTimezoneRegion(byte[] parsBuf, int parsOffset, int tzRegionId)
    {
        int totalUsage = 0;
        // The region id is truncated to 16 bits.
        OperationData.putShort(parsBuf, parsOffset, (short)tzRegionId);
        totalUsage += 2;

        return totalUsage;
    }

    /**
     * Typical length is 4B
     *
     * @param parsBuf     The parsBuf to write into
     * @param date        The date to convert
     */
    public static int putDate(byte[] parsBuf, Date date)
    {
        // This overload always writes at index 0 of parsBuf.
        long ts = date.getTime();
        Calendar cal = com.galtetix.ts.util.TSDateTimeUtils.createCalendar();
        cal.setTimeInMillis(ts);

        int year = cal.get(Calendar.YEAR);

        // months rules: the in memory calendar month is 0..11, while the serialized form is 1..12
        int month = cal.get(Calendar.MONTH) + 1;

        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (!ExtendedTimestamp.isAdEpochTimestamp(ts))
        {
            // Encoding the date as a signed short is much more storage efficient. In order to support
            // dates just before the zero date, we offset the actual year.
            // For example, a date stored as year = -X is stored as year = - (X + 1).
            year = -year;
        }

        return putDate(parsBuf, 0, year, month, day);
    }

    /**
     * Typical length is 8B
     *
     * @param parsBuf     The parsBuf to write into
     * @param time        The time to convert
     */
    public static int putTime(byte[] parsBuf, Time time)
    {
        long ts = time.getTime();
        Calendar cal = com.galtetix.ts.util.TSDateTimeUtils.createCalendar();
        cal.setTimeInMillis(ts);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);
        // java.sql.Time keeps only whole seconds here, so the 5 picosecond bytes are always zero.
        long picoSeconds = 0L;

        return putTime(parsBuf, 0, hour, minutes, seconds, picoSeconds);
    }

    /**
     * Typical length is 12B
     *
     * @param parsBuf     The parsBuf to write into
     * @param timestamp   The time stamp to convert
     */
    public static int putExtendedTimestampNoTz(byte[] parsBuf, ExtendedTimestamp timestamp)
    {
        long ts = timestamp.getTime();
        Calendar cal = com.galtetix.ts.util.TSDateTimeUtils.createCalendar();
        cal.setTimeInMillis(ts);

        int year = cal.get(Calendar.YEAR);

        // months rules: the in memory calendar month is 0..11, while the serialized form is 1..12
        int month = cal.get(Calendar.MONTH) + 1;

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);
        long picoSeconds = timestamp.getPicos();

        if (timestamp.isBcEpochTimestamp())
        {
            // Encoding the date year as a signed short is much more storage efficient. In order to support
            // dates just before the zero date, we offset the actual year.
            // For example, a date stored as year = -X is stored as year = - (X + 1).
            year = -year;
        }

        return putDateTime(parsBuf, 0,
                           year, month, day,
                           hours, minutes, seconds, picoSeconds);
    }

    /**
     * Typical length is 15B (17B with a timezone region)
     *
     * @param parsBuf     The parsBuf to write into
     * @param timestamp   The time stamp to convert
     */
    public static int putExtendedTimestampWithTz(byte[] parsBuf, ExtendedTimestamp timestamp)
    {
        long ts = timestamp.getTime();
        Calendar cal = com.galtetix.ts.util.TSDateTimeUtils.createCalendar();
        cal.setTimeInMillis(ts);

        int year = cal.get(Calendar.YEAR);

        // months rules: the in memory calendar month is 0..11, while the serialized form is 1..12
        int month = cal.get(Calendar.MONTH) + 1;

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);
        long picoSeconds = timestamp.getPicos();

        if (timestamp.isBcEpochTimestamp())
        {
            // Encoding the date year as a signed short is much more storage efficient. In order to support
            // dates just before the zero date, we offset the actual year.
            // For example, a date stored as year = -X is stored as year = - (X + 1).
            year = -year;
        }

        int len = putDateTime(parsBuf, 0,
                              year, month, day,
                              hours, minutes, seconds, picoSeconds);


        // Timezone offset is calculated for this moment. If the region info is available,
        // we find the actual offset and DST status for the date in this time stamp.
        // But if region info is not available, we just use the offset to calculate the time in this
        // time stamp, and leave it up to the time stamps consumer to decide if DST should be set.
        len += putTimezoneOffset(parsBuf, len, timestamp.getOffsetInMinutes());

        // The region and its DST or standard-time flag are written only when the region is known
        // and the product id is 8. Otherwise a single NO_REGION_FLAG byte ends the record at 15
        // bytes.
        if (timestamp.isTimezoneRegionKnown() && TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
        {
            if (timestamp.getDst())
            {
                len += putTimezoneFlag(parsBuf, len, DST_FLAG);
            }
            else
            {
                len += putTimezoneFlag(parsBuf, len, ST_FLAG);
            }

            // The region short is written last, at index 15, where getTimestampWithTz looks for it
            // when the flag is not NO_REGION_FLAG.
            len += putTimezoneRegion(parsBuf, len, timestamp.getTimezoneCharacteristics().getFormalId());
        }
        else
        {
            len += putTimezoneFlag(parsBuf, len, NO_REGION_FLAG);
        }

        return len;
    }

    /**
     * Typical length is 15B (17B with a timezone region)
     *
     * @param parsBuf     The parsBuf to write into
     * @param timestamp   The time stamp to convert
     */
    public static int putTimestampWithTz(byte[] parsBuf, TimestampDataWrapper timestamp)
    {
        // Fields are taken from the wrapper as they are, with no BC negation and no month
        // adjustment, so the wrapper must already hold the serialized forms.
        int year = timestamp.getYear();
        int month = timestamp.getMonth();
        int day = timestamp.getDay();
        int hours = timestamp.getHour();
        int minutes = timestamp.getMinute();
        int seconds = timestamp.getSecond();
        long picoSeconds = timestamp.getPicos();

        int len = putDateTime(parsBuf, 0,
                              year, month, day,
                              hours, minutes, seconds, picoSeconds);


        // Timezone offset is calculated for this moment. If the region info is available,
        // we find the actual offset and DST status for the date in this time stamp.
        // But if region info is not available, we just use the offset to calculate the time in this
        // time stamp, and leave it up to the time stamps consumer to decide if DST should be set.
        len += putTimezoneOffset(parsBuf, len, timestamp.getOffset());

        if (timestamp.isTimezoneRegionKnown() && TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
        {
            if (timestamp.isDst())
            {
                len += putTimezoneFlag(parsBuf, len, DST_FLAG);
            }
            else
            {
                len += putTimezoneFlag(parsBuf, len, ST_FLAG);
            }

            len += putTimezoneRegion(parsBuf, len, timestamp.getTimezoneCharacteristics().getFormalId());
        }
        else
        {
            len += putTimezoneFlag(parsBuf, len, NO_REGION_FLAG);
        }

        return len;
    }

    /** get date from byte array
     * @param data byte array
     * @param pos  position in array
     * @return the requested <code>Date</code> object
     */
    public static Date getDate(byte[] data, int pos)
    {
        // The read step is the inverse of the write step. The stored year -1 becomes 0, and -5
        // becomes -4. Stored 2012, 3, 15 reaches createDate as (112, 2, 15).
        int year = OperationData.getShort(data, pos);
        if (year < 0)
        {
            // Decoding the year as signed short supports dates just before the zero date.
            // A date stored as year = -X is stored as year = - (X + 1).
            year = year + 1;
        }

        // months rules: the in memory calendar month is 0..11, while the serialized form is 1..12
        int month = OperationData.getByte(data, pos + 2);
        int day = OperationData.getByte(data, pos + 3);

        // The Date constructor takes the year as (2012 - 1900) - so we reduce the year by 1900
        // Months should also start at zero...
        return com.galtetix.ts.util.TSDateTimeUtils.createDate(year - 1900, month - 1, day);
    }

    /** read date from byte array and set it in given data wrapper
     * @param data byte array
     * @param pos  position in array
     * @param dataWrapper data wrapper in which date value is to be set
     */
    public static void readDate(byte[] data, int pos, DateDataWrapper dataWrapper)
    {
        // Unlike getDate, the year and month are handed to the wrapper exactly as stored, with no
        // +1 year correction and no 0-based month.
        int year = OperationData.getShort(data, pos);

        // months rules: the in memory calendar month is 0..11, while the serialized form is 1..12
        int month = OperationData.getByte(data, pos + 2);
        int day = OperationData.getByte(data, pos + 3);

        dataWrapper.setDate(year, month, day);
    }

    /** get time from byte array
     * @param data byte array
     * @param pos  position in array
     * @return the requested <code>Time</code> object
     */
    public static Time getTime(byte[] data, int pos)
    {
        // The time type supports a precision of seconds. The serialized form keeps
        // the fractions of a second, but we truncate them here.
        int hours = OperationData.getByte(data, pos);
        int minutes = OperationData.getByte(data, pos + 1);
        int seconds = OperationData.getByte(data, pos + 2);

        return com.galtetix.ts.util.TSDateTimeUtils.createTime(hours, minutes, seconds);

    }

    /** get timestamp from byte array
     * @param data byte array
     * @param pos  position in array
     * @return the requested <code>ExtendedTimestamp</code> object
     */
    public static ExtendedTimestamp getTimestamp(byte[] data, int pos)
    {
        // This reads the 12-byte layout written by putDateTime. Negative years get the same +1
        // correction as in getDate.
        int year = OperationData.getShort(data, pos);
        if (year < 0)
        {
            // Decoding the year as signed short supports dates just before the zero date.
            // A date stored as year = -X is stored as year = - (X + 1).
            year = year + 1;
        }

        // months rules: the in memory calendar month is 0..11, while the serialized form is 1..12
        int month = OperationData.getByte(data, pos + 2);
        int day = OperationData.getByte(data, pos + 3);
        int hours    =  OperationData.getByte(data, pos + 4);
        int minutes  =  OperationData.getByte(data, pos + 5);
        int seconds  =  OperationData.getByte(data, pos + 6);
        // These 40 bits are read as unsigned, so the picoseconds are never negative.
        long picoSeconds =  OperationData.getInt5(data, pos + 7);

        // The Date constructor takes the year as (2012 - 1900) - so we reduce the year by 1900
        // Months should also start at zero...
        return com.galtetix.ts.util.TSDateTimeUtils.createTimestamp(year - 1900, month - 1, day,
                hours, minutes, seconds, picoSeconds);
    }

    /**
     * This expects the layout from putExtendedTimestampWithTz: 15 bytes, or 17 when the flag byte
     * is not NO_REGION_FLAG.
     */
    public static ExtendedTimestamp getTimestampWithTz(byte[] data, int pos)
    {
        ExtendedTimestamp pVal = DateTimeMarshalling.getTimestamp(data, pos);

        // Set the offset that was observed when the time stamp was obtained from the source.
        short offset = OperationData.getShort(data, pos + 12);
        // Minutes become milliseconds. For example, an offset of 330 becomes 19,800,000 ms.
        pVal.setOffset(offset*60*1000);

        // We may have a region, or at least the information about whether it was DST or not.
        byte flags  = OperationData.getByte(data, pos + 14);
        // Only NO_REGION_FLAG means no region follows. Any other flag value makes the reader
        // consume the region short at pos + 15.
        if (flags != NO_REGION_FLAG)
        {
            // Now get the region
            short region = OperationData.getShort(data, pos + 15);

            TimezoneCharacteristics zone = TzRegionRegistry.findById(region);

            // With a region present, the fixed offset is dropped and the zone decides instead.
            pVal.clearOffset();
            pVal.setTimeZone(zone);
            // Any flag other than DST_FLAG, not only ST_FLAG, is read as standard time.
            if (flags == DST_FLAG)
            {
                pVal.setDst(true);
            }
            else
            {
                pVal.setDst(false);
            }
        }

        return pVal;
    }
}
