/*
 * Checks that setTime replaces the sub-second fraction and that clearing a zero offset changes
 * neither equality nor the hash code.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import java.sql.Timestamp;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExtendedTimestampTest {

    private static final long TIME = Timestamp.valueOf("2020-05-06 15:30:00.0").getTime();

    @Test
    void setTimeReplacesTheFraction() {
        ExtendedTimestamp ts = new ExtendedTimestamp(TIME, 123456789123L, 0);
        // The new time's 250 ms replaces the fraction 123456789123, giving 250 × 10^9 =
        // 250,000,000,000 picoseconds.
        ts.setTime(TIME + 250);
        assertEquals(new ExtendedTimestamp(TIME + 250, 250000000000L, 0), ts);
    }

    @Test
    void equalValuesWithAndWithoutAZeroOffsetHashAlike() {
        ExtendedTimestamp withOffset = new ExtendedTimestamp(TIME, 500000000000L, 0);
        ExtendedTimestamp withoutOffset = new ExtendedTimestamp(TIME, 500000000000L, 0);
        // The value now has no offset, while the other keeps an offset of 0; both must still be
        // equal and hash alike.
        withoutOffset.clearOffset();
        assertEquals(withOffset, withoutOffset);
        assertEquals(withOffset.hashCode(), withoutOffset.hashCode());
    }
}
