/*
 * Stores DB2 pureScale log entries in a transaction queue table and rebuilds them from it, using
 * pureScale INSERT, SELECT and CREATE statements looked up by key in sqlStatements. Compared with
 * the base queue, each row carries three extra values: the type-2 position, the commit position
 * and the global transaction id. setAdditionalInsertFields writes these values and createLogEntry
 * reads them back.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.util.DbTableName;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Db2PureScaleTransactionQueues extends UdbTransactionQueues {
    /**
     * Constructor for the DB2 pureScale version of UDB TransactionQueues
     * @param inSubName         subscription name
     * @param recursionPreventionInfo  A container of all required parameters for recursion prevention feature
     * @param logParser - reference to logParser
     *
     * @throws com.galtetix.ts.exception.InternalErrorException - fatal error during queue creation
     */
    public Db2PureScaleTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo,
                                         LogParser logParser)throws InternalErrorException {
        super(inSubName, recursionPreventionInfo, logParser);
    }

    /**
     * Result columns: 4 is the operation (only its first character), 5 the object id, 8 the raw
     * image, 9 the time, 10 the user name, 11 the journal id, and 12 to 14 the type-2 position,
     * commit position and global id. A null column 4 throws NullPointerException and an empty one
     * throws StringIndexOutOfBoundsException.
     */
    @Override
    protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition,
                                      CurrentPosition prevPosition, DbTableName dbTableName,
                                      ResultSet allTxnsResultSet) throws SQLException {
        return new Db2PureScaleLogEntry(txIdValue, TransactionIdFactory.createTransactionId(allTxnsResultSet.getBytes(14)),
                new CommitPosition(allTxnsResultSet.getBytes(13)), currentPosition,
                new CurrentPosition(allTxnsResultSet.getBytes(12)), prevPosition, allTxnsResultSet.getString(4).charAt(0),
                allTxnsResultSet.getLong(5), dbTableName, allTxnsResultSet.getBytes(8),
                allTxnsResultSet.getLong(9), // Time
                allTxnsResultSet.getString(10), allTxnsResultSet.getInt(11)); // Username, journal id
    }

    @Override
    protected String getStmtStringInsert() throws SQLException {
        return sqlStatements.get("INSERT_TX_QUEUE_UDB_PURESCALE");
    }

    @Override
    protected String getStmtStringSelect() throws SQLException {
        return sqlStatements.get("SELECT_TX_QUEUE_UDB_PURESCALE");
    }

    @Override
    protected String getStmtStringCreate() {
        return sqlStatements.get("CREATE_TX_QUEUE_UDB_PURESCALE");
    }

    @Override
    protected void setAdditionalInsertFields(PreparedStatement insertPrepStmt, LogEntry logEntry) throws SQLException {
        // Parameters 12 to 14 must line up with the result columns that createLogEntry reads. The
        // cast throws ClassCastException for any entry that is not a Db2PureScaleLogEntry.
        insertPrepStmt.setBytes(12, ((Db2PureScaleLogEntry) logEntry).getCurrentPositionType2().getBytes());
        insertPrepStmt.setBytes(13, ((Db2PureScaleLogEntry) logEntry).getCommitLogPosition().getBytes());
        insertPrepStmt.setBytes(14, ((Db2PureScaleLogEntry) logEntry).getGlobalTransactionId().getValue());
    }
    
    @Override
    protected LogEntry createEmptyLogEntry() {
        // The returned entry has no positions set and is usable only once filled, for instance by
        // readObject.
        return new Db2PureScaleLogEntry();
    }

    private boolean isLongFieldOrExtendedRowNonDeleteOperation(char opType) {
        return opType == '4' || 
                opType == '%' || 
                opType == '7' || 
                opType == '#';
    }

}
