package com.galtetix.ts.util.decfloat;

import com.galtetix.ts.assertion.NecessityException;

import java.util.Arrays;

/**
 * Represents a bit string of bytes.
 */

public class BitString {

    final int fNumberOfBits;

    final byte fBits[];

    /**
     * Creates a new BitString based on a hexadecimal encoded string
     *
     * @param hexpattern
     *            String that contains a string of hexadecimal symbols
     * @return A newly created BitString
     **/
    public static BitString createFromHexadecimal(String hexpattern) {

        // Each hex symbol takes 4 bits, most significant first, so "A5" becomes 1010 0101 in 8
        // bits. A character that is not a hex digit still takes its 4 bits but leaves them zero.
        BitString result = new BitString(4 * hexpattern.length());

        for (int i = 0; i < hexpattern.length(); i++) {
            int value = Character.digit(hexpattern.charAt(i), 16);
            if (value >= 0) {
                result.storeBit(4 * i, ((value >> 3) & 1) != 0);
                result.storeBit(4 * i + 1, ((value >> 2) & 1) != 0);
                result.storeBit(4 * i + 2, ((value >> 1) & 1) != 0);
                result.storeBit(4 * i + 3, (value & 1) != 0);
            }
        }

        return result;
    }

    /**
     * Reverses the byte order of bytes given in log order (little endian)
     *
     * @param input
     *            Bytes in log order as seen in DECFLOAT encoded values.
     * @return Bytes in network order
     **/
    public static byte[] convertLogFormat(byte[] input) {
        // The BitString copies the input, so the caller's array is not changed. The copy is then
        // overwritten byte by byte from the end of the input, so {1, 2, 3} becomes {3, 2, 1}. The
        // returned array is the new BitString's backing array.
        BitString bs = new BitString(input);
        for (int i = 0, index = input.length - 1; i < bs.getNumberOfBits(); i = i + 8, index--) {
            bs.storeBits(i, 8, input[index]);
        }
        return bs.getByteArray();
    }

    /**
     * Reverses the byte order of bytes given in log order (little endian)
     *
     * @param input
     *            Bytes in log order as seen in DECFLOAT encoded values.
     * @return Bytes in network order
     **/
    public static byte[] convertLogFormatToBE(byte[] input) {

        // Gives the same result as convertLogFormat without the bit-level copy. An empty input
        // gives an empty array.
        byte[] dest = new byte[input.length];
        // Now copy the bytes from logFormat to network order(BE)
        for (int i = 0, j = input.length - 1; i < input.length && j >= 0; i++, j--) {
            dest[j] = input[i];
        }
        return dest;
    }

    /**
     * Constructor.
     *
     * @param input
     *            The byte array that should represent the bit string, most significant bit first.
     **/
    public BitString(byte[] input) {
        int length = input.length;
        fBits = new byte[length];
        fNumberOfBits = length * 8;
        // The input is copied, so later changes to the caller's array do not affect this bit
        // string. Bit 0 is the most significant bit of the first byte.
        System.arraycopy(input, 0, fBits, 0, length);
    }

    /**
     * Constructor.
     * 
     * @param input
     *            The byte array that should represent the bit string, most significant bit first.
     * @param offset
     *            The offset in the byte array
     * @param length
     *            The length of the byte array to use
     */
    public BitString(byte[] input, int offset, int length) {
        fBits = new byte[length];
        fNumberOfBits = length * 8;
        // System.arraycopy throws IndexOutOfBoundsException when offset + length runs past the end
        // of input.
        System.arraycopy(input, offset, fBits, 0, length);
    }

    /**
     * Constructor.
     *
     * @param numberOfBits
     *            The number of bits to reserve space for.
     **/
    public BitString(int numberOfBits) {
        // The array is rounded up to whole bytes: 32 bits reserves 4 bytes, 36 bits reserves 5
        // bytes.
        fNumberOfBits = numberOfBits;
        fBits = new byte[(numberOfBits + 7) / 8];
    }

    /**
     * The number of bits that this bit string holds.
     *
     * @return The number of bits in the string.
     **/
    public int getNumberOfBits() {
        return fNumberOfBits;
    }

    /**
     * Sets the given bit to a zero value
     * 
     * @param bit
     *            The position to reset
     */
    public void resetBit(int bit) {
        storeBit(bit, false);
    }

    /**
     * Sets the given bit to '1'.
     *
     * @param bit
     *            The position to set
     **/
    public void setBit(int bit) {
        storeBit(bit, true);
    }

    /**
     * Sets the given bit to the specified value
     * 
     * @param bit
     *            The bit position to modify.
     * @param value
     *            The value to store
     **/
    public void storeBit(int bit, boolean value) {
        if (bit >= 0 && bit < fNumberOfBits) {
            // Worked example: bit 10 lies in byte 1 at bit 7 - 2 = 5, so the mask is 0x20.
            // Positions outside 0..fNumberOfBits-1 throw rather than being ignored.
            int which_byte = bit >> 3;
            int which_bit = 7 - (bit % 8);
            int mask = 1 << which_bit;
            if (value) {
                // Set the appropriate bit
                fBits[which_byte] = (byte) (fBits[which_byte] | mask);
            } else {
                // Clear the appropriate bit
                fBits[which_byte] = (byte) (fBits[which_byte] & ~mask);
            }
        } else {
            throw new NecessityException("Invalid bit number: " + bit);
        }
    }

