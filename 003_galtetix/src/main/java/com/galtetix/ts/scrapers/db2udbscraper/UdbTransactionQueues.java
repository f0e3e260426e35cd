/*
 * Specializes the shared transaction queues for DB2 UDB. Persisted rows are read back as UDB log
 * entries that carry a commit position and a global transaction id, and those two fields are
 * written as extra insert columns. An in-memory map from each global transaction id to its
 * per-journal local ids is kept beside the queues and saved in an extra "_GTX" table. The create,
 * persist and load hooks each run the inherited step first and then handle that table. Loading
 * rebuilds arrays indexed by journal id, and clearTxnQueues empties the map as well. Persisted
 * current positions are accepted only when their node id equals the journal id.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.cdc.TxnQueuesPersistence;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UDB specialization of the transaction queues.
 *
 * Besides the UDB log entry fields, this class keeps the mapping of global transaction ids to the
 * local transaction ids of each journal and persists it in an additional table, using the
 * {@link TransactionQueues#createAdditionalTables createAdditionalTables},
 * {@link TransactionQueues#persistAdditionalTables persistAdditionalTables} and
 * {@link TransactionQueues#loadAdditionalTables loadAdditionalTables} template methods.
 *
 * @see UdbTransactionQueuesFactory
 * @see UdbLogEntry
 */
@TsStatisticProvider
public class UdbTransactionQueues extends TransactionQueues {
    /**
     * Each value array is indexed by journal id, and a null slot means no local transaction for
     * that journal. The setters, the load and persist hooks and clearTxnQueues all work on this
     * map.
     */
    protected HashMap<TransactionId, TransactionId[]> globalToLocalTransactionsMap = new HashMap<>();
    /**
     * Built from the upper-cased subscription name, so subscription "sub1" gives
     * DM_SCRAPER_LOGPARSER_TXQUEUE_GTX_SUB1. The persistence hooks below each build their own name
     * from the queue persistence table name.
     */
    protected final String persistentGlobalTxnTableName;

