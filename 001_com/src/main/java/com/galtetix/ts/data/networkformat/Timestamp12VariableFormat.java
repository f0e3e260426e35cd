/*
 * Character network format for timestamps with between 0 and 12 fractional-second digits, laid out
 * as yyyy-MM-dd-HH.mm.ss, then a '.' and the digits. The precision set at construction fixes both
 * the exact byte lengths accepted (one more when a leading '-' marks a BC value) and the
 * multiplier that scales the fraction up to picoseconds. Formatting is delegated to the base
 * class. Parsing checks the length first, then reads the fraction and the date-time part, either
 * from a byte array into an ExtendedTimestamp or, through a TimestampCharDecoder and a reused
 * scratch wrapper, into the caller's TimestampDataWrapper.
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
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;

public class Timestamp12VariableFormat extends TimestampBaseFormat {

    /**
     * The longest pattern, 32 characters: 19 for the date-time, a '.', and 12 fraction letters;
     * the format for a given precision is a prefix of it.
     */
    protected static final String FORMAT12 = "yyyy-MM-dd-HH.mm.ss.SSSNNNnnnppp";
    /**
     * Length of yyyy-MM-dd-HH.mm.ss; the '.' sits at index 19, so the fraction starts at index 20.
     */
    protected static final int TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS = 19;
    // The resulting length is determined based on precision
    private int unsignedDataLength = TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS;
    /**
     * One more character, for the leading '-' of a BC timestamp.
     */
    private int signedDataLength = unsignedDataLength + 1;
    private String format;
    private ExtendedDateFormat extendedDateFormat;
    protected final TimestampCharDecoder timestampCharDecoder;
    protected final TimestampDataWrapper reusableDataWrapper;
    /**
     * Power of ten that turns the parsed fraction digits into picoseconds, 10^(12 - precision).
     */
    private long multiplier;

    public Timestamp12VariableFormat(EncodingScheme encodingScheme, int precision) {
        super(encodingScheme, precision);
        // For example precision 6 gives 10^6, so fraction 123456 becomes 123,456,000,000
        // picoseconds, or 0.123456 s. The precision limit is checked only afterwards, in
        // initializeExtendedDateFormat.
        int elements = 12 - precision;
        this.multiplier = (long) Math.pow(10, elements);
        this.timestampCharDecoder = new TimestampCharDecoder();
        this.reusableDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
        initializeExtendedDateFormat(precision);
    }

    /**
     * Depends on unsignedDataLength still holding its initial 19, which holds because the
     * constructor is the only caller. Precision 6 gives 19 + 6 + 1 = 26 unsigned and 27 signed,
     * with format yyyy-MM-dd-HH.mm.ss.SSSNNN; precision 0 keeps 19 and 20 and cuts the pattern
     * before the '.'.
     */
    private void initializeExtendedDateFormat(int precision) {
        if (precision > 12) {
            throw new NecessityException("Input precision:" + precision
                    + ".  Precision larger than 12 is not supported.");
        }
        // if precision is 0, then remove the "." character
        if (precision > 0) {
            unsignedDataLength = unsignedDataLength + precision + 1;
        }
        signedDataLength = unsignedDataLength + 1;
        format = FORMAT12.substring(0, unsignedDataLength);
        extendedDateFormat = new ExtendedDateFormat(format);
    }

    @Override
    public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
        formatBaseTimestampAsCharacters(value, columnContext, convertedValue);
    }

    @Override
    public ExtendedTimestamp unformat(final byte[] asciiBytes) throws ConversionException {
        // Only the two exact lengths pass; anything else throws, with the bytes in hex, as text,
        // the expected signed length and the format in the message.
        if (asciiBytes.length != unsignedDataLength && asciiBytes.length != signedDataLength) {
            throw new ConversionException(new LocalizableString(
                    ResourceKey.TimestampNetworkFormatInvalid,
                    new String[]{Utils.hex(asciiBytes), characterTimestampAsString(asciiBytes),
                            String.valueOf(signedDataLength), format}));
        }
        final long picos = unformatFractionalSecondsFromCharacters(asciiBytes);
        return unformatBaseTimestampFromCharacters(asciiBytes, picos);
    }

    /**
     * Reads exactly getPrecision() digits after the '.', then scales them: with precision 3 and
     * fraction 500 the result is 500 × 10^9 = 5 × 10^11 picoseconds, or 0.5 s. A non-digit makes
     * decodeAsciiDigit throw ConversionException, and at most 12 digits are read, so the value
     * fits in a long.
     */
    private long unformatFractionalSecondsFromCharacters(final byte[] asciiBytes) throws ConversionException {
        long pico = 0;
        int i = 0;
        // skip the leading "-" of a BC timestamp
        int fractionalSecondStart = TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS + 1;
        // A BC value has a leading '-', which moves every later position one to the right.
        if (isBcTimestamp(asciiBytes)) {
            fractionalSecondStart++;
        }
        for (; i < getPrecision(); ++i) {
            pico = pico * 10 + decodeAsciiDigit(asciiBytes[fractionalSecondStart + i]);
        }
        pico = pico * multiplier;
        return pico;
    }

    /**
     * Returns the pattern cut to this instance's precision.
     */
    protected ExtendedDateFormat getDateFormat() {
        return extendedDateFormat;
    }

    /**
     * false marks this as a character format rather than a binary one.
     */
    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public void unformat(final ReusableDataWrapper dataWrapper, final DataOperationMessage dataOperationMessage, final ImageType imageType, final SourceColumn sourceColumn, final ByteArrayRegion sourceAsciiByteRegion) throws NetworkDataParseException {
        int asciiDataLength = sourceAsciiByteRegion.getLength();
        try {
            // Same length rule as the byte-array overload, checked before any decoding.
            if (asciiDataLength != unsignedDataLength && asciiDataLength != signedDataLength) {
                throw new NetworkDataParseException(new LocalizableString(
                        ResourceKey.TimestampNetworkFormatInvalid,
                        new String[]{Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), asciiDataLength),
                                timestampCharDecoder.asciiByteRegionToString(sourceAsciiByteRegion),
                                String.valueOf(signedDataLength), format}));
            }

            // The scratch wrapper is cleared so no field from the previous row carries over, then
            // filled with the date-time fields only; picoseconds come separately from the decoder
            // at this precision and are joined in when copying into the caller's wrapper.
            reusableDataWrapper.clear();
            timestampCharDecoder.decodeBaseTimestamp(sourceAsciiByteRegion, reusableDataWrapper);
            final long picos = timestampCharDecoder.decodePicos(sourceAsciiByteRegion, getPrecision());
            ((TimestampDataWrapper) dataWrapper).setTimeStamp(
                    reusableDataWrapper.getYear(),
                    reusableDataWrapper.getMonth(),
                    reusableDataWrapper.getDay(),
                    reusableDataWrapper.getHour(),
                    reusableDataWrapper.getMinute(),
                    reusableDataWrapper.getSecond(),
                    picos);

        } catch (DataParseException e) {
            // Decoder failures are rethrown as a network parse error naming the product, the raw
            // bytes in hex and the column, with the original exception as cause.
            throw new NetworkDataParseException(new LocalizableString(
                    ResourceKey.TimestampFormat_NetworkParseError,
                    new String[]{TransformationServerProduct.getProductName(),
                            Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), asciiDataLength),
                            sourceColumn.getColumnName()},
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }
}
