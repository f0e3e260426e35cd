package com.galtetix.ts.data;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Packed decimal holds two BCD digits per byte, and the low nibble of the last byte is the sign.
 */
public class PackedDataNetworkConverter extends DataNetworkConverter
{
    public PackedDataNetworkConverter(int precision, int scale)
    {
        this.precision = precision;
        this.scale = scale;
    }

    /**
     * This takes the network decimal representation and returns the BigDecimal
     *
     * @param buf the packed decimal bytes
     * @param scale the scale of the result
     * @return the decoded decimal
     * @throws NetworkDataParseException if a digit or the sign nibble is invalid
     */
    public static BigDecimal unformat(byte[] buf, int scale) throws NetworkDataParseException
    {
        assert buf != null;
        assert buf.length > 0 : "we always expect at least a sign nibble";

        // the bcd byte array is broken up into 18-digit pieces;
        // each piece is accumulated in a long, then joined into a BigInteger
        BigInteger unscaledData = null;

        int lastByteIndex = buf.length - 1;
        long accumulator = 0;
        // size the first chunk so that all following chunks hold exactly 18 digits
        int digitsLeft = ( 2 * buf.length - 1) % 18;

        // every byte except the last holds two digits; the last one holds a digit and the sign
        for ( int currentByteIndex = 0; currentByteIndex < lastByteIndex; ++currentByteIndex )
        {
            int b = buf[ currentByteIndex ];
            // get most significant nibble
            int highDigit = ( b & 0xF0 ) >> 4;

            // get the least significant nibble
            int lowDigit  = b & 0x0F;

            // validate digit and append high digit
            if ( highDigit > 9 )
            {
                throw new NetworkDataParseException( new LocalizableString(
                        ResourceKey.DecimalData_InvalidDigit, new Object[]{(highDigit), Utils.hex(buf)}) );
            }
            accumulator *= 10L;
            accumulator += highDigit;

            // joining more than 18 digits would overflow the long
            if ( --digitsLeft == 0 )
            {
                unscaledData = appendAccumulator( unscaledData, accumulator );
                accumulator = 0L;
                digitsLeft = 18;
            }
            // add low digit
            if ( lowDigit > 9 )
            {
                throw new NetworkDataParseException( new LocalizableString(
                        ResourceKey.DecimalData_InvalidDigit, new Object[]{new Integer(lowDigit), Utils.hex(buf)}) );
            }
            accumulator *= 10L;
            accumulator += lowDigit;
            --digitsLeft;
        }


        // least significant nibble has sign
        int b = buf[lastByteIndex];

        // again, add the high digit
        accumulator *= 10L;
        // This final high digit completes the last chunk, which then holds at most 18 digits.
        accumulator += ( b & 0xF0 ) >> 4;

        unscaledData = appendAccumulator( unscaledData, accumulator );


        boolean negative;

        // check sign
        switch ( b & 0x0F )
        {
            // D and B mean negative; F, C, E and A mean positive. A digit value (0 to 9) in the
            // sign nibble is rejected.
            case 0x0d:
            case 0x0b:
                negative = true;
                break;

            case 0x0f:
            case 0x0c:
            case 0x0e:
            case 0x0a:
                negative = false;
                break;

            default:
                throw new NetworkDataParseException( new LocalizableString(ResourceKey.DecimalData_InvalidSign, new String[]{
                    String.valueOf(b),
                    Utils.hex(buf)
                }));
        }
        // sign the big integer
        if ( negative )
        {
            unscaledData = unscaledData.negate();
        }
        // The scale places the decimal point. For example, unscaled 12345 with scale 2 gives
        // 123.45.
        return new BigDecimal( unscaledData, scale );
    }

