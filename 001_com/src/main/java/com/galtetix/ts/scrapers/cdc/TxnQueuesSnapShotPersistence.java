package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.FileAction;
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
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.List;

/**
 * Keeps numbered copies of the transaction queues in tables SNAPSHOT1, SNAPSHOT2 and so on.
 * SNAPSHOTMETADATA holds one row per journal per snapshot, with the saved positions, status,
 * format version and size estimate. Each write uses the latest id plus one, and cleanup only
 * removes ids from either end of the range earliestSnapshotId to latestSnapshotId.
 */
public class TxnQueuesSnapShotPersistence extends TxnQueuesPersistence {
	
	private String snapshotMetadataTableName;
	private long readSnapshotId = TXQ_SNAPSHOT_ID_VALUE_NOT_SET; 				// The snapshot id to be used when reading data from transaction queues
	private long oldestReadSnapshotId = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;			// store the oldest read snapshot id
	private long nextSnapshotId = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;				// The id that will be used while taking a snapshot (of the table: SNAPSHOTxxx)
	private long earliestSnapshotId = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;			// Earliest snapshot id used
	private long latestSnapshotId = TXQ_SNAPSHOT_ID_VALUE_NOT_SET;				// Latest snapshot id used
	private int numRetainedCopies = 0;											// Number of snapshots to keep
	
	/**
	 * These values are stored in the metadata status column, and findSnapshotId decides from them
	 * whether a snapshot can be used.
	 */
	public static final int TXQ_SNAPSHOT_STATUS_UNKNOWN = 0;
	//The snapshot was not taken because an exception occurred.
	public static final int TXQ_SNAPSHOT_STATUS_NOT_TAKEN = 1;
	//The snapshot was not taken because there was no old txn data to save.
	public static final int TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EMPTY = 2;
	// The snapshot was NOT taken because it was too big
	public static final int TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EXCEEDS_MAX_SIZE = 3;
	// The snaphot was taken
	public static final int TXQ_SNAPSHOT_STATUS_TAKEN = 4;

	
	// modes to indicate when getting snapshot id
    public static final int TXQ_SNAPSHOT_ID_MODE_MIN = 0;
    public static final int TXQ_SNAPSHOT_ID_MODE_MAX = 1;

    //snapshot id values.
    public static final long TXQ_SNAPSHOT_ID_VALUE_NOT_SET = -1;
    public static final long TXQ_SNAPSHOT_ID_VALUE_EMPTY = 0;
    public static final long TXQ_SNAPSHOT_ID_VALUE_MIN = 1;
	
	/**
	 * Initialised to false and never set in this class, so TXNQDEBUG output stays off.
	 */
	private boolean debugTrace = false;
	
	// table names
	public static final String TXQUEUE_SNAPSHOT_TABLE_NAME_BASE = "SNAPSHOT" ;
	public static final String TXQUEUE_SNAPSHOT_METADATA_TABLE_NAME = "SNAPSHOTMETADATA" ;
	public static final String TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME = "SNAPSHOTSHUTDOWN" ;
	
    /**
     * Opened by findSnapshotId and closed by continueFromPosition.
     */
    private PreparedStatement stmtGetSnapshot = null; 
				
	//***************************
	// implementation
	//***************************
	
	/**
	 * Class constructor.
	 * @param inSubName The subscription name.
	 * @param txnQueues The application <code>TransactionQueues</code> object.
	 * @throws com.galtetix.ts.exception.InternalErrorException
	 */
	public TxnQueuesSnapShotPersistence( String inSubName, TransactionQueues txnQueues ) throws InternalErrorException
	{
		// "txqueuesnapshot" is also the name deleteTxnQueueSnapshotDbFiles uses to select files.
		super( inSubName, txnQueues, "txqueuesnapshot", false );
		this.snapshotMetadataTableName = TXQUEUE_SNAPSHOT_METADATA_TABLE_NAME;
	}
	
	/**
	 * Checks whether a usable snapshot exists in the persistent transaction queues 
	 * given CDC position(commit position and current position) and journal (updates 
	 * readSnapshotId, persistentQueueTableName). 
	 * @param commitLogPos Commit position in the transaction log context.
	 * @param currentLogPos Current position in the transaction log context.
	 * @throw InternalErrorException
	 */
	private boolean setupForRead(CommitPosition commitLogPos, CurrentPosition currentLogPos, int journalId)
			throws InternalErrorException {
		try {
			if (!checkSnapshotTableExistence(snapshotMetadataTableName)) {
				return false;
			}
			earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);
			latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);
			// get the correct txnqueue snapshot id from the snapshot
			// metadata table
			readSnapshotId = findSnapshotId(commitLogPos, currentLogPos, journalId);

			// This runs before the EMPTY check, so a result of 0 is recorded too. Since 0 is below
			// every real id, it then stays the oldest.
			if ((oldestReadSnapshotId == TXQ_SNAPSHOT_ID_VALUE_NOT_SET) ||
				(readSnapshotId < oldestReadSnapshotId)) {
				oldestReadSnapshotId = readSnapshotId;
			}

