package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DateTimeConversionHelper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Base for the timestamp network formats. Format and parse calls reuse the calendar and
 * conversionToCharsHelper fields, so each call overwrites the state the previous call left in
 * them.
 */
public abstract class TimestampBaseFormat {

	/**
	 * The calendar associated with TimestampBaseFormat.
	 */
	protected Calendar calendar = TSDateTimeUtils.createCalendar();

	/**
	 * A character position in a TIMESTAMP representation used in TimestampBaseFormat instances.
	 * This value indicates the position in the TIMESTAMP where the fractional second digits start.
	 */
	protected static final int FRACTIONAL_SECOND_START = 20;

	/**
	 * Helps with the conversion to characters from the binary representation.
	 */
	protected final DateTimeConversionHelper conversionToCharsHelper;
	
	/**
	 * Writes the character form YYYY-MM-DD-HH.MM.SS, plus a dot and precision fraction digits when
	 * precision is above zero. Year, month, day and hour are split by dashes, and hour, minute and
	 * second by dots.
	 */
	public void format(ExtendedTimestamp ts, ByteArrayRegion convertedValue)throws DateAndTimeParseException {
	
		long timeInMillis = ts.getTime();
		int year;
		int month;
		int day;
		int hour;
		int minute;
		int second;
		// Only this exact millisecond value takes this branch. It is written with hour 24, which
		// Calendar.HOUR_OF_DAY never returns (its range is 0-23).
		if (timeInMillis == END_OF_TIME) {
			// If the end of time date is set use corresponding date representation
			year = 9999;
			month = 12;
			day = 31;
			hour = 24;
			minute = 0;
			second = 0;
		}
		else {
			calendar.clear();
			// Fields are read in the time zone of the calendar built by
			// TSDateTimeUtils.createCalendar.
			calendar.setTimeInMillis(timeInMillis);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;  // Calendar's month is 0-based.
			day = calendar.get(Calendar.DATE);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);
			// Years before year one are reported as positive with era BC; "-0001" maps to 1 BC.
			if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
				year = -year;
			}
		}
		long picos = ts.getPicos();

		// The helper accumulates characters, so output from the previous call must be dropped
		// first.
		this.conversionToCharsHelper.clear();
		// A negative year is written as a leading dash followed by its magnitude in the four-digit
		// field, so -44 becomes "-" then 44.
		if (year < 0) {
			this.conversionToCharsHelper.addDash();
			year *= -1;
		}
		this.conversionToCharsHelper.addNumber4(year);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(month);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(day);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(hour);
		this.conversionToCharsHelper.addDot();
		this.conversionToCharsHelper.addNumber2(minute);
		this.conversionToCharsHelper.addDot();
		this.conversionToCharsHelper.addNumber2(second);
		// With precision 0 both the dot and the fraction are left out.
		if (this.precision > 0) {
			this.conversionToCharsHelper.addDot();
			this.conversionToCharsHelper.addNumber(picos, this.precision);
		}
		this.conversionToCharsHelper.getBytes(convertedValue);
	}

	/**
	 * Same layout as the ExtendedTimestamp overload, but the fields come straight from the
	 * wrapper. There is no calendar or time zone step and no end-of-time case, so the hour is
	 * written exactly as stored.
	 */
	public void format(TimestampDataWrapper ts, ByteArrayRegion convertedValue)throws DateAndTimeParseException {
		
		int year = ts.getYear();
		int month = ts.getMonth();
		int day = ts.getDay();
		int hour = ts.getHour();
		int minute = ts.getMinute();
		int second = ts.getSecond();
		long picos = ts.getPicos();

		this.conversionToCharsHelper.clear();
		if (year < 0) {
			this.conversionToCharsHelper.addDash();
			year *= -1;
		}
		this.conversionToCharsHelper.addNumber4(year);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(month);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(day);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(hour);
		this.conversionToCharsHelper.addDot();
		this.conversionToCharsHelper.addNumber2(minute);
		this.conversionToCharsHelper.addDot();
		this.conversionToCharsHelper.addNumber2(second);
		if (this.precision > 0) {
			this.conversionToCharsHelper.addDot();
			this.conversionToCharsHelper.addNumber(picos, this.precision);
		}
		this.conversionToCharsHelper.getBytes(convertedValue);
	}

	/**
	 * Formats the given timestamp value into its network representation.
	 * @param value Region of the value to format
	 * @param columnContext The Column Metadata for the given TIMESTAMP column
	 * @param convertedValue Holds Serialized value
	 * @throws DateAndTimeParseException  If there was a problem formatting the value.
	 */
	public abstract void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException ;

	/**
	 * Converts the given TimestampFormat (character-based or binary-based) time to ExtendedTimestamp.
	 *
	 * @param valueBuffer     the byte[] to convert to an ExtendedTimestamp   
	 * @return a ExtendedTimestamp instance
	 * @throws ConversionException    If there was a problem unformatting the original object.
	 */
	public abstract ExtendedTimestamp unformat(byte[] valueBuffer)
			throws ConversionException;

	/**
	 * The encoding scheme associated with the BaseTimestampFormat
	 */
	protected EncodingScheme encodingScheme = null;

	
	/**
	 * A constant holding the Ascii Charset for US-ASCII.
	 */
	protected static final String ASCII_CHARSET = "US-ASCII";
	
	/**
	 * The minus-sign character
	 */
	private final byte MINUS;

	/**
	 * The precision, or number of digits past fraction, we are working with.  The precision is the maximum number
	 * of digits after the decimal point (.) we can represent.
	 */
	private int precision;

	/**
	 * Returns the TimestampFormat that will be used for the values coming into the source engine.
	 * @param dataInterchangeFormat The column's data interchange format
	 * @param encodingScheme The encoding scheme to use when converting to a character format
	 * @param scale	  The scale attribute of the column.
	 * @return the TimestampBaseFormat (specific implementation) that should be used when converting the Timestamp data type.
	 */
	public static TimestampBaseFormat getNetworkFormat(DataInterchangeFormat dataInterchangeFormat,
			EncodingScheme encodingScheme, int scale) {

		// Chooses by network data type, then by format id. Any pair not matched here throws
		// NecessityException, so this method never returns null.
		switch (dataInterchangeFormat.getNetworkDataType()) {
		case NetworkDatatype.DATETIME:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.BINARY.getFormatId()) {
				// Binary formats take the column scale. The fixed-scale-12 and original character
				// formats take only the encoding.
				return new TimestampBinaryFormat(scale);
			}
			else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.FIXED_SCALE_12.getFormatId()) {
				return new Timestamp12Format(encodingScheme);
			}
			else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.ORIGINAL.getFormatId()) {
				return new Timestamp9Format(encodingScheme);
			}
			throw new NecessityException("Unknown data interchange format for datetime: " + dataInterchangeFormat.getFormatId());
		case NetworkDatatype.DATETIMETZ: // datetime with timezone offset
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeTzDataInterchangeFormats.BINARY.getFormatId()) {
				return new TimestampTzBinaryFormat(scale);
			}
			else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeTzDataInterchangeFormats.VARIABLE_SCALE_12.getFormatId()) {
				// Among the character formats, only this variable-scale one is given the column
				// scale.
				return new Timestamp12TzOffsetVariableFormat(encodingScheme, scale);
			}
			else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeTzDataInterchangeFormats.FIXED_SCALE_12.getFormatId()) {
				return new Timestamp12TzOffsetFormat(encodingScheme);
			}
			else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeTzDataInterchangeFormats.ORIGINAL.getFormatId()) {
				return new Timestamp9TzOffsetFormat(encodingScheme);
			}
			throw new NecessityException("Unknown data interchange format for datetime with timezone offset: " + dataInterchangeFormat.getFormatId()); 
		default:
			throw new NecessityException("Unknown negotiated network data type " + dataInterchangeFormat.getNetworkDataType());
		}
	}

	/**
	 * End of time value.  It is formatted as 9999-12-31 24.00.00.
	 */
	private static final long END_OF_TIME = 253402318800000L;

	/**
	 * Create a new BaseTimestampFormat object.
	 */
	public TimestampBaseFormat(int precision) {
		// Binary formats get no character helper and no encoding. The character-building methods
		// of this class use the helper that only the other constructor sets.
		encodingScheme = null;
		conversionToCharsHelper = null;
		MINUS = 0;
		this.precision = precision;
	}
	/**
	 * Create a new TimestampBaseFormat object.
	 */
	public TimestampBaseFormat(EncodingScheme networkEncodingScheme, int precision) {
		// The helper writes in the network encoding, but MINUS is always the US-ASCII byte.
		// isBcTimestamp therefore compares input against ASCII '-'.
		conversionToCharsHelper = new DateTimeConversionHelper(networkEncodingScheme);
		encodingScheme = networkEncodingScheme;
		this.precision = precision;
		try {
			// Extract the ascii byte value for the minus sign
			byte[] asciiBytes = "-".getBytes(ASCII_CHARSET);
			MINUS = asciiBytes[0];
		} catch (UnsupportedEncodingException e) {
			// We will ALWAYS support US-ASCII
			throw new NecessityException(e);
		}
	}

	/**
	 * Given a character representation of a digit, return back
	 * the value.
	 *
	 * @param asciiByte   The byte that represents the digit in the ascii/UTF-8 character set.
	 *         Must be a digit between 0 and 9.  We do NOT allow for any blank leading entries.
	 * @return An int giving the digit value.
	 * @throws ConversionException if the sourceByte value is an invalid digit.
	 */
	public static int decodeAsciiDigit(byte asciiByte) throws ConversionException {
		// A negative byte widens to a char above '9', so any byte outside '0'-'9' reaches the
		// exception. For example, '7' returns 7.
		char unicodeChar = (char) asciiByte;
		if ((unicodeChar >= '0') && (unicodeChar <= '9')) {
			return unicodeChar - '0';
		}
		throw new ConversionException(new LocalizableString(ResourceKey.TimestampData_CantConvertToTIMESTAMP,
				new String[] { "String" }));
	}

	/**
	 * Is this a BC timestamp?  A "BC timestamp" is one whose first byte is a minus sign.
	 *
	 * @return true if the given byte values represent a BC timestamp
	 */
	protected boolean isBcTimestamp(byte[] asciiBytes) {
		// A null array or a lone "-" is not treated as BC.
		return (asciiBytes != null) && (asciiBytes.length > 1) && (asciiBytes[0] == MINUS);
	}

	/**
	 * Convert the given character format into a regular ExtendedTimestamp instance but do not
	 * yet handle the timezone stuff, which is specific to each subclass.
	 *
	 * @param asciiBytes   The raw column data in a character format.
	 *             We assume the given byte[] data conforms to character data (US-ASCII) in the official timestamp format:
	 *                  YYYY-MM-DD.HH.MM.SS (19 chars)  or
	 *                  -YYYY-MM-DD.HH.MM.SS (20 chars)
	 * @param picos the fractional second, in picoseconds.
	 * @return An ExtendTimestamp result (for the get* methods).
	 *
	 */
	protected ExtendedTimestamp unformatBaseTimestampFromCharacters(byte[] asciiBytes, long picos)
			throws ConversionException {
		// Fixed offsets: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, second 17-18, all
		// shifted by one when BC. Separator bytes are not checked. Input shorter than 19 bytes (20
		// when BC) indexes past the array.
		int valueOffset = 0;
		// Determine if we have the optional - BC sign (which throws off the indexes below)
		boolean isBcTimestamp = isBcTimestamp(asciiBytes);
		if (isBcTimestamp) {
			valueOffset++;
		}
		// This should be in format 1234-12-12.12.12.12.000000000000 so parse individual values
		int year =
				decodeAsciiDigit(asciiBytes[valueOffset + 0]) * 1000
						+ decodeAsciiDigit(asciiBytes[valueOffset + 1])
						* 100 + decodeAsciiDigit(asciiBytes[valueOffset + 2]) * 10
						+ decodeAsciiDigit(asciiBytes[valueOffset + 3]);
		int monthBase1 =
				decodeAsciiDigit(asciiBytes[valueOffset + 5]) * 10
						+ decodeAsciiDigit(asciiBytes[valueOffset + 6]);
		int day =
				decodeAsciiDigit(asciiBytes[valueOffset + 8]) * 10
						+ decodeAsciiDigit(asciiBytes[valueOffset + 9]);
		int hour =
				decodeAsciiDigit(asciiBytes[valueOffset + 11]) * 10
						+ decodeAsciiDigit(asciiBytes[valueOffset + 12]);
		int minute =
				decodeAsciiDigit(asciiBytes[valueOffset + 14]) * 10
						+ decodeAsciiDigit(asciiBytes[valueOffset + 15]);
		int second =
				decodeAsciiDigit(asciiBytes[valueOffset + 17]) * 10
						+ decodeAsciiDigit(asciiBytes[valueOffset + 18]);

		// For example, "-0001" becomes year 0 and "-0044" becomes -43.
		if (isBcTimestamp) {
			year--; // So 1BC is seen as year 0
			year *= -1; // Make year negative to indicate BC.
		}
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthBase1 - 1);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		long timeInMillis = calendar.getTimeInMillis();

		// Create the internal TS object
		ExtendedTimestamp ts = new ExtendedTimestamp(timeInMillis, picos);
		// The hour portion of the a timestamp can be 00-24, 0 and 24 mean the same thing
		ts.setHour24Presence( hour == 24 ); 
		// Clearing after use means the next parse on this shared calendar starts with no fields
		// set.
		calendar.clear();
		return ts;
	}
	
	/**
	 * For the given binary timestamp value, send the character representation.
	 * The picos are formatted as one continuous formatted number (we use the fact that picos can be represented as a long for performance).
	 * The output has the form: YYYY-MM-DD.HH.MM.SS if the precision is 0; OR
	 * YYYY-MM-DD.HH.MM.SS.999999999999 (as many fraction digits as the precision) otherwise.
	 * @param value Region of the timestamp value to convert to its network format.
	 * @param columnContext The column information
	 * @param convertedValue The converted value.
	 * @throws DateAndTimeParseException if the formatting encountered a problem.
	 */
	protected void formatBaseTimestampAsCharacters(ByteArrayRegion value, ColumnMetadata columnContext,
			ByteArrayRegion convertedValue) throws DateAndTimeParseException {
		// Binary layout from the region offset: a two-byte big-endian signed year, then one byte
		// each for month, day, hour, minute and second, then five big-endian bytes of picos, 12
		// bytes in all.
		byte[] bytes = value.getBytes();
		int year, month, day, hour, minute, second;

		int offset = value.getOffset();
		int yearHigh = (((int)bytes[offset++]) & (int) 0xff) << 8;
		int yearLow = ((int)bytes[offset++]) & (int) 0xff;
		// The short cast restores the sign, so bytes FF D4 give year -44.
		year = (int) (short)(yearHigh | yearLow <<  0);

		month = ((int)bytes[offset++]) & (int) 0xff;
		day = ((int)bytes[offset++]) & (int) 0xff;
		hour = ((int)bytes[offset++]) & (int) 0xff;
		minute = ((int)bytes[offset++]) & (int) 0xff;
		second = ((int)bytes[offset++]) & (int) 0xff;
		
		// Forty bits hold up to about 1.1e12, enough for 12 fraction digits (999,999,999,999
		// picos). For example, bytes 00 00 0F 42 40 give 1,000,000 picos.
		long picosByte1 =  (((long)bytes[offset+0]) & (long) 0xff) << 32;
		long picosByte2 =  (((long)bytes[offset+1]) & (long) 0xff) << 24;
		long picosByte3 =  (((long)bytes[offset+2]) & (long) 0xff) << 16;
		long picosByte4 =  (((long)bytes[offset+3]) & (long) 0xff) << 8;
		long picosByte5 =  (((long)bytes[offset+4]) & (long) 0xff) << 0;
		long picos = 0
           | picosByte1
		   | picosByte2
           | picosByte3
		   | picosByte4
           | picosByte5;
		   
	
		this.conversionToCharsHelper.clear();
		// The dash is emitted before validation, so validation sees only the magnitude. If
		// validation then fails, the dash stays in the helper until the next clear.
		if (year < 0) {
			this.conversionToCharsHelper.addDash();
			year *= -1;
		}
		
		// Each field is range-checked before any digits are written. The first field out of range
		// is reported with its value.
		if (!validateYear(year)){
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
					new String[] { String.valueOf(year) }));
		}
		if (!validateMonth(month)){
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
					new String[] { String.valueOf(month) }));
		}
		if (!validateDay(day)){
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
					new String[] { String.valueOf(day) }));
		}
		if (!validateHour(hour)){
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
					new String[] { String.valueOf(hour) }));
		}
		if (!validateMinute(minute)){
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
					new String[] { String.valueOf(minute) }));
		}
		if (!validateSecond(second)){
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
					new String[] { String.valueOf(second) }));
		}
		
		this.conversionToCharsHelper.addNumber4(year);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(month);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(day);
		this.conversionToCharsHelper.addDash();
		this.conversionToCharsHelper.addNumber2(hour);
		this.conversionToCharsHelper.addDot();
		this.conversionToCharsHelper.addNumber2(minute);
		this.conversionToCharsHelper.addDot();
		this.conversionToCharsHelper.addNumber2(second);
		if (this.precision > 0) {
			this.conversionToCharsHelper.addDot();
			this.conversionToCharsHelper.addNumber(picos, this.precision);
		}
		this.conversionToCharsHelper.getBytes(convertedValue);	
	}
	
	/**
	 * Validation of the input value of the field year.
	 * 
	 * @param year the year value.
	 * @return true if the value is valid.
	 */
	public static boolean validateYear(int year) {
		// Accepts 0 through 9999 inclusive.
		return !(year > 9999 || year < 0);
	}

	/**
	 * Validation of the input value of the field month.
	 * 
	 * @param month the month value.
	 * @return true if the value is valid.
	 */
	public static boolean validateMonth(int month) {
		// Accepts 0 through 12; zero passes.
		return !(month > 12 || month < 0);
	}

	/**
	 * Validation of the input value of the field day.
	 * 
	 * @param day the day value.
	 * @return true if the value is valid.
	 */
	public static boolean validateDay(int day) {
		// Accepts 0 through 31 whatever the month.
		return !(day > 31 || day < 0);
	}

	/**
	 * Validation of the input value of the field hour.
	 * 
	 * @param hour the hour value.
	 * @return true if the value is valid.
	 */
	public static boolean validateHour(int hour) {
		// Accepts 0 through 23, so hour 24 is rejected here.
		return !(hour > 23 || hour < 0);
	}

	/**
	 * Validation of the input value of the field minute.
	 * 
	 * @param minute the minute value.
	 * @return true if the value is valid.
	 */
	public static boolean validateMinute(int minute) {
		return !(minute > 59 || minute < 0);
	}

	/**
	 * Validation of the input value of the field second.
	 * 
	 * @param second the second value.
	 * @return true if the value is valid.
	 */
	public static boolean validateSecond(int second) {
		// Accepts 0 through 59, so a second value of 60 is rejected.
		return !(second > 59 || second < 0);
	}
	
	/**
	 * For the given byte array, treat as a character formatted number and put into a string.
	 *
	 * @param asciiBytes   The raw data, for an TimestampFormat column, to parse as a string.
	 *
	 * @return a String of the timestamp.
	 */
	protected String characterTimestampAsString(byte[] asciiBytes) {
		try {
			// Bytes outside US-ASCII decode to the replacement character instead of throwing.
			return new String(asciiBytes, ASCII_CHARSET);
		} catch (UnsupportedEncodingException e) {
			// We will ALWAYS support US-ASCII
			throw new NecessityException(e);
		}
	}

	/**
	 * @return the encodingScheme type associated with this TimestampBaseObject
	 */
	public EncodingScheme getNetworkEncodingScheme() {
		return encodingScheme;
	}

	/**
	 * @return the precision, or number of digits past fraction, we are working with.  The precision is the maximum number
	 * of digits after the decimal point (.) we can represent.
	 */
	public int getPrecision() {
		return precision;
	}
	
	/**
	 * @return true if this TimestampBaseFormat is in a binary format vs. a character format.
	 * 
	 */
	public abstract boolean isBinary();
	
	/**
	 * Unformats the given timestamp column into the given ReusableDataWrapper.
	 *  
	 * @param reusableDataWrapper A ReusableDataWrapper instance to put the parsed values into
	 * @param publicationMessage The message we are unformatting.
	 * @param imageType The imageType of the timestamp
	 * @param column The offset and length information of the column
	 * @param valueBuffer  The byte array of the complete operation data
	 * @throws NetworkDataParseException if the unformatting encountered a problem
	 */
	public abstract void unformat(ReusableDataWrapper reusableDataWrapper, DataOperationMessage publicationMessage,
			ImageType imageType, SourceColumn column, ByteArrayRegion valueBuffer) throws NetworkDataParseException;
}
