package com.galtetix.ts.scrapers.informixscraper.lang;

import com.informix.jdbc.IfxConnection;
import com.informix.util.IfxErrMsg;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Subclasses this to parse the ifx time info
 * 
 */
public abstract class Interval
{

	public static final byte TU_YEAR = 0;

	public static final byte TU_MONTH = 2;

	public static final byte TU_DAY = 4;

	public static final byte TU_HOUR = 6;

	public static final byte TU_MINUTE = 8;

	public static final byte TU_SECOND = 10;

	public static final byte TU_FRAC = 12;

	public static final byte TU_F1 = 11;

	public static final byte TU_F2 = 12;

	public static final byte TU_F3 = 13;

	public static final byte TU_F4 = 14;

	public static final byte TU_F5 = 15;

	protected static final int DECSIZE = 16; 

	protected static final int NUMBER_UNITS = 7;

	protected static final int YEAR_IDX = 0;

	protected static final int MONTH_IDX = 1;

	protected static final int DAY_IDX = 2;

	protected static final int HOUR_IDX = 3;

	protected static final int MIN_IDX = 4;

	protected static final int SEC_IDX = 5;

	protected static final int FRAC_IDX = 6;

	/** Delimiter following each unit, indexed by unit (code / 2) */
	protected final static char[] dtdelim = { '-', '-', ' ', ':', ':', '.', ' ' };

	protected static final boolean DEBUG = true;
	protected static final boolean debugFlag=false;
	
	protected short int_qual = 0;
	private String locale = null;
	
	private static String staticlocale = null;

	protected Interval() throws SQLException {
	}
	
	protected Interval(Connection conn) throws SQLException {
		this.setConnection(conn);
	}


	/**
	 * Returns the length of the field.
	 * 
	 * @param qualifier
	 * @return the length
	 */
	public static byte getLength(short qualifier) {
		return (byte) (qualifier >> 8);
	}

	/**
	 * Returns the length of the field.
	 * 
	 * @return the length
	 */
	protected byte getLength() {
		return getLength(int_qual);
	}

	/**
	 * Returns the short version of the qualifier.
	 * 
	 * @return qualifier
	 */
	public short getQualifier() {
		return int_qual;
	}

	public static short getQualifier(byte len, byte startCode, byte endCode)
			throws SQLException {
		goodQualifier(len, startCode, endCode);
		// The total length is the first field's digits plus one per code step after it. Whole
		// units step by two codes, so each later two-digit unit adds exactly its two digits; DAY
		// to SECOND with length 2 gives 10 - 4 + 2 = 8.
		byte length = (byte) (endCode - startCode + len);
		// Layout: total digit length in the high byte, start code in bits 4-7, end code in bits
		// 0-3. DAY (4) to F5 (15) with a first-field length of 2 gives length 13 and qualifier
		// 0x0D4F.
		return (short) (((length) << 8) | (startCode << 4) | (endCode));
	}

	/**
	 * Returns the short version of the qualifier.
	 * 
	 * @param startCode
	 * @param endCode
	 * @return qualifier
	 * @throws SQLException
	 */
	protected short getQualifier(byte startCode, byte endCode)
			throws SQLException {
		goodQualifier(startCode, endCode);
		// A leading year field gets four digits and any other leading field gets two, so YEAR to
		// MONTH gives 2 - 0 + 4 = 6.
		short length = (short) (endCode
				- startCode
				+ ((startCode == YEAR_IDX * 2) ? DECSIZE / 4 : DECSIZE / 8));
		return (short) (((byte) length << 8) | (startCode << 4) | (endCode));
	}

	/**
	 * Checks the qualifier and throws if it is not good.
	 * 
	 * @param length
	 * @param startCode
	 * @param endCode
	 * @throws SQLException
	 */
	public static void goodQualifier(byte length, byte startCode, byte endCode)
			throws SQLException {
		// Only ranges are checked here; unlike the instance overload, a start code after the end
		// code is accepted. Errors use the locale from the most recent setConnection on any
		// instance.
		if (length < 0 || length > 9)
			throw IfxErrMsg.getSQLException(-79717, "",
					staticlocale);
		if (startCode < TU_YEAR || startCode > TU_F5)
			throw IfxErrMsg.getSQLException(-79718, "",
					staticlocale);
		if (endCode < TU_YEAR || endCode > TU_F5)
			throw IfxErrMsg.getSQLException(-79719, "",
					staticlocale);
	}

	/**
	 * Returns true if the qualifier is good, throws otherwise.
	 * 
	 * @param startCode
	 * @param endCode
	 * @throws SQLException
	 */
	protected boolean goodQualifier(byte startCode, byte endCode)
			throws SQLException {
		// A reversed pair is reported before an out-of-range code.
		if (startCode > endCode)
			throw IfxErrMsg.getSQLException(-79720, "",
					locale);
		if (startCode < TU_YEAR || startCode > TU_F5)
			throw IfxErrMsg.getSQLException(-79718, "",
					locale);
		if (endCode < TU_YEAR || endCode > TU_F5)
			throw IfxErrMsg.getSQLException(-79719, "",
					locale);
		return true;
	}


