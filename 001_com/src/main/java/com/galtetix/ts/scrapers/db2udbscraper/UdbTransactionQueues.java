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
import com.galtetix.ts.util.DbUtils;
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
 * DB2 UDB transaction queues.  In addition to the common transaction queue handling, this class
 * keeps a mapping of global transaction ids to the local transaction ids of each journal, and
 * persists that mapping in an additional "_GTX" table.
 * <p>
 * The name passed to the constructor is appended (upper-cased) to the persistent queue names to keep
 * the queues unique.
 */
@TsStatisticProvider
public class UdbTransactionQueues extends TransactionQueues
{
    /** Maps global transaction ids to local transaction ids. */
    protected HashMap<TransactionId,TransactionId[]> globalToLocalTransactionsMap;

    /** Name of the global transaction ids persistent table. */
    protected final String persistentGlobalTxnTableName;

    /**
     * Constructs an instance of this class.
     *
     * @param inSubName The value used to append to the persistent transaction queue names to guarantee a unique queue.
     * @param recursionPreventionInfo An object containing recursive replication information.
     * @param logParser The log parser.
     *
     * @throws InternalErrorException if the transaction queues cannot be created.
     */
    public UdbTransactionQueues(final String inSubName,
            RecursionPreventionInfo recursionPreventionInfo, LogParser logParser)
        throws InternalErrorException
    {
        // The base class creates the common queues. The global-to-local map below starts empty and
        // is filled by setLocalTransactionIds or loadAdditionalTables.
        super( inSubName, recursionPreventionInfo, logParser );
        globalToLocalTransactionsMap = new HashMap<TransactionId,TransactionId[]>();

        // Construct the name of the persistent global transaction table.
        persistentGlobalTxnTableName = "DM_SCRAPER_LOGPARSER_TXQUEUE_GTX_" + inSubName.toUpperCase();
    }

    /**
     * Adds a revert record to the transaction queue.  The revert record will be associated
     * with the appropriate transaction.  i.e. this method will use the log entry's transaction
     * id to lookup the appropriate transaction queue.
     *
     * @param nextEntry the log entry for the revert record
     */
    @Override
    public void addRevertEntry( LogEntry nextEntry )
    {
        // Revert records whose transaction has no queue are dropped without any error.
        TransactionId txnId = nextEntry.getTransactionId();

        // Get the matching transaction.
        TransInfo transInfoObj = getTransInfo( txnId );
        if ( transInfoObj != null )
        {
            // Save the last revert record, and count the revert records received.
            transInfoObj.lastRevertRec = nextEntry;
            transInfoObj.numRevertRecs++;
        }
    }
    
    @Override
    protected LogEntry createEmptyLogEntry() {
    	return  new UdbLogEntry();
    }

