package com.galtetix.ts.scrapers.informixscraper.lang;

import com.informix.util.IfxErrMsg;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <p>Title: IntervalYM</p>
 */

public class IntervalYM extends Interval {

    protected long months; // interval value measured in months

    /**
     * null - use internal error messages (English)
     * anything else - reference to java.util.ResourceBundle
     */
    private String locale = null;

    // constants
    protected static final int MonthsPerYear = 12;

    /**
     * The default constructor.  No parameters.
     */
    public IntervalYM() throws SQLException {
        setQualifier ((byte)4, TU_YEAR, TU_MONTH);
    }

    /**
     * Default qualifier, bound to the given connection.
     */
    public IntervalYM(Connection conn) throws SQLException {
        // Delegating first sets the qualifier (and value) before the connection is attached.
        this();
        setConnection(conn);
    }

    /**
     * Creates an interval holding the difference t1 - t2.
     */
    public IntervalYM(Timestamp t1, Timestamp t2) throws SQLException {
        setQualifier ((byte)4, TU_YEAR, TU_MONTH);
        set(t1, t2);
    }

    public IntervalYM(Timestamp t1, Timestamp t2, Connection conn) throws SQLException {
        this(t1, t2);
        setConnection(conn);
    }

    /**
     * Creates an interval from years and months.
     */
    public IntervalYM(int years, int months) throws SQLException {
        setQualifier ((byte)4, TU_YEAR, TU_MONTH);
        set(years, months);
    }

    public IntervalYM(int years, int months, Connection conn) throws SQLException {
        this(years, months);
        setConnection(conn);
    }

    /**
     * Creates an interval from a month count and an encoded qualifier.
     */
    public IntervalYM(int months, short qual) throws SQLException {
        setQualifier(qual);
        // The month count is stored as given, with no year/month normalization, and the qualifier
        // is not checked against the value.
        this.months = months;
    }

    public IntervalYM(int months, short qual, Connection conn) throws SQLException {
        this(months, qual);
        setConnection(conn);
    }

    /**
     * Creates an interval by parsing the string with the default qualifier.
     */
    public IntervalYM(String str) throws SQLException {
        setQualifier ((byte)4, TU_YEAR, TU_MONTH);
        set(str);
    }

    public IntervalYM(String str, Connection conn) throws SQLException {
        this(str);
        setConnection(conn);
    }

    /**
     * Creates an interval by parsing the string with the given qualifier.
     */
    public IntervalYM(String str, short qual) throws SQLException {
        setQualifier(qual);
        set(str);
    }

    public IntervalYM(String str, short qual, Connection conn) throws SQLException {
        this(str, qual);
        setConnection(conn);
    }

    /**
     * Creates an interval by parsing the string with a qualifier built from
     * the length and start/end codes.
     */
    public IntervalYM(String str, int len, byte startCode, byte endCode) throws SQLException {
        setQualifier((byte) len, startCode, endCode);
        set(str);
    }

    public IntervalYM(String str, int len, byte startCode, byte endCode, Connection conn) throws SQLException {
        this(str, len, startCode, endCode);
        setConnection(conn);
    }

    /**
     * Sets the value of this IntervalYM object to the difference of the two
     * Timestamp parameters.  The value of t1 - t2 is stored in this object
     *
     * @param t1 timestamp to be used in the difference
     * @param t2 timestamp to be used in the difference
     */
    public void set(Timestamp t1, Timestamp t2) {

        // extract the years and month from the timestamps
        GregorianCalendar cal1 = new GregorianCalendar();
        // A new GregorianCalendar uses the default time zone, so the fields read here depend on
        // that zone.
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(t1);
        cal2.setTime(t2);

        // Only the year and month fields are compared, so days and times are ignored. Jan 31 to
        // Feb 1 gives one month. Calendar.MONTH counts from zero, but that offset cancels in the
        // subtraction.
        int t1_years = cal1.get(Calendar.YEAR);
        int t2_years = cal2.get(Calendar.YEAR);
        int t1_months = cal1.get(Calendar.MONTH);
        int t2_months = cal2.get(Calendar.MONTH);
        int years = t1_years - t2_years;
        int months = t1_months - t2_months;
        set(years, months);
    }

    /**
     * Sets the value of the IntervalYM object.
     * Parameters are used enable the setting of the object without first
     * creating a string.
     * The value year-months and the qualifier of the interval are stored
     *
     * @param    year the number of years represented by the object
     * @param    months The number of months represented by the interval
     * objects
     */
    public void set(int year, int months ) {
        // have to take care of +- signs of parts.
        if (year < 0) { // if we're negative
            if (months > 0) { // but adjust months, add a year
                year++;
                months -= MonthsPerYear;
            }
        } else { // if (year >= 0)
            // A zero year with negative months is left as is, because -5 months is already a
            // single signed value.
            if (months < 0 && year > 0) {
                year--;
                months += MonthsPerYear;
            }
        }

        // year always get *MonthsPerYear and then becomes interval in month
        this.months = months + (year * MonthsPerYear);
    }


    /**
     * Sets the value of the IntervalYM object.
     *
     * The string will be parsed assuming the value is an output string
     * produced by the server in Informix format.
     *
     * @param    value the value to be set to
     *
     * @exception SQLException string form was invalid
     */
    public void set(String value) throws java.sql.SQLException {
        fromString(value);
    }

