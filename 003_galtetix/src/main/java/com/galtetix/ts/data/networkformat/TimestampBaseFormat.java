/*
 * Converts timestamps between in-memory values, network bytes and the text layout
 * YYYY-MM-DD-HH.MM.SS, which has an optional dot and fractional digits. getNetworkFormat picks a
 * subclass by network data type and format id. The shared formatting steps write through a
 * DateTimeConversionHelper. Millisecond values are split, and character input rebuilt, with one
 * reused calendar. The character paths need an instance built with the encoding-scheme
 * constructor; binary subclasses use the precision-only one. Subclasses supply the abstract
 * network format, unformat and isBinary methods.
 */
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
 * Base class for marshalling columns with timestamp.
 */
public abstract class TimestampBaseFormat {
	/**
	 * One calendar per instance, reused by format(ExtendedTimestamp) and
	 * unformatBaseTimestampFromCharacters; each call clears it first, so calls on one instance
	 * must not overlap.
	 */
	protected Calendar calendar = TSDateTimeUtils.createCalendar();
	/**
	 * Index where fractional digits begin in the text layout without a leading dash:
	 * YYYY-MM-DD-HH.MM.SS fills indexes 0 to 18 and the dot sits at 19.
	 */
	protected static final int FRACTIONAL_SECOND_START = 20;

	/**
	 * Assembles the character output; null when built with the precision-only constructor.
	 */
	protected final DateTimeConversionHelper conversionToCharsHelper;

	// Fractional second precision
	private int precision;
	
	/**
	 * Splits the millisecond time into fields with the shared calendar. The END_OF_TIME value is
	 * matched exactly and skips the calendar. The text is built in the same order as the other
	 * formatting paths.
	 */
	public void format(ExtendedTimestamp ts, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
		final long time = ts.getTime();
		int year, month, day, hour, minute, second;
		if(time == END_OF_TIME) {
			// The end-of-time marker is written as 9999-12-31 24:00:00
			year = 9999;
			month = 12;
			day = 31;
			hour = 24;
			minute = 0;
			second = 0;
		}else{
    		// Clearing drops fields left by an earlier call before the new time is applied.
    		calendar.clear();
    		calendar.setTimeInMillis(time);
    		year = calendar.get(Calendar.YEAR);
    		month = calendar.get(Calendar.MONTH) + 1;
    		day = calendar.get(Calendar.DAY_OF_MONTH);
    		hour = calendar.get(Calendar.HOUR_OF_DAY);
    		minute = calendar.get(Calendar.MINUTE);
    		second = calendar.get(Calendar.SECOND);
    		// Years before year one are reported as positive with era BC; "-0001" maps to 1 BC.
    		if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
    			year = -year;
    		}
		}
		// Picoseconds come from the timestamp separately from the milliseconds and are only
		// written when precision is above zero.
		final long picos = ts.getPicos();

