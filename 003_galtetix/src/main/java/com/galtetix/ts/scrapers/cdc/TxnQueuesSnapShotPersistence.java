package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.List;

/**
 * This is a persistence layer which saves the transaction queues snapshots
 * into relational tables.  It ensures transactional consistencies across
 * multiple journals.
 *
 */
public class TxnQueuesSnapShotPersistence extends TxnQueuesPersistence
{
    public static final String TXQUEUE_SNAPSHOT_TABLE_NAME_BASE = "SNAPSHOT";
    public static final String TXQUEUE_SNAPSHOT_METADATA_TABLE_NAME = "SNAPSHOTMETADATA";
    public static final String TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME = "SNAPSHOTSHUTDOWN";
    /**
     * Status values stored with each metadata row. findSnapshotId skips NOT_TAKEN_EXCEEDS_MAX_SIZE
     * rows and stops at NOT_TAKEN_EMPTY rows.
     */
    public  static final int TXQ_SNAPSHOT_STATUS_UNKNOWN = 0;
    public  static final int TXQ_SNAPSHOT_STATUS_NOT_TAKEN = 1;
    public  static final int TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EMPTY = 2;
    public  static final int TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EXCEEDS_MAX_SIZE = 3;
    public  static final int TXQ_SNAPSHOT_STATUS_TAKEN = 4;

    /**
     * Selects the MIN or the MAX query in getSnapshotId.
     */
    public static final int TXQ_SNAPSHOT_ID_MODE_MIN      = 0;
    public static final int TXQ_SNAPSHOT_ID_MODE_MAX      = 1;
    public static final long TXQ_SNAPSHOT_ID_VALUE_NOT_SET = -1;  // used to indicate haven't set it yet
    public static final long TXQ_SNAPSHOT_ID_VALUE_EMPTY = 0;   // used to indicate that no usable snapshot id was found
    /**
     * Real ids start at 1, which keeps 0 free to mean "none" and -1 to mean "not read yet".
     */
    public static final long TXQ_SNAPSHOT_ID_VALUE_MIN    = 1;

    private String   subNameUpperCase;
    private String   snapshotMetadataTableName;

    private long     readSnapshotId         = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;
    private long     oldestReadSnapshotId   = TXQ_SNAPSHOT_ID_VALUE_NOT_SET; // The lowest snapshot id read so far.
                                                                                    // If no usable snapshot was found on a
                                                                                    // read, this becomes 0.

    private long     nextSnapshotId         = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;
    /**
     * The earliest and latest ids cache the metadata range from the last setup call. The cleanup
     * methods delete from these cached values without reading the table again.
     */
    private long     earliestSnapshotId     = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;

    private long     latestSnapshotId       = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;

    private int      numRetainedCopies      = 0;

    private boolean debugTrace              = false;

    /**
     * prepared statement that selects snapshot entries for continueFrom.
     */
    private PreparedStatement stmtGetSnapshot = null;

    /**
     * Derives table names from a snapshot id. For example, id 12 gives SNAPSHOT12, SNAPSHOT12_POS
     * and SNAPSHOT12_INF. cleanupTxnQueuesSnapshot builds the names it drops from the same base,
     * so the two must stay in step.
     */
    private class TxqNameSet
    {
        private long snapshotId;

        TxqNameSet(long inSnapshotId)
        {
            snapshotId = inSnapshotId;
        }

        public String getQueueTableName()
        {
            return TXQUEUE_SNAPSHOT_TABLE_NAME_BASE + snapshotId ;
        }

        public String getPosTableName()
        {
            return TXQUEUE_SNAPSHOT_TABLE_NAME_BASE + snapshotId + "_POS";
        }

        public String getInfTableName()
        {
            return TXQUEUE_SNAPSHOT_TABLE_NAME_BASE + snapshotId + "_INF";
        }
    }


    public TxnQueuesSnapShotPersistence(String inSubName,
                                        TransactionQueues txnQueues)
    throws InternalErrorException
    {
        // The "txqueuesnapshot" name must match the filter in deleteTxnQueueSnapshotDbFiles, which
        // selects files by this name.
        super(inSubName,
              txnQueues,
              "txqueuesnapshot",
              false);
        subNameUpperCase = inSubName.toUpperCase();
        snapshotMetadataTableName = TXQUEUE_SNAPSHOT_METADATA_TABLE_NAME;
    }

    /**
     * Determines snapshot id and queue table to use for given position.
     * Assumes connection is already open.
     *
     * @param commitLogPos   The commit position to use when looking for a snapshot to use.  The ideal snapshot
     * is the one that was taken at a position the most recently before the commit position.
     * @param currentLogPos  The Journal position to use when looking for a snapshot to use.  The ideal snapshot
     * is the one that was taken at a position the most recently before the journal position.
     * @return true if a usable snapshot was found, false otherwise.
     */
    private boolean setupForRead(CommitPosition commitLogPos, CurrentPosition currentLogPos, int journalId)
    throws InternalErrorException
    {
        try
        {
            // Uses the connection that continueFromPosition opened; this method neither opens nor
            // closes it.
            if(checkSnapshotTableExistence(snapshotMetadataTableName) == false)
            {
                return false;
            }


            // The earliest and latest ids are refreshed on every read, so later cleanup calls work
            // from the current metadata range.
            earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);

            latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);

