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

/**
 * 
 * SybaseTransactionQueues
 *
 */
@TsStatisticProvider
public class SybaseTransactionQueues extends TransactionQueues
{
    /**
     * Constant representing the position at which to locate the trancodes for inoop transactions.
     * After a rollback position the system will look at this location to see if something was
     * read into the queue due to an error, causing the removal of the inoop records.  If these
     * records exist they will be truncated and cleared.
     */
    public static final int INOOP_QUEUE_ID = 0;

    /**
     * An allocated byte buffer that is used for conversion of SybaseLogEntry information to
     * a byte array.  This is used for writing the entry to the transaction queue table.
     */
    private final ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(20000);


    /**
     * Overloaded constructor that passes through to the super created implementation.
     *
     * @param inSubName The name of the Sybase subscription.
     * @param recursionPreventionInfo An object containing recursion prevention information.
     * @param logParser The scraper implementation that is owning this implementation.
     *
     * @throws InternalErrorException This exception is thrown if an internal error occurs dealing
     *                                with prepared statements.
     */
    public SybaseTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo,
                                   LogParser logParser) throws InternalErrorException
    {
        super(inSubName, recursionPreventionInfo, logParser);
    }

    /**
     * Creates an empty instance of the LogEntry for this scraper implementation.
     *
     * @return An empty instance of the LogEntry for this scraper implementation.
     */
    @Override
    protected LogEntry createEmptyLogEntry()
    {
        return new SybaseLogEntry();
    }

    /**
     * Creates a LogEntry from the current active result set for this scraper implementation.
     *
     * @param txIdValue A copy of the transaction id that belongs to the logEntry being created.
     * @param currentPosition The copy of the current position.  A copy is made to avoid any possible error due to position change.
     * @param prevPosition The position prior to the position where the record was found.
     * @param dbTableName The name of the table in the database that this LogEntry references.
     * @param allTxnsResultSet The result set that contains the record at the currentPosition.
     *
     * @return A copy of the LogEntry for the given position.
     *
     * @throws SQLException Thrown if an error occurs when pulling the data from the result set.
     */
    @Override
    protected LogEntry createLogEntry(
            TransactionId txIdValue,
            CurrentPosition currentPosition,
            CurrentPosition prevPosition,
            DbTableName dbTableName,
            ResultSet allTxnsResultSet) throws SQLException
    {
        LogEntry logEntry;
        // Column 4 holds the opcode, and only its first character is examined. An empty value
        // makes charAt throw.
        char opcode = allTxnsResultSet.getString(4).charAt(0); // for speed

        // 'R' marks a combined revert record
        if (opcode == 'R')
            logEntry = new SybaseCombinedRevertLogEntry();
        else
            logEntry = new SybaseLogEntry();

        // Column 8 holds the serialized entry, the same column that setAdditionalInsertFields
        // writes.
        byte [] bytes = allTxnsResultSet.getBytes(8);

        // The shared buffer is rewound before the copy and again after it, so readObject starts at
        // offset 0 of these bytes. Any stale data past them is never read.
        buffer.rewind();
        buffer.put(bytes);
        buffer.rewind();

        logEntry.readObject(buffer);
        return logEntry;
    }

    /**
     * Retrieves the insert query string used to load data for this queue into the Sybase data queue table.
     *
     * @return The constructed insert query for Sybase queue database writings.
     *
     * @throws SQLException This is never thrown.
     */
    @Override
    protected String getStmtStringInsert() throws SQLException
    {
        return sqlStatements.get("INSERT_TX_QUEUE_SYBASE");
    }

    /**
     * Retrieves the select query string used to pull data for this queue from the Sybase data queue table.
     *
     * @return The constructed select query for Sybase queue database retrievals.
     *
     * @throws SQLException This is never thrown.
     */
    @Override
    protected String getStmtStringSelect() throws SQLException
    {
        return sqlStatements.get("SELECT_TX_QUEUE_SYBASE");
    }


    /**
     * Retrieves the query string used to create the queue table for this queue.
     *
     * @return The constructed statement for the creation of the Sybase queue table.
     */
    @Override
    protected String getStmtStringCreate()
    {
        return sqlStatements.get("CREATE_TX_QUEUE_SYBASE");
    }

    /**
     * Sets the additional fields required to be written into the database for this transaction queue
     * implementation.
     *
     * @param insertPrepStmt The insert prepared statement for the queue table.
     * @param logEntry The logEntry that is to be written into the queue.
     *
     * @throws SQLException This is thrown if one occurs during processing.
     */
    @Override
    protected void setAdditionalInsertFields(
            PreparedStatement insertPrepStmt,
            LogEntry logEntry) throws SQLException
    {
        // Reuses the same buffer as createLogEntry, so these two must not run at the same time on
        // one instance.
        buffer.rewind();

        logEntry.writeObject(buffer);

        // The position after writing equals the number of bytes written. For example, a 37-byte
        // entry leaves position 37, and exactly 37 bytes are stored in column 8.
        int len = buffer.position();
        byte [] bytes = new byte[len];

        buffer.rewind();
        buffer.get(bytes, 0, len);

        insertPrepStmt.setBytes(8, bytes);
    }

    /**
     * Provides the id to which the provided log entry will be added.  Used to determine which of the multiple
     * queues to write each entry into.
     *
     * @param logEntry The LogEntry that is being written into this transaction queue implementation.
     *
     * @return The identifier for the queue to which the entry will be added.
     */
    @Override
    protected int getAuxiliaryQueueId(LogEntry logEntry)
    {
        // Only SybaseLogEntry records with opcode 11 go to the auxiliary queue INOOP_QUEUE_ID.
        // Every other entry gets -1.
        if (logEntry instanceof SybaseLogEntry && ((SybaseLogEntry)logEntry).sybaseOpCode == 11)
        {
            return INOOP_QUEUE_ID;
        }

        return -1;
    }

    /*
    * Adds an entry to the transaction's combined revert entry as needed.  The entries are
    * used to determined which records need to be rolled back at the time of a rollback
    * or rollback to save point.
    */
    @Override
    public void addRevertEntry(LogEntry nextEntry)
    {
        TransactionId txnId = nextEntry.getTransactionId();
        TransInfo transInfoObj = getTransInfo(txnId);

        // An entry for a transaction with no TransInfo is ignored.
        if (transInfoObj != null)
        {
            // The combined revert record is created lazily on the first revert entry and then
            // accumulates all later ones.
            if (transInfoObj.lastRevertRec == null)
            {
                transInfoObj.lastRevertRec = new SybaseCombinedRevertLogEntry();
                transInfoObj.lastRevertRec.setTransactionId(txnId);
            }

            // Assumes every revert entry is a SybaseLogEntry. Any other type throws
            // ClassCastException.
            SybaseLogEntry nextRevertEntry = (SybaseLogEntry)nextEntry;
            ((SybaseCombinedRevertLogEntry)transInfoObj.lastRevertRec).addRevertEntry(nextRevertEntry.getRevertPageNo(),
                    nextRevertEntry.getRevertRecNo());
            transInfoObj.numRevertRecs++;
        }
    }

    /**
     * Processes all combined revert entries for the given transaction id.  This means removing the appropriate
     * entries from the queue and recalculating the records associated with the queue.
     *
     * @param txId The transaction for which processing is to take place.
     *
     * @throws CdcException This exception indicates that a parsing error occurred.
     */
    @Override
    protected void processRevertEntries(TransactionId txId) throws CdcException
    {
        TransInfo transInfoObj = getTransInfo(txId);

        // This does nothing unless at least one revert entry was added since the last call.
        if (transInfoObj != null && transInfoObj.lastRevertRec != null)
        {
            QueueInfo queueInfoObj = transInfoObj.queueInfoObj;

            //  Process all the revert entries, removing entries as needed.
            SybaseCombinedRevertLogEntry revertLogEntry = (SybaseCombinedRevertLogEntry)transInfoObj.lastRevertRec;
            Set positions = revertLogEntry.getSetOfRevertedPositions();

            // The counters are rebuilt from the entries that survive, replacing the transaction's
            // previous counts.
            int numRevertibleRecsSeen = 0;
            int numRegularRecsSeen = 0;
            int numRecsSeen = 0;
            long currentRecordPosition = 0;
            LogEntry logEntry;
            boolean keepLooking = true;

            queueInfoObj.openForRead();

            while (keepLooking)
            {
                // The position is taken before the read, so truncating at it removes the matching
                // entry itself.
                currentRecordPosition = queueInfoObj.getCurrentReadPosition();
                logEntry = queueInfoObj.getNextLogEntry();

                // Reaching the end without a match leaves the queue untouched and reopens it for
                // writing.
                if (logEntry == null)
                {
                    queueInfoObj.reopenForWrite();
                    keepLooking = false;
                }

                if (keepLooking)
                {
                    CurrentPosition currentLogPosition = logEntry.getCurrentLogPosition();
                    long entryPageNo = SybaseBookmarkHandler.getPageNo(currentLogPosition);
                    int entryRecordNo = SybaseBookmarkHandler.getRecordNo(currentLogPosition);

                    Object position = revertLogEntry.convertToPosition(entryPageNo, entryRecordNo);

                    // The first reverted position found ends the scan. That entry and everything
                    // after it are truncated, including later entries not in the set.
                    if (positions.contains(position))
                    {
                        // Delete the record located at the currentRecordPosition
                        truncateQueueAtPosition(currentRecordPosition, transInfoObj);

                        queueInfoObj.reopenForWrite();
                        keepLooking = false;
                    }
                    else
                    {
                        if (isRevertible(logEntry))
                            numRevertibleRecsSeen++;
                        if (logEntry.isRegularDMLDDL())
                            numRegularRecsSeen++;
                        numRecsSeen++;
                    }
                }
            }

            // Closed for read only after the queue has been reopened for write on both exit paths.
            queueInfoObj.closeForRead();

            // The counts now cover only the kept prefix of the queue. The revert state is cleared
            // so the next revert starts fresh.
            transInfoObj.numRevertibleRecs = numRevertibleRecsSeen;
            transInfoObj.numRegularRecs = numRegularRecsSeen;
            transInfoObj.numLogRecs = numRecsSeen;
            transInfoObj.lastRevertRec = null;
            transInfoObj.numRevertRecs = 0;
        }
    }

}
