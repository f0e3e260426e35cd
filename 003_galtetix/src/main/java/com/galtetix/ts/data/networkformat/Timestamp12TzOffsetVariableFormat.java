/*
 * Converts timestamps between the internal network form and a character form made of a base
 * timestamp, an optional fraction of 1 to 12 digits, and a signed "hh:mm" offset. The date and
 * time part is handled entirely by a Timestamp12VariableFormat delegate, and this class adds only
 * the six-character offset. Each format overload lets the delegate write the base characters into
 * its conversionToCharsHelper, appends the offset to that same helper, then copies the result out.
 * Each unformat overload checks the length and the sign position, splits off the offset suffix and
 * lets the delegate decode the rest.
 */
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
import com.galtetix.ts.util.DateTimeConversionHelper;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSUtils;

public class Timestamp12TzOffsetVariableFormat extends Timestamp9TzOffsetFormat {

    /**
     * Built with the same precision as this class, so both accept the same base-timestamp length
     * and fraction width.
     */
    private final Timestamp12VariableFormat timestamp12VariableFormat;

    /**
     * Starts at the 19 base characters, and the constructor widens it. signedDataLength always
     * allows exactly one extra leading byte beyond the unsigned form.
     */
    private int unsignedDataLength = Timestamp12VariableFormat.TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS;
    private int signedDataLength = unsignedDataLength+1;
    /**
     * Pattern text that appears only in the length-error messages.
     */
    private String format;

    /**
     * One sign character plus "hh:mm".
     */
    private static final int TIMEZONE_OFFSET_LENGTH = 6;

    public Timestamp12TzOffsetVariableFormat(EncodingScheme networkEncodingScheme,int precision) {
        super(networkEncodingScheme);

        timestamp12VariableFormat = new Timestamp12VariableFormat(networkEncodingScheme,precision);

        if(precision > 12) {
            throw new NecessityException("Input precision:" + precision + ".  Precision larger than 12 is not supported.");
        }
        if( precision > 0)
        {
            // A nonzero precision adds a period plus that many digits, so precision 6 turns 19
            // into 26. Precision 0 adds nothing and leaves no period.
            unsignedDataLength += (precision + 1);
        }
        // Must run before the offset is added, because the pattern prefix is cut at the length
        // without the offset. Precision 6 gives "yyyy-MM-dd-HH.mm.ss.SSSNNN<+->hh:mm".
        format = Timestamp12VariableFormat.FORMAT12.substring(0, unsignedDataLength) + "<+->hh:mm";
        // With precision 6 the full lengths become 32 unsigned and 33 signed.
        unsignedDataLength +=TIMEZONE_OFFSET_LENGTH;
        signedDataLength = unsignedDataLength+1;

    }