            // findSnapshotId returns 0 when nothing fits. Once that 0 reaches oldestReadSnapshotId
            // below, it stays 0 for the life of this object, because findSnapshotId never returns
            // a negative id.
            readSnapshotId = findSnapshotId(commitLogPos, currentLogPos, journalId);

            // Track the lowest snapshot id read so far
            if (oldestReadSnapshotId == TXQ_SNAPSHOT_ID_VALUE_NOT_SET)
            {
                // This is the first time we call this method on this object.  Initialize the oldest id
                oldestReadSnapshotId = readSnapshotId;
            }
            else if (readSnapshotId < oldestReadSnapshotId)
            {
                // Update the oldest id
                oldestReadSnapshotId = readSnapshotId;
            }

            if(readSnapshotId == TXQ_SNAPSHOT_ID_VALUE_EMPTY)
            {
                return false;
            }

            // The table names change only once a usable id is found. After a false return, the
            // inherited names keep whatever the previous setup call set.
            TxqNameSet txqNames = new TxqNameSet(readSnapshotId);

            persistentQueueTableName = txqNames.getQueueTableName();
            persistentPosTableName = txqNames.getPosTableName();
            persistentInfTableName = txqNames.getInfTableName();

            if(debugTrace)
            {
                printString("TXNQDEBUG: SnapshotId range in [" + earliestSnapshotId + "," + latestSnapshotId + "]");
            }