    /** 10^18 */
    private static final BigInteger TEN_POWER_18 = BigInteger.valueOf(10).pow(18);

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper,
            DataOperationMessage dataOperationMessage, ImageType imageType,
            SourceColumn sourceColumn, int rawPrefixLength,
            ByteArrayRegion sourceByteRegion)
            throws NetworkDataParseException {
        int columnIndex = sourceColumn.getColumnIndex();

        try
        {
            // The value is read straight from the message; sourceByteRegion is not filled.
            BigDecimal val = dataOperationMessage.readPacked(columnIndex,
                    imageType, precision, scale, rawPrefixLength);

            ((DecimalDataWrapper) dataWrapper).setDecimal(val);
        }
        catch (DataParseException e)
        {
            throw new NetworkDataParseException(e);
        }
    }

    /**
     * This takes a bigDecimal in its native form and returns the packed decimal representation
     *
     * @param bd the decimal to pack
     * @param len the decimal precision
     * @return the packed decimal bytes
     * @throws NumberFormatException
     * @throws DataParseException if the length of the decimal is too small to fit the precision
     */
    public static byte[] format(BigDecimal bd, int len) throws NumberFormatException, DataParseException
    {
        assert bd != null;

        // get the absolute.. sign will be appended at the end
        BigInteger unscaledValue = bd.unscaledValue().abs();

        // One byte per two digits plus the sign nibble. For example, len 5 gives 3 bytes, and len
        // 4 also gives 3 bytes with the top nibble left 0.
        byte[] buf = new byte[ len / 2 + 1 ];
        // pull off 18 digits repeatedly.
        BigInteger[] quotientAndRemainder = unscaledValue.divideAndRemainder(TEN_POWER_18);
        // long division: 20/3 ==> q:6 r:2 ==> 6*3+2 = 20
        unscaledValue = quotientAndRemainder[0];
        // the remainder holds the lowest 18 digits
        BigInteger remainder = quotientAndRemainder[1];
        // The remainder is below 10^18, so it fits in a long.
        long accumulator = remainder.longValue();


        // start from the right filling the entire buffer, with the sign at the end

        // the least significant nibble is the sign nibble, here we start adding the high nibble
        int b = ( (int) (accumulator % 10) << 4 );
        accumulator /= 10;

        // add the sign nibble
        b |= ( bd.signum() < 0 ) ? 0x0d : 0x0f;

        // we will go right to left
        int currentByteIndex = buf.length - 1;
        buf[ currentByteIndex-- ] = (byte) b;
        // Counts the digits placed so far; the loop stops at len.
        int currentDigitExponent = 1;
        int digitsProcessed = 1;

        // Each pass writes one byte, low nibble first. When len is even, the high nibble of the
        // leftmost byte is left 0.
        while ( currentDigitExponent < len )
        {
            // low nibble
            b = (int) (accumulator % 10);
            accumulator /= 10;
            ++digitsProcessed;

            // get a digit
            if ( ++currentDigitExponent < len )
            {
                // 18 digits consumed and there will be more to extract,
                // so pull the next long out of the bigInteger
                if ( digitsProcessed == 18 )
                {
                    // repeat "long division"
                    quotientAndRemainder = unscaledValue.divideAndRemainder(TEN_POWER_18);
                    unscaledValue = quotientAndRemainder[0];
                    remainder = quotientAndRemainder[1];
                    accumulator = remainder.longValue();

                    digitsProcessed = 0;
                }

                // add high nibble
                b |= (int) (accumulator % 10) << 4;
                accumulator /= 10;
                ++digitsProcessed;
                ++currentDigitExponent;
            }
            // append two digits to the buffer
            buf[ currentByteIndex-- ] = (byte)b;
        }

        // something may not have been consumed
        if ( accumulator != 0L || unscaledValue.signum() != 0 )
        {
            Trace.traceAlways("Big Decimal parsing error. Precision is too small: " + len + " for  " + bd.toPlainString());
            throw new DataParseException(new LocalizableString(
                    ResourceKey.DecimalData_PrecisionTooSmall, new Object[]{Integer.toString(len), bd.toPlainString()}));
        }

        return buf;
    }

    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata columnContext,
            ByteArrayRegion convertedValue) throws DataParseException
    {
        if (value.isNull()) {
            convertedValue.setNull();
        } else {
            byte[] integerBytes = new byte[value.getLength()];
            System.arraycopy(value.getBytes(), value.getOffset(), integerBytes, 0, value.getLength());
            // The bytes are read as a big-endian two's complement integer. The column length is
            // used as the packed precision.
            BigInteger bigInteger = new BigInteger(integerBytes);
            BigDecimal decimal = new BigDecimal(bigInteger, columnContext.getScale());
            byte[] packedBytes = format(decimal, columnContext.getLength());
            convertedValue.setRegion(packedBytes, 0, packedBytes.length);
        }
    }

    @Override
    public void convert(ReusableDataWrapper data,
            ByteArrayRegion convertedValue) throws NumberFormatException,
            DataParseException {        if (data.isNull()) {
            convertedValue.setNull();
        } else {
            DecimalDataWrapper decimalData = (DecimalDataWrapper)data;
            // Rescale the decimal to the column scale before packing it
            BigDecimal decimal = decimalData.getDecimal().setScale(scale, RoundingMode.HALF_UP);
            // Uses the precision given to the constructor, not column metadata.
            byte[] bytes = PackedDataNetworkConverter.format(decimal, precision);
            convertedValue.setRegion(bytes, 0, bytes.length);
        }
    }

    /**
     * Given the current accumulation, append this long to it.
     */
    private static BigInteger appendAccumulator(
            BigInteger unscaledData, long accumulator)
    {
        // Null means this is the first chunk. For example, chunks 1 and 5 give 1 × 10^18 + 5.
        if ( unscaledData == null )
        {
            // just one chunk, that is the whole number
            unscaledData = BigInteger.valueOf( accumulator );
        }
        else
        {
            // multiply current data as a whole by ten power 18.
            unscaledData = unscaledData.multiply( TEN_POWER_18 );

            // append the next 18 digits to the big integer. The addition is summation, not join.
            unscaledData = unscaledData.add( BigInteger.valueOf(accumulator) );
        }
        return unscaledData;
    }


    int precision;
    int scale;
}
