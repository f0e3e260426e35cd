/*
 * Converts DATE values between three forms: a four-byte internal form (a two-byte big-endian year,
 * then a month byte and a day byte), a DateDataWrapper, and character text in the network
 * encoding. Both format methods clear a shared DateTimeConversionHelper, append year, month and
 * day as 4, 2 and 2 digit fields, and then copy the result into the caller's region. unformat
 * works the other way. It gets the text as ASCII bytes and decodes digits at the offsets that the
 * column's DateTimeCharFormatEnum reports. It widens two-digit years, resolves a Julian
 * day-of-year through the instance Calendar, and stores the result in the wrapper. Decode failures
 * are raised as NetworkDataParseException.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.DateTimeCharFormat;
import com.galtetix.ts.primitive.DateTimeCharFormatEnum;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DateTimeConversionHelper;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Class to handle conversion of date value between
 * network format and external format.
 */
public class DateStringFormat extends DateBaseFormat {
    private static final HashMap<DateTimeCharFormatEnum, int[]> formats;
    private static final SimpleDateFormat isoFmt;
    
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;

    static {
        formats = new HashMap<DateTimeCharFormatEnum, int[]>();
        
        //Order of fields is are important YEAR, MONTH, DAY are indexes in this array and are used later on.
        //
        formats.put(DateTimeCharFormatEnum.JUL, new int[] {0, 0, 2});
        formats.put(DateTimeCharFormatEnum.ISO, new int[] {'-', 0, 1, 2});
        formats.put(DateTimeCharFormatEnum.USA, new int[] {'/', 1, 2, 0});
        formats.put(DateTimeCharFormatEnum.EUR, new int[] {'.', 2, 1, 0});
        formats.put(DateTimeCharFormatEnum.JIS, new int[] {'-', 0, 1, 2});
        formats.put(DateTimeCharFormatEnum.MDY, new int[] {0, 1, 2, 0});
        formats.put(DateTimeCharFormatEnum.DMY, new int[] {0, 2, 1, 0});
        formats.put(DateTimeCharFormatEnum.YMD, new int[] {0, 0, 1, 2});
        
        isoFmt = new SimpleDateFormat("yyyyMMdd");
    }
    
    /** Calendar to use for converting dates. */
    private Calendar calendar = TSDateTimeUtils.createCalendar();
    
    /** Character set characteristics for ASCII characters. */
    private final CharsetCharacteristics asciiCharsetCharacteristics = CharsetRegistry.getAsciiCharsetCharacteristics();
    
    private final EncodingScheme networkEncodingScheme;
    
    /** Helper class to get date in byte form. */
    private final DateTimeConversionHelper conversionHelper;
    

    /**
     * Turns runs of ASCII digit bytes into numbers for unformat; unformat catches any
     * DataParseException thrown while decoding.
     */
    private final AsciiDigitDecoder asciiDigitDecoder;
    
    /**
     * Constructor for DateStringFormat.
     * 
     * @param networkEncodingScheme
     */
    public DateStringFormat(EncodingScheme networkEncodingScheme) {
        this.networkEncodingScheme = networkEncodingScheme;
        // Both format methods write through this helper, which is built here for the network
        // encoding scheme passed to the constructor.
        conversionHelper = new DateTimeConversionHelper(networkEncodingScheme);
        asciiDigitDecoder = new AsciiDigitDecoder();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.data.networkformat.DateBaseFormat#format(
     *   com.galtetix.ts.util.ByteArrayRegion, 
     *   com.galtetix.ts.customertable.ColumnMetadata, 
     *   com.galtetix.ts.util.ByteArrayRegion)
     */
    public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
        //the internal format is yyyymmdd
        //
        if (value.getLength() != 4) {
            // An internal DATE must be exactly four bytes; any other length is treated as an
            // internal error, not as a data parse error.
            throw new NecessityException(value.getLength());
        }
        byte[] bytes = value.getBytes();
        int offset = value.getOffset();
        // The year is the first two bytes, read big-endian and unsigned. For example, bytes 0x07
        // 0xE8 0x03 0x0F give year 7*256+232 = 2024, month 3 and day 15.
        int year = ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
        int month = bytes[offset + 2] & 0xff;
        int day = bytes[offset + 3] & 0xff;
                   
        // Reset the reused helper so that digits from an earlier call are not appended to this
        // result.
        conversionHelper.clear();
        
