package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.FileAction;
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
import com.galtetix.ts.util.DbUtils;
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

/*
 * This class performs actions for persisting and restoring the transaction queues.
 */
@TsStatisticProvider
public class TxnQueuesPersistence
{
	//===================================================================
	// The current txn queue version.
	//===================================================================
	protected static final int TXNQUEUE_VERSION = 24;
	/*
     * The instance conf dir; transaction queue files left there are deleted
     * when this class is constructed.
     */
    private static final String instanceConfDirString = TSUtils.getInstanceDir() + File.separator + "conf";

    public static final String FILE_NAME_SUFFIX = ".txq";
    public static final String TXQUEUE_DB_NAME = "txqueue";
    public static final String TXQUEUE_SNAPSHOT_DB_NAME = "txqueuesnapshot";

     // Pointbase specifics.
    private static final String txQueueUrl = "jdbc:pointbase:embedded:";
    private static final String txQueueUrlDbHome = ",database.home=";
    private static final String pbLicenseString =
    								",pbembedded.lic=" + 
    								TSUtils.getInstallDir() +
    								File.separator +
    								"conf" +
    								File.separator +
    								"pbembedded.lic";
    private static final String TXQUEUE_DB_USER = "TXQUEUE";
    private static final String TXQUEUE_DB_PASSWORD = "TXQUEUE_DB_PASSWORD_PLACEHOLDER";
    
    /* Passwords set for the predefined admin and pbpublic users
     * when a new transaction queue database is created.
     */
    private static final String TXQUEUE_ADMIN_PASSWORD = "ADMIN_PASSWORD_PLACEHOLDER";
    private static final String TXQUEUE_PBPUBLIC_PASSWORD = "PBPUBLIC_PASSWORD_PLACEHOLDER";
    public static final String TXQUEUE_TABLE_NAME_BASE = "TXQUEUE";
    
	private static final String srcTxnQueuesDirString = TsProperties.getSourceTxnQueuesDirectory();
	protected static final File srcTxnQueuesDir = new File(srcTxnQueuesDirString);

	static final String FLATFILE_PREFIX = "txq";

	private static final String TXQUEUE_POS_TABLE_SUFFIX = "_POS";
	private static final String TXQUEUE_INF_TABLE_SUFFIX = "_INF";
	private static final String TXQUEUE_OID_TABLE_SUFFIX = "_OID";

 //READ_WRITE Lock mechanism to synchronize persistence and snapshot activity
	static ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

	static {
		//create transaction staging dir if needed
		FileAction action = new FileAction(srcTxnQueuesDir);
		// Runs once at class load, so the staging directory exists before any instance opens the
		// database in it.
		action.mkdirs();
	}

	// The name of the subscription for whom we save/restore the transaction queues.
	protected String subName;
	protected TransactionQueues txnQueues;
	protected String persistDbName;
	protected Connection txnQueueConnection;
	public String persistentQueueTableName;
	protected ResourceAdapter sqlStatements =
		new ResourceAdapter("com.galtetix.ts.scrapers.cdc.sqlstatements");
	protected String schemaIdAsString = null;
	protected boolean offLine = false;
	private boolean printRawBytes = false;
	private long permFileInc = 0;

	protected TxnQueuesPersistence(
		String inSubName,
		TransactionQueues txnQueues,
		String persistDbName,
		boolean offLine)
		throws InternalErrorException
	{
		this.subName = inSubName;
		this.txnQueues = txnQueues;
		this.persistDbName = persistDbName;
		this.offLine = offLine;

		String subNameUpperCase = subName.toUpperCase();
		// The subscription name is upper-cased, so "sub1" and "SUB1" share the table base name
		// SUB1_TXQUEUE.
		this.persistentQueueTableName =
			subNameUpperCase + "_" + TXQUEUE_TABLE_NAME_BASE;
			
		// Runs on every construction, so transaction queue files in the instance conf dir never
		// survive creating a persistence object.
		deleteTxnQueueFilesFromConfDir();
	} //    end of TxnQueuesPersistence() ----------------------------------------------

	
	/**
	 * Drops all persistent transaction queue tables.
	 * 
	 */
	void dropPersistentTxnQueues() throws InternalErrorException
	{
		// If the database does not exist, nothing is dropped and no database is created.
		if(openPersistentQueueConnection(false)) { //connect to the pb db server instance if not already connected
			try {
				dropPersistentTxnQueueTables();
			} finally {
				closePersistentQueueConnection();
			}
		}
	}
	
	void persistTransQueues(
		MultiJournalCurrentPosition lastProcessedPositionContainerView,
		MultiJournalCommitPosition lastCommitCommitPositionContainerView,
		MultiJournalCurrentPosition lastCommitCurrentPositionContainerView,
		MultiJournalCurrentPosition cutoffLogPositionContainerView,
		StopRequestQuery stopRequestState,
		TransInfoContainerIF transInfoContainer)
		throws CdcException
	{
		long t1 = Clock.currentTimeMillis(); //capture start persistence time
		
		// Connect to the txn queue database creating the database if needed
		if(!openPersistentQueueConnection(false)) { //check if device is already connected to the pb db server instance
			// The return value is not checked. With createNewDb true a missing database is
			// created, and any other failure is thrown as an InternalErrorException rather than
			// returned.
			openPersistentQueueConnection(true); //else create a new db of same name and connect to pb db server instance
		}
		
		PreparedStatement insertQueuePrepStmt = null; //statment to write to queue table
		PreparedStatement insertInfPrepStmt = null; //statement to write transaction info to txn info table

		try {
			// Each persist fully replaces the previous one. All tables are dropped and recreated,
			// so nothing from an earlier persist survives, including transactions no longer held
			// in memory.
			createPersistentTxnQueueTables(); // drops and recreates the persistent tables
			
			String sqlStmtString;
			String sqlStmtFormattedString;
			Object [] argumentsInf = null; //parameter to hold a tablename
			Object [] argumentsQueue = null; //parameter to hold a tablename
			
			//prepare sql statement for inserting records to INF_TABLE
			sqlStmtString = sqlStatements.get("INSERT_TX_INF"); //get sql statement to insert into table
			argumentsInf = new Object[]{persistentQueueTableName + TXQUEUE_INF_TABLE_SUFFIX};
			// The SQL templates are MessageFormat patterns with the table name as {0}. A single
			// apostrophe in a template is a MessageFormat quote, so literal quotes in the SQL must
			// be doubled. For example, INSERT_TX_INF is formatted with "SUB1_TXQUEUE_INF" for
			// subscription sub1.
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf); //insert table name into statement
			insertInfPrepStmt = this.txnQueueConnection
						.prepareStatement(sqlStmtFormattedString); //create a statement to perform insert
			
			//prepare sql statemtn for inserting records to QUEUE_TABLE
			sqlStmtString = txnQueues.getStmtStringInsert(); //get insert sql statement
			argumentsQueue = new Object[]{persistentQueueTableName}; //create new parameter object
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsQueue); //insert tablename in to queue
			insertQueuePrepStmt = txnQueueConnection
						.prepareStatement(sqlStmtFormattedString); //create insert statement for inserting to queue table
			
			CurrentPosition cutOffPos = null;
			
			// go through all the transactions in memory and persist them to the database
			for (int i = 0; i < transInfoContainer.getNumberOfJournals(); i++) {
				//check the cuttoff position 
				if (null != cutoffLogPositionContainerView) {
					cutOffPos = cutoffLogPositionContainerView.getCurrentPosition(i);
				}
				//if valid values for cuttoff position was found then
				// the last commit position stored in the cutoff will be passed to the scraper to be stored in bookmark file 
				//not the last position in the log. So make sure we dont store any transactions which when replayed into transparency server by scraper would belong to an uncommitted transaction
				if(cutOffPos== null || cutOffPos.isValid()) {
					Iterator<TransactionQueues.TransInfo> txnListIterator = transInfoContainer.getDescendingTxnIteratorForJournal(i); //get all transactions in memory for current journal
					while (txnListIterator.hasNext()) {
						long numLogRecs = 0;
						checkAbortStop(stopRequestState);
					
						TransactionQueues.TransInfo transInfo = txnListIterator.next(); //get current transaction in queue
						TransactionId txnId = transInfo.transId;
						
						//persist the log entries of the transaction
						if (transInfo.queueInfoObj.queueList != null) {
							//this path is taken if all the translation queue is available in memory
							numLogRecs += persistListOfEntries(insertQueuePrepStmt,
									transInfo.queueInfoObj.queueList,
									stopRequestState,
									cutOffPos);
						} else {
							//the following path will be taken only if the memory limit has been exceeded and the 
							//translation queue has been spilled to a file
							numLogRecs += persistFlatFileEntries(insertQueuePrepStmt,
									transInfo.queueInfoObj,
									stopRequestState,
									cutOffPos);
						}
						//now insert the last revert record stored in the transaction into Queue table
						if (transInfo.lastRevertRec != null 
							&& (null == cutOffPos || !cutOffPos.isBefore(transInfo.lastRevertRec.getCurrentLogPosition())) ) {
							persistEntryToPb(
								insertQueuePrepStmt,
								transInfo.lastRevertRec);
							numLogRecs++;
						}
						//No need to write records which have logrecords after the cutofflogpos and have no records in queue
						if ( null != cutOffPos && numLogRecs <= 0) {
							continue;
						}
						
						//----------- now insert the transaction info into the INF Table
						byte[] txIdValue = txnId.getValue();
						// Parameter order must match INSERT_TX_INF: transaction ID, first
						// position, revert count, journal ID, global transaction ID, transaction
						// type. SELECT_TX_INF reads these back without the journal ID, which it
						// filters on instead. So its columns 1 to 5 are transaction ID, first
						// position, revert count, global ID and type. Change both statements
						// together.
						insertInfPrepStmt.setBytes(1, txIdValue);
						insertInfPrepStmt.setBytes(
							2,
							transInfo.firstOpLogPosition.getBytes());
						insertInfPrepStmt.setInt(
							3,
							transInfo.numRevertRecs);
						insertInfPrepStmt.setInt(
							4,
							transInfo.journalId);
						if (transInfo.getGlobalTxnId() != null) {
							insertInfPrepStmt.setBytes(
								5,
								transInfo.getGlobalTxnId().getValue());
						} else {
							// A missing global transaction ID is stored as SQL NULL. On restore,
							// rs.wasNull() detects it and leaves the ID unset.
							insertInfPrepStmt.setNull(
								5,
								Types.BINARY);
						}
						insertInfPrepStmt.setInt(
							6,
							transInfo.txnType);
		
						insertInfPrepStmt.execute(); // persist this transaction info object in INF table
					} //end while(txnListIterator.hasNext())
				} //end if(cutOffPos == null || cutOffPos.isValid())
			} //end for(int i = 0 ; i< transInfoContainer.getNumberOfJournals(); i++)

