/*
 * Saves the in-memory transaction queues of one subscription into an embedded JDBC database and
 * reads them back on restart. Each instance builds four table names from the subscription name: a
 * queue table for log entries, a position table, an info table and an object-id table.
 * persistTransQueues rebuilds all tables and writes every transaction, its entries, uncommitted
 * object ids and the saved positions, then commits. continueFromPosition reads the saved positions
 * for one journal and checks them against the target bookmark; if they pass, it reloads
 * transactions and entries into TransactionQueues and returns where log reading should resume.
 * Public entry points share the single connection field: they open it with auto-commit off, commit
 * explicitly, and close it in a finally block. SQL text comes from a resource bundle, and
 * MessageFormat inserts the table names into it.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.StopRequestQuery;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UtilReusableTempFileObj;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class contains the Pointbase-specific code to persist transaction
 * queues to storage.
 */

@TsStatisticProvider
public class TxnQueuesPersistence
{

    /**
     * Written into every position row when the tables are created. dropOldTxnQueueVersion compares
     * the stored value with this constant. Any difference drops all persisted tables, and so does
     * -1 when the version cannot be read. Example: tables written as version 23 are dropped on the
     * next existence check while this is 24.
     */
    protected static final int TXNQUEUE_VERSION = 24;

    // ---------
    // Constants
    // ---------

    private static final String instanceConfDirString = TSUtils.getInstanceDir()
        + File.separator + "conf";

    /**
     * Extension of the permanent flat files named by convertToPermanent. Example: the first file
     * for subscription sub1 is SUB1_TXQUEUE_0.txq in the queues directory.
     */
    public static final String FILE_NAME_SUFFIX = ".txq";

    /**
     * Database name used in the connection URL and in the file filter that selects database files
     * to delete. The conf-directory cleanup matches on this name alone.
     */
    public static final String TXQUEUE_DB_NAME = "txqueue";

    /**
     * Second name given to the filter in deleteTxnQueueDbFiles, so snapshot database files are
     * deleted along with the main database files.
     */
    public static final String TXQUEUE_SNAPSHOT_DB_NAME = "txqueuesnapshot";
    
    /**
     * First part of the JDBC URL. openPersistentQueueConnection appends the database name, the
     * database.home option, the license option and, when creating, ",new".
     */
    private static final String txQueueUrl = "jdbc:pointbase:embedded:";

    /**
     * Option prefix; the queues directory string follows it, so the database files live in that
     * directory.
     */
    private static final String txQueueUrlDbHome = ",database.home=";
    
    /**
     * License option pointing at a file in the install conf directory. It is appended to every
     * connection URL.
     */
    private static final String pbLicenseString = ",pbembedded.lic=" + TSUtils.getInstallDir() + 
                                              File.separator + "conf" + 
                                              File.separator + "pbembedded.lic";

    /**
     * Credentials passed to DriverManager.getConnection on every open, whether an existing
     * database is opened or a new one is created.
     */
    private static final String TXQUEUE_DB_USER = "TXQUEUE";
    private static final String TXQUEUE_DB_PASSWORD = "TxqueueDbPasswordPlaceholder";

    // Passwords set for the predefined PointBase users when a new database is created
    private static final String TXQUEUE_ADMIN_PASSWORD = "PbSysAdminPasswordPlaceholder";

    private static final String TXQUEUE_PBPUBLIC_PASSWORD = "PbPublicPasswordPlaceholder";

    /**
     * Base of all four table names. Example: subscription "sub1" gives SUB1_TXQUEUE,
     * SUB1_TXQUEUE_POS, SUB1_TXQUEUE_INF and SUB1_TXQUEUE_OID.
     */
    public static final String TXQUEUE_TABLE_NAME_BASE = "TXQUEUE";
    /**
     * Queues directory read once at class load. It is the database.home of every connection and
     * the parent directory of the permanent flat files.
     */
    private static final String srcTxnQueuesDirString = TsProperties.getSourceTxnQueuesDirectory();
    /**
     * File form of the queues directory. deleteTxnQueueDbFiles lists and deletes database files
     * through it.
     */
    protected static final File srcTxnQueuesDir = new File(srcTxnQueuesDirString);
    static final String FLATFILE_PREFIX = "txq";
	  
    static {
    	 // Creates the database home directory before any connection is opened. The boolean result
    	 // is ignored, so an existing directory is not an error.
    	 srcTxnQueuesDir.mkdirs();
    }
    
    /**
     * Suffixes added to the queue table name. getPersistentTableNameSuffixes returns only these
     * three, because the queue table itself has no suffix.
     */
    private static final String TXQUEUE_POS_TABLE_SUFFIX = "_POS";
    private static final String TXQUEUE_INF_TABLE_SUFFIX = "_INF";
    private static final String TXQUEUE_OID_TABLE_SUFFIX = "_OID";

    // ------------
    // Data Members
    // ------------

    /*package*/static ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    
    // The subscription name is used to create unique table names.
    protected String subName;
    
    // The actual txn queues.
    protected TransactionQueues txnQueues;

    // The name of the database on disk
    protected String persistDbName;

    // The connection to the transaction queue database
    protected Connection txnQueueConnection;

    // The generated name of the table
    public String persistentQueueTableName;

    /**
     * Constructor.
     * 
     * @param inSubName subscription name
     * @param txnQueues transaction queues to persist
     * @param persistDbName name of the transaction queue database
     * @param offLine true if dump output goes to standard output
     */
    protected TxnQueuesPersistence(String inSubName, TransactionQueues txnQueues, String persistDbName, boolean offLine) throws InternalErrorException
    {
        // The constructor stores its arguments and derives all table names from the upper-cased
        // subscription name. No database work happens here, so a connection is opened only by the
        // methods below.
        this.subName = inSubName;
        this.txnQueues = txnQueues;
        this.persistDbName = persistDbName;
        this.offLine = offLine;

        // Table names are built from the uppercase subscription name
        String subNameUpperCase = subName.toUpperCase();

        // Persistent queue table name is subName_TXQUEUE
        this.persistentQueueTableName = subNameUpperCase + "_" + TXQUEUE_TABLE_NAME_BASE;
        // Persistent position table name is subName_TXQUEUE_POS
        persistentPosTableName = persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX;
        // Persistent info table name is subName_TXQUEUE_INF
        persistentInfTableName = persistentQueueTableName + TXQUEUE_INF_TABLE_SUFFIX;
        // Persistent oid table name is subName_TXQUEUE_OID
        persistentOidTableName = persistentQueueTableName + TXQUEUE_OID_TABLE_SUFFIX;
        
        // Removes files whose names match the queue database name from the instance conf
        // directory, on every construction. The queues directory, where the live database is kept,
        // is not touched here.
        deleteTxnQueueFilesFromConfDir();
        
    }

    /**
     * Opens without create, so when no database exists nothing is dropped and no database is
     * created. The finally block closes the connection even if dropping a table throws.
     */
    void dropPersistentTxnQueues()  throws InternalErrorException
    {
        // connect only if the db already exists
        if (openPersistentQueueConnection(false))
        {
            try
            {
                // delete all the old persistent tables
                dropPersistentTxnQueueTables();
            }
            finally
            {
                closePersistentQueueConnection();
            }
        }
    }


    /**
     * Writes all transaction queues to disk.
     * 
     * @throws CdcException
     *             when persist fails.
     */
    void persistTransQueues(MultiJournalCurrentPosition lastProcessedPositionContainerView,
    	                              MultiJournalCommitPosition lastCommitCommitPositionContainerView,
    	                              MultiJournalCurrentPosition lastCommitCurrentPositionContainerView,
    	                              MultiJournalCurrentPosition cutoffLogPosition,
    	                              StopRequestQuery stopRequestState,
    	                              TransInfoContainerIF transInfoContainer) throws CdcException
    {
    	// Start time for the slow-persist trace written at the end.
    	long t1 = Clock.currentTimeMillis();
 
        // create the pb db if necessary--if already exists, will just connect
        if (!openPersistentQueueConnection(false)) openPersistentQueueConnection(true);

        // createPersistentTxnQueueTables drops every existing table first, so each persist fully
        // replaces what was saved before. Entry inserts are committed every 1000 rows per
        // transaction. Those batches are already committed when a later step throws.
        try
        {
            // create the persistent tables and push the globals in...
            createPersistentTxnQueueTables();

            // Set the statement to insert the transaction information
            String sqlStmtString = sqlStatements.get("INSERT_TX_INF");
            // MessageFormat puts the info table name in place of {0}. By MessageFormat rules,
            // single quotes in the SQL text must be written doubled to survive formatting.
            Object[] argumentsInf = { persistentInfTableName };
            String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf);

            // Prepared once and re-executed for every transaction row below, with its parameters
            // overwritten each time.
            PreparedStatement insertInfPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

            // Set the statement to insert the table row
            sqlStmtString = txnQueues.getStmtStringInsert();
            Object[] argumentsQueue = { persistentQueueTableName };
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsQueue);

