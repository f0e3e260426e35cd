package com.galtetix.dbxml.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * A bunch of useful static utilty functions
 *
 * <p><strong>THREADS</strong>: No objects are <code>synchronized</code></p>
 */
public class BZUtils
{
	/**
	 * Gets the stack trace of an exception as a string
	 */
	public static String getStackTraceAsString(Exception e)
	{
		// autoFlush is on, so each line printStackTrace writes with println is flushed into the
		// byte buffer before toString reads it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(bytes,true);
		e.printStackTrace(writer);
		// The PrintWriter and toString both use the platform default charset, so the text decodes
		// the same way it was encoded.
		return bytes.toString();
	}
	
	/**
	 * Gets the date of a <code>Calendar</code> as an integer of the form yyyyMMdd
	 *
	 * @param cal The <code>Calendar</code> date
	 *
	 * @return int
	 */
	public static int getCalendarDateInt(Calendar cal)
	{
		// The fields are joined as digits and parsed as one number, so the result sorts in date
		// order for four-digit years.
		String dateStr = StringUtils.padStringLeft(cal.get(Calendar.YEAR),4,"0");
		// Calendar.MONTH is zero-based (January is 0), hence the +1.
		dateStr += StringUtils.padStringLeft(cal.get(Calendar.MONTH)+1,2,"0");
		dateStr += StringUtils.padStringLeft(cal.get(Calendar.DAY_OF_MONTH),2,"0");
		return Integer.parseInt(dateStr);
	}
	
	/**
	 * Gets the time of a <code>Calendar</code> as an integer made of
	 * hours, minutes, seconds and milliseconds
	 *
	 * @param cal The <code>Calendar</code> date
	 *
	 * @return int
	 */
	public static int getCalendarTimeInt(Calendar cal)
	{
		// HOUR_OF_DAY is the 24-hour field, 0 to 23.
		String timeStr = StringUtils.padStringLeft(cal.get(Calendar.HOUR_OF_DAY),2,"0");
		timeStr += StringUtils.padStringLeft(cal.get(Calendar.MINUTE),2,"0");
		timeStr += StringUtils.padStringLeft(cal.get(Calendar.SECOND),2,"0");
		timeStr += StringUtils.padStringLeft(cal.get(Calendar.MILLISECOND),3,"0");
		return Integer.parseInt(timeStr);
	}
	
	/**
	 * Perfoms rounding on a given double to a certain precision,
	 * uses <b>BigDecimal</b>
	 *
	 * @see java.math.BigDecimal
	 *
	 * @param dNum The number to be rounded
	 * @param precision the level of precision
	 *
	 * @return the rouded double
	 *
	 * @exclude
	 */
	public static double roundDouble(double dNum, int precision){
		// new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499999...
		// and rounds to 2.67 at precision 2, not 2.68.
		BigDecimal bd = new BigDecimal(dNum);
		try {
			//RoundingMode.HALF_UP == BigDecimal.ROUND_HALF_UP
			bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
			return bd.doubleValue();
		} catch (java.lang.ArithmeticException ae){
			return dNum;
		} catch (java.lang.IllegalArgumentException iae){
			return dNum;
		}
	}
	
	/**
	 * Halts all execution for a given number of milliseconds
	 *
	 * <b>Warning:</b> Will cause UI to be non-responsive while paused!
	 *
	 * @param milliSeconds
	 *
	 * @exclude
	 */
	public static void waitMilliSeconds(long milliSeconds)
	{
		// The duration becomes an absolute deadline. The loop spins the CPU instead of sleeping.
		// Zero or a negative value returns at once.
		milliSeconds +=  System.currentTimeMillis();
		while (milliSeconds - System.currentTimeMillis() > 0)
		{
			//do nothing
		}
	}
	
	/**
	 * Halts all execution for a given number of seconds
	 *
	 * <b>Warning:</b> Will cause UI to be non-responsive while paused!
	 *
	 * @param seconds
	 *
	 * @exclude
	 */
	public static void waitSeconds(int seconds)
	{
		long milliSeconds = (long)(seconds * 1000);
		BZUtils.waitMilliSeconds(milliSeconds);
	}
	
