/*
 * Parses a PostgreSQL timestamp-with-offset text region by splitting it into a timestamp part,
 * whose width depends on the scale, followed by a six-character {+|-}HH:mm offset part. setRegion
 * must be called before readTimestamp so both sub-regions point into the buffer. readTimestamp
 * fills the wrapper from the timestamp part and then passes the date and time through the supplied
 * calendar. It writes them back together with the offset converted to minutes.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;

import java.util.Calendar;
import java.util.Objects;

public class PostgreSQLTimestampTzRegion extends PostgreSQLLogRegion {

	private final PostgreSQLTimestampRegion timestampRegion;
	private final PostgreSQLTzOffsetRegion offsetRegion;
	private final int timestampSize;
	/**
	 * Shared with the timestamp sub-region, then cleared and set again on every readTimestamp
	 * call, so concurrent reads on one instance would interfere.
	 */
	private final Calendar utcCalendar;
	private final TzOffsetWrapper offsetWrapper;
	
	public PostgreSQLTimestampTzRegion(int scale, Calendar utcCalendar) {
		this.utcCalendar = utcCalendar;
		// A null calendar fails here with NullPointerException, after the field has already been
		// assigned.
		timestampRegion = new PostgreSQLTimestampRegion(scale, Objects.requireNonNull(utcCalendar));
		timestampSize = timestampRegion.size();
		offsetRegion = new PostgreSQLTzOffsetRegion();
		offsetWrapper = new TzOffsetWrapper();
	}

	@Override
	public void setRegion(String buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		// The timestamp takes the first timestampSize characters and the offset the next six; the
		// length argument only reaches the superclass.
		timestampRegion.setRegion(buffer, offset, timestampSize);
		offsetRegion.setRegion(buffer, offset + timestampSize, PostgreSQLTzOffsetRegion.SIZE);
	}
	
	public void readTimestamp(TimestampDataWrapper w) throws DataParseException {
		/*
		 * Move the timestamp to the calendar and back so that the calendar normalizes
		 * its fields, then store it together with the offset read from the region.
		 */
		timestampRegion.readTimestamp(w);
		offsetRegion.readTzOffset(offsetWrapper);
		// Clearing drops fields left over from the previous call, such as milliseconds from the
		// last setTimeInMillis, which would otherwise shift the computed instant.
		utcCalendar.clear();
		utcCalendar.set(Calendar.YEAR, w.getYear());
		// The wrapper holds months 1 to 12 while Calendar uses 0 to 11, hence the -1 here and the
		// +1 when reading back.
		utcCalendar.set(Calendar.MONTH, w.getMonth()-1);
		utcCalendar.set(Calendar.DATE, w.getDay());
		utcCalendar.set(Calendar.HOUR_OF_DAY, w.getHour());
		utcCalendar.set(Calendar.MINUTE, w.getMinute());
		utcCalendar.set(Calendar.SECOND, w.getSecond());
		long timeInMillis = utcCalendar.getTimeInMillis();
		utcCalendar.setTimeInMillis(timeInMillis);
		// Picoseconds are copied over unchanged, because only whole seconds were passed through
		// the calendar.
		w.setTimeStamp(utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH)+1, utcCalendar.get(Calendar.DATE), 
				utcCalendar.get(Calendar.HOUR_OF_DAY), utcCalendar.get(Calendar.MINUTE), utcCalendar.get(Calendar.SECOND), w.getPicos(), 
				offsetToMinutes(offsetWrapper));	
	}
	
	/**
	 * Folds the signed hours and the minutes into one signed minute count, e.g. +08:00 gives
	 * 8*60+0=480 and -07:30 gives -7*60-30=-450.
	 */
	private int offsetToMinutes(TzOffsetWrapper offsetWrapper) {
		int hoursInMinutes = offsetWrapper.getHours() * 60;
		if (hoursInMinutes > 0) {
			hoursInMinutes = hoursInMinutes + offsetWrapper.getMinutes();
		} else {
			hoursInMinutes = hoursInMinutes - offsetWrapper.getMinutes();
		}
		return hoursInMinutes;
	}

	public int size() {
		return timestampSize + PostgreSQLTzOffsetRegion.SIZE;
	}
	
}
