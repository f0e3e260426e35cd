/*
 * Converts loosely typed property values to booleans, numbers, strings, dates and calendars,
 * falling back to a default when a value has no usable form. All the integer forms go through the
 * private objectToLong and narrow its result, so a String is parsed once as a long and then cut
 * down to size.
 */
package com.galtetix.ts.client.messaging.common;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts the values held in a PropertyMap. A Number, a Boolean or a String that spells one
 * converts; anything else, and null, gives the default.
 */
public class ConversionUtilities
{
	public static boolean objectToBoolean(Object value)
	{
		// Only a Boolean or a String is read here; a Number gives false.
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof String)
		{
			// After trimming, parseBoolean gives true only for "true" in any letter case, so "yes"
			// or "1" give false.
			return Boolean.parseBoolean(((String) value).trim());
		}
		return false;
	}

	public static byte objectToByte(Object value)
	{
		// The cast keeps the low eight bits, so 300 becomes 44.
		return (byte) objectToLong(value, 0);
	}

	public static int objectToInt(Object value)
	{
		return objectToInt(value, 0);
	}

	public static int objectToInt(Object value, int defaultValue)
	{
		// Narrowing to int keeps the low 32 bits, so the String "4294967297" becomes 1.
		return (int) objectToLong(value, defaultValue);
	}

	public static long objectToLong(Object value)
	{
		return objectToLong(value, 0);
	}

	private static long objectToLong(Object value, long defaultValue)
	{
		if (value instanceof Number)
		{
			// longValue truncates toward zero, so the Double 2.9 gives 2.
			return ((Number) value).longValue();
		}
		if (value instanceof String)
		{
			try
			{
				// Decimal text such as "2.5" fails to parse and gives the default.
				return Long.parseLong(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * @return the value's toString, or null for null.
	 */
	public static String objectToString(Object value)
	{
		return value == null ? null : value.toString();
	}

	/**
	 * A Date is returned as it is, a Calendar as its time, a Number as milliseconds since 1970;
	 * anything else gives null.
	 */
	public static Date objectToDate(Object value)
	{
		if (value instanceof Date)
		{
			return (Date) value;
		}
		if (value instanceof Calendar)
		{
			return ((Calendar) value).getTime();
		}
		if (value instanceof Number)
		{
			return new Date(((Number) value).longValue());
		}
		return null;
	}

	public static Calendar objectToCalendar(Object value)
	{
		if (value instanceof Calendar)
		{
			return (Calendar) value;
		}
		Date date = objectToDate(value);
		if (date == null)
		{
			return null;
		}
		// The new Calendar uses the default time zone and locale, set to the converted date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
