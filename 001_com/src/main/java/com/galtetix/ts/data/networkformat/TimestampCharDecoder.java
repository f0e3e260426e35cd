package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSUtils;

/**
 * Parses character timestamps held as US-ASCII bytes. The sign and space bytes come from the ASCII
 * charset, so all comparisons assume ASCII input.
 */
public class TimestampCharDecoder {
    
    /**
     * In YYYY-MM-DD-HH.MM.SS the first 19 characters end with the seconds. A dot at index 19
     * introduces the fraction, which starts at index 20.
     */
    private static final int FRACTIONAL_SECOND_START = 20;
    
    private final byte MINUS;
    private final byte PLUS;
    private final byte SPACE;
    
    /**
     * An offset is marked by a space followed by its sign, as in " +" or " -".
     */
    private final byte[] PLUS_OFFSET_INDICATOR;
    private final byte[] MINUS_OFFSET_INDICATOR;
    
    protected final AsciiDigitDecoder asciiDigitDecoder;
    
    public TimestampCharDecoder(){
        CharsetCharacteristics asciiCharsetCharacteristics = CharsetRegistry.getAsciiCharsetCharacteristics();
        EncodingConverter encodingConverter = asciiCharsetCharacteristics.getEncodingConverter();
        MINUS = encodingConverter.convertToBytes("-")[0];
        PLUS = encodingConverter.convertToBytes("+")[0];
        SPACE = encodingConverter.convertToBytes(" ")[0];
        PLUS_OFFSET_INDICATOR = new byte[] {
            SPACE,
            PLUS
        };
        
        MINUS_OFFSET_INDICATOR = new byte[] {
            SPACE,
            MINUS
        };
        
        asciiDigitDecoder = new AsciiDigitDecoder();
    }
    
    /**
     * Parse the picos from a fractional second of up to nine digits.
     * @param sourceAsciiByteRegion   The raw ascii-byte data region
     * @return a long of picos.
     * @throws DataParseException if we can't parse the digit
     */
    public long decodePicos(ByteArrayRegion sourceAsciiByteRegion) throws DataParseException{
        byte[] asciiBytes = sourceAsciiByteRegion.getBytes();
        int length = sourceAsciiByteRegion.getLength();
        int offset = sourceAsciiByteRegion.getOffset();
        // If the last byte is not a digit, leave off the last two bytes
        try {
            asciiDigitDecoder.decodeDigit(asciiBytes, offset + length - 1, 1);
        } catch (DataParseException e) {
            length--;
            length--;
        }
        int nano = 0;
        // No fraction means length 20 or less, or no '.' at index 19; the result is then 0. The
        // '.' is compared as a char, so ASCII input is assumed.
        if (length <= FRACTIONAL_SECOND_START || asciiBytes[offset + FRACTIONAL_SECOND_START - 1] != '.') {
            // no fractional second
        } else { 
            int nanoStart = FRACTIONAL_SECOND_START;
            // For example, length 26 gives six digits. "123456" pads to 123,456,000 nanos, which
            // becomes 123,456,000,000 picos. More than nine digits reach pad's default branch and
            // throw.
            int numberOfDigits = length - nanoStart;
            offset += nanoStart;
            nano = (int) asciiDigitDecoder.decodeDigit(asciiBytes, offset, numberOfDigits);
            nano = (int)pad(nano, numberOfDigits, 9);
        }
        // The long literal keeps the product from overflowing int; the largest is 999,999,999,000
        // picos.
        return nano*1000L;
    }
    
    
    /**
     * Parse the picos, and the scale base on the given scale value
     * @param sourceAsciiByteRegion   The raw ascii-byte data region
     * @param scale the length of the digits after radix point; 
     * @return a long of picos.
     * @throws DataParseException if we can't parse the digit
     */
    public long decodePicos (ByteArrayRegion sourceAsciiByteRegion, int scale) throws DataParseException{
        long pico = 0L;
        int fractionalSecondStart = FRACTIONAL_SECOND_START;
        // The BC minus sign pushes the fraction one byte to the right.
        if (isBcTimestamp(sourceAsciiByteRegion)){
            fractionalSecondStart++;
        }
        if (scale > 0){
            pico = asciiDigitDecoder.decodeDigit(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset() + fractionalSecondStart, scale);
        }
        // Scale 3 with "123" yields 123,000,000,000 picos, and scale 0 yields 0. A scale above 12
        // skips padding, so the digits are returned unscaled.
        if (scale < 12){
            pico = pad(pico, scale, 12);
        }
        return pico;
    }
    
