package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.mssql.MssqlSysAdminType;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * Reads the LogMgr m_lastLSN and LogTruncMgr m_backupLSN rows from DBCC DBTABLE output, querying
 * until both are found.
 */
public class TransactionLogStatsDbccDbtableProvider implements TransactionLogStatsProvidable {
    private static final boolean toBeDeleted = true;
    private final MssqlSysAdminType sysAdminType;

    public TransactionLogStatsDbccDbtableProvider(MssqlSysAdminType sysAdminType) {
        this.sysAdminType = sysAdminType;
    }

    @Override
    public TransactionLogStats extractTransactionLogStats(Connection customerDatabaseConnection) throws EnvironmentUserException {
        CurrentPosition lastPosition = null;
        CurrentPosition backupPosition = null;
        PreparedStatement dbccStmt = null;
        ResultSet dbccDbtableResultSet = null;
        try {
            SysAdminStatementProviderFactory sysAdminStatementProviderFactory = new SysAdminStatementProviderFactory();
            SysAdminStatementProvidable sysAdminStatementProvider = sysAdminStatementProviderFactory.createStatementProvider(sysAdminType);

            String dbccDbtableQuery = sysAdminStatementProvider.getStatementDbccDbtable();
            
            dbccStmt = customerDatabaseConnection.prepareStatement(dbccDbtableQuery);

            boolean lastLsnFound = false; // need to check this because the request for LSNs may fail if server is stressed
            boolean backupLsnFound = false; // need to check this because the request for LSNs may fail if server is stressed
            String lastLsnString = null;
            String backupLsnString = null;
            String dbTableObject;
            String dbTableField;

            // The same 500 ms delay is used between every attempt, and there is no retry limit.
            long retrySleepInterval = 500L;
            // The DBCC DBTABLE query may not return the expected results. If that occurs, catch the exception that occurs in order
            // to prevent CDC from dying. Keep trying to get valid results, but sleep between each query.
            // This way we are not stressing the database too much by continually retrying.
            while(!lastLsnFound || !backupLsnFound) {
                // The found flags persist across attempts, so the two positions may come from
                // different query runs.
                try {
                    // An SQLException here is not retried. It leaves the loop and is rethrown as
                    // EnvironmentUserException.
                    dbccDbtableResultSet = dbccStmt.executeQuery();
                    // two fields are looked for in dbccDbtableResultSet
                    int fieldsFound = 0;
                    // Reading stops once two matches are counted. Columns 2, 3 and 4 hold the
                    // object name, the field name and the value.
                    while(fieldsFound < 2 && dbccDbtableResultSet.next()) {
                        dbTableObject = dbccDbtableResultSet.getString(2);
                        dbTableField = dbccDbtableResultSet.getString(3);
                        // The trimmed equality accepts a padded field name but rejects longer
                        // names such as m_lastLSNx. A null object or field throws
                        // NullPointerException, which the RuntimeException handler retries.
                        if(dbTableObject.startsWith("LogMgr ") && dbTableField.startsWith("m_lastLSN") &&
                                dbTableField.trim().equals("m_lastLSN")) {
                            lastLsnString = getLsnStringFromBrackets(dbccDbtableResultSet.getString(4));
                            lastPosition = MssqlBookmarkBuilder.constructCurrentPosition(lastLsnString);
                            fieldsFound++;
                            lastLsnFound = true;
                            // Skips the backup test for a row that already matched.
                            continue;
                        }
                        if(dbTableObject.startsWith("LogTruncMgr ") && dbTableField.startsWith("m_backupLSN") &&
                                dbTableField.trim().equals("m_backupLSN")) {
                            backupLsnString = getLsnStringFromBrackets(dbccDbtableResultSet.getString(4));
                            backupPosition = MssqlBookmarkBuilder.constructCurrentPosition(backupLsnString);
                            fieldsFound++;
                            backupLsnFound = true;
                        }
                    }

                    // if either of the fields was not found then log error
                    if(!lastLsnFound || !backupLsnFound) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if(!lastLsnFound) stringBuilder.append("LogMgr m_lastLSN");
                        if(!backupLsnFound) {
                            // if last LSN could not be retrieved then we need a seperator before adding backupLSN.  That is why we use checking for last LSN and not blindly add separator.
                            if(!lastLsnFound) stringBuilder.append(", ");
                            stringBuilder.append("LogTruncMgr m_backupLSN");
                        }
                        Trace.traceAlways("DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS did not return "
                                + stringBuilder.toString() + ". Possibly Retrying after " + retrySleepInterval
                                + " milliseconds sleep...");
                    }

                    // Ensure the result set from the DBCC DBTABLE query is closed before sleeping.
                    DbUtils.closeResultSet(dbccDbtableResultSet);
                    dbccDbtableResultSet = null;

                    // If valid results were not returned sleep longer until valid results are returned.
                    if(!lastLsnFound || !backupLsnFound) {
                        sleep(retrySleepInterval);
                    }
                } catch(RuntimeException e) {
                    // Thrown when the results of the DBCC DBTABLE query cannot be parsed into LSNs.
                    Trace.traceAlways("DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS did not return expected informatoon for HOL. Possibly Retrying after "
                            + retrySleepInterval + " milliseconds sleep...", e);
                    sleep(retrySleepInterval);
                } finally {
                    DbUtils.closeResultSet(dbccDbtableResultSet);
                }
            }

            assert(lastPosition != null) : "Internal Error. lastPosition is null";
            assert(backupPosition != null) : "Internal Error. backupPosition is null";
            return new TransactionLogStats(lastPosition, backupPosition);
        } catch(SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(dbccDbtableResultSet);
            DbUtils.closeStatement(dbccStmt);
        }
    }

    /**
     * Keeps the text after the last 'x' and drops its first and last characters, so "0x[12:34:5]"
     * gives "12:34:5". Text with no 'x' is used whole. Fewer than two characters throws
     * StringIndexOutOfBoundsException, which the retry loop catches.
     */
    private static String getLsnStringFromBrackets(String lsnString) {
        final StringTokenizer lastestLsnStringTokens = new StringTokenizer(lsnString, "x", false);
        while(lastestLsnStringTokens.hasMoreTokens()) {
            lsnString = lastestLsnStringTokens.nextToken();
        }
        lsnString = lsnString.substring(1, lsnString.length() - 1); // removes the first and last characters
        return lsnString;
    }

    /**
     * An interrupt only ends the current sleep early. The loop keeps retrying, and Thread.sleep
     * has already cleared the interrupt status.
     */
    private static void sleep(long retrySleepInterval) {
        try {
            Thread.sleep(retrySleepInterval);
        } catch(InterruptedException e) {
            // No handling required since we will just try again after sleeping
        }
    }
}
