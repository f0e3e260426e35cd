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
 * ExtendedTimestamp class extends original java.sql.Timestamp with pico second precision, time zone offset and DST
 * information.
 * 
 * It extends the java.sql.Timestamp since we already have the millisecond precision there. Time zone offsets outside
 * the range -23:59:00 to +23:59:00 are not allowed.
 */
public class ExtendedTimestamp extends Timestamp implements Serializable, Hour24Interface
{
	private static final long serialVersionUID = 1L;
	private long picos;
	private static final String INTERNAL_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp T G";
	private static final String INTERNAL_24_HOUR_FORMAT = "yyyy-MM-dd kk:mm:ss.SSSNNNnnnppp T G";
	private ExtendedDateFormat extendedDateFormat;
	private ExtendedDateFormat extendedHour24DateFormat;
	private boolean isHour24Present;
	private boolean isHour24ToBeRepresented;

	private static final ExtendedDateFormat VALUE_OF_FORMAT = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp");
	/**
	 * Resolved once at class load from the JVM default zone, so later changes to the default are
	 * not seen.
	 */
	private static final TimezoneCharacteristics DEFAULT_TIMEZONE = TzRegionRegistry.findByTimezoneName(TimeZone
			.getDefault().getID());

	/**
	 * 360,000,000 ms is 100 hours, far beyond MAX_OFFSET, so it never equals an accepted offset.
	 */
	private static final int OFFSET_NOT_PRESENT = 360000000; // outside the allowed offset range, marks a missing
																// offset.

	private int offset = OFFSET_NOT_PRESENT; // time zone offset (a plain value!) in milliseconds, takes into account
												// the DST at any given time.
	private boolean usingDefaultOffset = false;
	private TimezoneCharacteristics timezoneCharacteristics;
	private boolean timeInDst = false;

	private static ExtendedDateFormat.TimestampOffset TIMESTAMP_OFFSET = new ExtendedDateFormat.TimestampOffset();

	/** milliseconds in second constant. */
	public static final int MILLISECONDS_IN_SECOND = 1000;
	/** milliseconds in minute constant. */
	public static final int MILLISECONDS_IN_MINUTE = 60000;
	/** milliseconds in hour constant. */
	public static final int MILLISECONDS_IN_HOUR = 3600000;

	/**
	 * Constant for maximum time zone offset in milliseconds: +/- 23:59:00.
	 */
	public static final int MAX_OFFSET = (23 * MILLISECONDS_IN_HOUR + 59 * MILLISECONDS_IN_MINUTE);
	/**
	 * MAX_OFFSET is 23 * 3,600,000 + 59 * 60,000 = 86,340,000 ms.
	 */
	public static final int MIN_OFFSET = -1 * MAX_OFFSET;
	/**
	 * Computed once at class load in the JVM default zone, so the AD boundary is midnight in that
	 * zone.
	 */
	private static final long MINIMUM_AD_TIMESTAMP = Timestamp.valueOf("0001-01-01 00:00:00.0").getTime();

	/**
	 * Constructs an ExtendedTimestamp instance using the parameters as values of the instance, initializes picos from
	 * the nanos, and the timeZoneOffset to the default time zone offset.
	 * 
	 * @param timeInMillis
	 *            the current time in milliseconds.
	 */
	public ExtendedTimestamp(long timeInMillis)
	{
		super(timeInMillis);
		// time zone offset as plain value, takes into account the current values for daylight saving times.
		setPicos(super.getNanos() * 1000l);
		// Offset of the default zone at this instant, so it already includes DST when that
		// applies.
		setOffset(DEFAULT_TIMEZONE.getTimezone().getOffset(timeInMillis));
		// Must follow setOffset, which clears this flag. With the flag set, isOffsetSpecified
		// stays false and setTimeZone may still be called.
		usingDefaultOffset = true;
	}

	/**
	 * Constructs an ExtendedTimestamp instance using the parameters as values of the instance, and the default time zone
	 * offset.
	 * 
	 * @param timeInMillis
	 *            the current time in milliseconds.
	 * @param picos
	 *            the current time in picoseconds.
	 */
	public ExtendedTimestamp(long timeInMillis, long picos)
	{
		super(timeInMillis);
		// Timestamp.setNanos replaces the whole fractional second, so the milliseconds of
		// timeInMillis are overwritten by picos. A time ending in .123 with 456,000,000,000 picos
		// ends in .456.
		setNanos((int) (picos / 1000l));
		// time zone offset as plain value, takes into account the current values for daylight saving times.
		setPicos(picos);
		setOffset(DEFAULT_TIMEZONE.getTimezone().getOffset(timeInMillis));
		usingDefaultOffset = true;
	}