    /**
     * Calls the inherited class initializer and derives the global transaction table name from the subscription name.
     */
    public UdbTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser) throws InternalErrorException {
        super(inSubName, recursionPreventionInfo, logParser);
        persistentGlobalTxnTableName = "DM_SCRAPER_LOGPARSER_TXQUEUE_GTX_" + inSubName.toUpperCase();
    }

    @Override
    public void addRevertEntry(LogEntry nextEntry) {
        // A revert entry is counted, and kept as the latest one, only if its transaction is
        // already queued. Reverts for unknown transactions are ignored.
        TransactionId txnId = nextEntry.getTransactionId();
        TransInfo transInfoObj;
        if ((transInfoObj = getTransInfo(txnId)) != null) {
            transInfoObj.lastRevertRec = nextEntry;
            ++transInfoObj.numRevertRecs;
        }
    }

    protected LogEntry createEmptyLogEntry() {
        return new UdbLogEntry();
    }

    /**
     * The column positions must match the SELECT_TX_QUEUE_UDB result: 13 is the global id, 12 the
     * commit position and 4 the operation character. Column 4 must be non-empty, or charAt(0)
     * throws.
     */
    protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition, CurrentPosition prevPosition, DbTableName dbTableName, ResultSet allTxnsResultSet) throws SQLException {
        return new UdbLogEntry(txIdValue, TransactionIdFactory.createTransactionId(allTxnsResultSet.getBytes(13)),
                               new CommitPosition(allTxnsResultSet.getBytes(12)), currentPosition, prevPosition,
                               allTxnsResultSet.getString(4).charAt(0), allTxnsResultSet.getLong(5), dbTableName,
                               allTxnsResultSet.getBytes(8), allTxnsResultSet.getLong(9), allTxnsResultSet.getString(10),
                               allTxnsResultSet.getInt(11));
    }

    protected String getStmtStringInsert() throws SQLException {
        return sqlStatements.get("INSERT_TX_QUEUE_UDB");
    }
    protected String getStmtStringSelect() throws SQLException {
        return sqlStatements.get("SELECT_TX_QUEUE_UDB");
    }
    protected String getStmtStringCreate() {
        return sqlStatements.get("CREATE_TX_QUEUE_UDB");
    }
    /**
     * These indexes mirror the read side: the commit position goes to 12 and the global id to 13,
     * so they must match the INSERT_TX_QUEUE_UDB placeholders.
     */
    protected void setAdditionalInsertFields(PreparedStatement insertPrepStmt, LogEntry logEntry) throws SQLException {
        insertPrepStmt.setBytes(12, ((UdbLogEntry)logEntry).getCommitLogPosition().getBytes());
        insertPrepStmt.setBytes(13, ((UdbLogEntry)logEntry).getGlobalTransactionId().getValue());
    }

    /**
     * Returns null for an unknown global id.
     */
    public TransactionId[] getLocalTransactionIds(TransactionId globalTransactionId) {
        return globalToLocalTransactionsMap.get(globalTransactionId);
    }

    /**
     * Replaces any earlier array for the id. The array is stored by reference, so later changes
     * the caller makes to it show up in the map.
     */
    public void setLocalTransactionIds(TransactionId globalTransactionId, TransactionId[] localTransactionIds) {
        globalToLocalTransactionsMap.put(globalTransactionId, localTransactionIds);
    }

    /**
     * Does nothing when the id is not mapped.
     */
    public void removeGlobalTransactionId(TransactionId globalTransactionId) {
        if (globalToLocalTransactionsMap.containsKey(globalTransactionId)) {
            globalToLocalTransactionsMap.remove(globalTransactionId);
        }
    }

    /**
     * Adds the global table name to the inherited list so that whatever the base class does with
     * these names also covers the _GTX table.
     */
    protected List<String> getPersistentTableNames(TxnQueuesPersistence txqPersistence) {
        List<String> tableNames = super.getPersistentTableNames(txqPersistence);

        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";

        tableNames.add(persistentGlobalTxnTableName);

        return tableNames;
    }

    /**
     * Adds the matching "_GTX" suffix, which keeps this list in step with getPersistentTableNames.
     */
    protected List<String> getPersistentTableNameSuffixes(TxnQueuesPersistence txqPersistence) {
        List<String> tableSuffixes = super.getPersistentTableNameSuffixes(txqPersistence);
        tableSuffixes.add("_GTX");

        return tableSuffixes;
    }

    protected void createAdditionalTables(TxnQueuesPersistence txqPersistence) throws SQLException {
        Connection txnQueueConnection = txqPersistence.getPersistentQueueConnection();
        super.createAdditionalTables(txqPersistence);

        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";

        // MessageFormat replaces the {0} placeholder in the stored statement with the _GTX table
        // name.
        String sqlStmtString = sqlStatements.get("CREATE_TX_GLOBAL");
        Object[] createArguments = {persistentGlobalTxnTableName};
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createArguments);
        Statement stmtCreateInf = txnQueueConnection.createStatement();
        stmtCreateInf.execute(sqlStmtFormattedString);
        stmtCreateInf.close();
    }

    protected void persistAdditionalTables(TxnQueuesPersistence txqPersistence) throws SQLException {
        Connection txnQueueConnection = txqPersistence.getPersistentQueueConnection();
        super.persistAdditionalTables(txqPersistence);

        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";

        String sqlStmtString = sqlStatements.get("INSERT_TX_GLOBAL");
        Object[] argumentsInf = {persistentGlobalTxnTableName};
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf);
        PreparedStatement insertStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

        // Writes one row per non-null slot: (global bytes, journal index, local bytes). For
        // example, global G mapped to [L0, null, L2] gives the rows (G,0,L0) and (G,2,L2).
        for(Map.Entry<TransactionId, TransactionId[]> entry: globalToLocalTransactionsMap.entrySet()) {
            TransactionId globalTransactionId = entry.getKey();
            byte[] globalBytes = globalTransactionId.getValue();
            TransactionId[] localTransactionIds = entry.getValue();
            for(int i = 0; i < localTransactionIds.length; i++) {
                TransactionId localTransactionId = localTransactionIds[i];
                if (localTransactionId != null) {
                    insertStmt.setBytes(1,globalBytes);
                    insertStmt.setInt(2, i);
                    insertStmt.setBytes(3, localTransactionId.getValue());
                    insertStmt.execute();
                }
            }
        }
        insertStmt.close();
    }

    protected void loadAdditionalTables(TxnQueuesPersistence txqPersistence) throws SQLException {
        Connection txnQueueConnection = txqPersistence.getPersistentQueueConnection();
        super.loadAdditionalTables(txqPersistence);

        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";

        String sqlStmtString = sqlStatements.get("SELECT_TX_GLOBAL");
        Object[] argumentsInf = {persistentGlobalTxnTableName};
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf);
        Statement selectStmt = txnQueueConnection.createStatement();
        ResultSet rs = selectStmt.executeQuery(sqlStmtFormattedString);

        // Starting from the invalid id's bytes makes the first row begin a new group, unless its
        // bytes equal the invalid id's bytes.
        TransactionId previousGlobalTransactionId = TransactionIdFactory.getInvalidTransactionId();
        byte[] previousGlobalBytes = previousGlobalTransactionId.getValue();
        // Arrays are sized by the current journal count. A stored journal id at or above that
        // count throws ArrayIndexOutOfBoundsException.
        int numJournals = ScrapedJournals.getScrapedJournals().getNumJournals();
        TransactionId[] localTransactionIds = new TransactionId[numJournals];
        while(rs.next()) {
            byte[] globalBytes = rs.getBytes(1);
            int journalId = rs.getInt(2);
            byte[] localBytes = rs.getBytes(3);
            TransactionId globalTransactionId;
            // Rows for one global id must arrive next to each other. If they are split, a later
            // run starts a new array that replaces the earlier one in the map.
            if (Arrays.equals(globalBytes, previousGlobalBytes)) {
                globalTransactionId = previousGlobalTransactionId;
            } else {
                globalTransactionId = TransactionIdFactory.createTransactionId(globalBytes);
                localTransactionIds = new TransactionId[numJournals];
                previousGlobalBytes = globalBytes;
                previousGlobalTransactionId = globalTransactionId;
            }
            TransactionId localTransactionId = TransactionIdFactory.createTransactionId(localBytes);
            localTransactionIds[journalId] = localTransactionId;
            // The same array is put again for each row of a group, so the map always holds the
            // array as it has been filled so far.
            globalToLocalTransactionsMap.put(globalTransactionId, localTransactionIds);
        }
        rs.close();
        selectStmt.close();
    }

    // call this method when clearing txn queues
    protected void clearTxnQueues() throws CdcException {
        // Runs the inherited clearing first, then empties the global-to-local map so that no stale
        // ids remain.
        super.clearTxnQueues();

        // additional clearing functions required to clear udb txn queues
        globalToLocalTransactionsMap.clear();

    }

    protected boolean validateCurrentPositionFormat(int journalId, CurrentPosition curPosToValidate) {

        boolean currentPositionFormatIsCorrect = true;

        // The bookmark handler reads the node id out of the position. On a mismatch this returns
        // false and traces it, and the traced message says the queues for this journal will be
        // discarded.
        int nodeId = BookmarkHandlerProvider.getHandler().getNodeId(curPosToValidate);
        if (journalId != nodeId) {
            currentPositionFormatIsCorrect = false;

            Trace.traceAlways("The node id from a persisted txn queue log entry current position ("
                + nodeId + ") is not equal to the txn queue journal id (" + journalId +
                "). The txn queues for this journal will be discarded.");
        }
        return currentPositionFormatIsCorrect;
    }
}