    /**
     * Gets the string representation of the IntervalYM.
     *
     * No server is involved.  Static formatting rules are followed.
     *
     * @return string representation of the object
     */
    public String toString() {
        short qual = getQualifier();
        byte endQual = getEndCode(qual);
        byte startQual = getStartCode(qual);

        String result;
        long tmp = months;

        boolean isPositive = true;
        // The sign is taken off before formatting so that division and remainder work on a
        // magnitude, and it is put back once at the end.
        if (months < 0) {
            isPositive = false;
            tmp *= -1;
        }

        if ((startQual == TU_YEAR) &&
            (endQual == TU_MONTH)) {
            // The month part is padded to two digits. For example, 14 months with YEAR TO MONTH
            // prints "1", then dtdelim[0], then "02".
            String year = String.valueOf(tmp / MonthsPerYear);
            String month = "";
            if ((tmp % MonthsPerYear) < 10)
                month = "0";
            month += String.valueOf(tmp % MonthsPerYear);
            result = year + dtdelim [0] + month;
        } else if (startQual == TU_YEAR) {
            // With a year-only qualifier, any leftover months are dropped by integer division, so
            // 14 months prints "1".
            result = String.valueOf(tmp / MonthsPerYear);
        } else if (startQual == TU_MONTH) {
            // With a month-only qualifier, the whole total is printed as months, so 14 months
            // prints "14".
            result = String.valueOf(tmp);
        } else
        	throw new NumberFormatException("Invalid qualifier for IntervalYM");

        if (!isPositive)
            result = "-" + result;
        return result;
    }

    /**
     * Sets the value of this IntervalYM to the value of the passed string.
     *
     * Parses the string assuming that it is in Informix Years-Month External
     * format.
     *
     * @param value String with the value to be used for this object
     */
    public void fromString(String value) throws java.sql.SQLException {
        // A null string leaves the current value unchanged and does not throw.
        if(value == null) {
            return;
        }
        short int_qual = getQualifier();

        value = value.trim();
        int strLen = value.length();

        //determine number of '-'
        int sign = 1;
        int index = 0;
        if (strLen > 0 )
        {
            if (value.charAt(0) == '-' || value.charAt(0)=='+')
            {
                // A sign with no digits after it is rejected.
                if (strLen == 1)
                    throw IfxErrMsg.getLocSQLException(-79706, this.locale);
                if (value.charAt(index) == '-')
                    sign = -1;
                // The sign is stripped before stringToUnits, so the parser only sees unsigned
                // units and the sign is applied to the total afterwards.
                value = value.substring(1);
            }
        }

        int[] result = stringToUnits(value, int_qual);
        // result[0] is years and result[1] is months, combined here into one month count.
        months = ((result [0] * MonthsPerYear) + result [1]);
        // Add sign
        if (sign == -1)
            months = -months;
    }

    /**
     * Returns the value of this object as a long.
     *
     * @return the number of months this object represents.
     */
    public long getMonths() {
        return months;
    }

    // standard java calls
    /**
     * Compares "other" with this object.
     *
     * @return true if the objects are the same, if a.months == b.months then true; false otherwise
     */
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        boolean retval = false;
        // Only the month counts are compared; two intervals with different qualifiers but the same
        // total are equal.
        if (other instanceof IntervalYM)
            retval = (this.months ==
                      ((IntervalYM) other).getMonths());

        return retval;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return Currently no hash value is calculated.  1 is returned.
     */
    public int hashCode() {
        assert false : "hashCode not implemented";
        return 1;
    }


    /**
     * @param refObj the reference object with which to compare.
     *
     * @return true if this object's value is larger than the value of the passed object, false otherwise.
     */
    public boolean greaterThan(IntervalYM refObj) {
        if (this == refObj) {
            return false;
        }
        // A null argument gives false, and so does the same instance, because a value is never
        // greater than itself.
        return (refObj != null) && months > refObj.getMonths();
    }


    /**
     * @param refObj the Object with which to compare.
     *
     * @return true if this object is less than the value of the passed object, false otherwise.
     */
    public boolean lessThan(IntervalYM refObj) {
        if (this == refObj) {
            return false;
        }
        return (refObj != null) && months < refObj.getMonths();
    }



    /**
     * Builds the qualifier from a length and start/end codes.
     *
     * <br>The qualifier format is as described in the Interval class
     * <br>Please consult documentation in that class
     */
    public void setQualifier (byte fraction,
                               byte startCode, byte endCode) throws java.sql.SQLException {

        // Codes above 2 (month) or a start after the end are not valid for a year-month interval.
        if (startCode > TU_MONTH ||
            endCode > TU_MONTH || startCode > endCode)
            throw IfxErrMsg.getLocSQLException(-79707, this.locale);

        // The high byte holds the length (end minus start plus the fraction argument), bits 4 to 7
        // the start code and the low four bits the end code. The default (4, 0, 2) gives (2 - 0 +
        // 4) << 8 | 0 << 4 | 2 = 0x0602.
        this.int_qual = (short) (((endCode - startCode + fraction) << 8) |
                                 (startCode << 4) | endCode);
    }

    public void setQualifier(short qualifier) throws java.sql.SQLException {
        byte startCode = getStartCode(qualifier);
        byte endCode = getEndCode(qualifier);

        if (startCode > TU_MONTH ||
            endCode > TU_MONTH || startCode > endCode)
            throw IfxErrMsg.getLocSQLException(-79707, this.locale);

        this.int_qual = qualifier;
    }
}
