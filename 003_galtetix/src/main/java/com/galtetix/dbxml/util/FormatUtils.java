package com.galtetix.dbxml.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Class that includes a list of utilities for formatting
 */

public class FormatUtils {

    /**
     *  Format DB display date to the application specified pattern
     * @param dateStr - source string in DB format
     * @param fromPattern - if this is null, the method must guess using internal rules
     * @param toPattern - pattern for final formatting string, this should not be null
      * @return finalized string for setting to the UI controls
      * @throws Exception - for all kinds of processing errors
      */
    public static String formatDate(String dateStr, String fromPattern, String toPattern) throws Exception {
        if (fromPattern == null) {
            fromPattern = analyzePattern(dateStr);
        }

        // One formatter parses with fromPattern and then formats with toPattern. It is lenient by
        // default, so out-of-range fields roll over instead of failing, and text after the parsed
        // part is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat(fromPattern);
        Date d = formatter.parse(dateStr);
        formatter.applyPattern(toPattern);

        return formatter.format(d);
    }

    /**
     * Format given date to the application specified pattern
     * @param formatter - <code>SimpleDateFormat</code> that can be applied against
     * the date, if null the <code>getDateTimeInstance</code> is invoked to produce
     *    default date/time format, it looks like: SDF(SDF.DEFAULT, SDF.DEFAULT)
     * @param date - source <code>Date</code> to be formatted
     * @param pattern - pattern in which the date will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatDate(SimpleDateFormat formatter, Date date, String pattern) throws Exception {

        if (formatter == null) {
            // The cast relies on getDateTimeInstance returning a SimpleDateFormat.
            formatter = (SimpleDateFormat)DateFormat.getDateTimeInstance();
        }
        // applyPattern changes the caller's formatter, and it keeps the new pattern afterwards.
        // SimpleDateFormat is not thread-safe, so a shared one must not be used concurrently.
        formatter.applyPattern(pattern);
        
        return formatter.format(date);
    }

    /**
     * Format given date to the application specified pattern
     * @param date - source <code>Date</code> to be formatted
     * @param pattern - pattern in which the date will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatDate(Date date, String pattern) throws Exception {
        return formatDate(null, date, pattern);
    }

    /**
     *  Format given <code>Date</code> string to the application specified pattern
     * @param dStr - source date string, its pattern is guessed by <code>analyzePattern</code>
     * @param pattern - pattern in which the date will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatDate(String dStr, String pattern) throws Exception {

        String fromPattern = analyzePattern(dStr);
        return formatDate(dStr, fromPattern, pattern);
    }

    /**
     * Format given date to the application specified pattern
     * @param df - <code>SimpleDateFormat</code> that can be applied against
     * the date, if null the <code>getDateTimeInstance</code> is invoked to produce
     *    default date/time format, it looks like: SDF(SDF.DEFAULT, SDF.DEFAULT)
     * @param dStr - source <code>Date</code> string in format yyyy-mm-dd to be formmated
     * @param pattern - pattern in which the date will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatDate(SimpleDateFormat df, String dStr, String pattern) throws Exception {
        // java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException
        // for anything else.
        return formatDate(df, java.sql.Date.valueOf(dStr), pattern);
    }

    /**
     *  Format given <code>Time</code> to the application specified pattern
     * @param time - source <code>Time</code> to be formmated
     * @param pattern - pattern in which the time will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatTime(Time time, String pattern) throws Exception {
        return formatDate(null, time, pattern);
    }

    /**
     * Format given <code>Time</code> string to the application specified pattern
     * @param timeStr - source <code>Time</code> to be formmated
     * @param pattern - pattern in which the time will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatTime(String timeStr, String pattern) throws Exception {
        // Time.valueOf accepts only hh:mm:ss.
        return formatDate(null, Time.valueOf(timeStr), pattern);
    }

    /**
     * Format given <code>Time</code> string to the application specified pattern
     * @param df - <code>SimpleDateFormat</code> that can be applied against
     * the date, if null the <code>getDateTimeInstance</code> is invoked to produce
     *    default date/time format, it looks like: SDF(SDF.DEFAULT, SDF.DEFAULT)
     * @param timeStr - source <code>Time</code> to be formmated
     * @param pattern - pattern in which the time will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatTime(SimpleDateFormat df, String timeStr, String pattern) throws Exception {
        return formatDate(df, Time.valueOf(timeStr), pattern);
    }

    /**
     * Format given <code>Timestamp</code> to the application specified pattern
     * @param ts - source <code>Timestamp</code> to be formmated
     * @param pattern - pattern in which the timestamp will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatDateTime(Timestamp ts, String pattern) throws Exception {
        return formatDate(null, ts, pattern);
    }

    /**
     * Format given <code>Timestamp</code> string to the application specified pattern
     * @param tsStr - string of source <code>Timestamp</code> to be formmated
     * @param pattern - pattern in which the timestamp will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatDateTime(String tsStr, String pattern) throws Exception {
        // Timestamp.valueOf requires yyyy-[m]m-[d]d hh:mm:ss, with optional fractional seconds.
        return formatDate(null, Timestamp.valueOf(tsStr), pattern);
    }

    /**
     * Format given string to the application specified pattern
     * @param df - <code>SimpleDateFormat</code> that can be applied against
     * the date, if null the <code>getDateTimeInstance</code> is invoked to produce
     *    default date/time format, it looks like: SDF(SDF.DEFAULT, SDF.DEFAULT)
     * @param tsStr - string of source <code>Timestamp</code> to be formmated
     * @param pattern - pattern in which the timestamp will be placed
     * @return finalized string for setting to the UI controls
     * @throws Exception - for all kinds of processing errors
     */
    public static String formatDateTime(SimpleDateFormat df, String tsStr, String pattern) throws Exception {
        return formatDate(df, Timestamp.valueOf(tsStr), pattern);
    }