	public static byte getScale(short qualifier) {
		byte endCode = getEndCode(qualifier);
		byte scale = 0;
		// Codes above TU_SECOND count fraction digits, so TU_F3 (13) gives a scale of 3, and any
		// end up to SECOND gives 0.
		if (endCode > TU_SECOND)
			scale = (byte)(endCode - TU_SECOND);
		return scale;
	}
	
	/**
	 * Returns the first field in the interval.
	 * 
	 * @param qualifier
	 * @return start code
	 */
	public static byte getStartCode(short qualifier) {
		return (byte) (qualifier >> 4 & 0xF);
	}

	/**
	 * Returns the last field in the interval.
	 * 
	 * @param qualifier
	 * @return end code
	 */
	public static byte getEndCode(short qualifier) {
		return (byte) (qualifier & 0xF);
	}
	
	/**
	 * Returns the first field in the interval.
	 * 
	 * @return start code
	 */
	public byte getStartCode() {
		return getStartCode(int_qual);
	}

	/**
	 * Returns the last field in the interval.
	 * 
	 * @return end code
	 */
	public byte getEndCode() {
		return getEndCode(int_qual);
	}

	/**
	 * Return the length of the first field
	 * 
	 * @param qual 
	 * @return length 
	 */
	protected byte getFirstLength(short qual) 
	{
		// Subtracting the code span leaves the first field's digits, so 0x0D4F gives 13 - (15 - 4)
		// = 2.
		int val = getLength(qual) - (getEndCode(qual) - getStartCode(qual));
		return (byte)val;
	}
	
	/**
	 * Returns the first field in the interval.
	 * 
	 * @param qualifier
	 * @return start code
	 */
	public static byte getStaticStartCode(short qualifier) {
		return (byte) (qualifier >> 4 & 0xF);
	}

	/**
	 * Returns the last field in the interval.
	 * 
	 * @param qualifier
	 * @return end code
	 */
	public static byte getStaticEndCode(short qualifier) {
		return (byte) (qualifier & 0xF);
	}
	
	/**
	 * Returns the field name for a unit code such as TU_YEAR
	 * 
	 * @param code
	 * @return field name
	 */
	public static String getFieldName(byte code) {
		// TU_FRAC and TU_F2 share the value 12, so code 12 is always named "fraction(2)". Unknown
		// codes give an empty string.
		switch (code) {
		case TU_YEAR:
			return ("year");
		case TU_MONTH:
			return ("month");
		case TU_DAY:
			return ("day");
		case TU_HOUR:
			return ("hour");
		case TU_MINUTE:
			return ("minute");
		case TU_SECOND:
			return ("second");
		case TU_F1:
			return ("fraction(1)");
		case TU_F2:
			return ("fraction(2)");
		case TU_F3:
			return ("fraction(3)");
		case TU_F4:
			return ("fraction(4)");
		case TU_F5:
			return ("fraction(5)");
		}
		return ("");
	}

	/**
	 * Return the informix type name for the datetime or interval. eg datetime
	 * month to month. Returns null for any other type.
	 * 
	 * @param type
	 * @param qual
	 * @return the informix type name for the datetime or interval.
	 */
	public static String getIfxTypeName(int type, short qual) {
		String ret = null;

		switch (type) {
		// Only type codes 14 and 10 are recognised. Both get their start and end unit names, e.g.
		// "interval day to fraction(5)".
		case 14:
			ret = "interval ";
			break;
		case 10:
			ret = "datetime ";
			break;
		default:
			return null;
		}

		ret += getFieldName(getStaticStartCode(qual)) + " to "
				+ getFieldName(getStaticEndCode(qual));

		return ret;
	}

