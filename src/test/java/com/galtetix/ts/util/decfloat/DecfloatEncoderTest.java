/*
 * Checks that 1234.567 encoded as DECIMAL32 and decoded again gives a numerically equal value.
 */
package com.galtetix.ts.util.decfloat;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DecfloatEncoderTest {

    @Test
    void decfloat7ValueRoundTripsThroughItsSevenDigitCoefficient() {
        // DECIMAL32 has 7 coefficient digits, 28 BCD bits: not a whole number of bytes
        BitString encoded = new DecfloatEncoder(new BigDecimalDecfloat("1234.567"), DecfloatConstants.DECIMAL32).encode();

        // compareTo ignores scale, whereas BigDecimal.equals would also require the decoded value
        // to keep the scale of 3.
        assertEquals(0, new BigDecimal("1234.567").compareTo(new DecfloatDecoder(encoded).decode()));
    }
}
