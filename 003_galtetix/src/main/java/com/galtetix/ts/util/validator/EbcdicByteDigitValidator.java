package com.galtetix.ts.util.validator;

/**
 * Validator for EBCDIC digit and space bytes.
 */
public class EbcdicByteDigitValidator {
    /**
     * The property representing the lowest EBCDIC byte for a number.
     */
    final private static byte lowestDigitByte = (byte)0xf0;

    /**
     * The property representing the highest EBCDIC byte for a number.
     */
    final private static byte highestDigitByte = (byte)0xf9;

    /**
     * The property representing the EBCDIC byte for a space character.
     */
    final private static byte spaceByte = (byte)0x40;

    /**
     * @param byteValue the byte representation of a digit.
     * @param signBit set to true if the digit is signed negative or positive, set to false if the digit is unsigned.
     * @return {@code true} if the byte represents a digit, {@code false} otherwise.
     */
    public final boolean isDigit(byte byteValue, boolean signBit) {
        if(false == signBit) {
            // Java bytes are signed, so 0xf0..0xf9 compare as -16..-7. Both bounds are in the same
            // negative range, so the range test still works.
            return ((byteValue >= lowestDigitByte) && (byteValue <= highestDigitByte));
        }

        // For signed digits the high nibble holds the sign and is ignored. 0xC5 and 0xD5 both give
        // 5. The mask yields 0..15, so only the upper bound can fail.
        byte numberValue = (byte)(byteValue & 0x0f);
        return ((numberValue >= 0) && (numberValue <= 9));
    }

    /**
     * @param byteValue the byte representation of a digit.
     * @return {@code true} if the byte represents a space character, {@code false} otherwise.
     */
    public final boolean isSpace(byte byteValue) {
        return byteValue == spaceByte;
    }
}