		conversionToCharsHelper.clear();
		// A negative year is written as a leading dash followed by its absolute value, so year -1
		// becomes "-0001".
		if (year < 0) {
			conversionToCharsHelper.addDash();
			year *= -1;
		}
		conversionToCharsHelper.addNumber4(year);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(month);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(day);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(hour);
		conversionToCharsHelper.addDot();
		conversionToCharsHelper.addNumber2(minute);
		conversionToCharsHelper.addDot();
		conversionToCharsHelper.addNumber2(second);
		// With precision 0 neither the dot nor any fraction is written; otherwise the picoseconds
		// go out with precision digits.
		if(precision > 0) {
			conversionToCharsHelper.addDot();
			conversionToCharsHelper.addNumber(picos, precision);
		}
		conversionToCharsHelper.getBytes(convertedValue);
	}

	/**
	 * Uses the wrapper's fields as stored: no calendar, no era handling and no range checks,
	 * unlike the other two formatting paths; the text layout is the same.
	 */
	public void format(TimestampDataWrapper ts, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
		final int year = ts.getYear();
		final int month = ts.getMonth();
		final int day = ts.getDay();
		final int hour = ts.getHour();
		final int minute = ts.getMinute();
		final int second = ts.getSecond();
		final long picos = ts.getPicos();

		conversionToCharsHelper.clear();
		if (year < 0) {
			conversionToCharsHelper.addDash();
			conversionToCharsHelper.addNumber4(year * -1);
		} else {
			conversionToCharsHelper.addNumber4(year);
		}
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(month);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(day);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(hour);
		conversionToCharsHelper.addDot();
		conversionToCharsHelper.addNumber2(minute);
		conversionToCharsHelper.addDot();
		conversionToCharsHelper.addNumber2(second);
		if(precision > 0) {
			conversionToCharsHelper.addDot();
			conversionToCharsHelper.addNumber(picos, precision);
		}
		conversionToCharsHelper.getBytes(convertedValue);
	}

	/**
	 * Format a network value into convertedValue
	 */
	public abstract void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException;

	/**
	 * Marshal from data from network format to ExtendedTimestamp
	 */
	public abstract ExtendedTimestamp unformat(byte[] theBytes) throws ConversionException;
	
	/**
	 * Returned by getNetworkEncodingScheme; stays null on the precision-only constructor.
	 */
	protected EncodingScheme encodingScheme = null;
	protected static final String ASCII_CHARSET = "US-ASCII";
	/**
	 * ASCII byte of '-', compared with the first input byte to detect a BC timestamp; 0 on the
	 * precision-only constructor.
	 */
	private final byte MINUS;
	/**
	 * Millisecond value that format(ExtendedTimestamp) compares for exact equality to select the
	 * fixed end-of-time text.
	 */
	private static final long END_OF_TIME = 253402318800000L;

	/**
	 * Marshall to/from network format based on the negotiated datatype for this
	 * column. The negotiated type will be a combination of the network datatype
	 * and the data interchange format.
	 *
	 * @param dataInterchangeFormat negotiated datatype for this column
	 * @param encodingScheme        network encoding scheme for character formats
	 * @param scale                 for TIMESTAMP columns the negotiated scale
	 * @return a {@link TimestampBaseFormat} that can marshal to/from this
	 */
	public static TimestampBaseFormat getNetworkFormat(DataInterchangeFormat dataInterchangeFormat, EncodingScheme encodingScheme, int scale) {
		// Dispatches on network data type, then on format id. Scale reaches only the two binary
		// formats; the character formats receive the encoding scheme. Any other type or format id
		// raises NecessityException.
		switch (dataInterchangeFormat.getNetworkDataType()) {
		case NetworkDatatype.DATETIME:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.BINARY.getFormatId()) {
				return new TimestampBinaryFormat(scale);
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.FIXED_SCALE_12.getFormatId()) {
                return new Timestamp12Format(encodingScheme);
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.ORIGINAL.getFormatId()) {
				return new Timestamp9Format(encodingScheme);
			}
			throw new NecessityException("Unknown data interchange format for datetime: " + dataInterchangeFormat.getFormatId());

		case NetworkDatatype.DATETIMETZ:
			if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeTzDataInterchangeFormats.BINARY.getFormatId()) {
				return new TimestampTzBinaryFormat(scale);
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeTzDataInterchangeFormats.FIXED_SCALE_12.getFormatId()) {
                return new Timestamp12TzOffsetFormat(encodingScheme);
			} else if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DatetimeTzDataInterchangeFormats.ORIGINAL.getFormatId()) {
				return new Timestamp9TzOffsetFormat(encodingScheme);
			}
			throw new NecessityException("Unknown data interchange format for datetime with timezone offset: " + dataInterchangeFormat.getFormatId());

		default:
			throw new NecessityException("Unknown negotiated network data type " + dataInterchangeFormat.getNetworkDataType());
		}
	}

	/**
	 * Base constructor for the character representations of timestamps.
	 */
    public TimestampBaseFormat(EncodingScheme networkEncodingScheme, int precision) {
        // Builds the character helper and resolves MINUS. US-ASCII is a charset every Java
        // platform must support, so the catch only satisfies the checked exception.
        this.conversionToCharsHelper = new DateTimeConversionHelper(networkEncodingScheme);
        this.encodingScheme = networkEncodingScheme;
        this.precision = precision;
        try {
            MINUS = "-".getBytes(ASCII_CHARSET)[0];
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
    }

    /**
     * Binary constructor: no helper, no encoding scheme and MINUS 0, so this class's character
     * parsing and formatting methods need the other constructor.
     */
    public TimestampBaseFormat(int precision) {
        this.precision = precision;
        this.conversionToCharsHelper = null;
        this.MINUS = 0;
	}
    
	/**
	 * Maps one ASCII digit byte to its value, e.g. '7' (0x37) gives 7; any other byte, separators
	 * included, raises ConversionException.
	 */
	public static int decodeAsciiDigit(byte from) throws ConversionException {
		char c = (char) from;
		if (c < '0' || c > '9') {
			throw new ConversionException(new LocalizableString(ResourceKey.TimestampData_CantConvertToTIMESTAMP, new String[] { "String" }));
		}
		return c - 0x30;
	}

	protected boolean isBcTimestamp(byte[] asciiBytes) {
		// Needs more than one byte so that a lone dash is not taken as a BC marker.
		return asciiBytes != null && asciiBytes.length > 1 && asciiBytes[0] == MINUS;
	}

    /**
     * Reads fixed positions of YYYY-MM-DD-HH.MM.SS after an optional leading dash. Separator bytes
     * at offsets 4, 7, 10, 13 and 16 are skipped, not checked. The input needs at least 19 bytes
     * past the dash. Fractional seconds are not parsed here; the caller passes them in as picos.
     */
    protected ExtendedTimestamp unformatBaseTimestampFromCharacters(byte[] asciiBytes, long picos) throws ConversionException {
        int valueOffset = 0;
        
        boolean isBcTimestamp = isBcTimestamp(asciiBytes);
        if (isBcTimestamp) {
            // Moving the offset by one shifts every field position past the dash.
            valueOffset++;
        }

        final int year = decodeAsciiDigit(asciiBytes[valueOffset + 0]) * 1000 
                      +  decodeAsciiDigit(asciiBytes[valueOffset + 1]) * 100 
                      +  decodeAsciiDigit(asciiBytes[valueOffset + 2]) * 10 
                      +  decodeAsciiDigit(asciiBytes[valueOffset + 3]);

        final int monthBase1 =  decodeAsciiDigit(asciiBytes[valueOffset + 5]) * 10 
                         +  decodeAsciiDigit(asciiBytes[valueOffset + 6]);

        final int day =  decodeAsciiDigit(asciiBytes[valueOffset + 8]) * 10 
                       +  decodeAsciiDigit(asciiBytes[valueOffset + 9]);

        final int hour = decodeAsciiDigit(asciiBytes[valueOffset + 11]) * 10 
                      +  decodeAsciiDigit(asciiBytes[valueOffset + 12]);
        final int minute = decodeAsciiDigit(asciiBytes[valueOffset + 14]) * 10 
                           +  decodeAsciiDigit(asciiBytes[valueOffset + 15]);
        final int second = decodeAsciiDigit(asciiBytes[valueOffset + 17]) * 10 
                           +  decodeAsciiDigit(asciiBytes[valueOffset + 18]);
        
        
        // Worked: "-0002" decodes year 2, then ts_year = -(2 - 1) = -1; "-0001" gives 0; years
        // without a dash pass through unchanged.
        int ts_year = year;
        // BC years are shifted by one and negated for the calendar
        if(isBcTimestamp) {
        	ts_year -= 1;
        	ts_year *= -1;
        }
		// Cleared first so that no field left by format (milliseconds, AM/PM) enters the result.
		calendar.clear();
		calendar.set(Calendar.YEAR, ts_year);
		calendar.set(Calendar.MONTH, monthBase1 - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);		
		final long timeInMillis = calendar.getTimeInMillis();
		final ExtendedTimestamp ts = new ExtendedTimestamp(timeInMillis, picos);
		// Set only when the text's hour field was exactly 24, so that fact travels with the result
		// beside the millisecond value.
		ts.setHour24Presence(hour == 24);
		// Clearing again leaves the shared calendar empty for the next caller.
		calendar.clear();
        return ts;
    }

	/**
	 * Reads the 12-byte binary layout at the region's offset, range-checks the fields and writes
	 * them as character text.
	 */
	protected void formatBaseTimestampAsCharacters(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
		final byte[] bytes = value.getBytes();
		int offset = value.getOffset();
		int year;
		// Big-endian 16-bit year; the short cast keeps the sign, so bytes 0x07 0xE4 give 2020 and
		// 0xFF 0xFF give -1.
		short yearUnsignedShort = (short) ((((((bytes[offset] & 0xff)) << 8) | ((bytes[offset + 1] & 0xff)) << 0)));
		year = yearUnsignedShort;
		// Month, day, hour, minute and second are each one unsigned byte, at offsets 2 to 6.
		final int month = ((bytes[offset + 2] & 0xff));
		final int day = ((bytes[offset + 3] & 0xff));
		final int hour = ((bytes[offset + 4] & 0xff));
		final int minute = ((bytes[offset + 5] & 0xff));
		final int second = ((bytes[offset + 6] & 0xff));

		final long picos4 = ((bytes[offset + 7] & 0xff));
		final long picos3 = ((bytes[offset + 8] & 0xff));
		final long picos2 = ((bytes[offset + 9] & 0xff));
		final long picos1 = ((bytes[offset + 10] & 0xff));
		final long picos0 = ((bytes[offset + 11] & 0xff));
		// Five bytes combined big-endian into a long, e.g. 00 00 00 00 7B gives 123 picoseconds.
		final long picos = 0
			  | (picos4 << 32)
			  | (picos3 << 24)
			  | (picos2 << 16) 
			  | (picos1 << 8)
			  | (picos0 << 0);

		/*
		 * Format date time parts to a string separated as: 0001-01-01-00.00.00.123000
		 */

		conversionToCharsHelper.clear();
		// The dash is written and the year made positive before validation, so the range check
		// sees the absolute value. A failed check throws after the helper was partly filled; the
		// next clear() discards that.
		if (year < 0) {
			conversionToCharsHelper.addDash();
			year *= -1;
		}
		if(!validateYear(year)) {
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[] {String.valueOf(year)}));
		}
		if(!validateMonth(month)) {
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[] {String.valueOf(month)}));
		}
		if(!validateDay(day)) {
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[] {String.valueOf(day)}));
		}
		if(!validateHour(hour)) {
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[] {String.valueOf(hour)}));
		}
		if(!validateMinute(minute)) {
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[] {String.valueOf(minute)}));
		}
		if(!validateSecond(second)) {
			throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[] {String.valueOf(second)}));
		}
		conversionToCharsHelper.addNumber4(year);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(month);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(day);
		conversionToCharsHelper.addDash();
		conversionToCharsHelper.addNumber2(hour);
		conversionToCharsHelper.addDot();
		conversionToCharsHelper.addNumber2(minute);
		conversionToCharsHelper.addDot();
		conversionToCharsHelper.addNumber2(second);
		if(precision > 0) {
			conversionToCharsHelper.addDot();
			conversionToCharsHelper.addNumber(picos, precision);
		}
		conversionToCharsHelper.getBytes(convertedValue);
	}
	/**
	 * Each validator is an inclusive range check. Year takes 0 to 9999, month 0 to 12, day 0 to
	 * 31, hour 0 to 23, and minute and second 0 to 59.
	 */
	public static boolean validateYear(int year){
		if(year > 9999 || year < 0) {
			return false;
		}else {
			return true;
		}
	}
	
	public static boolean validateMonth(int month){
		if(month > 12 || month < 0) {
			return false;
		}else {
			return true;
		}
	}
	
	public static boolean validateDay(int day){
		if(day > 31 || day < 0) {
			return false;
		}else {
			return true;
		}
	}
	
	public static boolean validateHour(int hour){
		if(hour > 23 || hour < 0) {
			return false;
		}else {
			return true;
		}
	}
	
	public static boolean validateMinute(int minute){
		if(minute > 59 || minute < 0) {
			return false;
		}else {
			return true;
		}
	}
	
	public static boolean validateSecond(int second){
		if(second > 59 || second < 0) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Decodes the bytes as US-ASCII text; the checked exception is rethrown as NecessityException.
	 */
	protected String characterTimestampAsString(byte[] asciiBytes) {
		try {
			return new String(asciiBytes, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new NecessityException(e);
		}
	}

	public EncodingScheme getNetworkEncodingScheme() {
		return encodingScheme;
	}

	/**
	 * Number of fractional digits written by the formatting paths; for the binary formats it is
	 * the scale given to getNetworkFormat.
	 */
	public int getPrecision(){
		return precision;
	}

	/**
	 * TimestampBinaryFormat returns true.
	 */
	public abstract boolean isBinary();

	/**
	 * Unformat data from the source and put into the server context image formatted object
	 * @param serverContext image to be formatted
	 * @param processMetadata containing metadata for processing
	 */
	public abstract void unformat(ReusableDataWrapper serverContext, DataOperationMessage processMetadata,ImageType imageType, SourceColumn column, ByteArrayRegion correctByteRegion) throws NetworkDataParseException;

}
