/*
 * Checks that getDtsNumber writes 1E+2, whose scale is -2, as the signed, zero-padded digits
 * "+00100", keeping the zeros that the exponent stands for.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ByteBufferUtilityTest {

    @Test
    void numberWithNegativeScaleKeepsItsTrailingZeros() {
        byte[] bytes = ByteBufferUtility.getDtsNumber(new BigDecimal("1E+2"), 5, 0);
        assertEquals("+00100", new String(bytes));
    }
}