            return true;
        } // end of try
        catch (SQLException sqe)
        {
            // timeout
            if (sqe.getErrorCode() == 84000 &&
                sqe.getSQLState().equals("ZZC01"))
            {
                // A timeout counts as "no usable snapshot" instead of an error, so
                // continueFromPosition returns null rather than throwing.
                return false;
            }
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
    }

    /**
     * Sets up snapshot for dump without specifying a snapshotId. Finds the
     * earliest and latest snapshot ids from the snapshot metadata table
     *
     * @return true if an existing snapshot table was found, false otherwise
     *
     * @throws InternalErrorException
     */
    public boolean setupForDump() throws InternalErrorException
    {
        // Opening with false never creates the database. If it is missing, there is nothing to
        // dump.
        if (openPersistentQueueConnection(false) == false)
        {
            // No snapshot database exists yet.
            return false;
        }

        try
        {
            if(checkSnapshotTableExistence(snapshotMetadataTableName) == false)
            {
                return false;
            }

            // find the earliest and latest snapshot id saved in metadata table
            earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);
            latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);

            // MIN over an empty metadata table gives no row or a NULL, and getSnapshotId turns
            // either into 0.
            if(earliestSnapshotId == 0)
            {
                return false;
            }

            if(debugTrace)
            {
                printString("TXNQDEBUG: SnapshotId range in [" + earliestSnapshotId + "," + latestSnapshotId + "]");
            }
        } // end of try
        catch (SQLException sqe)
        {
            // timeout
            if (sqe.getErrorCode() == 84000 &&
                sqe.getSQLState().equals("ZZC01"))
            {
                // A timeout reports "no snapshot" instead of throwing. The connection is still
                // closed in finally.
                return false;
            }

            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            // Runs on every path, including the early returns inside try.
            closePersistentQueueConnection();
        }

        return true;
    }

    /**
     * Sets up snapshot for dump with the specified snapshot id.
     * Selects the table names according to the given snapshotId.
     * @param snapshotId snapshot id to dump
     *
     * @return true if existing table is found
     * @throws InternalErrorException
     */
    public boolean setupForDump(long snapshotId) throws InternalErrorException
    {
        if (openPersistentQueueConnection(false) == false)
        {
            // No snapshot database exists yet.
            return false;
        }

        try
        {
            if(checkSnapshotTableExistence(snapshotMetadataTableName) == false)
            {
                return false;
            }

            // find the earliest and latest snapshot id saved in metadata table
            earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);
            latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);

            // Only the range is checked. With ids 3 to 8 stored, 2 and 9 are rejected, while 5 is
            // accepted and its tables are selected.
            if((snapshotId < earliestSnapshotId) || (snapshotId > latestSnapshotId))
            {
                return false;
            }
            else
            {
                readSnapshotId = snapshotId;
            }

            TxqNameSet txqNames = new TxqNameSet(readSnapshotId);

            persistentQueueTableName = txqNames.getQueueTableName();
            persistentPosTableName = txqNames.getPosTableName();
            persistentInfTableName = txqNames.getInfTableName();

            if(debugTrace)
            {
                printString("TXNQDEBUG: SnapshotId range in [" + earliestSnapshotId + "," + latestSnapshotId + "]");
            }
        } // end of try
        catch (SQLException sqe)
        {
            // timeout
            if (sqe.getErrorCode() == 84000 &&
                sqe.getSQLState().equals("ZZC01"))
            {
                return false;
            }

            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            closePersistentQueueConnection();
        }

        return true;
    }

    /**
     * Sets up snapshot table name for write.
     * Determines where to write next snapshot.
     */
    void setupForWrite(int numRetainedCopies) throws InternalErrorException
    {
        // Unlike the read and dump paths, writing creates the snapshot database when it is
        // missing.
        if (openPersistentQueueConnection(false) == false)
        {
            if (debugTrace)
            {
                printString("TXNQDEBUG: txq snapshot db doesn't exist, create one");
            }
            // The snapshot database does not exist yet.  Create it now because
            // it will be used to store snapshots.
            openPersistentQueueConnection(true);
        }

        try
        {
            // Kept for cleanupSnapshotsOverLimit, which deletes ids more than this many below
            // nextSnapshotId.
            this.numRetainedCopies = numRetainedCopies;

            if(checkSnapshotTableExistence(snapshotMetadataTableName) == false)
            {
                createSnapshotMetadataTable();
                // A new metadata table holds no snapshots, so numbering starts at 1. The earliest
                // and latest ids are left unchanged.
                nextSnapshotId = 1;
            }
            else
            {
                earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);
                latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);
                if (latestSnapshotId == 0)
                {
                    nextSnapshotId = 1;
                }
                else
                {
                    // One above the highest id in the metadata table; for example, latest 5 gives
                    // 6.
                    nextSnapshotId = latestSnapshotId + 1;
                }
            }

            // Points the inherited table names at the new id, so writes through them target, for
            // example, SNAPSHOT6, SNAPSHOT6_POS and SNAPSHOT6_INF.
            TxqNameSet txqNames = new TxqNameSet(nextSnapshotId);

            persistentQueueTableName = txqNames.getQueueTableName();
            persistentPosTableName = txqNames.getPosTableName();
            persistentInfTableName = txqNames.getInfTableName();

            if(debugTrace)
            {
                printString("TXNQDEBUG: nextSnapshotId = " + nextSnapshotId);
            }
        } // end of try
        catch (SQLException sqe)
        {
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            closePersistentQueueConnection();
        }
    }

    /**
     * Finds the snapshot whose commit position and journal position at the
     * time of taking that snapshot are not after the target commit and
     * current positions, and continues from it.
     * @param  targetCommitPosition the target commit position
     * @param  targetCurrentPosition the target current position
     * @return  the position to resume capturing from, or null if no usable
     * snapshot exists.
     */
    @Override
    CurrentPosition continueFromPosition(CommitPosition targetCommitPosition,
                                         CurrentPosition targetCurrentPosition,
                                         RestartPosition targetRestartPosition,
                                         int journalId)
                      throws CdcException
    {
        CurrentPosition logReaderPosition = null;
        boolean usableSnapshotExists = false;

        // Reading never creates the database. Without one there is no snapshot to continue from,
        // so null is returned.
        if (this.openPersistentQueueConnection(false) == false)
        {
            return null;
        }

        try
        {
            // setupForRead has to run first. It points the inherited table-name fields at the
            // chosen snapshot before the base class reads through them.
            usableSnapshotExists = setupForRead(targetCommitPosition,
                                                targetCurrentPosition,
                                                journalId);
            if (usableSnapshotExists == true)
            {
                logReaderPosition = super.continueFromPosition(targetCommitPosition,
                                                               targetCurrentPosition,
                                                               targetRestartPosition,
                                                               journalId);
            }

            // findSnapshotId left this statement open. It is closed and reset here so the next
            // read prepares a fresh one.
            if (txnQueueConnection != null)
            {
                if (stmtGetSnapshot != null)
                {
                    stmtGetSnapshot.close();
                    stmtGetSnapshot = null;
                }
            }

            if (txnQueueConnection != null)
            {
                // The commit ends the read transaction before finally closes the connection.
                txnQueueConnection.commit();
            }
        }  // end of try
        catch (SQLException sqe)
        {
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            closePersistentQueueConnection();
        }

        return logReaderPosition;
    }

    /**
     * Returns an id used to identify a snapshot table
     * @param snapShotIdMode used to specify whether to select minimum id or maximum id in metadata table.
     */
    private long getSnapshotId(int snapShotIdMode) throws SQLException
    {
        String sqlStmtString;
        String sqlStmtFormattedString;
        // Returns 0 when the query gives no row. JDBC getLong also reads a SQL NULL as 0, such as
        // MIN or MAX over an empty table.
        long snapshotId = 0;

        Object[] getSnapShotIdArguments =
        {
          snapshotMetadataTableName
        };

        String sqlSelectId;
        if(TXQ_SNAPSHOT_ID_MODE_MIN == snapShotIdMode)
        {
            sqlSelectId = "SELECT_TX_SNAPSHOT_MIN_ID";
        }
        else
        {
            sqlSelectId = "SELECT_TX_SNAPSHOT_MAX_ID";
        }

        sqlStmtString = sqlStatements.get(sqlSelectId);
        // The table name goes into the SQL text through MessageFormat, because identifiers cannot
        // be bind parameters. Only placeholder {0} is filled.
        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, getSnapShotIdArguments);

        if(debugTrace)
        {
            printString("TXNQDEBUG: select table stmt:" + sqlStmtFormattedString);
        }

        PreparedStatement selectPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

        ResultSet txqSnapShotIdRS = selectPrepStmt.executeQuery();

        if(txqSnapShotIdRS.next())
        {
            snapshotId = txqSnapShotIdRS.getLong(1);
        }

        txqSnapShotIdRS.close();
        selectPrepStmt.close();

        return snapshotId;
    }

    private void createSnapshotMetadataTable() throws SQLException
    {
        String sqlStmtString;
        String sqlStmtFormattedString;

        Object[] createSnapshotNameArguments =
        {
          snapshotMetadataTableName
        };

        sqlStmtString = sqlStatements.get("CREATE_TX_SNAPSHOT");
        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createSnapshotNameArguments);

        if(debugTrace)
        {
            printString("TXNQDEBUG: create table stmt:" + sqlStmtFormattedString);
        }

        Statement stmtCreateSnapshot = txnQueueConnection.createStatement();
        stmtCreateSnapshot.execute(sqlStmtFormattedString);
        stmtCreateSnapshot.close();
        // Committed right away, so the table exists even if the snapshot writes that follow fail.
        txnQueueConnection.commit();
    }

    /**
     * Save the information needed to restore the queues on next restart to
     * the snapshot table
     *
     * This information includes three things:
     *      - Latest commit position as of last commit + 1
     *      - Latest queue position as of last snapshot
     *      - Latest commit position as of last snapshot
     */
    @SuppressWarnings("deprecation")
    boolean saveTxnSnapshotMetadata(MultiJournalCurrentPosition lastProcessedPositionContainer,
                                    MultiJournalCommitPosition  lastCommitCommitPositionContainer,
                                    MultiJournalCurrentPosition lastCommitCurrentPositionContainer,
                                    int snapShotStatus,
                                    long memoryEstimate)
    throws InternalErrorException
    {
        String sqlStmtString;
        String sqlStmtFormattedString;

        boolean success = true;

        if (openPersistentQueueConnection(false) == false)
        {
            // If snapshotting occurs before storing the first message in the queue, then a
            // connection to the snapshot database cannot exist yet.  So, create one.
            openPersistentQueueConnection(true);
        }

        try
        {
            if(debugTrace)
            {
                printString("TXNQDEBUG: save txq snapshot metadata");
            }

            sqlStmtString = sqlStatements.get("INSERT_TX_SNAPSHOT");
            Object[] argumentsInf = {snapshotMetadataTableName};
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf);

            if(debugTrace)
            {
                printString("TXNQDEBUG: insert txq snapshot metadata stmt:" + sqlStmtFormattedString);
            }

            // Insert metadata information.
            PreparedStatement insertSnapshotPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

            // Writes one row per scraped journal, all under nextSnapshotId. findSnapshotId later
            // reads them back one journal at a time.
            SrcJournal[] scrapedJournals = ScrapedJournals.getScrapedJournals().getJournals();

            boolean bytesEstimateSaved = false;

            for (SrcJournal currentJournal : scrapedJournals)
            {
                int journalId = currentJournal.getId();

                CurrentPosition lastProcessedPosition = lastProcessedPositionContainer.getCurrentPosition(journalId);

                if (lastProcessedPosition == null)
                {
                    // No position has been processed for this journal; store an invalid position
                    BookmarkBuilder bb = BookmarkBuilderProvider.getBuilder();
                    // The invalid position keeps column 3 filled for a journal that has not
                    // processed anything yet.
                    lastProcessedPosition = bb.getInvalidCurrentPosition();
                }

                CommitPosition lastCommitCommitPosition = lastCommitCommitPositionContainer.getCommitPosition(journalId);
                CurrentPosition lastCommitCurrentPosition = lastCommitCurrentPositionContainer.getCurrentPosition(journalId);

                // Columns 1 to 8 hold: snapshot id, journal id, last processed position, commit
                // position and journal position at the last commit, status, version, and memory
                // estimate. The version in column 7 must equal the value that findSnapshotId and
                // getCurrLogPosFromSnapshotId accept. Changing it makes every older snapshot
                // unusable, and getCurrLogPosFromSnapshotId then deletes them all.
                insertSnapshotPrepStmt.setLong(1, nextSnapshotId);
                insertSnapshotPrepStmt.setInt(2, journalId);
                insertSnapshotPrepStmt.setBytes(3, lastProcessedPosition.getBytes());
                insertSnapshotPrepStmt.setBytes(4, lastCommitCommitPosition.getBytes());
                insertSnapshotPrepStmt.setBytes(5, lastCommitCurrentPosition.getBytes());
                insertSnapshotPrepStmt.setInt(6, snapShotStatus);
                //to label every time the version number (in case it is changed) in order to
                //to decide whether the data is compatible or not
                insertSnapshotPrepStmt.setInt(7, 24);

                // If multiple journals, we only want to save the estimated memory usage for the first journal.
                // lastCommitCommitPosition, lastCommitCurrentPosition and snapShotStatus are stored for
                // every journal.  However, there is only one memory estimate value that is stored for
                // every group of journals.
                if (false == bytesEstimateSaved)
                {
                    insertSnapshotPrepStmt.setLong(8, memoryEstimate);
                    bytesEstimateSaved = true;
                }
                else
                {
                    // Later journals get a NULL typed as BIGINT, so each snapshot id carries the
                    // estimate only once, on the first journal's row.
                    insertSnapshotPrepStmt.setNull(8, java.sql.Types.BIGINT);
                }

                insertSnapshotPrepStmt.executeUpdate();
            }

            insertSnapshotPrepStmt.close();

            // A single commit after the loop, so all rows of one snapshot are committed together.
            txnQueueConnection.commit();
        }
        catch (SQLException sqe)
        {
            success = false;
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotPersistQueue,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            closePersistentQueueConnection();
        }

        return success;
    }

    private long findSnapshotId(CommitPosition commitPos, CurrentPosition curPos, int journalId)
    throws SQLException
    {
        // Stays 0 (TXQ_SNAPSHOT_ID_VALUE_EMPTY) unless a qualifying row is found, so callers read
        // 0 as "no usable snapshot".
        long snapshotId = 0;
        ResultSet rs = null;
        String sqlStmtString = null;
        String sqlStmtFormattedString = null;
        stmtGetSnapshot = null;

        if (debugTrace)
        {
            printString("TXNQDEBUG: find snapshot id based on position " + curPos.toString() + " for journal " + journalId);
        }

        if (debugTrace)
        {
            printString("TXNQDEBUG: snapshot metadata table exists, read snapshotid");
        }

        sqlStmtString = sqlStatements.get("SELECT_TX_SNAPSHOT");

        Object[] getSnapShotArguments =
        {
          snapshotMetadataTableName
        };

        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, getSnapShotArguments);

        if(debugTrace)
        {
            printString("TXNQDEBUG: select snapshot table stmt:" + sqlStmtFormattedString);
        }

        stmtGetSnapshot = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
        stmtGetSnapshot.setInt(1, journalId);
        // The statement is kept in stmtGetSnapshot and its result set is left open on return.
        // continueFromPosition closes the statement after the read.
        rs = stmtGetSnapshot.executeQuery();


        BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
        int versionOnDisk = 0;

        int snapShotStatus = TXQ_SNAPSHOT_STATUS_UNKNOWN;

        while(rs.next())
        {
            // Columns read from each row: 1 snapshot id, 3 saved commit position, 4 saved journal
            // position, 5 version, 6 status.
            ByteArrayDecoderBE commitPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(3));
            CommitPosition savedCommitPosition = bookmarkBuilder.readCommitPosition(commitPosBuffer);
            ByteArrayDecoderBE currentPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(4));

            CurrentPosition savedCurrentPosition = bookmarkBuilder.readCurrentPosition(currentPosBuffer);

            versionOnDisk = rs.getInt(5);
            snapShotStatus = rs.getInt(6);
            if (debugTrace)
            {
                printString("TXNQDEBUG: found snapshot #" + rs.getLong(1) + " @" + savedCommitPosition.toString());
            }
            // The version checked here must match the value saveTxnSnapshotMetadata writes in
            // column 7. On a mismatch the search ends with no id, even if rows further down would
            // otherwise qualify.
            if(versionOnDisk != 24)
            {
                // Incompatible version, no snapshot should be used.  Stop looking.
                break;
            }

            // The first row that is not later than the target wins: either its saved commit
            // position is before the target commit position, or it is equal and its saved journal
            // position is not after the target journal position. This gives the most recent usable
            // snapshot only if SELECT_TX_SNAPSHOT returns the rows newest first.
            if(commitPos.isAfter(savedCommitPosition) ||
                (commitPos.equals(savedCommitPosition) && !curPos.isBefore(savedCurrentPosition)))
            {
                // A snapshot marked as too big was not taken, so it is skipped and the search goes
                // on to the next row. Only this status continues the search; every other
                // qualifying row ends it.
                if (snapShotStatus == TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EXCEEDS_MAX_SIZE)
                {
                    if (debugTrace)
                    {
                        printString("Snap shot " +
                                     snapshotId +
                                     " was not taken because it was too big. So it cannot be used.");
                    }
                    continue;
                }
                else if (snapShotStatus == TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EMPTY)
                {
                    if (debugTrace)
                    {
                        printString("Snap shot " + snapshotId + " was not taken because there was no old txn data to save.");
                    }
                }
                else
                {
                    snapshotId = rs.getLong(1);
                }
                break;
            }
        }

        return snapshotId;
    }

    void clearTxnQueueSnapshots()
    throws InternalErrorException
    {
        // Works from the cached range. If no setup call has read the metadata, latest is -1 or 0
        // and nothing is deleted.
        if(latestSnapshotId > 0)
        {
            if (openPersistentQueueConnection(false) == false)
            {
                return;
            }
            try
            {
                cleanupTxnQueuesSnapshot(earliestSnapshotId, latestSnapshotId);

                // 0 marks the range as empty after the deletion.
                earliestSnapshotId = TXQ_SNAPSHOT_ID_VALUE_EMPTY;
                latestSnapshotId = TXQ_SNAPSHOT_ID_VALUE_EMPTY;
            }
            finally
            {
                closePersistentQueueConnection();
            }
        }
    }

    void cleanupAllNewerSnapshots(long newestSnapshotToKeep)
    throws InternalErrorException
    {
        if (openPersistentQueueConnection(false) == false)
        {
            // No snapshot database to clean up.
            return;
        }
        try
        {
            // For example, keeping 4 with latest 7 deletes 5, 6 and 7. If newestSnapshotToKeep is
            // at or above latest, nothing is deleted, but latest is still set to it.
            cleanupTxnQueuesSnapshot(newestSnapshotToKeep + 1, latestSnapshotId);

            latestSnapshotId = newestSnapshotToKeep;
        }
        finally
        {
            closePersistentQueueConnection();
        }
    }

    void cleanupSnapshotsOverLimit() throws InternalErrorException
    {
        // Keeps the newest numRetainedCopies ids, counted back from nextSnapshotId. For example,
        // next 10 with 3 retained gives 7, so with earliest 5 the ids 5 to 7 are deleted and
        // earliest becomes 8.
        long newestSnapshotToDelete = nextSnapshotId - numRetainedCopies;

        // For example, next 6 with 3 retained gives 3, which is below an earliest of 4, so nothing
        // is deleted.
        if (newestSnapshotToDelete < earliestSnapshotId)
        {
            // There are no snapshots over the limit
            return;
        }

        if (openPersistentQueueConnection(false) == false)
        {
            // No snapshot database to clean up.
            return;
        }

        try
        {
            cleanupTxnQueuesSnapshot(earliestSnapshotId, newestSnapshotToDelete);

            earliestSnapshotId = newestSnapshotToDelete + 1;
        }
        finally
        {
            closePersistentQueueConnection();
        }
    }

    private void cleanupTxnQueuesSnapshot(long firstSnapshotToDelete, long lastSnapshotToDelete)
    throws InternalErrorException
    {
        if(debugTrace)
        {
            printString("TXNQDEBUG: clean up from " + firstSnapshotToDelete + " to " + lastSnapshotToDelete);
        }

        String sqlStmtString = null;
        String sqlStmtFormattedString = null;

        Object[] testSnapShotNameArguments =
        {
            snapshotMetadataTableName
        };

        try
        {
            sqlStmtString = sqlStatements.get("DELETE_TX_SNAPSHOT");
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, testSnapShotNameArguments);

            PreparedStatement deletePrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

            sqlStmtString = sqlStatements.get("SELECT_TX_SNAPSHOT_USAGE");
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, testSnapShotNameArguments);

            PreparedStatement memUsagePrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

            // The range is inclusive. When the first id is above the last, nothing is deleted.
            for(long i = firstSnapshotToDelete; i <= lastSnapshotToDelete; i++)
            {
                boolean keepTrying = true;
                // A timeout on either statement repeats both for the same id, with no limit on
                // attempts. Any other SQLException ends the whole cleanup.
                while (keepTrying)
                {
                    // Delete metadata information for this snapshot,
                    // retrying on timeout.
                    keepTrying = false;
                    try
                    {
                        deletePrepStmt.setLong(1, i);
                        int rowsChanged = deletePrepStmt.executeUpdate();
                        if (rowsChanged > 0)
                        {
                            printString("Transaction queue snapshot # " + i + " has been deleted.");
                        }

                        // Read only for the debug trace; the result does not change what is
                        // deleted.
                        memUsagePrepStmt.setLong(1, i);
                        ResultSet rs = memUsagePrepStmt.executeQuery();

                        if (rs.next())
                        {
                            if (debugTrace)
                            {
                                printString("TXNQDEBUG: snapshot # " + i + " " + rs.getLong(1) + " bytes of disk usage deleted");
                            }
                        }
                        rs.close();
                    }
                    catch (SQLException sqe)
                    {
                        // timeout
                        if (sqe.getErrorCode() == 84000 &&
                            sqe.getSQLState().equals("ZZC01"))
                        {
                            keepTrying = true;
                            printString("Timeout occurred when attempting to delete the metadata for a snapshot. Will reattempt until successful.");
                            continue;
                        }
                        throw sqe;
                    }
                }

                // Delete queue table and related tables for each id
                String TxnQueueSnapshotQueueTableName = TXQUEUE_SNAPSHOT_TABLE_NAME_BASE + i;

                // dropTable treats a table that is already gone as success.
                dropTable(TxnQueueSnapshotQueueTableName);

                // Each suffix is appended to the base name; for example, SNAPSHOT7 with "_POS"
                // gives SNAPSHOT7_POS. The base name without a suffix was dropped just above.
                List<String> persistentTableNameSuffixes = txnQueues.getPersistentTableNameSuffixes(this);

                for (int j=0; j<persistentTableNameSuffixes.size(); j++)
                {
                    String persistentTableName = TxnQueueSnapshotQueueTableName + persistentTableNameSuffixes.get(j);

                    dropTable(persistentTableName);
                }

                // Commits once per id, so ids already handled stay deleted if a later one fails.
                txnQueueConnection.commit();
            }

            deletePrepStmt.close();
            memUsagePrepStmt.close();

        }
        catch (SQLException sqe)
        {
            printString("SQL cleanUpTxq:" + sqe.getMessage() + " with error code=" + sqe.getErrorCode() + " and error state=" + sqe.getSQLState());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotDeleteTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
    }

    /**
     * Any row returned by TEST_TX_TABLE_EXIST for schemaIdAsString and this name counts as the
     * table existing.
     */
    private boolean checkSnapshotTableExistence(String tableName) throws SQLException
    {
        boolean snapshotTableExists = false;

        ResultSet rs = null;
        String sqlStmtString = null;
        String sqlStmtFormattedString = null;

        Object[] testSnapShotNameArguments =
        {
          schemaIdAsString,
          tableName
        };

        sqlStmtString = sqlStatements.get("TEST_TX_TABLE_EXIST");
        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, testSnapShotNameArguments);

        if(debugTrace)
        {
            printString("TXNQDEBUG: check table exist stmt:" + sqlStmtFormattedString);
        }

        Statement stmtTestTable = txnQueueConnection.createStatement();
        rs = stmtTestTable.executeQuery(sqlStmtFormattedString);

        if (rs.next())
        {
            // Table exists
            snapshotTableExists = true;
        }

        rs.close();
        stmtTestTable.close();

        return snapshotTableExists;
    }

    public long getEarliestSnapshotId()
    {
        return earliestSnapshotId;
    }

    public long getLatestSnapshotId()
    {
        return latestSnapshotId;
    }

    public long getNextSnapshotId()
    {
        return nextSnapshotId;
    }

    /**
     * Return the latest known ReadSnapshotId.  There may now exist a
     * later snapshot, if the snapshots were written after the snapshot
     * was read from disk.
     * @return readSnapshotId  the snapshot Id for currently open queue
     */
    public long getReadSnapshotId()
    {
        return readSnapshotId;
    }

    /**
     * Return the oldest known ReadSnapshotId.
     *
     * @return oldestReadSnapshotId  the oldest snapshot Id for currently open queue
     */
    public long getOldestReadSnapshotId()
    {
        return oldestReadSnapshotId;
    }

    /**
     * Returns the current positions stored in the snapshot metadata table for a snapshot.
     * @param  snapShotId  the snapshot whose position is desired.
     * @return NULL if the snapshot database does not exist, if snapShotId was not found
     * in the table, or if the snapshot has an incompatible version.
     * Otherwise, return the current log positions.
     */
    MultiJournalCurrentPosition getCurrLogPosFromSnapshotId(long snapShotId)
    throws InternalErrorException
    {
        int versionOnDisk = 0;
        boolean snapshotFound = false;

        MultiJournalCurrentPositionContainer currLogPosContainer = new MultiJournalCurrentPositionContainer();

        if (openPersistentQueueConnection(false) == false)
        {
            // No snapshot database exists.
            return null;
        }
        try
        {
            String sqlStmtString;
            String sqlStmtFormattedString;

            sqlStmtString = sqlStatements.get("SELECT_TX_SNAPSHOT_SPECIFIC");

            // The varargs form of MessageFormat.format fills {0} with the metadata table name.
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotMetadataTableName);

            if(debugTrace)
            {
                printString("TXNQDEBUG: read from table:" + sqlStmtFormattedString);
            }

            PreparedStatement sqlStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

            sqlStmt.setLong(1, snapShotId);

            ResultSet rs = sqlStmt.executeQuery();

            BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();

            // One row per journal. A snapshot id with no rows leaves snapshotFound false, and the
            // method returns null.
            while (rs.next())
            {
                snapshotFound = true;

                int journalId = rs.getInt(1);
                ByteArrayDecoderBE currPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
                versionOnDisk = rs.getInt(3);

                CurrentPosition currPosition = bookmarkBuilder.readCurrentPosition(currPosBuffer);
                currLogPosContainer.setCurrentPosition(journalId, currPosition);
            }

            rs.close();
            sqlStmt.close();
        }
        catch (SQLException sqe)
        {
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            closePersistentQueueConnection();
        }

        if(snapshotFound)
        {
            // Only the version from the last row read is checked.
            if (versionOnDisk != 24)
            {
                // Existing snapshots are incompatible, so delete them all.
                String traceString = "All existing transaction queues snapshots will be deleted because they are " +
                                     "version " + versionOnDisk + ", but the current version is version " +
                                     24 + ".";
                printString(traceString);
                // Runs after finally has closed the connection, because clearTxnQueueSnapshots
                // opens its own. It deletes the whole cached range from earliest to latest, not
                // only this snapshot.
                clearTxnQueueSnapshots();
                return null;
            }
            return currLogPosContainer.getView();
        }
        return null;
    }

    /**
     * Try to drop the given table.
     * @param tableName  the table name
     * @return whether the drop action was successful
     */
    private boolean dropTable(String tableName)
    {
        boolean success = true;

        try
        {
            Statement sqlStmt = txnQueueConnection.createStatement();

            String sqlStmtString = sqlStatements.get("DROP_TX_QUEUE");
            String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, tableName);

            if (debugTrace)
            {
                printString("TXNQDEBUG: drop table:" + sqlStmtFormattedString);
            }

            sqlStmt.executeUpdate(sqlStmtFormattedString);
            sqlStmt.close();
        }
        catch (SQLException e)
        {
            // "ZD007" - table does not exist.  It is OK if it is missing.
            if (!"ZD007".equalsIgnoreCase(e.getSQLState()))
            {
                // Other failures are logged and reported through the return value instead of being
                // thrown.
                printString("SQL Exception dropping table " + tableName + ":" + e.getMessage());
                success = false;
            }
        }

        return success;
    }

    /**
     * Saves the time since the last snapshot (in milliseconds)
     *
     */

    void persistTimeSinceLastSnapshot(long millisSinceLastSnapshot)
    throws InternalErrorException
    {
        if (openPersistentQueueConnection(false) == false)
        {
            // If snapshotting occurs before storing the first message in the queue, then a
            // connection to the snapshot database cannot exist yet.  So, create one.
            openPersistentQueueConnection(true);
        }

        try
        {
            String snapshotShutdownTableName = TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME;

            // A new table is created with one row holding 0, so the update that follows has a row
            // to change.
            if(checkSnapshotTableExistence(snapshotShutdownTableName) == false)
            {
                createSnapshotShutdownTable();
            }

            updateTimeSinceLastSnapshot(millisSinceLastSnapshot);

        } // end of try
        catch (SQLException sqe)
        {
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            closePersistentQueueConnection();
        }
    }

    /**
     * Returns the saved time (in milliseconds) since the last snapshot
     * @return Milliseconds since last snapshot was made.  0 if none was saved.
     */
    public long getPersistedTimeSinceLastSnapshot()
    throws InternalErrorException
    {
        // 0 also stands for "never saved" when the database or the table is missing.
        long millisSinceLastSnapshot = 0;

        if (openPersistentQueueConnection(false) == false)
        {
            // No snapshot database exists, so no time was recorded.
            return millisSinceLastSnapshot;
        }

        try
        {
            String snapshotShutdownTableName = TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME;

            if(checkSnapshotTableExistence(snapshotShutdownTableName) == true)
            {
                millisSinceLastSnapshot = selectTimeSinceLastSnapshot();
            }

        } // end of try
        catch (SQLException sqe)
        {
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables,
                                                                         null,
                                                                         TSUtils.getLocalizableExceptionMessage(sqe)),
                                                                         sqe);
            throw ieEx;
        }
        finally
        {
            closePersistentQueueConnection();
        }

        return millisSinceLastSnapshot;
    }

    /**
     * Creates the snapshot shutdown table and inserts an initial time of 0
     */

    private void createSnapshotShutdownTable() throws SQLException
    {
        String sqlStmtString;
        String sqlStmtFormattedString;
        PreparedStatement prepStmt;

        Object[] snapshotNameArguments =
        {
            TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME
        };

        sqlStmtString = sqlStatements.get("CREATE_SNAPSHOT_SHUTDOWN");
        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);

        Statement stmtCreateSnapshot = txnQueueConnection.createStatement();
        stmtCreateSnapshot.execute(sqlStmtFormattedString);
        stmtCreateSnapshot.close();

        sqlStmtString = sqlStatements.get("INSERT_SNAPSHOT_SHUTDOWN");
        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);
        prepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

        prepStmt.setInt(1, 0);
        prepStmt.executeUpdate();
        prepStmt.close();

        txnQueueConnection.commit();
    }

    private void updateTimeSinceLastSnapshot(long numMilliseconds) throws SQLException
    {
        String sqlStmtString;
        String sqlStmtFormattedString;
        PreparedStatement prepStmt;

        Object[] snapshotNameArguments =
        {
            TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME
        };

        sqlStmtString = sqlStatements.get("UPDATE_SNAPSHOT_SHUTDOWN");
        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);
        prepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

        prepStmt.setLong(1, numMilliseconds);
        prepStmt.executeUpdate();
        prepStmt.close();

        txnQueueConnection.commit();
    }

    /**
     * Reads the saved time since the last snapshot
     * @return milliseconds since last snapshot, 0 if no row exists
     * @throws SQLException
     */
    private long selectTimeSinceLastSnapshot() throws SQLException
    {
        long numMillis = 0;
        String sqlStmtString;
        String sqlStmtFormattedString;

        Object[] snapshotNameArguments =
        {
            TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME
        };

        sqlStmtString = sqlStatements.get("SELECT_SNAPSHOT_SHUTDOWN");
        sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);

        Statement stmt = txnQueueConnection.createStatement();
        ResultSet rs = stmt.executeQuery(sqlStmtFormattedString);

        if (rs.next())
        {
            // time since last snapshot is saved
            numMillis = rs.getLong(1);
        }

        // The commit ends the read transaction.
        txnQueueConnection.commit();

        return numMillis;
    }

    /**
     * The implementation of this method within the snapshot class is:
     *     1.  If snapshots exist, then this method should never get called because they are stored in a
     *         different table than the queue tables.
     *     2.  If snapshots do not exist, this the deletion is handled at the metadata level, so these
     *         queue tables should not exist.
     * Therefore, this method does nothing.
     */
    @Override
    protected boolean dropOldTxnQueueVersion() throws InternalErrorException
    {
        // This method should always do nothing.
        return false;
    }

    /**
     * The implementation of this method within the snapshot class is:
     *     1.  If snapshots exist, then this method should never get called because they are stored in a
     *         different table than the queue tables.
     *     2.  If snapshots do not exist, this the deletion is handled at the metadata level, so these
     *         queue tables should not exist.
     * Therefore, this method does nothing.
     */
    @Override
    protected void dropPersistentTxnQueueTables() throws InternalErrorException
    {
        // This method should always do nothing.
    }

    /**
     * Delete all the txnqueue snapshot db files from the srcTxnQueuesDir
     */
    static void deleteTxnQueueSnapshotDbFiles()
    {
        // Selects files by the "txqueuesnapshot" name given to the base constructor.
        File txnQueuesFileList[] = srcTxnQueuesDir.listFiles(new TxnQueuesFileFilter("txqueuesnapshot", null));

        if (txnQueuesFileList == null)
        {
            // Directory does not exist or cannot be read
            return;
        }

        for (int i = 0; i < txnQueuesFileList.length; i++)
        {
            File curFile = txnQueuesFileList[i].getAbsoluteFile();
            curFile.delete();
        }
    }


}
