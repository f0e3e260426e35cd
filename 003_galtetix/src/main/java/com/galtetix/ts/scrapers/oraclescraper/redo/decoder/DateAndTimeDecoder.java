/*
 * Decodes date, time, timestamp, time-zone timestamp and interval column bytes from redo log data,
 * plus a packed seconds count, into timestamps, container values, operation columns or formatted
 * text. The date layouts start with a century byte and a year byte, each offset by 100, then month
 * and day bytes. Hour, minute and second bytes follow, each stored one higher. Timestamp layouts
 * add four big-endian fraction bytes. Nothing here keeps state; the parseAndSet variants pass the
 * decoded fields to DataManipulationOperation.setDateTime instead of building an object.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateAndTimeDecoder {
	/**
	 * Fixed-length units for parseOracleInternalTimestamp: every month counts as 31 days, and
	 * years count from 1988.
	 */
	private static final int OR_SECS_IN_HOUR = 3600;
	private static final int OR_SECS_IN_DAY  = 24 * OR_SECS_IN_HOUR;
	private static final int OR_SECS_IN_MONTH = 31 * OR_SECS_IN_DAY;
	private static final int OR_BASE_YEAR = 1988;

	/**
	 * Exact byte lengths the interval parsers accept; any other length throws DataParseException
	 * carrying the bytes in hex.
	 */
	private static final int IYM_EXPECTED_SIZE = 5;
	private static final int IDS_EXPECTED_SIZE = 11;

	/**
	 * Reads seven bytes from index 0. Java bytes are signed, so 256 is added to get 0..255; bytes
	 * 120 and 124 give century 20 and year 24, so 2024, passed as 124 years after 1900. Month is
	 * made 0-based, day stays as read, and hour, minute and second each lose one.
	 */
	public static ExtendedTimestamp parseDate(byte logdata[])
	{
		int centuryUnsigned = logdata[0];
		int yearUnsigned = logdata[1];

		if (centuryUnsigned < 0)
			centuryUnsigned += 256;
		if (yearUnsigned < 0)
			yearUnsigned += 256;

		int century = centuryUnsigned - 100;
		int year = yearUnsigned - 100;
		int yearAbsolute = century*100 + year;
		int yearRelative = yearAbsolute - 1900;

		int oracleMonthJan1Is1 = logdata[2];
		int oracleDayJan1Is1 = logdata[3];
		int calendarMonthJan1Is0 = oracleMonthJan1Is1 - 1;
		int calendarDayJan1Is0 = oracleDayJan1Is1;

		int hours = logdata[4] - 1;
		int minutes = logdata[5] - 1;
		int seconds = logdata[6] - 1;

		return TSDateTimeUtils.createTimestamp(yearRelative, calendarMonthJan1Is0, calendarDayJan1Is0, hours, minutes, seconds, 0);
	}

	/**
	 * Uses the same century and year decoding as parseDate, starting at the region offset, but
	 * hands the absolute year (2024, not 124) to setDateTime and passes month and day as read,
	 * with no minus one.
	 */
	public static void parseAndSetDate(ByteArrayRegion columnLogdata, DataManipulationOperation targetOp, int columnIndex, boolean isBeforeImage)
	{
		byte logdata[] = columnLogdata.getBytes();
		int offset = columnLogdata.getOffset();
		int centuryUnsigned = logdata[offset + 0];
		int yearUnsigned = logdata[offset + 1];

		if (centuryUnsigned < 0)
			centuryUnsigned += 256;
		if (yearUnsigned < 0)
			yearUnsigned += 256;

		int century = centuryUnsigned - 100;
		int year = yearUnsigned - 100;
		int yearAbsolute = century*100 + year;

		int oracleMonthJan1Is1 = logdata[offset + 2];
		int oracleDayJan1Is1 = logdata[offset + 3];
		int calendarMonthJan1Is0 = oracleMonthJan1Is1;
		int calendarDayJan1Is0 = oracleDayJan1Is1;

		int hours = logdata[offset + 4] - 1;
		int minutes = logdata[offset + 5] - 1;
		int seconds = logdata[offset + 6] - 1;

		targetOp.setDateTime(columnIndex, isBeforeImage, yearAbsolute, calendarMonthJan1Is0, calendarDayJan1Is0, hours, minutes, seconds,0);
	}

	/**
	 * Reads only the hour, minute and second bytes at indexes 4 to 6, each minus one.
	 */
	public static Time parseTime(byte rawdata[])
	{
		return TSDateTimeUtils.createTime(rawdata[4] - 1, rawdata[5] - 1, rawdata[6] - 1);
	}

	public static ExtendedTimestamp parseTimestamp(ByteArrayRegion logdata)
	{
		int nanos = 0;
		byte data[] = logdata.getBytes();
		int offset = logdata.getOffset();

		int centuryUnsigned = data[offset + 0];
		int yearUnsigned = data[offset + 1];
		if (centuryUnsigned < 0)
			centuryUnsigned += 256;
		if (yearUnsigned < 0)
			yearUnsigned += 256;

		int century = centuryUnsigned - 100;
		int year = yearUnsigned - 100;
		int fullYear = century*100 + year;

		// A seven-byte region has no fraction; a longer one is read at indexes 7 to 10 as one
		// big-endian value, which the return line multiplies by 1000 in long arithmetic.
		if (logdata.getLength() > 7)
			nanos = ((data[offset+7] & 0xff) << 24) + ((data[offset+8] & 0xff) << 16) +
			((data[offset+9] & 0xff) << 8) + (data[offset+10] & 0xff);

		return TSDateTimeUtils.createTimestamp(fullYear - 1900, data[offset + 2] - 1, data[offset + 3], data[offset + 4] - 1,
				data[offset + 5] - 1, data[offset + 6] - 1, nanos * 1000L);
	}

	public static void parseAndSetTimestamp(ByteArrayRegion columnLogdata, DataManipulationOperation targetOp, int columnIndex, boolean isBeforeImage)
	{
		byte logdata[] = columnLogdata.getBytes();
		int offset = columnLogdata.getOffset();
		int nanos = 0;
		int centuryUnsigned = logdata[offset + 0];
		int yearUnsigned = logdata[offset + 1];
		if (centuryUnsigned < 0)
			centuryUnsigned += 256;
		if (yearUnsigned < 0)
			yearUnsigned += 256;

		int century = centuryUnsigned - 100;
		int year = yearUnsigned - 100;
		int yearAbsolute = century*100 + year;
		int monthJan1Is1 = logdata[offset + 2];
		int dayJan1Is1 = logdata[offset + 3];
		int monthJan1Is0 = monthJan1Is1;
		int dayJan1Is0 = dayJan1Is1;
		int hours = logdata[offset + 4] - 1;
		int minutes = logdata[offset + 5] - 1;
		int seconds = logdata[offset + 6] - 1;
		// As in parseTimestamp, the fraction is read only when more than seven bytes are present;
		// setDateTime receives the absolute year and the month as read.
		int fracs = columnLogdata.getLength() - 7;

		if (fracs > 0)
			nanos = ((logdata[offset + 7] & 0xff) << 24) + ((logdata[offset + 8] & 0xff) << 16) +
			((logdata[offset + 9] & 0xff) << 8) + (logdata[offset + 10] & 0xff);

		targetOp.setDateTime(columnIndex, isBeforeImage, yearAbsolute, monthJan1Is0, dayJan1Is0, hours, minutes, seconds, nanos * 1000L);
	}

	/**
	 * Reads thirteen bytes from offset: the timestamp with fraction at 0 to 10 and the zone bytes
	 * at 11 and 12. The fields are first set on utcCalendar and then shifted to the local time the
	 * zone bytes describe. The result goes into container with either a region or a minute offset.
	 * A null localCalendar is replaced by a new one.
	 */
	public static void parseTimestampTz(byte logdata[], int offset, int datalen, Calendar utcCalendar, Calendar localCalendar, DateAndTimeContainer container)
	{
		int centuryUnsigned = logdata[offset + 0];
		int yearUnsigned = logdata[offset + 1];
		if (centuryUnsigned < 0)
			centuryUnsigned += 256;
		if (yearUnsigned < 0)
			yearUnsigned += 256;

		int century = centuryUnsigned - 100;
		int year = yearUnsigned - 100;
		int yearAbsolute = century*100 + year;
		int monthJan1Is1 = logdata[offset+2];
		int dayJan1Is1 = logdata[offset+3];
		int monthJan1Is0 = monthJan1Is1 - 1;
		int dayJan1Is0 = dayJan1Is1;
		int hours = logdata[offset+4] - 1;
		int minutes = logdata[offset+5] - 1;
		int seconds = logdata[offset+6] - 1;
		int nanos = ((logdata[offset+7] & 0xff)<<24) + ((logdata[offset+8] & 0xff)<<16) +
			((logdata[offset+9] & 0xff)<<8) + (logdata[offset+10] & 0xff);

		utcCalendar.clear();

		// Calendar years are positive with an era, so a negative year becomes BC with its absolute
		// value; for year zero, a month byte of 12 selects BC and any other month AD.
		if (0 < yearAbsolute) {
			utcCalendar.set(Calendar.ERA, GregorianCalendar.AD);
		}
		else if (0 == yearAbsolute) {
			// year zero does not exist in the calendar; map it to year 1
			yearAbsolute = 1;
			if (GregorianCalendar.DECEMBER == (monthJan1Is1 - 1))
				utcCalendar.set(Calendar.ERA, GregorianCalendar.BC);
			else
				utcCalendar.set(Calendar.ERA, GregorianCalendar.AD);
		}
		else {
			utcCalendar.set(Calendar.ERA, GregorianCalendar.BC);
			yearAbsolute = -yearAbsolute;
		}
		utcCalendar.set(yearAbsolute, monthJan1Is0, dayJan1Is0, hours, minutes, seconds);

		// A zone byte with its top bit set marks a region: the bit is dropped, the two bytes form
		// a 16-bit value, and that value is divided by 4, so 0x81, 0x10 give 272 and then id 68.
		// An unknown id falls back to the UTC region.
		if (0x80 <= (logdata[offset + 11] & 0xff))	{
			int regionCode = (((logdata[offset + 11] - 0x80) & 0xff) << 8) + (logdata[offset + 12] & 0xff);
			regionCode /= 4;

			short regionId = (short) (regionCode & 0xffff);
			TimezoneCharacteristics timezoneloaded = TzRegionRegistry.findByOracleId(regionId);
			if (null == timezoneloaded) {
				Trace.traceAlways("Oracle timezone region ID " + regionId +
						" ws not found in the CDC timezone region registry." +
						" Will assume the region is UTC." +
				" Please upgrade your CDC version.");
				timezoneloaded = TzRegionRegistry.findByTimezoneName("UTC");
			}

			if (null == localCalendar)
				localCalendar = TSDateTimeUtils.createCalendar();
			localCalendar.clear();
			localCalendar.setTimeZone(timezoneloaded.getTimezone());
			localCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
			// DST is flagged when the zone's total offset at that instant differs from its raw
			// offset; the container gets the total in minutes, so 3600000 ms becomes 60.
			int fieldOffset = localCalendar.getTimeZone().getOffset(localCalendar.getTimeInMillis());
			boolean isTimeInDst = fieldOffset != localCalendar.getTimeZone().getRawOffset();

			int calYear = localCalendar.get(GregorianCalendar.YEAR);
			if (GregorianCalendar.BC == localCalendar.get(GregorianCalendar.ERA))
				calYear = -calYear;

			container.set(calYear, localCalendar.get(GregorianCalendar.MONTH) + 1, localCalendar.get(GregorianCalendar.DATE),
					localCalendar.get(GregorianCalendar.HOUR_OF_DAY), localCalendar.get(GregorianCalendar.MINUTE),
					localCalendar.get(GregorianCalendar.SECOND), nanos * 1000L, fieldOffset / (60 * 1000),
					timezoneloaded, isTimeInDst);
		}
		else {
			// Byte 11 minus 20 is the hour shift. Bytes 25 and 90 give hours 5 and minutes 30, so
			// the offset is 330; bytes 15 and 60 give hours -5, minutes 0, offset -300. An hour
			// shift of exactly 0 takes the second branch, so bytes 20 and 90 give 60 - 90 = -30,
			// which the -1 sign turns into +30.
			int houroffset = logdata[offset + 11] - 20;
			int minuteoffset = logdata[offset + 12];
			int sign;

			if (houroffset > 0) {
				minuteoffset -= 60;
				sign = 1;
			}
			else {
				minuteoffset = 60 - minuteoffset;
				sign = -1;
			}

			utcCalendar.add(GregorianCalendar.MINUTE, sign * minuteoffset);
			utcCalendar.add(GregorianCalendar.HOUR_OF_DAY, houroffset);

			int offsetMinutes = houroffset * 60 + (sign * minuteoffset);

			int calYear = utcCalendar.get(GregorianCalendar.YEAR);
			if (GregorianCalendar.BC == utcCalendar.get(GregorianCalendar.ERA))
				calYear = -calYear;

			container.set(calYear, utcCalendar.get(GregorianCalendar.MONTH) + 1, utcCalendar.get(GregorianCalendar.DATE),
					utcCalendar.get(GregorianCalendar.HOUR_OF_DAY), utcCalendar.get(GregorianCalendar.MINUTE),
					utcCalendar.get(GregorianCalendar.SECOND), nanos * 1000L, offsetMinutes, null, false);
		}
	}

	/**
	 * Expects four big-endian year bytes and one month byte. Subtracting Integer.MIN_VALUE flips
	 * the top bit, so 80 00 00 02 gives 2, and 7F FF FF FE gives -2, which prints as 2 with a
	 * minus sign. The month byte minus 60 is handled the same way, and a negative value in either
	 * part makes the whole result negative.
	 */
	public static byte[] parseIntervalYM(ByteArrayRegion columnLogData) throws DataParseException {
		byte logdata[] = columnLogData.getBytes();
		int offset = columnLogData.getOffset();

		if (columnLogData.getLength() != IYM_EXPECTED_SIZE)
			throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedToReadAsInterval, Utils.hex(logdata, offset, columnLogData.getLength())));
		char sign = '+';
		// 0x80000000 == Integer.MIN_VALUE
		//MAX32(int)/12 = 178956970 int -> 1b
		short b0 = (short) (0xff & logdata[offset + 0]);
		short b1 = (short) (0xff & logdata[offset + 1]);
		short b2 = (short) (0xff & logdata[offset + 2]);
		short b3 = (short) (0xff & logdata[offset + 3]);
		int years = (b0 << 24) + (b1 << 16) + (b2 << 8) + b3 - Integer.MIN_VALUE;
		if (years < 0)	{
			years = -years;
			sign = '-';
		}

		int months = logdata[offset + 4] - 60;
		if (months < 0)	{
			months = -months;
			sign = '-';
		}
		// Thirteen ASCII positions: sign at 0, years in 1 to 9, a dash at 10, months in 11 and 12.
		byte result[] = new byte[13];
		TSUtils.putCharInByteArray(result, 0, sign);
		TSUtils.putIntInByteArrayWithLeadingZero(result, 1, 9, years);
		TSUtils.putCharInByteArray(result, 10, '-');
		TSUtils.putIntInByteArrayWithLeadingZero(result, 11, 2, months);

		return result;
	}

	/**
	 * Expects four day bytes biased like the years above, one byte each for hours, minutes and
	 * seconds biased by 60, and four fraction bytes biased like the days. Each part is made
	 * non-negative, and any negative part sets the single sign for the whole text.
	 */
	public static byte[] parseIntervalDS(ByteArrayRegion columnLogData) throws DataParseException {
		byte logdata[] = columnLogData.getBytes();
		int offset = columnLogData.getOffset();
		if (columnLogData.getLength() != IDS_EXPECTED_SIZE)
			throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedToReadAsInterval, Utils.hex(logdata, offset, columnLogData.getLength())));

		int sign = +1;
		// 0x80000000 == Integer.MIN_VALUE
		//MAX32(int)/12 = 178956970 int -> 1b
		short b0 = logdata[offset + 0];
		short b1 = logdata[offset + 1];
		short b2 = logdata[offset + 2];
		short b3 = logdata[offset + 3];
		int days = ((b0 & 0xff) << 24) + ((b1 & 0xff) << 16) + ((b2 & 0xff) << 8) + (b3 & 0xff) - Integer.MIN_VALUE;
		if (days < 0)	{
			days = -days;
			sign = -1;
		}

		int hours = logdata[offset + 4] - 60;
		if (hours < 0)	{
			hours = -hours;
			sign = -1;
		}

		int minutes = logdata[offset + 5] - 60;
		if (minutes < 0)	{
			minutes = -minutes;
			sign = -1;
		}

		int seconds = logdata[offset + 6] - 60;
		if (seconds < 0)	{
			seconds = -seconds;
			sign = -1;
		}

		int fracs = ((logdata[offset + 7] & 0xff) << 24) + ((logdata[offset + 8] & 0xff) << 16) + ((logdata[offset + 9] & 0xff) << 8) + (logdata[offset + 10] & 0xff) - Integer.MIN_VALUE;
		if (fracs < 0)	{
			fracs = -fracs;
			sign = -1;
		}

		char signChar;
		if (sign < 0)
			signChar = '-';
		else
			signChar = '+';
		// Twenty-nine positions: sign at 0, days 1 to 9, space, hours 11-12, colon, minutes 14-15,
		// colon, seconds 17-18, dot at 19, fraction 20 to 28.
		byte result[] = new byte[29];
		TSUtils.putCharInByteArray(result, 0, signChar);
		TSUtils.putIntInByteArrayWithLeadingZero(result, 1, 9, days);
		TSUtils.putCharInByteArray(result, 10, ' ');
		TSUtils.putIntInByteArrayWithLeadingZero(result, 11, 2, hours);
		TSUtils.putCharInByteArray(result, 13, ':');
		TSUtils.putIntInByteArrayWithLeadingZero(result, 14, 2, minutes);
		TSUtils.putCharInByteArray(result, 16, ':');
		TSUtils.putIntInByteArrayWithLeadingZero(result, 17, 2, seconds);
		TSUtils.putCharInByteArray(result, 19, '.');
		TSUtils.putIntInByteArrayWithLeadingZero(result, 20, 9, fracs);
		return result;
	}

	/**
	 * Splits a seconds count using 31-day months. Raw 35003045 gives 13 months, which is year 1
	 * after 1988 and month 1. The remainder gives day index 2, stored as day 3, and the time
	 * 3:04:05. The year is passed relative to 1900, here 89, with no fraction.
	 */
	public static ExtendedTimestamp parseOracleInternalTimestamp(long raw_timestamp)
	{
		int mmm = (int)(raw_timestamp / OR_SECS_IN_MONTH);
		int temp = (int)(raw_timestamp % OR_SECS_IN_MONTH);
		int yyy = mmm / 12;
		mmm = mmm - yyy * 12;

		// days are 1-based
		int ddd = temp / OR_SECS_IN_DAY;
		temp = temp - ddd * OR_SECS_IN_DAY;

		int hr =  temp / OR_SECS_IN_HOUR;
		temp = temp - hr * OR_SECS_IN_HOUR;

		int mi = temp / 60;
		int sc = temp - mi * 60;

		int year = OR_BASE_YEAR + yyy - 1900;
		int month = mmm;
		int day = ddd + 1;
		int hour = hr;
		int minute = mi;
		int second = sc;
		int fracsecs = 0;
		return TSDateTimeUtils.createTimestamp(year, month, day, hour, minute, second, fracsecs);
	}

}
