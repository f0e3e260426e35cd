package com.galtetix.ts.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Default implementation for extended time support.
 */
public class ExtendedTime extends Time implements Hour24Interface
{
	private static final long serialVersionUID = 1L;
	private boolean isHour24Present;
	private boolean isHour24ToBeRepresented;
	private static final String INTERNAL_24_HOUR_FORMAT = "kk:mm:ss";
	private DateFormat hour24Formatter;

	/**
	 * Constructs an ExtendedTime instance using the parameters as values of the instance.
	 * 
	 * @param theTime
	 *            the time in milliseconds.
	 */
	public ExtendedTime(long theTime)
	{
		super(theTime);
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
	public void setHour24Presence(boolean isHour24Present)
	{
		this.isHour24Present = isHour24Present;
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
	 * Returns the internal date format based on kk
	 * 
	 * @return the internal date format for 24 hour handling
	 */
	private DateFormat getInternal24HourDateFormat()
	{
		if (null == hour24Formatter)
		{
			// Built on first use and kept per instance. SimpleDateFormat is not thread-safe, so
			// instances never share one.
			hour24Formatter = new SimpleDateFormat(INTERNAL_24_HOUR_FORMAT);
		}
		return hour24Formatter;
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
			ExtendedTime newTime = this.clone();
			// The shift runs on a clone, so this object keeps its value. One day is 86,400,000 ms,
			// and "kk" prints hour 0 as 24, so a midnight value shows as 24:00:00 instead of
			// 00:00:00.
			newTime.setTime(newTime.getTime() - MILLISECONDS_IN_DAY);
			dataString = getInternal24HourDateFormat().format(newTime);
		}
		else
		{
			dataString = super.toString();
		}
		return dataString;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ExtendedTime clone()
	{
		// Builds a fresh instance and copies both 24-hour flags, so the cached formatter is not
		// carried over.
		ExtendedTime newTime = new ExtendedTime(this.getTime());
		newTime.setHour24Presence(isHour24Present());
		newTime.setHour24ToBeRepresented(isHour24ToBeRepresented());
		return newTime;
	}
}