	/**
	 * Constructs an ExtendedTimestamp instance using the parameters as values of the instance.
	 * 
	 * @param timeInMillis
	 *            the current time in milliseconds.
	 * @param picos
	 *            the current time in picoseconds.
	 * @param offset
	 *            the time zone offset in milliseconds.
	 */
	public ExtendedTimestamp(long timeInMillis, long picos, int offset)
	{
		super(timeInMillis);
		setNanos((int) (picos / 1000l));
		setPicos(picos);
		setOffset(offset);
	}

	/**
	 * Constructs an ExtendedTimestamp instance using the parameters as values of the instance.
	 * 
	 * @param timeInMillis
	 *            the current time in milliseconds.
	 * @param picos
	 *            the current time in picoseconds.
	 * @param timezone
	 *            the time zone characteristics for the time zone of the timestamp.
	 * @param isDst
	 *            is the time in daylight saving time?
	 */
	public ExtendedTimestamp(long timeInMillis, long picos, TimezoneCharacteristics timezone, boolean isDst)
	{
		super(timeInMillis);
		setNanos((int) (picos / 1000l));
		setPicos(picos);
		// The offset still holds the marker here, so setTimeZone passes its check. DST is set
		// afterwards and is read by getOffset.
		setTimeZone(timezone);
		setDst(isDst);
	}

	/**
	 * {@inheritDoc} Performs a shallow copy with attribute values.
	 * 
	 * @see java.sql.Timestamp#clone()
	 */
	@Override
	public ExtendedTimestamp clone()
	{
		ExtendedTimestamp extendedTimestampClone = null;
		// In case the cloned timestamp has timezone region stored in the original, use it to create the new extended
		// timestamp with the same region.
		if (this.isTimezoneRegionKnown())
		{
			// A region takes precedence, then an explicit offset. Otherwise the two-argument
			// constructor recomputes the default offset for the same instant.
			extendedTimestampClone = new ExtendedTimestamp(this.getTime(), this.getPicos(),
					this.getTimezoneCharacteristics(), this.getDst());
		}
		else if (this.isOffsetSpecified())
		{
			extendedTimestampClone = new ExtendedTimestamp(this.getTime(), this.getPicos(), this.getOffset());
		}
		else
		{
			extendedTimestampClone = new ExtendedTimestamp(this.getTime(), this.getPicos());
		}
		// Only the presence flag is carried over. isHour24ToBeRepresented starts false in the
		// clone.
		extendedTimestampClone.setHour24Presence(isHour24Present());
		return extendedTimestampClone;
	}

