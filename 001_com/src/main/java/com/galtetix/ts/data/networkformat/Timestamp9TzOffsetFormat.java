package com.galtetix.ts.data.networkformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;

/**
 * Conversion Algorithm for converting a Timestamp with a time zone offset
 * to a Byte[] and vice versa.
 */
public class Timestamp9TzOffsetFormat extends TimestampBaseFormat {

    
    /**
     * The maximum String representation length of a Timestamp9TzOffset
     */
    public static final int MAX_DATETIMETZ_LENGTH = 36;

    /**
     * Format used to parse the timestamp part without the offset.
     */
    private final Timestamp9Format timestamp9Format;

    /**
     * The minus character, byte representation.
     */
    protected final byte MINUS;

    /**
     * The plus character, byte representation.
     */
    protected final byte PLUS;

    /**
     * The space character, byte representation.
     */
    protected final byte SPACE;

    /**
     * Decoder that performs the actual work
     */
    protected final TimestampCharDecoder timestampCharDecoder;

    /**
     * Reusable data wrapper for the extended timestamp.
     */
    protected final TimestampDataWrapper reusableDataWrapper;

    /**
     * Reusable temp region for things like the time zone requiring separate parsing
     */
    protected final ByteArrayRegion reusableTmpRegion;

    /**
     * Constructor.
     */
    public Timestamp9TzOffsetFormat(final EncodingScheme networkEncodingScheme) {


        // A precision of 9 makes getPrecision() give nine fractional digits in every format
        // method.
        super(networkEncodingScheme, 9);

        timestamp9Format = new Timestamp9Format(networkEncodingScheme);
        this.timestampCharDecoder = new TimestampCharDecoder();
        this.reusableDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
        this.reusableTmpRegion = new ByteArrayRegion();

        try {
            // US-ASCII is a charset every Java platform must support, so the catch below only
            // guards the checked exception.
            MINUS = "-".getBytes("US-ASCII")[0];
            PLUS = "+".getBytes("US-ASCII")[0];
            SPACE = " ".getBytes("US-ASCII")[0];
        }
        catch (final UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
    }

    /**
     * Convert the ExtendedTimestamp into a String representation in  
     * the convertedValue parameter.
     */
    @Override
	public void format(final ExtendedTimestamp ts, final ByteArrayRegion convertedValue)
        throws DateAndTimeParseException {
        // calendar is instance state shared by every call. It is cleared before being loaded with
        // the timestamp.
        calendar.clear();
        calendar.setTime(ts);
        final int year = calendar.get(java.util.Calendar.YEAR);
        // Calendar months start at 0, while the text form needs 1-12.
        final int month = calendar.get(java.util.Calendar.MONTH) + 1; // jan is 0
        final int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(java.util.Calendar.MINUTE);
        final int second = calendar.get(java.util.Calendar.SECOND);
        final long picos = ts.getPicos();
        int offsetMinutes = ts.getOffsetInMinutes();
        
        conversionToCharsHelper.clear();
        // The output has the shape yyyy-mm-dd-hh.mm.ss.ppppppppp +hh:mm. With a 9-digit fraction
        // that is 36 bytes, matching MAX_DATETIMETZ_LENGTH.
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
        conversionToCharsHelper.addDot();
        // The fraction is written with getPrecision() digits.
        conversionToCharsHelper.addNumber(picos, getPrecision());
        conversionToCharsHelper.addSpace();
        
        // An offset of zero is written with a plus sign.
        if (offsetMinutes < 0) {
            conversionToCharsHelper.addMinus();
        }
        else {
            conversionToCharsHelper.addPlus();
        }
        // The sign has already been written, so hours and minutes are printed from the absolute
        // value. For example -330 minutes becomes "-05:30".
        offsetMinutes = Math.abs(offsetMinutes);
        conversionToCharsHelper.addNumber2(offsetMinutes / 60);
        conversionToCharsHelper.addColon();
        conversionToCharsHelper.addNumber2(offsetMinutes % 60);

        conversionToCharsHelper.getBytes(convertedValue);
    }

    /**
     * Convert the TimestampDataWrapper into a String representation in  
     * the convertedValue parameter.
     */
    @Override
	public void format(final TimestampDataWrapper ts, final ByteArrayRegion convertedValue)
        throws DateAndTimeParseException {
        // The month is already 1-based here, unlike the Calendar path, so no adjustment is made.
        final int year = ts.getYear();
        final int month = ts.getMonth(); // jan is 1 as per the TimestampDataWrapper definition
        final int day = ts.getDay();
        final int hour = ts.getHour();
        final int minute = ts.getMinute();
        final int second = ts.getSecond();
        final long picos = ts.getPicos();
        int offsetMinutes = ts.getOffset();

        conversionToCharsHelper.clear();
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
        conversionToCharsHelper.addDot();
        conversionToCharsHelper.addNumber(picos, getPrecision());
        conversionToCharsHelper.addSpace();
        
        if (offsetMinutes < 0) {
            conversionToCharsHelper.addMinus();
        }
        else {
            conversionToCharsHelper.addPlus();
        }
        offsetMinutes = Math.abs(offsetMinutes);
        conversionToCharsHelper.addNumber2(offsetMinutes / 60);
        conversionToCharsHelper.addColon();
        conversionToCharsHelper.addNumber2(offsetMinutes % 60);

        conversionToCharsHelper.getBytes(convertedValue);
    }

    /**
     * Convert the byte[] from the value parameter into character 
     * byte[] inside the convertedValue ByteArrayRegion.
     */
    @Override
	public void format(final ByteArrayRegion value, final ColumnMetadata columnContext,
        final ByteArrayRegion convertedValue) throws DateAndTimeParseException {

        final byte[] bytes = value.getBytes();
        final int offset = value.getOffset();

        // The binary layout is big-endian. Bytes 0-1 hold the year, then one byte each for month,
        // day, hour, minute and second. Bytes 7-11 hold the picos and bytes 12-13 the signed
        // offset minutes. The region must hold at least 14 bytes from its offset.
        final int year =
            ((bytes[offset]     & 0xff) << 8) |
            ((bytes[offset + 1] & 0xff) << 0);
        final int month = (bytes[offset + 2] & 0xff);
        final int day = (bytes[offset + 3] & 0xff);
        final int hour = (bytes[offset + 4] & 0xff);
        final int minute = (bytes[offset + 5] & 0xff);
        final int second = (bytes[offset + 6] & 0xff);
        final long b4 = (bytes[offset + 7] & 0xff);
        final long b3 = (bytes[offset + 8] & 0xff);
        final long b2 = (bytes[offset + 9] & 0xff);
        final long b1 = (bytes[offset + 10] & 0xff);
        final long b0 = (bytes[offset + 11] & 0xff);
        // The picos field is a 40-bit unsigned value. For example b4 = 0x01 with all other bytes
        // zero gives 4294967296.
        final long picos =
            (b4 << 32) |
            (b3 << 24) |
            (b2 << 16) |
            (b1 << 8) |
            (b0 << 0);

        // The (short) cast sign-extends bytes 12-13 as a signed 16-bit count of minutes, so
        // negative offsets come out negative. For example 0xFF 0xC4 gives -60. The low byte is
        // ORed in after the cast, so only the high byte carries the sign.
        final int offsetMinutes =
            ((short)((bytes[offset + 12] & 0xff) << 8) |
            ((bytes[offset + 13] & 0xff) << 0));

        // The helper is cleared before validation, so a thrown exception leaves it empty rather
        // than holding part of a value.
        this.conversionToCharsHelper.clear();
        // check year to ensure it is valid
        if (!validateYear(year)) {
            throw new DateAndTimeParseException(new LocalizableString(
                ResourceKey.ParseException_InvalidValueForDateField,
                new String[] { String.valueOf(year) }));
        }

        // check month to ensure it is valid
        if (!validateMonth(month)) {
            throw new DateAndTimeParseException(new LocalizableString(
                ResourceKey.ParseException_InvalidValueForDateField,
                new String[] { String.valueOf(month) }));
        }

        // check day to ensure it is valid
        if (!validateDay(day)) {
            throw new DateAndTimeParseException(new LocalizableString(
                ResourceKey.ParseException_InvalidValueForDateField,
                new String[] { String.valueOf(day) }));
        }

        // check hour to ensure it is valid
        if (!validateHour(hour)) {
            throw new DateAndTimeParseException(new LocalizableString(
                ResourceKey.ParseException_InvalidValueForDateField,
                new String[] { String.valueOf(hour) }));
        }

        // check minute to ensure it is valid
        if (!validateMinute(minute)) {
            throw new DateAndTimeParseException(new LocalizableString(
                ResourceKey.ParseException_InvalidValueForDateField,
                new String[] { String.valueOf(minute) }));
        }

        // check second to ensure it is valid
        if (!validateSecond(second)) {
            throw new DateAndTimeParseException(new LocalizableString(
                ResourceKey.ParseException_InvalidValueForDateField,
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
        this.conversionToCharsHelper.addDot();
        this.conversionToCharsHelper.addNumber(picos, getPrecision());
        this.conversionToCharsHelper.addSpace();

        if (offsetMinutes < 0) {
            this.conversionToCharsHelper.addMinus();
        }
        else {
            this.conversionToCharsHelper.addPlus();
        }
        
        // The sign is already written, so the hour and minute digits come from the absolute value.
        final int absoluteOffsetMinuts = Math.abs(offsetMinutes);
        this.conversionToCharsHelper.addNumber2(absoluteOffsetMinuts / 60);
        this.conversionToCharsHelper.addColon();
        this.conversionToCharsHelper.addNumber2(absoluteOffsetMinuts % 60);

        this.conversionToCharsHelper.getBytes(convertedValue);
    }

    /**
     * Finds the location inside the hayStack that the needle is.
     * This is the equivalent of calling String.indexOf(String needle).
     * @param hayStack
     * @param needle
     * @return the byte offset of the needle in the hayStack, or -1 if not found.
     */
    private static int indexOf(final byte[] hayStack, final byte[] needle){
        // The search is a plain byte-by-byte scan that returns the first start position where
        // every needle byte matches.
        for (long index=0, end=hayStack.length-needle.length; index < end; index++) {
            boolean ok = false;
            for (int hayStackIndex = 0; hayStackIndex < needle.length; hayStackIndex++) {
                if (hayStack[(int)index+hayStackIndex] == needle[hayStackIndex]) {
                    ok = true;
                }
                else {
                    ok = false;
                    break;
                }
            }
            if (ok == true) {
                return (int)index;
            }
        }
        return -1;
    }

    /**
     * Convert the sequence of ASCII bytes into an ExtendedTimestamp.
     */
    @Override
	public ExtendedTimestamp unformat(byte[] asciiBytes)
        throws ConversionException {

        // Timestamp9TzOffset formatted String format:
        //  yyyy-mm-dd hh.mm.ss.ppppppppp +hh:mm
        //
        // timestamp9Format needs timestamp parsed w/o the offset.
        // As this offset requires separate parsing in the
        // ExtendedTimestamp we have to split it off first
        //  yyyy-mm-dd hh.mm.ss.ppppppppp

        byte[] asciiBytesTimeZoneOffset = null;
        byte [] tmp = null;
        // The space in front of the sign keeps the date dashes of yyyy-mm-dd from matching. " +"
        // is tried first, so if both patterns occur the plus wins.
        int index = indexOf(asciiBytes,new byte[]{SPACE,PLUS});
        if (index < 0) {
            index = indexOf(asciiBytes,new byte[]{SPACE,MINUS});
        }
        // A match at position 0 is ignored and the whole input goes to timestamp9Format. The
        // separating space belongs to neither part. For "2020-01-02 03.04.05.123456789 +05:30" the
        // space is at 29, the timestamp part keeps 29 bytes and the offset part is "+05:30".
        if (index > 0) {
            tmp = new byte[index];
            System.arraycopy(asciiBytes,0,tmp,0, index);
            asciiBytesTimeZoneOffset = new byte[asciiBytes.length-index-1];
            System.arraycopy(asciiBytes,index+1,asciiBytesTimeZoneOffset,0, asciiBytesTimeZoneOffset.length);
            asciiBytes = tmp;
        }

        // The timestamp is parsed before the offset length is checked, so a bad timestamp is
        // reported even when the offset is also bad.
        final ExtendedTimestamp extendedTimestamp = timestamp9Format.unformat(asciiBytes);

        if (asciiBytesTimeZoneOffset != null) {

            // The offset must be exactly 6 bytes in the form (-|+)HH:MM.
            if (asciiBytesTimeZoneOffset.length < 6){
                throw new ConversionException(new LocalizableString(
                    ResourceKey.ExtendedTimestamp_ParseRawOffsetShort,
                    new String[]{characterTimestampAsString(asciiBytesTimeZoneOffset)}));
            }
            if (asciiBytesTimeZoneOffset.length > 6){
                throw new ConversionException(new LocalizableString(
                    ResourceKey.ExtendedTimestamp_ParseRawOffsetLong,
                    new String[]{characterTimestampAsString(asciiBytesTimeZoneOffset)}));
            }

            // parseOffset returns milliseconds, so "-03:45" is stored as -(3*60+45)*60000 =
            // -13500000.
            int offset = parseOffset(asciiBytesTimeZoneOffset);
            extendedTimestamp.setOffset(offset);
        }
        return extendedTimestamp;
    }

    /**
     * Converts a raw byte[] into a offset in milliseconds.
     * The offset is not rounded.
     * 
     * <p>The <code>asciiBytesTimeZoneOffset</code> is a byte[] representing the 
     * time zone offset.  The format of the string is 
     * <code>(-|+)HH:MM</code>, for example <code>2:30</code> is 
     * given as +02:30 and <code>-3:45</code> as -03:45.</p>
     * 
     * @param asciiBytesTimeZoneOffset the timezone offset.
     * @return the offset in milliseconds. 
     */
    protected int parseOffset(byte[] asciiBytesTimeZoneOffset)
                    throws ConversionException {

        int sign;
        int hour;
        int minute;
        int offsetMillis =0;

        try {
            int index = 0;
            // Any first byte other than MINUS counts as positive. The sign byte is not checked to
            // be a plus.
            if (asciiBytesTimeZoneOffset[index] == this.MINUS) {
                sign = -1;
            }
            else {
                sign = +1;
            }

            index++; // skip sign.
            hour = decodeAsciiDigit(asciiBytesTimeZoneOffset[index++]) * 10 +
                   decodeAsciiDigit(asciiBytesTimeZoneOffset[index++]); 
            // The colon position is skipped without checking its value.
            index++; // skip colon.
            minute = decodeAsciiDigit(asciiBytesTimeZoneOffset[index++]) * 10 +
                   decodeAsciiDigit(asciiBytesTimeZoneOffset[index++]); 

            // Hours may be 0-23 and minutes 0-59. Zero with either sign gives an offset of 0.
            if (hour > 23) {
                throw new ConversionException(new LocalizableString(
                    ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidHours,
                        new String[]{characterTimestampAsString(asciiBytesTimeZoneOffset)}));
            }

            if (minute > 59){
                throw new ConversionException(new LocalizableString(
                    ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidMinutes,
                        new String[]{characterTimestampAsString(asciiBytesTimeZoneOffset)}));
            }
            offsetMillis = sign * ((hour*60) + minute) * 60 * 1000; // make an offset in milliseconds

        }
        catch (final ConversionException ce){
            // This also catches the hour and minute range errors thrown above. They are rethrown
            // under the CanNotParse key with the original kept as the cause.
            throw new ConversionException(new LocalizableString(
            ResourceKey.ExtendedTimestamp_ParseRawOffsetCanNotParse,
            TSUtils.getLocalizableExceptionMessage(ce)), ce);
        }
        return offsetMillis;
    }

    /**
     * Convert a sequence of ASCII bytes directly into a TimestampDataWrapper.
     * This method does not use any extra objects!
     * @param dataWrapper the data wrapper for data to extract.
     * @param dataOperationMessage the context (for optional error messaging).
     * @param imageType the image type.
     * @param sourceColumn the source column (for optional error messaging).
     * @param sourceAsciiByteRegion the ascii byte region.
     * @throws NetworkDataParseException if the Ascii data was not readable.
     */
    @Override
    public void unformat(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
        ImageType imageType, SourceColumn sourceColumn,
        ByteArrayRegion sourceAsciiByteRegion) throws NetworkDataParseException {

        // dataWrapper must be a TimestampDataWrapper. The cast after decoding throws
        // ClassCastException otherwise, and this catch does not wrap that.
        try {

            // Timestamp9TzOffset formatted String format:
            //  yyyy-mm-dd hh.mm.ss.ppppppppp +hh:mm
            //
            // The offset is decoded separately from the base timestamp and picos.

            int indexOfOffset = this.timestampCharDecoder.indexOfOffset(sourceAsciiByteRegion);
            // reusableDataWrapper and reusableTmpRegion are instance state reused by every call.
            // The decoded fields are copied into the caller's wrapper at the end.
            this.reusableDataWrapper.clear();
            long picos = 0;
            int offset = 0;

            if (indexOfOffset > 0) {

                // The offset region starts one byte after the separator at indexOfOffset and runs
                // to the end of the source region. indexOfOffset is relative to the region's own
                // offset.
                final int offsetStart = sourceAsciiByteRegion.getOffset()+indexOfOffset+1;
                final int offsetLength = sourceAsciiByteRegion.getLength()-indexOfOffset-1;
                this.reusableTmpRegion.setRegion(sourceAsciiByteRegion.getBytes(), offsetStart,  offsetLength);
                offset = this.timestampCharDecoder.decodeOffset(this.reusableTmpRegion);


                // The base region covers only the bytes before the separator, so picos and date
                // fields are decoded without the offset text.
                this.reusableTmpRegion.setRegion(sourceAsciiByteRegion.getBytes(), 
                        sourceAsciiByteRegion.getOffset(), indexOfOffset);
                picos = this.timestampCharDecoder.decodePicos(this.reusableTmpRegion);

                this.timestampCharDecoder.decodeBaseTimestamp(this.reusableTmpRegion,this.reusableDataWrapper);
            }
            else {
                // Without an offset the whole region is the timestamp and the offset stays 0.
                this.reusableTmpRegion.setRegion(sourceAsciiByteRegion.getBytes(),
                        sourceAsciiByteRegion.getOffset(), sourceAsciiByteRegion.getLength());
                picos = this.timestampCharDecoder.decodePicos(this.reusableTmpRegion);
                this.timestampCharDecoder.decodeBaseTimestamp(this.reusableTmpRegion,this.reusableDataWrapper);
            }
            ((TimestampDataWrapper)dataWrapper).setTimeStamp(
                this.reusableDataWrapper.getYear(),
                this.reusableDataWrapper.getMonth(),
                this.reusableDataWrapper.getDay(),
                this.reusableDataWrapper.getHour(),
                this.reusableDataWrapper.getMinute(),
                this.reusableDataWrapper.getSecond(),
                picos,
                offset);
        }
        catch (final DataParseException cex) {

            // The error carries the raw bytes as hex and the column name, with the parse exception
            // as the cause.
            throw new NetworkDataParseException(new LocalizableString(
                ResourceKey.TimestampFormat_NetworkParseError,
                new String[] {
                    TransformationServerProduct.getProductName(),
                    Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(),
                        sourceAsciiByteRegion.getLength()),
                    sourceColumn.getColumnName() },
                TSUtils.getLocalizableExceptionMessage(cex)),cex);
        }
    }

    /**
     * Is this a binary format or a character based data storage.
     * @return true if the data store is binary, false otherwise.
     */
   @Override
   public boolean isBinary() {
        // This format is character data, not binary.
        return false;
    }
}