    /**
     * decode the data from the sign up to and including the seconds
     * @param sourceAsciiByteRegion  The byte array containing the raw column data.
     * @param reusableDataWrapper  The TimestampDataWrapper to put the results into.
     * @throws DataParseException  If the sourceAsciiByte value is an invalid digit.
     */
    public void decodeBaseTimestamp (ByteArrayRegion sourceAsciiByteRegion, TimestampDataWrapper reusableDataWrapper) throws DataParseException {
        // Uses the same field offsets as TimestampBaseFormat. A BC year is only negated here, with
        // no minus-one shift, so "-0044" is stored as -44.
        int offset = sourceAsciiByteRegion.getOffset();
        byte[] asciiBytes = sourceAsciiByteRegion.getBytes();
        boolean isBcTimestamp = isBcTimestamp(sourceAsciiByteRegion);
        if (isBcTimestamp) {
            offset++;
        }
        int year = asciiDigitDecoder.decodeDigit4(asciiBytes, offset);
        if (isBcTimestamp) {
            year *= -1;
        }
        int month = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + 5);
        int day = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + 8);
        int hour = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + 11);
        int minute = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + 14);
        int second = asciiDigitDecoder.decodeDigit2(asciiBytes, offset + 17);
        
        // Store the parsed values; the fractional second is decoded separately
        reusableDataWrapper.setTimeStamp(year, month, day, hour, minute, second, 0L);
    }
    
    /**
     * Find the index of the offset factor (+ or -, preceded by a space).
     * @param hayStack the bytes to check for containing the offset +/- value
     * @return The index of the offset indicator (+/-), or -1 if not found.
     */
    public int indexOfOffset(ByteArrayRegion hayStack) {
        // A plus offset is searched for first. The returned index points at the space, with the
        // sign one byte later, and is relative to the region start.
        int index = indexOf(hayStack, PLUS_OFFSET_INDICATOR);
        if (index < 0) {
            index = indexOf(hayStack, MINUS_OFFSET_INDICATOR);
        }
        return index;
    }
    
    /**
     * Find the index of a given needle sequence of bytes in the hay stack.
     *
     * @param hayStack the bytes to check for containing the needle bytes
     * @param needle the subset of bytes to check in the broad hayStack for in the hayStack
     * @return the index of the start of the needle bytes, or -1 if not found.
     */
    public int indexOf(ByteArrayRegion hayStack, byte[] needle) {
        // An empty needle never sets found, so the result is -1.
        boolean found;
        long length = hayStack.getLength() - needle.length;
        int offset = hayStack.getOffset();
        for (int i = 0; i < length; i++) {
            found = false;
            for (int j = 0; j < needle.length; j++) {
                if (hayStack.getBytes()[offset + i + j] == needle[j]) {
                    found = true;
                } else {
                    found = false;
                    break;
                }
            }
            
            if (found) {
                // The index is relative to the region offset, not to the backing array.
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Parse the timezone offset from ascii byte array region
     * @param asciiOffsetRegion the byte array of the timezone offset 
     * @return the timezone offset value 
     * @throws DataParseException if offset byte array is shorter or exceeding the normal size or if has invalid values 
     */
    public int decodeOffset(ByteArrayRegion asciiOffsetRegion)throws DataParseException{
        int offsetMinutes = 0;
        int dataOffset = asciiOffsetRegion.getOffset();
        byte[] asciiBytes = asciiOffsetRegion.getBytes();
        
        int offsetLength = asciiOffsetRegion.getLength();
        
        // The offset must be exactly six bytes: a sign, two hour digits, one unchecked byte, then
        // two minute digits. Too short and too long each get their own message.
        if (offsetLength < 6){
            throw new DataParseException(
                    new LocalizableString(
                            ResourceKey.ExtendedTimestamp_ParseRawOffsetShort, new String[] { asciiByteRegionToString(asciiOffsetRegion) }));
        }else if (offsetLength > 6){
            throw new DataParseException(
                    new LocalizableString(
                            ResourceKey.ExtendedTimestamp_ParseRawOffsetLong, new String[] { asciiByteRegionToString(asciiOffsetRegion) }));
        }else{
            int sign;
            int hour;
            int minute;
            try {
    
                // Any first byte other than MINUS, including a digit, counts as positive.
                if (asciiBytes[dataOffset] == MINUS) {
                    sign = -1; // Negative UTC offset, west of Greenwich
                }
                else {
                    sign = 1; // Assume positive, or east of London -- a '+' sign
                }
                hour = asciiDigitDecoder.decodeDigit2(asciiBytes, dataOffset + 1);
                minute = asciiDigitDecoder.decodeDigit2(asciiBytes, dataOffset + 4);
                // This throw lies inside the try, so it is caught below and rewrapped as
                // CanNotParse, with the specific message and the original as cause.
                if (hour > 23 ){
                    throw new DataParseException(
                            new LocalizableString(
                                    ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidHours, new String[] {
                                        asciiByteRegionToString(asciiOffsetRegion) }));
                }
                if (minute > 59){
                    throw new DataParseException(
                            new LocalizableString(
                                    ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidMinutes, new String[] {
                                        asciiByteRegionToString(asciiOffsetRegion) }));
                }
            }catch (DataParseException e){
                throw new DataParseException(
                        new LocalizableString(
                                ResourceKey.ExtendedTimestamp_ParseRawOffsetCanNotParse, 
                                TSUtils.getLocalizableExceptionMessage(e)), e);
            }
            // For example, sign '-', hours 05 and minutes 30 give -330. Results range from -1439
            // to 1439.
            offsetMinutes = sign * (hour * 60 + minute);
        }
        return offsetMinutes;
    }
    
    /**
     * Convert the information from the byte array region into a String using the ASCII character set.  
     * 
     * @param asciiArrayRegion  The byte array region to convert
     * @return The String representation of the byte array region.
     */
    public String asciiByteRegionToString(ByteArrayRegion asciiArrayRegion) {
        CharsetCharacteristics asciiCharsetCharacteristics = CharsetRegistry.getAsciiCharsetCharacteristics();
        EncodingConverter encodingConverter = asciiCharsetCharacteristics.getEncodingConverter();
        return encodingConverter.convertToString(asciiArrayRegion);
    }
    
    public boolean isBcTimestamp(ByteArrayRegion sourceByteRegion){
        return (sourceByteRegion != null) && (sourceByteRegion.getLength() > 1) && (sourceByteRegion.getBytes()[sourceByteRegion.getOffset()] == MINUS);
    }
    
    public boolean isSign(byte b){
        return isMinus(b) || isPlus(b);
    }
    
    public boolean isPlus(byte b){
        return b == PLUS;
    }
    
    public boolean isMinus(byte b){
        return b == MINUS;
    }
    
    /**
     * Pads the given element by a string of 0
     * @param element The original element
     * @param currentDigits The number of original digits
     * @param totalDigits The target number of digits length
     * @return A long padded with 0
     */
    private long pad(long element, int currentDigits, int totalDigits){
        // These asserts run only when assertions are enabled.
        assert (currentDigits >= 0) : "Current number of digits can not be negative";
        assert (totalDigits >= 0) : "Total number of digits can not be negative";
        
        if (currentDigits == totalDigits) {
            return element;
        }
        else {
            // Multiplies by 10 to the power of the digit difference; for example, pad(123, 3, 9)
            // gives 123,000,000. Differences of 1 to 12 are handled. A negative difference or one
            // above 12 throws NecessityException.
            switch (totalDigits - currentDigits) {
                case 1:
                    element *= 10;
                    break;
                case 2:
                    element *= 100;
                    break;
                case 3:
                    element *= 1000;
                    break;
                case 4:
                    element *= 10000;
                    break;
                case 5:
                    element *= 100000;
                    break;
                case 6:
                    element *= 1000000;
                    break;
                case 7:
                    element *= 10000000;
                    break;
                case 8:
                    element *= 100000000;
                    break;
                case 9:
                    element *= 1000000000L;
                    break;
                case 10:
                    element *= 10000000000L;
                    break;
                case 11:
                    element *= 100000000000L;
                    break;
                case 12:
                    element *= 1000000000000L;
                    break;
                default:
                    throw new NecessityException("Add handling for padding up to " + totalDigits);
            }
            return element;
        }
    }
    
}