	/**
	 * Parse a raw offset string and convert to milliseconds.
	 * 
	 * @param rawOffset
	 *            the raw offset as string
	 * @return the raw offset as plain int, in number of milliseconds
	 * @throws DataParseException
	 *             a parse exception which can be a result of an illegally formatted rawOffset string
	 */
	private static int parseOffset(String rawOffset) throws DataParseException
	{
		try
		{
			// These checks throw inside the try, so a null, short or long string is rewrapped into
			// the generic "can not parse" message, with the specific message kept as detail. Only
			// strings of exactly six characters reach the parser.
			if (rawOffset == null)
			{
				throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetNull));
			}
			if (rawOffset.length() < 6)
			{
				throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetShort,
						new String[] {rawOffset}));
			}
			if (rawOffset.length() > 6)
			{
				throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetLong,
						new String[] {rawOffset}));
			}
			return (int) TIMESTAMP_OFFSET.parse(rawOffset);
		}
		catch (DataParseException e)
		{
			// Wrap the failure into a generic "can not parse" exception.
			throw new DataParseException(new LocalizableString(
					ResourceKey.ExtendedTimestamp_ParseRawOffsetCanNotParse,
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

	/**
	 * Constructs an ExtendedTimestamp instance using the parameters as values of the instance.
	 * 
	 * @param timeInMillis
	 *            the current time in milliseconds.
	 * @param picos
	 *            the current time in picoseconds.
	 * @param offset
	 *            the time zone offset as a string of exactly six characters. Allowed range is +/- 00:00 - 23:59.
	 * @throws DataParseException
	 *             a parse exception which can be a result of an illegally formatted offset string.
	 */
	public static ExtendedTimestamp parseOffsetAsMillis(long timeInMillis, long picos, String offset)
			throws DataParseException
	{
		// Parse the raw Offset.
		return new ExtendedTimestamp(timeInMillis, picos, parseOffset(offset));
	}

	/**
	 * Method setPicos.
	 * 
	 * @param picos
	 *            the picosecond value
	 */
	public void setPicos(long picos)
	{
		// Picos hold the whole fraction of the second, milliseconds included, so the range is 0 to
		// 999,999,999,999, just under one second.
		if (picos < 0 || picos > 999999999999L)
		{
			throw new NecessityException("Illegal picos: " + picos);
		}
		// Always sync these two!
		setNanos((int) (picos / 1000l));
		this.picos = picos;
	}

	public long getPicos()
	{
		return this.picos;
	}

	/**
	 * Method setNanos in case parent class nanos are to be set. Keeps the picos in sync with the nanos.
	 * 
	 * @param nanos
	 *            the nanosecond value
	 */
	public void setNanos(int nanos)
	{
		super.setNanos(nanos);
		// Sub-nanosecond picos are dropped: nanos 1,234 gives picos 1,234,000.
		picos = nanos * 1000l;
	}

	@Override
	public void setTime(long time)
	{
		super.setTime(time);
		this.picos = super.getNanos() * 1000L;
	}

	/**
	 * Set the time zone offset based on the raw time zone offset, parse it, and set the raw offset as milliseconds.
	 * 
	 * @param rawOffset
	 *            the time zone offset as string
	 * @throws DataParseException
	 *             a parse exception which can be a result of an illegally formatted offset string.
	 */
	public void setOffset(String rawOffset) throws DataParseException
	{
		int parseOffset = parseOffset(rawOffset);
		setOffset(parseOffset);
	}

	/**
	 * Method setOffset.
	 * 
	 * @param offset
	 *            the validated time zone offset value, in milliseconds, within the range provided by
	 *            MIN_OFFSET, MAX_OFFSET.
	 */
	public void setOffset(int offset)
	{
		// An offset and a region are never stored together, and an accepted offset counts as
		// explicit from now on.
		if (offset < MIN_OFFSET || offset > MAX_OFFSET)
		{
			throw new NecessityException("Illegal offset for a timestamp: " + offset);
		}
		else if (isTimezoneRegionKnown())
		{
			throw new NecessityException("The region of the timestamp is known and equal to "
					+ getTimezoneCharacteristics().getName()
					+ " The offset can not be set. Clear the region before setting the offset.");
		}
		this.offset = offset;
		usingDefaultOffset = false;
	}

	/**
	 * Clears the offset (sets it to OFFSET_NOT_PRESENT)
	 */
	public void clearOffset()
	{
		// usingDefaultOffset is left as is. With the marker stored, hasTimezoneOffset is false, so
		// isOffsetSpecified is false either way.
		offset = OFFSET_NOT_PRESENT;
	}

	public void clearTimezone()
	{
		timezoneCharacteristics = null;
	}

	/**
	 * Return the time zone offset in milliseconds. The offset takes also the DST (if set) into account.
	 * 
	 * @return the time zone offset <b> in milliseconds</b>.
	 */
	public int getOffset()
	{
		// A region wins over an offset. DST comes from the stored flag, not from the instant: raw
		// +1 hour with 1 hour of savings and the flag set gives 7,200,000.
		if (isTimezoneRegionKnown())
		{
			if (this.getDst())
			{
				return this.getJavaTimezone().getRawOffset() + this.getJavaTimezone().getDSTSavings();
			}
			return this.getJavaTimezone().getRawOffset();
		}
		else if (hasTimezoneOffset())
		{
			return offset;
		}
		else
		{
			// A timestamp with no zone information counts as UTC in comparisons.
			return 0;
		}
	}

	/**
	 * Return the time zone offset in minutes. The offset takes also the DST (if set) into account.
	 * 
	 * @return the time zone offset in minutes.
	 */
	public int getOffsetInMinutes()
	{
		// Integer division truncates toward zero: -5:30, that is -19,800,000 ms, gives -330.
		return this.getOffset() / MILLISECONDS_IN_MINUTE;
	}

	/**
	 * 
	 * Sets the region description of the time zone region of this timestamp.
	 * 
	 * @param timezone
	 *            the time zone region characteristics of the timestamp.
	 */
	public void setTimeZone(TimezoneCharacteristics timezone)
	{
		if (timezone == null)
		{
			throw new NecessityException("null timezone is not allowed");
		}
		else if (isOffsetSpecified())
		{
			throw new NecessityException("The timezone offset of the timestamp is known and equal to " + getOffset()
					+ " The timestamp region can not be set. Clear the offset before setting the timestamp region.");
		}
		else
		{
			// Drops any default-derived offset, so region and offset never coexist.
			clearOffset();
		}
		this.timezoneCharacteristics = timezone;
		usingDefaultOffset = false;
	}

	/**
	 * If the time zone for the timestamp is known, then this method will return the corresponding java.util.TimeZone or
	 * null if it is not the case.
	 * 
	 * @return the java time zone of the timestamp, or null.
	 */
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

	/**
	 * If the region of the time zone is known, then return it, else null.
	 * 
	 * @return the timezone characteristics of the timestamp, or null.
	 */
	public TimezoneCharacteristics getTimezoneCharacteristics()
	{
		return this.timezoneCharacteristics;
	}

	/**
	 * Method getDst.
	 * 
	 * @return boolean daylight saving.
	 */
	public boolean getDst()
	{
		return timeInDst;
	}

	/**
	 * Method setDst.
	 * 
	 * @param b
	 *            Is it DST?
	 */
	public void setDst(boolean b)
	{
		timeInDst = b;
	}

	/**
	 * Return true if time zone information (region or offset) is set.
	 * 
	 * @return boolean
	 */
	public boolean hasTimeZoneOrOffsetInformation()
	{
		return isTimezoneRegionKnown() || isOffsetSpecified();
	}

	/**
	 * Checks if the region of timezone is known.
	 * 
	 * @return true if timezone is set for the object.
	 */
	public boolean isTimezoneRegionKnown()
	{
		return this.timezoneCharacteristics != null;
	}

	/**
	 * Is time zone offset set for the timestamp explicitly, not by using default time zone region.
	 * 
	 * @return true if offset is explicitly set for the object.
	 */
	public boolean isOffsetSpecified()
	{
		// An offset taken from the default zone does not count.
		return (hasTimezoneOffset() && !usingDefaultOffset);
	}

	/**
	 * Is offset is set for this java.sql.Timestamp instance?
	 * 
	 * @return returns true if the timezone offset is set for this instance.
	 */
	private boolean hasTimezoneOffset()
	{
		return this.offset != OFFSET_NOT_PRESENT;
	}

	/**
	 * True if this Timestamp is after the given Timestamp
	 * 
	 * @param other
	 *            the other Timestamp object
	 */
	public boolean after(ExtendedTimestamp other)
	{
		long utcTime = getUtcTime(this);
		long otherUtcTime = getUtcTime(other);
		if (utcTime > otherUtcTime)
		{
			return true;
		}
		else if (utcTime == otherUtcTime)
		{
			// Equal milliseconds fall back to picos, which repeat the milliseconds and add the
			// finer digits.
			return this.picos > other.getPicos();
		}
		else
		{
			return false;
		}
	}

	/**
	 * True if this Timestamp is after the given Timestamp using only the plain timestamp value.
	 * 
	 * @param other
	 *            the other Timestamp object
	 */
	public boolean plainAfter(ExtendedTimestamp other)
	{
		// Ignores offsets and regions, so equal wall-clock times compare equal here even in
		// different zones.
		long time = this.getTime();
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
		// Local time minus offset: 12:00 at +2 hours (7,200,000 ms) gives 10:00 UTC.
		utcTime = time - ts.getOffset();
		return utcTime;
	}

	/**
	 * True if this Timestamp is before the given Timestamp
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
	 * True if this Timestamp is before the given Timestamp using plain timestamp values.
	 * 
	 * @param other
	 *            the other Timestamp object
	 */
	public boolean plainBefore(ExtendedTimestamp other)
	{
		long time = this.getTime();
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
	 * Overloads rather than overrides Timestamp.compareTo(Timestamp). A caller holding a Timestamp
	 * reference gets the superclass order, which ignores offsets and sub-nanosecond picos.
	 */
	public int compareTo(ExtendedTimestamp ts)
	{
		if (after(ts))
		{
			return 1;
		}
		else if (before(ts))
		{
			return -1;
		}
		else
			return 0;
	}

	/**
	 * Computes the hash code from the time and the nanos, matching the inherited equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + getNanos();
		return result;
	}

	/**
	 * Compares two extended timestamps to each other. Both the timezones being either region or defined offset.
	 * 
	 * @param other
	 *            the other timestamp object
	 * @return true if the timestamps are equal
	 */
	public boolean equalsTo(ExtendedTimestamp other)
	{
		/*
		 * Both timestamps must either have a known region or not.
		 */
		if (this.isTimezoneRegionKnown() && !other.isTimezoneRegionKnown()
				|| !this.isTimezoneRegionKnown() && other.isTimezoneRegionKnown())
		{
			return false;
		}
		/*
		 * Compare the real timestamps.
		 */
		long utcTime = getUtcTime(this);
		long otherUtcTime = getUtcTime(other);
		if (utcTime != otherUtcTime)
		{
			return false;
		}
		if (picos != other.picos)
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns the internal date format based on HH
	 * 
	 * @return the internal date format
	 */
	private ExtendedDateFormat getInternalDateFormat()
	{
		if (null == extendedDateFormat)
		{
			extendedDateFormat = new ExtendedDateFormat(INTERNAL_FORMAT);
		}
		return extendedDateFormat;
	}

	/**
	 * Returns the internal date format based on kk
	 * 
	 * @return the internal date format for 24 hour handling
	 */
	private ExtendedDateFormat getInternal24HourDateFormat()
	{
		if (null == extendedHour24DateFormat)
		{
			extendedHour24DateFormat = new ExtendedDateFormat(INTERNAL_24_HOUR_FORMAT);
		}
		return extendedHour24DateFormat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// To take care of the 24:00:00 weirdness, we need to do a special
		// representation here
		final int MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;
		String dataString;
		if (isHour24Present())
		{
			// The shift runs on a clone, so this object keeps its value. Moving back one day and
			// printing with "kk" shows the midnight that starts a day as 24:00 of the previous
			// day.
			ExtendedTimestamp newTime = this.clone();
			newTime.setTime(newTime.getTime() - MILLISECONDS_IN_DAY);
			newTime.setPicos(getPicos());
			dataString = getInternal24HourDateFormat().format(newTime);
		}
		else
		{
			dataString = getInternalDateFormat().format(this);
		}
		return dataString;
	}

	/**
	 * Returns the extended timestamp as string.
	 * 
	 * @return the string representation of the timestamp
	 */
	public String asString()
	{
		return toString();
	}

	/**
	 * Parses a timestamp string in the format yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp.
	 */
	public static synchronized ExtendedTimestamp valueOf(String timestamp)
	{
		// Synchronized on the class because VALUE_OF_FORMAT is one shared instance. A parse
		// failure surfaces as IllegalArgumentException carrying the input.
		try
		{
			return VALUE_OF_FORMAT.parse(timestamp);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException(timestamp);
		}
	}

	/**
	 * Checks if the extended timestamp represents a CE (common era) == AD (anno domini) epoch time point.
	 * 
	 * @return <code>true</code> if the timestamp represents AD epoch represented as CE/AD in Java.<br>
	 *         <code>false</code> if the timestamp is before that.
	 */
	public boolean isAdEpochTimestamp()
	{
		long time = getTime();
		return isAdEpochTimestamp(time);
	}

	/**
	 * Convenience method to check dates (in millis).
	 * 
	 * @param millis
	 *            Milliseconds since (or before) January 1, 1970 GMT
	 * @return <code>true</code> if the specified time is equal or after CE/AD epoch time point.<br>
	 *         <code>false</code> if the timestamp is before that,
	 */
	public static boolean isAdEpochTimestamp(long millis)
	{
		// Inclusive, so the first millisecond of year 1 counts as AD.
		return (millis >= MINIMUM_AD_TIMESTAMP);
	}

	/**
	 * Checks if the java.sql.Timestamp represents a CE (common era) == AD (anno domini) epoch time point.
	 * 
	 * @param timestamp
	 *            an AD timestamp
	 * @return <code>true</code> if the java.sql.Timestamp represents AD epoch represented as CE/AD in Java.<br>
	 *         <code>false</code> if the timestamp is before that.
	 */
	public static boolean isAdTimestamp(Timestamp timestamp)
	{
		long time = timestamp.getTime();
		return isAdEpochTimestamp(time);
	}

	/**
	 * Checks if the extended timestamp represents a BC (before Christ) epoch time point.
	 * 
	 * @return <code>true</code> if the timestamp is before the CE/AD epoch.<br>
	 *         <code>false</code> otherwise.
	 */
	public boolean isBcEpochTimestamp()
	{
		return !isAdEpochTimestamp();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isHour24Present()
	{
		return this.isHour24Present;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setHour24Presence(boolean isHour24Represented)
	{
		this.isHour24Present = isHour24Represented;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isHour24ToBeRepresented()
	{
		return this.isHour24ToBeRepresented;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setHour24ToBeRepresented(boolean isHour24ToBeRepresented)
	{
		this.isHour24ToBeRepresented = isHour24ToBeRepresented;
	}

	/**
	 * @return the java time zone of the default time zone region
	 */
	public TimeZone getDefaultJavaTimeZone()
	{
		return DEFAULT_TIMEZONE.getTimezone();
	}

}
