/*
 * Informix transaction queues that keep the generic CDC queue behaviour and change only the log
 * entry type and how revert records are tracked. The base class gets empty entries through
 * createEmptyLogEntry, so entries created here are InformixLogEntry objects. The statement-string
 * and createLogEntry overrides pass straight to the base class, and no extra columns are bound on
 * insert.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.util.DbTableName;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

@TsStatisticProvider
public class InformixTransactionQueues extends TransactionQueues {

    public InformixTransactionQueues(String subscriptionName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser) throws InternalErrorException {
        super(subscriptionName, recursionPreventionInfo, logParser);
    }

    @Override
    protected LogEntry createEmptyLogEntry() {
        return new InformixLogEntry();
    }

    @Override
    protected String getStmtStringInsert() throws SQLException {
        return super.getStmtStringInsert();
    }

    @Override
    protected String getStmtStringSelect() throws SQLException {
        return super.getStmtStringSelect();
    }

    @Override
    protected String getStmtStringCreate() {
        return super.getStmtStringCreate();
    }

    // no additional insert fields
    @Override
    protected void setAdditionalInsertFields(PreparedStatement insertPrepStmt, LogEntry logEntry) throws SQLException {
    }

    @Override
    protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition, CurrentPosition prevPosition, DbTableName dbTableName, ResultSet allTxnsResultSet) throws SQLException {
        return super.createLogEntry(  txIdValue,   currentPosition,   prevPosition,   dbTableName,   allTxnsResultSet);
    }

    /**
     * Records a revert entry against its open transaction: each new one replaces the stored last
     * revert entry, and the count goes up by one.
     */
    @Override
    public void addRevertEntry(LogEntry nextEntry) {
        TransactionId txnId = nextEntry.getTransactionId();
        TransInfo transInfoObj = getTransInfo(txnId);
        // A revert entry whose transaction has no TransInfo is dropped without an error.
        if (transInfoObj != null) {
            transInfoObj.lastRevertRec =   nextEntry;
            transInfoObj.numRevertRecs++;
        }
    }

}
