/*
 * Static wrapper over the Informix JDBC driver's com.informix.lang.IfxToJavaType. Most methods
 * pass their arguments straight to the driver method of the same name. Each decoder reads at the
 * given offset, so callers pass the column's start within the image buffer. The wrappers that take
 * length and precision share one signature shape across types, but only the decimal one passes
 * them on.
 */
package com.galtetix.ts.scrapers.informixscraper.lang;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;

/**
 * Decodes Informix values from their stored byte form, as the logical log images carry them. The
 * formats are those of the Informix JDBC driver, which does the decoding; this class adds the
 * forms the log parser works with: a DATE as a Calendar, and an INT8 with the column's length and
 * precision.
 */
public class IfxToJavaType {

    /**
     * Private, so the class serves only as a holder of static methods.
     */
    private IfxToJavaType() {
    }

    public static short IfxToJavaSmallInt(byte[] b) {
        return com.informix.lang.IfxToJavaType.IfxToJavaSmallInt(b);
    }

    public static short IfxToJavaSmallInt(byte[] b, int offset) {
        return com.informix.lang.IfxToJavaType.IfxToJavaSmallInt(b, offset);
    }

    public static int IfxToJavaInt(byte[] b) {
        return com.informix.lang.IfxToJavaType.IfxToJavaInt(b);
    }

    public static int IfxToJavaInt(byte[] b, int offset) {
        return com.informix.lang.IfxToJavaType.IfxToJavaInt(b, offset);
    }

    public static double IfxToJavaDouble(byte[] b, int offset) {
        return com.informix.lang.IfxToJavaType.IfxToJavaDouble(b, offset);
    }

    public static float IfxToJavaReal(byte[] b, int offset) {
        return com.informix.lang.IfxToJavaType.IfxToJavaReal(b, offset);
    }

    /**
     * Unlike the INT8 and DATE wrappers, this one passes length and precision through to the
     * driver.
     */
    public static BigDecimal IfxToJavaDecimal(byte[] b, int offset, int length, short precision) {
        return com.informix.lang.IfxToJavaType.IfxToJavaDecimal(b, offset, length, precision);
    }

    /**
     * An INT8 (stored as a sign and two 4-byte halves). Its length and precision are fixed by the
     * type, so they are not needed to decode it.
     */
    public static long IfxToJavaLongInt(byte[] b, int offset, int length, short precision) {
        return com.informix.lang.IfxToJavaType.IfxToJavaLongInt(b, offset);
    }

    public static long IfxToJavaLongBigInt(byte[] b, int offset) {
        return com.informix.lang.IfxToJavaType.IfxToJavaLongBigInt(b, offset);
    }

    /**
     * A DATE (a 4-byte count of days since 31 December 1899) as a Calendar of the default time
     * zone, at the start of that day. Length and precision are fixed by the type.
     */
    public static Calendar IfxToJavaCalendar(byte[] b, int offset, int length, short precision) {
        Date date = com.informix.lang.IfxToJavaType.IfxToJavaDate(b, offset);
        // Calendar.getInstance uses the host's default time zone and locale, so the same bytes can
        // give different calendar fields on differently configured hosts.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Turns a java.sql.Date into the driver's int day count.
     */
    public static int convertDateToDays(Date date) {
        return com.informix.lang.IfxToJavaType.convertDateToDays(date);
    }
}
