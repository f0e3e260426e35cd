/*
 * Decodes a run of bytes as unsigned decimal digits, two per byte, high nibble first, into a long.
 * The no-argument form reads the region's own buffer, offset and length as a positive value; the
 * other forms take an explicit buffer and can flip each nibble for negative data. Each digit is
 * checked before it is added, and a digit above 9 raises DataParseException.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.LogRegion;

import java.nio.ByteBuffer;

public class ByteNibbleRegion extends LogRegion {

    public enum NibbleSign {
        POSITIVE, NEGATIVE
    };

    private final static int MAX_VALID_PACKED_DIGIT = 9;

    private final ByteArrayConverter converter = new ByteArrayConverter();

    // Assume this is a positive nibble value
    public long readNibbles() throws DataParseException {
        return readNibbles(buffer, offset, length);
    }

    public long readNibbles(ByteBuffer buf, int off, int len) throws DataParseException {
        return readNibbles(buf, off, len, NibbleSign.POSITIVE);
    }

    /**
     * Treat buffer as a set of nibbles, each one a decimal digit, high nibble
     * first. For negative values the bits of every nibble are flipped before
     * the digit is used.
     */
    public long readNibbles(ByteBuffer buf, int off, int len, NibbleSign sign) throws DataParseException {
        // Moves the buffer's position to off, so the caller's position is lost; the relative get()
        // then walks one byte per loop.
        buf.position(off);
        long returnValue = 0L;
        int actualValue;
        int endPosition = off + len;
        // Each byte adds two digits: bytes 0x20 0x24 give 2, 20, 202, 2024. Up to 9 bytes, 18
        // digits, fit in a long.
        for (int i = off; i < endPosition; i++) {
            actualValue = (int) buf.get();
            int highNibble = (actualValue & 0xF0) >> 4;
            int lowNibble = actualValue & 0xF;
            // For example, 0xFD flips to nibbles 0 and 2, giving the digits 02.
            if (sign == NibbleSign.NEGATIVE) {
                // Flip the bits.
                highNibble = highNibble ^ 0xF;
                lowNibble = lowNibble ^ 0xF;
            }
            // Both nibbles are checked after any flip and before either is added, so a bad byte
            // leaves no partial digit.
            checkValidity(i, actualValue, highNibble);
            checkValidity(i, actualValue, lowNibble);
            returnValue *= 10;
            returnValue += highNibble;
            returnValue *= 10;
            returnValue += lowNibble;
        }
        return returnValue;
    }

    private void checkValidity(int position, int byteValue, int nibbleData) throws DataParseException {
        if (nibbleData > MAX_VALID_PACKED_DIGIT) {
            // The message dumps the region's own buffer, offset and length, not the buf, off and
            // len arguments.
            throw new DataParseException(new LocalizableString(ResourceKey.DecimalData_InvalidDigit, nibbleData, position, converter.hex(byteValue, 2, true), converter.hexData(buffer.array(), offset, length)));
        }
    }

}