	/**
	 * Halts all execution for a given number of seconds, expressed with <code>float</code>
	 *
	 * <b>Warning:</b> Will cause UI to be non-responsive while paused!
	 *
	 * @see #waitMilliSeconds(long)
	 *
	 * @param seconds
	 *
	 * @exclude
	 */
	public static void waitSeconds(float seconds)
	{
		// The cast truncates fractions of a millisecond: 1.5f gives 1500, and 0.0004f gives 0.
		long milliSeconds = (long)(seconds * 1000);
		BZUtils.waitMilliSeconds(milliSeconds);
	}
	
	/**
	 * Checks if all values in all rows in a column have the same value and returns the result
	 * <dl>
	 * <dt><strong>IMPORTANT</strong>:</dt>
	 * <dd><code>Vector</code> row structure is <code>Object</code> array!</dd>
	 * </dl>
	 *
	 * @param v the <code>Vector</code> to check
	 * @param totalCols total number of columns in the <code>Vector</code>
	 * @param checkCol the column number to check for
	 *
	 * @return boolean <code>true</code> or <code>false</code>
	 */
	public static boolean hasSameValueAtColumn(Vector v, int totalCols, int checkCol)
	{
		// An empty vector returns true. A null cell in the checked column throws
		// NullPointerException.
		int totalElems = v.size();
		boolean result = true;
		String oldValue = "";
		String newValue = "";
		// checkCol is 1-based: column 1 reads row[0].
		int elem = checkCol-1;
		Object row[] = new Object[totalCols];
		for (int i=0; i<totalElems; i++)
		{
			//blank the array out
			row = new Object[totalCols];
			
			//get row from vector
			row = (Object[])v.elementAt(i);
			
			//get new value
			newValue = row[elem].toString();
			
			//the first row gives the value to compare against
			if (i == 0)
				oldValue = newValue;
			
			//compare it
			if (!oldValue.equals(newValue))
			{
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Quickly and easily converts a 1D Vector to a String array
	 *
	 * @param v the vector to convert
	 *
	 * @return a String[]
	 */
	public static String[] vectorToArray(Vector v)
	{
		// A null vector gives null, not an empty array. A null element throws from toString.
		String[] s = null;
		if (v == null)
		{
			return s;
		}
		else
		{
			int vLen = v.size();
			s = new String[vLen];
			for (int i=0; i < vLen; i++)
				s[i] = v.elementAt(i).toString();
			return s;
		}
	}
	
	/**
	 * Quickly and easily converts a 1D Object Vector to a Object array
	 *
	 * @param v the vector to convert
	 *
	 * @return a Object[]
	 */
	public static Object[] objectVectorToArray(Vector v)
	{
		Object[] o = null;
		if (v == null)
		{
			return o;
		}
		else
		{
			int vLen = v.size();
			o = new Object[vLen];
			for (int i=0; i < vLen; i++)
				o[i] = v.elementAt(i);
			return o;
		}
	}
	
	/**
	 * Quickly and easily converts a 2D <code>Vector</code> to a Object 2D Array
	 *
	 * @param v the <code>Vector</code> to convert
	 *
	 * @return Object[][]
	 */
	public static Object[][] vectorToObjectArray(Vector v)
	{
		if (v == null)
		{
			return null;
		}
		else
		{
			int vLen = v.size();
			// The column count comes from the first row. An empty vector gives an empty array. Longer rows
			// are cut to that width, and shorter rows throw.
			if (vLen == 0)
				return new Object[0][0];
			Vector vRow = (Vector) v.elementAt(0);
			int vLen2 = vRow.size();
			Object[] oRow = new Object[vLen2];
			Object[][] obj = new Object[vLen][vLen2];
			
			//for vector row
			for (int i=0; i<vLen; i++)
			{
				//get row
				vRow = (Vector) v.elementAt(i);
				//rebuild array
				oRow = new Object[vLen2];
				//rebuild column
				for (int j=0; j<vLen2; j++)
				{
					oRow[j] = vRow.elementAt(j);
				}
				
				//add the row
				obj[i] = oRow;
			}
			
			return obj;
		}
	}
	
	/**
	 * Quickly and easily converts a 1D Vector to a String, with a delimiter
	 *
	 * @param v the <code>Vector</code> to convert
	 * @param delim the delimiter to insert between the elements
	 *
	 * @return a String
	 */
	public static String vectorToString(Vector v, String delim)
	{
		StringBuilder sb = new StringBuilder();
		// A null vector and an empty vector both give "". delim goes only between elements: a, b,
		// c with "," gives "a,b,c".
		if (v != null)
		{
			int vLen = v.size();
			for (int i=0; i<vLen; i++)
			{
				if (i > 0)
					sb.append(delim);
				sb.append(v.elementAt(i).toString());
			}
			return sb.toString();
			
		} else {
			//return empty
			return new String("");
		}
	}
	/**
	 * Returns a string representation of the number. If the <code>d</code>
	 * argument is zero, then the <code>def</code> argument is returned instead.
	 *
	 * @param d the <code>double</code> to be converted.
	 * @param def the <code>String</code> to return if <code>d</code> is zero
	 * @param pattern the <code>DecimalFormat Pattern</code> that the number should be formatted as
	 * @return a <code>String</code> representation of the argument.
	 * @exclude
	 */
	public static String showZeroAs(double d, String def, String pattern)
	{
		// -0.0 == 0 is true, so negative zero also returns def. NaN never equals 0.
		if (d == 0)
			return def;
		else
			return StringUtils.doubleToString(d, pattern);
	}
	/**
	 * @exclude
	 */
	public static String showZeroAs(double d)
	{
		
		if (d == 0)
			return "";
		else
			return Double.toString(d);
	}
	/**
	 * @exclude
	 */
	public static String showZeroAs(double d, String def)
	{
		
		if (d == 0)
			return def;
		else
			return Double.toString(d);
	}
	/**
	 * @exclude
	 */
	public static String showZeroAs(int i, String def)
	{
		if (i == 0)
			return def;
		else
			return i+"";
	}
	/**
	 * Get System Date
	 *
	 * @return the system date
	 *
	 * @exclude
	 */
	public static String getSystemDate()
	{
		// Uses the default locale and time zone.
		return DateFormat.getDateInstance().format(Calendar.getInstance().getTime());
	}
	/**
	 * Get System Date & Time
	 *
	 * @return the system date & time
	 *
	 * @exclude
	 */
	public static String getSystemDateTime()
	{
		return DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
	}
	/**
	 * Tries to <code>parse</code> a value from the given string.
	 *
	 * @param s the string to be converted
	 * @return a <code>double</code> value of the string.
	 *
	 * @exclude
	 */
	public static double parseDouble(String s) throws NumberFormatException
	{
		
		// Accepts whatever Double.valueOf accepts, such as "1e3" with surrounding whitespace. A
		// null string throws NullPointerException.
		Double d = new Double(s);
		return d.doubleValue();
		
	}
	
	/**
	 * Tries to <code>parse</code> a number from the given string
	 * and returns the number as a <code>BigDecimal</code> object
	 *
	 * @param s the string to be converted
	 *
	 * @exclude
	 */
	public static BigDecimal parseBigDecimal(String s) throws NumberFormatException
	{
		
		// The scale of the text is kept: "1.50" has scale 2 and is not equals() to "1.5".
		// Whitespace is rejected.
		return new BigDecimal(s);
		
	}
	
	/**
	 * Adds a key/value row, held as an <code>Object</code> array, to the Vector
	 *
	 * @param v the Vector to alter
	 * @param key the string key
	 * @param value the string value
	 *
	 * @return the <code>Vector</code> after a row has been added
	 *
	 * @exclude
	 */
	public static Vector addRowToVector(Vector v, String key, String value)
	{
		// Rows use the Object[] layout that hasSameValueAtColumn reads: key in column 1, value in
		// column 2. The vector passed in is changed and returned.
		Object[] row = new Object[2];
		row[0] = key;
		row[1] = value;
		v.addElement(row);
		
		return v;
	}
	
	/**
	 * Returns the array index that contains a specified value
	 *
	 * @param intArray the array to look in
	 * @param val the value to search for
	 *
	 * @return <code>int</code> array-index of element, or -1 if not found
	 *
	 * @exclude
	 */
	public static int getElementIndex(int[] intArray, int val)
	{
		int index = -1;
		
		// The first match wins. A null array throws.
		for (int i=0; i < intArray.length; i++)
		{
			if (intArray[i] == val)
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	
}
