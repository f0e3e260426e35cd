package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

@TsStatisticProvider
public class SybaseTransactionQueues extends TransactionQueues
{
    /** ID of auxiliary queue that stores indirect parts for DOL. */
    public static final int INOOP_QUEUE_ID = 0;
    /**
     * One 20000-byte buffer is shared by createLogEntry and setAdditionalInsertFields. Both rewind
     * it, so calls on one instance must not interleave.
     */
    private final ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(20000);

    public SybaseTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser)
        throws InternalErrorException
    {
        super(inSubName, recursionPreventionInfo, logParser);
    }

    protected LogEntry createEmptyLogEntry()
    {
        return new SybaseLogEntry();
    }

    protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition, CurrentPosition prevPosition,
            DbTableName dbTableName, ResultSet allTxnsResultSet)
        throws SQLException
    {
        // The first character of column 4 selects the entry class; 'R' builds a combined revert
        // entry.
        char opcode = allTxnsResultSet.getString(4).charAt(0);
        LogEntry logEntry;
        if (opcode == 'R') {
            logEntry = new SybaseCombinedRevertLogEntry();
        } else {
            logEntry = new SybaseLogEntry();
        }

        // Column 8 holds the serialized entry and must be the same column that
        // setAdditionalInsertFields writes.
        byte[] bytes = allTxnsResultSet.getBytes(8);
        // Rewind before put so the bytes start at offset 0, and again before readObject so reading
        // starts there.
        buffer.rewind();
        buffer.put(bytes);
        buffer.rewind();
        logEntry.readObject(buffer);

        return logEntry;
    }

    protected String getStmtStringInsert()
        throws SQLException
    {
        return sqlStatements.get("INSERT_TX_QUEUE_SYBASE");
    }

    protected String getStmtStringSelect()
        throws SQLException
    {
        return sqlStatements.get("SELECT_TX_QUEUE_SYBASE");
    }

    protected String getStmtStringCreate()
    {
        return sqlStatements.get("CREATE_TX_QUEUE_SYBASE");
    }

    protected void setAdditionalInsertFields(PreparedStatement insertPrepStmt,
            LogEntry logEntry)
        throws SQLException
    {
        buffer.rewind();
        logEntry.writeObject(buffer);

        // The position after writeObject is the serialized length. For example, writing 120 bytes
        // leaves position 120, and bytes 0 to 119 are copied.
        int len = buffer.position();
        byte[] bytes = new byte[len];
        buffer.rewind();
        buffer.get(bytes, 0, len);
        insertPrepStmt.setBytes(8, bytes);
    }
    
    
    
    /** Return 0 if this log record should be put on the INOOP queue, else return -1. */
    protected int getAuxiliaryQueueId(LogEntry logEntry) {
        if (logEntry instanceof SybaseLogEntry) {
            SybaseLogEntry lrd = (SybaseLogEntry)logEntry;
            // Opcode 11 entries go to the INOOP queue that SybaseOperationLinker scans for
            // indirect images. Every other entry gets -1.
            if (lrd.sybaseOpCode == 11) {
                return INOOP_QUEUE_ID;
            }
        }
        return -1;
    }
    
    /** save this entry in TransInfo for processing in EndTransaction */
    @Override
    public void addRevertEntry(LogEntry nextEntry)
    {
        TransactionId txnId = nextEntry.getTransactionId();
        TransInfo transInfoObj = getTransInfo(txnId);
        // With no TransInfo for the transaction, the revert entry is dropped.
        if (transInfoObj != null) {

            // All revert entries of a transaction accumulate into one combined record until
            // processRevertEntries consumes it.
            if (transInfoObj.lastRevertRec == null) {
                transInfoObj.lastRevertRec = new SybaseCombinedRevertLogEntry();
                transInfoObj.lastRevertRec.setTransactionId(txnId);
            }

            assert nextEntry instanceof SybaseLogEntry :
                "unexpected logEntry type passed in " + nextEntry.getClass().getCanonicalName();

            SybaseLogEntry nextRevertEntry = (SybaseLogEntry) nextEntry;
            ((SybaseCombinedRevertLogEntry) transInfoObj.lastRevertRec).addRevertEntry(
                    nextRevertEntry.getRevertPageNo(), nextRevertEntry.getRevertRecNo());
            // Counts revert entries added since the last reset.
            transInfoObj.numRevertRecs += 1;
        }
    }

    /**
     * Process the revert record from the transaction.  This takes the information from
     * the current revert record and if there is a match in the queue for the revert record,
     * it truncates the queue at that point.
     *
     * The revert record contains a set of page and record positions.
     *
     * For each record before the matching position, this computes the current number of records and uses
     * that to set the value in the transInfo block for the transaction.
     *
     * @param txId - id of transaction being processed
     */
    @Override
    protected void processRevertEntries(TransactionId txId)
        throws CdcException
    {
        TransInfo transInfoObj = getTransInfo(txId);
        if (transInfoObj != null && transInfoObj.lastRevertRec != null) {

            QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
            SybaseCombinedRevertLogEntry revertLogEntry =
                (SybaseCombinedRevertLogEntry) transInfoObj.lastRevertRec;

            Set positions = revertLogEntry.getSetOfRevertedPositions();
            int numRevertibleRecsSeen = 0;
            int numRegularRecsSeen = 0;
            int numRecsSeen = 0;
            CurrentPosition currentLogPosition;
            long currentRecordPosition = 0;

            queueInfoObj.openForRead();
            boolean keepLooking = true;
            LogEntry logEntry;
            while (keepLooking) {
                // The read position is taken before reading, so a match truncates at the start of
                // the matching entry, removing it and everything after it.
                currentRecordPosition = queueInfoObj.getCurrentReadPosition();
                logEntry = queueInfoObj.getNextLogEntry();

                if (logEntry == null) {
                    // No match was found: the queue stays whole and the counters cover every
                    // entry.
                    queueInfoObj.reopenForWrite();
                    keepLooking = false;
                }

                if (keepLooking) {

                    // build a position that only holds the page and record number
                    // and then check if it exists in the set.
                    currentLogPosition = logEntry.getCurrentLogPosition();
                    long entryPageNo = SybaseBookmarkHandler.getPageNo(currentLogPosition);
                    int entryRecordNo = SybaseBookmarkHandler.getRecordNo(currentLogPosition);
                    // Entries are matched on page and record number only.
                    Object position = revertLogEntry.convertToPosition(entryPageNo, entryRecordNo);

                    if (positions.contains(position)) {
                        truncateQueueAtPosition(currentRecordPosition, transInfoObj);
                        // The queue is reopened for writing on both exit paths so later entries of
                        // the transaction can still be appended.
                        queueInfoObj.reopenForWrite();
                        keepLooking = false;
                    }
                    else {
                        // at this point we have not found a match for the current log entry
                        if (isRevertible(logEntry)) {
                            numRevertibleRecsSeen++;
                        }
                        if (logEntry.isRegularDMLDDL()) {
                            numRegularRecsSeen++;
                        }
                        numRecsSeen++;
                    }
                }
            }
            queueInfoObj.closeForRead();
            // Counters are replaced, not added to, and describe only the entries kept before the
            // truncation point.
            transInfoObj.numRevertibleRecs = numRevertibleRecsSeen;
            transInfoObj.numRegularRecs = numRegularRecsSeen;
            transInfoObj.numLogRecs = numRecsSeen;

            // once a revert record has been used it is reset
            transInfoObj.lastRevertRec = null;
            transInfoObj.numRevertRecs = 0;
        }
    }
}
