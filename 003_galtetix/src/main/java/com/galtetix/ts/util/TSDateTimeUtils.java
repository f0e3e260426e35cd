package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeContainer;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static date and time helpers. createCalendar and everything built on it need initCalendarToClone
 * to have run first, and that needs setDefaultTimeZoneSet(true) before it.
 */
public class TSDateTimeUtils {

	private static final char[] MICRO_ZEROES = "000000".toCharArray();

	/**
	 * Stays null until initCalendarToClone runs. Every createCalendar call clones it, so callers
	 * get their own Calendar with the same zone and locale and all fields cleared.
	 */
	private static Calendar calendarToClone;
	
	// this variable is used to cache utc timezone(GMT)
	private static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT");
	
	/**
	 * Original system timezone, initialized at system level.
	 */
	private static TimeZone originalSystemTimeZone = TimeZone.getTimeZone("GMT");

	/**
	 * set the original system time zone, This value should initialize at the time of system level by following properties set /unset.
	 * @param timezone
	 */
	public static void setOriginalSystemTimeZone(TimeZone timezone){
		originalSystemTimeZone = timezone;
	}
	
	/**
	 * Retrieve the original timezone of the system. This value can be set at the time of system level by following properties set /unset.
	 * @return {@link #originalSystemTimeZone}
	 */
	public static TimeZone getOriginalSystemTimeZone(){
		return originalSystemTimeZone;
	}

	/**
	 * year is counted from 1900 and month is zero-based, as Calendar expects; for example, year 99
	 * with month 0 gives January 1999. The value is midnight in the cloned calendar's zone.
	 */
	public static Date createDate(
		int year,
		int month,
		int date)
	{
		Calendar cal = createCalendar();

		cal.set(year + 1900, month, date, 0, 0, 0);
		// set(y, m, d, h, min, s) leaves MILLISECOND alone, so it is cleared here to give a
		// whole-second value.
		cal.set(Calendar.MILLISECOND, 0);

		return new Date(cal.getTimeInMillis());
	}

	public static Time createTime(
		int hour,
		int minute,
		int second)
	{
		Calendar cal = createCalendar();

		// The time is placed on the epoch day in the cloned calendar's zone, so getTime() is that
		// zone's offset from UTC midnight plus the given time.
		cal.set(1970, 0, 1, hour, minute, second);
		cal.set(Calendar.MILLISECOND, 0);

		return new Time(cal.getTimeInMillis());
	}

	/**
	 * Create a timestamp with the given "picos" field. See {@link ExtendedTimestamp}.
	 * @param year	calendar year
	 * @param month	calendar month
	 * @param date	day of month
	 * @param hour	hour of day
	 * @param minute minute
	 * @param second seconds
	 * @param picos	pico second part - important for high precision timestamps
	 * @return ExtendedTimestamp object
	 */
	public static ExtendedTimestamp createTimestamp(
		int year,
		int month,
		int date,
		int hour,
		int minute,
		int second,
		long picos)
	{
		return createTimestamp(year, month, date, hour, minute, second, picos, null);
	}

	/**
	 * Create a timestamp with the given "picos" field for the given timezone. See {@link ExtendedTimestamp}.
	 * @param year	calendar year
	 * @param month	calendar month
	 * @param date	day of month
	 * @param hour	hour of day
	 * @param minute minute
	 * @param second seconds
	 * @param picos	pico second part - important for high precision timestamps
	 * @param toTimeZone the timezone in which to create the timestamp
	 * @return ExtendedTimestamp object
	 */
	public static ExtendedTimestamp createTimestamp(
		int year,
		int month,
		int date,
		int hour,
		int minute,
		int second,
		long picos,
		TimeZone toTimeZone)
	{
		// MILLISECOND is not reset because the clone starts cleared, so it is already 0. Any
		// precision below one second comes only from picos.
		Calendar cal = createCalendar();
		// A null zone keeps the default zone that the clone captured at initialization.
		if (null != toTimeZone) {
			cal.setTimeZone(toTimeZone);
		}
		cal.set(year + 1900, month, date, hour, minute, second);

		ExtendedTimestamp ts = new ExtendedTimestamp(cal.getTimeInMillis());

		// Only 0 to 999,999,999,999 is accepted, which is one second expressed in picoseconds. Any
		// other value is ignored without an error, and picos stays unset.
		if(picos >=0 && picos <= 999999999999L) {
			ts.setPicos(picos);
		}
		return ts;
	}

	public static Calendar createCalendar() {
		// The assert only runs with -ea. Without it, an uninitialized class fails with a
		// NullPointerException on clone().
		assert calendarToClone != null: "TSDateTimeUtils not initialized";
		return (Calendar) calendarToClone.clone();
	}
	
	/**
	 * Initializes the calendar that {@link #createCalendar()} clones, using the default timezone.
	 */
	synchronized public static void initCalendarToClone() {
		// Only the first call builds the template. Later calls keep the zone captured then, even
		// if the JVM default zone changes afterwards.
		if (calendarToClone == null) {
			assert defaultTimeZoneSet : "Timezone not initialized";
			//Timestamp default timezone.
			calendarToClone = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
			// The template is cleared so that clones start with every field unset, not at the
			// moment of initialization.
			calendarToClone.clear();
		}
	}

