/*
 * Checks that an offset of 30 minutes west, -1,800,000 ms, prints as "-00:30" with its sign even
 * though its hour part is zero, and that it gives a time zone with that raw offset.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TSDateTimeUtilsTest {

    @Test
    void offsetOfLessThanAnHourWestKeepsItsSign() {
        long thirtyMinutesWest = -30 * 60 * 1000L;
        assertEquals("-00:30", TSDateTimeUtils.getOffsetAsString(thirtyMinutesWest));
        assertEquals(thirtyMinutesWest, TSDateTimeUtils.getTimeZone(thirtyMinutesWest).getRawOffset());
    }
}
