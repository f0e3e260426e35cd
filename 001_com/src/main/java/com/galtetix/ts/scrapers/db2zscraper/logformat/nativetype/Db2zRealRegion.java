package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.scrapers.LogRegion;

import java.math.BigDecimal;

/**
 * Decodes a 4-byte base-16 floating point value: a sign bit, a 7-bit exponent biased by 0x40, and
 * a 24-bit fraction.
 */
public class Db2zRealRegion extends LogRegion {


    private static final BigDecimal NEGATIVE_ONE_DEC = BigDecimal.valueOf(-1L);

    private static final BigDecimal ONE_DEC = BigDecimal.valueOf(1L);

    // Disk Load Sequence bits.
    private static final int DLS_SIGN_BIT = 0x80000000;

    /**
     * A stored value with its top bit clear was negative. All of its bits are flipped to restore
     * it.
     */
    private static final int DLS_ALL_ONE = 0xFFFFFFFF;


    // Constants for decoding real number.
    private static final int SIGN_MASK = 0x80000000;

    private static final int EXP_MASK = 0x7F000000;

    private static final int EXP_SHIFT = 24;

    private static final int EXP_BIAS = 0x40;

    private static final int SIGNIFICAND_MASK = 0x00FFFFFF;

    private static final int DIVISOR = 0x00FFFFFF + 1;

    private static final BigDecimal DIVISOR_DEC = BigDecimal.valueOf(DIVISOR);

    private static final int EXP_BASE = 16;

    private static final BigDecimal EXP_BASE_DEC = BigDecimal.valueOf(EXP_BASE);

    /**
     * Reads a 4-byte hexadecimal floating point value stored in Disk Load Sequence format
     * and sets it on the given float wrapper.
     */
    public void readFloat(ReusableDataWrapper wrapper)  {

         // 1. Extract all the bytes as an integer.
        buffer.position(offset);
        // Example: stored 0xC1100000 has the top bit set, so only that bit is cleared, giving
        // 0x41100000. Stored 0x3EEFFFFF has it clear, so every bit is flipped, giving 0xC1100000.
        int data = buffer.getInt();

         // 2. Correct the bits to change back from Disk Load Sequence.
        if ((data & DLS_SIGN_BIT) == DLS_SIGN_BIT)
            data ^= DLS_SIGN_BIT;
        else
            data ^= DLS_ALL_ONE;

        // 3. Extract the sign.
        BigDecimal multiplierSign = ONE_DEC;
        if ((data & SIGN_MASK) == SIGN_MASK)
            multiplierSign = NEGATIVE_ONE_DEC;

        // 4. Extract the exponent and subtract the bias.
        final int exp = ((data & EXP_MASK) >> EXP_SHIFT) - EXP_BIAS;

        // 5. Extract the significand.
        final int significand = data & SIGNIFICAND_MASK;

        // 6. Compute the positive result from the components.
        final BigDecimal expMultiplier = exp >= 0
                ? EXP_BASE_DEC.pow(exp)
                : BigDecimal.ONE.divide(EXP_BASE_DEC.pow(-exp));
        // 1 over 16^n and a fraction over 2^24 always terminate, so divide without a MathContext
        // never throws. Example: 0x100000 divided by 2^24 gives 0.0625, times 16^1 gives 1.0. The
        // same bits with the sign set give -1.0.
        final BigDecimal positiveResult = BigDecimal.valueOf(significand).divide(DIVISOR_DEC).multiply(expMultiplier);

        // 7. Apply the sign.
        final BigDecimal signedResult = positiveResult.multiply(multiplierSign);

        // 8. Convert to float.
        final float result = signedResult.floatValue();

        final FloatDataWrapper floatWrapper = (FloatDataWrapper) wrapper;
        floatWrapper.setFloat(result);
    }
}