        // Check that value is valid.
        //
        if (!TimestampBaseFormat.validateYear(year)) {
            // Each field is checked on its own by TimestampBaseFormat's validators. The first
            // failure raises a DateAndTimeParseException whose message carries only that field's
            // number.
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[]{String.valueOf(year)}));
        }
        if (!TimestampBaseFormat.validateMonth(month)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[]{String.valueOf(month)}));
        }
        if (!TimestampBaseFormat.validateDay(day)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField, new String[]{String.valueOf(day)}));
        }
        
        // Add year, month, day
        //
        conversionHelper.addNumber4(year);
        // The order year, month, day with widths 4, 2, 2 gives the yyyymmdd layout; the order
        // matters because the helper appends.
        conversionHelper.addNumber2(month);
        conversionHelper.addNumber2(day);
        
        // Copies the bytes gathered in the helper into the caller's region; for the example above
        // this is the text 20240315 in the network encoding.
        conversionHelper.getBytes(convertedValue);
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.data.networkformat.DateBaseFormat#format(
     *   com.galtetix.ts.data.datawrapper.ReusableDataWrapper, 
     *   com.galtetix.ts.util.ByteArrayRegion)
     */
    public void format(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        //the internal format is yyyymmdd
        //
        DateDataWrapper date = (DateDataWrapper) data;
        
        // Uses the same reset and 4/2/2 layout as the byte-region overload, but the fields come
        // from the wrapper and are written without any range validation.
        conversionHelper.clear();

        // Add year, month, day
        //
        conversionHelper.addNumber4(date.getYear());
        conversionHelper.addNumber2(date.getMonth());
        conversionHelper.addNumber2(date.getDay());

        conversionHelper.getBytes(convertedValue);
    }
    
   /**
    * This routine translates a DATE into its yyyyMMdd string representation.
    *
    * @param date DATE to be formatted
    *
    * @return String representation of formatted date.
    */
   private static String formatDate(Date date) {
       String s;

        synchronized (isoFmt) {
            s = isoFmt.format(date);
        }
    
        return s;
    }

    /*
     * @see com.galtetix.ts.data.networkformat.DateBaseFormat#unformat(ReusableDataWrapper, 
     *      DataOperationMessage, ImageType, SourceColumn, int, ByteArrayRegion)
     */
    public void unformat(ReusableDataWrapper dataWrapper, 
                         DataOperationMessage dataOperationMessage,
                         ImageType imageType,
                         SourceColumn sourceColumn, 
                         int rawPrefixLength, 
                         ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {

        int columnIndex = sourceColumn.getColumnIndex();
        // The column's character format decides the offsets and lengths used by every decode step
        // below.
        DateTimeCharFormat dateTimeFormat = sourceColumn.getDateTimeFormat();
        DateTimeCharFormatEnum format = dateTimeFormat.getFormat();

        int year = 0;
        int month = 0;
        int day = 0;

        byte[] asciiBytes = null;
        int offset = 0;
        
        // ASCII network data is parsed in place from the source region. Other encodings are read
        // back through the message as a String and re-encoded to ASCII, so the decoder sees ASCII
        // bytes in both branches.
        if (dataOperationMessage.getNetworkEncodingScheme().isAscii()) {
            // Network data is in ASCII.
            asciiBytes = sourceByteRegion.getBytes();
            offset = sourceByteRegion.getOffset();
        } else {
            // Network data is not ASCII. Convert to ASCII.
            String date = dataOperationMessage.readChar(columnIndex, imageType, rawPrefixLength);
            asciiBytes = asciiCharsetCharacteristics.getEncodingConverter().convertToBytes(date);
            // The converted array starts at the date text itself, so the format's offsets count
            // from zero.
            offset = 0;
        }
        
        //
        // Try to parse the string. If an error occurs, throw network format
        // exception.
        //
        try {
            switch (format) {
                case JUL:
                    // Julian text has a year and a day of year but no month. For example, year 24
                    // and day 060 become 2024 and then, through the Calendar, 29 February.
                    year = (int) asciiDigitDecoder.decodeDigit(asciiBytes, offset + format.getYearOffset(), format.getYearLength());
                    day = (int) asciiDigitDecoder.decodeDigit(asciiBytes, offset + format.getDayOffset(), format.getDayLength());
                    
                    // Clear first so that fields left from an earlier parse do not affect how
                    // DAY_OF_YEAR is resolved.
                    calendar.clear();
                    year = normalize2DigitYear(format, year);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.DAY_OF_YEAR, day);
                    // Calendar.MONTH is zero-based, hence the +1; DAY_OF_MONTH then replaces the
                    // day-of-year value held in day.
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                default:
                    // In non-Julian formats the month and day are decoded as two digits each; only
                    // the year width depends on the format, so normalization runs after decoding.
                    year = (int) asciiDigitDecoder.decodeDigit(asciiBytes, offset + format.getYearOffset(), format.getYearLength());
                    month = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + format.getMonthOffset());
                    day = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + format.getDayOffset());
                    year = normalize2DigitYear(format, year);
                    break;
            }
            
            ((DateDataWrapper)dataWrapper).setDate(year, month, day);
            
        } catch (DataParseException exception) {
            // Wraps any decode failure together with the product name, the format name, a hex dump
            // of getTotalDateLength bytes from the start of the parse, and the column name, and
            // keeps the original exception as the cause.
            throw new NetworkDataParseException(new LocalizableString(
                ResourceKey.DateStringFormat_NetworkParseError, 
                new String[] {
                    TransformationServerProduct.getProductName(),
                    format.toString(),
                    Utils.hex(asciiBytes, offset, format.getTotalDateLength()),
                    sourceColumn.getColumnName()
                },
                TSUtils.getLocalizableExceptionMessage(exception)),
            exception);
        }
    }
    
    //
    // Normalizes 2 digit year to 4 digits.
    //
    private int normalize2DigitYear(DateTimeCharFormatEnum format, int year) {
        // Only two-digit years below 100 are widened, around a fixed pivot: 0 to 40 become 2000 to
        // 2040, and 41 to 99 become 1941 to 1999. For example, 40 gives 2040 and 41 gives 1941,
        // while four-digit years are returned unchanged.
        if ((format.getYearLength() == 2) && (year < 100)) {
            if (year <= 40) {
                year += 2000;
            } else {
                year += 1900;
            }
        }
        return year;
    }
}
