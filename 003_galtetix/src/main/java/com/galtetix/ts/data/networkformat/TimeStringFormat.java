/*
 * Converts TIME values between an 8-byte internal form or a TimeDataWrapper and character text in
 * the network encoding. Both format methods reset a shared DateTimeConversionHelper and append
 * hour, minute and second as two-digit fields, in that order. unformat gets the text as ASCII
 * bytes and decodes fields at the offsets that the column's DateTimeCharFormatEnum reports. It
 * turns USA 12-hour text into a 24-hour hour through the instance Calendar and stores the result
 * in the wrapper. Decode failures are raised as NetworkDataParseException.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DataParseException;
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

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Class to handle conversion of time value between
 * network format and external format.
 */
public class TimeStringFormat extends TimeBaseFormat {
    private static final HashMap<String, Object> formats;
    private static final SimpleDateFormat isoFmt;
    
    private static final char SEP_MARKER = '$';

    static {
        formats = new HashMap<String, Object>();
        
        formats.put("*ISO", new SimpleDateFormat("HH.mm.ss"));
        formats.put("*USA", new SimpleDateFormat("hh:mm aa"));
        formats.put("*EUR", new SimpleDateFormat("HH.mm.ss"));
        formats.put("*JIS", new SimpleDateFormat("HH:mm:ss"));
        formats.put("*888", new SimpleDateFormat("HHmmss"));
        formats.put("*SEP", "HH$mm$ss");
        formats.put("*HMS", "HH$mm$ss");

        isoFmt  = new SimpleDateFormat("HHmmss");
    }
    
    /** Character set characteristics for ASCII characters. */
    private final CharsetCharacteristics asciiCharsetCharacteristics = CharsetRegistry.getAsciiCharsetCharacteristics();
    
    /** Calendar object to use for manipulating date/time values. */
    private Calendar calendar = TSDateTimeUtils.createCalendar();

    /**
     * Turns two ASCII digit bytes into a number for unformat; unformat catches any
     * DataParseException thrown while decoding.
     */
    private final AsciiDigitDecoder asciiDigitDecoder;
    
    private final EncodingScheme networkEncodingScheme;
    
    /** Helper class to get time in byte form. */
    private final DateTimeConversionHelper conversionHelper;

    /**
     * Constructor for TimeStringFormat.
     * 
     * @param networkEncodingScheme
     */
    public TimeStringFormat(EncodingScheme networkEncodingScheme) {
        this.networkEncodingScheme = networkEncodingScheme;
        // Both format methods write through this helper, which is built for the network encoding
        // scheme passed to the constructor.
        conversionHelper = new DateTimeConversionHelper(networkEncodingScheme);
        asciiDigitDecoder = new AsciiDigitDecoder();
    }

    /*
     * @see com.galtetix.ts.data.networkformat.TimeBaseFormat.format(
     *   ByteArrayRegion, ColumnMetadata, ByteArrayRegion)
     */
    public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        //the internal value is 8 bytes long
        //
        if (value.getLength() != 8) {
            // Exactly 8 bytes are required; a wrong length is treated as an internal error rather
            // than as a parse error.
            throw new NecessityException(value.getLength());
        }
        
        // leading bytes of the value are:  hour, min, sec
        byte[] bytes = value.getBytes();
        int offset = value.getOffset();
        // Only the first three bytes are used, each read as unsigned. For example, bytes 9, 30, 5
        // become hour 9, minute 30 and second 5, written out as 093005.
        int hour = bytes[offset] & 0xff;
        int minute = bytes[offset + 1] & 0xff;
        int second = bytes[offset + 2] & 0xff;

        // Reset the reused helper so that digits from an earlier call are not appended to this
        // result.
        conversionHelper.clear();
        
        // Add hour, minute, second
        //
        conversionHelper.addNumber2(hour);
        conversionHelper.addNumber2(minute);
        conversionHelper.addNumber2(second);
        
