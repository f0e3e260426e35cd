/*
 * Checks that a ByteArrayRegion made with the no-argument constructor prints as "null" instead of
 * throwing.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ByteArrayRegionTest {

    @Test
    void nullRegionPrintsWithoutFailing() {
        assertEquals("null", new ByteArrayRegion().toString());
    }
}