   /**
    * Build a TimeZone from its name.  Realizes the original timezone id has fixed case, and
    * some timezone abbreviations returned by the engine may not match the specified case.  Returns a
    * TimeZone even if there are no matches, with the expectation that the customer timezone will be invalid.
    * 
	 * @param searchId The timezone id or abbreviation obtained from an ANSI change record.
	 * @return The best TimeZone definition we can create.
	 */
	public static TimeZone getTimeZone(String searchId) {
		// Matches ignoring case against the JDK ids and takes the first hit. With no hit, searchId
		// is passed through unchanged, and TimeZone.getTimeZone returns GMT for ids it does not
		// recognize.
		String [] availableIDs = TimeZone.getAvailableIDs();
		String foundId = searchId;  // in case no matches, could be a GMT+07:00 variety		
		for (String currentId: availableIDs) {
			if (currentId.compareToIgnoreCase(searchId) == 0) {
				foundId = currentId;
				break;
			}
		}
		return TimeZone.getTimeZone(foundId);
	}
	
	/**
	 * This method returns the timezone for the specified offset in milliseconds.
	 * @param millisOffset
	 * @return {@link TimeZone} of the specified offset
	 */
	public static TimeZone getTimeZone(long millisOffset) {
		// Zero returns the cached GMT instance and skips the string lookup.
		if (millisOffset == 0) {
			return utcTimeZone;
		}
		//handling for other time zones that are not equivalent to UTC.
		//offset string to be created in GMT+05:30/-05:00 format from milliseconds offset.
		String timeZoneName = "GMT"+getOffsetAsString(millisOffset);
		return TimeZone.getTimeZone(timeZoneName);
	}

	/**
	 * This method converts an offset in millis to an offset string
	 * @param millisOffset
	 * @return String : (+/-)HH:mm format
	 */
	public static String getOffsetAsString(long millisOffset) {
		// Integer division truncates toward zero and drops any part below a minute. For example,
		// 19800000 ms is 330 minutes, giving "+05:30"; -16200000 ms is -270 minutes, giving sign
		// "-", hour 4, minute 30 and "-04:30".
		long minutesOffset = (millisOffset/60000);
		String sign = minutesOffset < 0 ? "-" : "+";
		long hour = Math.abs(minutesOffset)/60;
		long minute = Math.abs(minutesOffset)%60;
		return String.format("%s%02d:%02d",sign,hour,minute);
	}
	