    /**
     * Stores the specified bits passed as param to the BitString at the bitsPosition specified. The order of bits should be such that the
     * mostSignificantBit should be the leftmost bit and the lowesstSignificantBit should be the rightmostBit.
     * 
     * @param startPosition
     *            The position to start storing of bits at
     * @param bitsPosition
     *            The number of bits to store
     * @param values
     *            The values to be stored
     **/
    public void storeBits(int startPosition, int bitsPosition, int values) {
        int endbitPosition = startPosition + bitsPosition;
        // Only the low bitsPosition bits of values are used, written most significant first. For
        // example, storeBits(3, 2, 6) writes 1 then 0 to bits 3 and 4. A count of zero or less
        // stores nothing.
        for (int bit = startPosition, j = (bitsPosition - 1); bit < endbitPosition; bit++, j--) {
            storeBit(bit, (values & (1 << j)) != 0);
        }
    }

    /**
     * Fills/Sets the given no of bits with a specified value
     * 
     * @param bitsPosition
     *            The bit position from which filling has to begin
     * @param bits
     *            The no of bits to fill
     * @param value
     *            The boolean value true/false with which the bits are to be set/filled with
     **/
    public void fillBits(int bitsPosition, int bits, boolean value) {
        for (int i = 0; i < bits; i++) {
            storeBit(bitsPosition + i, value);
        }
    }

    /**
     * Fills/Sets the given no of bits with a specified value
     * 
     * @param startBit
     *            The position from where the bits must be filled with the specified value
     * @param value
     *            The boolean value true/false with which the bits are to be set/filled with
     **/
    public void fillBits(int startBit, boolean value) {
        // Fills from startBit to the last bit. A startBit at or past the end fills nothing.
        for (int i = 0; i < fNumberOfBits - startBit; i++) {
            storeBit(startBit + i, value);
        }
    }

    /**
     * Gets the value of the given bit
     * 
     * @param bit
     *            The bit position from where to get the value
     * @return The value in the bit position
     */
    public boolean getBit(int bit) {
        if (bit >= 0 && bit < fNumberOfBits) {
            int which_byte = bit >> 3;
            int which_bit = 7 - (bit % 8);
            int mask = 1 << which_bit;
            return ((fBits[which_byte] & mask) != 0);
        } else {
            throw new NecessityException("Invalid bit number: " + bit);
        }
    }

    /**
     * Gets the specified value in the bitpositions specified.
     * 
     * @param bitsPosition
     *            The startbit to get from
     * @param bits
     *            The number of bits to get
     * @return The specified bit value
     **/
    public int getBits(int bitsPosition, int bits) {
        int result = 0;

        int endBitPosition = bitsPosition + bits;
        // Bits are read most significant first into an int, so bits must be at most 31 for a
        // non-negative result. Reading 4 bits at position 0 of 1010 0101 gives 10.
        for (int bit = bitsPosition, j = (bits - 1); bit < endBitPosition; bit++, j--) {
            result = result | (getBit(bit) ? 1 << j : 0);
        }

        return result;
    }

    /**
     * Gets a string representation of this bit string. Each bit is represented by either '0' or '1'.
     *
     * @return The string representation of the bit string
     **/
    public String toBitString() {
        StringBuffer result = new StringBuffer(fNumberOfBits);
        for (int i = 0; i < fNumberOfBits; i++) {
            result.append(getBit(i) ? '1' : '0');
        }
        return result.toString();
    }

    /**
     * Gets a string representation in hexadecimal.
     *
     * @return The hexadecimal representation of the bit string
     **/
    public String toHexString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < fNumberOfBits; i = i + 4) {
            // Each group of 4 bits becomes one lowercase hex digit, through Character.forDigit.
            result.append(Character.forDigit(this.getBits(i, 4), 16));
        }
        int residue = fNumberOfBits % 4;
        if (residue > 0) {
            int value = getBits(fNumberOfBits - residue, residue);
            result.append(Character.forDigit(value << (4 - residue), 16));
        }
        return result.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal bit strings hash alike.
        result = prime * result + Arrays.hashCode(fBits);
        result = prime * result + fNumberOfBits;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BitString other = (BitString) obj;
        if (!Arrays.equals(fBits, other.fBits)) {
            return false;
        }
        if (fNumberOfBits != other.fNumberOfBits) {
            return false;
        }
        return true;
    }

    /**
     * Gets the raw bytes held by this bit string
     *
     * @return The raw bytes
     */
    public byte[] getByteArray() {
        // Returns the live backing array, not a copy. Writes to it change this bit string and are
        // seen by getBit.
        return fBits;
    }

}
