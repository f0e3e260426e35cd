/*
 * Checks that two commit regions parsed one after the other each keep their own transaction id and
 * commit time.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class PostgreSQLCommitLogRecordRegionTest {

    @Test
    public void eachRegionKeepsItsOwnCommit() throws Exception {
        String first = "COMMIT 742 (at 2024-01-02 10:11:12.3456+00)";
        String second = "COMMIT 1234567 (at 2024-01-03 11:12:13+05:30)";
        PostgreSQLCommitLogRecordRegion firstRegion = new PostgreSQLCommitLogRecordRegion();
        PostgreSQLCommitLogRecordRegion secondRegion = new PostgreSQLCommitLogRecordRegion();

        firstRegion.setRegion(first, 0, first.length());
        secondRegion.setRegion(second, 0, second.length());

        // the first region still answers with its own record
        assertEquals(742L, firstRegion.getTransactionId().getValueAsLong());
        // With zone +00, the first record's time is 1704190272345 ms: its fraction .3456 is cut to
        // 345 ms, not rounded to 346.
        assertEquals(1704190272345L, firstRegion.getTransactionCommitTimeInMillis());
        assertEquals(1234567L, secondRegion.getTransactionId().getValueAsLong());
    }
}