    @Override
    public void format(ExtendedTimestamp ts, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
        // The delegate leaves the base characters in its conversionToCharsHelper, and the offset
        // below is appended after them in that same helper.
        timestamp12VariableFormat.format(ts,convertedValue);
        DateTimeConversionHelper conversionHelper = timestamp12VariableFormat.conversionToCharsHelper;
        int offsetMinutes = ts.getOffsetInMinutes();
        // The sign is chosen before taking the absolute value, so an offset of zero is written
        // with '+'.
        if (offsetMinutes < 0) {
            conversionHelper.addMinus();
        } else {
            conversionHelper.addPlus();
        }
        offsetMinutes = Math.abs( offsetMinutes);

        // Hours and minutes are checked on the absolute value. For example, -330 minutes splits
        // into 5 hours and 30 minutes.
        if (!TimestampBaseFormat.validateHour(offsetMinutes / 60)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
                    new String[] { String.valueOf(offsetMinutes / 60) }));

        }
        if (!TimestampBaseFormat.validateMinute(offsetMinutes % 60)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
                    new String[] { String.valueOf(offsetMinutes % 60) }));
        }
        // Each field is written with two digits, so -330 produces "-05:30".
        conversionHelper.addNumber2(offsetMinutes / 60);
        conversionHelper.addColon();
        conversionHelper.addNumber2(offsetMinutes % 60);
        // Copies everything the helper has gathered, base timestamp plus offset, into
        // convertedValue.
        conversionHelper.getBytes(convertedValue);
    }


    @Override
    public void format(TimestampDataWrapper ts, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
        timestamp12VariableFormat.format(ts,convertedValue);
        DateTimeConversionHelper conversionHelper = timestamp12VariableFormat.conversionToCharsHelper;
        // Same steps as the ExtendedTimestamp overload; the value is treated as minutes by the
        // division and remainder by 60 below.
        int offsetMinutes = ts.getOffset();
        if (offsetMinutes < 0) {
            conversionHelper.addMinus();
        } else {
            conversionHelper.addPlus();
        }
        offsetMinutes = Math.abs( offsetMinutes);

        if (!TimestampBaseFormat.validateHour(offsetMinutes / 60)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
                    new String[] { String.valueOf(offsetMinutes / 60) }));

        }
        if (!TimestampBaseFormat.validateMinute(offsetMinutes % 60)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
                    new String[] { String.valueOf(offsetMinutes % 60) }));
        }
        conversionHelper.addNumber2(offsetMinutes / 60);
        conversionHelper.addColon();
        conversionHelper.addNumber2(offsetMinutes % 60);
        conversionHelper.getBytes(convertedValue);
    }


    @Override
    public void format(ByteArrayRegion value, ColumnMetadata columnContext,
                       ByteArrayRegion convertedValue) throws DateAndTimeParseException {
        // Writes the base characters from the network bytes before the offset is appended.
        timestamp12VariableFormat.formatBaseTimestampAsCharacters(value, columnContext, convertedValue);
        final byte[] bytes = value.getBytes();
        final int offset = value.getOffset();
        DateTimeConversionHelper conversionHelper = timestamp12VariableFormat.conversionToCharsHelper;
        // Reads bytes 12 and 13 as a big-endian signed 16-bit value, and the short cast
        // sign-extends it. For example, 0xFE 0xB6 gives -330, which formats as "-05:30".
        int offsetMinutes = (short) (((bytes[offset + 12] & 0xFF) << 8) | (bytes[offset + 13] & 0xFF));
        if (offsetMinutes < 0) {
            conversionHelper.addMinus();
        } else {
            conversionHelper.addPlus();
        }
        offsetMinutes = Math.abs(offsetMinutes);

        if (!TimestampBaseFormat.validateHour(offsetMinutes / 60)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
                    new String[] { String.valueOf(offsetMinutes / 60) }));

        }
        if (!TimestampBaseFormat.validateMinute(offsetMinutes % 60)) {
            throw new DateAndTimeParseException(new LocalizableString(ResourceKey.ParseException_InvalidValueForDateField,
                    new String[] { String.valueOf(offsetMinutes % 60) }));
        }
        conversionHelper.addNumber2(offsetMinutes / 60);
        conversionHelper.addColon();
        conversionHelper.addNumber2(offsetMinutes % 60);
        conversionHelper.getBytes(convertedValue);
    }

    /**
     * Unformat a character timestamp followed by a signed timezone offset into an ExtendedTimestamp.
     */
    @Override
    public ExtendedTimestamp unformat( byte[] asciiBytes) throws ConversionException {
        byte[] asciiBytesTimeZone = null;
        byte[] tmp = null;

        // Accepts only the unsigned or the one-byte-longer signed length. With precision 6 that
        // means 32 or 33.
        if (asciiBytes.length != unsignedDataLength && asciiBytes.length != signedDataLength) {
            throw new ConversionException(
                    new LocalizableString(ResourceKey.TimestampNetworkFormatInvalid, new String[] {
                            Utils.hex(asciiBytes), characterTimestampAsString(asciiBytes),
                            String.valueOf(signedDataLength), format }));
        }
        // The sign always sits six bytes from the end, whether or not the extra leading byte is
        // present. A 32-byte value has its sign at index 26.
        int offsetSignIndex=asciiBytes.length- TIMEZONE_OFFSET_LENGTH;
        byte signByte= asciiBytes[offsetSignIndex];

        if(signByte !=MINUS && signByte != PLUS)
        {
            throw new ConversionException(
                    new LocalizableString(ResourceKey.TimestampNetworkFormatNoSign, new String[] {
                            Utils.hex(asciiBytes), characterTimestampAsString(asciiBytes) }));

        }


        // The prefix length equals length minus 6, which is exactly the unsigned or signed length
        // the delegate accepts, so its own length check passes.
        tmp = new byte[offsetSignIndex];
        System.arraycopy(asciiBytes,0,tmp,0,offsetSignIndex);
        asciiBytesTimeZone = new byte[asciiBytes.length-offsetSignIndex];
        System.arraycopy(asciiBytes,offsetSignIndex,asciiBytesTimeZone,0,asciiBytesTimeZone.length);

        asciiBytes=tmp;
        ExtendedTimestamp extendedTimestamp = timestamp12VariableFormat.unformat(asciiBytes);
        // parseOffset receives the six-byte suffix that starts with the sign.
        int offset = parseOffset(asciiBytesTimeZone);
        extendedTimestamp.setOffset(offset);

        return extendedTimestamp;
    }


    @Override
    public void unformat(ReusableDataWrapper dataWrapper,
                         DataOperationMessage dataOperationMessage,
                         ImageType imageType,
                         SourceColumn sourceColumn,
                         ByteArrayRegion sourceAsciiByteRegion) throws NetworkDataParseException
    {
        int dataLength = sourceAsciiByteRegion.getLength();
        try {

            if (dataLength != unsignedDataLength && dataLength != signedDataLength) {
                throw new NetworkDataParseException(
                        new LocalizableString(ResourceKey.TimestampNetworkFormatInvalid, new String[] {
                                Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), dataLength),
                                timestampCharDecoder.asciiByteRegionToString(sourceAsciiByteRegion),
                                String.valueOf(signedDataLength), format }));
            }

            int offsetSignIndex = dataLength - TIMEZONE_OFFSET_LENGTH;
            // The sign byte is found by adding the region's start offset, because the region may
            // start inside a larger array.
            byte signByte = sourceAsciiByteRegion.getBytes()[sourceAsciiByteRegion.getOffset() + offsetSignIndex];

            if (!timestampCharDecoder.isSign(signByte)) {
                throw new NetworkDataParseException(new LocalizableString(ResourceKey.TimestampNetworkFormatNoSign,
                        new String[] { Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), dataLength),
                                timestampCharDecoder.asciiByteRegionToString(sourceAsciiByteRegion) }));
            }

            // The shared reusable wrapper is cleared on each call, so calls on one instance must
            // not overlap.
            reusableDataWrapper.clear();
            timestampCharDecoder.decodeBaseTimestamp(sourceAsciiByteRegion, reusableDataWrapper);
            // The fraction width comes from the delegate's precision, not from this class.
            long picos = timestampCharDecoder.decodePicos(sourceAsciiByteRegion, timestamp12VariableFormat.getPrecision());

            // Points the reusable region at the six-byte offset suffix without copying any bytes.
            reusableTmpRegion.setRegion(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset()+ offsetSignIndex, sourceAsciiByteRegion.getLength() - offsetSignIndex);

            int offset = timestampCharDecoder.decodeOffset(reusableTmpRegion);

             ((TimestampDataWrapper)dataWrapper).setTimeStamp(reusableDataWrapper.getYear(), reusableDataWrapper.getMonth(),
                    reusableDataWrapper.getDay(), reusableDataWrapper.getHour(),
                    reusableDataWrapper.getMinute(), reusableDataWrapper.getSecond(), picos, offset);
             return;


        } catch (DataParseException e) {
            // Turns any decoding failure into a network parse error that carries the product name,
            // the raw bytes as hex and the column name.
            throw new NetworkDataParseException(
                    new LocalizableString(ResourceKey.TimestampFormat_NetworkParseError, new String[] {
                            TransformationServerProduct.getProductName(),
                            Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), dataLength),
                            sourceColumn.getColumnName() }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

}