	/** Method to convert the String to an array of NUMBER_UNITS units * */
	protected int[] stringToUnits(String str, short qual) throws SQLException {
		byte fwidth;
		byte numDigits;
		byte startCode;
		byte endCode;
		// Each unit is stored at its code divided by two, so units outside the qualifier stay
		// zero. An empty or blank string returns all zeros.
		int data[] = new int[NUMBER_UNITS];
		int endIdx, idx, tmp;
		int strIdx = 0;
		int numMult;
		int numDigs;

		// Initialize data to zeroes
		for (int i = 0; i < NUMBER_UNITS; i++)
			data[i] = 0;

		endCode = getEndCode(qual);
		startCode = getStartCode(qual);
		fwidth = getLength(qual);
		str = str.trim();
		if (str.length() == 0)
			return data;
		println("str --" + str + "--");
		println("startCode " + startCode + " endCode " + endCode + " qual "
				+ Integer.toString(qual, 16));

		try {
			/** just grab the wierd edge cases for INTERVAL here */
			/** in first case, we assume it is parsing fraction * */
			if (startCode == TU_FRAC) {
				/** skip a single leading zero before the radix */
				if (str.charAt(strIdx) == 0x30)
					strIdx++;
				if (str.charAt(strIdx) != '.')
					throw (IfxErrMsg.getLocSQLMinorException(
							-79721,
							-80000));
				strIdx++;
			}

			else {
				/** Find number of digits up to next delimiter */
				for (numDigits = 0; numDigits < str.length()
						&& Character.isDigit(str.charAt(strIdx + numDigits)); numDigits++)
					;
				println("fwidth " + fwidth + " numDigits " + numDigits);

				if (numDigits == 0)
					throw (IfxErrMsg.getLocSQLMinorException(
							-79721,
							-80001));
				// The first field may be wider than two digits. Its digit count is bounded only by
				// the qualifier's total length, which is 13 for 0x0D4F.
				if (numDigits > fwidth)
					throw (IfxErrMsg.getLocSQLMinorException(
							-79721,
							-80002));

				data[startCode / 2] = Integer.parseInt(str.substring(strIdx,
						strIdx + numDigits));
				println("data[" + startCode / 2 + "]: "
						+ data[startCode / 2]);
				// Steps over one character after the first field without checking which delimiter
				// it is.
				strIdx += numDigits + 1;
				startCode += 2;
			}

			/** Parse the remaining units up to seconds, one or two digits each */
			while (startCode <= endCode && startCode <= TU_SECOND) {
				idx = endIdx = strIdx;
				idx++;
				if (!Character.isDigit(str.charAt(strIdx))
						&& str.charAt(strIdx) != ' ')
					throw (IfxErrMsg.getLocSQLMinorException(
							-79722,
							-80003));

				if (idx < str.length() && Character.isDigit(str.charAt(idx))) {
					endIdx = idx; // "00" special case
					idx++;
				}

				data[startCode / 2] = Integer.parseInt(str.substring(strIdx,
						endIdx + 1));

				println("data[" + startCode / 2 + "]: "
						+ data[startCode / 2]);
				println("strIdx " + strIdx + " endIdx " + endIdx + " idx "
						+ idx);

				if (idx < str.length()
						&& str.charAt(idx) != dtdelim[startCode / 2]) {
					if (startCode != endCode)  {
						println("startCode " + startCode + " idx " + idx);
						throw (IfxErrMsg.getLocSQLMinorException(
								-79723,
								-80003));
					} else
						break;
				}
				strIdx = idx + 1;
				startCode += 2;
			}

			if (strIdx < str.length()) /** must have fraction part */
			{
				println("fraction part if any :" + str.substring(strIdx)
						+ ":");
				endIdx = strIdx - 1;
				idx = strIdx;
				startCode = TU_F1;
				numDigs = 0;
				while (idx < str.length() && startCode <= endCode
						&& Character.isDigit(str.charAt(idx))) {
					endIdx++;
					idx++;
					startCode++;
					numDigs++;
				}

				if (endIdx >= strIdx) {
					tmp = Integer
							.parseInt(str.substring(strIdx, endIdx + 1));
					// Scales the fraction to nine digits: ".25" reads 25 with numDigs 2, and 25
					// times 10^7 gives 250000000 nanoseconds. Digits beyond the end code stay
					// unread and are then rejected as trailing text.
					numMult = DECSIZE - 7 - numDigs;

					/** scale the fraction up to nine digits (nanoseconds) * */
					for (int i = 0; i < numMult; i++) {
						tmp *= 10;
					}

					/** Fraction always stored at FRAC_IDX * */
					data[FRAC_IDX] = tmp;
				}
				strIdx = idx;
			}
		}

		catch (StringIndexOutOfBoundsException e) {
			// Running off the end of the string, as with "5 10:", becomes one SQL error instead of
			// an index exception.
			throw IfxErrMsg.getLocSQLException(-79724,
					locale);
		}

		// Any unparsed trailing text is rejected and quoted in the error.
		if (strIdx < str.length())
			throw IfxErrMsg.getSQLException(-79725, str
					.substring(strIdx), locale);

		return data;
	}

	protected static void print(String str) {
	}

	/**
	 * Both print methods are no-ops, so the debug calls cost only the string building.
	 */
	protected static void println(String str) {
	}
	
	public void setConnection(Connection conn) {
		if (conn != null)
			this.locale = ((IfxConnection) conn).getclLocale();
		setStaticLocale(this.locale);
	}
	
	private static void setStaticLocale(String locale) {
		// The static locale is shared by every instance, so the most recent setConnection decides
		// the locale for errors from the static goodQualifier.
		staticlocale = locale;
	}

	
	
}