			// didn't find a usable snapshot
			if (readSnapshotId == TXQ_SNAPSHOT_ID_VALUE_EMPTY) {
				return false;
			}
			persistentQueueTableName = TXQUEUE_SNAPSHOT_TABLE_NAME_BASE + readSnapshotId;
			if (debugTrace)
				printString("TXNQDEBUG: SnapshotId range in [" + earliestSnapshotId + ","+ latestSnapshotId + "]");
		} catch (SQLException sqe) {
			// timeout while accessing the snapshot tables: no usable snapshot
			if (sqe.getErrorCode() == 84000
					&& sqe.getSQLState().equals("ZZC01")) {
				return false;
			} else {
				// rethrow all other exceptions
				printString("SQLException:" + sqe.getMessage());
				InternalErrorException ieEx = new InternalErrorException(
						new LocalizableString(
								ResourceKey.TransactionQueues_cannotAccessTables,
								null, TSUtils
										.getLocalizableExceptionMessage(sqe)),
						sqe);
				throw ieEx;
			}
		}
		// all set up correctly
		return true;
	}
	
	/**
	 * check the snapshot table existence for dumping
	 */
	public boolean setupForDump () throws InternalErrorException {
		if (!openPersistentQueueConnection(false)) {
			return false;
		}
		try {
			if (!checkSnapshotTableExistence(snapshotMetadataTableName)) {
				return false;
			}
			earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);
			latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);
			// Earliest 0 means the metadata table exists but holds no snapshots.
			if (earliestSnapshotId == TXQ_SNAPSHOT_ID_VALUE_EMPTY) {
				return false;
			}
			if (debugTrace)
				printString("TXNQDEBUG: SnapshotId range in [" + earliestSnapshotId + ","+ latestSnapshotId + "]");
		} catch (SQLException sqe) {
			// timeout while accessing the snapshot tables
			if (sqe.getErrorCode() == 84000
					&& sqe.getSQLState().equals("ZZC01")) {
				return false;
			} else {
				// rethrow all other exceptions
				printString("SQLException:" + sqe.getMessage());
				InternalErrorException ieEx = new InternalErrorException(
						new LocalizableString(
								ResourceKey.TransactionQueues_cannotAccessTables,
								null, TSUtils
										.getLocalizableExceptionMessage(sqe)),
						sqe);
				throw ieEx;
			}
		} finally {
			// The connection is closed even on success, so only the id fields carry over.
			closePersistentQueueConnection();
		}
		// all set up correctly
		return true;
	}
	
	/**
	 * check the snapshot table existence for dumping for a given snapshot
	 */
	public boolean setupForDump (long snapshotId) throws InternalErrorException {
		if (!openPersistentQueueConnection(false)) {
			return false;
		}
		try {
			if (!checkSnapshotTableExistence(snapshotMetadataTableName)) {
				return false;
			}
			earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);
			latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);
			// With no snapshots both bounds are 0, so every id from 1 up is rejected. Only the
			// bounds are checked, not whether rows exist for this id.
			if ((snapshotId < earliestSnapshotId) || (snapshotId > latestSnapshotId)) {
				return false;
			}
			readSnapshotId = snapshotId;

			persistentQueueTableName = TXQUEUE_SNAPSHOT_TABLE_NAME_BASE + readSnapshotId;
			if (debugTrace)
				printString("TXNQDEBUG: SnapshotId range in [" + earliestSnapshotId + ","+ latestSnapshotId + "]");
		} catch (SQLException sqe) {
			// timeout while accessing the snapshot tables
			if (sqe.getErrorCode() == 84000
					&& sqe.getSQLState().equals("ZZC01")) {
				return false;
			} else {
				// rethrow all other exceptions
				printString("SQLException:" + sqe.getMessage());
				InternalErrorException ieEx = new InternalErrorException(
						new LocalizableString(
								ResourceKey.TransactionQueues_cannotAccessTables,
								null, TSUtils
										.getLocalizableExceptionMessage(sqe)),
						sqe);
				throw ieEx;
			}
		} finally {
			closePersistentQueueConnection();
		}

		// all set up correctly
		return true;
	}

	/**
	 * This should be done before any write(take snapshot): set up the Sql table
	 * name that store the snapshot of the transaction queues data, and based on
	 * the snapshot metadata table set nextSnapShotId
	 * 
	 * @throws InternalErrorException
	 */
	void setupForWrite(int numRetainedCopies) throws InternalErrorException
	{
		// A snapshot db that cannot be opened is created by opening again with true.
		if (!openPersistentQueueConnection(false)) {
			if (debugTrace)
				printString("TXNQDEBUG: txq snapshot db doesn't exist, create one");
			openPersistentQueueConnection(true);
		}
		try {
			// Kept for cleanupSnapshotsOverLimit.
			this.numRetainedCopies = numRetainedCopies;
			if (!checkSnapshotTableExistence(snapshotMetadataTableName)) {
				createSnapshotMetadataTable();
				this.nextSnapshotId = TXQ_SNAPSHOT_ID_VALUE_MIN;
			} else {
				earliestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MIN);
				latestSnapshotId = getSnapshotId(TXQ_SNAPSHOT_ID_MODE_MAX);
				// Example: latest 7 gives next 8 and table SNAPSHOT8. An empty metadata table
				// starts at 1.
				if (latestSnapshotId == TXQ_SNAPSHOT_ID_VALUE_EMPTY) {
					this.nextSnapshotId = TXQ_SNAPSHOT_ID_VALUE_MIN;
				} else {
					this.nextSnapshotId = latestSnapshotId + 1;
				}
			}
			persistentQueueTableName = TXQUEUE_SNAPSHOT_TABLE_NAME_BASE + nextSnapshotId;
			if (debugTrace)
				printString("TXNQDEBUG: nextSnapshotId = " + nextSnapshotId);
		} catch (SQLException sqe) {
			printString("SQLException:" + sqe.getMessage());
			InternalErrorException ieEx = new InternalErrorException(
					new LocalizableString(
							ResourceKey.TransactionQueues_cannotAccessTables,
							null,
							TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			throw ieEx;
		} finally {
			closePersistentQueueConnection();
		}
	}
	
	/**
	 * Override continueFromPosition
	 * First change table base name, then call the continueFromPosition
	 */
	@Override
    CurrentPosition continueFromPosition( CommitPosition targetCommitPosition, 
    						CurrentPosition targetCurrentPosition, 
                            RestartPosition targetRestartPosition,
                            int journalId ) throws CdcException 
    {
    	CurrentPosition logReaderPosition = null;
        
		// Null here, or when no usable snapshot exists, means the snapshot store has no position
		// to give.
		if (!openPersistentQueueConnection(false)) {
			return null;
		}
        try {
        	// Get the correct snapshot id from the snapshot metadata table.
        	// Return false if no such snapshot exists.
        	boolean usableSnapshotExists = setupForRead(targetCommitPosition,
        												targetCurrentPosition,
        												journalId);
        	if (usableSnapshotExists) {
        		logReaderPosition = 
        			super.continueFromPosition(targetCommitPosition,
							  					targetCurrentPosition,
							  					targetRestartPosition,
							  					journalId);
        	}
			// Releases the statement findSnapshotId left open.
			if ((txnQueueConnection != null) && (stmtGetSnapshot != null)) {
				stmtGetSnapshot.close();
				stmtGetSnapshot = null;
			}
			if (txnQueueConnection != null) {
				// The commit ends the read transaction before the connection is closed.
				txnQueueConnection.commit();
			}
        } catch (SQLException sqe) {
            printString("SQLException:" + sqe.getMessage());
            InternalErrorException ieEx =
                new InternalErrorException(
                    new LocalizableString(
                        ResourceKey.TransactionQueues_cannotAccessTables,
                        null,
                        TSUtils.getLocalizableExceptionMessage(sqe)),
                    sqe);
            throw ieEx;
        }
        finally {
            closePersistentQueueConnection();
        }
       
        return logReaderPosition;
    }
    
    /**
     * Get the snapshot Id
     * @param snapShotIdMode TXQ_SNAPSHOT_ID_MODE_MIN or TXQ_SNAPSHOT_ID_MODE_MAX
     * @return the smallest or largest snapshot id, or 0 if there is none
     * @throws SQLException
     */
    private long getSnapshotId(int snapShotIdMode) throws SQLException {
        long snapshotId = TXQ_SNAPSHOT_ID_VALUE_EMPTY;

		Object[] getSnapShotIdArguments = { snapshotMetadataTableName };

		String sqlSelectId;
        // Any mode other than MIN selects the maximum.
        if (TXQ_SNAPSHOT_ID_MODE_MIN == snapShotIdMode) {
            sqlSelectId = "SELECT_TX_SNAPSHOT_MIN_ID";
        }
        else {
            sqlSelectId = "SELECT_TX_SNAPSHOT_MAX_ID";
        }
        
		String sqlStmtString = sqlStatements.get(sqlSelectId);
		// The table name goes into the SQL text because JDBC cannot bind an identifier as a
		// parameter.
		String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, getSnapShotIdArguments);

		if (debugTrace)	printString("TXNQDEBUG: select table stmt:" + sqlStmtFormattedString);

		PreparedStatement selectPrepStmt = null;
		ResultSet txqSnapShotIdRS = null;
		try {
			selectPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
			txqSnapShotIdRS = selectPrepStmt.executeQuery();
			// If the value is SQL NULL, getLong returns 0, the same as no row, so both cases give
			// EMPTY.
			if (txqSnapShotIdRS.next()) {
				// get the column id from the snapshot metadata table
				snapshotId = txqSnapShotIdRS.getLong(1);
			}
		} finally {
        	DbUtils.closeResultSet(txqSnapShotIdRS);
        	DbUtils.closeStatement(selectPrepStmt);
		}

        return snapshotId;
    }
    
	private void createSnapshotMetadataTable() throws SQLException {
		Object[] createSnapshotNameArguments = { snapshotMetadataTableName };
		String sqlStmtString = sqlStatements.get("CREATE_TX_SNAPSHOT");
		String sqlStmtFormattedString = MessageFormat.format(sqlStmtString,
				createSnapshotNameArguments);
		if (debugTrace)
			printString("TXNQDEBUG: create table stmt:" + sqlStmtFormattedString);
		Statement stmtCreateSnapshot = null;
		try {
			stmtCreateSnapshot = txnQueueConnection.createStatement();
			stmtCreateSnapshot.execute(sqlStmtFormattedString);
			txnQueueConnection.commit();
		} finally {
			DbUtils.closeStatement(stmtCreateSnapshot);
		}
	}
	
	/**
	 * Insert into snapshot metadata for each table with same snapshotId
	 * This is to make sure all snapshot in one group are loaded
	 * 
	 * @return true if the metadata was saved
	 * @throws InternalErrorException
	 */
	boolean saveTxnSnapshotMetadata(
							MultiJournalCurrentPosition lastProcessedPositionContainer,
							MultiJournalCommitPosition lastCommitCommitPositionContainer,
							MultiJournalCurrentPosition lastCommitCurrentPositionContainer,
							int snapShotStatus,
							long memoryEstimate) throws InternalErrorException {
		
		boolean success = true;
		
		if (!openPersistentQueueConnection(false)) {
			openPersistentQueueConnection(true);
		}
		PreparedStatement insertSnapshotPrepStmt = null;
		
		try {
			// save snapshot metadata
			if (debugTrace)
				printString("TXNQDEBUG: save txq snapshot metadata");

			String sqlStmtString = sqlStatements
						.get("INSERT_TX_SNAPSHOT");
			Object[] argumentsInf = { snapshotMetadataTableName };
			String sqlStmtFormattedString = MessageFormat.format(sqlStmtString,
					argumentsInf);

			if (debugTrace) printString("TXNQDEBUG: insert txq snapshot metadata stmt:" + sqlStmtFormattedString);

			insertSnapshotPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
			
			SrcJournal[] scrapedJournals = ScrapedJournals.getScrapedJournals().getJournals();
			
			boolean bytesEstimateSaved = false;
			for(SrcJournal currentJournal : scrapedJournals)
			{
				int journalId = currentJournal.getId();
				
				CurrentPosition lastProcessedPosition = lastProcessedPositionContainer.getCurrentPosition(journalId);
				// A missing processed position is replaced by an invalid position, so every
				// scraped journal still gets a row.
				if (lastProcessedPosition == null)
				{
					// Something has gone wrong. 
					// We need to be able to save a current position for each journal we found in this batch.
					
					lastProcessedPosition = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
				}
				
				CommitPosition lastCommitCommitPosition = lastCommitCommitPositionContainer.getCommitPosition(journalId);
				CurrentPosition lastCommitCurrentPosition = lastCommitCurrentPositionContainer.getCurrentPosition(journalId);
				
				// All rows written in one call share nextSnapshotId, which makes them one snapshot
				// group. setupForWrite must run first to set the id.
				insertSnapshotPrepStmt.setLong(1, nextSnapshotId);
				insertSnapshotPrepStmt.setInt(2, journalId);
				
				insertSnapshotPrepStmt.setBytes(3, lastProcessedPosition.getBytes());
	
				insertSnapshotPrepStmt.setBytes(4, lastCommitCommitPosition.getBytes());
				insertSnapshotPrepStmt.setBytes(5, lastCommitCurrentPosition.getBytes());
				insertSnapshotPrepStmt.setInt(6, snapShotStatus);
				// Format version of the stored positions. findSnapshotId and
				// getCurrLogPosFromSnapshotId reject rows carrying any other value.
				insertSnapshotPrepStmt.setInt(7, 24);
				
				// The estimate goes only on the first journal's row and the rest get NULL, so
				// summing the column counts it once.
				if (!bytesEstimateSaved)
				{
					//we only track this value once
					insertSnapshotPrepStmt.setLong(8, memoryEstimate);
					bytesEstimateSaved = true;
				}
				else
					insertSnapshotPrepStmt.setNull(8, Types.BIGINT);
				
				insertSnapshotPrepStmt.executeUpdate();
			}
			// There is one commit after all rows, so the rows for a snapshot id are committed
			// together.
			txnQueueConnection.commit();

		} catch (SQLException sqe) {
			success = false;
			printString("SQLException:" + sqe.getMessage());
			InternalErrorException ieEx = new InternalErrorException(
					new LocalizableString(
							ResourceKey.TransactionQueues_cannotPersistQueue,
							null,
							TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			throw ieEx;
		} finally {
        	DbUtils.closeStatement(insertSnapshotPrepStmt);
            closePersistentQueueConnection();
        }
		// success is only set false just before throwing, so a normal return is always true.
		return success;
	}
	
	private long findSnapshotId(CommitPosition commitPos, CurrentPosition curPos, int journalId) throws SQLException {
		long snapshotId = TXQ_SNAPSHOT_ID_VALUE_EMPTY;
		ResultSet rs = null;
		try {
			String sqlStmtString = null;
			String sqlStmtFormattedString = null;
			
			stmtGetSnapshot = null;
			if (debugTrace)  printString("TXNQDEBUG: find snapshot id based on position " + curPos.toString() + " for journal " + journalId);
			if (debugTrace)  printString("TXNQDEBUG: snapshot metadata table exists, read snapshotid");

			sqlStmtString = sqlStatements.get("SELECT_TX_SNAPSHOT");
					Object[] getSnapShotArguments = { snapshotMetadataTableName };
					sqlStmtFormattedString = MessageFormat.format(sqlStmtString,
							getSnapShotArguments);

			if (debugTrace)    printString("TXNQDEBUG: select snapshot table stmt:" + sqlStmtFormattedString);

			// The statement is kept in the field, not closed here. continueFromPosition closes it
			// after the read.
			stmtGetSnapshot = txnQueueConnection
                            .prepareStatement(sqlStmtFormattedString);
				
				stmtGetSnapshot.setInt(1, journalId);
			rs = stmtGetSnapshot.executeQuery();
			
			BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
			int versionOnDisk = 0;
			int snapShotStatus = 0;
			// Rows are scanned in the order the query returns them, and the first matching row
			// decides. A row matches when the target commit position is after the saved one, or
			// equal to it with the target current position before the saved current position. Rows
			// that do not match are passed over.
			while (rs.next()) {
				// get the column id from the snapshot metadata table
				ByteArrayDecoderBE commitPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(3));
    				
				//Get the commit position and current position
    			CommitPosition savedCommitPosition = bookmarkBuilder.readCommitPosition(commitPosBuffer);
    			
    			ByteArrayDecoderBE currentPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(4));
    			
    			CurrentPosition savedCurrentPosition = bookmarkBuilder.readCurrentPosition(currentPosBuffer);
				
    			versionOnDisk= rs.getInt(5);
    			snapShotStatus = rs.getInt(6);

    			if (debugTrace) printString("TXNQDEBUG: found snapshot #" + rs.getLong(1) + " @" + savedCommitPosition.toString());

				// Any row with a version other than 24 ends the search with EMPTY, even if a later
				// row would have matched. 24 is what saveTxnSnapshotMetadata writes, so the two
				// values must change together.
				if (versionOnDisk!=24)
				{
					//The version of this snapshot isn't valid. We can't use it.
					return TXQ_SNAPSHOT_ID_VALUE_EMPTY;
				}

				// fetch first saved snapshot ID which commit position
				// is equal or before passed current commit position
				
				if (commitPos.isAfter(savedCommitPosition)
		    			|| (commitPos.equals(savedCommitPosition)
                            && curPos.isBefore(savedCurrentPosition))) {
						// Don't return this snapshot if it was not taken
    				
						if (snapShotStatus == TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EXCEEDS_MAX_SIZE) {
							// A snapshot that was too big is passed over, and the search goes on
							// to the next row.
							if (debugTrace) printString("Snap shot " + snapshotId + " was not taken because it was too big. So it cannot be used.");
								// go to next snapshot id
						
						} else if (snapShotStatus == TXQ_SNAPSHOT_STATUS_NOT_TAKEN_EMPTY) {
							
							if (debugTrace) printString("Snap shot " + snapshotId + " was not taken because there was no old txn data to save.");
							// snapshotId is only assigned when a taken snapshot is found, so it is
							// still EMPTY (0) here and the caller sees no usable snapshot.
							return snapshotId;//returns 0 (i.e. invalidates this snapshot)
							
						} else if (snapShotStatus == TXQ_SNAPSHOT_STATUS_NOT_TAKEN) {
							
							if (debugTrace) printString("Snap shot " + snapshotId + " was not taken because an exception occurred. See the trace log for details. ");	
							return snapshotId;//returns 0 (i.e. invalidates this snapshot)
							
						} else { // check that the snapshot was taken
							// Both TAKEN and UNKNOWN reach this branch and are used.
							snapshotId = rs.getLong(1);
							return snapshotId;
						}
				}
			}
		} finally {
			DbUtils.closeResultSet(rs);
		}
		return snapshotId;
	}

	void clearTxnQueueSnapshots() throws InternalErrorException {
		// This only runs when a range is known (latest above 0) and the db opens. Afterwards both
		// bounds are EMPTY.
		if ((latestSnapshotId > 0) && openPersistentQueueConnection(false)) {
			try {
				cleanupTxnQueuesSnapshot(earliestSnapshotId, latestSnapshotId);
				earliestSnapshotId = TXQ_SNAPSHOT_ID_VALUE_EMPTY;
				latestSnapshotId = TXQ_SNAPSHOT_ID_VALUE_EMPTY;
			} finally {
				closePersistentQueueConnection();
			}
		}

	}

	// delete all snapshots newer than the given one
	void cleanupAllNewerSnapshots(long newestSnapshotToKeep) throws InternalErrorException
	{
		if (openPersistentQueueConnection(false)) {
			try {
				// If newestSnapshotToKeep is at or above latestSnapshotId, nothing is deleted, but
				// latestSnapshotId is still set to it.
				cleanupTxnQueuesSnapshot(newestSnapshotToKeep + 1, latestSnapshotId);
				latestSnapshotId = newestSnapshotToKeep;
			} finally {
				closePersistentQueueConnection();
			}
		}
	}

	// delete oldest snapshots over the retention limit
	void cleanupSnapshotsOverLimit() throws InternalErrorException
	{
		// Example: nextSnapshotId 8 with 3 retained copies gives 5. Ids up to 5 are deleted, and
		// 6, 7 and 8 remain, counting the one being written. A result below earliestSnapshotId
		// deletes nothing. This relies on setupForWrite having set nextSnapshotId and
		// numRetainedCopies.
		long newestSnapshotToDelete = nextSnapshotId - numRetainedCopies;
		
		if ((newestSnapshotToDelete >= this.earliestSnapshotId)
		    && openPersistentQueueConnection(false)) {
			try {
				cleanupTxnQueuesSnapshot(earliestSnapshotId, newestSnapshotToDelete);
				earliestSnapshotId = newestSnapshotToDelete + 1;
			} finally {
				closePersistentQueueConnection();
			}
		}
	}
	
	private void cleanupTxnQueuesSnapshot(long firstSnapshotToDelete, long lastSnapshotToDelete) throws InternalErrorException
	{
		if (debugTrace) printString("TXNQDEBUG: clean up from " + firstSnapshotToDelete + " to " + lastSnapshotToDelete);

		String sqlStmtString = null;
		String sqlStmtFormattedString = null;
		Object[] testSnapShotNameArguments = { snapshotMetadataTableName };
		PreparedStatement deletePrepStmt = null;
		PreparedStatement memUsagePrepStmt = null;
		try {
			// delete the meta info associated with the table name
			sqlStmtString = sqlStatements
					.get("DELETE_TX_SNAPSHOT");
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString,
					testSnapShotNameArguments);
			deletePrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

			sqlStmtString = sqlStatements.get("SELECT_TX_SNAPSHOT_USAGE");
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, testSnapShotNameArguments);

			memUsagePrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
			
			// drop snapshot tables one by one
			for (long i = firstSnapshotToDelete;  i <= lastSnapshotToDelete; i++)
			{
				//if there is a timeout exception when deleting the snapshot  metadata, keep retrying until we succeed.
				//Otherwise the metadata would be inconsistent with the data in the txq storage. 
				boolean keepTrying = true;
				// The retry has no limit, so a timeout that never clears keeps this loop running.
				// Any other SQL error ends the whole cleanup.
				while (keepTrying)
				{
					keepTrying = false;
					
					ResultSet rs = null;
					try {
						deletePrepStmt.setLong(1, i);
						int rowsChanged = deletePrepStmt.executeUpdate();
						
						if (rowsChanged>0) printString("Transaction queue snapshot # " + i + " has been deleted.");
						
						memUsagePrepStmt.setLong(1, i);
						
						rs = memUsagePrepStmt.executeQuery();
						if (rs.next() && debugTrace){
							printString("TXNQDEBUG: snapshot # " + i + " " + rs.getLong(1) + " bytes of disk usage deleted");
						}
						
						rs.close();
						
					} catch (SQLException sqe) {
						if ((sqe.getErrorCode() == 84000) && sqe.getSQLState().equals("ZZC01"))
					{
							keepTrying = true;
							printString("Timeout occurred when attempting to delete the metadata for a snapshot. Will reattempt until successful.");
					} else {
							throw sqe;
						}
					} finally {
						DbUtils.closeResultSet(rs);
					}
				}
				
				// This must build the same name the setup methods build from
				// TXQUEUE_SNAPSHOT_TABLE_NAME_BASE plus the id.
				String TxnQueueSnapshotQueueTableName = "SNAPSHOT" + i ;
				// The return value is ignored. A table that fails to drop is only logged, and its
				// metadata row is already deleted.
				dropTable(TxnQueueSnapshotQueueTableName);
				// Companion tables are named after the snapshot table plus a suffix supplied by
				// txnQueues, and each is dropped as well.
				List<String> persistentTableNameSuffixes = txnQueues.getPersistentTableNameSuffixes(this);
				for (int j=0; j<persistentTableNameSuffixes.size(); j++) {
					String persistentTableName = TxnQueueSnapshotQueueTableName + persistentTableNameSuffixes.get(j);
					dropTable(persistentTableName);
				}
				
				// Committing per id keeps a finished deletion in place even if a later id fails.
				txnQueueConnection.commit();
				
			} //end for loop
			
		} catch (SQLException sqe) {
			printString("SQL cleanUpTxq:" + sqe.getMessage() + " with error code=" + sqe.getErrorCode() + " and error state=" + sqe.getSQLState() );
			InternalErrorException ieEx = new InternalErrorException(
                    new LocalizableString(
                    		ResourceKey.TransactionQueues_cannotDeleteTables,
                            null,
                            TSUtils.getLocalizableExceptionMessage(sqe)),
                            sqe);
            throw ieEx;
		} finally {
			DbUtils.closeStatement(deletePrepStmt);
			DbUtils.closeStatement(memUsagePrepStmt);
		}
	}
	
	private boolean checkSnapshotTableExistence(String tableName) throws SQLException
	{
		boolean snapshotTableExists = false;
		ResultSet rs = null;
		String sqlStmtString = null;
		String sqlStmtFormattedString = null;
		Object[] testSnapShotNameArguments = { schemaIdAsString,
											   tableName };
		// test whether the snapshot metadata table exist
		sqlStmtString = sqlStatements.get("TEST_TX_TABLE_EXIST");
		sqlStmtFormattedString = MessageFormat.format(sqlStmtString,
				testSnapShotNameArguments);
		if (debugTrace)
			printString("TXNQDEBUG: check table exist stmt:" + sqlStmtFormattedString);
		Statement stmtTestTable = null;
		try {
			stmtTestTable = txnQueueConnection.createStatement();
			rs = stmtTestTable.executeQuery(sqlStmtFormattedString);
	
			// Any returned row counts as the table existing.
			if (rs.next()) {
				snapshotTableExists = true;
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmtTestTable);
		}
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
	
	public long getReadSnapshotId()
	{
		return readSnapshotId;
	}
	
	public long getOldestReadSnapshotId() {
		return oldestReadSnapshotId;
	}
	
	MultiJournalCurrentPosition getCurrLogPosFromSnapshotId(long snapShotId) throws InternalErrorException{
		
		int versionOnDisk = 0;
		boolean snapshotFound = false;
		MultiJournalCurrentPositionContainer currLogPosContainer = new MultiJournalCurrentPositionContainer();
		
		if (!openPersistentQueueConnection(false))
		{
			// Null is returned when the db cannot be opened, when no rows exist for the id, or
			// when the version does not match.
			return null;
		}

		PreparedStatement sqlStmt = null;
		
		ResultSet rs = null;
		
		try {
			String sqlStmtString = sqlStatements.get("SELECT_TX_SNAPSHOT_SPECIFIC");
			String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotMetadataTableName);
			if (debugTrace)	printString("TXNQDEBUG: read from table:" + sqlStmtFormattedString);

			sqlStmt = txnQueueConnection
					.prepareStatement(sqlStmtFormattedString);

			sqlStmt.setLong(1, snapShotId);
			
			rs = sqlStmt.executeQuery();
			BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
			while (rs.next()) {
				 snapshotFound = true;
				 int journalId = rs.getInt(1);
    			ByteArrayDecoderBE currPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
    			versionOnDisk= rs.getInt(3);
    			CurrentPosition currPosition = bookmarkBuilder.readCurrentPosition(currPosBuffer);
    			currLogPosContainer.setCurrentPosition(journalId,
												   	   currPosition);
			}
		} catch (SQLException sqe) {
			printString("SQLException:" + sqe.getMessage());
			InternalErrorException ieEx = new InternalErrorException(
					new LocalizableString(
							ResourceKey.TransactionQueues_cannotAccessTables,
							null,
							TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			throw ieEx;
		} finally {
        	DbUtils.closeResultSet(rs);
        	DbUtils.closeStatement(sqlStmt);
            closePersistentQueueConnection();
		}
		// versionOnDisk holds the value from the last row read.
		if (snapshotFound) {
			if (versionOnDisk != 24) {
				String traceString = "All existing transaction queues snapshots will be deleted because they are version "+versionOnDisk+", but the current version is version "+24+".";
				printString(traceString);
				// This runs after the finally above has closed the connection, because
				// clearTxnQueueSnapshots opens and closes its own. It only acts when
				// latestSnapshotId is above 0, so an earlier setup must have loaded the range.
				clearTxnQueueSnapshots();
				return null;
			}
			return currLogPosContainer.getView();
		}
		return null;
	}

	/**
	 * Drops a table. A table that does not exist is ignored; any other
	 * failure is logged.
	 * 
	 * @param tableName
	 *            The name of the table to drop.
	 * @return false if the table could not be dropped.
	 */
	private boolean dropTable(String tableName) {
		
		boolean success = true;
		
		Statement sqlStmt = null;
		try {
			sqlStmt = txnQueueConnection.createStatement();
			String sqlStmtString = sqlStatements.get("DROP_TX_QUEUE");
			String sqlStmtFormattedString = MessageFormat.format(sqlStmtString,
					tableName);
			if (debugTrace)
				printString("TXNQDEBUG: drop table:" + sqlStmtFormattedString);
			sqlStmt.executeUpdate(sqlStmtFormattedString);
		} catch (SQLException e) {
			// State ZD007 is taken to mean the table does not exist, and counts as success.
			if ("ZD007".equalsIgnoreCase(e.getSQLState())) {
				//does not exist, ignore
				return success;
			}
			printString("SQL Exception dropping table " + tableName + ":" + e.getMessage());
			success = false;
		} finally {
			DbUtils.closeStatement(sqlStmt);
		}
		return success;
	}

	/**
	 * Stores the time that has elapsed since the last transaction queue
	 * snapshot was taken. getPersistedTimeSinceLastSnapshot() fetches
	 * this value.
	 * 
	 * @param millisSinceLastSnapshot
	 */
	void persistTimeSinceLastSnapshot(long millisSinceLastSnapshot) throws InternalErrorException {
		if (!openPersistentQueueConnection(false)) {
			openPersistentQueueConnection(true);
		}
		try {
			String snapshotShutdownTableName = TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME;
			if (!checkSnapshotTableExistence(snapshotShutdownTableName)){
				// Creating the table also inserts its single row with 0, which the update below
				// changes.
				createSnapshotShutdownTable();
			}
			updateTimeSinceLastSnapshot(millisSinceLastSnapshot);
		} catch (SQLException sqe) {
			printString("SQLException:" + sqe.getMessage());
			InternalErrorException ieEx = new InternalErrorException(
					new LocalizableString(
							ResourceKey.TransactionQueues_cannotAccessTables,
							null,
							TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			throw ieEx;
		} finally {
			closePersistentQueueConnection();
		}
	}

	/**
	 * Returns the stored time that has elapsed since the last transaction
	 * queue snapshot was taken, or 0 if no value has been stored.
	 */
	public long getPersistedTimeSinceLastSnapshot() throws InternalErrorException {
		// Stays 0 when the db, the table or the row is missing.
		long millisSinceLastSnapshot = 0;
		if (openPersistentQueueConnection(false)) {
			try {
				String snapshotShutdownTableName = TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME;
				if (checkSnapshotTableExistence(snapshotShutdownTableName)){
					millisSinceLastSnapshot = selectTimeSinceLastSnapshot();
				}
			} catch (SQLException sqe) {
				printString("SQLException:" + sqe.getMessage());
				InternalErrorException ieEx = new InternalErrorException(
						new LocalizableString(
								ResourceKey.TransactionQueues_cannotAccessTables,
								null,
								TSUtils.getLocalizableExceptionMessage(sqe)),
						sqe);
				throw ieEx;
			} finally {
				closePersistentQueueConnection();
			}
		}
		return millisSinceLastSnapshot;
	}

	/**
	 * Creates the SNAPSHOTSHUTDOWN table and initializes its value.
	 */
	private void createSnapshotShutdownTable() throws SQLException 
	{
		Object[] snapshotNameArguments = { TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME };
		String sqlStmtString = sqlStatements .get("CREATE_SNAPSHOT_SHUTDOWN");
		String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);
		
		Statement stmtCreateSnapshot = null;
		PreparedStatement prepStmt = null;
		try {
			stmtCreateSnapshot = txnQueueConnection.createStatement();
			stmtCreateSnapshot.execute(sqlStmtFormattedString);
			
			//initialize the time since last snapshot value to zero
			sqlStmtString = sqlStatements.get("INSERT_SNAPSHOT_SHUTDOWN");
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);
			prepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
			// The update statement changes this row, so it must exist before the first update.
			prepStmt.setInt(1, 0);
			prepStmt.executeUpdate();
			txnQueueConnection.commit();
		}finally {
			DbUtils.closeStatement(stmtCreateSnapshot);
			DbUtils.closeStatement(prepStmt);
		}
	}

	/**
	 * This method updates the SNAPSHOTSHUTDOWN table. It places the given
	 * number of milliseconds in the single column of this table.
	 * @param numMilliseconds Number of milliseconds
	 * @throws SQLException
	 */
	private void updateTimeSinceLastSnapshot(long numMilliseconds) throws SQLException 
	{
		Object[] snapshotNameArguments = { TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME };
		String sqlStmtString = sqlStatements .get("UPDATE_SNAPSHOT_SHUTDOWN");
		String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);
		PreparedStatement prepStmt = null;
		try {
			prepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
			prepStmt.setLong(1, numMilliseconds);
			prepStmt.executeUpdate();
			txnQueueConnection.commit();
		} finally {
			DbUtils.closeStatement(prepStmt);
		}
	}

	/**
	 * Reads the value stored in the SNAPSHOTSHUTDOWN table.
	 */
	private long selectTimeSinceLastSnapshot() throws SQLException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		try {
			long numMillis = 0;
			Object[] snapshotNameArguments = { TXQUEUE_SNAPSHOT_SHUTDOWN_TABLE_NAME };
			String sqlStmtString = sqlStatements .get("SELECT_SNAPSHOT_SHUTDOWN");
			String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, snapshotNameArguments);
			stmt = txnQueueConnection.createStatement();
			rs = stmt.executeQuery(sqlStmtFormattedString);
			if (rs.next()) {
				numMillis = rs.getLong(1);
			}
			// The commit ends the read transaction.
			txnQueueConnection.commit();
			return numMillis;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}

	@Override
	protected boolean dropOldTxnQueueVersion() throws InternalErrorException {
		//There is no older version that needs deleting.
		return false;
	}

	/**
	 * Snapshot tables are removed only by the cleanup methods in this class.
	 */
	@Override
	protected void dropPersistentTxnQueueTables()
			throws InternalErrorException {
		//not used by snapshot repository. Snapshot repository clears out snapshots at different times
		return;
	}

	/**
	 * Deletes the transaction queue snapshot db files so that the
	 * snapshot db can be recreated.
	 */
	static void deleteTxnQueueSnapshotDbFiles()
	{
		// The name matches the one passed to the superclass constructor.
		File[] txnQueuesFileList = srcTxnQueuesDir.listFiles(
											new TxnQueuesFileFilter(
											"txqueuesnapshot", null));
		// listFiles returns null when the directory does not exist or cannot be read.
		if (txnQueuesFileList == null){
			return;
		}

		for (int i=0; i<txnQueuesFileList.length; i++){
			File curFile = txnQueuesFileList[i].getAbsoluteFile();
			FileAction action = new FileAction(curFile);
			action.delete();
		}
	}

}
