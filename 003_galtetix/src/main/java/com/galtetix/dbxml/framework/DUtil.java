/*
 * Groups static helpers for platform detection, date and time formatting, and a reversible
 * character-scrambling routine. The operating system is classified once, when the class loads,
 * from the os.name property into exactly one flag, which the is* getters return. The format
 * methods parse fixed-width digit strings into a Calendar and render them with the default
 * locale's DateFormat, returning an empty string on short or non-numeric input. encrypt XORs each
 * character with bytes from a Random that encryptSeed seeds from the password.
 */
package com.galtetix.dbxml.framework;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class DUtil {
	
	private static boolean m_IsWindows = false;
	private static boolean m_IsAIX = false;
	private static boolean m_IsHPUX = false;
	private static boolean m_IsSun = false;
	private static boolean m_IsMacintosh = false;
	private static boolean m_IsOtherOS = false;
    private static boolean m_IsDigitalUnix = false;
    private static boolean m_IsLinux = false;
	
	static {
		String os = getOSName();
		
		// Checks run in order and the first match wins: "windows" ignoring case, then exact names
		// for AIX, HP-UX, Sun and Digital UNIX, then "mac" and "linux" ignoring case, with
		// anything else flagged as other.
		if (os.toLowerCase().indexOf("windows") >= 0) {
			m_IsWindows = true;
		} else if (os.equals("AIX")) {
			m_IsAIX = true;
		} else if (os.equals("HP-UX")) {
			m_IsHPUX = true;
		} else if (os.equals("SunOS") || os.equals("Solaris")) {
			m_IsSun = true;
		} else if (os.equals("Digital UNIX") || os.equals("OFS1") ) {
		    m_IsDigitalUnix = true;
		} else {
			if (os.toLowerCase().indexOf("mac") >= 0) {
				m_IsMacintosh = true;
			} else if (os.toLowerCase().indexOf("linux") >= 0) {
				m_IsLinux = true;
			} else {
				m_IsOtherOS = true;
			}
		}
	}

	/**
	 * Format a date and time given as yyyyMMddHHmmss, using the default date style.
	 * 
	 */
    public static String formatDateTime(String datetimeStr) {
    	return formatDateTime(datetimeStr, java.text.DateFormat.DEFAULT);
    }
    
    /**
	 * Format a date and time given as yyyyMMddHHmmss, using the given date style.
	 * 
	 */    
    public static String formatDateTime(String datetimeStr, int style) {
    	
    	// Fields sit at fixed positions: "20120412153000" gives 2012, month 4, day 12, 15:30:00.
    	// Calendar months start at 0, hence mth - 1. Characters beyond the fourteenth are ignored.
    	try {
	    	String rtnDate = "";
	    	int year = Integer.parseInt(datetimeStr.substring(0,4));
	    	int mth = Integer.parseInt(datetimeStr.substring(4,6));
	    	int day = Integer.parseInt(datetimeStr.substring(6,8));			
	    	int hour = Integer.parseInt(datetimeStr.substring(8,10));			
	    	int min = Integer.parseInt(datetimeStr.substring(10,12));			
	    	int sec = Integer.parseInt(datetimeStr.substring(12,14));
	    	Calendar myDate = Calendar.getInstance();
	    	myDate.set(year, mth - 1, day, hour, min, sec);
	    	// The style parameter applies to the date part only; the time part is always MEDIUM.
	    	java.text.DateFormat dateFormatter = java.text.DateFormat.getDateTimeInstance(style, java.text.DateFormat.MEDIUM);
	    	rtnDate = dateFormatter.format(myDate.getTime());
	    	return rtnDate;
		} catch (IndexOutOfBoundsException e) {
			return "";
		} catch (NumberFormatException e) {
			return "";
		}
    }
	
	/**
	 * Format a date i.e 20120412 to April 12, 2012 
	 * 
	 */
	public static String formatDate(String dateStr) {

		try {
			String rtnDate = "";
			int year = Integer.parseInt(dateStr.substring(0,4));
			int mth = Integer.parseInt(dateStr.substring(4,6));
			int day = Integer.parseInt(dateStr.substring(6,8));

			Calendar myDate = Calendar.getInstance();
			// Only the date fields are set; the time of day stays at the current time, but the
			// LONG date format does not show it.
			myDate.set(year, mth - 1, day);
			
			java.text.DateFormat dateFormatter = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG);
			rtnDate = dateFormatter.format(myDate.getTime());
			return rtnDate;
		} catch (IndexOutOfBoundsException e) {
			return "";
		} catch (NumberFormatException e) {
			return "";
		}

	}
	
	/**
	 * Format a time given as HHmmss, i.e 123400, using the default time format.
	 * 
	 */
	public static String formatTime(String timeStr) {

		try {
			int hour = Integer.parseInt(timeStr.substring(0,2));
			int min = Integer.parseInt(timeStr.substring(2,4));
			int sec = Integer.parseInt(timeStr.substring(4,6));
	
			// The date stays today's, and only hour, minute and second are replaced; the default
			// time format shows just the time, so "123400" appears as 12:34:00 in that format.
			Calendar myDate = Calendar.getInstance();
			java.text.DateFormat dateFormatter = java.text.DateFormat.getTimeInstance();
			myDate.setTimeZone(TimeZone.getDefault());
			dateFormatter.setTimeZone(TimeZone.getDefault());
			myDate.set(Calendar.HOUR_OF_DAY, hour);
			myDate.set(Calendar.MINUTE, min);
			myDate.set(Calendar.SECOND, sec);
			return dateFormatter.format(myDate.getTime());
		} catch (IndexOutOfBoundsException e) {
			return "";
		} catch (NumberFormatException e) {
			return "";
		}

	}
	
	public static String getOSName() {
		// Each getter returns the raw system property, which is null if it is not set.
		return System.getProperty("os.name");
	}
	public static String getOSVersion() {
		return System.getProperty("os.version");
	}
	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}
	public static boolean isWindows() { return m_IsWindows; }
	public static boolean isAIX() { return m_IsAIX; }
	public static boolean isHPUX() { return m_IsHPUX; }
	public static boolean isSun() { return m_IsSun; }
	public static boolean isMacintosh() { return m_IsMacintosh; }
    public static boolean isDigitalUnix() { return m_IsDigitalUnix; }
    public static boolean isLinux() { return m_IsLinux; }
	public static boolean isOtherOS() { return m_IsOtherOS; }
	
	public static void die(String why) {
	}
	
	// Encrypts a string with a given passwd, if a null passwd is
	// supplied, then one with all 0 will be used.
	public static String encrypt(String passwd, String source) {
		if (source == null) return null;
		int r = 0, i4, l = source.length();
		Random rand = encryptSeed(passwd);
		char[] srcArr = source.toCharArray();	// char array for source
		char[] tgtArr = new char[l];					// char array for target
		
		for (int i = 0; i < l; i++) {
			i4 = i % 4;								// get which byte
			// A new random int is drawn every fourth character, and each character uses one of its
			// four bytes in turn. At i=5, i4 is 1, so bits 8 to 15 of the int drawn at i=4 are
			// used.
			if (i4 == 0) r = rand.nextInt();		// rand an int, if i at boundry
			// Only the low eight bits of each character change. The same password always yields
			// the same sequence, so calling encrypt again with that password on the output
			// restores the source.
			tgtArr[i] = (char)((srcArr[i] ^ ((r >> (i4 * 8)) & 0xFF)));	// get byte & XOR
		}
		
		return new String(tgtArr);
	}
	
	private static Random encryptSeed(String s) {
		// A null password gives the same generator on every call, so the output then depends only
		// on the source.
		if (s == null) return new Random(0);
		
		int l = s.length();
		char[] sArr = s.toCharArray();
		int seed = 0;
		for (int i = 0; i < l; i++) {
			// Each character adds (i+1) times the square of its code, then the total shifts left
			// five bits and gains the index, wrapping in int arithmetic. For "ab": 9409 shifts to
			// 301088, adding 19208 gives 320296, which shifts to 10249472, and adding 1 gives
			// 10249473.
			seed += (i + 1) * (int)sArr[i] * (int)sArr[i];
			seed <<= 5;
			seed += i;
		}
		return new Random(seed);
	}
}
