/*
 * Checks that Data Guard search criteria keep their transport delay and destination id through
 * copyWithNew, that createFrom hands a Data Guard object back unchanged, and that equals and
 * hashCode tell destinations apart and tell Data Guard criteria from plain criteria with the same
 * reset SCN, thread and read SCN.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class OracleLogMetadataSearchCriteriaDataGuardTest {

    @Test
    public void copyForAnotherThreadKeepsTheDataGuardSettings() {
        OracleLogMetadataSearchCriteriaDataGuard criteria = new OracleLogMetadataSearchCriteriaDataGuard(100L, 1, 500L, 30, 2);

        // Only the thread id changes, from 1 to 2; the copy stays a Data Guard object with reset
        // SCN 100, read SCN 500, delay 30 and destination 2.
        OracleLogMetadataSearchCriteria copy = criteria.copyWithNew(2);

        assertTrue(copy instanceof OracleLogMetadataSearchCriteriaDataGuard);
        OracleLogMetadataSearchCriteriaDataGuard dataGuardCopy = (OracleLogMetadataSearchCriteriaDataGuard) copy;
        assertEquals(2, dataGuardCopy.getThreadId());
        assertEquals(100L, dataGuardCopy.getResetScn());
        assertEquals(500L, dataGuardCopy.getReadScn());
        assertEquals(30, dataGuardCopy.getDataguardTransportDelaySeconds());
        assertEquals(2, dataGuardCopy.getDestinationId());
        // Data Guard criteria are taken as they are
        assertSame(criteria, OracleLogMetadataSearchCriteriaDataGuard.createFrom(criteria));
    }

    @Test
    public void criteriaOfAnotherDestinationAreNotEqual() {
        OracleLogMetadataSearchCriteria plain = new OracleLogMetadataSearchCriteria(100L, 1, 500L);
        OracleLogMetadataSearchCriteriaDataGuard destination2 = new OracleLogMetadataSearchCriteriaDataGuard(100L, 1, 500L, 30, 2);
        OracleLogMetadataSearchCriteriaDataGuard destination3 = new OracleLogMetadataSearchCriteriaDataGuard(100L, 1, 500L, 30, 3);

        assertNotEquals(destination2, destination3);
        // The first three values are the same, so the difference here comes from the Data Guard
        // type or its extra fields.
        assertNotEquals(plain, destination2);
        assertEquals(destination2, new OracleLogMetadataSearchCriteriaDataGuard(100L, 1, 500L, 30, 2));
        assertEquals(destination2.hashCode(), new OracleLogMetadataSearchCriteriaDataGuard(100L, 1, 500L, 30, 2).hashCode());
    }
}
