package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmHdrStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.BeginTransactionDecoder;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * On the local node, for Oracle-based scrapers, create and save transaction
 * related info so as to efficiently access it by TransformScrapers.
 */
@TsStatisticProvider
public class OracleTransactionQueues extends TransactionQueues {
    /**
     * Index of the auxiliary slot that holds the begin (classifier) record of a transaction.
     */
    public final static int CLASSIFY_ENTRY_AUX_REC_ID = 1;

    private BeginTransactionDecoder beginTransactionDecoder;
    private final RecursionPreventionInfo recursionPreventionInfo;

    /**
     * Constructor
     *
     * @param inSubName                name of the subscription.
     * @param recursionPreventionInfo  used to recognize bookmark table entries.
     * @param logParser                is a parser which can decode log entries into typed data, eg begin records, or insert records.
     */
    public OracleTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser) throws InternalErrorException {
        super(inSubName, recursionPreventionInfo, logParser);
        this.beginTransactionDecoder = new BeginTransactionDecoder();
        this.recursionPreventionInfo = recursionPreventionInfo;
    }

    @Override
    protected LogEntry createEmptyLogEntry() {
        return new OracleRedoLogEntry();
    }

    /**
     * @return SQL statement to insert one row into the transaction queue table
     */
    @Override
    protected String getStmtStringInsert() throws SQLException {
        return sqlStatements.get("INSERT_TX_QUEUE_ORACLE");
    }

    @Override
    protected String getStmtStringSelect() throws SQLException {
        return sqlStatements.get("SELECT_TX_QUEUE_ORACLE");
    }

    @Override
    protected String getStmtStringCreate() {
        return sqlStatements.get("CREATE_TX_QUEUE_ORACLE");
    }

    @Override
    protected void setAdditionalInsertFields(PreparedStatement insertPrepStmt, LogEntry logEntry) throws SQLException {
        // Column 12 holds the operation subtype and is read back by createLogEntry. Both places
        // must use the same index.
        String opSubType = Character.valueOf(((OracleRedoLogEntry) logEntry).getJordOperationSubType()).toString();
        insertPrepStmt.setString(12, opSubType);
    }

    /**
     * @param txIdValue            id of the transaction.
     * @param currentPosition      associated with the transaction.
     * @param prevPosition         associated with the transaction.
     * @param dbTableName          table name of the entry.
     * @param allTxnsResultSet     which contains the remaining data of the entry.
     * @return new transaction log next entry object.
     */
    @Override
    protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition,
                                      CurrentPosition prevPosition, DbTableName dbTableName, ResultSet allTxnsResultSet) throws SQLException {
        // Columns 4 and 12 must be non-empty, since only their first character is taken.
        return new OracleRedoLogEntry(
                txIdValue,
                currentPosition,
                prevPosition,
                allTxnsResultSet.getString(4).charAt(0),
                allTxnsResultSet.getString(12).charAt(0),
                allTxnsResultSet.getLong(5),
                dbTableName,                // Actual database table name.
                allTxnsResultSet.getBytes(8),
                allTxnsResultSet.getLong(9));
    }

    @Override
    public void addRevertEntry(LogEntry nextEntry) {
        TransactionId txnId = nextEntry.getTransactionId();
        TransInfo transInfoObj = getTransInfo(txnId);
        // A revert entry is only counted here. The queue is adjusted later in
        // processRevertEntries.
        if (transInfoObj != null) {
            transInfoObj.numRevertRecs++;
        } else {
            // A revert for an unknown transaction is dropped.
            if (Trace.isOn()) {
                Trace.trace("Discard revert log entry " + nextEntry.getTransactionId().toString());
                traceAllTransactionIds();
            }
        }
    }

    /**
     * A revert command has been issued at the database.
     * Back up the queue for the transaction and perform the needed adjustments.
     *
     * @throws CdcException
     */
    @Override
    protected void processRevertEntries(TransactionId txId) throws CdcException {
        TransInfo transInfoObj = getTransInfo(txId);
        if (transInfoObj == null || transInfoObj.numRevertRecs == 0) {
            // Nothing to revert for this transaction.
            return;
        }

        if (Trace.isOn()) {
            Trace.trace("Transaction " + transInfoObj.transId.toString() +
                    " has " + transInfoObj.numRevertRecs +
                    " revert entries");
        }

        int numRevertRecs = transInfoObj.numRevertRecs;
        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;

        // Fast path: the last positions written are kept in a ring of revertOptLimit slots, so the
        // cut point can be looked up directly.
        if (numRevertRecs <= queueInfoObj.revertNumPositions) {
            // The number of automatically saved log rec positions is
            // greater than or equal to the number of revert recs.
            // Obtain from revPositions the position where we will start
            // to read.
            int firstPosToRemoveIndex = queueInfoObj.revertLastSavedPosIndex - (numRevertRecs - 1);
            if (firstPosToRemoveIndex < 0) {
                firstPosToRemoveIndex += revertOptLimit;
            }
            long firstLogRecToRemovePos = queueInfoObj.revertSavedPositions[firstPosToRemoveIndex];
            truncateQueueAtPosition(firstLogRecToRemovePos, transInfoObj);
            queueInfoObj.removeFromRevertSavedPositions((short) numRevertRecs);
            // Each revert removes one record that counts as revertible, regular and logged, so all
            // three counters drop by the same amount.
            transInfoObj.numRevertibleRecs = transInfoObj.numRevertibleRecs - numRevertRecs;
            transInfoObj.numRegularRecs = transInfoObj.numRegularRecs - numRevertRecs;
            transInfoObj.numLogRecs = transInfoObj.numLogRecs - numRevertRecs;
            transInfoObj.numRevertRecs = 0;
        } else {
            // The number of automatically saved positions is less
            // than the number of revert recs.  There is no way to
            // instantly access old log entries, so iterate them.
            // Read elements from the beginning of the queue
            // until we reach the desired position, while performing
            // the needed bookkeeping.  Then chop off this element from
            // the queue.
            int numRevertibleRecsToKeep = 0;
            // Stays 0 when there are at least as many reverts as revertible records, so the queue
            // is cut at the first revertible entry.
            if (transInfoObj.numRevertibleRecs > numRevertRecs) {
                numRevertibleRecsToKeep = transInfoObj.numRevertibleRecs - numRevertRecs;
            }

            int numRevertibleRecsSeen = 0;
            int numRegularRecsSeen = 0;
            int numRecsSeen = 0;
            boolean keepLooking = true;
            long currentRecordPosition = 0;
            LogEntry logEntry;
            queueInfoObj.openForRead();

            while (keepLooking) {
                // The position is taken before reading, so a truncation there removes this entry
                // as well.
                currentRecordPosition = queueInfoObj.getCurrentReadPosition();
                logEntry = queueInfoObj.getNextLogEntry();
                if (logEntry == null) {
                    keepLooking = false;
                    continue;
                }

                if (isRevertible(logEntry)) {
                    ++numRevertibleRecsSeen;
                }

                if (numRevertibleRecsSeen > numRevertibleRecsToKeep) {
                    truncateQueueAtPosition(currentRecordPosition, transInfoObj);
                    keepLooking = false;
                    // The entry at the cut is gone, so it is not counted as kept.
                    --numRevertibleRecsSeen;
                    continue;
                }

                if (logEntry.isRegularDMLDDL()) {
                    ++numRegularRecsSeen;
                }
                ++numRecsSeen;
            }

            // After a rewrite the saved ring positions are reinitialised, and the counters are
            // rebuilt from the scan.
            queueInfoObj.closeForRead();
            queueInfoObj.reopenForWrite();
            queueInfoObj.initRevertSavedPositions();
            transInfoObj.numRevertibleRecs = numRevertibleRecsSeen;
            transInfoObj.numRegularRecs = numRegularRecsSeen;
            transInfoObj.numLogRecs = numRecsSeen;
            transInfoObj.numRevertRecs = 0;
        }
    }

    /**
     * We do not have any logentry discard logic for oracle from CdcTransformScraper view
     */
    protected boolean isLogEntryNeededFromMainQueue(LogEntry logEntry) {
        return true;
    }

    /**
     * A begin record is stored in the classifier slot and sets the transaction type;
     * 'Z' records without a real classifier mark the transaction as type 1, whose
     * entries for non-system, non-bookmark tables are then discarded.
     *
     * @return discard status
     */
    @Override
    protected boolean processAuxRecord(LogEntry logEntry, TransInfo transInfoObj) throws CdcException {
        boolean discardEntry = false;
        // Branch order matters. A begin record sets the classifier first. A 'Z' marks the
        // transaction type 1 only when there is no classifier or it has a fake XID type.
        if ('B' == logEntry.getOperation()) {
            putLogEntryIntoAuxRecSlot(logEntry, transInfoObj, CLASSIFY_ENTRY_AUX_REC_ID);
            beginTransactionDecoder.setTransactionInfoTxnType(logEntry, transInfoObj);
        } else if ('Z' == logEntry.getOperation() && ((null == transInfoObj.auxiliaryRecArray[CLASSIFY_ENTRY_AUX_REC_ID]) || (true == beginTransactionDecoder.hasFakeXidType(transInfoObj.auxiliaryRecArray[CLASSIFY_ENTRY_AUX_REC_ID])))) {
            transInfoObj.setTxnType(1);
        } else if ((1 == transInfoObj.getTxnType()) && ('J' == logEntry.getOperation())) {
            // myLogParser must be an OracleRedoLogParser. Entries for system tables, and for the
            // bookmark table when one is configured, are kept even in type 1 transactions.
            if (!((OracleRedoLogParser) myLogParser).isSystemTable(logEntry.getObjectId()) && !(recursionPreventionInfo != null && recursionPreventionInfo.getBookmarkTable() != null && isBookmarkTableEntry(logEntry))) {
                if (Trace.isOn()) Trace.trace("Discarding log entry for object " + logEntry.getObjectId());
                discardEntry = true;
            }
        } else if ('X' == logEntry.getOperation()) {
            transInfoObj.setProxyTxnId(logEntry.getTransactionId());
        }
        return discardEntry;
    }

    @Override
    protected void putLogEntryIntoAuxRecSlot(LogEntry auxEntry, TransInfo transInfoObj, int auxRecId) {
        // Slot 0 is filled only by entries with subtype 'C'. Other slot-0 entries are ignored, as
        // are ids other than 0 and 1.
        if ((auxRecId == 0) && ('C' == ((OracleRedoLogEntry) auxEntry).getJordOperationSubType())) {
            super.putLogEntryIntoAuxRecSlot(auxEntry, transInfoObj, auxRecId);
        }
        if (auxRecId == CLASSIFY_ENTRY_AUX_REC_ID) {
            if (null != transInfoObj.auxiliaryRecArray[CLASSIFY_ENTRY_AUX_REC_ID]) {
                Trace.traceAlways("Overwriting previous classifier");
            }
            super.putLogEntryIntoAuxRecSlot(auxEntry, transInfoObj, CLASSIFY_ENTRY_AUX_REC_ID);
        }
    }

    @Override
    protected void updateTxHintInfo(TransInfo transInfoObj, LogEntry entry) {
        // '\0' or 'B' means no data operation has been seen yet, so the first real entry sets the
        // hint.
        if (transInfoObj.opType == '\0' || transInfoObj.opType == 'B') {
            transInfoObj.opType = entry.getOperation();
            transInfoObj.objectId = entry.getObjectId();
        } else if (entry.getOperation() == 'J') {
            if (transInfoObj.objectId != -1 && transInfoObj.objectId != entry.getObjectId()) {
                // -1 marks a transaction that touches more than one object. Once set, it stays.
                transInfoObj.objectId = -1;
            }
        }
    }

    @Override
    protected boolean shouldImmediatelySkipPartialTransaction() {
        return true;
    }

    /**
     * Begin operations never resolve to a transaction; others are looked up in the container.
     *
     * @param opType operation type
     */
    @Override
    public TransInfo getTransInfo(TransactionId txId, char opType) {
        // Begin records must never match an existing transaction.
        if (opType == 'B') {
            return null;
        }
        return transInfoContainer.getTransInfo(txId);
    }

    @Override
    protected boolean isRevertible(LogEntry logEntry) {
        if ('J' != logEntry.getOperation() && 'f' != logEntry.getOperation()) {
            return false;
        }

        ByteArrayDbOrderDecoder data = logEntry.getRawDataImage();
        // Rewinds before reading the header and again afterwards, so callers still find the raw
        // image at its start.
        data.rewind();
        OhmHdrStruct hdr = new OhmHdrStruct();
        hdr.readFromBuffer(data);
        data.rewind();
        return hdr.revertible;
    }
}
