/*
 * Holds one decoded date and time with either a time zone region or a minute offset, and turns it
 * into an ExtendedTimestamp or a display string. set fills every field and marks the value valid.
 * clear marks it invalid, with no region and the INVALID_OFFSET sentinel. A negative year means
 * BC. createExtendedTimestamp prefers the region, then the offset, and returns null while unset;
 * toString reuses one formatter and calls createExtendedTimestamp for its millisecond suffix.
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
	 * Sentinel for no offset; any other value counts as minutes, since createExtendedTimestamp
	 * multiplies it by 60000.
	 */
	public static int INVALID_OFFSET = Integer.MAX_VALUE;

	// maximum number of characters output as a string
	private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 100;
	/**
	 * Shared by every toString call on this instance, so each call starts by clearing it.
	 */
	private DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private long picos;
	private int offset;
	private TimezoneCharacteristics timeZone;
	private boolean isDst;
	private boolean valid;

	public DateAndTimeContainer() {
		clear();
	}

	public void set(int year, int month, int day, int hour, int minute,
			int second, long picos, int offset, TimezoneCharacteristics timeZone,
			boolean isDst) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.picos = picos;
		this.offset = offset;
		this.timeZone = timeZone;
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
		timeZone = null;
		isDst = false;
		valid = false;
	}

	public boolean isDst() {
		return isDst;
	}

	public boolean isSet() {
		return valid;
	}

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

	public boolean hasValidTimeZoneRegion()
	{
		return timeZone != null;
	}

	public TimezoneCharacteristics getTimeZoneRegion()
	{
		return timeZone;
	}

	public ExtendedTimestamp createExtendedTimestamp() {
		Calendar localCalendar = TSDateTimeUtils.createCalendar();
		return createExtendedTimestamp(localCalendar);
	}

	/**
	 * Clears and overwrites the caller's calendar, so that calendar's time zone decides how the
	 * fields become milliseconds. Month is stored 1-based and set 0-based; for year -44 the era is
	 * BC and the calendar year is 44. An offset of 330 becomes 19800000 ms.
	 */
	public ExtendedTimestamp createExtendedTimestamp(Calendar calendar)
	{
		if (!isSet())
			return null;

		calendar.clear();
		int y = year;
		if (y < 0) {
			calendar.set(GregorianCalendar.ERA, GregorianCalendar.BC);
			y = -y;
		} else {
			calendar.set(GregorianCalendar.ERA, GregorianCalendar.AD);
		}
		calendar.set(y, month - 1, day, hour, minute, second);
		if (hasValidTimeZoneRegion())
			return new ExtendedTimestamp(calendar.getTimeInMillis(), picos, timeZone, isDst);
		else if (offset != INVALID_OFFSET) {
			int millisOffset = offset * 60 * 1000;
			return new ExtendedTimestamp(calendar.getTimeInMillis(), picos, millisOffset);
		} else {
			return new ExtendedTimestamp(calendar.getTimeInMillis(), picos);
		}
	}

	public boolean isBc() {
		return year < 0;
	}

	@Override
	public String toString() {
		formatter.clear();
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
			formatter.addString(timeZone.getName());
			formatter.addSpace();
			formatter.addString(timeZone.getTimezone().getDisplayName(isDst, TimeZone.SHORT));
		}
		else if (offset != INVALID_OFFSET) {
			formatter.addSpace();
			// An offset of -330 prints as -05:30, and 90 prints as +01:30.
			int offsetMinutes = offset;
			if (offsetMinutes < 0)
				formatter.addMinus();
			else
				formatter.addPlus();
			offsetMinutes = Math.abs(offsetMinutes);

			formatter.addNumber2(offsetMinutes / 60);
			formatter.addColon();
			formatter.addNumber2(offsetMinutes % 60);
		}
		// Only a set value gets the Millis suffix, because createExtendedTimestamp returns null
		// otherwise; an unset container prints zero fields and no zone or offset.
		if (isSet()) {
			formatter.addSpace();
			formatter.addString("Millis:");
			formatter.addString(Long.toString(createExtendedTimestamp().getTime()));
		}

		return formatter.getString();
	}

}
