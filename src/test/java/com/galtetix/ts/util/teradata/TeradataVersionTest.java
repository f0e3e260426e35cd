package com.galtetix.ts.util.teradata;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TeradataVersionTest {

    @Test
    void theMinimumSupportedReleaseIsNotBeforeTheMinimum() throws Exception {
        // If parse throws, the exception leaves the test through its throws clause, and the test
        // fails.
        assertFalse(TeradataVersion.parse("13.10.00.14").isBefore(TeradataVersion.MINIMUM_SUPPORTED_VERSION));
    }
}
