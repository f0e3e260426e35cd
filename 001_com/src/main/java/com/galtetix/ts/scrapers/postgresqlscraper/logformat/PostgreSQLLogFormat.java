/*
 * Picks the region for one decoded log record by its first character. The common region reads the
 * code; 'B', 'C' and 't' then go to the begin, commit and DML regions, and any other code throws
 * NecessityException.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

// strategy implementation
public class PostgreSQLLogFormat {

    /**
     * One instance of each region is reused across calls, so a region returned by nextRegion is
     * repositioned by the next call for the same record kind.
     */
    private final PostgreSQLLogRecordRegion commonLogRecordRegion = new PostgreSQLCommonLogRecordRegion();
    private final PostgreSQLLogRecordRegion beginLogRecordRegion = new PostgreSQLBeginLogRecordRegion();
    private final PostgreSQLLogRecordRegion commitLogRecordRegion = new PostgreSQLCommitLogRecordRegion();
    private final PostgreSQLLogRecordRegion dmlLogRecordRegion = new PostgreSQLDMLLogRecordRegion();

    public PostgreSQLLogFormat() {
    }

    public PostgreSQLLogRecordRegion nextRegion(String buffer, int offset, int length) {

        commonLogRecordRegion.setRegion(buffer, offset, length);
        char opCode = commonLogRecordRegion.getOperationCode();

        switch (opCode) {
            case 'B':
                beginLogRecordRegion.setRegion(buffer, offset, length);
                return beginLogRecordRegion;
            case 'C':
                commitLogRecordRegion.setRegion(buffer, offset, length);
                return commitLogRecordRegion;
            case 't':
                dmlLogRecordRegion.setRegion(buffer, offset, length);
                return dmlLogRecordRegion;
            default:
                throw new NecessityException("Unknown record format.");
        }
    }
}
