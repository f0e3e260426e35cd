/*
 * Static helpers that turn fixed 14-digit year-to-second strings into Dates and back, and build
 * file paths from folder, separator, prefix, current-time stamp, dot and extension.
 */
package com.galtetix.ts.client.messaging.common;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtilities {

	/**
	 * Convert the supplied dateTime String of format YYYYMMDDHHMMSS to a Date.
	 * Return null for invalid values.
	 */
	public static Date dateTimeStringToDate(String dateTimeString) {
		Date date = null;
		try {
			// Fixed positions: a string shorter than 14 characters or an unparsable field throws
			// an exception that is caught, so null is returned; characters past 14 are ignored.
			int year = Integer.parseInt(dateTimeString.substring(0, 4));
			int month = Integer.parseInt(dateTimeString.substring(4, 6));
			int day = Integer.parseInt(dateTimeString.substring(6, 8));
			int hour = Integer.parseInt(dateTimeString.substring(8, 10));
			int min = Integer.parseInt(dateTimeString.substring(10, 12));
			int sec = Integer.parseInt(dateTimeString.substring(12, 14));
			Calendar calendar = Calendar.getInstance();
			// Calendar months start at 0, hence month - 1; the default lenient Calendar rolls
			// out-of-range fields over instead of failing.
			calendar.set(year, month - 1, day, hour, min, sec);
			date = calendar.getTime();
		} catch (IndexOutOfBoundsException e) {
		} catch (NumberFormatException e) {
		}
		return date;
	}

	public static String getTimestampErrorFilename(String folder, String prefix, String extension) {
		// Month resolution, so every call within the same month yields the same file name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM"); //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append(folder);
		sb.append(File.separator);
		sb.append(prefix);
		sb.append(format.format(new Date()));
		sb.append("."); //$NON-NLS-1$
		sb.append(extension);
		return sb.toString();
	}

	public static String getTimestampFilename(String folder, String prefix, String extension) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append(folder);
		sb.append(File.separator);
		sb.append(prefix);
		sb.append(format.format(new Date()));
		sb.append("."); //$NON-NLS-1$
		sb.append(extension);
		return sb.toString();
	}

	/**
	 * Converts a Date to a YYYYMMDDHHMMSS string used for clearing events, without milliseconds.
	 */
	public static String getDateTimeForClearingEvents(Date date) {
		long timeSinceBeginning = date.getTime();
		Timestamp timestamp = new Timestamp(timeSinceBeginning);
		// chop out the Nanos
		timestamp.setNanos(0);
		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.0 in local time; each deletion shifts later
		// characters left, so indexes 4, 6, 8, 10 and 12 remove the two dashes, the space and the
		// two colons in turn, leaving 14 digits followed by .0.
		StringBuffer buffer = new StringBuffer(timestamp.toString());

		// remove the delimiters
		buffer.deleteCharAt(4);
		buffer.deleteCharAt(6);
		buffer.deleteCharAt(8);
		buffer.deleteCharAt(10);
		buffer.deleteCharAt(12);

		// chop the remaining milliseconds
		buffer.setLength(14);
		return buffer.toString();
	}
}