	@Override
	protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition,
			CurrentPosition prevPosition, DbTableName dbTableName, ResultSet allTxnsResultSet) throws SQLException {
		// Column numbers must match SELECT_TX_QUEUE_UDB and the insert parameters. 13 is the
		// global id, 12 the commit position, 4 the operation, 5 the object id, 8 the row image, 9
		// the UTC time, 10 the user name and 11 the journal id. charAt(0) throws on an empty
		// operation string.
		return new UdbLogEntry( txIdValue, TransactionIdFactory.createTransactionId(allTxnsResultSet.getBytes( 13 )),
                new CommitPosition( allTxnsResultSet.getBytes( 12 ) ), currentPosition,
                prevPosition, (allTxnsResultSet.getString( 4 )).charAt( 0 ),
                allTxnsResultSet.getLong( 5 ), dbTableName, allTxnsResultSet.getBytes( 8 ),
                allTxnsResultSet.getLong( 9 ), allTxnsResultSet.getString( 10 ),
                allTxnsResultSet.getInt(11));
	}

	@Override
	protected String getStmtStringInsert() throws SQLException {
		return sqlStatements.get("INSERT_TX_QUEUE_UDB");
	}

	@Override
	protected String getStmtStringSelect() throws SQLException {
		return sqlStatements.get("SELECT_TX_QUEUE_UDB");
	}


	@Override
	protected String getStmtStringCreate() {
		return sqlStatements.get("CREATE_TX_QUEUE_UDB");
	}

	@Override
	protected void setAdditionalInsertFields( PreparedStatement insertPrepStmt, LogEntry logEntry )
		   		throws SQLException {
				
		// Assumes every queued entry is a UdbLogEntry. Parameters 12 and 13 are read back as
		// columns 12 and 13 in createLogEntry.
		insertPrepStmt.setBytes( 12, ((UdbLogEntry)logEntry).getCommitLogPosition().getBytes() );
		insertPrepStmt.setBytes( 13, ((UdbLogEntry)logEntry).getGlobalTransactionId().getValue() );
	}

    /**
     * Retrieves the local transaction ids for the given global transaction id.
     *
     * @param globalTransactionId the global transaction id
     * @return array of local transaction ids, indexed by journal id
     */
    public TransactionId[] getLocalTransactionIds( final TransactionId globalTransactionId )
    {
        // Returns null when the global id is unknown. Array slots are null for journals with no
        // local id.
        return globalToLocalTransactionsMap.get( globalTransactionId );
    }

    /**
     * Sets the local transaction ids for the given global transaction id.
     *
     * @param globalTransactionId the global transaction id
     * @param localTransactionIds array of local transaction ids, indexed by journal id
     */
    public void setLocalTransactionIds( final TransactionId globalTransactionId,
                                              final TransactionId[] localTransactionIds )
    {
        // Stores the caller's array itself and replaces any earlier mapping for the same key.
        globalToLocalTransactionsMap.put( globalTransactionId, localTransactionIds );
    }

    /**
     * Remove the given global transaction id.
     *
     * @param globalTransactionId the global transaction id
     */
    public void removeGlobalTransactionId( final TransactionId globalTransactionId )
    {
        // Does nothing when the id is absent.
        if ( globalToLocalTransactionsMap.containsKey(globalTransactionId) )
            globalToLocalTransactionsMap.remove(globalTransactionId);
    }

    /**
     * Return a list of this class's persistent table names.  Call super to add the super classes names.
     *
     * @param txqPersistence container for txn queues persistent information
     * @return a list of table names for this class
     */
    @Override
	protected List<String> getPersistentTableNames( TxnQueuesPersistence txqPersistence )
    {
        // Any suffix added here must also be added in getPersistentTableNameSuffixes, so both
        // lists name the same tables.
        List<String> tableNames = super.getPersistentTableNames( txqPersistence );

        // Add Global Transaction Id table
        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";
        tableNames.add( persistentGlobalTxnTableName );

        return tableNames;
    }

    /**
     * Return a list of this class's persistent table name suffixes.  Call super to add the super classes names.
     *
     * @param txqPersistence container for txn queues persistent information
     * @return a list of table name suffixes for this class
     */
    @Override
	protected List<String> getPersistentTableNameSuffixes( TxnQueuesPersistence txqPersistence )
    {
        List<String> tableSuffixes = super.getPersistentTableNameSuffixes( txqPersistence );

        // Add Global Transaction Id table
        tableSuffixes.add( "_GTX" );

        return tableSuffixes;
    }

    /**
     * Create the persistent tables for this class, including the global transaction id table.
     *
     * @param txqPersistence container for txn queues persistent information
     * @return indicates whether the created table is new or not.
     * @throws SQLException if table could not be created.
     */
    @Override
	protected boolean createAdditionalTables( TxnQueuesPersistence txqPersistence ) throws SQLException
    {
        Connection txnQueueConnection = txqPersistence.getPersistentQueueConnection();
        // Base tables are created first. The _GTX name is built from the persistence object's
        // queue table name, not from the field set in the constructor.
        super.createAdditionalTables( txqPersistence );

        // Create Global Transaction Id table
        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";
        String sqlStmtString = sqlStatements.get( "CREATE_TX_GLOBAL" );
        Object [] createArguments = { persistentGlobalTxnTableName };
        // The table name fills placeholder {0} in the CREATE_TX_GLOBAL text.
        String sqlStmtFormattedString = MessageFormat.format( sqlStmtString, createArguments );

        Statement stmtCreateInf = null;
        try
        {
            stmtCreateInf = txnQueueConnection.createStatement();
            stmtCreateInf.execute( sqlStmtFormattedString );

            // Close the statement.
            stmtCreateInf.close();
        }
        finally
        {
            // Covers the exception path. The statement is also closed on success above.
            DbUtils.closeStatement( stmtCreateInf );
        }

        // Always reports a new table, whatever the statement did.
        return true; // New Table
    }

    /**
     * Persist transaction queues.
     *
     * @param txqPersistence container for txn queues persistent information
     * @throws SQLException if queues could not be persisted.
     */
    @Override
	protected void persistAdditionalTables( TxnQueuesPersistence txqPersistence ) throws SQLException
    {
        Connection txnQueueConnection = txqPersistence.getPersistentQueueConnection();
        super.persistAdditionalTables( txqPersistence );

        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";
        String sqlStmtString = sqlStatements.get( "INSERT_TX_GLOBAL" );
        Object[] argumentsInf = { persistentGlobalTxnTableName };
        String sqlStmtFormattedString = MessageFormat.format( sqlStmtString, argumentsInf );

        // Save the global transaction ids and their paired local transaction ids to the persistent queue.
        PreparedStatement insertStmt = null;

        try
        {
            insertStmt = txnQueueConnection.prepareStatement( sqlStmtFormattedString );
            // Writes one row per global id and journal index that has a local id. Null slots are
            // skipped, so the array index is kept only through column 2.
            for (Map.Entry<TransactionId,TransactionId[]> entry : globalToLocalTransactionsMap.entrySet()) {
                // Set the values to write.
                TransactionId globalTransactionId = entry.getKey();
                byte[] globalBytes = globalTransactionId.getValue();
                TransactionId[] localTransactionIds = entry.getValue();

                // Write the global id and each local id.
                for ( int i = 0; i < localTransactionIds.length; i++ )
                {
                    // Make sure there is a local id.
                    TransactionId localTransactionId = localTransactionIds[i];
                    if ( localTransactionId != null )
                    {
                        insertStmt.setBytes( 1, globalBytes );
                        insertStmt.setInt( 2, i );
                        insertStmt.setBytes( 3, localTransactionId.getValue() );
                        insertStmt.execute();
                    }
                }
            }
        }
        finally
        {
            DbUtils.closeStatement( insertStmt );
        }
    }

    /**
     * Load the transaction queues from the persistent table.
     *
     * @param txqPersistence container for txn queues persistent information
     * @throws SQLException if the queues could not be restored from persistent storage.
     */
    @Override
    protected void loadAdditionalTables( TxnQueuesPersistence txqPersistence ) throws SQLException
    {
        // Base tables load first. The _GTX rows are then merged into the existing map without
        // clearing it.
        Connection txnQueueConnection = txqPersistence.getPersistentQueueConnection();
        super.loadAdditionalTables( txqPersistence );

        String persistentGlobalTxnTableName = txqPersistence.persistentQueueTableName + "_GTX";
        String sqlStmtString = sqlStatements.get( "SELECT_TX_GLOBAL" );
        Object[] argumentsInf = { persistentGlobalTxnTableName };
        String sqlStmtFormattedString = MessageFormat.format( sqlStmtString, argumentsInf );

        // Load the global transaction ids and their paired local transaction ids from the persistent queue.
        Statement selectStmt = null;
        ResultSet rs = null;

        try
        {
            selectStmt = txnQueueConnection.createStatement();
            rs = selectStmt.executeQuery( sqlStmtFormattedString );

            // Read each record.
            TransactionId previousGlobalTransactionId = TransactionIdFactory.getInvalidTransactionId();
            byte[] previousGlobalBytes = previousGlobalTransactionId.getValue();
            int numJournals = ScrapedJournals.getScrapedJournals().getNumJournals();
            // Arrays are sized by the number of journals being scraped now. A persisted journal id
            // at or above that count throws ArrayIndexOutOfBoundsException.
            TransactionId[] localTransactionIds = new TransactionId[numJournals];

            while ( rs.next() )
            {
                // Read the global id and its local ids
                byte[] globalBytes = rs.getBytes( 1 );
                int journalId = rs.getInt( 2 );
                byte[] localBytes = rs.getBytes( 3 );

                TransactionId globalTransactionId;
                if ( Arrays.equals(globalBytes, previousGlobalBytes) )
                {
                    // Same global id as the previous row; reuse it.
                    globalTransactionId = previousGlobalTransactionId;
                }
                else
                {
                    // This is the first time reading this global transaction id.  Do some setup.
                    globalTransactionId = TransactionIdFactory.createTransactionId( globalBytes );
                    localTransactionIds = new TransactionId[numJournals];
                    previousGlobalBytes = globalBytes;
                    previousGlobalTransactionId = globalTransactionId;
                }

                // Translate the bytes into a local transaction id.
                TransactionId localTransactionId = TransactionIdFactory.createTransactionId( localBytes );

                // Store the id.
                localTransactionIds[journalId] = localTransactionId;

                // Store the (potentially new) array for this global id.
                globalToLocalTransactionsMap.put(globalTransactionId,localTransactionIds);
            }
        }
        finally
        {
            // The result set is closed before its statement.
            DbUtils.closeResultSet( rs );
            DbUtils.closeStatement( selectStmt );
        }
    }

    /**
     * Empty the transaction queues used by this object, including the global transaction id map.
     *
     * @throws CdcException if the transaction queues cannot be cleared.
     */
    @Override
    protected void clearTxnQueues() throws CdcException
    {
        super.clearTxnQueues();
        // The map is cleared only after the base queues are emptied without an exception.
        globalToLocalTransactionsMap.clear();
    }

    /**
     * Validates that the node id of the supplied current position matches the journal id.
     *
     * @param journalId Journal id associated with curPosToValidate.
     * @param curPosToValidate Current position to validate.
     *
     * @return Boolean indicating if curPosToValidate has the correct format for this journal.
     */
    @Override
    protected boolean validateCurrentPositionFormat(int journalId, CurrentPosition curPosToValidate)
    {
        boolean currentPositionFormatIsCorrect = true;

        int nodeId = BookmarkHandlerProvider.getHandler().getNodeId(curPosToValidate);

        // Ensure that the journal id and the node id match for the current position.
        if ( journalId != nodeId ) {
            currentPositionFormatIsCorrect = false;
            Trace.traceAlways("The node id from a persisted txn queue log entry current position (" + nodeId +
                    ") is not equal to the txn queue journal id (" + journalId +
                    "). The txn queues for this journal will be discarded.");
        }

        return currentPositionFormatIsCorrect;
    }
}
