/*
 * Character network format for timestamps with nine fractional-second digits, laid out as
 * yyyy-MM-dd-HH.mm.ss followed by a '.' and the digits. Formatting is delegated to the base class.
 * Parsing from a byte array is lenient: it accepts fewer fraction digits and pads them, stops
 * after nine, and leaves out the last two bytes when the final byte is not a digit, producing
 * picoseconds for the base class to combine with the date-time part. Parsing into a wrapper goes
 * instead through a TimestampCharDecoder and a reused scratch wrapper, whose fields are then
 * copied into the caller's wrapper.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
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

public class Timestamp9Format extends TimestampBaseFormat {

    /**
     * 19 date-time characters, the '.', and nine digits: 19 + 1 + 9 = 29.
     */
    public static final int MAX_TIMESTAMP_LENGTH = 29;
    private final TimestampCharDecoder timestampCharDecoder;
    private final TimestampDataWrapper reusableDataWrapper;

    public Timestamp9Format(final EncodingScheme networkEncodingScheme) {
        // The precision is fixed at nine digits.
        super(networkEncodingScheme, 9);
        this.timestampCharDecoder = new TimestampCharDecoder();
        this.reusableDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
    }

    @Override
    public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DateAndTimeParseException {
        formatBaseTimestampAsCharacters(value, columnContext, convertedValue);
    }

    @Override
    public ExtendedTimestamp unformat(final byte[] asciiBytes) throws ConversionException {
        // No length check is made; the fraction parser decides how many digits to read from the
        // bytes present.
        final long picos = unformatFractionalSecondsFromCharacters(asciiBytes);
        return unformatBaseTimestampFromCharacters(asciiBytes, picos);
    }

    @Override
    public void unformat(final ReusableDataWrapper dataWrapper, final DataOperationMessage dataOperationMessage, final ImageType imageType, final SourceColumn sourceColumn, final ByteArrayRegion sourceAsciiByteRegion) throws NetworkDataParseException {
        try {
            // Picoseconds are decoded first, then the scratch wrapper is cleared and filled with
            // the date-time fields, and all are copied into the caller's wrapper, which has to be
            // a TimestampDataWrapper.
            final long picos = timestampCharDecoder.decodePicos(sourceAsciiByteRegion);
            reusableDataWrapper.clear();
            timestampCharDecoder.decodeBaseTimestamp(sourceAsciiByteRegion, reusableDataWrapper);

            ((TimestampDataWrapper) dataWrapper).setTimeStamp(
                    reusableDataWrapper.getYear(),
                    reusableDataWrapper.getMonth(),
                    reusableDataWrapper.getDay(),
                    reusableDataWrapper.getHour(),
                    reusableDataWrapper.getMinute(),
                    reusableDataWrapper.getSecond(),
                    picos);

        } catch (DataParseException e) {
            // Decoder failures become a network parse error naming the product, the raw bytes in
            // hex and the column, with the original exception as cause.
            throw new NetworkDataParseException(new LocalizableString(
                    ResourceKey.TimestampFormat_NetworkParseError,
                    new String[]{TransformationServerProduct.getProductName(),
                            Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), sourceAsciiByteRegion.getLength()),
                            sourceColumn.getColumnName()},
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }


    /**
     * Scales a fraction of count digits up to nine digits by multiplying by 10^(9 - count); for
     * example nano 12 with count 2 becomes 120,000,000. When count is 9 no case matches and nano
     * comes back unchanged.
     */
    private int padToNineDigits(int nano, int count) {
        int padMultiplier = 9 - count;
        switch (padMultiplier) {
            case 1:
                nano = nano * 10;
                break;
            case 2:
                nano = nano * 100;
                break;
            case 3:
                nano = nano * 1000;
                break;
            case 4:
                nano = nano * 10000;
                break;
            case 5:
                nano = nano * 100000;
                break;
            case 6:
                nano = nano * 1000000;
                break;
            case 7:
                nano = nano * 10000000;
                break;
            case 8:
                nano = nano * 100000000;
                break;
            case 9:
                nano = nano * 1000000000;
                break;
        }
        return nano;
    }

    private long unformatFractionalSecondsFromCharacters(final byte[] asciiBytes) throws ConversionException {
        int length = asciiBytes.length;
        try {
            // A probe only: if the last byte is not a digit, the ConversionException is caught and
            // the final two bytes are left out of the scan.
            decodeAsciiDigit(asciiBytes[length - 1]);
        } catch (ConversionException e) {
            length = length - 2;
        }
        int nano = 0;
        // 46 is the '.' separating seconds from fractional seconds
        if (length > 20 && asciiBytes[19] == 46) {
            int nanosStartIndex = 20;
            // At most nine digits are read and any after the ninth are ignored; a non-digit inside
            // the fraction throws ConversionException to the caller.
            for (int i = 0; i < 9; i++) {
                if (nanosStartIndex >= length) {
                    nano = padToNineDigits(nano, i);
                    break;
                } else {
                    nano = nano * 10 + decodeAsciiDigit(asciiBytes[nanosStartIndex]);
                    ++nanosStartIndex;
                }
            }
        }
        return nano * 1000L;
    }

    /**
     * false marks this as a character format rather than a binary one.
     */
    @Override
    public boolean isBinary() {
        return false;
    }
}