        conversionHelper.getBytes(convertedValue);
    }
    
    /*
     * @see com.galtetix.ts.data.networkformat.TimeBaseFormat.format(
     *   ReusableDataWrapper, ByteArrayRegion)
     */
    public void format(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        TimeDataWrapper time = (TimeDataWrapper) data;

        // Uses the same reset and field order as the byte-region overload, with the values taken
        // straight from the wrapper.
        conversionHelper.clear();
        
        // Add hour, minute, second
        //
        conversionHelper.addNumber2(time.getHour());
        conversionHelper.addNumber2(time.getMinute());
        conversionHelper.addNumber2(time.getSecond());

        conversionHelper.getBytes(convertedValue);
    }


    /**
     * Takes an SQL TIME and translates it into an HHmmss string.
     *
     * @param ts Time to translate.
     *
     * @return Character representation of internal time.
     */
    private static String format(Time ts) {
        String s;

        synchronized (isoFmt) {
            s = isoFmt.format(ts);
        }
    
        return s;
    }

    
    /*
     * @see com.galtetix.ts.data.networkformat.TimeBaseFormat.unformat(ReusableDataWrapper, 
     *      DataOperationMessage, ImageType, SourceColumn, int, ByteArrayRegion)
     */
    public void unformat(ReusableDataWrapper dataWrapper, 
                         DataOperationMessage dataOperationMessage,
                         ImageType imageType,
                         SourceColumn sourceColumn, 
                         int rawPrefixLength, 
                         ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {

        int columnIndex = sourceColumn.getColumnIndex();
        DateTimeCharFormat dateTimeFormat = sourceColumn.getDateTimeFormat();
        // The column's character format decides where each two-digit field sits in the text.
        DateTimeCharFormatEnum format = dateTimeFormat.getFormat();

        int hour = 0;
        int minute = 0;
        int second = 0;

        byte[] asciiBytes = null;
        int offset = 0;
        // ASCII network data is parsed in place from the source region. Other encodings are read
        // back as a String and re-encoded to ASCII, so the decoder sees ASCII bytes in both
        // branches.
        if (dataOperationMessage.getNetworkEncodingScheme().isAscii()) {
            // Network data is in ASCII.
            asciiBytes = sourceByteRegion.getBytes();
            offset = sourceByteRegion.getOffset();
        } else {
            // Network data is not ASCII. Convert to ASCII.
            String time = dataOperationMessage.readChar(columnIndex, imageType, rawPrefixLength);
            asciiBytes = asciiCharsetCharacteristics.getEncodingConverter().convertToBytes(time);
            // The converted array starts at the time text itself, so the format's offsets count
            // from zero.
            offset = 0;
        }
        
        //
        // Try to parse the string. If an error occurs, throw network format
        // exception.
        //
        try {
            switch (format) {
                case USA:
                    // USA text such as 07:30 PM has an hour and a minute but no seconds, so second
                    // is fixed at 0.
                    hour = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + format.getHourOffset());
                    minute = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + format.getMinuteOffset());
                    second = 0;
                    
                    int amPm = 0;
                    // The AM/PM marker is expected at character 6, after HH:MM and a space; in
                    // 07:30 PM, position 6 holds P and position 7 holds M.
                    int amPmOffset = offset + 6;
                    
                    // The marker is matched without regard to case. If it is missing, hour is kept
                    // exactly as decoded and the Calendar is not touched.
                    if (((asciiBytes[amPmOffset] == 'A') || (asciiBytes[amPmOffset] == 'P') ||
                                (asciiBytes[amPmOffset] == 'a') || (asciiBytes[amPmOffset] == 'p')) && 
                          ((asciiBytes[amPmOffset + 1] == 'M') || (asciiBytes[amPmOffset + 1] == 'm'))) {

                            amPm = (asciiBytes[amPmOffset] == 'A') || (asciiBytes[amPmOffset] == 'a')
                                ? 0
                                : 1;

                        // hour % 12 maps 12 to 0 so that Calendar.HOUR combined with AM_PM
                        // resolves correctly: 07 PM gives 19, 12 AM gives 0 and 12 PM gives 12.
                        calendar.set(Calendar.HOUR, hour % 12);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.AM_PM, amPm);
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        // Cleared after the read so the next USA parse starts from an empty
                        // calendar; this is the class's own calendar field, which hides the
                        // inherited one.
                        calendar.clear();
                    }
                    
                    break;
                    
                default:
                    // All other formats have a two-digit hour, minute and second at offsets given
                    // by the format.
                    hour = asciiDigitDecoder.decodeDigit2(asciiBytes, offset +  format.getHourOffset());
                    minute = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + format.getMinuteOffset());
                    second = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + format.getSecondOffset());
                    break;
            }
    
            
            ((TimeDataWrapper)dataWrapper).setTime(hour, minute, second);
            
        } catch (DataParseException exception) {
            // Wraps any decode failure together with the product name, the format name, a hex dump
            // of getTotalDateLength bytes from the start of the parse, and the column name, and
            // keeps the original exception as the cause.
            throw new NetworkDataParseException(new LocalizableString(
                ResourceKey.TimeStringFormat_NetworkParseError,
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
}
