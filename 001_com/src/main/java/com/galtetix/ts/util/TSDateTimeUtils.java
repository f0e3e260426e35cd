/*
 * Builds java.sql Date and Time values and ExtendedTimestamp values from field values, using
 * calendars cloned from one shared template, and moves timestamps from one time zone to another.
 * setDefaultTimeZoneSet(true) and then initCalendarToClone must run before createCalendar is first
 * called, since both steps are checked by assertions. toDifferentTimezone reads the wall-clock
 * fields of the input, reads them again as a time in the source zone, and re-reads that instant in
 * the target zone. It then stores those target fields as an instant in the calendar's own zone,
 * together with the offset or region information. Timestamps that match a sentinel value skip this
 * conversion.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TSDateTimeUtils {

    private static final char[] MICRO_ZEROES = "000000".toCharArray();

    /**
     * Returned by getTimeZone(long) for a zero offset, so that case needs no lookup by id.
     */
    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT");

    /**
     * Starts as GMT and keeps that value until setOriginalSystemTimeZone replaces it.
     */
    private static TimeZone originalSystemTimeZone = TimeZone.getTimeZone("GMT");

    /**
     * Volatile so that a value written by one thread is seen by the assertion in
     * initCalendarToClone on another thread.
     */
    private static volatile boolean defaultTimeZoneSet = false;

    // -----------------------------------------------------------------
    // TimeZone methods
    // -----------------------------------------------------------------

    public static void setOriginalSystemTimeZone(TimeZone timezone) {
        originalSystemTimeZone = timezone;
    }

    public static TimeZone getOriginalSystemTimeZone() {
        return originalSystemTimeZone;
    }

    // --------------------------------------------------------
    // Date support (without timezone)
    // --------------------------------------------------------

    /*
     * Complies with DATE requirements from standard java.sql.Date
     */
    public static Date createDate(int year, int month, int date) {

        // The year counts from 1900 and the month counts from zero, as in java.sql.Date's
        // deprecated constructor, so year 70 with month 0 gives January 1970 in the template's
        // zone.
        Calendar cal = createCalendar();
        cal.set(year + 1900, month, date, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return new Date(cal.getTimeInMillis());
    }

    // --------------------------------------------------------
    // Time support (without timezone)
    // --------------------------------------------------------

    /*
     * Complies with TIME requirements from standard java.sql.Time
     */
    public static Time createTime(int hour, int minute, int second) {

        Calendar cal = createCalendar();
        // The date part is fixed to the epoch day, as java.sql.Time expects, so only the time of
        // day carries meaning.
        cal.set(1970, 0, 1, hour, minute, second);
        cal.set(Calendar.MILLISECOND, 0);
        return new Time(cal.getTimeInMillis());
    }

    // --------------------------------------------------------
    // Timestamp-related methods, however ExtendedTimestamp is returned.
    // --------------------------------------------------------

    /*
     * Complies with TIMESTAMP requirements from standard java.sql.Timestamp
     */
    public static ExtendedTimestamp createTimestamp(int year, int month, int date, int hour, int minute, int second, long picos) {
        return createTimestamp(year, month, date, hour, minute, second, picos, null);
    }

    /**
     * When toTimeZone is null, the fields are read in the template's zone. The year and month
     * follow the same 1900-based and zero-based rules as createDate.
     */
    public static ExtendedTimestamp createTimestamp(int year, int month, int date, int hour, int minute, int second, long picos, TimeZone toTimeZone) {
        Calendar cal = createCalendar();
        if (null != toTimeZone) {
            cal.setTimeZone(toTimeZone);
        }

        cal.set(year + 1900, month, date, hour, minute, second);

        ExtendedTimestamp ts = new ExtendedTimestamp(cal.getTimeInMillis());

        // Only 0 through 999999999999 is accepted, which is the number of picoseconds in one
        // second. Any other value leaves the timestamp's picos as they were.
        if (picos >= 0 && picos <= 999999999999L) {
            ts.setPicos(picos);
        }

        return ts;
    }

    // --------------------------------------------------------
    // Date/Time Calendar creation support
    // --------------------------------------------------------

    // template calendar that every created calendar is cloned from
    private static Calendar calendarToClone;

    /**
     * Each caller gets its own Calendar, which it may mutate freely. The clone keeps the
     * template's zone, its US locale and its cleared fields.
     */
    public static Calendar createCalendar() {
        assert (calendarToClone != null) : "TSDateTimeUtils not initialized";
        return (Calendar) calendarToClone.clone();
    }

    /**
     * Synchronized, and it builds the template only once, so later calls have no effect. The
     * template captures TimeZone.getDefault() at the first call, so changing the default later
     * does not affect calendars that are created afterwards.
     */
    public synchronized static void initCalendarToClone() {

        if (calendarToClone == null) {
            assert (defaultTimeZoneSet) : "Timezone not initialized";

            calendarToClone = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
            calendarToClone.clear();
        }
    }
    // --------------------------------------------------------
    // Helper methods
    // --------------------------------------------------------

    /**
     *  The method is case insensitive.
     * <p>
     * for example,
     * if searchId ="Asia/Dacca" and if Timezone.getAvailableIDs contains "Asia/DACCA",
     * replace the searchId with "Asia/DACCA"
     *
     */
    public static TimeZone getTimeZone(String searchId) {

        // The scan is linear and the first case-insensitive match wins. When nothing matches, the
        // id is passed on unchanged, and TimeZone.getTimeZone then yields GMT for an id it does
        // not know.
        String[] availableIDs = TimeZone.getAvailableIDs();
        String foundId = searchId;
        for (String currentId : availableIDs) {
            if (currentId.compareToIgnoreCase(searchId) == 0) {
                foundId = currentId;
                break;
            }
        }

        return TimeZone.getTimeZone(foundId);

    }

    /**
     * A nonzero offset becomes a custom id: for example, 19800000 becomes "GMT+05:30". Seconds
     * within the offset are dropped.
     */
    public static TimeZone getTimeZone(long millisOffset) {

        if (millisOffset == 0) {
            return utcTimeZone;
        }
        String timeZoneName = "GMT" + getOffsetAsString(millisOffset);
        return TimeZone.getTimeZone(timeZoneName);
    }

    public static String getOffsetAsString(long millisOffset) {
        // Division truncates toward zero. -19800000 ms gives -330 minutes, sign "-", hour 5 and
        // minute 30, formatted as "-05:30". Seconds and milliseconds are dropped.
        long minutesOffset = millisOffset / (60 * 1000);
        String sign = minutesOffset < 0 ? "-" : "+";
        long hour = Math.abs(minutesOffset) / 60;
        long minute = Math.abs(minutesOffset) % 60;

        return String.format("%s%02d:%02d", sign, hour, minute);
    }

    public static void setDefaultTimeZoneSet(boolean defaultTimeZoneSet) {
        TSDateTimeUtils.defaultTimeZoneSet = defaultTimeZoneSet;
    }

    /**
     * Passes a null default zone, so fields are read in the calendar's zone, or in the template's
     * zone when the calendar is null.
     */
    public static ExtendedTimestamp toDifferentTimezone(Object dateTimeObj, String timeZone, SimpleArrayList<ExtendedTimestamp> sentinelTimestamps, Calendar calendar) throws CustomerDatabaseException {
        return toDifferentTimezone(dateTimeObj, timeZone, sentinelTimestamps, null, calendar);
    }

    /**
     * Passes null for both the default zone and the calendar, so a fresh template clone is used.
     */
    public static ExtendedTimestamp toDifferentTimezone(Object dateTimeObj, String timeZone, SimpleArrayList<ExtendedTimestamp> sentinelTimestamps) throws CustomerDatabaseException {
        return toDifferentTimezone(dateTimeObj, timeZone, sentinelTimestamps, null, null);
    }

    //DED_TODIFFERENT_TIMEZONE  this is different and it has a origin data time zone (from) and a destination time zone (to)
    public static ExtendedTimestamp toDifferentTimezone(Object dateTimeObj, String toTimeZoneFormat, SimpleArrayList<ExtendedTimestamp> sentinelTimestamps, TimeZone defaultTimeZone, Calendar calendar) throws CustomerDatabaseException {

        // Any non-null object that is not an ExtendedTimestamp makes this cast throw
        // ClassCastException. A null input falls through and returns null.
        ExtendedTimestamp tsz = (ExtendedTimestamp) dateTimeObj;

        ExtendedTimestamp convertedTZDate = null;

        if (tsz != null) {

            // Matching compares milliseconds only, and picos are ignored. A sentinel is returned
            // as it is when it already carries zone information; otherwise it is given the local
            // time zone.
            if (isItSentinelTimestamp(tsz, sentinelTimestamps)) {
                //if there is no any offset info, we think that it is in the time zone of the database
                if (tsz.hasTimeZoneOrOffsetInformation()) {
                    convertedTZDate = tsz;
                } else {
                    convertedTZDate = TsOracleRedoEnvironment.setTimeZoneInLTZ(tsz);
                }

            } else {

                // Picos are kept here and carried onto the converted timestamp, because the
                // calendar arithmetic below works in whole seconds.
                long picos = tsz.getPicos();

                TimeZone fromTimeZone = null;
                // The source zone is the named region when the region is known, and otherwise a
                // fixed zone built from the stored offset.
                if (tsz.hasTimeZoneOrOffsetInformation()) {
                    if (tsz.isTimezoneRegionKnown()) {
                        fromTimeZone = tsz.getTimezoneCharacteristics().getTimezone();
                    } else {
                        fromTimeZone = getTimeZone(tsz.getOffset());
                    }
                } else {
                    // timestamps without offset/time zone are only expected from Oracle
                    if (TransformationServerProduct.isOracle()) {
                        fromTimeZone = TsOracleEnvironment.getOracleDbTimeZone();
                    } else {
                        throw new AssertionError("TIMESTAMP WITH LOCAL TIMEZONE datatype is only supported for Oracle database and it is not supported for any other database.");
                    }

                }

                TimeZone toTimeZone = null;

                // plain offsets skip the time zone name validation
                boolean validateTZName = true;
                // For example, "+05:30" becomes "GMT+05:30" and skips the name check. A name that
                // the registry does not know comes back as custom and is rejected.
                if (toTimeZoneFormat.startsWith("+") || toTimeZoneFormat.startsWith("-")) {
                    toTimeZoneFormat = "GMT" + toTimeZoneFormat;
                    validateTZName = false;
                }

                TimezoneCharacteristics tzc = TzRegionRegistry.findByTimezoneName(toTimeZoneFormat);

                if (tzc.isCustom() && validateTZName) {
                    throw new CustomerDatabaseException(new LocalizableString(ResourceKey.DEDataBuiltIn_ToDifferentTimezoneContainsInvalidTimeZone, new Object[] {toTimeZoneFormat}));
                }

                toTimeZone = tzc.getTimezone();

                if (calendar == null) {
                    //if we do not provide then create one using JVM TZ.
                    calendar = createCalendar();
                }

                // The calendar's zone is saved here so that it can be restored at the end, and the
                // result instant is encoded in it. A calendar supplied by the caller is cleared
                // and left holding the converted fields.
                TimeZone jvmTimeZone = calendar.getTimeZone();
                calendar.clear();

                if (null != defaultTimeZone) {
                    calendar.setTimeZone(defaultTimeZone);
                }

                // The wall-clock fields are read in defaultTimeZone when one is given, and
                // otherwise in the calendar's current zone.
                calendar.setTimeInMillis(tsz.getTime());

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);

                calendar.clear();
                // The same wall-clock fields are now treated as a local time in the source zone.
                // For example, 10:00 with source GMT names the instant 10:00 GMT.
                calendar.setTimeZone(fromTimeZone);
                calendar.set(year, month, date, hour, minute, second);

                // forces the instant to be computed in the source time zone before switching zones
                calendar.getTimeInMillis();

                // After the zone changes, each get recomputes the fields for the same instant in
                // the target zone. Continuing the example, a target of GMT+05:30 gives 15:30.
                calendar.setTimeZone(toTimeZone);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                date = calendar.get(Calendar.DATE);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                second = calendar.get(Calendar.SECOND);

                // ZONE_OFFSET excludes daylight saving, so the stored offset is the raw one.
                // Daylight saving is recorded only as the isDst flag.
                int millisOffset = calendar.get(Calendar.ZONE_OFFSET);
                boolean isDst = false;
                int dstOffset = calendar.get(Calendar.DST_OFFSET);
                if (dstOffset != 0) {
                    isDst = true;
                }

                calendar.clear();
                // The target wall-clock fields, such as 15:30 in the example, are stored as that
                // local time in the saved zone, not as the true instant.
                calendar.setTimeZone(jvmTimeZone);

                calendar.set(year, month, date, hour, minute, second);
                long timeInMillis = calendar.getTimeInMillis();
                // Ids that start with "GMT", including plain offsets that gained the prefix above,
                // produce an offset-based timestamp. Region names keep the registry entry and the
                // daylight-saving flag.
                if (toTimeZoneFormat.startsWith("GMT")) {
                    convertedTZDate = new ExtendedTimestamp(timeInMillis, picos, millisOffset);
                } else {
                    convertedTZDate = new ExtendedTimestamp(timeInMillis, picos, tzc, isDst);
                }

                if (Trace.isOn()) {
                    Trace.traceAlways("convertedTZDate: " + convertedTZDate.asString());
                }

            }

        }

        return convertedTZDate;

    }

    /**
     * Returns true on the first entry whose milliseconds equal those of tsz. An empty list always
     * gives false.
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
