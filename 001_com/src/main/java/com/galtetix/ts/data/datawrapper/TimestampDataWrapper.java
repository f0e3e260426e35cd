/*
 * Holds one timestamp as separate fields (a signed year that is negative for BC, a 1-based month,
 * the time of day, and picoseconds within the second), plus an optional offset in minutes and a
 * flag byte with a region id. Every setter ends in the seven-field setTimeStamp, which clears
 * first, so any zone detail not passed reads as absent. The injected Calendar is shared scratch
 * state: it splits epoch millis into fields, rebuilds millis from fields, and is handed on when an
 * ExtendedTimestamp is built. When either side carries zone data, comparison goes through
 * ExtendedTimestamp; otherwise it compares field by field.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.TimestampDefaultValue;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeContainer;
import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimestampDataWrapper extends ReusableDataWrapper
{
	private static final int HOUR_24 = 24;
	public static final int OFFSET_NOT_PRESENT = 6000; // 100 hour offset in minutes, far beyond any real offset

	private static final int MAXIMUM_NUMBER_FORMATTED_CHARS = 100;

	/**
	 * Reused by every asDebugString call, which clears it first; 100 chars is the most one
	 * rendering may hold.
	 */
	private final DateTimeFormatter formatter = new DateTimeFormatter(MAXIMUM_NUMBER_FORMATTED_CHARS);
	/**
	 * Scratch calendar: setTimeStamp(long...) and getTimeInMillis clear and refill it, and
	 * getTimeInMillis changes its zone only for the length of one call.
	 */
	private final Calendar localCalendar;
	private final DateAndTimeContainer dateAndTimecontainer = new DateAndTimeContainer();

	/**
	 * Year is negative for BC and month runs 1 to 12; picos holds only the fraction of the current
	 * second.
	 */
	private int year,month,day,hour,minute,second;
	private long picos;
	private int offset;
	/**
	 * 0 means no known region, 1 a region in daylight time, any other nonzero value a region in
	 * standard time.
	 */
	private byte flags;
	private short tzid;

	public TimestampDataWrapper(DataOrigin dataOrigin, Calendar localCalendar)
	{
		super(new TimestampDefaultValue(), dataOrigin);
		this.localCalendar=localCalendar;
	}

	public TimestampDataWrapper(Calendar localCalendar)
	{
		this(DataOrigin.OTHER, localCalendar);
	}

	public TimestampDataWrapper()
	{
		this(TSDateTimeUtils.createCalendar());
	}

	/**
	 * Resets offset to OFFSET_NOT_PRESENT rather than 0, so a real zero offset (UTC) stays
	 * distinct from "no offset".
	 */
	public void clear()
	{
		setNull(true);
		year=0;
		month=0;
		day=0;
		hour=0;
		minute=0;
		second=0;
		picos=0;
		offset=OFFSET_NOT_PRESENT;
		flags=0;
		tzid=0;
	}

	@Override
	public void setNull()
	{
		super.setNull(true);
	}

	/**
	 * Clearing first means a call without offset or region drops any zone data left from an
	 * earlier value.
	 */
	public void setTimeStamp(int year, int month, int day, int hour, int minute, int second, long picos)
	{
		clear();
		setNull(false);
		this.year=year;
		this.month=month;
		this.day=day;
		this.hour=hour;
		this.minute=minute;
		this.second=second;
		this.picos=picos;
	}

	public  void setTimeStamp(int year, int month, int day, int hour, int minute, int second, long picos, int offset)
	{
		setTimeStamp(year, month, day, hour, minute, second, picos);
		this.offset=offset;
	}

	public  void setTimeStamp(int year, int month, int day, int hour, int minute, int second, long picos, int offset, byte flags, short tzid)
	{
		setTimeStamp(year, month, day, hour, minute, second, picos, offset);
		this.flags=flags;
		this.tzid=tzid;
	}

	public void setTimeStamp(long timeInMillis, long picos)
	{
		setTimeStamp(timeInMillis, picos, OFFSET_NOT_PRESENT, (byte)0, (short)0);
	}

	/**
	 * Only whole seconds come from the calendar; the sub-second part comes only from picos, so
	 * millis in timeInMillis beyond the second are ignored. ERA BC with YEAR 44 is stored as year
	 * -44.
	 */
	public void setTimeStamp(long timeInMillis, long picos, int offset, byte flags, short tzid)
	{
		localCalendar.clear();
		localCalendar.setTimeInMillis(timeInMillis);

		int era=localCalendar.get(Calendar.ERA);
		int year=localCalendar.get(Calendar.YEAR);
		if (era==GregorianCalendar.BC)
			year=-year;

		setTimeStamp(year,
				localCalendar.get(Calendar.MONTH)+1, //Calendar month starts at 0
				localCalendar.get(Calendar.DATE),
				localCalendar.get(Calendar.HOUR_OF_DAY), //Use of 24 hour clock
				localCalendar.get(Calendar.MINUTE),
				localCalendar.get(Calendar.SECOND),
				picos, offset, flags, tzid);
	}


	public int getYear()
	{
		return year;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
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

	public long getPicos()
	{
		return picos;
	}

	/**
	 * One millisecond is 10^9 picoseconds, so picos 1_234_567_890_123 gives 1234 and drops the
	 * rest.
	 */
	public int getMillis()
	{
		return (int)(picos/1000_000_000);
	}

	public int getNanos()
	{
		return (int)(picos/1000);
	}

	public int getOffset()
	{
		return offset;
	}

	public boolean isTimezoneRegionKnown()
	{
		return flags!=0;
	}

	public boolean isDst()
	{
		return flags==1;
	}

	public short getTimezoneId()
	{
		return tzid;
	}


	/**
	 * Returns null when flags is 0, or when the registry has no entry for tzid.
	 */
	public TimezoneCharacteristics getTimezoneCharacteristics()
	{
		TimezoneCharacteristics tzCharacteristics = null;
		if (flags != 0 )
			tzCharacteristics = TzRegionRegistry.findById(tzid);

		return tzCharacteristics;
	}

	/**
	 * A known region wins over the offset. An offset of 0 yields "UTC"; otherwise hours and
	 * minutes are padded to two digits, e.g. -330 gives 5 and 30, so "GMT-05:30".
	 */
	public TimeZone getTimezone()
	{
		TimeZone tz = null;

		if (isTimezoneRegionKnown())
		{
			TimezoneCharacteristics tzCharacteristics=getTimezoneCharacteristics();
			if (tzCharacteristics!=null)
				tz = tzCharacteristics.getTimezone();
		}
		else if (isOffsetPresent())
		{
			if(offset==0)
			{
				tz = TimeZone.getTimeZone("UTC");
			}
			else
			{
				StringBuilder zoneName = new StringBuilder();
				zoneName.append("GMT");

				int absOffset;
				if(offset < 0)
				{
					zoneName.append("-");
					absOffset=-offset;
				}
				else
				{
					zoneName.append("+");
					absOffset=offset;
				}

				String hours = Integer.toString(absOffset / 60);
				String minutes = Integer.toString(absOffset % 60);

				if(hours.length() == 1)
				{
					zoneName.append("0");
				}
				zoneName.append(hours);
				zoneName.append(":");
				if(minutes.length() == 1)
				{
					zoneName.append("0");
				}
				zoneName.append(minutes);

				tz = TimeZone.getTimeZone(zoneName.toString());
			}
		}


		return tz;
	}


	public boolean isBc()
	{
		return year<0;
	}


	/**
	 * Prints the absolute year with " BC" appended, so year -44 shows as "0044-..." then " BC";
	 * picos are padded to 12 digits. A known region prints its id and short name; otherwise a
	 * present offset prints as ±HH:MM.
	 */
	@Override
	public String asDebugString()
	{
		if (isNull())
			return "null";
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
		if (isBc())
		{
			formatter.addSpace();
			formatter.addBC();
		}

		if(this.isTimezoneRegionKnown())
		{
			TimeZone timeZone = this.getTimezone();

			formatter.addSpace();
			formatter.addString(timeZone.getID());
			formatter.addSpace();
			formatter.addString(timeZone.getDisplayName(this.isDst(),TimeZone.SHORT));
		}
		else if(offset != OFFSET_NOT_PRESENT)
		{
			formatter.addSpace();

			int offsetMinutes=offset;
			if (offsetMinutes < 0)
			{
				formatter.addMinus();
			}
			else
			{
				formatter.addPlus();
			}
			offsetMinutes=Math.abs(offsetMinutes);
			formatter.addNumber2(offsetMinutes / 60);
			formatter.addColon();
			formatter.addNumber2(offsetMinutes % 60);
		}

		return formatter.getString();
	}

	/**
	 * A non-null other must be a TimestampDataWrapper, or the cast throws ClassCastException. The
	 * field-by-field path returns only -1, 0 or 1.
	 */
	public int compareTo(ReusableDataWrapper other, boolean compareTimezone)
	{
		if (isNull() || other.isNull())
			return compareNulls(other);

		TimestampDataWrapper o = (TimestampDataWrapper) other;


		// Zone data on either side sends both through ExtendedTimestamp, so a side without an
		// offset is still compared by that path.
		if (compareTimezone
				&& (offset!=OFFSET_NOT_PRESENT || flags!=0 || o.offset!=OFFSET_NOT_PRESENT || o.flags!=0))
			return asExtendedTimestamp().compareExtendedTimestamp(o.asExtendedTimestamp());
		else
		{
			if (year < o.year)
				return -1;
			else if (year > o.year)
				return 1;
			else if (month < o.month)
				return -1;
			else if (month > o.month)
				return 1;
			else if (day < o.day)
				return -1;
			else if (day > o.day)
				return 1;
			else if (hour < o.hour)
				return -1;
			else if (hour > o.hour)
				return 1;
			else if (minute < o.minute)
				return -1;
			else if (minute > o.minute)
				return 1;
			else if (second < o.second)
				return -1;
			else if (second > o.second)
				return 1;
			else if (picos < o.picos)
				return -1;
			else if (picos > o.picos)
				return 1;
			else
				return 0;
		}
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + day;
		result = prime * result + hour;
		result = prime * result + minute;
		result = prime * result + month;
		result = prime * result + offset;
		result = prime * result + (int) (picos ^ (picos >>> 32));
		result = prime * result + second;
		result = prime * result + this.tzid;
		result = prime * result + year;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;

		TimestampDataWrapper other = (TimestampDataWrapper) obj;
		if (day != other.day)
		{
			return false;
		}
		if (hour != other.hour)
		{
			return false;
		}
		if (minute != other.minute)
		{
			return false;
		}
		if (month != other.month)
		{
			return false;
		}
		if (offset != other.offset)
		{
			return false;
		}
		if (picos != other.picos)
		{
			return false;
		}
		if (second != other.second)
		{
			return false;
		}
		if (tzid != other.tzid)
		{
			return false;
		}
		if (year != other.year)
		{
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(ReusableDataWrapper other)
	{
		return compareTo(other,true);
	}

	/**
	 * Passes false, so zones are ignored and the result is always -1, 0 or 1, which makes the
	 * equality test exact.
	 */
	public boolean beforeIgnoringTimezone(TimestampDataWrapper other)
	{
		if (compareTo(other,false)==-1)
			return true;
		else
			return false;
	}

	public boolean afterIgnoringTimezone(TimestampDataWrapper other)
	{
		if (compareTo(other,false)==1)
			return true;
		else
			return false;
	}


	@Override
	public Object asObject()
	{
		return asExtendedTimestamp();
	}

	/**
	 * The container is an instance field filled again on each call. Flags and tzid reach it only
	 * through the region lookup and isDst.
	 */
	public ExtendedTimestamp asExtendedTimestamp()
	{
		if (isNull())
			return null;
		else
		{
			dateAndTimecontainer.set(
					year,
					month,
					day,
					hour,
					minute,
					second,
					picos,
					offset==OFFSET_NOT_PRESENT ? Integer.MAX_VALUE : offset, //Max Integer indicates no offset specified.
					getTimezoneCharacteristics(),
					isDst());
			return dateAndTimecontainer.createExtendedTimestamp(localCalendar);
		}
	}

	public byte getTimezoneFlags()
	{
		return flags;
	}

	public String asString(ExtendedDateFormat microPrecisionExtendedDateFormat)
	{
		return microPrecisionExtendedDateFormat.format(asExtendedTimestamp());
	}

	@Override
	public Type getType()
	{
		return Type.TIMESTAMP;
	}


	/**
	 * True when hour holds 24, a value the fields accept even though it lies outside the usual 0
	 * to 23 range.
	 */
	public boolean isHour24Present()
	{
		return hour==HOUR_24;
	}

	public boolean isOffsetPresent()
	{
		return (offset!=OFFSET_NOT_PRESENT);
	}

	/**
	 * Uses the stored region or offset zone when one is present; otherwise the fields are read in
	 * the calendar's own zone. Sub-millisecond picos are lost.
	 */
	public long getTimeInMillis()
	{
		TimeZone savedTimeZone=null;

		if (isOffsetPresent() || isTimezoneRegionKnown())
		{
			savedTimeZone=localCalendar.getTimeZone();
			localCalendar.setTimeZone(getTimezone());
		}

		// Without clear, fields left from an earlier use of the shared calendar would mix into
		// this value.
		localCalendar.clear();
		if (year < 0)
		{
			localCalendar.set(Calendar.ERA, GregorianCalendar.BC);
			localCalendar.set(Calendar.YEAR, -year);
		}
		else
		{
			localCalendar.set(Calendar.ERA, GregorianCalendar.AD);
			localCalendar.set(Calendar.YEAR, year);
		}

		localCalendar.set(Calendar.MONTH, month - 1); //Calendar starts at month 0
		localCalendar.set(Calendar.DATE, day);
		localCalendar.set(Calendar.HOUR_OF_DAY, hour);
		localCalendar.set(Calendar.MINUTE, minute);
		localCalendar.set(Calendar.SECOND, second);
		localCalendar.set(Calendar.MILLISECOND, getMillis());

		long timeInMillis = localCalendar.getTimeInMillis();

		// Puts back the zone the calendar had before, so later users of the shared calendar see it
		// unchanged.
		if (savedTimeZone!=null)
			localCalendar.setTimeZone(savedTimeZone);

		return timeInMillis;
	}
}