			persistUncommittedObjectIdQueues(); //persist uncommitted objectids that are used to recover object types
			
			
			// The POS rows were committed with invalid positions when the tables were created, and
			// the real positions written here become visible only with the final commit below.
			// Until that commit, a reader sees an invalid last processed position and treats the
			// queues as empty. Rows already committed by the every-1000-rows commits are therefore
			// never reused without their positions. Keep this update after all queue and INF
			// inserts and before the final commit.
			setTxPosTable( //update the POS table
				lastProcessedPositionContainerView,
				lastCommitCommitPositionContainerView,
				lastCommitCurrentPositionContainerView);
			
			txnQueues.persistAdditionalTables(this);
			
			txnQueueConnection.commit(); //commit all inserts
		} catch (SQLException sqe) {
			InternalErrorException ieEx =
				new InternalErrorException(
					new LocalizableString(
						ResourceKey.TransactionQueues_cannotPersistQueue,
						null,
						TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			throw ieEx;
		} finally {
			// Close SQL statements.
			DbUtils.closeStatement(insertInfPrepStmt);
			DbUtils.closeStatement(insertQueuePrepStmt);
			// Close the txn queue database connection.
			closePersistentQueueConnection();
		} //end finally
		long t2 = Clock.currentTimeMillis();
		// Whole seconds, truncated: 9999 ms gives 9 and no trace, while 10000 ms gives 10 and is
		// traced.
		long tdiff = (t2 - t1) / 1000;
		if (tdiff >= 10) {
			Trace.traceAlways(
				"Persisting transaction queues took "
					+ Long.toString(tdiff)
					+ " seconds.");
		}
	} // end of persistTransQueues() -----------------------------------------

	private void persistUncommittedObjectIdQueues() throws SQLException {
		String sqlStmtString = sqlStatements.get("INSERT_TX_OID");
		Object [] argumentsOid = new Object[]{persistentQueueTableName + TXQUEUE_OID_TABLE_SUFFIX};
		
		
		String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsOid);
		PreparedStatement insertOidPrepStmt=null;
		try {
			insertOidPrepStmt = txnQueueConnection
						.prepareStatement(sqlStmtFormattedString);

			for (TransactionId txid : txnQueues.uncommittedAddedObjectIds.keySet()) {
				HashSet <ObjectId> objectIds = txnQueues.uncommittedAddedObjectIds.get(txid);
				for ( ObjectId objectid : objectIds) {
					ObjectId parent = objectid.getParentObjectId();
					
					insertOidPrepStmt.setBytes(1, txid.getValue());
					// The second column tells the two maps apart: true for added object IDs, false
					// for removed ones. Only the parent's own ID and type are stored, so a
					// restored ObjectId has a parent with no further parent.
					insertOidPrepStmt.setBoolean(2, true);
					insertOidPrepStmt.setLong(3, objectid.getObjectId());
					insertOidPrepStmt.setInt(4, objectid.getObjectType().getId());
					insertOidPrepStmt.setLong(5, parent.getObjectId());
					insertOidPrepStmt.setInt(6, parent.getObjectType().getId());
			
					insertOidPrepStmt.execute();
				}
			}
	
			for (TransactionId txid : txnQueues.uncommittedRemovedObjectIds.keySet()) {
				HashSet <ObjectId> objectIds = txnQueues.uncommittedRemovedObjectIds.get(txid);
				for ( ObjectId objectid : objectIds) {
					ObjectId parent = objectid.getParentObjectId();

					insertOidPrepStmt.setBytes(1, txid.getValue());
					insertOidPrepStmt.setBoolean(2, false);
					insertOidPrepStmt.setLong(3, objectid.getObjectId());
					insertOidPrepStmt.setInt(4, objectid.getObjectType().getId());
					insertOidPrepStmt.setLong(5, parent.getObjectId());
					insertOidPrepStmt.setInt(6, parent.getObjectType().getId());
			
					insertOidPrepStmt.execute();
				}
			}
		} finally {
			DbUtils.closeStatement(insertOidPrepStmt);
		}
	}

	/*
	 * Restore/continues from persisted transaction queues.
	*/
	CurrentPosition continueFromPosition(
		CommitPosition targetCommitPosition,
		CurrentPosition targetCurrentPosition,
		RestartPosition targetRestartPosition,
		int journalId)
		throws CdcException
	{
		long t1 = Clock.currentTimeMillis();

		// A missing database yields null without creating one.
		if(!openPersistentQueueConnection(false)) { //false indicates doesnt create a new config if it doesnt exist
			return null;
		}
		
		// We may need to read from the log a bit before
		// where we finished saving the transaction queues.
		CurrentPosition logReaderPosition = null;
		
		try {
			// Null is also returned when the tables are absent or were just dropped for a version
			// mismatch. The outer finally still closes the connection.
			if(!checkIfPersistentTxnQueueTabsExist()) return null;
			
			BookmarkBuilder bookmarkBuilder =
				BookmarkBuilderProvider.getBuilder();
				
			String sqlStmtString = null;
			String sqlStmtFormattedString = null;
			PreparedStatement stmt = null;
			ResultSet rs=null;
			Object [] argumentsPos = new Object[]{persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX};
			Object [] argumentsInf = new Object[]{persistentQueueTableName + TXQUEUE_INF_TABLE_SUFFIX};

			try {			
				// Start with the SQL statement to read last processed position, last
				// valid commit position and last commit position for specified journal ID and format it with table name.
				sqlStmtString = sqlStatements.get("SELECT_TX_POS");
				sqlStmtFormattedString =
					MessageFormat.format(sqlStmtString, argumentsPos);
				stmt =
					txnQueueConnection
						.prepareStatement(sqlStmtFormattedString);
				stmt.setInt(1,journalId);
				rs = stmt.executeQuery();
				// Only the first POS row for the journal is used.
				if (rs.next()) { //should return only one record
					// Read last processed position.
					ByteArrayDecoderBE lastProcessedBuffer =
						ByteArrayDecoderBE.wrapBE(rs.getBytes(1));
					CurrentPosition lastProcessedPosition =
						bookmarkBuilder.readCurrentPosition(lastProcessedBuffer);
					// Read last valid commit position.
					ByteArrayDecoderBE lastCommitCommitBuffer =
						ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
					CommitPosition lastCommitCommitPosition =
						bookmarkBuilder.readCommitPosition(lastCommitCommitBuffer);
					// Read last commit position.
					ByteArrayDecoderBE lastCommitCurrentBuffer =
						ByteArrayDecoderBE.wrapBE(rs.getBytes(3));
					CurrentPosition lastCommitCurrentPosition =
						bookmarkBuilder.readCurrentPosition(lastCommitCurrentBuffer);
		
					// Check whether last processed position is the same as invalid current position in file format indicating that the txn queues are empty.
					boolean txnQueueDataIsValid = false;
					if (lastProcessedPosition.isValid()) {
						txnQueueDataIsValid = true;
						
						// The position format check is skipped for journal 0.
						if (journalId > 0) {
							// Check whether the current positions in the transaction
							// queues are in the correct format.
							if (   (!(txnQueues.validateCurrentPositionFormat(journalId, lastProcessedPosition)))
								|| (!validateFirstLogEntryCurrentPositionFormat(journalId))
							   ) {
								txnQueueDataIsValid = false;
							}
						}
					}
					// Reuse rules, in order. An invalid last processed position means the queues
					// are empty and are not reused. Otherwise the target commit position must be
					// after the persisted commit position, or equal to it with the target current
					// position not before the persisted current position. Any other case discards
					// the queues and returns null.
					if (!txnQueueDataIsValid) {
						// The snapshot subclass adds snapshot IDs to the trace; the reuse decision
						// is the same.
						if (this instanceof TxnQueuesSnapShotPersistence) {
							TxnQueuesSnapShotPersistence snapshotRef =
								(TxnQueuesSnapShotPersistence) this;
							String traceString =
								"Will not reuse the transaction queues for "
									+"journal "
									+ journalId
									+ " from persisted transaction queue snapshot # "
									+ snapshotRef.getReadSnapshotId()
									+ " out of ["
									+ snapshotRef.getEarliestSnapshotId()
									+ ","
									+ snapshotRef.getLatestSnapshotId()
									+ "] "
									+ "because they are empty";
							Trace.traceAlways(traceString);
						} else {
							Trace.traceAlways(
								"Will not reuse the transaction queues for "
									+"journal "
									+ journalId
									+ " because they are empty");
						}
					} else if (
						targetCommitPosition.isAfter(lastCommitCommitPosition)
							|| (
								targetCommitPosition.equals(lastCommitCommitPosition)
									&& !targetCurrentPosition.isBefore(lastCommitCurrentPosition))) 
					{
						CurrentPosition targetRestartPosAsCurrent =
							BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, targetRestartPosition);
						// The restart position must be strictly before the last record read when
						// the queues were persisted. If they are equal or the restart position is
						// later, the queues are not reused. When reused, the log is read from the
						// persisted last processed position instead of the bookmark restart
						// position.
						if (targetRestartPosAsCurrent.isBefore(lastProcessedPosition)) {
							logReaderPosition = lastProcessedPosition;
							if (this instanceof TxnQueuesSnapShotPersistence) {
								TxnQueuesSnapShotPersistence snapshotRef =
									(TxnQueuesSnapShotPersistence) this;
								String traceString =
									"Log parser will "
										+"start reading the log for "
										+"journal "
										+ journalId
										+ " from persisted transaction queue snapshot # "
										+ snapshotRef.getReadSnapshotId()
										+ " out of ["
										+ snapshotRef.getEarliestSnapshotId()
										+ ","
										+ snapshotRef.getLatestSnapshotId()
										+ "] "+ "with log reader position at the time of the snapshot: "
										+ logReaderPosition
										+ " instead of the target bookmark restart position: "
										+ targetRestartPosAsCurrent;
								String traceString2 =
									". Snapshot commit position: "+ lastCommitCommitPosition
										+ " Snapshot current position: "+ lastCommitCurrentPosition;
								Trace.traceAlways(
									traceString + traceString2);
							} else {
								String traceString =
									"Log parser will " + "start reading the log for " + "journal " + journalId + " "
										+ "from the persisted transaction queues "
										+ "with log reader position at the time of shutdown: "
										+ logReaderPosition.toString()
										+ " instead of the target bookmark restart position: "
										+ targetRestartPosAsCurrent;
								String traceString2 =
									". Persisted txn queue commit position: "+ lastCommitCommitPosition
										+ " "
										+ "Persisted txn queue current position: "
										+ lastCommitCurrentPosition;
								Trace.traceAlways(
									traceString + traceString2);
							}
						} else {
							if (this instanceof TxnQueuesSnapShotPersistence) {
								TxnQueuesSnapShotPersistence snapshotRef =
									(TxnQueuesSnapShotPersistence) this;
								String traceString =
									"Will not reuse the transaction queues for "
										+"journal "
										+ journalId
										+ " from persisted transaction queue snapshot # "
										+ snapshotRef.getReadSnapshotId()
										+ " out of ["
										+ snapshotRef.getEarliestSnapshotId()
										+ ","
										+ snapshotRef.getLatestSnapshotId()
										+ "] "
										+ "because target restart position "
										+ targetRestartPosAsCurrent
										+ " is >= "
										+ "the position of the last log record read at the time of the snapshot: "
										+ lastProcessedPosition;
								String traceString2 =
									". Snapshot commit position: " + lastCommitCommitPosition
										+ " " + "Snapshot current position: "
										+ lastCommitCurrentPosition;
								Trace.traceAlways(
									traceString + traceString2);
							} else {
								String traceString =
									"Will not reuse the transaction queues for " + "journal " + journalId + " "
										+ "because target restart position "
										+ targetRestartPosAsCurrent.toString()
										+ " is >= "
										+ "the position of the last log record read at the time of shutdown: "
										+ lastProcessedPosition;
								String traceString2 =
									". Persisted txn queue commit position: " + lastCommitCommitPosition
										+ " "
										+ "Persisted txn queue current position: "
										+ lastCommitCurrentPosition;
								Trace.traceAlways(
									traceString + traceString2);
							}
						}
					} else {
						if (this
							instanceof TxnQueuesSnapShotPersistence) {
							TxnQueuesSnapShotPersistence snapshotRef =
								(TxnQueuesSnapShotPersistence) this;
							String traceString =
								"Will not reuse the transaction queues for "
									+"journal "
									+ journalId
									+ " from persisted transaction queue snapshot # "
									+ snapshotRef.getReadSnapshotId()
									+ " out of ["
									+ snapshotRef.getEarliestSnapshotId()
									+ ","
									+ snapshotRef.getLatestSnapshotId()
									+ "] "
									+ "because target commit position "
									+ targetCommitPosition.toString()
									+ " is not >= the snapshot commit position: "
									+ lastCommitCommitPosition
									+ " and the snapshot current position: "
									+ lastCommitCurrentPosition;
							Trace.traceAlways(traceString);
						} else {
							String traceString =
								"Will not reuse the transaction queues for "
									+"journal "
									+ journalId
									+ " because target commit position "
									+ targetCommitPosition.toString()
									+ " is not >= the last commit commit position: "
									+ lastCommitCommitPosition
									+ " and the last commit current position: "
									+ lastCommitCurrentPosition;
							Trace.traceAlways(traceString);
						}
					}
				} else { //select stmt didnt return a result. Possibly because PB database exists, config exists but the tables didnt get created
					if (this instanceof TxnQueuesSnapShotPersistence) {
						TxnQueuesSnapShotPersistence snapshotRef =
							(TxnQueuesSnapShotPersistence) this;
						String traceString =
							"Will not reuse the transaction queues for "
								+"journal "
								+ journalId
								+ " from persisted transaction queue snapshot # "
								+ snapshotRef.getReadSnapshotId()
								+ " out of ["
								+ snapshotRef.getEarliestSnapshotId()
								+ ","
								+ snapshotRef.getLatestSnapshotId()
								+ "] "
								+ "because no rows were found in the transaction position table.";
						Trace.traceAlways(traceString);
					} else {
						Trace.traceAlways(
							"Will not reuse the transaction queues for "
								+"journal "
								+ journalId
								+ " because no rows were found in the transaction position table.");
					}
				}
				stmt.close();
		
				if (logReaderPosition != null) {
					CurrentPosition savedFirstPosition = null;
					// For each transaction in persistent queue: get the transaction info from the INF table and recreate with the same txn ID.
					sqlStmtString = sqlStatements.get("SELECT_TX_INF");
					sqlStmtFormattedString =
						MessageFormat.format(sqlStmtString, argumentsInf);
					stmt =
						txnQueueConnection
							.prepareStatement(sqlStmtFormattedString);
					stmt.setInt(1,journalId);
					rs = stmt.executeQuery();
					while (rs.next()) {
						// Get TransactionId.
						byte[] txIdByteArray = rs.getBytes(1);
						TransactionId savedTxnId =
							TransactionIdFactory
								.createTransactionId(txIdByteArray);
						// Get first position.
						ByteArrayDecoderBE firstPosBuffer =
							ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
						savedFirstPosition =
							bookmarkBuilder.readCurrentPosition(firstPosBuffer);
						// Create transInfoObj with same TransactionId and call restoreTransactionFromPersistence() to insert
						// it into transaction queues.
						// Only set earliestOpenLogPosition for restart position if we have not yet opened any previous transactions.
						if (!txnQueues.hasAnyTransactionsForJournal(journalId)) {
							// Only the first transaction restored for a journal sets the earliest
							// open restart position. Later rows for the same journal leave it
							// unchanged.
							txnQueues.earliestOpenLogPosition.setRestartPosition(journalId, bookmarkBuilder.createRestartFromCurrent(savedFirstPosition));
						}
						TransactionQueues.TransInfo transInfoObj =
							txnQueues.new TransInfo(
								savedTxnId,
									journalId,
									  savedFirstPosition);
						transInfoObj.numRevertRecs = rs.getInt(3);
						byte [] globalTxnIdBytes = rs.getBytes(4);
						// wasNull reports on the last column read, so it must come directly after
						// getBytes(4).
						if (!rs.wasNull()) {
							transInfoObj.setGlobalTxnId(TransactionIdFactory.createTransactionId(globalTxnIdBytes));
						}
						transInfoObj.setTxnType(rs.getInt(5));

						// INF rows are restored first so that readEntriesFromPersistence can
						// attach each revert record to its TransInfo.
						txnQueues.restoreTransactionFromPersistence(
							journalId,
							savedTxnId,
							transInfoObj);
		
						if (Trace.isOn()) {
							Trace.traceBinary(
								"PB Restoring transaction ",
								savedTxnId.getValue());
						}
					} // end while(rs.next())
		
					//now load all the oids of uncommitted ddl transactions into the uncommitted queues
					loadOidTablesIntoUncommittedObjectIdQueues();
					
					// Read the actual persistentQueueTableName.
					readEntriesFromPersistence(journalId);
					
					txnQueues.loadAdditionalTables(this);
				} //end if(null != logReaderPosition)
				
				// The commit also ends the read transaction on the path where nothing was
				// restored.
				txnQueueConnection.commit();
			} catch (SQLException sqe) {
				// Journal 0 and other journals fail differently. For a non-zero journal ID the
				// persistent tables are dropped and the error is thrown. For journal 0 the error
				// is logged, the read is rolled back and the queues are cleared. Null is then
				// returned, unless the rollback itself fails.
				if (journalId != 0) {
					// Drop the persistent transaction queues and fail.
					dropPersistentTxnQueueTables();
					InternalErrorException ieEx =
						new InternalErrorException(
							new LocalizableString(
									ResourceKey.TransactionQueues_cannotAccessTables,
								null,
								TSUtils.getLocalizableExceptionMessage(sqe)));
					throw ieEx;
				}
				EventLogger.logSourceEvent(
					EventType.E_MIRRORING_INTERNAL_ERROR,
					new Object[] { TransformationServerProduct.getProductName() },
					new LocalizableString(
							ResourceKey.TransactionQueues_cannotAccessTables,
						null,
						TSUtils.getLocalizableExceptionMessage(sqe)),
					subName,
					sqe,
					this.getClass());
				try {
					txnQueueConnection.rollback();
				} catch (SQLException sqe2) {
					InternalErrorException ieEx =
						new InternalErrorException(
							new LocalizableString(
									ResourceKey.TransactionQueues_cannotAccessTables,
								null,
								TSUtils.getLocalizableExceptionMessage(sqe)),
							sqe2);
					throw ieEx;
				}
				// Log position will be set to earliest open position.
				logReaderPosition = null;
				// This discards any transactions already restored before the failure, so a partly
				// restored journal is never used.
				txnQueues.clearTxnQueues();
			} catch (CdcException cdce) {
				if (journalId != 0) {
					// Drop the persistent transaction queues and fail.
					dropPersistentTxnQueueTables();
					throw cdce;
				}
				// Try to roll back the SQL query transaction.
				try {
					txnQueueConnection.rollback();
				} catch (SQLException sqe2) {
					// If we cannot roll back, rethrow the other exception.
					throw cdce;
				}
				// Log position will be set to earliest open position.
				logReaderPosition = null;
				txnQueues.clearTxnQueues();
			} finally {
				// Close SQL statements.
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(stmt);
			}
		} finally {
			// Close the txn queue database connection.
			closePersistentQueueConnection();
		}
		
		long t2 = Clock.currentTimeMillis();
		long tdiff = (t2 - t1) / 1000;
		if (tdiff >= 10) {
			Trace.traceAlways(
				"Continuing with transaction queues took "
					+ Long.toString(tdiff)
					+ " seconds."
					+ " Log position is "
					+ (logReaderPosition == null
						? "null"
						: logReaderPosition.toString())
					+ ".");
		}
		return logReaderPosition;
	}

	public void loadOidTablesIntoUncommittedObjectIdQueues() throws SQLException {
		Object [] argumentsOid = new Object[]{persistentQueueTableName + TXQUEUE_OID_TABLE_SUFFIX};
		String sqlStmtString = sqlStatements.get("SELECT_TX_OID");
		String sqlStmtFormattedString =
			MessageFormat.format(sqlStmtString, argumentsOid);			

		Statement selectStmt = null;
		ResultSet rs=null;
		try {
			selectStmt = txnQueueConnection.createStatement();
			rs = selectStmt.executeQuery(sqlStmtFormattedString);
			while (rs.next()) {
				//txnid, isAdded, objectid, objectType, parentobjectid, parentobjectType
				byte [] txidBytes = rs.getBytes(1);
				TransactionId txid = TransactionIdFactory.createTransactionId(txidBytes);
				boolean isAdded = rs.getBoolean(2);
				long objectId = rs.getLong(3);
				int objectType = rs.getInt(4);
				long parentObjectId = rs.getLong(5);
				int parentObjectType = rs.getInt(6);
				// The parent is rebuilt without a parent of its own, matching what
				// persistUncommittedObjectIdQueues stores.
				ObjectId parent = new ObjectId(parentObjectId, ObjectIdType.fromId(parentObjectType));
				ObjectId child = new ObjectId(objectId, ObjectIdType.fromId(objectType), parent);
				if (isAdded) {
					txnQueues.putObjectIdIntoUncommittedAddedObjectIdQueues(txid, child);
				} else {
					txnQueues.putObjectIdIntoUncommittedDeletedObjectIdQueues(txid, child);
				}
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(selectStmt);
		}
	}

	/*
	 * Get last processed position from persisted transaction queues.
	 */
	MultiJournalCurrentPosition getLastProcessedPosition() throws CdcException {

		if(!openPersistentQueueConnection(false)) return null;
	
		MultiJournalCurrentPositionContainer lastLogProcessedPositionContainer =
			new MultiJournalCurrentPositionContainer();
	
		try {
			if(!checkIfPersistentTxnQueueTabsExist()) return null;
			BookmarkBuilder bookmarkBuilder =
				BookmarkBuilderProvider.getBuilder();
				
			String sqlStmtString = null;
			String sqlStmtFormattedString = null;
			PreparedStatement stmt = null;
			ResultSet rs=null;
			Object [] argumentsPos = new Object[]{persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX};
			CurrentPosition lastLogProcessedPosition = null;
		
			SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
			for (SrcJournal currentJournal : journals) {
				int journalId = currentJournal.getId();
				try {
					// Start with the SQL statement to read last processed position
					// and format it with the table name.
					sqlStmtString = sqlStatements.get("SELECT_TX_POS");
					sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsPos);
					stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
					stmt.setInt(1,journalId);
					rs = stmt.executeQuery();
					// A journal with no POS row is left out of the container, unlike an invalid
					// position, which nulls everything.
					if (rs.next()) {
						// Get last processed position.
						ByteArrayDecoderBE lastProcessedBuffer =
							ByteArrayDecoderBE.wrapBE(rs.getBytes(1));
						lastLogProcessedPosition = bookmarkBuilder.readCurrentPosition(lastProcessedBuffer);
						// Check whether last processed position is invalid.
						if (!lastLogProcessedPosition.isValid()){
							// An invalid position for one journal also nulls the whole result,
							// even if earlier journals had valid positions.
							lastLogProcessedPositionContainer = null;
							break;
						}else {
							lastLogProcessedPositionContainer.setCurrentPosition(journalId, lastLogProcessedPosition);
						}
					}
					stmt.close();
					txnQueueConnection.commit();
				} catch (SQLException sqe) {
					try {
						txnQueueConnection.rollback();
						// A failure on any journal makes the whole result null, so callers never
						// get positions for only some journals.
						lastLogProcessedPositionContainer = null; //reset if some exception occurs
						break;
					} catch (SQLException e) {
						//do nothing here, but set position to null.
						lastLogProcessedPositionContainer = null;//reset if some exception occurs
						break;
					}
				} finally {
					// Close SQL statements.
					DbUtils.closeResultSet(rs);
					DbUtils.closeStatement(stmt);
				} //end finally
			} //end for(SrcJournal currentJournal : journals)
		} finally {
			// Close the txn queue database connection.
			closePersistentQueueConnection();
		} //end finally

		if (null != lastLogProcessedPositionContainer) {
			return lastLogProcessedPositionContainer.getView();
		} else {
			return null;
		}
	}

	protected boolean openPersistentQueueConnection(boolean createNewDb) throws InternalErrorException {

		// While a connection is open, the method returns true without looking at createNewDb, so
		// asking for a new database reuses the existing connection. It returns false only when the
		// database does not exist and createNewDb is false.
		if (txnQueueConnection == null) { //no connection has been established yet
			loadDriver();
			// For a database named txqueue this builds
			// "jdbc:pointbase:embedded:txqueue,database.home=<txn queues
			// dir>,pbembedded.lic=<install dir>/conf/pbembedded.lic". ",new" is appended when a
			// database is to be created.
			String url = txQueueUrl + persistDbName + txQueueUrlDbHome + srcTxnQueuesDirString + pbLicenseString;
			if (createNewDb) {
				url += ",new";
			}
			try {
				this.txnQueueConnection = DriverManager.getConnection(url, TXQUEUE_DB_USER, TXQUEUE_DB_PASSWORD);
				if (txnQueueConnection == null) { //if no connection object was returned by DriverManager
					InternalErrorException ieEx = new InternalErrorException(ResourceKey.TransactionQueues_openPbConnectionFailed, new Object[] { url });
					throw ieEx;
				}
			} catch (SQLException sqe) { //exception while trying to get a connection to the db
			
				//SQL state ZN006 indicates that the database with the specified name doesnt exist
				if ("ZN006".equalsIgnoreCase(sqe.getSQLState())) {
					// Database does not exist. Ignore for now.
					return false;
				} else {
					// Any other exception is an internal error.
					InternalErrorException ieEx = new InternalErrorException(new LocalizableString(ResourceKey.TransactionQueues_cannotGetConnection, null, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
					throw ieEx;
				}
			} // end catch (SQLException sqe)

			// Auto-commit is off from here on. Every method using this connection commits or rolls
			// back itself, including read-only queries.
			try {  //new connection has been established the device has been connected to pb db server instance
				// On a successful connect disable auto-commit and get schema ID.
				txnQueueConnection.setAutoCommit(false);
				
				//Fetch the schema ID for the rest of this session.
				setSchemaIdString();
				//If a db is being created alter passwords for predefined users.
				if (createNewDb) {
					// The predefined users' passwords are altered only when the database is
					// created by this call.
					alterPredefinedPasswords();
				}
			} catch (SQLException sqe) {

				// Closing here also resets txnQueueConnection to null, so the next call opens a
				// fresh connection instead of reusing one whose setup failed.
				closePersistentQueueConnection();
				InternalErrorException ieEx = new InternalErrorException(new LocalizableString(
						ResourceKey.TransactionQueues_cannotAccess2,
					null,
					TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
				throw ieEx;
			} // end catch
		} // end if(txnQueueConnection == null)
		return true;
	} //end of openPersistentQueueConnection()

	public Connection getPersistentQueueConnection() {
		return txnQueueConnection;
	}
	
	private void loadDriver() {
		try {
			// The driver class must be on the classpath. If it is missing, a RuntimeException is
			// thrown instead of an InternalErrorException.
			Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	} //end loadDriver()

	protected void setSchemaIdString() throws SQLException {
		ResultSet rs = null;
		String sqlStmtString = null;
		sqlStmtString = sqlStatements.get("GET_SCHEMA_ID");
		Statement stmtGetSchemaId=null;
		try {
			stmtGetSchemaId = txnQueueConnection.createStatement();
			rs = stmtGetSchemaId.executeQuery(sqlStmtString);
			int schemaId = 0;
			// The schema ID fetched here is passed to the table existence checks for the rest of
			// the session.
			if (rs.next()) { //must find the schema id value
				schemaId = rs.getInt(1);
			} else {
				assert false : "TXQUEUE schema does not exist in the transaction queue database!";
			}
			schemaIdAsString = String.valueOf(schemaId);
			txnQueueConnection.commit();
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmtGetSchemaId);
		}
	}

	private void alterPredefinedPasswords() throws SQLException {
		Statement statement=null;
		try {
			statement = txnQueueConnection.createStatement();
			statement.execute("ALTER USER PBPUBLIC PASSWORD " + TXQUEUE_PBPUBLIC_PASSWORD);
			statement.execute("ALTER USER PBSYSADMIN PASSWORD " + TXQUEUE_ADMIN_PASSWORD);
			txnQueueConnection.commit(); // Commit statements.
		}finally {
			DbUtils.closeStatement(statement);
		}
	}

	/*
	 * Get the version of transaction queues stored on disk.
	 */
	int getTxnQueueVersion() throws InternalErrorException {
		// -1 is returned when the POS table has no row or the query fails. It never equals
		// TXNQUEUE_VERSION.
		int versionOfTxnQueueTables = -1;
	
		// On an SQL error the invalid version number is returned.
		String sqlStmtString = null;
		String sqlStmtFormattedString = null;
		Statement stmt = null;
		ResultSet rs=null;
		Object [] argumentsPos = new Object[]{persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX};
		try {
			// Start with the SQL statement to read version of txn queues
			// and format it with table name.
			sqlStmtString = sqlStatements.get("SELECT_TX_POS_VERSION");
			sqlStmtFormattedString =
				MessageFormat.format(sqlStmtString, argumentsPos);
			stmt = txnQueueConnection.createStatement();
			rs = stmt.executeQuery(sqlStmtFormattedString);
			if (rs.next()) {
				versionOfTxnQueueTables = rs.getInt(1);
			} else {
				Trace.traceAlways("No rows found in transaction position table.");
			}
			txnQueueConnection.commit();
		} catch (SQLException sqe) {
			// Log event.
			EventLogger.logSourceEvent(
				EventType.E_MIRRORING_INTERNAL_ERROR,
				new Object[] { TransformationServerProduct.getProductName() },
				new LocalizableString(
						ResourceKey.TransactionQueues_cannotGetVersion,
					null,
					TSUtils.getLocalizableExceptionMessage(sqe)),
				subName,
				sqe,
				this.getClass());
			return versionOfTxnQueueTables;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
		return versionOfTxnQueueTables;
	} //end of getTxnQueueVersion()

	/**
	 * Create persistent transaction queue tables. This method drops
	 * the tables if they already exist.
	 * @throws InternalErrorException
	 */
	protected void createPersistentTxnQueueTables() throws InternalErrorException {
		// Dropping first lets the CREATE statements run whether or not tables from an earlier
		// persist exist.
		dropPersistentTxnQueueTables();
		try {
			String sqlStmtString;
			String sqlStmtFormattedString;
			Object [] createPosNameArguments = new Object[]{persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX};
			Object [] createInfNameArguments = new Object[]{persistentQueueTableName + TXQUEUE_INF_TABLE_SUFFIX};
			Object [] createQueueNameArguments = new Object[]{persistentQueueTableName};
			Object [] createOidNameArguments = new Object[]{persistentQueueTableName + TXQUEUE_OID_TABLE_SUFFIX};
	
			// table POS creation
			sqlStmtString = sqlStatements.get("CREATE_TX_POS");
			sqlStmtFormattedString =
				MessageFormat.format(sqlStmtString, createPosNameArguments);
			Statement stmtCreatePos = null;
			try {
				stmtCreatePos = txnQueueConnection.createStatement();
				stmtCreatePos.execute(sqlStmtFormattedString);
			} finally {
				DbUtils.closeStatement(stmtCreatePos);
	}
			
			// insert a row into the POS table for each journal holding
			// the version and invalid current and commit positions.
			
			sqlStmtString = sqlStatements.get("INSERT_TX_POS");
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createPosNameArguments);
			PreparedStatement prepStmt = null;
			try {
				prepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
                SrcJournal[] scrapedJournals = ScrapedJournals.getScrapedJournals().getJournals();
                BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();

				for (SrcJournal currentJournal : scrapedJournals) {
					// Every scraped journal gets exactly one POS row, stamped with
					// TXNQUEUE_VERSION and invalid positions. UPDATE_TX_POS in setTxPosTable
					// matches rows by journal ID, so a journal with no row here would get no
					// stored positions. Its queues would then never be reused.
					prepStmt.setInt(1, TXNQUEUE_VERSION);
					prepStmt.setBytes(2, bookmarkBuilder.getInvalidCurrentPosition().getBytes());
					prepStmt.setBytes(3, bookmarkBuilder.getInvalidCommitPosition().getBytes());
					prepStmt.setBytes(4, bookmarkBuilder.getInvalidCurrentPosition().getBytes());
					prepStmt.setInt(5, currentJournal.getId());
	
					prepStmt.executeUpdate();
				}
			} finally {
				DbUtils.closeStatement(prepStmt);
			}
			
			// The POS rows are committed before the other tables are created, so they hold invalid
			// positions until setTxPosTable's update is committed.
			txnQueueConnection.commit(); //since all the inserts to positions table are done commit
	
			//-----------------------CREATE INF Table------------------------
			sqlStmtString = sqlStatements.get("CREATE_TX_INF");
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createInfNameArguments);
			
			//create the transaction info table using the statement
			Statement stmtCreateInf=null;
			try {
				stmtCreateInf = txnQueueConnection.createStatement();
				stmtCreateInf.execute(sqlStmtFormattedString);
			} finally {
				DbUtils.closeStatement(stmtCreateInf);
			}
			txnQueueConnection.commit();
	
			//---------- now create the actual transaction Queue table-------
			sqlStmtString = txnQueues.getStmtStringCreate();
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createQueueNameArguments);
			Statement stmtCreateQueue = null;
			try {
				stmtCreateQueue = txnQueueConnection.createStatement();
				stmtCreateQueue.execute(sqlStmtFormattedString); //create a TXNQueue table in PB database
			} finally {
				DbUtils.closeStatement(stmtCreateQueue);
			}
			stmtCreateQueue.close();
			txnQueueConnection.commit();

			//-----------------------CREATE OID Table------------------------
			sqlStmtString = sqlStatements.get("CREATE_TX_OID");
			sqlStmtFormattedString = MessageFormat.format(sqlStmtString, createOidNameArguments);
			
			//create the object id table using the statement
			Statement stmtCreateOid=null;
			try {
				stmtCreateOid = txnQueueConnection.createStatement();
				stmtCreateOid.execute(sqlStmtFormattedString);
			} finally {
				DbUtils.closeStatement(stmtCreateOid);
			}
			txnQueueConnection.commit();
		
			// The subclass reports whether it created any tables, and a commit follows only then.
			if(txnQueues.createAdditionalTables(this)) {
				txnQueueConnection.commit();
			}
			
		} catch (SQLException sqe) {
			// Any other exception is an internal error.
			InternalErrorException ieEx =
				new InternalErrorException(
					new LocalizableString(ResourceKey.TransactionQueues_cannotCreateTables2,
								null,
								TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			
			throw ieEx;
		}
	} // end createPersistentTxnQueueTables
	
	private boolean checkIfPersistentTxnQueueTabsExist() throws InternalErrorException {
		boolean persistentTabsExist = false;

		ResultSet rs = null;
		Statement stmtTestPos =null;
		try {
		String sqlStmtString = null;
		String sqlStmtFormattedString = null;
		// TEST_TX_TABLE_EXIST takes the schema ID as {0} and the table name as {1}.
		// schemaIdAsString is set by setSchemaIdString each time a connection is opened, so this
		// must run only on an open connection.
		Object [] testPosNameArguments = new Object[]{schemaIdAsString, persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX};

		sqlStmtString = sqlStatements.get("TEST_TX_TABLE_EXIST");
		sqlStmtFormattedString =
			MessageFormat.format(sqlStmtString, testPosNameArguments);
		stmtTestPos = txnQueueConnection.createStatement();
		rs = stmtTestPos.executeQuery(sqlStmtFormattedString);

		boolean positionTableExists = false;
		if (rs.next()) {
			positionTableExists = true;
		}
		stmtTestPos.close();
		if (positionTableExists) { //must find value
			// This existence check has a side effect. Tables of a different version are dropped
			// here and then reported as absent. Only the POS table is probed; the other tables are
			// assumed to go with it.
			if (!dropOldTxnQueueVersion()) { //we havent dropped the persistent tables from disk
				persistentTabsExist = true;
			}
		} 
		txnQueueConnection.commit();

		} catch (SQLException sqe) {
				// Any other exception is an internal error.
				InternalErrorException ieEx =
					new InternalErrorException(
						new LocalizableString(
								ResourceKey.TransactionQueues_cannotCreateTables2,
							null,
							TSUtils.getLocalizableExceptionMessage(sqe)),
						sqe);
				
				throw ieEx;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmtTestPos);
		}
		return persistentTabsExist;
	}
	
	/*
	 * Check if the transaction queue table in the persistent transaction queue DB is empty.
	 */
	private boolean checkIfTxnQueueDbIsEmpty() {

		// Errors only get traced and leave the result false, so the database files are kept
		// whenever emptiness cannot be determined.
		boolean txnQueueDbIsEmpty = false;
		try {
			// The connection is closed in the finally below even if it was already open before
			// this call.
			if (openPersistentQueueConnection(false)) { //was able to establish a connection to pbserver instance
	
				ResultSet rs = null;
				Statement stmtTestPos = null;
				try {
					String sqlStmtString = null;
					String sqlStmtFormattedString = null;
					Object [] testPosNameArguments = new Object[]{schemaIdAsString};
		
					sqlStmtString = sqlStatements.get("TEST_DB_NOT_EMPTY");
					sqlStmtFormattedString = MessageFormat.format(sqlStmtString, testPosNameArguments);
					stmtTestPos = txnQueueConnection.createStatement();
					rs = stmtTestPos.executeQuery(sqlStmtFormattedString);
					
					// The database counts as empty when TEST_DB_NOT_EMPTY returns no row.
					if (!rs.next()) { //database tables are empty if the above select query returned no rows
						txnQueueDbIsEmpty = true;
					} 
					stmtTestPos.close();
					txnQueueConnection.commit();
				} catch (SQLException sqe) {
					// Not treated as an error; only traced.
					Trace.traceAlways(" Exception occurred when trying to determine if the transaction queue database is empty: " + sqe, sqe);
				} finally {
					DbUtils.closeResultSet(rs);
					DbUtils.closeStatement(stmtTestPos);
					// Close the txn queue database connection.
					closePersistentQueueConnection();
				}
			}
		} catch (InternalErrorException iee) {
				// Not treated as an error; only traced.
					Trace.traceAlways(" Exception occurred when trying to determine if the transaction queue database is empty: " + iee, iee);
		}
		return txnQueueDbIsEmpty;
	}

	/**
	 * Delete the persistent transaction queue database if its empty.
	 * 
	 */
	void deleteTxnQueueDbIfEmpty() {
		// deleteTxnQueueDbFiles removes the files of both the txqueue and txqueuesnapshot
		// databases, whichever database was checked for emptiness.
		if (checkIfTxnQueueDbIsEmpty()) {
			deleteTxnQueueDbFiles();
		}
	} //end deleteTxnQueueDbIfEmpty

	private void setTxPosTable(
		MultiJournalCurrentPosition lastProcessedPositionContainer,
		MultiJournalCommitPosition lastCommitCommitPositionContainer,
		MultiJournalCurrentPosition lastCommitCurrentPositionContainer)
		throws SQLException {
			
		// Get the last processed position and store it in the POS table.
		String sqlStmtString = sqlStatements.get("UPDATE_TX_POS");
		Object [] arguments = new Object[]{persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX};
		String sqlStmtFormattedString =
			MessageFormat.format(sqlStmtString, arguments);
		PreparedStatement prepStmt = null;
		try {
			prepStmt =
				txnQueueConnection.prepareStatement(sqlStmtFormattedString);

            SrcJournal[] scrapedJournals = ScrapedJournals.getScrapedJournals().getJournals();

			for (SrcJournal currentJournal : scrapedJournals) {
				int journalId = currentJournal.getId();
				// A journal with no last processed position gets the invalid position. On restore
				// its queues are then treated as empty and are not reused.
				CurrentPosition lastProcessedPosition = lastProcessedPositionContainer.getCurrentPosition(journalId);
				if (lastProcessedPosition == null) {
                    lastProcessedPosition = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
				}
	
				prepStmt.setBytes(1,lastProcessedPosition.getBytes());
				prepStmt.setBytes(2,lastCommitCommitPositionContainer.getCommitPosition(journalId).getBytes());
				prepStmt.setBytes(3,lastCommitCurrentPositionContainer.getCurrentPosition(journalId).getBytes());
				prepStmt.setInt(4,journalId);
	
				prepStmt.executeUpdate();
			}
		} finally {
			DbUtils.closeStatement(prepStmt);
		}
	}

	private void persistEntryToPb(
		PreparedStatement insertPrepStmt,
		LogEntry logEntry)
		throws CdcException
	{
		try {
			TransactionId txId = logEntry.getTransactionId();
			//-------Log Transaction Id--------
			byte[] txIdValue = txId.getValue();
	
			insertPrepStmt.setBytes(1, txIdValue); //pass transaction id into the prepared statement
	
			//-------Log Current Position------
			insertPrepStmt.setBytes(
				2,
				logEntry
					.getCurrentLogPosition()
					.getBytes());
	
			//------Log Previous Position------
			insertPrepStmt.setBytes(
				3,
				logEntry
					.getPreviousLogPosition()
					.getBytes());
	
			//----------Operation-------------
			String l_Op =
				Character.valueOf(logEntry.getOperation()).toString();
			// The one-character operation is stored as a string. On restore, 'R' marks a revert
			// record.
			insertPrepStmt.setString(4, l_Op);
	
			//---------Object Id--------------
			insertPrepStmt.setLong(5, logEntry.getObjectId());
	
				//-------DbTableName-------------
				if(logEntry.getDbTableName()!=null)
				{
					insertPrepStmt.setString(6,logEntry.getDbTableName().getSchemaName());
					insertPrepStmt.setString(7,logEntry.getDbTableName().getTableName());
		
				}
				else
				{
					// A log entry without a table name is stored as two empty strings.
					// readEntriesFromPersistence turns an empty owner or table name back into a
					// null DbTableName.
					insertPrepStmt.setString(6,"");
					insertPrepStmt.setString(7,"");
				}
			
			ByteArrayDbOrderDecoder dataImage = logEntry.getRawDataImage();
			if (dataImage != null) {
				insertPrepStmt.setBytes(8, dataImage.array());
			} else {
				// A missing data image is stored as SQL NULL, not as an empty array.
				insertPrepStmt.setNull(8, Types.VARBINARY);
			}
	
			// time is stored as milliseconds since epoch
			long timeInMilliseconds = logEntry.getTimeInMilliseconds();
			insertPrepStmt.setLong(9, timeInMilliseconds);
			insertPrepStmt.setString(10,logEntry.getUserName());
			// Column 11 holds the entry's own journal ID, which lets SELECT statements filter
			// restored entries by journal.
			insertPrepStmt.setInt(11,logEntry.getJournalId()); //when already persisted the entry needs to remember its own journal id
			// Parameters after 11 are set by the TransactionQueues subclass. Its insert and select
			// statements must agree with these first 11 columns.
			txnQueues.setAdditionalInsertFields(insertPrepStmt,logEntry); //delegate responsibility of inserting additional fields belonging to the log entry to the specific txn queues subclass
			//write to database
			insertPrepStmt.executeUpdate(); //execute the final statment with all the positions filled into it
		} catch (SQLException sqe) {
			// Any other exception is an internal error.
			InternalErrorException ieEx =
				new InternalErrorException(
					new LocalizableString(ResourceKey.TransactionQueues_cannotInsert,
								null,
								TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
	
			throw ieEx;
		}
	}

	private int persistFlatFileEntries(
		PreparedStatement insertPrepStmt,
		TransactionQueues.QueueInfo queueInfoObj, StopRequestQuery stopRequestState,CurrentPosition cutOffPos)
		throws CdcException, SQLException
	{
		LogEntry tempFileLogEntry = null;
		boolean moreLogRecordsInFile = true;
		txnQueues.openFlatFileForRead(queueInfoObj.flatFileObj);
		int numLogRecs = 0;
		while (moreLogRecordsInFile) {
			checkAbortStop(stopRequestState);
			// A null entry marks the end of the spill file.
			tempFileLogEntry = txnQueues.readEntryFromFlatFile(queueInfoObj.flatFileObj);
			if(tempFileLogEntry == null){
				moreLogRecordsInFile = false;
			}else {
				if ( null == cutOffPos || !cutOffPos.isBefore(tempFileLogEntry.getCurrentLogPosition())) {
					persistEntryToPb(insertPrepStmt, tempFileLogEntry);
					numLogRecs++;
					// Same commit rule as persistListOfEntries: every 1000th entry of this one
					// transaction, with the count restarting per call.
					if (numLogRecs % 1000 == 0) txnQueueConnection.commit();
				}else {
					if(null != cutOffPos) break;
				}
			}
		} //end while(moreLogRecordsInFile)
		// The spill file is reopened for writing only when a cutoff was given. Without a cutoff it
		// is left as it was after the read.
		if(cutOffPos!=null) txnQueues.openFlatFileForWrite(queueInfoObj.flatFileObj);
		return numLogRecs;
	} //end of persistFlatFileEntries() ----------------------------------------------

	/**
	 * Stores all entries from a list for one transaction to the
	 * transaction queue in persistent storage.
	 * 
	 * @param insertPrepStmt
	 * @param entriesList
	 * @throws CdcException
	 * @throws SQLException
	 */
	private int persistListOfEntries(
		PreparedStatement insertPrepStmt,
		ArrayList<LogEntry> entriesList,
		StopRequestQuery stopRequestState,
		CurrentPosition cutOffPos)
		throws CdcException, SQLException
	{
		ListIterator<LogEntry> txnListIterator = entriesList.listIterator();
		LogEntry txnLogEntry = null;
		int numLogRecs = 0;
		while (txnListIterator.hasNext()) {
			checkAbortStop(stopRequestState);
			txnLogEntry = txnListIterator.next();
			// The loop stops at the first entry past the cutoff. Any later entries in the list are
			// skipped even if their own positions are within the cutoff. Without a cutoff every
			// entry is persisted.
			if ( null == cutOffPos || !cutOffPos.isBefore(txnLogEntry.getCurrentLogPosition())) {
				persistEntryToPb(insertPrepStmt, txnLogEntry);
				numLogRecs++;
				// The counter restarts for each transaction, so only a transaction's 1000th,
				// 2000th and later entries trigger a commit. A transaction with 999 entries never
				// commits here. These commits also commit INF and queue rows written for earlier
				// transactions.
				if (numLogRecs % 1000 == 0) txnQueueConnection.commit();
			}else {
				if (null != cutOffPos) 
					break;
			}
		} //end while (txnListIterator.hasNext())
		return numLogRecs;
	}

	private void checkAbortStop(StopRequestQuery stopRequestState) throws StopOnErrorException {
		if(stopRequestState != null && stopRequestState.isAbortStopRequested()) {
			// A null, empty or SHAREDSCRAPE subscription name gets the shared-scrape message.
			// Every other name gets the private one.
			if (subName == null || subName.length() == 0 || subName.equals("SHAREDSCRAPE")) {
				throw new StopOnErrorException(ResourceKey.TransactionQueues_PersistAbortedShared,
											new Object [] {TransformationServerProduct.getProductName()});
			} else {
				throw new StopOnErrorException(ResourceKey.TransactionQueues_PersistAbortedPrivate);
			}
		}
	}

	// Read the persistent transaction queue.
	private void readEntriesFromPersistence(int journalId) throws SQLException, CdcException
	{
		// Get a bookmark builder.
		BookmarkBuilder bookmarkBuilder =
			BookmarkBuilderProvider.getBuilder();
	
		LogEntry txnLogEntry = null;
		Object [] txQueueNameArguments = new Object[]{persistentQueueTableName};
		String sqlStmtString = txnQueues.getStmtStringSelect();
		String sqlStmtFormattedString =
			MessageFormat.format(sqlStmtString, txQueueNameArguments);
		PreparedStatement selectPrepStmt = null;
	
		ResultSet allTxnsResultSet=null;
		try {
			selectPrepStmt =
				txnQueueConnection.prepareStatement(sqlStmtFormattedString);
	
			selectPrepStmt.setInt(1,journalId);
			allTxnsResultSet = selectPrepStmt.executeQuery();
			while (allTxnsResultSet.next()) {
				byte[] txIdByteArray = allTxnsResultSet.getBytes(1);
	
				//---------get transaction id----
				TransactionId txIdValue =
					TransactionIdFactory.createTransactionId(txIdByteArray);
	
				//--------get current position ----
				ByteArrayDecoderBE currentPosBuffer = ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(2));
				CurrentPosition currentPosition =
					bookmarkBuilder.readCurrentPosition(currentPosBuffer);
	
				//--------get previous position---
				ByteArrayDecoderBE prevPosBuffer = ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(3));
				CurrentPosition prevPosition =
					bookmarkBuilder.readCurrentPosition(prevPosBuffer);
	
				//---get db table name--------------
				DbTableName dbTableName=null;
				String ownerName = allTxnsResultSet.getString(6);
				String tableName = allTxnsResultSet.getString(7);
				// If either the owner or the table name is null or empty, the entry gets no
				// DbTableName. A half-filled name is never built.
				if ((ownerName == null || ownerName.length() == 0)
					|| (tableName == null || tableName.length() == 0)) {
					dbTableName = null;
				} else {
					dbTableName= DbTableName.getDbTableName(DefaultDb.DEFAULTDB,ownerName,tableName);
				}
					
									
				//create a logentry object from above data
				txnLogEntry =
					txnQueues.createLogEntry(
						txIdValue,
						currentPosition,
						prevPosition,
						dbTableName,
						allTxnsResultSet);
	
				// Revert records are not queued. Each is attached to its TransInfo, which
				// getTransInfo can only find because continueFromPosition restores the INF rows
				// before calling this method. Keep that order. A second revert record for the same
				// transaction trips the assert.
				if (txnLogEntry.getOperation() == 'R') { //all revert records stashed in TransInfo obj, not queued
					TransactionQueues.TransInfo transInfoObj =
						txnQueues.getTransInfo(txIdValue);
					// If we have already read a revert record for the transaction,
					// we have a problem!
					assert transInfoObj.lastRevertRec == null : "Should be only one revert rec per txn!";
					transInfoObj.lastRevertRec = txnLogEntry;
				} else {
					// Insert the LogEntry into the corresponding queue in memory.
					txnQueues.putLogEntryIntoTxQueue(txnLogEntry, true);
				}
			}
		} finally {
			DbUtils.closeResultSet(allTxnsResultSet);
			DbUtils.closeStatement(selectPrepStmt);
		}
	} // end of readEntriesFromPersistence() --------------------------------------------

	/**
	 * Checks the format of the current position in the first entry of the
     * transaction queue of the journal with the specified ID
	 * to verify it is in the correct format.
     * @param journalId The ID of the journal to validate.
	 * @return boolean value indicating whether the current position is of the
     * expected format. True means ok, false means not ok.
	 */
	private boolean validateFirstLogEntryCurrentPositionFormat(int journalId)
		throws SQLException, CdcException 
	{
		// Only the first queue row for the journal is checked. A journal with no rows counts as
		// correctly formatted.
		boolean currentPositionFormatIsCorrect = true;

		// Get a bookmark builder.
		BookmarkBuilder bookmarkBuilder =
			BookmarkBuilderProvider.getBuilder();

		Object [] txQueueNameArguments = new Object[]{persistentQueueTableName};
		String sqlStmtString = txnQueues.getStmtStringSelect();
		String sqlStmtFormattedString =
			MessageFormat.format(sqlStmtString, txQueueNameArguments);
		PreparedStatement selectPrepStmt = null;
		    		
		ResultSet allTxnsResultSet=null;
		try {
			selectPrepStmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
			selectPrepStmt.setInt(1,journalId);
			allTxnsResultSet = selectPrepStmt.executeQuery();
			if (allTxnsResultSet.next()) {

				//--------get current position ----

				ByteArrayDecoderBE currentPosBuffer =
					ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(2));
				CurrentPosition currentPosition =
					bookmarkBuilder.readCurrentPosition(currentPosBuffer);

				if(!txnQueues.validateCurrentPositionFormat(journalId,currentPosition)) {
					currentPositionFormatIsCorrect = false;
				}
			}
			allTxnsResultSet.close();
			selectPrepStmt.close();
		} finally {
			DbUtils.closeResultSet(allTxnsResultSet);
			DbUtils.closeStatement(selectPrepStmt);
		}
		return currentPositionFormatIsCorrect;
	} // end of validateFirstLogEntryCurrentPositionFormat()

	/*
	 * Close a connection to the persistent transaction queue database.
	 */
	void closePersistentQueueConnection() throws InternalErrorException {
	
		try {
			if (txnQueueConnection != null) {
				txnQueueConnection.close();
				txnQueueConnection = null;
			}
		} catch (SQLException sqe) {
			// Any other exception is an internal error.
			InternalErrorException ieEx =
				new InternalErrorException(
					new LocalizableString(ResourceKey.TransactionQueues_cannotClose,
							null,
							TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			throw ieEx;
		}
	} // end of closePersistentQueueConnection

	/**
	 * Checks if the persistent transaction queues have
	 * an old version. If they do, they will be deleted.
	 *
	 * @return true if old transaction queues were dropped.
	 * @throws InternalErrorException
	 */
	protected boolean dropOldTxnQueueVersion()
		throws InternalErrorException
	{
		boolean isOldVersion = false;
		
		// getTxnQueueVersion returns -1 when the POS table has no row or the query fails. -1 never
		// equals TXNQUEUE_VERSION, so unreadable tables are dropped just like tables of another
		// version.
		int versionOnDisk = getTxnQueueVersion();
		
		if(versionOnDisk != TXNQUEUE_VERSION)
		{
			isOldVersion = true;
			String traceString = 
				"Persistent transaction queues for subscription "
				+ this.subName
				+ " will be deleted because they are version "
				+ versionOnDisk
				+ ", but the current version is version "
				+ TXNQUEUE_VERSION
				+ ".";
			Trace.traceAlways(traceString);
			dropPersistentTxnQueueTables();
		}

		return isOldVersion;
	} // end of dropOldTxnQueueVersion() --------------------------------------------
	
	/*
	 *  Drop persistent tables.
	 */
	protected void dropPersistentTxnQueueTables() throws InternalErrorException {
	
		Statement stmtTest = null;
		ResultSet rs = null;
		try {
			// The list comes from txnQueues, not directly from getPersistentTableNames. Tables the
			// list does not name are not dropped.
			List<String> persistentTableNames = txnQueues.getPersistentTableNames(this);
			boolean [] tableExists = new boolean[persistentTableNames.size()];
			
			// Use table name to test if table exists.
			String sqlTestString = sqlStatements.get("TEST_TX_TABLE_EXIST");
			// For each of the transaction queue tables, check if it exists.  
			// Load the tableExists array with the results.
			for (int i=0; i < persistentTableNames.size(); i++) {
				String persistentTableName = persistentTableNames.get(i);
				// Check if persistent table exists.
				Object [] testArguments = new Object[]{schemaIdAsString, persistentTableName};
				String sqlTestFormattedString =
					MessageFormat.format(sqlTestString, testArguments);
				stmtTest = txnQueueConnection.createStatement();
				rs = stmtTest.executeQuery(sqlTestFormattedString);
				// The table exists exactly when the lookup returns a row.
				tableExists[i] = rs.next(); //the table exists if a row was found
				rs.close();
				stmtTest.close();
			}
			// All existence checks are finished and committed before the first drop. Each drop is
			// committed on its own, so a failure partway leaves the earlier tables already
			// dropped.
			txnQueueConnection.commit();
	
			// Drop the tables (that exist) from our list of transaction queue tables.
			String dropQueueString = sqlStatements.get("DROP_TX_QUEUE");
			for (int i=0; i < persistentTableNames.size(); i++) {
				if (tableExists[i]) {
					String persistentTableName = persistentTableNames.get(i);
	
					Statement stmtDrop = txnQueueConnection.createStatement();
					// Execute SQL statement to drop tables.
					Object [] dropArguments = new Object[]{persistentTableName};
					String dropPosFormattedString =
						MessageFormat.format(dropQueueString, dropArguments);			
	
					stmtDrop.execute(dropPosFormattedString);
					stmtDrop.close();
					txnQueueConnection.commit();
				}
			}
		} catch (SQLException sqe) {
			InternalErrorException ieEx =
				new InternalErrorException(
					new LocalizableString(ResourceKey.TransactionQueues_cannotDeleteTables,
							null,
							TSUtils.getLocalizableExceptionMessage(sqe)),
					sqe);
			throw ieEx;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmtTest);
		}
	} //end of dropPersistentTxnQueueTables()

	/**
	 * For subscription sub1: SUB1_TXQUEUE_POS, SUB1_TXQUEUE_INF, SUB1_TXQUEUE and
	 * SUB1_TXQUEUE_OID.
	 */
	List<String> getPersistentTableNames() {
		List<String> tableNames = new ArrayList<String>();
		tableNames.add(persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX);
		tableNames.add(persistentQueueTableName + TXQUEUE_INF_TABLE_SUFFIX);
		tableNames.add(persistentQueueTableName);
		tableNames.add(persistentQueueTableName + TXQUEUE_OID_TABLE_SUFFIX);
		return tableNames;
	}

	List<String> getPersistentTableNameSuffixes() {
		// The queue table itself is not listed because its name has no suffix.
		List<String> tableSuffixes = new ArrayList<String>();
		tableSuffixes.add(TXQUEUE_POS_TABLE_SUFFIX);
		tableSuffixes.add(TXQUEUE_INF_TABLE_SUFFIX);
		tableSuffixes.add(TXQUEUE_OID_TABLE_SUFFIX);
		return tableSuffixes;
	}

	public void dumpTxnQueues()
	{
		try
		{
			if (!openPersistentQueueConnection(false)) return;
		}
		catch (CdcException cde)
		{
			printString(cde.toString());
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// Because of the version check, a dump can also drop persisted tables whose version
			// differs from TXNQUEUE_VERSION.
			if (!checkIfPersistentTxnQueueTabsExist()) return;
			printString("==========================================================================================");
			printString("Dumping transaction queue metadata");
			
			// Get a bookmark builder.
			BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
			
			String sqlStmtString = null;
			String sqlStmtFormattedString = null;
			Object [] argumentsPos = new Object[]{persistentQueueTableName + TXQUEUE_POS_TABLE_SUFFIX};
			Object [] argumentsInf = new Object[]{persistentQueueTableName + TXQUEUE_INF_TABLE_SUFFIX};

            SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();

			for (SrcJournal currentJournal : journals) {
				int journalId = currentJournal.getId();

				// Start with the SQL statement to read last processed position, last
				// valid commit position and last commit position for specified journal ID and format it with table name.
				sqlStmtString = sqlStatements.get("SELECT_TX_POS");
				sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsPos);
				stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
				stmt.setInt(1,journalId);
				rs = stmt.executeQuery();
				printString("==========================================================================================");
				printString("Transaction queue position information for subscription " + this.subName
					+ " and journal " + journalId);
				printString("==========================================================================================");
				if (rs.next()) { //should return only one record
					// Read last processed position.
					ByteArrayDecoderBE lastProcessedBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(1));
					CurrentPosition lastProcessedPosition = bookmarkBuilder.readCurrentPosition(lastProcessedBuffer);
					// Read last valid commit position.
					ByteArrayDecoderBE lastCommitCommitBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
					CommitPosition lastCommitCommitPosition = bookmarkBuilder.readCommitPosition(lastCommitCommitBuffer);
					// Read last commit position.
					ByteArrayDecoderBE lastCommitCurrentBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(3));
					CurrentPosition lastCommitCurrentPosition = bookmarkBuilder.readCurrentPosition(lastCommitCurrentBuffer);
					printString("Last processed current position for journal " + journalId + " : "
						+ lastProcessedPosition.toString());
					printString("Last commit current position for journal " + journalId + " : "
						+ lastCommitCurrentPosition.toString());
					printString("Last commit commit position for journal " + journalId + " : "
						+ lastCommitCommitPosition.toString());
				} else { //select stmt didnt return a result. Possibly because PB database exists, config exists but the tables didnt get created
					printString("No rows found in transaction position table for journal " + journalId);
				}
				
				rs.close();
				stmt.close();
				
				printString("==========================================================================================");
				CurrentPosition savedFirstPosition = null;
				// For each transaction in persistent queue: get the transaction info from the INF table.
				sqlStmtString = sqlStatements.get("SELECT_TX_INF");
				sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsInf);
				stmt = txnQueueConnection.prepareStatement(sqlStmtFormattedString);
				stmt.setInt(1,journalId);
				rs = stmt.executeQuery();

				printString("Transaction queue transaction metadata for subscription " + this.subName
					+ " and journal " + journalId);
				printString("==========================================================================================");
				while (rs.next()) {
					// Get TransactionId.
					byte[] txIdByteArray = rs.getBytes(1);
					TransactionId savedTxnId = TransactionIdFactory.createTransactionId(txIdByteArray);
					// Get first position.
					ByteArrayDecoderBE firstPosBuffer = ByteArrayDecoderBE.wrapBE(rs.getBytes(2));
					savedFirstPosition = bookmarkBuilder.readCurrentPosition(firstPosBuffer);
					// Create transInfoObj with same TransactionId.
					TransactionQueues.TransInfo transInfoObj = txnQueues.new TransInfo(savedTxnId, journalId, savedFirstPosition);
					transInfoObj.numRevertRecs = rs.getInt(3);
					byte [] globalTxnIdBytes = rs.getBytes(4);
					if (!rs.wasNull()) {
						transInfoObj.globalTxnId = TransactionIdFactory.createTransactionId(globalTxnIdBytes);
					}
					printString(transInfoObj.toString());
				} // end while(rs.next())
				rs.close();
				stmt.close();
				// Individual log entries are dumped only when running offline. Online dumps stop
				// at position and transaction metadata.
				if (offLine) {
					dumpEntriesFromPersistence(journalId);
				}
				txnQueueConnection.commit();
			} //end for(SrcJournal currentJournal : journals)
		
			dumpOidTables();

			//one commit at the end of dump
			txnQueueConnection.commit();
			printString("==========================================================================================");
		} catch (CdcException cde) {
			printString(cde.toString());
		} catch (SQLException sqe) {
			printString(sqe.toString());
		} finally {
			// Close SQL statements.
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			// Close the txn queue database connection.
			try {
				closePersistentQueueConnection();
			} catch (CdcException cde) {
				printString(cde.toString());
			}
		} // end finally
	} // end of dumpTxnQueues() --------------------------------------------

	private void dumpOidTables() throws SQLException {
		printString("Transaction queue oid tables for uncommitted ddl entries");
		printString("==========================================================================================");
		Object [] argumentsOid = new Object[]{persistentQueueTableName + TXQUEUE_OID_TABLE_SUFFIX};
		String sqlStmtString = sqlStatements.get("SELECT_TX_OID");
		String sqlStmtFormattedString = MessageFormat.format(sqlStmtString, argumentsOid);			

		Statement selectStmt = null;
		ResultSet rs=null;
		try {
			selectStmt = txnQueueConnection.createStatement();
			rs = selectStmt.executeQuery(sqlStmtFormattedString);
			while (rs.next()) {
				//txnid, isAdded, objectid, objectType, parentobjectid, parentobjectType
				byte [] txidBytes = rs.getBytes(1);
				TransactionId txid = TransactionIdFactory.createTransactionId(txidBytes);
				boolean isAdded = rs.getBoolean(2);
				long objectId = rs.getLong(3);
				int objectType = rs.getInt(4);
				long parentObjectId = rs.getLong(5);
				int parentObjectType = rs.getInt(6);

				ObjectId parent = new ObjectId(parentObjectId, ObjectIdType.fromId(parentObjectType));
				ObjectId child = new ObjectId(objectId, ObjectIdType.fromId(objectType), parent);
				if (isAdded) {
					printString("Added:   " + "TxnId " + txid.toString() + ", ObjectId: " + child.toString());
				} else {
					printString("Removed: " + "TxnId " + txid.toString() + ", ObjectId: " + child.toString());
				}
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(selectStmt);
		}
	}

	public void dumpEntriesFromPersistence() throws SQLException, CdcException
	{
		// Requires an open connection; this method neither opens nor closes one.
		SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();

		for (SrcJournal currentJournal : journals) {
			int journalId = currentJournal.getId();

			dumpEntriesFromPersistence(journalId);
		}
	} //end dumpEntriesFromPersistence() ---------------------------------------------


	
	/*
	 *    Print the persisted log entries of the given journal.
	 */
	private void dumpEntriesFromPersistence(int journalId) throws SQLException, CdcException
	{
		// Get a bookmark builder.
		BookmarkBuilder bookmarkBuilder =
			BookmarkBuilderProvider.getBuilder();
	
		// Uses the caller's open connection. Whether entries print with or without raw data
		// depends on printRawBytes.
		LogEntry txnLogEntry = null;
		Object [] txQueueNameArguments = new Object[]{persistentQueueTableName};
		String sqlStmtString = txnQueues.getStmtStringSelect();
		String sqlStmtFormattedString =
			MessageFormat.format(sqlStmtString, txQueueNameArguments);
		PreparedStatement selectPrepStmt = null;
		// The connection has already been opened.
		ResultSet allTxnsResultSet=null;
		try {
			selectPrepStmt =
				txnQueueConnection.prepareStatement(sqlStmtFormattedString);

			selectPrepStmt.setInt(1,journalId);
			allTxnsResultSet = selectPrepStmt.executeQuery();
			printString("==========================================================================================");
			printString("Transaction queue transaction log entries for subscription "
				+ this.subName
				+ " and journal "
				+ journalId);
			printString("==========================================================================================");
			while (allTxnsResultSet.next()) {
				byte[] txIdByteArray = allTxnsResultSet.getBytes(1);
	
				//---------get transaction id----
				TransactionId txIdValue =
					TransactionIdFactory.createTransactionId(txIdByteArray);
	
				//--------get current position ----
				ByteArrayDecoderBE currentPosBuffer =
					ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(2));
				CurrentPosition currentPosition =
					bookmarkBuilder.readCurrentPosition(currentPosBuffer);
	
				//--------get previous position---
				ByteArrayDecoderBE prevPosBuffer =
					ByteArrayDecoderBE.wrapBE(allTxnsResultSet.getBytes(3));
				CurrentPosition prevPosition =
					bookmarkBuilder.readCurrentPosition(prevPosBuffer);
	
				//---get db table name--------------
				DbTableName dbTableName=null;
				String ownerName = allTxnsResultSet.getString(6);
				String tableName = allTxnsResultSet.getString(7);
				if ((ownerName == null || ownerName.length() == 0)
					|| (tableName == null || tableName.length() == 0)) {
					dbTableName = null;
				} else {
					dbTableName= DbTableName.getDbTableName(DefaultDb.DEFAULTDB,ownerName,tableName);
				}

				//create a logentry object from above data
				txnLogEntry =
					txnQueues.createLogEntry(
						txIdValue,
						currentPosition,
						prevPosition,
						dbTableName,
						allTxnsResultSet);
	
				if(printRawBytes) {
					printString(txnLogEntry.toString());
				} else {
					printString(txnLogEntry.toStringNoData());
				}
			}
			allTxnsResultSet.close();
			selectPrepStmt.close();
		} finally {
			DbUtils.closeResultSet(allTxnsResultSet);
			DbUtils.closeStatement(selectPrepStmt);
		}
	} //end of dumpEntriesFromPersistence() ---------------------------------------------------------------------

	public void printString(String toPrint)
	{
		// Offline output goes to standard output. Otherwise it goes to the trace.
		if ( offLine ) {
			System.out.println(toPrint);
		} else {
			Trace.traceAlways(toPrint);
		}
	}

	public void setPrintRawBytes(boolean value) {
		printRawBytes = value;
	}

	//==========================================================================
	// Method:      deleteTxnQueueFilesFromConfDir
	//
	// Delete transaction queue files from the instance conf dir; called from the constructor
	//==========================================================================
	private void deleteTxnQueueFilesFromConfDir()
	{
		// Create a file object for the configuration directory
		File directory = new File(instanceConfDirString);
	
		// Walk through all transaction queue files in the configuration directory and remove them.
		File [] txnQueuesFileList = directory.listFiles(
			new  TxnQueuesFileFilter(TxnQueuesPersistence.TXQUEUE_DB_NAME, null));
		// listFiles returns null when the conf dir is missing or cannot be read; nothing is
		// deleted then.
		if(null != txnQueuesFileList) {
			for (int i = 0; i < txnQueuesFileList.length; i++) {
				File curFile = txnQueuesFileList[i].getAbsoluteFile();
				FileAction action = new FileAction(curFile);
				action.delete();
			}
		}
	} // end of deleteTxnQueueFilesFromConfDir()

	
	/*
	 * Delete all on disk transaction queue database files
	 * from the source txn queues directory.
	 */
	static void deleteTxnQueueDbFiles()
	{
		// Walk through all transaction queue files in the source txnqueues directory and remove them.
		File [] txnQueuesFileList = srcTxnQueuesDir.listFiles(
			new  TxnQueuesFileFilter(TxnQueuesPersistence.TXQUEUE_DB_NAME,TxnQueuesPersistence.TXQUEUE_SNAPSHOT_DB_NAME));

		//null check 
		if (txnQueuesFileList == null) {
			// listFiles returns null when the directory is missing or cannot be read.
			return;
		}

		for (int i = 0; i < txnQueuesFileList.length; i++) {
			File curFile = txnQueuesFileList[i].getAbsoluteFile();
			FileAction action = new FileAction(curFile);
			action.delete();
		}
	} // end of deleteTxnQueueDbFiles() --------------------------------------------
	
	
	/**
	 * @param tempFileObj
	 */
	void convertToPermanent(UtilReusableTempFileObj tempFileObj) {
		// With permFileInc at 0 and table name SUB1_TXQUEUE, the file becomes SUB1_TXQUEUE_0.txq
		// in the source txn queues directory.
		String permFileIncString = Long.valueOf(permFileInc++).toString();

		String permFileName = persistentQueueTableName + "_" + permFileIncString;
		permFileName += FILE_NAME_SUFFIX;
		File permanentFile = new File(srcTxnQueuesDirString, permFileName);
		tempFileObj.convertToPermanent(permanentFile);
	}
}