            PreparedStatement insertQueuePrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);

            TransactionQueues.TransInfo transInfo;
            TransactionId txnId;

            // Stays null when no cutoff container is given. Null means every queued entry of every
            // journal is persisted.
            CurrentPosition cutOffPos = null;
            
            // Journals are visited by index 0 to n-1. The cutoff container is read with the same
            // index, so both must number journals the same way.
            for(int i=0;i<transInfoContainer.getNumberOfJournals();i++)
            {
            	if(null != cutoffLogPosition)
            	{
            	   // Reassigned for each journal, so no journal keeps the cutoff of the one before
            	   // it.
            	   cutOffPos = cutoffLogPosition.getCurrentPosition(i);
            	}
                // A journal whose cutoff is present but invalid is skipped completely: none of its
                // transactions, entries or info rows are written.
                if(cutOffPos == null || cutOffPos.isValid())
                {
                	// Transactions come in the order the container's descending iterator returns
                	// them for this journal.
                	Iterator<TransactionQueues.TransInfo> txnListIterator = transInfoContainer.getDescendingTxnIteratorForJournal(i);
                    while (txnListIterator.hasNext())
                    {
                    	// Counts the rows written for this one transaction. The count decides
                    	// below whether its info row is written.
                    	long numLogRecs = 0;
                    	// Checked before each transaction. An abort request throws
                    	// StopOnErrorException, which leaves through the finally block without the
                    	// final commit.
                    	checkAbortStop(stopRequestState);
                    	transInfo = txnListIterator.next();
                        txnId = transInfo.transId;

                        // first persist the queued log entries of the transaction
                    	if(transInfo.queueInfoObj.queueList != null)
                    	{
                            // persist the queue into this table
                    		numLogRecs += persistListOfEntries(insertQueuePrepStmt,transInfo.queueInfoObj.queueList, stopRequestState, cutOffPos);
                    	}
                    	else
                    	{
                    		// Entries that are not held in an in-memory list are read back from
                    		// the transaction's flat file and persisted one by one.
                    		numLogRecs += persistFlatFileEntries(insertQueuePrepStmt,transInfo.queueInfoObj, stopRequestState, cutOffPos);
                    	}
                    	
                    	// The revert record is not part of the queued entries, so it is inserted
                    	// into the queue table separately and added to the count.
                    	if(transInfo.lastRevertRec != null)
                    	{
                    		// Kept when the cutoff is not before the revert position. Example:
                    		// with cutoff 100, a revert at 90 is written and a revert at 120 is
                    		// skipped.
                    		if(null == cutOffPos || ! cutOffPos.isBefore(transInfo.lastRevertRec.getCurrentLogPosition()))
                    		{
                                persistEntryToPb(insertQueuePrepStmt,transInfo.lastRevertRec);
                                numLogRecs += 1;
                    		}
                    	}
                    	
                    	// Without a cutoff, every transaction gets an info row even if it has no
                    	// entries. With a cutoff, a transaction whose entries all lie past the
                    	// cutoff leaves no row at all.
                    	if(cutOffPos == null || numLogRecs > 0)
                    	{
                	          // Info parameters: 1 transaction id, 2 first-operation position, 3
                	          // revert count, 4 journal id, 5 global id, 6 transaction type. The
                	          // SELECT_TX_INF reader expects these back as id, first position,
                	          // revert count, global id and type.
                	          byte[] txIdValue = txnId.getValue();

                	          // Insert the transaction id
                	          insertInfPrepStmt.setBytes(1,txIdValue);

                	          // Positions are stored as the bytes from getBytes. The reader
                	          // decodes them big-endian through BookmarkBuilder, so both ends must
                	          // agree on the layout.
                	          insertInfPrepStmt.setBytes(2,transInfo.firstOpLogPosition.getBytes());

                	          //Set count.
                	          insertInfPrepStmt.setInt(3, transInfo.numRevertRecs);
                	          // The journal id column is what SELECT_TX_INF filters on when
                	          // continueFromPosition reloads one journal.
                	          insertInfPrepStmt.setInt(4, transInfo.journalId);
                	          if (transInfo.getGlobalTxnId() != null)
                	          {
                	              insertInfPrepStmt.setBytes(5, transInfo.getGlobalTxnId().getValue());
                	          }
                	          else
                	          {
                	              // A missing global id is stored as SQL NULL. The reader detects
                	              // it with wasNull and leaves the global id unset.
                	              insertInfPrepStmt.setNull(5, Types.BINARY);
                	          }
                	          insertInfPrepStmt.setInt(6, transInfo.txnType);
                	          insertInfPrepStmt.execute();
                    	}
                    }
                }
            }

            // Both statements are closed before the object-id, position and extra tables are
            // written with their own statements.
            insertInfPrepStmt.close();
            insertQueuePrepStmt.close();

            // Save object ids for uncommitted ddl transactions
            persistUncommittedObjectIdQueues();
            /*
             * Save last processed position, last commit commit position, and last commit current
             * position.
             */
            setTxPosTable(lastProcessedPositionContainerView,lastCommitCommitPositionContainerView,lastCommitCurrentPositionContainerView);
            
            // call the recipient to give it a shot
            txnQueues.persistAdditionalTables(this);

            // Commit and close the transaction queue database
            txnQueueConnection.commit();
        }
        catch (SQLException sqe)
        {
            // Only SQLException is wrapped here. CdcException from the stop check or from
            // persistEntryToPb passes through unchanged.
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotPersistQueue, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            throw ieEx;
        }
        finally
        {
            // Runs on success and on every exception path, so the connection field is null again
            // when the method returns.
            closePersistentQueueConnection();
        }
        // Elapsed time in whole seconds, truncated by integer division. Example: 10999 ms gives 10
        // and is traced, while 9999 ms gives 9 and is not.
        long t2 = Clock.currentTimeMillis();
        long tdiff = (t2 - t1)/1000;
        if(tdiff >= 10) Trace.traceAlways("Persisting transaction queues took " + Long.toString(tdiff) + " seconds.");
    }
    
    /**
     * Writes one row per transaction and object id pair, first from the added map and then from
     * the removed map. Column 2 records which map the row came from.
     * loadOidTablesIntoUncommittedObjectIdQueues reads the same six columns back in the same
     * order.
     */
    private void persistUncommittedObjectIdQueues() throws SQLException
    {
        //Save object ids added and deleted by ddl statements for uncomiitted transactions.

        String sqlStmtString = sqlStatements.get("INSERT_TX_OID");

        // One prepared statement serves both loops; only its parameter values change between rows.
        Object[] argumentsOid = { persistentOidTableName };
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsOid);
        PreparedStatement insertOidPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
        
        // First persist object ids added by this transaction. 
        for (TransactionId txid : txnQueues.uncommittedAddedObjectIds.keySet()) 
        {
            // Each transaction's set is looked up by key. An empty set writes no rows for that
            // transaction.
            HashSet<ObjectId> objectIds = txnQueues.uncommittedAddedObjectIds.get(txid);
            
            for (ObjectId objectid : objectIds) 
            {
                // The parent is dereferenced without a null check, so each object id stored here
                // must carry a parent object id.
                ObjectId parent = objectid.getParentObjectId();
                
                // Columns: transaction id, added flag, object id, object type id, parent id,
                // parent type id. The type ids are mapped back with ObjectIdType.fromId when
                // loading.
                insertOidPrepStmt.setBytes(1, txid.getValue());
                insertOidPrepStmt.setBoolean(2, true);
                insertOidPrepStmt.setLong(3, objectid.getObjectId());
                insertOidPrepStmt.setInt(4, objectid.getObjectType().getId());
                insertOidPrepStmt.setLong(5, parent.getObjectId());
                insertOidPrepStmt.setInt(6, parent.getObjectType().getId());
                
                insertOidPrepStmt.execute();
            }
        }
        
        // Now persist object ids removed by this transaction.
        for (TransactionId txid : txnQueues.uncommittedRemovedObjectIds.keySet()) 
        {
            HashSet<ObjectId> objectIds = txnQueues.uncommittedRemovedObjectIds.get(txid);
            
            for (ObjectId objectid : objectIds) 
            {
                ObjectId parent = objectid.getParentObjectId();
                
                insertOidPrepStmt.setBytes(1, txid.getValue());
                // False marks a removed object id. Loading routes such rows into the uncommitted
                // deleted object id queue.
                insertOidPrepStmt.setBoolean(2, false);
                insertOidPrepStmt.setLong(3, objectid.getObjectId());
                insertOidPrepStmt.setInt(4, objectid.getObjectType().getId());
                insertOidPrepStmt.setLong(5, parent.getObjectId());
                insertOidPrepStmt.setInt(6, parent.getObjectType().getId());
                
                insertOidPrepStmt.execute();
            }
        }
        // Closed once, after both the added and the removed rows are written.
        insertOidPrepStmt.close();
    }


    /**
     * Attempts to read the persisted transaction queue, and continues processing with the data from
     * the persisted transaction queue if the recent bookmarks start at or before the earliest
     * transaction first log position.
     * 
     * @param targetCommitPosition
     *            Transaction repository commit position.
     * @param targetCurrentPosition
     *            Transaction repository current position.
     * @param targetRestartPosition
     *            Target source current position that is the restart position.
     * @throws CdcException
     *             when continue from fails.
     */
    CurrentPosition continueFromPosition(CommitPosition targetCommitPosition, CurrentPosition targetCurrentPosition, RestartPosition targetRestartPosition, int journalId) throws CdcException
    {
    	// Start time for the slow-restore trace at the end of the method.
    	long t1 = Clock.currentTimeMillis();
    	
        // These hold the three positions from the journal's position row. They are assigned only
        // when that row exists.
        CurrentPosition lastProcessedPosition;
        CurrentPosition targetRestartPosAsCurrent;
        CommitPosition lastCommitCommitPosition;
        CurrentPosition lastCommitCurrentPosition;

        // if we failed to open the connection there must be no existing db
        if (!openPersistentQueueConnection(false)) return null;
        // Stays null unless every reuse check passes. A null return tells the caller to ignore the
        // persisted queues.
        CurrentPosition logReaderPosition = null;

        // True only if the last processed position is valid and, for journals above zero, both
        // position-format checks pass.
        boolean txnQueueDataIsValid;
        // The outer try exists only so the finally block closes the connection on every path,
        // including the early null returns.
        try
        {
            // If the txn queue tabs don't exist then abort.
            if ( !checkIfPersistentTxnQueueTabsExist() )
            {
                // The existence check also drops tables written under another version, so a
                // version mismatch ends up here and returns null.
                return null;
            }

            // SQL:SELECT_TX_POS================================
            // Retrieve the last position read from the source
            // transaction log, and check if the transaction
            // queue needs to be loaded from disk.
            // ============================================
            
            BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();

            String sqlStmtString = null;
            String sqlStmtFormattedString = null;

            PreparedStatement stmt = null;
            ResultSet rs = null;

            // Argument arrays for MessageFormat: the position table name for the position query
            // and the info table name for the info query.
            Object[] argumentsPos = { persistentPosTableName };

            Object[] argumentsInf = { persistentInfTableName };

            // The inner try handles SQL and CDC failures differently for journal 0 than for other
            // journals.
            try
            {
                // The single parameter is the journal id. createPersistentTxnQueueTables seeds one
                // row per scraped journal, so at most one row is expected.
                sqlStmtString = sqlStatements.get("SELECT_TX_POS");
                sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsPos);
                stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
                stmt.setInt(1, journalId);
                
                rs = stmt.executeQuery();

                // Without a row the method only traces, and logReaderPosition stays null.
                if (rs.next())
                {                    
                    // Column 1 is the last processed current position, column 2 the last commit
                    // commit position, column 3 the last commit current position. setTxPosTable
                    // writes them in the same order.
                    ByteArrayDecoderBE lastProcessedBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(1));
                    lastProcessedPosition = bookmarkBuilder.readCurrentPosition(lastProcessedBuffer);
                    
                    ByteArrayDecoderBE lastCommitCommitBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
                    lastCommitCommitPosition = bookmarkBuilder.readCommitPosition(lastCommitCommitBuffer);

                    ByteArrayDecoderBE lastCommitCurrentBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(3));
                    lastCommitCurrentPosition = bookmarkBuilder.readCurrentPosition(lastCommitCurrentBuffer);
                    /*
                     * The persisted data can only be used if the last processed position is valid.
                     */
                    txnQueueDataIsValid = false;
                    
                    // Freshly created tables hold invalid positions until setTxPosTable updates
                    // them. A row that was never updated fails here, and the trace below calls it
                    // empty.
                    if(lastProcessedPosition.isValid())
                    {
                    	txnQueueDataIsValid = true;
                    	
                        /*
                         * For journals other than zero, make sure the log position format has not
                         * changed by checking the last processed position and the first persisted
                         * log record.
                         */
                    	if(journalId > 0)
                    	{
                            // Only journals above zero get this check. Either an incompatible last
                            // processed position or an incompatible first stored entry rejects the
                            // persisted data.
                            if(!txnQueues.validateCurrentPositionFormat(journalId, lastProcessedPosition) || !validateFirstLogEntryCurrentPositionFormat(journalId) )
                            {
                                txnQueueDataIsValid = false;
                            }
                    	}
                    }

                    // If the target commit position is after the
                    // last saved commit position or if the
                    // target commit position is the same as the
                    // last saved commit position and the target
                    // current position is not before the last saved
                    // current position, then can attempt to
                    // use persisted transaction queue.
                    if ( txnQueueDataIsValid  && (targetCommitPosition
                        .isAfter(lastCommitCommitPosition) || (targetCommitPosition
                        .equals(lastCommitCommitPosition) && !targetCurrentPosition
                        .isBefore(lastCommitCurrentPosition)) ))
                    {
                        // Check if the target restart position is before the last processed
                        // position. Otherwise, do not use persisted transaction queue.
                        targetRestartPosAsCurrent = 
                            BookmarkBuilderProvider.getBuilder()
                            .createCurrentFromRestart(journalId, targetRestartPosition);
                        
                        // The restart bookmark is converted to a current position and must lie
                        // strictly before the last processed one. Example: restart 50 and last
                        // processed 80 resumes reading at 80; restart 80 is not before 80, so the
                        // queues are not reused.
                        if (targetRestartPosAsCurrent.isBefore(lastProcessedPosition))
                        {
                             // Use the last processed position as start position for reading the
                             // log
                             logReaderPosition = lastProcessedPosition;
                            // The subclass check only enriches the trace with snapshot ids; the
                            // reuse decision is the same for both classes.
                            if (this instanceof TxnQueuesSnapShotPersistence)
                            {
                                TxnQueuesSnapShotPersistence snapshotRef = (TxnQueuesSnapShotPersistence) this;
                                String traceString = "Log parser will start reading the log for journal "
                                    + journalId
                                    + " from persisted transaction queue snapshot # "
                                    + snapshotRef.getReadSnapshotId()
                                    + " out of ["
                                    + snapshotRef.getEarliestSnapshotId()
                                    + ","
                                    + snapshotRef.getLatestSnapshotId()
                                    + "] with log reader position at the time of the snapshot: "
                                    + logReaderPosition
                                    + " instead of the target bookmark restart position: "
                                    + targetRestartPosAsCurrent
                                ;
                                String traceString2 = ". Snapshot commit position: "
                                        + lastCommitCommitPosition
                                        + " Snapshot current position: "
                                        + lastCommitCurrentPosition + "";
                                 Trace.traceAlways(traceString + traceString2);
                            }
                            else
                            {
                                // Trace only; logReaderPosition has already been set, so loading
                                // proceeds.
                                String traceString = "Log parser will start reading the log for journal "
                                    + journalId
                                    + " from the persisted transaction queues with log reader position at the time of shutdown: "
                                    + logReaderPosition.toString()
                                    + " instead of the target bookmark restart position: "
                                    + targetRestartPosAsCurrent;
                                String traceString2 = ". Persisted txn queue commit position: "
                                        + lastCommitCommitPosition
                                        + " Persisted txn queue current position: "
                                        + lastCommitCurrentPosition + "";
                                 Trace.traceAlways(traceString + traceString2);
                            }
                        }
                        else
                        {
                            // Restart is at or after the last processed position. Only a trace
                            // follows, and logReaderPosition stays null.
                            if (this instanceof TxnQueuesSnapShotPersistence)
                            {
                                TxnQueuesSnapShotPersistence snapshotRef = (TxnQueuesSnapShotPersistence) this;
                                String traceString = "Will not reuse the transaction queues for journal "
                                    + journalId + " from persisted transaction queue snapshot # "
                                    + snapshotRef.getReadSnapshotId() + " out of ["
                                    + snapshotRef.getEarliestSnapshotId() + ","
                                        + snapshotRef.getLatestSnapshotId() + "]"
                                    + " because target restart position " + targetRestartPosAsCurrent
                                    + " is >= the position of the last log record read at the time of the snapshot: "
                                    + lastProcessedPosition;
                                String traceString2 = ". Snapshot commit position: "
                                        + lastCommitCommitPosition
                                        + " Snapshot current position: "
                                        + lastCommitCurrentPosition + "";
                                 Trace.traceAlways(traceString + traceString2);
                            }
                            else
                            {
                                String traceString = "Will not reuse the transaction queues for journal "
                                    + journalId + " because target restart position " + targetRestartPosAsCurrent.toString()
                                    + " is >= the position of the last log record read at the time of shutdown: "
                                    + lastProcessedPosition;
                                String traceString2 = ". Persisted txn queue commit position: "
                                        + lastCommitCommitPosition
                                        + " Persisted txn queue current position: "
                                        + lastCommitCurrentPosition + "";
                                 Trace.traceAlways(traceString + traceString2);
                            }
                        }

                    }
                    else
                    {
                        if (this instanceof TxnQueuesSnapShotPersistence)
                        {
                            TxnQueuesSnapShotPersistence snapshotRef = (TxnQueuesSnapShotPersistence) this;
                            // A true flag means the commit comparison failed. Example: equal
                            // commit positions with a target current position before the saved one
                            // is rejected. A false flag means invalid positions or a format
                            // mismatch, reported as empty queues.
                            String traceString = (txnQueueDataIsValid)? "Will not reuse the transaction queues for journal "
                                + journalId
                                + " from persisted transaction queue snapshot # "
                                + snapshotRef.getReadSnapshotId()
                                + " out of ["
                                + snapshotRef.getEarliestSnapshotId()
                                    + ","
                                    + snapshotRef.getLatestSnapshotId()
                                    + "] because target commit position "
                                    + targetCommitPosition.toString()
                                    + " is not >= the snapshot commit position: "
                                    + lastCommitCommitPosition
                                    + " and the snapshot current position: "
                                    + lastCommitCurrentPosition : "Will not reuse the transaction queues for journal "
                                    + journalId
                                    + " from persisted transaction queue snapshot # "
                                    + snapshotRef.getReadSnapshotId()
                                    + " out of ["
                                    + snapshotRef.getEarliestSnapshotId()
                                    + ","
                                    + snapshotRef.getLatestSnapshotId()
                                    + "] because they are empty";
                             Trace.traceAlways(traceString);
                        }
                        else
                        {
                            String traceString = (txnQueueDataIsValid)? "Will not reuse the transaction queues for journal "
                                + journalId
                                + " because target commit position "
                                + targetCommitPosition.toString()
                                + " is not >= the last commit commit position: "
                                + lastCommitCommitPosition
                                + " and the last commit current position: "
                                + lastCommitCurrentPosition : "Will not reuse the transaction queues for journal "
                                + journalId
                                + " because they are empty";
                             Trace.traceAlways(traceString);
                        }
                    }
                } else
                {
                    // No position row for this journal. Nothing is reused, and only the trace text
                    // depends on the subclass.
                    if (this instanceof TxnQueuesSnapShotPersistence)
                    {
                        TxnQueuesSnapShotPersistence snapshotRef = (TxnQueuesSnapShotPersistence) this;
                        String traceString = "Will not reuse the transaction queues for journal "
                            + journalId
                            + " from persisted transaction queue snapshot # "
                            + snapshotRef.getReadSnapshotId()
                            + " out of ["
                            + snapshotRef.getEarliestSnapshotId()
                                + ","
                                + snapshotRef.getLatestSnapshotId()
                                + "] because no rows were found in the transaction position table.";
                         Trace.traceAlways(traceString);
                    }
                    else
                    {
                        String traceString = "Will not reuse the transaction queues for journal "
                            + journalId
                            + " because no rows were found in the transaction position table.";
                         Trace.traceAlways(traceString);
                    }
                }

                // Closed before the variable is reused for the info query.
                stmt.close();

                // If the persisted transaction queue can be reused, then load all the
                // transaction queue information from disk.
                if ( logReaderPosition != null )
                {

                    // Declare the variable to hold the position read from the table
                    CurrentPosition savedFirstPosition = null;
                    byte[] txIdByteArray = null;
                    TransactionId savedTxnId;

                    // Info rows are filtered by journal id. The columns read back are id, first
                    // position, revert count, global id and type; the journal id itself is not
                    // read, since the filter already fixes it.
                    sqlStmtString = sqlStatements.get("SELECT_TX_INF");
                    sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf);
                    stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
                    stmt.setInt(1, journalId);
                    rs = stmt.executeQuery();

                    while (rs.next())
                    {
                        //Retrieve transaction id and position.
                        txIdByteArray = rs.getBytes(1);
                        // Transaction ids are rebuilt from the raw bytes that persistTransQueues
                        // stored.
                        savedTxnId = TransactionIdFactory.createTransactionId(txIdByteArray);
                        ByteArrayDecoderBE firstPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
                        savedFirstPosition = bookmarkBuilder.readCurrentPosition(firstPosBuffer);
                                                
                        /*
                         * If there are no transactions queued for the journal then first transaction
                         * entry should be the earliest open transaction
                         */
                        if(!txnQueues.hasAnyTransactionsForJournal(journalId))
                        {
                            // The check runs before each row is restored, so only the first row
                            // read while the journal holds no transactions sets the journal's
                            // earliest open restart position.
                            txnQueues.earliestOpenLogPosition.setRestartPosition(journalId, bookmarkBuilder.createRestartFromCurrent(savedFirstPosition));
                        }

                        // TransInfo is an inner class of TransactionQueues, so it is created
                        // through the txnQueues instance.
                        TransactionQueues.TransInfo transInfoObj = txnQueues.new TransInfo(savedTxnId, journalId, savedFirstPosition);

                        //Set count.
                        transInfoObj.numRevertRecs = rs.getInt(3);

                        byte[] globalTxnIdBytes = rs.getBytes(4);
                        // wasNull refers to the getBytes call just before it, so it tells apart
                        // the NULL written when no global id existed.
                        if ( !rs.wasNull() )
                        {
                            transInfoObj.setGlobalTxnId(TransactionIdFactory
                                .createTransactionId(globalTxnIdBytes));
                        }
                        transInfoObj.setTxnType(rs.getInt(5));

                        // The transaction must be registered before readEntriesFromPersistence
                        // runs. That method looks up each revert record's TransInfo by transaction
                        // id.
                        txnQueues.restoreTransactionFromPersistence(journalId, savedTxnId, transInfoObj);
                        if ( Trace.isOn() )
                        {
                            Trace.traceBinary("PB Restoring transaction ", savedTxnId.getValue());
                        }
                    }

                    stmt.close();

                    // Object ids are loaded after the transactions and before the log entries. The
                    // additional tables are loaded last.
                    loadOidTablesIntoUncommittedObjectIdQueues();

                    // Read all the transactions queued and populate the
                    // transaction queue in memory
                    readEntriesFromPersistence(journalId);

                    // call the recipient to give them a shot
                    txnQueues.loadAdditionalTables(this);

                }
                // flush for the info rows
                txnQueueConnection.commit();
            }
            catch (SQLException sqe)
            {
                /*
                 * With journal id 0 the error is logged and the in-memory queues are cleared.
                 * For other journal ids the persisted tables are dropped and the error is raised.
                 */
                if ( journalId != 0 )
                {
                    /* Drop the txn queue tables to prevent problems in later bookmark testing. */
                    dropPersistentTxnQueueTables();
                    // For journals other than zero, the tables are dropped and the failure is
                    // raised. If the drop itself fails, its InternalErrorException is raised
                    // instead.
                    InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables, null, TSUtils.getLocalizableExceptionMessage(sqe)));
                    throw ieEx;
                }

                // For journal 0 the failure is only logged as an event. Processing then continues
                // without persisted queues.
                EventLogger.logSourceEvent(EventType.E_MIRRORING_INTERNAL_ERROR,
                    new Object[] {TransformationServerProduct.getProductName()},
                    new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables, null, TSUtils.getLocalizableExceptionMessage(sqe)),
                    subName,
                    sqe,
                    this.getClass());

                try
                {
                    // Rolls back uncommitted work from the failed load before the in-memory queues
                    // are cleared.
                    txnQueueConnection.rollback();
                }
                catch (SQLException sqe2)
                {
                    // A failed rollback is raised with the original error's message and the
                    // rollback failure as the cause.
                    InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccessTables, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe2);
                    throw ieEx;
                }
                // Together with clearing the queues, this discards anything partly restored, and
                // the method returns null.
                logReaderPosition = null;
                txnQueues.clearTxnQueues();
            }
            catch (CdcException cdce)
            {
                /*
                 * A CdcException may be encountered while trying to restore persisted
                 * transactions in memory.
                 */
                if(journalId != 0)
                {
                    /*Drop the txn queue tables to prevent problems in later bookmark testing. */
                    dropPersistentTxnQueueTables();
                    // Same handling as for SQL failures: for journals other than zero, the tables
                    // are dropped and the original CdcException is rethrown.
                    throw cdce;
                }
                
                try
                {
                    txnQueueConnection.rollback();
                }
                catch (SQLException sqe2)
                {
                    // If the rollback fails, the original CdcException is rethrown rather than the
                    // rollback error.
                    throw cdce;
                }
                // Journal 0 falls back to an empty in-memory state and a null return, as in the
                // SQL branch.
                logReaderPosition = null;
                txnQueues.clearTxnQueues();
            }
        }
        finally
        {
            // Closes the connection after success, after a null return and after a rethrow alike.
            closePersistentQueueConnection();
        }
        // Whole-second timing, truncated. Only runs of 10 seconds or more are traced, together
        // with the chosen log position.
        long t2 = Clock.currentTimeMillis();
        long tdiff = (t2 - t1)/1000;
        if(tdiff >= 10) Trace.traceAlways("Continuing with transaction queues took " + Long.toString(tdiff) + " seconds. Log position is " + (logReaderPosition == null?"null":logReaderPosition.toString()) + ".");
        
        // This is null if the persisted txnQueue should not be used.
        return logReaderPosition;
        
    }

    /**
     * Loads the OID table from disk into the uncommitted object id queues.
     * 
     * @throws SQLException
     */
    public void loadOidTablesIntoUncommittedObjectIdQueues() throws SQLException
    {
        // SQL:SELECT_TX_OID================================
        // Program selects all rows from the Oid Tables.
        // ============================================
        Object[] argumentsOid = { persistentOidTableName };
        // The query gets only the table name and no journal parameter, so every stored object id
        // row is loaded on each call.
        String sqlStmtString = sqlStatements.get("SELECT_TX_OID");
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsOid);
        
        // A plain Statement is enough here because the query takes no parameters.
        Statement selectStmt = txnQueueConnection.createStatement();
        ResultSet rs = selectStmt.executeQuery(sqlStmtFormattedString);
        
        while (rs.next())
        {
            // Retrieve transaction id.
            byte[] txidBytes = rs.getBytes(1);
            // The first column is the transaction id bytes written by
            // persistUncommittedObjectIdQueues.
            TransactionId txid = TransactionIdFactory.createTransactionId(txidBytes);
            // Is object ID added or deleted by the uncommitted ddl transaction?
            // isADded is true for object ids added. False otherwise (object ids deleted)
            boolean isAdded = rs.getBoolean(2); 
            // Populate child object id.
            long objectId = rs.getLong(3);
            // Type ids are mapped back with ObjectIdType.fromId, the reverse of the getId values
            // stored when persisting.
            int objectType = rs.getInt(4);
            // Populate parent object id.
            long parentObjectId = rs.getLong(5); 
            int parentObjectType = rs.getInt(6);
            // The parent is rebuilt without a parent of its own, so only one level of the object
            // id hierarchy is restored.
            ObjectId parent = new ObjectId(parentObjectId, ObjectIdType.fromId(parentObjectType));
            ObjectId child = new ObjectId(objectId, ObjectIdType.fromId(objectType), parent);

            // Add object to uncommitted added object queue if it is object id added or
            // uncommtited deleted object queue otherwise.
            if (isAdded)
            {
                // Rows flagged true go to the added queue and rows flagged false to the deleted
                // queue. This mirrors the two loops of persistUncommittedObjectIdQueues.
                txnQueues.putObjectIdIntoUncommittedAddedObjectIdQueues(txid, child);
            } else
            {
                txnQueues.putObjectIdIntoUncommittedDeletedObjectIdQueues(txid, child);
            }
        }
        // Result set and statement are closed only after every row is read.
        rs.close();
        selectStmt.close();
    }
    
    /**
     * Attempts to read the persisted transaction queue and returns the last processed position from it
     * 
     * @return last processed position for all scraped journals from scraper's persisted
     *         transaction queue, or null if it cannot be used.
     * @throws CdcException
     *             when unable to read.
     */
    MultiJournalCurrentPosition getLastProcessedPosition() throws CdcException
    {

        // The view is built from the container at the end, or is null when the saved data is
        // unusable.
        MultiJournalCurrentPosition lastLogProcessedPositionView;
        MultiJournalCurrentPositionContainer lastLogProcessedPositionContainer;
        CurrentPosition lastLogProcessedPosition;
        // if we failed to open the connection there must be no existing db
        if (!openPersistentQueueConnection(false)) return null;
        // Filled one journal at a time. It is set to null to mean "unusable", which the method
        // turns into a null return.
        lastLogProcessedPositionContainer = new MultiJournalCurrentPositionContainer();

        try
        {
            // If the txn queue tabs don't exist then abort.
            if ( !checkIfPersistentTxnQueueTabsExist() )
            {
                // A null return here also covers tables that were just dropped because of a
                // version mismatch.
                return null;
            }

            // SQL:SELECT_TX_POS================================
            // Retrieve the last position read from the source
            // transaction log for each journal.
            // ============================================

            BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();

            String sqlStmtString = null;
            String sqlStmtFormattedString = null;

            PreparedStatement stmt = null;
            ResultSet rs = null;

            Object[] argumentsPos = { persistentPosTableName };

            lastLogProcessedPosition = null;
            // Journals come from the scraped journal list, not from the rows in the table, so rows
            // for unlisted journals are never read.
            SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
            for (SrcJournal currentJournal : journals)
            {
                int journalId = currentJournal.getId();

                // Each journal is read in its own try, so a SQL failure on one journal makes the
                // whole result null.
                try
                {
                    sqlStmtString = sqlStatements.get("SELECT_TX_POS");
                    sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsPos);
                    stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
                    stmt.setInt(1, journalId);

                    rs = stmt.executeQuery();

                    // A journal without a row is left out of the container and does not make the
                    // result null.
                    if (rs.next())
                    {
                        ByteArrayDecoderBE lastProcessedBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(1));
                        lastLogProcessedPosition = bookmarkBuilder.readCurrentPosition(lastProcessedBuffer);
                        // One invalid position for any journal makes the whole result null and
                        // stops the loop early.
                        if (!lastLogProcessedPosition.isValid())
                        {
                            /*
                             * Set lastLogProcessedPositionContainer to null to signal that the the
                             * transaction queue contents can not be used.
                             */
                            lastLogProcessedPositionContainer = null;
                            break;
                        } else
                        {
                            lastLogProcessedPositionContainer.setCurrentPosition(journalId, lastLogProcessedPosition);
                        }
                    }
                    stmt.close();
                    // Commits after each journal's read, even though the read changes no data.
                    txnQueueConnection.commit();
                } catch (SQLException sqe)
                {
                    // Rollback failures are swallowed because the result is discarded anyway.
                    try
                    {
                        txnQueueConnection.rollback();
                    } catch (SQLException sqr)
                    {
                        // Ignored; the transaction queue contents are not used anyway.
                    }

                    // Set lastLogProcessedPositions to null to signal that the
                    // transaction queue contents can not be used.
                    lastLogProcessedPositionContainer = null;
                    // Leaves the journal loop; the container is already null, so the method
                    // returns null.
                    break;
                }
            }

        } finally
        {
            // The connection is closed before the view is built from the container.
            closePersistentQueueConnection();
        }

        /*
         * return null if the transaction queue contents can not be used, otherwise
         * the view of the muliple journal position
         */
        if (lastLogProcessedPositionContainer != null)
        { 
            // The container is turned into the read-only multi-journal view that callers receive.
            lastLogProcessedPositionView = lastLogProcessedPositionContainer.getView();
        } else
        {
            lastLogProcessedPositionView = null;
        }

        return lastLogProcessedPositionView;
    }

    /**
     * Method for connecting to the persistent transaction queue database -- create is optional
     * 
     * @param createNewDb -- set to true if we will need to create a new database
     * @return true if the connection was successfully established
     * @exception InternalErrorException
     *                when openPersistentQueueConnection fails.
     */
    protected boolean openPersistentQueueConnection(boolean createNewDb) throws InternalErrorException
    {

        // The URL is built only when no connection is open yet.
        String url;

        // An already-open connection is reused and true is returned, whatever createNewDb says.
        // persistTransQueues relies on this: it opens without create first and creates only when
        // that returns false.
        if (txnQueueConnection == null)
            {

                // Example with database name txqueue: the URL prefix, then "txqueue", then
                // ",database.home=" followed by the queues directory, then the license option.
                url = txQueueUrl + persistDbName + txQueueUrlDbHome + srcTxnQueuesDirString + pbLicenseString;
                // ",new" is added only when the caller asks to create the database.
                if (createNewDb) url = url + ",new";

                try
                {
                    // The same fixed credentials are used both to create a database and to open an
                    // existing one.
                    txnQueueConnection = DriverManager.getConnection(url, TXQUEUE_DB_USER, TXQUEUE_DB_PASSWORD);
                    // A null connection is treated as a failure and reported with the URL in the
                    // message.
                    if (txnQueueConnection == null)
                    {
                        InternalErrorException ieEx = new InternalErrorException(ResourceKey.TransactionQueues_openPbConnectionFailed, new Object[]{url});
                        throw ieEx;
                    }
                }
                catch (SQLException sqe)
                {
                    // if we failed because the db files didn't exist, we are good to go...
                    if ("ZN006".equalsIgnoreCase(sqe.getSQLState())) return false;
                    // Any other SQL state is wrapped and thrown. Only the state checked just above
                    // turns into a false return.
                    InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotGetConnection, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                    throw ieEx;
                }

                try
                {
                    // With auto-commit off, every method that reads or writes must commit or roll
                    // back explicitly.
                    txnQueueConnection.setAutoCommit(false);
                    // The schema id must be set before any existence check, because
                    // TEST_TX_TABLE_EXIST and TEST_DB_NOT_EMPTY are formatted with it.
                    setSchemaIdString();
                    // Predefined user passwords are changed only when the database has just been
                    // created.
                    if(createNewDb) alterPredefinedPasswords();

                }
                catch (SQLException sqe)
                {
                    // Closing here resets the field to null, so a later open starts over instead
                    // of reusing a half-set-up connection.
                    closePersistentQueueConnection();
                    InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotAccess2, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                    throw ieEx;
                }
            }
        return true;
    }

    /**
     * Returns the live connection, which is null whenever no connection is open.
     */
    public Connection getPersistentQueueConnection()
    {
        return txnQueueConnection;
    }

    /**
     * Holds the schema id as text for MessageFormat. It is refreshed on every open and keeps its
     * last value after close.
     */
    protected String schemaIdAsString = null;

    /**
     * Reads the schema id through GET_SCHEMA_ID and commits, leaving no read transaction open.
     */
    protected void setSchemaIdString() throws SQLException
    {
        ResultSet rs = null;
        String sqlStmtString = null;

        // -------------
        // Get schemaId.
        // -------------
        sqlStmtString = sqlStatements.get("GET_SCHEMA_ID");
        Statement stmtGetSchemaId = txnQueueConnection.createStatement();
        rs = stmtGetSchemaId.executeQuery(sqlStmtString);

        // Extract the scheme id value and save it into
        // a local variable.
        int schemaId = 0;
        // Only the first row's first column is used.
        if (rs.next())
        {
            schemaId = rs.getInt(1);
        } else
        {
            // The assert fires only when assertions are enabled. Otherwise the schema id stays 0
            // and "0" is stored.
            assert false : "TXQUEUE schema does not exist in the transaction queue database!";
        }

        // Stored as a string because it is inserted into SQL text, not bound as a parameter.
        schemaIdAsString = String.valueOf(schemaId);

        stmtGetSchemaId.close();
        // Commits the read so the next statement starts a fresh transaction.
        txnQueueConnection.commit();

    }

    /**
     * Issues two ALTER USER statements on the new database and commits them. Any SQLException goes
     * to openPersistentQueueConnection, which closes the connection.
     */
    private void alterPredefinedPasswords() throws SQLException
    {

        // One Statement runs both ALTER USER commands and is then closed.
        Statement statement = txnQueueConnection.createStatement();
        statement.execute("ALTER USER PBPUBLIC PASSWORD " + TXQUEUE_PBPUBLIC_PASSWORD);
        statement.execute("ALTER USER PBSYSADMIN PASSWORD " + TXQUEUE_ADMIN_PASSWORD);
        statement.close();
        txnQueueConnection.commit();

    }

    /**
     * Retrieves the txn queue version of the persisted txn queue tabs.
     * 
     * @return int txn queue version, or -1 when it cannot be read
     */
    int getTxnQueueVersion() throws InternalErrorException
    {
        // Stays -1 when there are no rows or the query fails. dropOldTxnQueueVersion then treats
        // it as a version mismatch.
        int versionOfTxnQueueTables = -1;

        String sqlStmtString = null;
        String sqlStmtFormattedString = null;

        Statement stmt = null;
        ResultSet rs = null;

        Object[] argumentsPos = { persistentPosTableName };

        try
        {

            // Reads the version from the position table. Only the first row is used; every row is
            // seeded with the same constant at creation.
            sqlStmtString = sqlStatements.get("SELECT_TX_POS_VERSION");
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsPos);

            stmt = txnQueueConnection.createStatement();

            rs = stmt.executeQuery(sqlStmtFormattedString);

            if (rs.next())
            {
                versionOfTxnQueueTables = rs.getInt(1);
            } else
            {
                // An empty position table is traced and yields -1.
                Trace.traceAlways("No rows found in transaction position table.");
            }

            stmt.close();
            txnQueueConnection.commit();
        } catch (SQLException sqe)
        {
            // SQL failures are logged as an event instead of thrown, and -1 is returned.
            EventLogger.logSourceEvent(EventType.E_MIRRORING_INTERNAL_ERROR,
                new Object[] {TransformationServerProduct.getProductName()},
                new LocalizableString(ResourceKey.TransactionQueues_cannotGetVersion, null, TSUtils.getLocalizableExceptionMessage(sqe)),
                subName,
                sqe,
                this.getClass());

            // If the version cannot be read, -1 is returned
            return versionOfTxnQueueTables;
        }

        // Reached only after a successful read; the value is -1 if no row was found.
        return versionOfTxnQueueTables;

    }

    /**
     * Checks if the transaction queue tables belong to another version and, if so, removes them.
     * @return true if the transaction queues tables are of another version and deleted from the transaction queue db
     * @throws InternalErrorException 
     */
   protected boolean dropOldTxnQueueVersion() throws InternalErrorException
    {
        // Becomes true only when the stored version differs from the current constant.
        boolean isOldVersion = false;

        // Example: a stored version of 23 against a current 24 drops the tables and returns true.
        // A stored 24 keeps them and returns false.
        int versionOnDisk = getTxnQueueVersion();

        if (versionOnDisk != TXNQUEUE_VERSION)
        {
            isOldVersion = true;
            String traceString = "Persistent transaction queues for subscription " + subName
                + " will be deleted because they are version " + versionOnDisk
                + ", but the current version is version " + TXNQUEUE_VERSION + ".";
            Trace.traceAlways(traceString);
            // Drops every table that getPersistentTableNames on TransactionQueues lists, including
            // additional tables registered there.
            dropPersistentTxnQueueTables();
        }

        return isOldVersion;
    }

    /**
     * Creates a new persistent txn queue tables.
     * 
     * @throws InternalErrorException
     *             when createPersistentTxnQueueTables fails.
     */
    protected void createPersistentTxnQueueTables() throws InternalErrorException
    {
        // start with a clean, new, empty schema.
        dropPersistentTxnQueueTables();

        // Tables are created in a fixed order: position, info, queue, object id, then additional
        // tables. Existing tables were already dropped above.
        try
        {
            // The following steps create the necessary tables.

            Object[] createPosNameArguments = { persistentPosTableName };
            // One argument array per table, each filling {0} in its CREATE statement.
            Object[] createInfNameArguments = { persistentInfTableName };
            Object[] createQueueNameArguments = { persistentQueueTableName };
            Object[] createOidNameArguments = { persistentOidTableName };
            
            // Create the position table.
            String sqlStmtString = sqlStatements.get("CREATE_TX_POS");
            // The position table must exist before the seed rows are inserted just below.
            String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createPosNameArguments);
            Statement stmtCreatePos = txnQueueConnection.createStatement();
            stmtCreatePos.execute(sqlStmtFormattedString);
            stmtCreatePos.close();
            
            // Seeds one row per scraped journal. setTxPosTable only issues UPDATEs, so a journal
            // without a seeded row never has its positions saved.
            sqlStmtString = sqlStatements.get("INSERT_TX_POS");
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createPosNameArguments);
            PreparedStatement prepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
            SrcJournal[] scrapedJournals = ScrapedJournals.getScrapedJournals().getJournals();

            BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
            
            for (SrcJournal currentJournal : scrapedJournals)
            {
                // Seed values are the current version, invalid positions in all three position
                // columns, and the journal id as parameter 5.
                prepStmt.setInt(1, TXNQUEUE_VERSION);
                // Invalid positions make continueFromPosition and getLastProcessedPosition reject
                // the data until setTxPosTable overwrites them.
                prepStmt.setBytes(2, bookmarkBuilder.getInvalidCurrentPosition().getBytes());
                prepStmt.setBytes(3, bookmarkBuilder.getInvalidCommitPosition().getBytes());
                prepStmt.setBytes(4, bookmarkBuilder.getInvalidCurrentPosition().getBytes());
                prepStmt.setInt(5,currentJournal.getId());
                prepStmt.executeUpdate();
            }

            // The seed rows are committed before the next table is created.
            prepStmt.close();
            txnQueueConnection.commit();
            
            // Create the info table.
            sqlStmtString = sqlStatements.get("CREATE_TX_INF");
            // Creates the info table with the name from the constructor.
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createInfNameArguments);
            Statement stmtCreateInf = txnQueueConnection.createStatement();
            stmtCreateInf.execute(sqlStmtFormattedString);
            stmtCreateInf.close();
            txnQueueConnection.commit();

            // Create the txn queue table.
            sqlStmtString = txnQueues.getStmtStringCreate();
            // The queue table layout comes from TransactionQueues. It must match the insert and
            // select texts that the same class supplies.
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createQueueNameArguments);
            Statement stmtCreateQueue = txnQueueConnection.createStatement();
            stmtCreateQueue.execute(sqlStmtFormattedString);
            stmtCreateQueue.close();
            
            // Create the Oid table.
            sqlStmtString = sqlStatements.get("CREATE_TX_OID");
            // Creates the object id table that persistUncommittedObjectIdQueues fills.
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createOidNameArguments);
            Statement stmtCreateOid = txnQueueConnection.createStatement();
            stmtCreateOid.execute(sqlStmtFormattedString);
            stmtCreateOid.close();
            
            // Call the recipient to create additional tables
            txnQueues.createAdditionalTables(this);
            
            // Commits the remaining DDL, including anything the additional-table callback created.
            txnQueueConnection.commit();
        } catch (SQLException sqe)
        {
            // Any SQL failure during creation is wrapped with the table-creation message.
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotCreateTables2, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            throw ieEx;
        }
    }


 
    
    /**
     * Checks for previously persisted txn queue tabs.
     * 
     * @return boolean true if persistent txn queue tabs exist.
     * @exception InternalErrorException
     *                when the check fails.
     */
    private boolean checkIfPersistentTxnQueueTabsExist() throws InternalErrorException
    {
        // Stays false unless the position table exists and has the current version.
        boolean persistentTabsExist = false;

        try
        {

            ResultSet rs = null;
            String sqlStmtString = null;
            String sqlStmtFormattedString = null;

            // The query gets the schema id and the position table name. Only the position table is
            // checked, and the other tables are assumed to exist with it.
            Object[] testPosNameArguments = { schemaIdAsString, persistentPosTableName };

            sqlStmtString = sqlStatements.get("TEST_TX_TABLE_EXIST");
            sqlStmtFormattedString = MessageFormat.format(sqlStmtString, testPosNameArguments);
            Statement stmtTestPos = txnQueueConnection.createStatement();
            // Any returned row means the table exists.
            rs = stmtTestPos.executeQuery(sqlStmtFormattedString);

            boolean positionTableExists;

            // If there are no rows in the table, then 
            //the txqueue table does not exist.
            positionTableExists = rs.next()? true: false;
            
            // A found position table is then version-checked; dropOldTxnQueueVersion drops all
            // tables on mismatch, so the method reports false in that case.
            stmtTestPos.close();
            // drop the tables if version mismatch
            if (positionTableExists && !dropOldTxnQueueVersion()) persistentTabsExist = true;
            // Commits both the existence query and any drops done by the version check.
            txnQueueConnection.commit();

            return persistentTabsExist;
            
        } catch (SQLException sqe)
        {
            // Failures of the check itself are wrapped and thrown.
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotCreateTables2, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            throw ieEx;
        }
    }
    
    // Check if the txn queue db is empty so we can delete it
    private boolean checkIfTxnQueueDbIsEmpty()
    {
        // Stays false when no database exists, the open fails or the query fails. In all those
        // cases deleteTxnQueueDbIfEmpty leaves the files in place.
        boolean txnQueueDbIsEmpty = false;

        try 
        {
        	// Opens without create, so checking never creates a database.
        	if (!openPersistentQueueConnection(false)) return false;
        	try 
        	{

        		ResultSet rs = null;
        		String sqlStmtString = null;
        		String sqlStmtFormattedString = null;

        		// Only the schema id is passed; TEST_DB_NOT_EMPTY takes no table name.
        		Object[] testPosNameArguments = { schemaIdAsString};

        		// TEST_DB_NOT_EMPTY is formatted with the schema id and run as a plain query.
        		sqlStmtString = sqlStatements.get("TEST_DB_NOT_EMPTY");
        		sqlStmtFormattedString = MessageFormat.format(sqlStmtString, testPosNameArguments);
        		Statement stmtTestPos = txnQueueConnection.createStatement();
        		rs = stmtTestPos.executeQuery(sqlStmtFormattedString);

        		// If are no rows in the table then the db is empty

        		if(! rs.next()) txnQueueDbIsEmpty = true;

        		// The statement is closed and the read is committed before the finally block
        		// closes the connection.
        		stmtTestPos.close();
        		txnQueueConnection.commit();
        	} 
        	catch (SQLException sqe)
        	{
        		// Query failures are traced and leave the result false.
        		Trace.traceAlways(" Exception occurred when trying to determine if the transaction queue database is empty: " + sqe);
        	}
        	finally
        	{
        		// The connection is closed before returning, so the database files can be deleted
        		// right after.
        		closePersistentQueueConnection();
        	}
        }
        catch (InternalErrorException iee)
        {
    		// A failed open is traced, not rethrown.
    		Trace.traceAlways(" Exception occurred when trying to determine if the transaction queue database is empty: " + iee);
        	
        }
        // True only when the query ran and returned no rows.
        return txnQueueDbIsEmpty;
    }
    
    /**
     * Deletes the database files only when the emptiness check returned true. The check has
     * already closed its connection.
     */
    void deleteTxnQueueDbIfEmpty()
    {
    	// Deletes every file the filter accepts in the queues directory, snapshot database files
    	// included.
    	if(checkIfTxnQueueDbIsEmpty()) deleteTxnQueueDbFiles();
    	
    }
    
    /**
     * Updates the seeded row of each scraped journal. A journal missing from the processed
     * container gets an invalid position, which later reads treat as unusable. The two commit
     * containers are read with no null check, so they must hold an entry for every scraped
     * journal.
     */
    private void setTxPosTable(MultiJournalCurrentPosition lastProcessedPositionContainer, MultiJournalCommitPosition lastCommitCommitPositionContainer,
        MultiJournalCurrentPosition lastCommitCurrentPositionContainer) throws SQLException
    {
        // UPDATE_TX_POS is formatted with the position table name and prepared once for all
        // journals.
        String sqlStmtString = sqlStatements.get("UPDATE_TX_POS");
        Object[] arguments = { persistentPosTableName };
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, arguments);
        PreparedStatement prepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
        
        //Row exists for each journal, update for each journal with corresponding positions.
        SrcJournal[] scrapedJournals = ScrapedJournals.getScrapedJournals().getJournals();
        // Journals come from the scraped list, the same list used to seed the rows at creation.
        for (SrcJournal currentJournal : scrapedJournals)
        {
        	int journalId = currentJournal.getId();
        	CurrentPosition lastProcessedPosition = lastProcessedPositionContainer.getCurrentPosition(journalId);
        	// Replaces a missing position with the builder's invalid position rather than storing
        	// NULL.
        	if(lastProcessedPosition == null) lastProcessedPosition = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
        	
            // Parameters 1 to 3 are written in the same order that the SELECT_TX_POS readers
            // decode.
            prepStmt.setBytes(1, (lastProcessedPosition).getBytes());
            
            prepStmt.setBytes(2, lastCommitCommitPositionContainer.getCommitPosition(journalId).getBytes());
            
            prepStmt.setBytes(3, (lastCommitCurrentPositionContainer.getCurrentPosition(journalId)).getBytes());
            
            // The journal id is parameter 4 and picks the row to update.
            prepStmt.setInt(4,journalId);
            
            // A journal with no seeded row updates zero rows and raises no error.
            prepStmt.executeUpdate();
        }
        
        // Closed only after every journal's row has been updated.
        prepStmt.close();
        
    }
    
    /**
     * Persists one log entry of a transaction.
     * 
     * @param insertPrepStmt
     * @param logEntry
     * @throws CdcException
     *             when persist transaction fails.
     */
    private void persistEntryToPb(PreparedStatement insertPrepStmt, 
                                  LogEntry logEntry) throws CdcException
    {
        // Queue parameters 1 to 11 are: id, current position, previous position, operation, object
        // id, schema, table, data image, time, user name, journal id. readEntriesFromPersistence
        // reads columns 1, 2, 3, 6 and 7 itself and leaves the rest to createLogEntry.
        try
        {

            // The transaction id goes to parameter 1 as its raw value bytes.
            TransactionId txId = logEntry.getTransactionId();
            byte[] txIdValue = txId.getValue();

            // Insert the transaction id
            insertPrepStmt.setBytes(1,txIdValue);

            // The current position is what later comparisons and restore ordering use. The
            // previous position is stored beside it.
            insertPrepStmt.setBytes(2,logEntry.getCurrentLogPosition().getBytes());

            insertPrepStmt.setBytes(3,logEntry.getPreviousLogPosition().getBytes());

            // The one-character operation code is stored as a one-character string. On reload,
            // code 'R' marks a revert record.
            String l_Op = new Character(logEntry.getOperation()).toString();
            insertPrepStmt.setString(4,l_Op);

            insertPrepStmt.setLong(5,logEntry.getObjectId());

            // Store source database schema and table name
            if (logEntry.getDbTableName() != null)
            {
                // Without a table name, empty strings are stored. The reader turns an empty schema
                // or table back into a null DbTableName.
                insertPrepStmt.setString(6,logEntry.getDbTableName().getSchemaName());
                insertPrepStmt.setString(7,logEntry.getDbTableName().getTableName());
            } else
            {
                insertPrepStmt.setString(6,"");
                insertPrepStmt.setString(7,"");
            }

            ByteArrayDbOrderDecoder dataImage = logEntry.getRawDataImage();

            if (dataImage != null)
            {
                // Stores the decoder's backing array.
                insertPrepStmt.setBytes(8,dataImage.array());
            } else
            {
                // A missing data image is stored as SQL NULL.
                insertPrepStmt.setNull(8,Types.VARBINARY);
            }
            insertPrepStmt.setLong(9,logEntry.getTimeInMilliseconds());
     
            insertPrepStmt.setString(10,logEntry.getUserName());
            
            // The journal id column is what the select filters on when one journal is reloaded.
            insertPrepStmt.setInt(11,logEntry.getJournalId());
            
            /*
             * If needed, give recipient a chance to set additional fields that have been added to the
             * main txnQueueTable
             */
            txnQueues.setAdditionalInsertFields(insertPrepStmt, logEntry);

            // One row per log entry; failures are wrapped as InternalErrorException.
            insertPrepStmt.executeUpdate();
        } catch (SQLException sqe)
        {
            // The SQL error is wrapped with the insert-failure message.
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotInsert, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            throw ieEx;
        }
    }
    
    /**
     * Reads the transaction's flat file from the start and inserts entries until the end of file
     * or the first entry past the cutoff. Returns how many rows were written.
     */
    private int persistFlatFileEntries(PreparedStatement insertPrepStmt, 
                                        TransactionQueues.QueueInfo queueInfoObj,
                                        StopRequestQuery stopRequestState,
                                        CurrentPosition cutOffPos) throws CdcException, SQLException
    {
    	LogEntry tempFileLogEntry = null;
    	boolean moreLogRecordsInFile = true;
    	
        // The file is opened for reading before the loop; each read returns the next entry.
        txnQueues.openFlatFileForRead(queueInfoObj.flatFileObj);
        
        // Counts only the entries written, which drives both the batch commit and the return
        // value.
        int numLogRecs = 0;
        
		// The flag ends the loop once the file is exhausted.
		while (moreLogRecordsInFile) 
		{
            // Stop requests are checked before every entry, not only between transactions.
            checkAbortStop(stopRequestState);

			// A null entry means the end of the file.
			tempFileLogEntry = txnQueues.readEntryFromFlatFile(queueInfoObj.flatFileObj);
			
			/* If the log entry doestn't exists, we've reached the end of the file */
			if(tempFileLogEntry == null)
			{
				// Setting the flag and continuing ends the loop cleanly.
				moreLogRecordsInFile = false;
				continue;
			}
			
			// Reading stops at the first entry after the cutoff, and later entries are not
			// examined. Example: cutoff 100 and entries 90, 95, 105, 98 writes 90 and 95, then
			// stops at 105.
			if(null == cutOffPos || ! cutOffPos.isBefore(tempFileLogEntry.getCurrentLogPosition()))
			{
				// persist one entry
			    persistEntryToPb(insertPrepStmt,tempFileLogEntry);
				// Counts one written row toward the batch commit and the return value.
				numLogRecs++;
				// Commits every 1000 inserted rows, counted per transaction. Example: 2500 entries
				// commit at 1000 and 2000, and the remaining 500 wait for the final commit.
				if(numLogRecs % 1000 == 0) 
				{
					txnQueueConnection.commit();
				}
			}
			else if(null != cutOffPos) break;
		}
		
        /* Reopen the file for write when a cutoff position is used */
		if(cutOffPos != null)
		{
		    // With a cutoff, the file is reopened for writing afterwards. Without one, it is left
		    // as opened for reading.
		    txnQueues.openFlatFileForWrite(queueInfoObj.flatFileObj);
		}
		
		// Returns how many rows were inserted for this transaction.
		return numLogRecs;
    }
    
    
    /**
     * Persists all transactions in the queue.
     * 
     * @param insertPrepStmt
     * @param entriesList
     * @throws CdcException when persist fails
     * @throws SQLException when jdbc/pb exception occurs
     */
    private int persistListOfEntries(PreparedStatement insertPrepStmt,
    		                          ArrayList<LogEntry> entriesList,
    		                          StopRequestQuery stopRequestState,
                                      CurrentPosition cutOffPos) throws CdcException, SQLException
    {
        // The in-memory counterpart of persistFlatFileEntries, with the same cutoff and
        // batch-commit rules.
        ListIterator<LogEntry> txnListIterator = entriesList.listIterator();

        LogEntry txnLogEntry = null;
        
        // Per-list count, which drives the 1000-row batch commits and the return value.
        int numLogRecs = 0;
        
        
        while(txnListIterator.hasNext())
        {
            // Stop requests are checked before every entry.
            checkAbortStop(stopRequestState);

        	txnLogEntry = txnListIterator.next();
        	// As with the flat file, the first entry after the cutoff ends the walk for this
        	// transaction.
        	if(null == cutOffPos || ! cutOffPos.isBefore(txnLogEntry.getCurrentLogPosition()))
            {
        		// persist one entry
            	persistEntryToPb(insertPrepStmt,txnLogEntry);
        		// Counts one written row toward the batch commit and the return value.
        		numLogRecs++;
        		// Commits every 1000 rows written from this list.
        		if(numLogRecs % 1000 == 0) 
			{
                txnQueueConnection.commit();
            }
        	}
        	else if(null != cutOffPos) break;
        }
        
        // Returns the number of rows written for this transaction.
        return numLogRecs;
        
    }
    
    /**
     * A null stopRequestState means stopping is never requested.
     */
    private void checkAbortStop(StopRequestQuery stopRequestState) throws StopOnErrorException 
    {
        // Only an abort-stop request throws; other stop states let persisting continue.
        if(stopRequestState != null && stopRequestState.isAbortStopRequested()) 
        {
        	// A named subscription gets the private message. A null or empty name, or
        	// "SHAREDSCRAPE", gets the shared message with the product name.
        	if(subName != null && subName.length() != 0 && ! subName.equals("SHAREDSCRAPE"))
        	{
                throw new StopOnErrorException(ResourceKey.TransactionQueues_PersistAbortedPrivate);
        	}
            else
            {          
                throw new StopOnErrorException(ResourceKey.TransactionQueues_PersistAbortedShared, new Object[] {TransformationServerProduct.getProductName()});
            }
        }
    }
    
    /**
     * Reads all entries saved for the given journal from the table in persistence.
     * 
     * @param journalId journal id
     * @throws SQLException
     *             when it cannot read entries from persistence
     * @throws CdcException 
     */
    private void readEntriesFromPersistence(int journalId) throws SQLException, CdcException
    {
    	
    	// Rebuilds every stored entry of the journal and puts it back into the in-memory queues.
    	// TransInfo objects must already be registered for revert records to attach.
    	BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
        // Declare the variables to hold the results from the SQL statements.
    	LogEntry txnLogEntry = null;
        byte[] txIdByteArray;
        TransactionId txIdValue;

        Object[] txQueueNameArguments = { persistentQueueTableName };

        // The select text comes from TransactionQueues. Its first parameter is the journal id, and
        // its column order matches the insert.
        String sqlStmtString = txnQueues.getStmtStringSelect();
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, txQueueNameArguments);

        PreparedStatement selectPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
        selectPrepStmt.setInt(1, journalId);
        
        // Entries are restored in the order the select returns them.
        ResultSet allTxnsResultSet = selectPrepStmt.executeQuery();

        // Retreive each txn log entry from the table.
        while (allTxnsResultSet.next())
        {
            // Rebuilds the transaction id from the bytes stored in column 1.
            txIdByteArray = allTxnsResultSet.getBytes(1);
            txIdValue = TransactionIdFactory.createTransactionId(txIdByteArray);
            
            // Current and previous positions are decoded big-endian from the bytes written by
            // persistEntryToPb.
            ByteArrayDecoderBE currentPosBuffer = ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(2));
            CurrentPosition currentPosition = bookmarkBuilder.readCurrentPosition(currentPosBuffer);
            	
            ByteArrayDecoderBE prevPosBuffer = ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(3));
            CurrentPosition prevPosition = bookmarkBuilder.readCurrentPosition(prevPosBuffer);
            
            // Columns 6 and 7 hold schema and table. Empty strings, which persistEntryToPb writes
            // when there is no table name, become a null DbTableName.
            String schemaName = allTxnsResultSet.getString(6);
            String tableName = allTxnsResultSet.getString(7);
            DbTableName dbTableName;
            if (schemaName != null && schemaName.length() != 0 && tableName != null && tableName.length() != 0)
            {
            	// Restored table names are always attached to the default database.
            	dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName);
            }
            else
            {
            	dbTableName = null;
            }
            
            //   Create a txQueueRec object from the data stored in the table
            txnLogEntry = txnQueues.createLogEntry(txIdValue,currentPosition,prevPosition,dbTableName,allTxnsResultSet);
            

            // A revert entry becomes the transaction's last revert record instead of going into
            // the queue. This mirrors persistTransQueues, which stores the revert record
            // separately.
            if (txnLogEntry.getOperation() == 'R')
            {
                // Keep this revert entry as the last revert record of the transaction
                TransactionQueues.TransInfo transInfoObj = txnQueues.getTransInfo(txIdValue);
                // At most one revert entry per transaction is expected. The assert checks this
                // only when assertions are enabled.
                assert transInfoObj.lastRevertRec == null: "Should be only one revert rec per txn!";
                transInfoObj.lastRevertRec = txnLogEntry;
            }
            else
            {
                // Every other entry is queued again in memory.
                txnQueues.putLogEntryIntoTxQueue(txnLogEntry, true);
            }

        }        

        // Result set and statement are closed after the last entry.
        allTxnsResultSet.close();
        selectPrepStmt.close();
    }
    
    /**
     * Runs the full journal select but decodes only the first row's current position. An empty
     * journal counts as correct format.
     */
    private boolean validateFirstLogEntryCurrentPositionFormat(int journalId) throws SQLException, CdcException
    {
        boolean currentPositionFormatIsCorrect = true;
        BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();

        Object[] txQueueNameArguments = { persistentQueueTableName };

        String sqlStmtString = txnQueues.getStmtStringSelect();
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, txQueueNameArguments);

        PreparedStatement selectPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
        selectPrepStmt.setInt(1, journalId);
        
        ResultSet allTxnsResultSet = selectPrepStmt.executeQuery();

        // Read the first persisted log entry
        if (allTxnsResultSet.next())
        {
        	
            ByteArrayDecoderBE currentPosBuffer = ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(2));
            CurrentPosition currentPosition = bookmarkBuilder.readCurrentPosition(currentPosBuffer);

            // Only the first stored entry is checked, not the ones after it.
            if(! txnQueues.validateCurrentPositionFormat(journalId, currentPosition))currentPositionFormatIsCorrect = false;
        }
        // The remaining rows are never read before the result set is closed.
        allTxnsResultSet.close();

        // Returns true when there is no entry or the first entry's format passes.
        selectPrepStmt.close();
        return currentPositionFormatIsCorrect;
        
    }
    

    /**
     * Closes the transaction queue database. Raises an exception if unable to
     * close the connection to the transaction queue database.
     * @exception InternalErrorException when databse connection close fails.
     */
    void closePersistentQueueConnection() throws InternalErrorException
    {
        // Does nothing when no connection is open, so repeated closes are harmless.
        try
        {
        	if( txnQueueConnection != null)
        	{
        		txnQueueConnection.close();
        		// The field is cleared only after a successful close. If close throws, the field
        		// keeps the old connection.
        		txnQueueConnection = null;
        	}
        } catch (SQLException sqe)
        {
            // A close failure is wrapped with the close-failure message.
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotClose, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            throw ieEx;        
        }
    }

    /**
     * Drops all previously persisted tables that exist.
     * 
     * @throws InternalErrorException
     *             when unable to delete tables.
     */
    protected void dropPersistentTxnQueueTables() throws InternalErrorException
    {

        // Works in two passes: first test which tables exist, then drop only those. The test query
        // needs schemaIdAsString, so a connection must already be open.
        String sqlTestString = null;
        String sqlTestFormattedString = null;
        String dropQueueString = null;
        String dropPosFormattedString = null;
        Statement stmtTest = null;
        Statement stmtDrop = null;
        ResultSet rs = null;
        try
        {
        	// Table names come from TransactionQueues, given this object, so it can add its
        	// additional tables to the list.
        	List<String> persistentTableNames = txnQueues.getPersistentTableNames(this);
            // Existence flags are kept in the same index order as the name list, for the second
            // pass.
            boolean[] tableExists = new boolean[persistentTableNames.size()];
            
            sqlTestString = sqlStatements.get("TEST_TX_TABLE_EXIST");
            for(int i=0; i<persistentTableNames.size(); i++) {
                String persistentTableName = persistentTableNames.get(i);
                Object[] testArguments = { schemaIdAsString, persistentTableName };
                sqlTestFormattedString = MessageFormat.format(sqlTestString, testArguments);
                stmtTest = txnQueueConnection.createStatement();
                // Each name gets its own existence query, with the schema id and the table name as
                // arguments.
                rs = stmtTest.executeQuery(sqlTestFormattedString);
                // Any returned row marks the table at this index as existing.
                tableExists[i] = rs.next();
                rs.close();
                stmtTest.close();
            }
            // Commits the existence queries before any drop runs.
            txnQueueConnection.commit();
        
            // The same DROP text is used for every table; only the name changes.
            dropQueueString = sqlStatements.get("DROP_TX_QUEUE");
            for(int i=0; i<persistentTableNames.size(); i++) {
                if (tableExists[i]) {
                    String persistentTableName = persistentTableNames.get(i);
                    stmtDrop = txnQueueConnection.createStatement();
                    Object[] dropArguments = { persistentTableName };
                    
                    dropPosFormattedString = MessageFormat.format(dropQueueString, dropArguments);
                    // Drops one table that the first pass found to exist.
                    stmtDrop.execute(dropPosFormattedString);
                    stmtDrop.close();
                    // Each drop is committed on its own, so drops completed before a failure stay
                    // in effect.
                    txnQueueConnection.commit();
                }
            }
        } catch (SQLException sqe)
        {
            // SQL failures in either pass are wrapped with the delete-tables message.
            InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotDeleteTables, null,
                TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            throw ieEx;
        }
    }
    
    /**
     * The four base table names, in the order position, info, queue, object id.
     */
    List<String> getPersistentTableNames()
    {
        List<String> tableNames = new ArrayList<String>();
        tableNames.add(persistentPosTableName);
        tableNames.add(persistentInfTableName);
        tableNames.add(persistentQueueTableName);
        tableNames.add(persistentOidTableName);
        return tableNames;
    }
    
    /**
     * Only the three suffixes; the queue table name has no suffix.
     */
    List<String> getPersistentTableNameSuffixes()
    {
        List<String> tableSuffixes = new ArrayList<String>();
        tableSuffixes.add(TXQUEUE_POS_TABLE_SUFFIX);
        tableSuffixes.add(TXQUEUE_INF_TABLE_SUFFIX);
        tableSuffixes.add(TXQUEUE_OID_TABLE_SUFFIX);
        return tableSuffixes;
    }
    
    /**
     * Resource bundle holding the SQL texts by key. Field initializers run before the constructor
     * body, so it is ready for every method.
     */
    protected ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.cdc.sqlstatements");
    
    /**
     * Set in the constructor from the queue table name plus a suffix.
     */
    protected String persistentPosTableName;

    protected String persistentInfTableName;
    
    protected String persistentOidTableName;

    /**
     * True sends dump output to standard output and makes dumpTxnQueues print the log entries.
     * False sends output to the trace and skips the entries.
     */
    protected boolean offLine = false;
    
    // if false will just print the transaction info
    // if true will also print the raw row data
    private boolean printRawBytes = false;
    
    /**
     * Prints positions and transaction info for every scraped journal, optionally the entries,
     * then the object ids. Errors are printed rather than thrown.
     */
    public void dumpTxnQueues()
    {

        // if we failed to open the connection there must be no existing db
        try
        {
            // A missing database ends the dump quietly. An open failure is printed.
            if (!openPersistentQueueConnection(false)) return;
        }
        catch (CdcException cde)
        {
            printString(cde.toString());
        }
        try
        {
            // If the txn queue tabs don't exist then abort.
            if ( !checkIfPersistentTxnQueueTabsExist() ) return;
            printString("==========================================================================================");
            printString("Dumping transaction queue metadata");

            BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();

            String sqlStmtString = null;
            String sqlStmtFormattedString = null;

            PreparedStatement stmt = null;
            ResultSet rs = null;

            Object[] argumentsPos = { persistentPosTableName };

            Object[] argumentsInf = { persistentInfTableName };

            SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
            // Each journal gets a position section, a transaction info section and, offline only,
            // an entries section.
            for (SrcJournal currentJournal : journals)
            {
                int journalId = currentJournal.getId();

                // Same position query and column decoding as continueFromPosition.
                sqlStmtString = sqlStatements.get("SELECT_TX_POS");
                sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsPos);
                stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
                stmt.setInt(1, journalId);

                rs = stmt.executeQuery();
                CurrentPosition lastProcessedPosition;
                CommitPosition lastCommitCommitPosition;
                CurrentPosition lastCommitCurrentPosition;

                printString("==========================================================================================");
                printString("Transaction queue position information for subscription "
                    + subName + " and journal " + journalId);
                printString("==========================================================================================");
                // Prints the three saved positions, or a note when the journal has no row.
                if (rs.next())
                {
                    ByteArrayDecoderBE lastProcessedBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(1));
                    lastProcessedPosition = bookmarkBuilder.readCurrentPosition(lastProcessedBuffer);
                    
                    ByteArrayDecoderBE lastCommitCommitBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
                    lastCommitCommitPosition = bookmarkBuilder.readCommitPosition(lastCommitCommitBuffer);
                    
                    ByteArrayDecoderBE lastCommitCurrentBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(3));
                    lastCommitCurrentPosition = bookmarkBuilder.readCurrentPosition(lastCommitCurrentBuffer);
                    
                    printString("Last processed current position for journal " + journalId + " : "+ lastProcessedPosition.toString());
                    printString("Last commit current position for journal " + journalId + " : "+lastCommitCurrentPosition.toString());
                    printString("Last commit commit position for journal " + journalId + " : "+lastCommitCommitPosition.toString());

                } else
                {
                    printString("No rows found in transaction position table for journal " + journalId);
                }

                // Closed before the variable is reused for the info query.
                stmt.close();
                printString("==========================================================================================");

                // Declare the variable to hold the position read from the table
                CurrentPosition savedFirstPosition = null;
                byte[] txIdByteArray = null;
                TransactionId savedTxnId;

                // Same info query as the restore path, filtered by journal id.
                sqlStmtString = sqlStatements.get("SELECT_TX_INF");
                sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf);
                stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
                stmt.setInt(1, journalId);

                
                rs = stmt.executeQuery();
                printString("Transaction queue transaction metadata for subscription " + subName + " and journal " + journalId);
                printString("==========================================================================================");
                while (rs.next())
                {
                    txIdByteArray = rs.getBytes(1);
                    savedTxnId = TransactionIdFactory.createTransactionId(txIdByteArray);
                    
                    ByteArrayDecoderBE firstPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
                    savedFirstPosition = bookmarkBuilder.readCurrentPosition(firstPosBuffer);
                    
                    // TransInfo is built only for printing and is not registered with
                    // TransactionQueues.
                    TransactionQueues.TransInfo transInfoObj = txnQueues.new TransInfo(savedTxnId, journalId, savedFirstPosition);

                    // Set count.
                    transInfoObj.numRevertRecs = rs.getInt(3);

                    byte[] globalTxnIdBytes = rs.getBytes(4);
                    if ( !rs.wasNull() )
                    {
                        // The field is set directly here, and the type column is not read, so the
                        // printed info leaves the type unset.
                        transInfoObj.globalTxnId = (TransactionIdFactory.createTransactionId(globalTxnIdBytes));
                    }
                    // Prints the transaction through TransInfo's toString.
                    printString(transInfoObj.toString());
                }

                // Closed before this journal's entries are printed.
                stmt.close();
                
               

                // Print all the log entries persisted for this journal
                if(offLine)
                {
                	// Entries are printed only in offline mode.
                	dumpEntriesFromPersistence(journalId);
                }
                // flush for the info rows
                txnQueueConnection.commit();
            }
            // Object id rows are printed once, after all journals, since they are not split by
            // journal.
            dumpOidTables();
            txnQueueConnection.commit();
            printString("==========================================================================================");

        } catch (CdcException cde)
        {
            // CDC and SQL failures end the dump with the error text printed.
            printString(cde.toString());
            
        }
        catch (SQLException sqe)
        {
            printString(sqe.toString());
        }
        finally
        {
            try
            {
                // A close failure is printed too, so the method never throws.
                closePersistentQueueConnection();
            }
            catch (CdcException cde)
            {
                printString(cde.toString());
            }
        }
    }
    
    /**
     * Decodes object id rows the same way as loadOidTablesIntoUncommittedObjectIdQueues, but only
     * prints them.
     */
    private void dumpOidTables() throws SQLException
    {
        // SQL:SELECT_TX_OID================================
        // Program selects all rows from the Oid Tables.
        // ============================================
    	
    	printString("Transaction queue oid tables for uncommitted ddl entries");
    	printString("==========================================================================================");

        Object[] argumentsOid = { persistentOidTableName };
        String sqlStmtString = sqlStatements.get("SELECT_TX_OID");
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsOid);
        
        Statement selectStmt = txnQueueConnection.createStatement();
        ResultSet rs = selectStmt.executeQuery(sqlStmtFormattedString);
        
        while (rs.next())
        {
            // Retrieve transaction id.
            byte[] txidBytes = rs.getBytes(1);
            TransactionId txid = TransactionIdFactory.createTransactionId(txidBytes);
            // Is object ID added or deleted by the uncommitted ddl transaction?
            // isADded is true for object ids added. False otherwise (object ids deleted)
            boolean isAdded = rs.getBoolean(2); 
            // Populate child object id.
            long objectId = rs.getLong(3);
            int objectType = rs.getInt(4);
            // Populate parent object id.
            long parentObjectId = rs.getLong(5); 
            int parentObjectType = rs.getInt(6);
            ObjectId parent = new ObjectId(parentObjectId, ObjectIdType.fromId(parentObjectType));
            ObjectId child = new ObjectId(objectId, ObjectIdType.fromId(objectType), parent);

            if (isAdded)
            {
            	// Rows flagged as added print as "Added" and the rest as "Removed".
            	printString("Added:   TxnId " + txid.toString() + ", ObjectId: " + child.toString());
            } else
            {
            	printString("Removed: TxnId " + txid.toString() + ", ObjectId: " + child.toString());
            }
        }
        // Result set and statement are closed after all rows are printed.
        rs.close();
        selectStmt.close();
    }
    
    /**
     * Prints the entries of every scraped journal. It opens no connection itself, so one must
     * already be open.
     */
    public void dumpEntriesFromPersistence() throws SQLException, CdcException
    {
        SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
        for (SrcJournal currentJournal : journals)
        {
            int journalId = currentJournal.getId();
        	dumpEntriesFromPersistence(journalId);
        }
    }

    /**
     * Prints all entries saved for the given journal from the table in persistence.
     * 
     * @param journalId journal id
     * @throws SQLException
     *             when it cannot read entries from persistence
     * @throws CdcException 
     */
    private void dumpEntriesFromPersistence(int journalId) throws SQLException, CdcException
    {
    	// Same decoding as readEntriesFromPersistence, but the entries are only printed, never
    	// queued.
    	BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
        // Declare the variables to hold the results from the SQL statements.
    	LogEntry txnLogEntry = null;
        byte[] txIdByteArray;
        TransactionId txIdValue;

        Object[] txQueueNameArguments = { persistentQueueTableName };

        String sqlStmtString = txnQueues.getStmtStringSelect();
        String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, txQueueNameArguments);

        PreparedStatement selectPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
        selectPrepStmt.setInt(1, journalId);
        
        ResultSet allTxnsResultSet = selectPrepStmt.executeQuery();

        // Retreive each txn log entry from the table.
        printString("==========================================================================================");
        printString("Transaction queue transaction log entries for subscription "+ subName + " and journal " + journalId);
        printString("==========================================================================================");
        while (allTxnsResultSet.next())
        {
            txIdByteArray = allTxnsResultSet.getBytes(1);
            txIdValue = TransactionIdFactory.createTransactionId(txIdByteArray);
            
            ByteArrayDecoderBE currentPosBuffer = ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(2));
            CurrentPosition currentPosition = bookmarkBuilder.readCurrentPosition(currentPosBuffer);
            	
            ByteArrayDecoderBE prevPosBuffer = ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(3));
            CurrentPosition prevPosition = bookmarkBuilder.readCurrentPosition(prevPosBuffer);
            
            String schemaName = allTxnsResultSet.getString(6);
            String tableName = allTxnsResultSet.getString(7);
            DbTableName dbTableName;
            if (schemaName != null && schemaName.length() != 0 && tableName != null && tableName.length() != 0)
            {
            	dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName);
            }
            else
            {
            	dbTableName = null;
            }
            
            //   Create a txQueueRec object from the data stored in the table
            txnLogEntry = txnQueues.createLogEntry(txIdValue,currentPosition,prevPosition,dbTableName,allTxnsResultSet);
            
            // The raw-bytes flag chooses between the full toString and toStringNoData.
            if(printRawBytes)
            {
                printString(txnLogEntry.toString());
            }
            else
            {
            	printString(txnLogEntry.toStringNoData());
            }
            
        }        
        allTxnsResultSet.close();
        selectPrepStmt.close();
    }
    
    /**
     * Sends each dump line to standard output offline, otherwise to the trace.
     */
    public void printString(String toPrint)
    {
        if(offLine)
        {
        	System.out.println(toPrint);
        }
        else
        {
            Trace.traceAlways(toPrint); 
        }
    }

	/**
	 * Turns on printing of full entries, including their data, in later dumps.
	 */
	public void setPrintRawBytes(boolean value) {
		printRawBytes = value;
		
	}
	
	/**
	 * Deletes files accepted by a filter built from the queue database name alone, and only in the
	 * instance conf directory.
	 */
	private void deleteTxnQueueFilesFromConfDir()
	{
		
		File directory = new File(instanceConfDirString);
		File[] files = null;
		File curFile;

    	// The filter gets the queue database name and null as its second name.
    	files = directory.listFiles(new TxnQueuesFileFilter(TXQUEUE_DB_NAME, null));
		
		// listFiles returns null when the directory is missing or cannot be read, and then nothing
		// is deleted.
		if (null != files)
		{
		    for ( int ii = 0; ii < files.length; ii++ )
		    {
		        // Delete results are ignored, so a file that cannot be removed is skipped
		        // silently.
		        curFile = files[ii].getAbsoluteFile();
		        curFile.delete();
		    }

		}
	}
	
	/**
	 * Static, so it can run without an instance. It deletes the files in the queues directory that
	 * the filter accepts for both database names.
	 */
	static void deleteTxnQueueDbFiles()
	{
		File curFile;
    	File[] txnQueuesFileList = srcTxnQueuesDir.listFiles(new TxnQueuesFileFilter(TXQUEUE_DB_NAME, TXQUEUE_SNAPSHOT_DB_NAME));
		// Each accepted file is deleted, and the boolean result is ignored.
		for (int i = 0; i < txnQueuesFileList.length; i++) {
			curFile = txnQueuesFileList[i].getAbsoluteFile();
			curFile.delete();
		}

	}
	
    /**
     * Per-instance counter, starting at 0 for each instance, used to make permanent file names
     * unique.
     */
    private long permFileInc = 0;
	
    void convertToPermanent(UtilReusableTempFileObj tempFileObj)
    {
    	// Post-increment: the first call uses 0 and leaves the counter at 1. Example:
    	// SUB1_TXQUEUE_0.txq, then SUB1_TXQUEUE_1.txq.
    	String permFileIncString = Long.valueOf(permFileInc++).toString();
        String permFileName = persistentQueueTableName+"_"+permFileIncString+FILE_NAME_SUFFIX;
        File permanentFile = new File(srcTxnQueuesDirString, permFileName);
    	
        // The temporary file object becomes the permanent file in the queues directory.
        tempFileObj.convertToPermanent(permanentFile);
    }
    
}