    /**
     * Analyze given string that contains date or date and time
     * in some pattern to create pattern string for another application
     * @param dateStr   String with date pattern,
     * Expected pattern is in the form <code>yyyy-mm-dd h:m:s</code>
     * but can also be one of: <code>dd-mm-yyyy</code> or <code>mm-dd-yyyy</code>
     * @return - new pattern in which the dates will be formatted
     * @exception Exception - for calculation or parse problems
     */
    public static String analyzePattern(String dateStr) throws Exception {

        boolean gotTime = false;
        String digits = "0123456789";
        char timeSep = ':';
        String timePattern = null;
        // Any ':' marks a time part, which must follow the first space. Without a space,
        // substring(0, -1) below throws StringIndexOutOfBoundsException.
        gotTime = dateStr.indexOf(timeSep) != -1 ;
        if (gotTime) {
            String t = dateStr.substring(dateStr.indexOf(' ')+1);
            dateStr = dateStr.substring(0, dateStr.indexOf(' '));
            // Only a time of exactly 8 characters gets two-digit fields, as in "13:05:09". "9:5:3"
            // gives "H:m:s".
            if (t.length() == 8) {
                timePattern = "HH:mm:ss";
            }
            else {
                timePattern = "H:m:s";
            }
        }

        String dateSep = "-";
        String datePattern = null;
        for ( int i = 0; i < dateStr.length(); i++ ) {
            char c = dateStr.charAt(i);
            // The first non-digit character becomes the separator. Input of digits only keeps "-",
            // splits into one part and fails the three-part check.
            if ( digits.indexOf(c) == -1 ) {
                dateSep = dateStr.substring( i, i+1 );
                break;
            }
        }

        String[] parts = StringUtils.stringToStringArray(dateStr, dateSep);
        if (parts.length != 3) {
            throw new DBXMLException(new LocalizableString(ResourceKey.FormatUtils_DateStringError));
        }
        // In the year-first case the field widths follow the input, so widths 4, 1 and 2 give
        // "yyyy-M-dd" with the input's separator.
        if (parts[0].length() == 4) {
            datePattern = "yyyy" + dateSep;
            datePattern += (parts[1].length() < 2) ? "M" : "MM";
            datePattern += dateSep;
            datePattern += (parts[2].length() < 2) ? "d" : "dd";
        }
        else if (parts[2].length() == 4) {
            // Try day-first, fall back to month-first
            SimpleDateFormat df = new SimpleDateFormat("dd" + dateSep + "MM" + dateSep + "yyyy");
            // Strict parsing makes the day-first attempt fail when the middle field is over 12,
            // such as 25, and then month-first is tried. When both fields are 12 or less,
            // day-first wins. If the month-first parse also fails, its exception propagates.
            df.setLenient(false);
            try {
                datePattern = "dd" + dateSep + "MM" + dateSep + "yyyy";
                df.parse(dateStr);
            }
            catch (Exception e) {
                datePattern = "MM" + dateSep + "dd" + dateSep + "yyyy";
                df.applyPattern(datePattern);
                df.parse(dateStr);
            }
        }
        else {
            throw new DBXMLException(new LocalizableString(ResourceKey.FormatUtils_DateStringError));
        }
        // The time pattern is joined with one space, matching how the time part was split off.
        datePattern = datePattern + (gotTime ? " " + timePattern : "");
        return datePattern;
    }

    /**
     * Format given <code>double</code> to the java decimal pattern supplied
     *
     * @param num - number to be formatted
     * @param format - java Numeric pattern
     * @return formatted num replaced in pattern
     * @throws Exception if format pattern is not correct
     */
    public static String formatNumber(double num, String format) throws Exception {
        String numStr = "";

        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols dfs = DefaultDecimalFormat.defaultDFS;

        try {
            // Symbols must be set before applyLocalizedPattern, because the localized pattern is
            // read using the format's current symbols.
            df.setDecimalFormatSymbols(dfs);
            df.applyLocalizedPattern(format);
            numStr = df.format(num);
        }
        catch (Exception err) {
            // Any failure, including an IllegalArgumentException for a bad pattern, becomes a
            // DBXMLException carrying the pattern and the cause.
            throw new DBXMLException(new LocalizableString(ResourceKey.FormatUtils_FormatPatternError,
                                                                  new Object[] {format, err}));
        }

        return numStr;
    }
}
