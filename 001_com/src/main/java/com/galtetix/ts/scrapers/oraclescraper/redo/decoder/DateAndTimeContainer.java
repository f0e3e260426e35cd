/*
 * Holds one decoded date-time as separate numeric fields, plus optional zone data and a flag
 * telling whether set() has filled it. The zone data is either a time zone region or a fixed
 * offset in minutes. Instances are reusable: set() fills every field and marks the value valid,
 * clear() restores the empty state, and the getters read the fields back.
 * createExtendedTimestamp() and getTimezone() turn the fields into library objects, preferring the
 * region over the offset over plain local time. toString() renders the same fields through a
 * formatter held by the instance.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateAndTimeContainer {
	/**
	 * Sentinel meaning no minute offset is stored; every offset check in this class compares
	 * against it.
	 */
	public static final int INVALID_OFFSET = Integer.MAX_VALUE;

	private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 100;
	/**
	 * Reused by each toString() call, which clears it first, so the class keeps one buffer for all
	 * calls.
	 */
	private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);

	// Contains numeric date components
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private long picos = 0;

	// These values are independent of the numeric value
	private int offset = INVALID_OFFSET;
	private TimezoneCharacteristics tzCharacteristics = null;
	private boolean isDst = false;

	/**
	 * Only set() makes this true; while it is false, createExtendedTimestamp() returns null and
	 * toString() skips the millisecond part.
	 */
	private boolean valid = false;

	public DateAndTimeContainer() {
		clear();
	}

	public void set(int year, int month, int day, int hour, int minute, int second, long picos, int offset,
			TimezoneCharacteristics timeZone, boolean isDst) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.picos = picos;
		this.offset = offset;
		this.tzCharacteristics = timeZone;
		this.isDst = isDst;
		valid = true;
	}

	public void clear() {
		year = 0;
		month = 0;
		day = 0;
		hour = 0;
		minute = 0;
		second = 0;
		picos = 0;
		offset = INVALID_OFFSET;
		tzCharacteristics = null;
		isDst = false;
		valid = false;
	}

	public boolean isDst() {
		return isDst;
	}

	public boolean isSet() {
		return valid;
	}

	/*
	 * Simple getters
	 */
	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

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

	public int getOffset() {
		return offset;
	}

	public boolean hasValidTimeZoneRegion() {
		return (tzCharacteristics != null);
	}

	public TimezoneCharacteristics getTimeZoneRegion() {
		return tzCharacteristics;
	}

	/*
	 * Utility methods
	 */

	// Builds the timestamp with a calendar created by TSDateTimeUtils
	public ExtendedTimestamp createExtendedTimestamp() {
		Calendar localCalendar = TSDateTimeUtils.createCalendar();
		return createExtendedTimestamp(localCalendar);
	}

	/**
	 * Fills the supplied calendar in place, clearing it first so fields left from earlier use
	 * cannot leak into the result; returns null when nothing has been set.
	 */
	public ExtendedTimestamp createExtendedTimestamp(Calendar calendar) {
		if (!isSet()) {
			return null;
		}

		calendar.clear();

		// Prepare Calendar with the specified era value
		int absoluteYear = year;
		if (absoluteYear < 0) {
			calendar.set(Calendar.ERA, GregorianCalendar.BC);
			// Calendar takes a positive year with a separate era, so year -44 becomes era BC with
			// year 44.
			absoluteYear = -absoluteYear;
		} else {
			calendar.set(Calendar.ERA, GregorianCalendar.AD);
		}

		// Month starts at 0 rather than 1 hence need to adjust by subtracting 1
		calendar.set(absoluteYear, month - 1, day, hour, minute, second);
		long timeInMillis = calendar.getTimeInMillis();
		// Zone data is attached by precedence: a region wins even if an offset is also stored,
		// then the offset, else the timestamp carries local time.
		if (hasValidTimeZoneRegion()) {
			return new ExtendedTimestamp(timeInMillis, picos, tzCharacteristics, isDst);
		} else if (offset != INVALID_OFFSET) {
			// Offset minutes to milliseconds, e.g. -330 * 60000 = -19800000.
			int millisOffset = offset * 60000;
			return new ExtendedTimestamp(timeInMillis, picos, millisOffset);
		}
		// else local time
		return new ExtendedTimestamp(timeInMillis, picos);
	}

	public boolean isBc() {
		return (year < 0);
	}

	public boolean isOffsetPresent() {
		return (offset != INVALID_OFFSET);
	}

	/**
	 * Returns null when neither a region nor an offset is stored. A zero offset maps to UTC; other
	 * offsets build a custom GMT ID with two-digit hours and minutes, so -330 gives absOffset 330,
	 * hours 5, minutes 30 and the ID GMT-05:30.
	 */
	public TimeZone getTimezone() {
		TimeZone tz = null;

		if (hasValidTimeZoneRegion()) {
			tz = tzCharacteristics.getTimezone();
		} else if (isOffsetPresent()) {
			if (offset == 0) {
				tz = TimeZone.getTimeZone("UTC");
			} else {
				StringBuilder zoneName = new StringBuilder();
				zoneName.append("GMT");

				int absOffset;

				if (offset < 0) {
					zoneName.append("-");
					absOffset = -offset;
				} else {
					zoneName.append("+");
					absOffset = offset;
				}

				String hours = Integer.toString(absOffset / 60);
				String minutes = Integer.toString(absOffset % 60);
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

	@Override
	public String toString() {
		formatter.clear();
		// The year is printed without its sign; a negative year is instead marked by the BC suffix
		// added below.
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
		formatter.addNumber(picos, 12);

		if (isBc()) {
			formatter.addSpace();
			formatter.addBC();
		}

		if (hasValidTimeZoneRegion()) {
			formatter.addSpace();
			formatter.addString(tzCharacteristics.getName());

			formatter.addSpace();
			formatter.addString(tzCharacteristics.getTimezone().getDisplayName(isDst, java.util.TimeZone.SHORT));
		} else if (offset != INVALID_OFFSET) {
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

		// Appends the epoch milliseconds from createExtendedTimestamp(), which builds its calendar
		// through TSDateTimeUtils.
		if (isSet()) {
			formatter.addSpace();
			formatter.addString("Millis:");
			formatter.addString(Long.toString(createExtendedTimestamp().getTime()));
		}

		return formatter.getString();
	}

}
