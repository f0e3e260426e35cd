/*
 * Checks how ExtendedDateFormat reads fraction digits after a quoted literal in the pattern, and
 * that applyPattern leaves no fraction handling from the previous pattern.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExtendedDateFormatTest {

    @Test
    void fractionAfterAQuotedLiteralIsReadAtItsPrintedPosition() throws Exception {
        ExtendedDateFormat format = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // ".123" read through SSS is 123 ms, which is 123,000,000,000 picoseconds.
        assertEquals(123000000000L, format.parse("2024-01-02T10:20:30.123").getPicos());
    }

    @Test
    void extraFractionDigitsAfterAQuotedLiteralAreCut() throws Exception {
        ExtendedDateFormat format = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        ExtendedTimestamp parsed = format.parse("2024-01-02T10:20:30.123456");
        // Of the six fraction digits only the first three are kept, so the time is the
        // whole-second time plus 123 ms, not plus 123456.
        assertEquals(new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 10:20:30").getTime() + 123,
            parsed.getTime());
    }

    @Test
    void newPatternNotEndingInAFractionDoesNotCutInput() throws Exception {
        ExtendedDateFormat format = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.applyPattern("yyyy-MM-dd HH:mm:ss.SSS z");
        // The switched format must parse exactly like one built with the zone pattern from the
        // start.
        assertEquals(new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSS z").parse("2024-01-02 10:20:30.123 UTC").getTime(),
            format.parse("2024-01-02 10:20:30.123 UTC").getTime());
    }
}