	/**
	 * volatile so that a flag set on one thread is seen by the assert in initCalendarToClone on
	 * another.
	 */
	private static volatile boolean defaultTimeZoneSet = false;
	public static void setDefaultTimeZoneSet(boolean defaultTimeZoneSet) {
		TSDateTimeUtils.defaultTimeZoneSet = defaultTimeZoneSet;
	}
	
	
	public static ExtendedTimestamp toDifferentTimezone(Object dateTimeObj, String timeZone, SimpleArrayList<ExtendedTimestamp> sentinelTimestamps) 
			throws CustomerDatabaseException {
		// A null default zone leaves the conversion calendar in the zone captured at
		// initialization.
		return toDifferentTimezone(dateTimeObj, timeZone, sentinelTimestamps, null);
	}
	/**
	 * This method is to convert the TZ data type column value to other timezone.
	 * @param dateTimeObj
	 * @param timeZone
	 * @param sentinelTimestamps
	 * @param defaultTimeZone
	 * @return
	 * @throws CustomerDatabaseException
	 */
	public static ExtendedTimestamp toDifferentTimezone(Object dateTimeObj, String timeZone, SimpleArrayList<ExtendedTimestamp> sentinelTimestamps, TimeZone defaultTimeZone) 
			throws CustomerDatabaseException {
		// A null input returns null. Anything that is not an ExtendedTimestamp fails with a
		// ClassCastException.
		ExtendedTimestamp tsz = (ExtendedTimestamp)dateTimeObj;
		ExtendedTimestamp convertedTZDate = null;
		if( tsz != null) {
			//If it is sentinel values, do not replace the value
			//If other timezone offset is there then the timestamp value represents GMT time, if there is no timezone offset information then the timestamp value represents default value
			if (isItSentinelTimestamp(tsz, sentinelTimestamps)) {
				if(tsz.hasTimeZoneOrOffsetInformation()) {
					// time zone information is known
					convertedTZDate = tsz;
				}else {
					convertedTZDate = TsOracleRedoEnvironment.setTimeZoneInLTZ(tsz);
				}
			} else {
				// Captured before conversion because the calendars only carry whole seconds. picos
				// are copied into the result unchanged.
				long picos = tsz.getPicos();

				TimeZone fromTimeZone = null;
				// The source zone is chosen in this order: a known region, then the raw offset,
				// then the Oracle redo database zone.
				if(tsz.hasTimeZoneOrOffsetInformation()) {
					if(tsz.isTimezoneRegionKnown()) {
						fromTimeZone = tsz.getTimezoneCharacteristics().getTimezone();
					}else {
						fromTimeZone = getTimeZone(tsz.getOffset());
					}
				}else if(TransformationServerProduct.isOracleRedo()) {
					String dbTimeZone = null;
					//For oracle redo the database timezone is considered to be local timezone to the database if time zone offset information is not found.
					dbTimeZone = TsOracleRedoEnvironment.getOracleDbTimeZone();
					// A bare offset such as "+05:30" needs the GMT prefix to be a valid TimeZone
					// id. Without it the lookup would fall back to GMT.
					if(dbTimeZone.startsWith("+") || dbTimeZone.startsWith("-")) {
						dbTimeZone = "GMT" + dbTimeZone;
					}
					fromTimeZone = getTimeZone(dbTimeZone);
				} else {
					throw new AssertionError("TIMESTAMP WITH LOCAL TIMEZONE datatype is only supported for Oracle database and it is not supported for any other database.");
				}
				TimeZone toTimeZone = null;
				boolean validateTZName = true;
				// A null timeZone throws a NullPointerException here. Offset names are prefixed
				// with GMT and exempt from the custom-zone check; a region name that resolves to a
				// custom zone is rejected.
				if (timeZone.startsWith("+") || timeZone.startsWith("-")) {
					timeZone = "GMT" + timeZone;
					//skip validate for offset based timezone
					validateTZName = false;
				}
				TimezoneCharacteristics tzc = TzRegionRegistry.findByTimezoneName(timeZone);

				if (tzc.isCustom() && validateTZName) {
					throw new CustomerDatabaseException(
									new LocalizableString(ResourceKey.DEDataBuiltIn_ToDifferentTimezoneContainsInvalidTimeZone, new Object[] { timeZone }));
				}

				toTimeZone = tzc.getTimezone();

				Calendar calendar = createCalendar();
				Calendar convCal = createCalendar();
				
				// calendar reads the stored instant as wall-clock fields in defaultTimeZone.
				// convCal then reinterprets those same fields as wall-clock time in fromTimeZone.
				// Milliseconds are dropped at this step.
				calendar.clear();
				if (null != defaultTimeZone) {
					calendar.setTimeZone(defaultTimeZone);
				}
				calendar.setTimeInMillis(tsz.getTime());
				convCal.clear();
				convCal.setTimeZone(fromTimeZone);
				convCal.set(
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						calendar.get(Calendar.SECOND));
				
				//This is necessary so that for hour of day different from right timezone we get the correct month and day
				convCal.getTimeInMillis();

				// Looked up by the resolved id. The result is only used in the region branch
				// below.
				TimezoneCharacteristics tzCharacteristics = TzRegionRegistry.findByTimezoneName(toTimeZone.getID());
				DateAndTimeContainer dt = new DateAndTimeContainer();
				// The instant is already fixed, so after this switch get() returns that instant's
				// wall-clock fields in toTimeZone.
				convCal.setTimeZone(toTimeZone);
				
				//add one to the month below since JDK months start from 0 while DS stores from 1
				int minuteOffset = convCal.get(Calendar.ZONE_OFFSET)/60000;
				
				// Offset targets, all GMT-prefixed by now, carry no region, so null
				// characteristics are passed. The offset is ZONE_OFFSET in minutes, and DST is
				// passed only as a flag.
				if(timeZone.startsWith("GMT")) {//no region if offset is based
					dt.set(
							convCal.get(Calendar.YEAR),
							convCal.get(Calendar.MONTH)+1,
							convCal.get(Calendar.DAY_OF_MONTH),
							convCal.get(Calendar.HOUR_OF_DAY),
							convCal.get(Calendar.MINUTE),
							convCal.get(Calendar.SECOND),
							picos,
							minuteOffset,
							null,
							convCal.get(Calendar.DST_OFFSET)!=0);
				}else {
					dt.set(
							convCal.get(Calendar.YEAR),
							convCal.get(Calendar.MONTH)+1,
							convCal.get(Calendar.DAY_OF_MONTH),
							convCal.get(Calendar.HOUR_OF_DAY),
							convCal.get(Calendar.MINUTE),
							convCal.get(Calendar.SECOND),
							picos,
							minuteOffset,
							tzCharacteristics,
							convCal.get(Calendar.DST_OFFSET)!=0);
				}
				convertedTZDate = dt.createExtendedTimestamp();
				if(Trace.isOn()) {
					Trace.traceAlways("convertedTZDate: " + convertedTZDate.asString());
				}
			}
		}
		return convertedTZDate;
	}

	/**
	 * Linear scan. An empty list gives false; a null list throws a NullPointerException.
	 */
	private static boolean isItSentinelTimestamp(ExtendedTimestamp tsz, SimpleArrayList<ExtendedTimestamp> sentinelTimestamps) {
		for (int i = 0; i < sentinelTimestamps.size(); i++) {
			if (tsz.getTime() == sentinelTimestamps.get(i).getTime()) {
				return true;
			}
		}
		return false;
	}
	
}
