/*
 * Checks that a new RefreshJournalControl names its RR entity type in toString and reports 0 as
 * its source relative record number.
 */
package com.galtetix.ts.scrapers.cdc.journal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RefreshJournalControlTest {

    @Test
    void aRefreshControlLogsAsTextWithoutUsingUpARecordNumber() {
        RefreshJournalControl control = new RefreshJournalControl();
        assertTrue(control.toString().contains("Entity type {RR}"));
        assertEquals(0, control.getSourceRelativeRecordNumber());
    }
}
