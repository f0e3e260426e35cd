package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.db2luw.Tuple;
import com.galtetix.ts.customertable.db2luw.UdbLuwColumnMetadata;
import com.galtetix.ts.customertable.db2luw.UdbLuwColumnParsingInfo;
import com.galtetix.ts.data.PackedDataNetworkConverter;
import com.galtetix.ts.data.operation.Operation;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheByName;
import com.galtetix.ts.scrapers.history.UdbScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.LoadStartOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.SubCommitOperation;
import com.galtetix.ts.scrapers.operations.SuspiciousDdlOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.operations.TruncateOperation;
import com.galtetix.ts.scrapers.operations.UpdateOperation;
import com.galtetix.ts.source.replication.LobLocator;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.decfloat.BitString;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@TsStatisticProvider
public class Db2udbLogParser extends LogParser implements Db2udbConstants {

	// Format and locale information
	private Calendar defaultCalendar;
	/**
	 * Java charset name of the database default encoding, set in the constructor and used to
	 * derive graphicJavaCharset.
	 */
	private String charJavaCharset;
	/**
	 * Charset for graphic data: UTF-16BE when the database default is UTF-8, otherwise the same as
	 * charJavaCharset. parseLongColumnImage uses it for LONG VARGRAPHIC columns.
	 */
	private String graphicJavaCharset;

	/**
	 * Incremented once for each entry that parseLocalCommittedTxn takes from the queue in its main
	 * loop. Entries read by look-ahead helpers are not counted.
	 */
	@TsStatistic
	public volatile int NumberOfTransactionQueueReads = 0;

	/**
	 * One-slot push-back buffer. getNextEntryFromTxnQueue returns this entry before it reads the
	 * queue again. pushBackEntry overwrites the slot, so at most one entry can be pushed back
	 * between reads.
	 */
	private LogEntry savedLogRec = null;

	/**
	 * Table context lookup by database object id and log position. It is assigned in
	 * initHistoryCache and is null until that runs.
	 */
	private ScrapedTableContextCacheById<UdbScrapedTableContext, UdbLuwColumnMetadata> tableContextCacheById;
	/**
	 * Table context lookup by schema and table name. addKeysForHistoryTable uses it to find the
	 * base table of a history table.
	 */
	private ScrapedTableContextCacheByName<UdbScrapedTableContext, UdbLuwColumnMetadata> tableContextCacheByName;
	/**
	 * Cleared at the start of every local transaction. While it is false, entries that lie before
	 * the transaction's starting commit position are skipped.
	 */
	private boolean isLogReaderRestartRequired;

	/**
	 * Prefix of every AssertionError message raised by the overflow-block checks. The specific
	 * missing-record text is appended to it.
	 */
	private static final String INVALID_OVERFLOW_BLOCK = "Invalid/unknown log format for overflow records block.";
	/**
	 * The static fields read MetadataManager when the class is initialised, so the metadata
	 * manager must already be set up before this class is first used.
	 */
	private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
	/**
	 * Encoding used by getString to decode DDL text, and used for LONG VARCHAR columns in
	 * parseLongColumnImage.
	 */
	private static String DEFAULT_ENCODING_NAME = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
	/**
	 * DDL statements on tables in this schema are ignored by parseRelationManagerDdlOperation.
	 */
	private static final String CDC_SCHEMA = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getSchema();
	/**
	 * Reused buffer for subordinate commit images. It uses native byte order and is cleared and
	 * flipped around each use in handleLogEntry.
	 */
	private final ByteBuffer logBuffer;

	/**
	 * Entry type codes found in the variable entries of a relation-manager DDL record. Entries
	 * with any other type are decoded but not kept.
	 */
	private static final int ENTRY_TYPE_DEFAULT_SCHEMA_NAME = 1;
	private static final int ENTRY_TYPE_FUNCTION_PATH = 2;
	private static final int ENTRY_TYPE_AUTHORIZATION_ID = 3;

	/**
	 * Message fragments for the overflow-block assertions. The *_WITH_OPERATION_TYPE variants have
	 * the operation name appended.
	 */
	private static final String OVERFLOW_UPDATE_OR_DELETE_LOG_RECORD_MISSING_MESSAGE = " Update or Delete log record is missing for overflow Insert.\n";
	private static final String OVERFLOW_UPDATE_OR_DELETE_LOG_RECORD_MISSING_MESSAGE_WITH_OPERATION_TYPE = " Update or Delete log record is missing for overflow Insert. Operation type = ";
	private static final String OVERFLOW_DELETE_LOG_RECORD_MISSING_MESSAGE = " Delete log record is missing for pointer Update.\n";
	private static final String OVERFLOW_DELETE_LOG_RECORD_MISSING_FOR_POINTER_UPDATE_MESSAGE = " Overflow Delete log record is missing for Pointer Update. Operation type = ";

	private static final String OVERFLOW_POINTER_UPDATE_IS_MISSING_MESSAGE = " Pointer Update log record is missing for Overflow Delete.\n";
	private static final String OVERFLOW_POINTER_UPDATE_IS_MISSING_MESSAGE_WITH_OPERATION_TYPE = " Pointer Update log record is missing for Overflow Delete. Operation type = ";

	/**
	 * Parses data-manager DDL records such as column add, drop and alter. It receives this parser
	 * so it can reach the cached records and the connection.
	 */
	private final Db2DataManagerDdlParser dataManagerDdlParser;
	/**
	 * History table contexts whose key columns have already been set, keyed by object id. Because
	 * of this map, addKeysForHistoryTable runs once for each object id.
	 */
	HashMap<Long, UdbScrapedTableContext> historyTableContextCache = new HashMap<Long, UdbScrapedTableContext>();
	/**
	 * Scratch region reused to test the first 32 bytes of a LOB record for the extended-row column
	 * marker.
	 */
	private final LobManagerRegion lobRegion = new LobManagerRegion();
	/**
	 * Assigned in initHistoryCache from the scrape controller. DDL handling uses it to drop
	 * records for out-of-scope tables.
	 */
	private ScopeCheckingRules scopeCheckingRules = null;
	/**
	 * This is mapping of user table name to a map that maps column name to default value
	 */
	private Map<DbTableName, Map<String, String>> tableToColumnDefaultMap = new HashMap<DbTableName, Map<String, String>>();
	/**
	 * Relation-manager DDL operation waiting for its matching data-manager record.
	 * setTableContextAndSendDdlOp queues it and clears it. An ALTER TABLE operation is also queued
	 * before the next non-'L' operation, or before the commit operation if none comes.
	 */
	private ReplicateDdlOperation cachedReplicateDdlOp = null;
	/**
	 * Cached data-manager record info keyed by the table id key from Utility.getTableIDKey. On DPF
	 * it is cleared at the start of every committed transaction.
	 */
	HashMap<Long, CachedDataManagerRecordInfo> cachedDmRecordInfo = new HashMap<Long, CachedDataManagerRecordInfo>();

	/*	BEGIN COUNTERS FOR TROUBLESHOOTING */
	@TsStatistic
	public volatile long NumberOfRelationManagerRecords = 0;
	/**
	 * Counts data-manager (component 1) DDL records handled by handleDmsDdlRecords.
	 */
	@TsStatistic
	public volatile long NumberOfDmsRecords = 0;
	/**
	 * Counts component 4 DDL records handled by handleDomDdlRecords.
	 */
	@TsStatistic
	public volatile long NumberOfDomRecords = 0;
	/**
	 * Incremented once per transaction, at the moment a transaction's second relation-manager
	 * record is seen.
	 */
	@TsStatistic
	public volatile long NumberOfTransactionsWithMoreThanOneRelationManagerRecords = 0;

	/**
	 * Relation-manager records seen in the current committed transaction. It is reset to zero in
	 * parseCommittedTxn.
	 */
	private long numberOfRelationManagersPerTxn = 0;
	/**
	 * Journals indexed by journal id. handleLogEntry reads the partition object id from them to
	 * check which node a subordinate commit belongs to.
	 */
	private final SrcJournal[] journals;

	/*	END COUNTERS FOR TROUBLESHOOTING */

	private static final boolean isInOracleCompatibilityMode = TsUdbEnvironment.isInOracleCompatibilityMode();

	public Db2udbLogParser(Db2udbLogParserComponent component, String inSubName) throws CdcException, SQLException {
		super(component, inSubName);

		// The graphic charset choice below depends on this value, so it must be read first.
		charJavaCharset = MetadataManager.getMetadataManager().getDatabaseDefaultEncoding(dbName);

		// UTF-8 databases store graphic data as UTF-16 big-endian. Any other encoding is used for
		// graphic data as is.
		if (charJavaCharset.equalsIgnoreCase(CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName())) {
			graphicJavaCharset = CharsetRegistry.getUtf16BeCharsetCharacteristics().getIanaEncodingName();
		} else {
			graphicJavaCharset = charJavaCharset;
		}

		// Shared calendar that the date, time and default-value parsers clear and refill for each
		// value. It must not be held across column parses.
		defaultCalendar = TSDateTimeUtils.createCalendar();
		// Sized to the reader's log buffer so that one subordinate commit image fits. Native order
		// matches the other raw images decoded in this class.
		logBuffer = ByteBuffer.allocate(Db2udbLogReader.SIZEOF_LOG_BUFFER);
		logBuffer.order(ByteOrder.nativeOrder());

		// Built after the fields above, because the DDL parser receives this instance.
		dataManagerDdlParser = new Db2DataManagerDdlParser(getHistoryScraperId(), this);
		journals = ScrapedJournals.getScrapedJournals().getJournals();

	}

	/**
	 * Turns on data capture for the bookmark table and the auth table before the base startup
	 * runs. If either call fails, the error is handled, the component is stopped, and
	 * super.startup is never reached.
	 */
	@Override
	public void startup() {
		Db2udbLogConfig logConfig = new Db2udbLogConfig("", MetadataManager.getMetadataManager().getCustomerDatabaseParams());
		DbTableName bookmarkTable = TsEnvironment.getEnvironment().getBookmarkTable(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
		try {
			logConfig.setTableDataCaptureForBookmarkTable(bookmarkTable.getSchemaName(), bookmarkTable.getTableName());
			logConfig.setTableDataCaptureForTsAuthTable();
		} catch (EnvironmentUserException e) {
			handleCdcException(e);
			stopOnError();
			return;
		} catch (SQLException e) {
			handleSQLException(e);
			stopOnError();
			return;
		}
		super.startup();
	}

	@Override
	public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext, TransactionId txId) throws SQLException, CdcException {
		// Becomes true as soon as any local sub-transaction yields operations. It is then passed
		// on so that the highest-node commit is still created.
		boolean txnHasOperations = false;
		// On DPF, data-manager records cached by an earlier transaction are dropped so they cannot
		// pair with this transaction's DDL.
		if (TsUdbEnvironment.isDpf()) {
			cachedDmRecordInfo.clear();
		}
		// Lets handleRelationManagerDdlOperation count a transaction with two or more
		// relation-manager records exactly once.
		numberOfRelationManagersPerTxn = 0;
		// A non-null array means txId is a global transaction. The array index is the journal id
		// and the value is the local transaction on that journal, or null.
		TransactionId[] localTransactionIds = getLocalTransactionIds(txId);
		if (localTransactionIds != null) {
			// Type-1 global transaction. Process logs for each of the sub-transactions
			// in the global transaction in the journal-id order.
			int journalId;
			TransactionContextOperation lclTxnInfo;
			boolean isType1 = false;

			// A coordinator commit marks a type 1 global transaction.
			if (commitEntry.getOperation() == 'c') {
				isType1 = true;
			}

			// Determine the highest journal id involved in the transaction. The commit
			// operation is sent for this journal id; the others get sub-commit operations.
			int highestNodeNumber = -1;
			// Scans from the top down. Example with a type-1 commit on journal 1 and ids [a, null,
			// null]: index 2 fails both tests, index 1 has no id but matches the commit journal,
			// so highestNodeNumber is 1.
			for (int i = localTransactionIds.length - 1; i >= 0; i--) {
				TransactionId localTransactionId = localTransactionIds[i];
				if ((localTransactionId != null) || (isType1 && commitEntry.getJournalId() == i)) {
					highestNodeNumber = i;
					break;
				}
			}

			// Journals are processed in ascending order, so the highest journal, which receives
			// the real commit rather than a sub-commit, is handled last.
			for (int i = 0; i < localTransactionIds.length; i++) {
				TransactionId localTransactionId = localTransactionIds[i];
				if (localTransactionId != null) {
					journalId = i;
					// The commit's own journal reuses the caller's context. Every other journal
					// gets a fresh context with its own restart position and the commit position
					// from the commit entry.
					if (commitEntry.getJournalId() == journalId) {
						lclTxnInfo = txnContext;
					} else {
						lclTxnInfo = new TransactionContextOperation(journalId, txId, determineRestartPosition(journalId), commitEntry.getCommitLogPosition(),
								super.getFirstLogEntryCurrentPosition(localTransactionId, 0), commitEntry.getRowMetaInfo());
						// Carries the target subscription name over, so operations from every
						// sub-transaction go to the same target.
						if (txnContext.getTargetSubName() != null) {
							lclTxnInfo.setTargetSubName(txnContext.getTargetSubName());
						}
					}

					// The last argument tells the sub-transaction whether operations were already
					// sent, or whether this is type 1. The highest node then still emits a commit
					// even if it produced nothing itself.
					if (parseLocalCommittedTxn(commitEntry, lclTxnInfo, localTransactionId, true, (highestNodeNumber == i), (txnHasOperations || isType1))) {
						txnHasOperations = true;
					}
				} else if (isType1 && commitEntry.getJournalId() == i) {
					// Create a commit operation even if there is no local sub-transaction on this journal.
					createCommitOpForGlobalSubTxn(commitEntry, txnContext, (highestNodeNumber == i));

					if (isProgressMessageRequired(commitEntry.getJournalId())) {
						createProgressOperation(commitEntry, txnContext.getCommitPosition());
					}
				}
			}

			// All the sub-transactions are committed, so the mapping of the
			// global transaction id to its sub-transactions is no longer needed.
			discardTransaction(txId, commitEntry.getJournalId());
		} else {
			// A purely local transaction: the last three flags are false, so
			// parseLocalCommittedTxn creates no sub-commit or progress operation.
			txnHasOperations = parseLocalCommittedTxn(commitEntry, txnContext, txId, false, false, false);
		}
		return txnHasOperations;
	}

	/**
	 * Restart position for a journal is the earliest position still open on that journal. It is
	 * asserted non-null, because a committed transaction is still being read from it.
	 */
	private RestartPosition determineRestartPosition(int journalId) {
		RestartPosition earliestOpenLogPosition = transactionQueues.getEarliestOpenLogPosition(journalId);
		assert earliestOpenLogPosition != null;
		return earliestOpenLogPosition;
	}

	/**
	 * Parses the log records of a committed local transaction, or of one sub-transaction of a global transaction,
	 * and queues the resulting operations.
	 *
	 * @return true if the transaction produced operations
	 */
	public boolean parseLocalCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext, TransactionId txId, boolean isGlobalSubTxn, boolean isHighestNodeNumber,
			boolean globalTxnHasOperations) throws SQLException, CdcException {
		// Set on the first queued operation. Once set, it keeps the transaction context from being
		// queued a second time.
		boolean transactionContainsOperations = false;
		LogEntry logRec = null;

		// Long-field images collected from '#' or '%' records. They apply only to the next DML
		// record and are cleared after that record or after any non-DML/DDL record.
		HashMap<Integer, LongVarchar> longFieldsImageCollection = null;
		ExtendedRowImagesContainer extendedRowContainer = null;

		// An intermediate commit record in the transaction replaces the commit entry
		// used for the sub-transaction commit.
		LogEntry logEntryForGlobalSubTxnCommit = commitEntry;
		// Every journal's commit position starts as this transaction's commit position. The DDL
		// handlers read positions from this container.
		MultiJournalCommitPositionContainer mjCommitPositionContainer = new MultiJournalCommitPositionContainer();
		mjCommitPositionContainer.setAllTo(txnContext.getCommitPosition());
		MultiJournalCommitPosition mjCommitPosition = new MultiJournalCommitPosition(mjCommitPositionContainer);

		// Opens the transaction's entries for reading; the finally block below closes them even
		// when parsing throws.
		openCommittedTxn(txId);
		try {
			isLogReaderRestartRequired = false;

			// --------- Process the logs in the current transaction ----------
			while ((logRec = getNextEntryFromTxnQueue()) != null) {
				// Lets a stop request abort in the middle of a transaction instead of waiting for
				// it to finish.
				checkImmediateAbortStopRequested();

				NumberOfTransactionQueueReads++;
				rawBytesProcessed += logRec.getRawImageSize();
				char opCode = logRec.getOperation();
				// An 'e' record is not an operation. It replaces the entry whose journal and
				// position are used for the sub-transaction commit.
				if (opCode == 'e') {
					logEntryForGlobalSubTxnCommit = logRec;
					continue;
				}

				// Entries at or before the resume point were already processed before a restart,
				// so they are skipped unless a restart of the log reader is required.
				if (!isLogRecPastStartingPoint(txnContext.getCommitPosition(), logRec.getCurrentLogPosition(), logRec.getJournalId()) && !isLogReaderRestartRequired) {
					continue;
				}

				// Collect the long field records that belong to the following operation
				if (opCode == '#' || opCode == '%') {
					// Pushed back so that collectLongEntries reads this record as the first of the
					// run.
					pushBackEntry(logRec);
					longFieldsImageCollection = collectLongEntries(opCode);
					continue;
				}

				// May consume the LOB records that follow this entry. Any entry read past them is
				// left in the push-back slot.
				extendedRowContainer = getExtendedRowImages(opCode, logRec);

				// ----- Read the next log entry as it is a data
				// manager log entry
				if (doLobRecordsComeBeforeDmsRecords(opCode)) {
					// Here the current record is a LOB record ('4', '6' or '7') and the row record
					// comes next. If the queue is empty, opCode keeps the LOB code and the record
					// is skipped below.
					logRec = getNextEntryFromTxnQueue();
					if (logRec != null) {
						opCode = logRec.getOperation();
					}
				}
				// A record that is neither DML nor DDL also discards the long fields, so they
				// cannot be attached to a later, unrelated row.
				if (!isDmlOrDdl(opCode)) {
					longFieldsImageCollection = null;
					continue;
				}

				ScrapedTableContext tableContextBeforeChange = null;
				// 'Z' and 'L' records look up their own table context inside their handlers. Every
				// other record must resolve to a table context or it is skipped.
				if (opCode != 'Z' && opCode != 'L') {
					tableContextBeforeChange = getScrapedTableContextForEntry(logRec, commitEntry.getCommitLogPosition(), true, false);
				}

				if (tableContextBeforeChange == null && opCode != 'Z' && opCode != 'L') {
					continue;
				}

				if (tableContextBeforeChange != null) {
					DbTableName dbTableName = tableContextBeforeChange.getDbTableName();
					// Skips changes to tables that mark recursion, judged by whether this
					// transaction was applied by the replication engine.
					if (isRecursionPreventionEntry(dbTableName, txnContext.wasAppliedByTS())) {
						continue;
					}
				}
				// The transaction context operation is queued just before the first real
				// operation, so transactions that yield nothing send nothing.
				if (!transactionContainsOperations) {
					transactionContainsOperations = true;
					putInOutboundQueue(txnContext);
				}
				// A pending ALTER TABLE waits only through following 'L' records. Any other
				// operation sends it first, keeping DDL ahead of the rows that follow it.
				if (cachedReplicateDdlOp!= null && cachedReplicateDdlOp.getDdlStmtType() == TsDdlStatementTypes.ALTER_TABLE && opCode != 'L') {
					putInOutboundQueue(cachedReplicateDdlOp);
					cachedReplicateDdlOp = null;
				}
				// BEGIN ACTUAL OPERATION SECTION
				switch (opCode) {
				case 'Z':
					handleRelationManagerDdlOperation(logRec, commitEntry, txnContext, mjCommitPosition);
					break;
				case 'L':
					MultiJournalCurrentPositionContainer currentPositionContainer = new MultiJournalCurrentPositionContainer();
					currentPositionContainer.setCurrentPosition(logRec.getJournalId(), logRec.getCurrentLogPosition());
					MultiJournalCurrentPosition currentPosition = new MultiJournalCurrentPosition(currentPositionContainer);
					handleSuspiciousDdlOperation(logRec, commitEntry, txnContext, currentPosition, mjCommitPosition);
					break;
				case 'T':
					handleTruncateOperation(logRec, txnContext, tableContextBeforeChange);
					break;
				default:
					handleDmlOperation(logRec, txnContext, tableContextBeforeChange, longFieldsImageCollection, extendedRowContainer);
					break;
				}

				// Long fields are used by a single operation, whatever its type.
				if (longFieldsImageCollection != null) {
					longFieldsImageCollection = null;
				}
				// END ACTUAL OPERATION SECTION

			}
			// Completes a sub-transaction of a global transaction;
			// nothing is done here for a local transaction.
			if (isGlobalSubTxn) {
				if (logEntryForGlobalSubTxnCommit.getJournalId() != txnContext.getJournalId()) {
					// A sub-transaction is expected to belong to the same journal as its
					// commit record. Log the assumption rather than abort the component.
					String errorString = "Incorrect journal id for global txn sub-txn with sub-txn id : " + txId + " Expected journal id:  " + txnContext.getJournalId() + " Actual journal id: "
							+ logEntryForGlobalSubTxnCommit.getJournalId();
					assert false : errorString;
					Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
				}
				// The sub-transaction is discarded using the journal of the entry that completed
				// it, which may be an 'e' record rather than the commit entry.
				super.discardTransaction(txId, logEntryForGlobalSubTxnCommit.getJournalId());
				// The highest node always commits when any earlier sub-transaction had operations,
				// so the target receives one final commit for the global transaction.
				if (transactionContainsOperations || (isHighestNodeNumber && globalTxnHasOperations)) {
					createCommitOpForGlobalSubTxn(logEntryForGlobalSubTxnCommit, txnContext, isHighestNodeNumber);
				}
				if (isProgressMessageRequired(logEntryForGlobalSubTxnCommit.getJournalId())) {
					createProgressOperation(logEntryForGlobalSubTxnCommit, txnContext.getCommitPosition());
				}
				// Counts only sub-transactions that produced operations.
				if (transactionContainsOperations) {
					transactionQueues.incNumNonEmptyTxnProcessed();
				}
			}
		} finally {
			closeCommittedTxn();
		}
		return transactionContainsOperations;
	}

	/**
	 * Returns true for the LOB record codes '4', '6' and '7'. In the log these records sit in
	 * front of the row record they belong to.
	 */
	private boolean doLobRecordsComeBeforeDmsRecords(char opCodeOfLogEntry) {
		boolean isDeleteLobRecord = '6' == opCodeOfLogEntry;
		boolean isNonUpdateLobRecord = '7' == opCodeOfLogEntry;
		boolean isAddLobRecord = '4' == opCodeOfLogEntry;
		return isDeleteLobRecord || isNonUpdateLobRecord || isAddLobRecord;
	}

	/**
	 * For 'D', looks ahead for extended-row '6' records and uses them as before images. For '4',
	 * the run of '4' records gives after images. For '7', one run serves as both before and after.
	 * For '6', a '6' run gives the before images and the '4' run that follows gives the after
	 * images. A slot with no images stays null in the returned container.
	 */
	private ExtendedRowImagesContainer getExtendedRowImages(char opCode, LogEntry logRec) throws CdcException {
		ExtendedRowImagesContainer container = null;
		List<ByteBuffer> extendedRowAfterImages = null;
		List<ByteBuffer> extendedRowBeforeImages = null;

		if (opCode == 'D') {
			boolean isNextEntryExtendedRowDeleteLobRecord = isNextEntryExtendedRowDeleteLobRecord();
			if (isNextEntryExtendedRowDeleteLobRecord) {
				extendedRowBeforeImages = getExtendedRowImagesInOrder('6');
			}
		} else if (opCode == '4') {
			if (isExtendedRowData(logRec, lobRegion)) {
				pushBackEntry(logRec);
				extendedRowAfterImages = getExtendedRowImagesInOrder(opCode);
			}
		} else if (opCode == '7') {
			if (isExtendedRowData(logRec, lobRegion)) {
				pushBackEntry(logRec);
				extendedRowBeforeImages = getExtendedRowImagesInOrder(opCode);
				extendedRowAfterImages = extendedRowBeforeImages;
			}
		} else if (opCode == '6') {
			if (isExtendedRowData(logRec, lobRegion)) {
				pushBackEntry(logRec);
				extendedRowBeforeImages = getExtendedRowImagesInOrder(opCode);
				extendedRowAfterImages = getExtendedRowImagesInOrder('4');
			}
		}
		container = new ExtendedRowImagesContainer(extendedRowBeforeImages, extendedRowAfterImages);
		return container;
	}

	private boolean isExtendedRowData(LogEntry logRec, LobManagerRegion lobRegion) {
		// Wraps the raw image in a new buffer with native order, so reading the marker does not
		// disturb the entry's own decoder.
		ByteBuffer buffer = ByteBuffer.wrap(logRec.getRawDataImage().array());
		buffer.order(ByteOrder.nativeOrder());
		// The marker is judged from the first 32 bytes of the record.
		lobRegion.setRegion(buffer, 0, 32);
		return lobRegion.isExtendedRowColumnIdentifier();
	}

	/**
	 * Peeks at the next entry and always pushes it back, so the queue position does not change.
	 * Pushing back null simply leaves the slot empty.
	 */
	private boolean isNextEntryExtendedRowDeleteLobRecord() throws CdcException {
		LogEntry currentEntry = getNextEntryFromTxnQueue();
		boolean isNextEntryExtendedDelete = false;
		if (currentEntry != null && currentEntry.getOperation() == '6') {
			if (isExtendedRowData(currentEntry, lobRegion)) {
				isNextEntryExtendedDelete = true;
			}
		}
		pushBackEntry(currentEntry);
		return isNextEntryExtendedDelete;
	}

	/**
	 * Drains consecutive entries that carry opCode and returns their images in log order. The
	 * first entry with another code is pushed back. The list is empty when the very next entry
	 * does not match.
	 */
	private List<ByteBuffer> getExtendedRowImagesInOrder(char opCode) throws CdcException {
		List<ByteBuffer> extendedRowData = new ArrayList<ByteBuffer>();
		LogEntry currentEntry;
		while ((currentEntry = getNextEntryFromTxnQueue()) != null && currentEntry.getOperation() == opCode) {
			ByteArrayDbOrderDecoder decoder = currentEntry.getRawDataImage();
			ByteBuffer buffer = ByteBuffer.wrap(decoder.array());
			buffer.order(ByteOrder.nativeOrder());
			extendedRowData.add(buffer);
		}

		if (currentEntry != null) {
			pushBackEntry(currentEntry);
		}
		return extendedRowData;
	}

	/**
	 * The codes handled by the dispatch in parseLocalCommittedTxn: row changes ('I', 'D', 'U',
	 * '!'), truncate ('T') and DDL ('L', 'Z').
	 */
	private boolean isDmlOrDdl(char opCode) {
		return opCode == 'I' || opCode == 'D' || opCode == 'U' || opCode == 'T'
				|| opCode == '!' || opCode == 'L' || opCode == 'Z';
	}

	/**
	 * TIMESTAMP is variable-length as a type but sits in the fixed part of a log image. It is
	 * therefore parsed by fixed column length, not through an offset slot.
	 */
	private boolean isVariableLengthInTheLog(TsDatatype dataType) {
		if (dataType.getId() == TsUdbDatatypes.TIMESTAMP) {
			return false;
		}
		return dataType.isVariableLength();
	}

	/**
	 * Compares two id lists regardless of order. It returns false on a size mismatch, and true for
	 * two empty lists because the loop never runs.
	 */
	private boolean isChildObjectIdsEqual(List<ObjectId> childObjectIdsBefore, List<ObjectId> childObjectIdsAfter) {
		boolean isEqualFound = true;
		if (childObjectIdsBefore.size() != childObjectIdsAfter.size()) {
			return false;
		}
		for (ObjectId before : childObjectIdsBefore) {
			isEqualFound = false;
			for (ObjectId after : childObjectIdsAfter) {
				if (after.equals(before)) {
					isEqualFound = true;
					break;
				}
			}
			if (isEqualFound == false) {
				return isEqualFound;
			}
		}
		return isEqualFound;
	}

	/**
	 * Delete images of the bookmark table are not returned, and the method gives null for them.
	 * Other operations are parsed as an after image, with no long-field or extended-row data.
	 */
	@Override
	public DataManipulationOperation parseTsBookmarkImage(LogEntry entry, TransactionContextOperation txnContext) throws SQLException, CdcException {
		ScrapedTableContext tableContext = bookmarkTableContextCache.getBookmarkTableContext(entry.getJournalId(), entry.getCurrentLogPosition());

		if (entry.getOperation() == 'D') {
			return null;
		}

		DataManipulationOperation dmlOp = SourceOperationFactory.createBookmarkSourceDmlOperation(entry, txnContext, tableContext);

		ByteArrayDbOrderDecoder decoder = entry.getRawDataImage();
		ByteBuffer buffer = ByteBuffer.wrap(decoder.array());
		buffer.order(ByteOrder.nativeOrder());
		try {
			ExtraImageInfoContainer extraInfo = new ExtraImageInfoContainer();
			extraInfo.setLongFieldsImageCollection(null);
			extraInfo.setExtendedRowContainer(null);
			parseImage(dmlOp, false, tableContext, buffer, extraInfo);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
		return dmlOp;
	}

	/**
	 * The pushed-back entry, if any, is returned first. Only after that does reading continue from
	 * the filtered transaction queue.
	 */
	@Override
	public LogEntry getNextEntryFromTxnQueue() throws CdcException {
		LogEntry logRecToReturn = null;
		if (savedLogRec != null) {
			logRecToReturn = savedLogRec;
			savedLogRec = null;
		} else {
			logRecToReturn = transactionQueues.getNextEntryFromParseTxnWithFiltering();
		}
		return logRecToReturn;
	}

	private void pushBackEntry(LogEntry aLogEntry) {
		savedLogRec = aLogEntry;
	}

	/**
	 * Reassembles an overflow update ('!'). The next record must be 'U' or 'D'. For 'U', its image
	 * is the before image; if it is only a pointer, the 'D' record that must follow supplies the
	 * before image instead. For 'D', its image is the before image and a pointer 'U' must follow
	 * it. The after image is always parsed last, from the '!' record itself.
	 */
	private void parseOverflowRecordsBlock(LogEntry logEntry, DataManipulationOperation dmlOp, ScrapedTableContext tableContext, ByteBuffer buffer, ExtraImageInfoContainer extraInfo)
			throws UnsupportedEncodingException, SQLException, CdcException {

		LogEntry txqueueEntry = transactionQueues.getNextEntryFromParseTxnWithFiltering();

		checkForInitialOverflowRecordProblems(logEntry, txqueueEntry, buffer);

		ByteArrayDbOrderDecoder decoder = txqueueEntry.getRawDataImage();
		ByteBuffer beforeImageBuffer = ByteBuffer.wrap(decoder.array());
		beforeImageBuffer.order(ByteOrder.nativeOrder());
		// isLobChanged compares after-image LOB descriptors against this buffer, because the
		// before image lives in a different record from the after image.
		extraInfo.setBeforeImage(beforeImageBuffer);

		char operation = txqueueEntry.getOperation();

		if (operation == 'U') {
			// If the update record is only a pointer, the before image comes from the following delete record.
			if (!parseImage(dmlOp, true, tableContext, beforeImageBuffer, extraInfo)) {
				// The pointer 'U' carried no data, so the following 'D' record must hold the
				// before image.
				txqueueEntry = transactionQueues.getNextEntryFromParseTxnWithFiltering();
				checkForUpdateOverflowRecordProblems(logEntry, txqueueEntry, decoder, beforeImageBuffer);
				operation = txqueueEntry.getOperation();

				decoder = txqueueEntry.getRawDataImage();
				beforeImageBuffer = ByteBuffer.wrap(decoder.array());
				beforeImageBuffer.order(ByteOrder.nativeOrder());
				parseImage(dmlOp, true, tableContext, beforeImageBuffer, extraInfo);
			}
		} else {
			// Delete case
			parseImage(dmlOp, true, tableContext, beforeImageBuffer, extraInfo);

			txqueueEntry = transactionQueues.getNextEntryFromParseTxnWithFiltering();
			checkForDeleteOverflowRecordProblems(logEntry, txqueueEntry, decoder, beforeImageBuffer);
			operation = txqueueEntry.getOperation();

			decoder = txqueueEntry.getRawDataImage();
			beforeImageBuffer = ByteBuffer.wrap(decoder.array());
			beforeImageBuffer.order(ByteOrder.nativeOrder());
			// The 'U' after an overflow delete must be a pointer record. If parseImage finds real
			// data in it, the block does not fit the expected shape and an AssertionError is
			// raised.
			if (parseImage(dmlOp, true, tableContext, beforeImageBuffer, extraInfo)) {
				Trace.traceAlways("logEntry: " + logEntry);
				Trace.traceAlways("txqueueEntry: " + txqueueEntry);
				byte[] buf = txqueueEntry.getRawDataImage().array();
				throw new AssertionError(INVALID_OVERFLOW_BLOCK + OVERFLOW_POINTER_UPDATE_IS_MISSING_MESSAGE_WITH_OPERATION_TYPE + Utility.getOperationNameByOpCode(operation) + Utils.LINE_SEP
						+ Utils.hex(buf));
			}
		}
		// buffer still points at the start of the '!' record's data, so this call reads its after
		// image.
		parseImage(dmlOp, false, tableContext, buffer, extraInfo);
	}

	/**
	 * Requires a non-null entry whose operation is 'U', and otherwise raises an AssertionError
	 * with the trace. Reassigning decoder and buffer here does not change the caller's variables.
	 */
	private void checkForDeleteOverflowRecordProblems(LogEntry logEntry, LogEntry txqueueEntry, ByteArrayDbOrderDecoder decoder, ByteBuffer buffer) {
		checkForNullTxnQueueEntryForOverflow(logEntry, txqueueEntry, buffer, OVERFLOW_POINTER_UPDATE_IS_MISSING_MESSAGE);

		char operation = txqueueEntry.getOperation();
		if (operation != 'U') {
			handleUnexpectedOperationTypeForOverflowRecord(logEntry, txqueueEntry, operation, OVERFLOW_POINTER_UPDATE_IS_MISSING_MESSAGE);
		}

		decoder = txqueueEntry.getRawDataImage();
		buffer = ByteBuffer.wrap(decoder.array());
		buffer.order(ByteOrder.nativeOrder());
		checkForNullByteBufferForOverflowRecords(buffer, logEntry, txqueueEntry, operation, OVERFLOW_POINTER_UPDATE_IS_MISSING_MESSAGE_WITH_OPERATION_TYPE);
		buffer.order(ByteOrder.nativeOrder());
	}

	/**
	 * Same checks as for delete, but the follow-up record must be 'D'.
	 */
	private void checkForUpdateOverflowRecordProblems(LogEntry logEntry, LogEntry txqueueEntry, ByteArrayDbOrderDecoder decoder, ByteBuffer buffer) {
		checkForNullTxnQueueEntryForOverflow(logEntry, txqueueEntry, buffer, OVERFLOW_DELETE_LOG_RECORD_MISSING_MESSAGE);

		char operation = txqueueEntry.getOperation();
		if (operation != 'D') {
			handleUnexpectedOperationTypeForOverflowRecord(logEntry, txqueueEntry, operation, OVERFLOW_DELETE_LOG_RECORD_MISSING_FOR_POINTER_UPDATE_MESSAGE);
		}

		decoder = txqueueEntry.getRawDataImage();
		buffer = ByteBuffer.wrap(decoder.array());
		buffer.order(ByteOrder.nativeOrder());

		checkForNullByteBufferForOverflowRecords(buffer, logEntry, txqueueEntry, operation, OVERFLOW_DELETE_LOG_RECORD_MISSING_FOR_POINTER_UPDATE_MESSAGE);
		buffer.order(ByteOrder.nativeOrder());
	}

	/**
	 * The first record after '!' must exist and be either 'U' or 'D'.
	 */
	private void checkForInitialOverflowRecordProblems(LogEntry logEntry, LogEntry txqueueEntry, ByteBuffer buffer) {
		checkForNullTxnQueueEntryForOverflow(logEntry, txqueueEntry, buffer, OVERFLOW_UPDATE_OR_DELETE_LOG_RECORD_MISSING_MESSAGE);

		char operation = txqueueEntry.getOperation();
		checkForUnexpectedOperationTypeForOverflowRecord(logEntry, txqueueEntry, operation, OVERFLOW_UPDATE_OR_DELETE_LOG_RECORD_MISSING_MESSAGE_WITH_OPERATION_TYPE);

		ByteArrayDbOrderDecoder decoder = txqueueEntry.getRawDataImage();
		buffer = ByteBuffer.wrap(decoder.array());
		buffer.order(ByteOrder.nativeOrder());
		checkForNullByteBufferForOverflowRecords(buffer, logEntry, txqueueEntry, operation, OVERFLOW_UPDATE_OR_DELETE_LOG_RECORD_MISSING_MESSAGE_WITH_OPERATION_TYPE);
	}

	/**
	 * Raises an AssertionError with the operation name when no buffer could be built.
	 */
	private void checkForNullByteBufferForOverflowRecords(ByteBuffer buffer, LogEntry logEntry, LogEntry txqueueEntry, char operation, String message) {
		if (buffer == null) {
			Trace.traceAlways("logEntry: " + logEntry);
			Trace.traceAlways("txqueueEntry: " + txqueueEntry);
			throw new AssertionError(INVALID_OVERFLOW_BLOCK + message + Utility.getOperationNameByOpCode(operation));
		}
	}

	/**
	 * Accepts 'U' and 'D'. Any other operation raises an AssertionError through
	 * handleUnexpectedOperationTypeForOverflowRecord.
	 */
	private void checkForUnexpectedOperationTypeForOverflowRecord(LogEntry logEntry, LogEntry txqueueEntry, char operation, String message) {
		if (operation != 'U' && operation != 'D') {
			handleUnexpectedOperationTypeForOverflowRecord(logEntry, txqueueEntry, operation, message);
		}
	}

	/**
	 * Traces both entries and raises an AssertionError that includes the unexpected record in hex.
	 */
	private void handleUnexpectedOperationTypeForOverflowRecord(LogEntry logEntry, LogEntry txqueueEntry, char operation, String message) {
		byte[] buf = txqueueEntry.getRawDataImage().array();
		Trace.traceAlways("logEntry: " + logEntry);
		Trace.traceAlways("txqueueEntry: " + txqueueEntry);
		throw new AssertionError(INVALID_OVERFLOW_BLOCK + message + Utility.getOperationNameByOpCode(operation) + Utils.LINE_SEP + Utils.hex(buf));
	}

	/**
	 * Raises an AssertionError with the originating buffer in hex when the queue has run out
	 * before the overflow block was complete.
	 */
	private void checkForNullTxnQueueEntryForOverflow(LogEntry logEntry, LogEntry txqueueEntry, ByteBuffer buffer, String errorMessage) {
		if (txqueueEntry == null) {
			Trace.traceAlways("logEntry: " + logEntry);
			Trace.traceAlways("txqueueEntry:  is null");
			throw new AssertionError(INVALID_OVERFLOW_BLOCK + errorMessage + Utils.hex(buffer.array()));
		}
	}

	// Gets the scraped table context for a log entry, or null if there is none.
	// Key columns are added to history table contexts the first time they are seen.
	private UdbScrapedTableContext getScrapedTableContextForEntry(LogEntry logEntry, CommitPosition commitPosition, boolean beforeChange, boolean forDropTable) {
		int journalId = logEntry.getJournalId();
		long dbObjectId = logEntry.getObjectId();
		CurrentPosition assumedCurrentPosition;
		CommitPosition assumedCommitPosition;

		// Under DDL replication, or when heterogeneous DDL sources are supported, the context is
		// looked up as of the entry's own log position. Otherwise the latest known context is
		// used, through the maximum positions.
		if (getCurrentDdlBehaviour() == DdlBehaviour.REPLICATION || TsProperties.isHeterogeneousDdlSourceSupported()) {
			assumedCurrentPosition = logEntry.getCurrentLogPosition();
			assumedCommitPosition = commitPosition;
		} else {
			assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
			assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
		}
		UdbScrapedTableContext context;
		try {
			// Traces the failing entry before rethrowing, because a NecessityException gives no
			// clue which record caused it.
			context = tableContextCacheById.getTableContext(dbObjectId, journalId, assumedCurrentPosition, assumedCommitPosition, beforeChange);
		} catch (NecessityException e) {
			Trace.traceAlways(logEntry.toString());
			throw e;
		}
		// A history table needs its base table's keys. These are added on the first sight of each
		// object id, but not when the lookup is for a dropped table.
		if (context != null && context.getTemporaltabletype() == TsTables.Temporaltabletype.HISTORY_TABLE && !forDropTable) {
			if (!historyTableContextCache.containsKey(dbObjectId)) {
				addKeysForHistoryTable(context, journalId, assumedCurrentPosition, assumedCommitPosition, beforeChange);
				historyTableContextCache.put(dbObjectId, context);
			}
		}
		return context;
	}

	// ---------------------- DB2 UDB RELATION PARSE ROUTINES
	// Returns false if the record is a pointer record and no image was parsed
	private boolean parseImage(DataManipulationOperation dmlOp, boolean isBeforeImage, ScrapedTableContext tableContext, ByteBuffer buffer, ExtraImageInfoContainer extraInfo)
			throws SQLException, UnsupportedEncodingException, CdcException {
		// Reads the DMS, operation and record headers in that order. Each header advances the
		// buffer, so the order cannot change.
		RecordReader.DMSLogRecordHeader dmsHeader = new RecordReader.DMSLogRecordHeader(buffer);
		RecordReader.RecordOperationHeader recordOperationHeader = new RecordReader.RecordOperationHeader(dmsHeader.functionID, buffer);
		// recLength is measured from the start of the record header, which is why this position is
		// saved before that header is read.
		int initialPosition = buffer.position();
		RecordReader.RecordOperationRecordHeader header = new RecordReader.RecordOperationRecordHeader(buffer);
		RecordReader.RecordOperationRecordDetail detail = new RecordReader.RecordOperationRecordDetail(buffer);
		if (CompatibleTrace.isOn()) {
			CompatibleTrace.trace(dmsHeader.toString());
			CompatibleTrace.trace(recordOperationHeader.toString());
			CompatibleTrace.trace(header.toString());
			CompatibleTrace.trace(detail.toString());
		}
		// A pointer record holds no column data. The buffer is moved past it and false tells the
		// caller to look for the image elsewhere.
		if (header.isPointerType()) {
			buffer.position(initialPosition + header.recLength);
			return false;
		}
		List<UdbLuwColumnMetadata> columns = tableContext.getAllColumns();
		try {
			// The detail header decides the layout: value-compressed images carry an offset table,
			// uncompressed images carry a fixed part followed by variable data.
			if (detail.isValueCompressedImageFormat()) {
				parseValueCompressedImage(dmlOp, isBeforeImage, columns, buffer, detail, extraInfo);
			} else {
				parseValueUncompressedImage(dmlOp, isBeforeImage, columns, buffer, detail, extraInfo);
			}
		} catch (CdcException e) {
			Trace.traceAlways(dmsHeader.toString());
			Trace.traceAlways(recordOperationHeader.toString());
			Trace.traceAlways(header.toString());
			Trace.traceAlways(detail.toString());
			throw e;
		}

		// Leaves the buffer at the end of the record, so an update's after image read next from
		// the same buffer starts at the right place.
		buffer.position(initialPosition + header.recLength);
		return true;
	}

	/**
	 * Two passes. The first walks the fixed part: fixed columns sit inline, and variable columns
	 * have an offset/length slot whose data is deferred. A column whose bytes would run past the
	 * fixed part was added after the row was written, and it gets its initial default instead. The
	 * second pass reads the deferred variable data at beginningOfDataImage plus its offset.
	 */
	private void parseValueUncompressedImage(DataManipulationOperation dmlOp, boolean isBeforeImage, List<UdbLuwColumnMetadata> columns, ByteBuffer buffer,
			RecordReader.RecordOperationRecordDetail detail, ExtraImageInfoContainer extraInfo) throws CdcException, SQLException {
		int columnLength;
		int endOfDataPos;
		int bufferOffset;
		boolean isDataNull;
		buffer.position(buffer.position());
		int beginningOfDataImage = buffer.position();
		List<Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo>> variableLengthColumns = new ArrayList<Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo>>();

		// The fixed part ends here. For example, with fixFieldLength 10, a nullable INT needs 4 +
		// 1 = 5 bytes and fits only if the current position plus 5 is at most this value.
		int startPositionForVariableLengthColumnsData = beginningOfDataImage + detail.fixFieldLength;
		int columnsToSubtractForExtendedRow = 0;
		for (int i = 0; i < columns.size(); i++) {

			UdbLuwColumnMetadata thisColumn = columns.get(i);
			int scrapedColumnIndex = thisColumn.getScrapedColumnIndex();
			try {
				if (isVariableLengthInTheLog(thisColumn.getTsDatatype())) {
					// A 2-byte offset plus a 2-byte length, plus one null-indicator byte when the
					// column is nullable.
					int requiredBytes = 4;
					if (thisColumn.isNullable()) {
						requiredBytes++;
					}
					if (buffer.position() + requiredBytes <= startPositionForVariableLengthColumnsData) {
						// Masking reads the offset and length as unsigned 16-bit values. The high
						// bit of the offset is tested later for extended-row data.
						bufferOffset = buffer.getShort() & 0xFFFF;
						columnLength = buffer.getShort() & 0xFFFF;
						isDataNull = isDataNull(thisColumn, buffer);
						if (isDataNull && !thisColumn.getTsDatatype().isLob()) {
							// null LOB columns are still collected so their position is recorded
							if (scrapedColumnIndex >= 0) {
								dmlOp.setNull(scrapedColumnIndex, isBeforeImage);
							}
						} else {
							UdbLuwColumnParsingInfo parsingInfo = new UdbLuwColumnParsingInfo(columnLength, bufferOffset, false, isDataNull);
							Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo> columnContext = new Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo>(thisColumn, parsingInfo);
							variableLengthColumns.add(columnContext);
						}
					} else {
						// Counts columns absent from the image, so the extended-row column count
						// used later matches the columns actually stored.
						if (scrapedColumnIndex >= 0) {
							columnsToSubtractForExtendedRow++;
							handleInitialDefaultValue(dmlOp, thisColumn, tableToColumnDefaultMap, isInOracleCompatibilityMode, isBeforeImage);
						}
					}
				} else {
					int startOfDataPos = buffer.position();
					columnLength = thisColumn.getColumnLength();
					int requiredBytes = columnLength;
					// Also need to read in one more byte to check if data is
					// null if column is nullable
					if (thisColumn.isNullable()) {
						requiredBytes++;
					}
					if (buffer.position() + requiredBytes <= startPositionForVariableLengthColumnsData) {
						// The null-indicator byte follows the data, so the buffer skips the data
						// to read it first and rewinds only if a value must be parsed.
						buffer.position(startOfDataPos + columnLength);
						isDataNull = isDataNull(thisColumn, buffer);
						endOfDataPos = buffer.position();
						if (scrapedColumnIndex >= 0) {
							if (!isDataNull) {
								buffer.position(startOfDataPos);
								boolean isExtendedRowData = false;
								parseColumnImage(dmlOp, isBeforeImage, buffer, thisColumn, extraInfo, isDataNull, isExtendedRowData, columnLength);
							} else {
								dmlOp.setNull(scrapedColumnIndex, isBeforeImage);
							}
						}
						// Continues after the null byte whether or not the value was parsed.
						buffer.position(endOfDataPos);
					} else {
						if (scrapedColumnIndex >= 0) {
							columnsToSubtractForExtendedRow++;
							handleInitialDefaultValue(dmlOp, thisColumn, tableToColumnDefaultMap, isInOracleCompatibilityMode, isBeforeImage);
						}
					}
				}
			} catch (SQLException e) {
				traceDebugInformation(e, beginningOfDataImage, startPositionForVariableLengthColumnsData, columnsToSubtractForExtendedRow, thisColumn, columns, variableLengthColumns, dmlOp,
						isBeforeImage, detail);
				throw e;
			} catch (CdcException e) {
				traceDebugInformation(e, beginningOfDataImage, startPositionForVariableLengthColumnsData, columnsToSubtractForExtendedRow, thisColumn, columns, variableLengthColumns, dmlOp,
						isBeforeImage, detail);
				throw e;
			} catch (RuntimeException e) {
				traceDebugInformation(e, beginningOfDataImage, startPositionForVariableLengthColumnsData, columnsToSubtractForExtendedRow, thisColumn, columns, variableLengthColumns, dmlOp,
						isBeforeImage, detail);
				throw e;
			} catch (AssertionError e) {
				traceDebugInformation(e, beginningOfDataImage, startPositionForVariableLengthColumnsData, columnsToSubtractForExtendedRow, thisColumn, columns, variableLengthColumns, dmlOp,
						isBeforeImage, detail);
				throw e;
			}
		}
		ExtendedRowSizeManager.ExtendedRowInformation extendedRowInfo = null;
		Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates = null;
		// Before-image LOB descriptor positions are recorded in extraInfo, so that the after image
		// parsed next can tell whether a LOB changed.
		if (isBeforeImage) {
			beforeImageLobCoordinates = new HashMap<Integer, LobDescriptorCoordinate>();
			extraInfo.setBeforeImageLobCoordinates(beforeImageLobCoordinates);
		}

		for (Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo> tuple : variableLengthColumns) {
			UdbLuwColumnMetadata thisColumn = tuple.getT();
			UdbLuwColumnParsingInfo parsingInfo = tuple.getE();
			columnLength = parsingInfo.getColumnDataLength();
			int scrapedColumnIndex = thisColumn.getScrapedColumnIndex();
			try {
				if (thisColumn.getScrapedColumnIndex() < 0) {
					continue;
				}
				bufferOffset = parsingInfo.getColumnDataOffset();
				isDataNull = parsingInfo.isDataNull();
				boolean isExtendedRowData;
				// When the offset's high bit is set on a VARCHAR or VARGRAPHIC column, the data
				// lives in separate extended-row records and not in this image.
				if (!isExtendedRowData(bufferOffset, thisColumn.getTsDatatype())) {
					buffer.position(beginningOfDataImage + bufferOffset);
					if (isBeforeImage && thisColumn.getTsDatatype().isLob()) {
						putBeforeImageLobCoordinate(beforeImageLobCoordinates, columnLength, scrapedColumnIndex, buffer.position());
					}
					isExtendedRowData = false;
				} else {
					// Extended-row sizes are computed once per image. The operation's data array
					// is grown by their total before any extended column is copied into it.
					if (extendedRowInfo == null) {
						List<ByteBuffer> extendedRowImages = getExtendedRowImagesFromContainer(isBeforeImage, extraInfo);
						extendedRowInfo = getExtendedRowInformation(extendedRowImages, columns.size() - columnsToSubtractForExtendedRow);
						int totalLobLength = extendedRowInfo.getTotalLobLength();
						dmlOp.resizeDataArrayAndInvalidateMemoryEstimate(totalLobLength);
						extraInfo.setExtendedRowInfo(extendedRowInfo);
					}
					isExtendedRowData = true;
				}
				parseColumnImage(dmlOp, isBeforeImage, buffer, thisColumn, extraInfo, isDataNull, isExtendedRowData, columnLength);
			} catch (CdcException e) {
				traceDebugInformation(e, beginningOfDataImage, startPositionForVariableLengthColumnsData, columnsToSubtractForExtendedRow, thisColumn, columns, variableLengthColumns, dmlOp,
						isBeforeImage, detail);
				throw e;
			} catch (RuntimeException e) {
				traceDebugInformation(e, beginningOfDataImage, startPositionForVariableLengthColumnsData, columnsToSubtractForExtendedRow, thisColumn, columns, variableLengthColumns, dmlOp,
						isBeforeImage, detail);
				throw e;
			} catch (AssertionError e) {
				traceDebugInformation(e, beginningOfDataImage, startPositionForVariableLengthColumnsData, columnsToSubtractForExtendedRow, thisColumn, columns, variableLengthColumns, dmlOp,
						isBeforeImage, detail);
				throw e;
			}
		}
	}

	/**
	 * A computed column takes its system default. Any other column takes the initial default from
	 * its metadata, and when that is null, the IMPLICITVALUE from the catalog. The catalog is
	 * queried once per table and the result is kept in defaultMap.
	 */
	private void handleInitialDefaultValue(DataManipulationOperation dmlOp, UdbLuwColumnMetadata thisColumn, Map<DbTableName, Map<String, String>> defaultMap,
			boolean isInOracleCompatibilityMode, boolean isBeforeImage)
			throws com.galtetix.ts.util.UnsupportedEncodingException, SQLException, com.galtetix.ts.i18n.UnsupportedEncodingException {
		String initialDefaultValue;
		if (thisColumn.isComputed()) {
			initialDefaultValue = thisColumn.getSystemDefaultValueObject(isInOracleCompatibilityMode);
		} else {
			initialDefaultValue = thisColumn.getInitialDefaultValue();
			if (initialDefaultValue == null) {
				DbTableName tableName = dmlOp.getDbTableName();
				String columnName = thisColumn.getColumnName();
				boolean isThereADefault = isThereInitialDefaultForColumn(tableName, columnName, defaultMap);
				if (!isThereADefault) {
					populateInitialDefaultsForColumns(defaultMap, tableName, thisColumn);
				}
				initialDefaultValue = defaultMap.get(tableName).get(columnName);
			}
		}
		setColumnDefaultForOperation(dmlOp, isBeforeImage, thisColumn, initialDefaultValue);
	}

	/**
	 * Picks the before or after extended-row images to match the image being parsed. The container
	 * must already be set in extraInfo.
	 */
	private List<ByteBuffer> getExtendedRowImagesFromContainer(boolean isBeforeImage, ExtraImageInfoContainer extraInfo) {
		ExtendedRowImagesContainer container = extraInfo.getExtendedRowContainer();
		List<ByteBuffer> extendedRowImages;
		if (isBeforeImage) {
			extendedRowImages = container.getBeforeImages();
		} else {
			extendedRowImages = container.getAfterImages();
		}
		return extendedRowImages;
	}

	/**
	 * Stores the absolute buffer offset and length of a before-image LOB descriptor under the
	 * column's scraped index.
	 */
	private void putBeforeImageLobCoordinate(Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates, int columnDataLength, int scrapedColumnIndex, int bufferOffset) {
		LobDescriptorCoordinate coord = new LobDescriptorCoordinate(bufferOffset, columnDataLength);
		beforeImageLobCoordinates.put(scrapedColumnIndex, coord);
	}

	/**
	 * Column sizes and coordinates come from the first extended-row record. totalLobLength is the
	 * sum of those sizes and is used to grow the operation's data array.
	 */
	private ExtendedRowSizeManager.ExtendedRowInformation getExtendedRowInformation(List<ByteBuffer> extendedRowImages, int totalColumns) {
		ByteBuffer firstRecord = extendedRowImages.get(0);
		int initialRecordSize = ExtendedRowSizeManager.getInitialRecordSize(totalColumns, 32768);
		ExtendedRowSizeManager.ColumnSizesAndCoordinates sizesAndCoords = ExtendedRowSizeManager.getColumnSizesAndStartCoordinates(totalColumns, firstRecord, initialRecordSize,
				32768);
		int totalLobLength = getTotalSizeOfExtendedRowData(sizesAndCoords.getColumnToColumnSize());
		return new ExtendedRowSizeManager.ExtendedRowInformation(extendedRowImages, totalLobLength, sizesAndCoords, totalColumns);
	}

	/**
	 * Sums the per-column sizes, for example {3: 100, 5: 40} gives 140.
	 */
	private int getTotalSizeOfExtendedRowData(Map<Integer, Integer> colSizes) {
		int totalSize = 0;
		for (Map.Entry<Integer, Integer> entry : colSizes.entrySet()) {
			totalSize += entry.getValue();
		}
		return totalSize;
	}

	/**
	 * Offset 0x8005 on a VARCHAR column gives true. The same offset on a CHAR column gives false,
	 * because only VARCHAR and VARGRAPHIC use extended rows.
	 */
	private boolean isExtendedRowData(int columnDataOffset, TsDatatype datatype) {
		return ((columnDataOffset & 0x8000) != 0) && isVarCharOrVarGraphic(datatype);
	}

	/**
	 * Here fixFieldLength holds the number of columns in the image. The image opens with n+1
	 * two-byte entries whose low 15 bits are offsets and whose high bit marks an attribute byte.
	 * Example: entries 0x0010, 0x8014, 0x0015 give column 0 four bytes at offset 16, and column 1
	 * a one-byte attribute at offset 20. Columns past n get their initial default.
	 */
	private void parseValueCompressedImage(DataManipulationOperation dmlOp, boolean isBeforeImage, List<UdbLuwColumnMetadata> columnMds, ByteBuffer buffer,
			RecordReader.RecordOperationRecordDetail detail, ExtraImageInfoContainer extraInfo) throws CdcException, SQLException {
		// An attribute entry of this length on a VARCHAR or VARGRAPHIC column is an extended-row
		// descriptor. Attribute value 1 marks null and -128 (0x80) marks the system default.
		final int EXTENDED_ROW_DESCRIPTOR_LENGTH = 24;
		final byte ATTRIBUTE_BYTE_NULL = 1;
		final byte ATTRIBUTE_BYTE_DEFAULT_VALUE = -128;
		buffer.position(buffer.position());

		int beginningOfDataImage = buffer.position();
		int numberOfColumnsInImage = detail.fixFieldLength;
		int[] columnImageOffsets = new int[numberOfColumnsInImage + 1];
		int[] columnAttributes = new int[numberOfColumnsInImage + 1];

		// One extra offset is read so that the size of the last column can be computed
		for (int i = 0; i < numberOfColumnsInImage + 1; i++) {
			columnAttributes[i] = buffer.getShort() & 0xFFFF;
			columnImageOffsets[i] = columnAttributes[i] & 0x7FFF;
		}

		ExtendedRowSizeManager.ExtendedRowInformation extendedRowInfo = null;
		List<ByteBuffer> extendedRowImages = getExtendedRowImagesFromContainer(isBeforeImage, extraInfo);
		Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates = null;
		if (isBeforeImage) {
			beforeImageLobCoordinates = new HashMap<Integer, LobDescriptorCoordinate>();
			extraInfo.setBeforeImageLobCoordinates(beforeImageLobCoordinates);
		}
		for (int i = 0; i < columnMds.size(); i++) {
			UdbLuwColumnMetadata thisColumn = columnMds.get(i);
			try {
				int scrapedColumnIndex = thisColumn.getScrapedColumnIndex();
				if (i < numberOfColumnsInImage) // detail.fixFieldLength contains the number of
												// columns when the image is value compressed
				{
					int columnLength = columnImageOffsets[i + 1] - columnImageOffsets[i];
					boolean isDataNull = false;
					boolean isDataDefaultValue = false;
					boolean isExtendedRowData = false;
					byte attribute = 0;
					// The highest order bit( 2 bytes) in column offset is set
					// if data is an attribute byte instead of
					// actual data
					boolean isDataAnAttributeByte = (columnAttributes[i] & 0x8000) != 0;

					if (isDataAnAttributeByte) {
						buffer.position(beginningOfDataImage + columnImageOffsets[i]);
						attribute = buffer.get();
						if (attribute == ATTRIBUTE_BYTE_NULL) {
							isDataNull = true;
						} else if (attribute == ATTRIBUTE_BYTE_DEFAULT_VALUE) {
							isDataDefaultValue = true;
						}
						// The length test uses the offset difference, so the whole descriptor, not
						// just the attribute byte, has to be 24 bytes.
						if ((isVarCharOrVarGraphic(thisColumn.getTsDatatype())) && columnLength == EXTENDED_ROW_DESCRIPTOR_LENGTH) {
							isExtendedRowData = true;
						}

					}
					// For LOB columns the offset points to the data, which is parsed below
					if (isDataAnAttributeByte && !thisColumn.getTsDatatype().isLob()) {
						if (!isExtendedRowData) {
							assert extendedRowImages == null;
							if (isDataNull) {
								if (scrapedColumnIndex >= 0) {
									dmlOp.setNull(scrapedColumnIndex, isBeforeImage);
								}
							} else if (isDataDefaultValue && thisColumn.getScrapedColumnIndex() >= 0 && isColumnTypeAbleToBeSystemDefaultCompressed(thisColumn.getTsDatatype())) {
								String defaultValue = thisColumn.getSystemDefaultValueObject(isInOracleCompatibilityMode);
								setColumnDefaultForOperation(dmlOp, isBeforeImage, thisColumn, defaultValue);
							}
						} else {
							assert extendedRowImages != null;
							if (extendedRowInfo == null) {
								extendedRowInfo = getExtendedRowInformation(extendedRowImages, numberOfColumnsInImage);
								extraInfo.setExtendedRowInfo(extendedRowInfo);
								int totalLobLength = extendedRowInfo.getTotalLobLength();
								dmlOp.resizeDataArrayAndInvalidateMemoryEstimate(totalLobLength);
							}
							boolean isExtendedRowDataNull = false;
							// Extended-row data is copied using the declared column length,
							// because the image itself holds only the descriptor.
							parseColumnImage(dmlOp, isBeforeImage, buffer, thisColumn, extraInfo, isExtendedRowDataNull, isExtendedRowData, thisColumn.getColumnLength());
						}
					} else {
						// Real data, and every LOB column, is read from its offset. A LOB's
						// before-image descriptor position is recorded first.
						buffer.position(beginningOfDataImage + columnImageOffsets[i]);
						if (isBeforeImage && thisColumn.getTsDatatype().isLob()) {
							putBeforeImageLobCoordinate(beforeImageLobCoordinates, columnLength, thisColumn.getScrapedColumnIndex(), buffer.position());
						}
						if (thisColumn.getScrapedColumnIndex() >= 0) {
							parseColumnImage(dmlOp, isBeforeImage, buffer, thisColumn, extraInfo, isDataNull, isExtendedRowData, columnLength);
						}
					}
				} else {
					if (scrapedColumnIndex >= 0) {
						handleInitialDefaultValue(dmlOp, thisColumn, tableToColumnDefaultMap, isInOracleCompatibilityMode, isBeforeImage);
					}
				}
			} catch (SQLException e) {
				traceDebugInformation(e, beginningOfDataImage, -1, -1, thisColumn, columnMds, null, dmlOp, isBeforeImage, detail);
				throw e;
			} catch (CdcException e) {
				traceDebugInformation(e, beginningOfDataImage, -1, -1, thisColumn, columnMds, null, dmlOp, isBeforeImage, detail);
				throw e;
			} catch (RuntimeException e) {
				traceDebugInformation(e, beginningOfDataImage, -1, -1, thisColumn, columnMds, null, dmlOp, isBeforeImage, detail);
				throw e;
			}
		}
	}

	/**
	 * True only when the table has been loaded into the map and the column name is among its
	 * entries. A column whose default is null still counts as present.
	 */
	private boolean isThereInitialDefaultForColumn(DbTableName tableName, String columnName, Map<DbTableName, Map<String, String>> tableToColumnDefaultMap) {
		Map<String, String> columnNameToDefault = tableToColumnDefaultMap.get(tableName);
		return columnNameToDefault != null && columnNameToDefault.containsKey(columnName);
	}

	/**
	 * Value compression can replace a column with its system default only for fixed-length strings
	 * and numbers.
	 */
	private boolean isColumnTypeAbleToBeSystemDefaultCompressed(TsDatatype columnType) {
		int category = columnType.getCategory();
		return (category == DatatypeCategory.STRING && !isVariableLengthInTheLog(columnType)) || category == DatatypeCategory.NUMBER;
	}

	private boolean isVarCharOrVarGraphic(TsDatatype tsDataType) {
		int typeId = tsDataType.getId();
		return typeId == TsUdbDatatypes.VARCHAR || typeId == TsUdbDatatypes.VARGRAPHIC;
	}

	/**
	 * The literal text NULL sets the column to null. Any other text is converted according to the
	 * scraped column's formal datatype. Examples: a BINARY default X'0AFF' becomes the bytes 0x0A,
	 * 0xFF, and a VARCHAR default 'abc' becomes abc encoded in the column's encoding.
	 */
	void setColumnDefaultForOperation(DataManipulationOperation dmlOp, boolean isBeforeImage, UdbLuwColumnMetadata thisColumn, String defaultValueAsIsFromDb2)
			throws com.galtetix.ts.i18n.UnsupportedEncodingException, SQLException, com.galtetix.ts.util.UnsupportedEncodingException {
		if (defaultValueAsIsFromDb2.equals("NULL")) {
			dmlOp.setNull(thisColumn.getScrapedColumnIndex(), isBeforeImage);
		} else {
			// The scraped column's metadata decides how the text is converted, so the column must
			// be in the scraped set. Callers check its scraped index before calling.
			ColumnMetadata columnContext = (ColumnMetadata) dmlOp.getScrapedTableContext().getScrapedColumns().get(thisColumn.getScrapedColumnIndex());
			FormalColumnDatatype datatype = columnContext.getDatatype();
			int scrapedColumnIndex = columnContext.getScrapedColumnIndex();
			switch (datatype) {
			case BINARY:
				defaultValueAsIsFromDb2 = removeDb2HexNotation(defaultValueAsIsFromDb2);
				byte[] value = getByteArrayFromHexString(defaultValueAsIsFromDb2);
				dmlOp.setBinary(scrapedColumnIndex, isBeforeImage, value);
				break;
			case VARCHAR:
				String encoding = thisColumn.getEncodingName();
				byte[] value2;
				try {
					defaultValueAsIsFromDb2 = removeFrontAndBackQuotes(defaultValueAsIsFromDb2);
					value2 = defaultValueAsIsFromDb2.getBytes(encoding);
				} catch (UnsupportedEncodingException e) {
					throw new com.galtetix.ts.i18n.UnsupportedEncodingException(encoding);
				}
				dmlOp.setVarchar(scrapedColumnIndex, isBeforeImage, value2);
				break;
			case FLOAT:
				double value3 = Double.parseDouble(defaultValueAsIsFromDb2);
				dmlOp.setFloat(scrapedColumnIndex, isBeforeImage, value3);
				break;
			case INT:
				int value4 = Integer.parseInt(defaultValueAsIsFromDb2);
				dmlOp.setInt(scrapedColumnIndex, isBeforeImage, value4);
				break;
			case DECFLOAT_IEEE:
				BigDecimalDecfloat value5 = new BigDecimalDecfloat(defaultValueAsIsFromDb2);
				dmlOp.setDecfloat(scrapedColumnIndex, isBeforeImage, value5);
				break;
			case BINARY_DECIMAL:
				BigDecimal value6 = new BigDecimal(defaultValueAsIsFromDb2);
				dmlOp.setDecimal(scrapedColumnIndex, isBeforeImage, value6);
				break;
			case BINARY_DATETIME:
				defaultValueAsIsFromDb2 = removeFrontAndBackQuotes(defaultValueAsIsFromDb2);
				ExtendedTimestamp ext = getParsedDefaultTimestamp(thisColumn.getColumnName(), defaultValueAsIsFromDb2);
				// The shared calendar is refilled from the parsed value, and the picoseconds
				// travel separately.
				defaultCalendar.setTimeInMillis(ext.getTime());
				dmlOp.setDateTime(scrapedColumnIndex, isBeforeImage, defaultCalendar, ext.getPicos());
				break;
			case BINARY_DATE:
				defaultValueAsIsFromDb2 = removeFrontAndBackQuotes(defaultValueAsIsFromDb2);
				defaultCalendar.setTimeInMillis(getParsedDefaultDate(defaultValueAsIsFromDb2).getTime());
				dmlOp.setDate(scrapedColumnIndex, isBeforeImage, defaultCalendar);
				break;
			case BINARY_TIME:
				defaultValueAsIsFromDb2 = removeFrontAndBackQuotes(defaultValueAsIsFromDb2);
				defaultCalendar.setTimeInMillis(getParsedDefaultTime(defaultValueAsIsFromDb2).getTime());
				dmlOp.setTime(scrapedColumnIndex, isBeforeImage, defaultCalendar);
				break;
			case BOOLEAN:
				boolean value7 = Boolean.parseBoolean(defaultValueAsIsFromDb2);
				dmlOp.setBoolean(scrapedColumnIndex, isBeforeImage, value7);
				break;
			default:
				// Any datatype not listed fails the necessity check.
				Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{"Invalid datatype"}));
				break;
			}
		}
	}

	/**
	 * Reads every column of the table from SYSCAT.COLUMNS and maps each column name to its
	 * IMPLICITVALUE. This replaces any earlier map for the table. The result set and statement are
	 * closed even when the query fails.
	 */
	private void populateInitialDefaultsForColumns(Map<DbTableName, Map<String, String>> tableToColumnDefaults, DbTableName dbTableName, UdbLuwColumnMetadata thisColumn)
			throws SQLException, com.galtetix.ts.util.UnsupportedEncodingException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = dbConnection.prepareStatement("SELECT COLNAME, DEFAULT, IMPLICITVALUE,DEFAULT FROM SYSCAT.COLUMNS WHERE TABSCHEMA=? AND TABNAME=?");
			ps.setString(1, dbTableName.getSchemaName());
			ps.setString(2, dbTableName.getTableName());
			Map<String, String> columnNameToDefault = new HashMap<String, String>();
			rs = ps.executeQuery();
			while (rs.next()) {
				String columnName = rs.getString("COLNAME");
				String defaultValue = rs.getString("IMPLICITVALUE");
				columnNameToDefault.put(columnName, defaultValue);
			}
			tableToColumnDefaults.put(dbTableName, columnNameToDefault);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(ps);
		}
	}

	/**
	 * Keeps the text between the first quote and the final character. For example, X'0AFF' becomes
	 * 0AFF.
	 */
	private String removeDb2HexNotation(String defaultValueAsIsFromDb2) {
		int firstSingleQuote = defaultValueAsIsFromDb2.indexOf("'");
		return defaultValueAsIsFromDb2.substring(firstSingleQuote + 1, defaultValueAsIsFromDb2.length() - 1);
	}

	/**
	 * Removes at most one leading and one trailing quote, so '12.30.00' becomes 12.30.00 and any
	 * inner quotes stay.
	 */
	private String removeFrontAndBackQuotes(String string) {
		return string.replaceAll("^'|'$", "");
	}

	/**
	 * Parses DB2's period-separated form, such as 12.30.00. A mismatch raises NecessityException.
	 */
	private Time getParsedDefaultTime(String defaultValue) {
		SimpleDateFormat format = new SimpleDateFormat("HH.mm.ss");
		try {
			return new Time(format.parse(defaultValue).getTime());
		} catch (ParseException e) {
			throw new NecessityException("Problem parsing default time.");
		}
	}

	/**
	 * Parses year-month-day with hyphens. A mismatch raises NecessityException.
	 */
	private Date getParsedDefaultDate(String defaultValue) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.parse(defaultValue);
		} catch (ParseException e) {
			throw new NecessityException("Problem parsing default date.");
		}
	}

	/**
	 * Chooses the pattern by the digit count after the last dot. A fraction of 123456 has 6 digits
	 * and uses the microsecond pattern, 9 digits use the nanosecond pattern, and more than 9 use
	 * the picosecond pattern.
	 */
	private ExtendedTimestamp getParsedDefaultTimestamp(String columnName, String defaultValue) {
		final int microSecondsPlaces = 6;
		final int nanoSecondsPlaces = 9;
		// need to check length of field after last dot
		int lastDot = defaultValue.lastIndexOf(".");
		String remainder = defaultValue.substring(lastDot + 1);
		try {
			int length = remainder.length();

			ExtendedTimestamp dateTime;

			if (length <= microSecondsPlaces) {
				ExtendedDateFormat extendedFormat = new ExtendedDateFormat("yyyy-MM-dd-HH.mm.ss.SSSNNN");
				dateTime = extendedFormat.parse(defaultValue);
			} else if (length <= nanoSecondsPlaces) {
				ExtendedDateFormat extendedFormat = new ExtendedDateFormat("yyyy-MM-dd-HH.mm.ss.SSSNNNnnn");
				dateTime = extendedFormat.parse(defaultValue);
			} else {
				// picosecond precision
				ExtendedDateFormat extendedFormat = new ExtendedDateFormat("yyyy-MM-dd-HH.mm.ss.SSSNNNnnnppp");
				dateTime = extendedFormat.parse(defaultValue);
			}
			return dateTime;
		} catch (ParseException e) {
			throw new NecessityException("Problem parsing default timestamp for column '" + columnName + "'");
		}
	}

	/**
	 * Turns each pair of hex digits into one byte, so "0AFF" gives {0x0A, (byte)0xFF}. The input
	 * must have an even number of hex digits.
	 */
	public static byte[] getByteArrayFromHexString(String hexString) {
		int len = hexString.length();
		byte[] byteArray = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			byteArray[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
		}
		return byteArray;
	}

	// ---------------------- DB2 COLUMN PARSE ROUTINES
	private void parseColumnImage(DataManipulationOperation dmlOp, boolean isBeforeImage, ByteBuffer buffer, UdbLuwColumnMetadata columnInfo, ExtraImageInfoContainer extraInfo,
			boolean isDataNull, boolean isExtendedRowData, int numBytes) throws CdcException {

		int position = buffer.position();

		int scrapedColumnIndex = columnInfo.getScrapedColumnIndex();
		int dataType = columnInfo.getTsDatatype().getId();
		try {
			switch (dataType) {
			case TsUdbDatatypes.DBCLOB:
			case TsUdbDatatypes.BLOB:
			case TsUdbDatatypes.CLOB:
				parseLob(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes, extraInfo, isDataNull);
				break;
			case TsUdbDatatypes.BINARY:
			case TsUdbDatatypes.VARBINARY:
			case TsUdbDatatypes.BINARY_NT:
			case TsUdbDatatypes.VARBINARY_NT:
				parseBinary(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes);
				break;
			case TsUdbDatatypes.CHAR:
			case TsUdbDatatypes.VARCHAR:
			case TsUdbDatatypes.GRAPHIC:
			case TsUdbDatatypes.VARGRAPHIC:
				if (!isExtendedRowData) {
					parseCharArray(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes);
				} else {
					// Extended-row data is located by the column's index in the table, not by its
					// position in the buffer.
					parseExtendedRowCharArray(dmlOp, scrapedColumnIndex, columnInfo.getIndex(), isBeforeImage, extraInfo.getExtendedRowInfo());
				}
				break;
			case TsUdbDatatypes.DATE:
				parseDate(dmlOp, scrapedColumnIndex, isBeforeImage, buffer);
				break;
			case TsUdbDatatypes.TIMESTAMP:
				parseTimestamp(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes);
				break;
			case TsUdbDatatypes.FLOAT:
			case TsUdbDatatypes.DOUBLE:
				// The double is read in the buffer's byte order, which callers set to native
				// order.
				dmlOp.setFloat(scrapedColumnIndex, isBeforeImage, buffer.getDouble());
				break;
			case TsUdbDatatypes.INT:
			case TsUdbDatatypes.INT_IDENTITY:
			case TsUdbDatatypes.INT_IDENTITY_BY_DEFAULT:
				dmlOp.setInt(scrapedColumnIndex, isBeforeImage, buffer.getInt());
				break;
			case TsUdbDatatypes.DECIMAL:
			case TsUdbDatatypes.NUMERIC:
			case TsUdbDatatypes.DECIMAL_IDENTITY:
			case TsUdbDatatypes.DECIMAL_IDENTITY_BY_DEFAULT:
				int scaleDecimalDigits = columnInfo.getScale();
				parseNumeric(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes, scaleDecimalDigits);
				break;
			case TsUdbDatatypes.TIME:
				parseTime(dmlOp, scrapedColumnIndex, isBeforeImage, buffer);
				break;
			case TsUdbDatatypes.SMALLINT:
			case TsUdbDatatypes.SMALLINT_IDENTITY:
			case TsUdbDatatypes.SMALLINT_IDENTITY_BY_DEFAULT:
				// SMALLINT is read as two signed bytes and widened to int.
				dmlOp.setInt(scrapedColumnIndex, isBeforeImage, buffer.getShort());
				break;
			case TsUdbDatatypes.BIGINT:
			case TsUdbDatatypes.BIGINT_IDENTITY:
			case TsUdbDatatypes.BIGINT_IDENTITY_BY_DEFAULT:
				dmlOp.setInt(scrapedColumnIndex, isBeforeImage, buffer.getLong());
				break;
			case TsUdbDatatypes.REAL:
				dmlOp.setFloat(scrapedColumnIndex, isBeforeImage, buffer.getFloat());
				break;
			case TsUdbDatatypes.LONGVARCHAR:
			case TsUdbDatatypes.LONGVARBINARY:
			case TsUdbDatatypes.LONGVARGRAPHIC:
				// The image holds only a 4-byte length. The data comes from the long-field records
				// collected beforehand.
				parseLongColumnImage(dmlOp, isBeforeImage, buffer, columnInfo, extraInfo.getLongFieldsImageCollection());
				break;
			case TsUdbDatatypes.XML:
				parseXml(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes);
				break;
			case TsUdbDatatypes.DECFLOAT:
				// DECFLOAT passes the column length where parseDecfloat takes its digit count.
				int lengthDecimalDigits = columnInfo.getLength();
				parseDecfloat(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes, lengthDecimalDigits);
				break;
			case TsUdbDatatypes.BOOLEAN:
				// For BOOLEAN the column scale holds the position of the value's bit within the
				// column bytes.
				int bitColPos = columnInfo.getScale();
				parseBoolean(dmlOp, scrapedColumnIndex, isBeforeImage, buffer, numBytes, bitColPos);
				break;
			default:
				EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE, new Object[]{dataType, TransformationServerProduct.getProductName()}, null, subName, getClass());
				if (CompatibleTrace.isOn()) {
					CompatibleTrace.trace("UNKNOWN DATA TYPE = " + dataType);
				}
				break;
			}
		} catch (CdcException e) {
			// Logs the column and the start position before rethrowing, to locate the failing
			// column in the image.
			Trace.traceAlways("Exception thrown when parsing column:" + columnInfo + " position:" + position);
			throw e;
		}
	}

	/**
	 * The buffer is not read. The column is stored as a single NOT_INLINE locator byte.
	 */
	private void parseXml(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean isBeforeImage, ByteBuffer buffer, int length) {
		// XML data is not returned; only a not-inline LOB locator is set.
		byte[] byteArray = new byte[1];
		LobLocator lobLocator = LobLocator.NOT_INLINE;
		byteArray[0] = lobLocator.byteValue();
		dmlOp.setBinary(scrapedColumnIndex, isBeforeImage, byteArray);
	}

	/**
	 * Reads numBytes raw bytes. On little-endian hosts BitString converts them from log order to
	 * big-endian; on big-endian hosts they are used as read. The scale argument does not affect
	 * the result.
	 */
	private void parseDecfloat(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer, int numBytes, int scale) throws DataParseException {
		byte[] byteArray = new byte[numBytes];
		buffer.get(byteArray);
		byte[] encodedBytes = null;
		if (!Utils.isBigEndian()) {
			// swap order if platform is LE
			encodedBytes = BitString.convertLogFormatToBE(byteArray);
		} else {
			encodedBytes = byteArray;
		}
		dmlOp.setBinary(scrapedColumnIndex, beforeImage, encodedBytes);
	}

	/**
	 * Reads the 4-byte actual length and takes the matching long-field image by scraped column
	 * index, negated for an update's before image, as collectLongEntries keys it. With no image,
	 * it uses the current default when the length is non-zero, or an empty value otherwise. LONG
	 * VARBINARY is stored as binary and the other long types as varchar.
	 */
	private void parseLongColumnImage(DataManipulationOperation dmlOp, boolean beforeImage, ByteBuffer buffer, UdbLuwColumnMetadata columnInfo,
			Map<Integer, LongVarchar> longFieldsImages) {
		int columnId = columnInfo.getScrapedColumnIndex();
		int actualLength = buffer.getInt();
		char opType = dmlOp.getOperationType();
		LongVarchar longFieldImage = null;

		if (longFieldsImages != null) {
			if (opType == 'U' && beforeImage) {
				// before images are keyed by negative column index
				columnId = -columnId;
			}
			longFieldImage = longFieldsImages.get(columnId);
			if (longFieldImage != null) {
				longFieldImage.setActualLength(actualLength);
			}
		}

		String columnEncoding = null;
		if (columnInfo.getTsDatatype().getId() == TsUdbDatatypes.LONGVARGRAPHIC) {
			columnEncoding = graphicJavaCharset;
		} else {
			columnEncoding = DEFAULT_ENCODING_NAME;
		}

		if (longFieldImage == null) {
			if (actualLength != 0 && columnInfo.getCurrentDefaultValue() != null) {
				longFieldImage = new LongVarchar(columnInfo.getCurrentDefaultValue(), columnEncoding);
			} else {
				longFieldImage = new LongVarchar("", columnEncoding);
			}
		} else {
			longFieldImage.setEncoding(columnEncoding);
		}
		if (columnInfo.getTsDatatype().getId() == TsUdbDatatypes.LONGVARBINARY) {
			// set byte array
			dmlOp.setBinary(columnInfo.getScrapedColumnIndex(), beforeImage, longFieldImage.getAsBytesArray());
		} else {
			// set as string
			dmlOp.setVarchar(columnInfo.getScrapedColumnIndex(), beforeImage, longFieldImage.getAsBytesArray());
		}
	}

	/**
	 * Reads length bytes and stores whether the bit at bitColPos is set.
	 */
	private void parseBoolean(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer, int length, int bitColPos) throws DataParseException {
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		boolean value = bitIsSet(bytes, bitColPos);
		dmlOp.setBoolean(scrapedColumnIndex, beforeImage, value);

	}

	/**
	 * Bit 10 checks byte 10/8 = 1 with mask 1 << (10%8) = 0x04.
	 */
	private boolean bitIsSet(byte[] nullIndicator, int checkBitNum) {
		// Check whether the bit is set in the null indicator
		int byteNum = checkBitNum / 8;
		int bitNum = checkBitNum % 8;
		byte mask = (byte) (1 << bitNum);
		return (nullIndicator[byteNum] & mask) != 0;
	}

	/**
	 * A nullable column carries one indicator byte that is consumed here, and the value 1 means
	 * null. For a non-nullable column no byte is read.
	 */
	private boolean isDataNull(UdbLuwColumnMetadata thisColumn, ByteBuffer buffer) {
		if (thisColumn.isNullable()) {
			int dataIsNull = buffer.get() & 0xFF;
			if (dataIsNull == 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Copies length raw bytes into the operation as binary.
	 */
	private void parseBinary(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer, int length) {
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		dmlOp.setBinary(scrapedColumnIndex, beforeImage, bytes);
	}

	/**
	 * Reads four packed-BCD bytes: two for the year and one each for month and day. A month byte
	 * of 0x12 gives 1*10+2 = 12, which is passed as 11 because Calendar months are zero-based.
	 */
	private void parseDate(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer) {
		int year;
		int month;
		int day;

		byte[] byteArray = new byte[4];

		buffer.get(byteArray);

		year = ((byteArray[0] >> 4) & 0x0F) * 1000 + ((byteArray[0]) & 0x0F) * 100 + ((byteArray[1] >> 4) & 0x0F) * 10 + ((byteArray[1]) & 0x0F);
		month = ((byteArray[2] >> 4) & 0x0F) * 10 + ((byteArray[2]) & 0x0F);
		day = ((byteArray[3] >> 4) & 0x0F) * 10 + ((byteArray[3]) & 0x0F);

		defaultCalendar.clear();
		defaultCalendar.set(year, month - 1, day);

		// Initialize the ms field
		defaultCalendar.getTimeInMillis();

		dmlOp.setDate(scrapedColumnIndex, beforeImage, defaultCalendar);
	}

	/**
	 * Reads three packed-BCD bytes for hour, minute and second. The date fields are fixed at the
	 * epoch day, so only the time of day matters.
	 */
	private void parseTime(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer) {
		int hour;
		int minute;
		int second;

		byte[] byteArray = new byte[3];

		buffer.get(byteArray);

		hour = ((byteArray[0] >> 4) & 0x0F) * 10 + ((byteArray[0]) & 0x0F);
		minute = ((byteArray[1] >> 4) & 0x0F) * 10 + ((byteArray[1]) & 0x0F);
		second = ((byteArray[2] >> 4) & 0x0F) * 10 + ((byteArray[2]) & 0x0F);
		defaultCalendar.clear();
		defaultCalendar.set(1970, 0, 1, hour, minute, second);
		dmlOp.setTime(scrapedColumnIndex, beforeImage, defaultCalendar);
	}

	/**
	 * The first seven packed-BCD bytes give the date and time. Each further byte adds two fraction
	 * digits in picoseconds, for up to six bytes. A fraction byte of 0x12 gives 1*10^11 + 2*10^10
	 * = 120,000,000,000 ps, which is 0.12 s.
	 */
	private void parseTimestamp(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer, int numBytes) {
		int year;
		int month;
		int day;
		int hour;
		int minute;
		int second;
		long picoSec = 0;

		byte[] byteArray = new byte[numBytes];

		buffer.get(byteArray);

		year = ((byteArray[0] >> 4) & 0x0F) * 1000 + ((byteArray[0]) & 0x0F) * 100 + ((byteArray[1] >> 4) & 0x0F) * 10 + ((byteArray[1]) & 0x0F);
		month = ((byteArray[2] >> 4) & 0x0F) * 10 + ((byteArray[2]) & 0x0F);
		day = ((byteArray[3] >> 4) & 0x0F) * 10 + ((byteArray[3]) & 0x0F);
		hour = ((byteArray[4] >> 4) & 0x0F) * 10 + ((byteArray[4]) & 0x0F);
		minute = ((byteArray[5] >> 4) & 0x0F) * 10 + ((byteArray[5]) & 0x0F);
		second = ((byteArray[6] >> 4) & 0x0F) * 10 + ((byteArray[6]) & 0x0F);

		if (byteArray.length > 7) {
			picoSec = ((byteArray[7] >> 4) & 0x0F) * 100000000000L + ((byteArray[7]) & 0x0F) * 10000000000L;
		}
		if (byteArray.length > 8) {
			picoSec += ((byteArray[8] >> 4) & 0x0F) * 1000000000L + ((byteArray[8]) & 0x0F) * 100000000L;
		}
		if (byteArray.length > 9) {
			picoSec += ((byteArray[9] >> 4) & 0x0F) * 10000000 + ((byteArray[9]) & 0x0F) * 1000000;
		}
		if (byteArray.length > 10) {
			picoSec += ((byteArray[10] >> 4) & 0x0F) * 100000 + ((byteArray[10]) & 0x0F) * 10000;
		}
		if (byteArray.length > 11) {
			picoSec += ((byteArray[11] >> 4) & 0x0F) * 1000 + ((byteArray[11]) & 0x0F) * 100;
		}
		if (byteArray.length > 12) {
			picoSec += ((byteArray[12] >> 4) & 0x0F) * 10 + ((byteArray[12]) & 0x0F);
		}
		defaultCalendar.clear();
		defaultCalendar.set(year, month - 1, day, hour, minute, second);
		dmlOp.setDateTime(scrapedColumnIndex, beforeImage, defaultCalendar, picoSec);
	}

	/**
	 * Stores one locator byte at index 0, and for inline LOBs the data follows at index 1. Null or
	 * zero length gives INLINE_NULL, a first byte of 105 gives INLINE data after a 4-byte header,
	 * and -128 gives INLINE_EMPTY. An update after image whose descriptor equals the before image
	 * gives NOT_CHANGED. Anything else is NOT_INLINE.
	 */
	private void parseLob(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean isBeforeImage, ByteBuffer buffer, int length, ExtraImageInfoContainer extraInfo, boolean isDataNull) {
		final int LOB_HEADER_SIZE = 4;

		// Lengths of 2 or 3 cannot hold the 4-byte header and are rejected. Lengths of 0 and 1 are
		// let through.
		if (length < LOB_HEADER_SIZE && length != 1 && length != 0) {
			throw new AssertionError("Unknown format for inline lobs. Length: " + length);
		}

		// Look at the first byte to determine the type of lob.
		byte firstByte = (byte) (buffer.get() & 0xFF);
		// Only peeks at the first byte. The position is restored so the inline branch can read the
		// header.
		buffer.position(buffer.position() - 1);
		byte[] byteArray;
		LobLocator lobLocator;
		char opCode = dmlOp.getOperationType();
		if (isDataNull) {
			byteArray = new byte[1];
			lobLocator = LobLocator.INLINE_NULL;
		} else if (firstByte == 105) {

			length -= LOB_HEADER_SIZE;
			buffer.getShort(); // length, not needed since byte[] has the length.
			buffer.getShort(); // reserved.
			// One byte larger than the data, leaving index 0 for the locator byte.
			byteArray = new byte[length + 1];
			buffer.get(byteArray, 1, length);

			lobLocator = LobLocator.INLINE;
		} else if (firstByte == -128) {
			byteArray = new byte[1];
			lobLocator = LobLocator.INLINE_EMPTY;
		} else if (length == 0) {
			byteArray = new byte[1];
			lobLocator = LobLocator.INLINE_NULL;
		} else if (opCode == 'U' && !isBeforeImage && !isLobChanged(buffer, extraInfo, scrapedColumnIndex, length)) {
			byteArray = new byte[1];
			lobLocator = LobLocator.NOT_CHANGED;
		} else {
			// Non-inline
			byteArray = new byte[1];
			lobLocator = LobLocator.NOT_INLINE;
		}
		byteArray[0] = lobLocator.byteValue();
		dmlOp.setBinary(scrapedColumnIndex, isBeforeImage, byteArray);
	}

	/**
	 * A LOB counts as unchanged only when its after-image descriptor bytes equal the before-image
	 * descriptor recorded for the same column. Without a recorded map or coordinate it counts as
	 * changed.
	 */
	private boolean isLobChanged(ByteBuffer buffer, ExtraImageInfoContainer extraInfo, int scrapedColumnIndex, int lobDescriptorLength) {
		boolean isLobChanged = true;
		Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates = extraInfo.getBeforeImageLobCoordinates();
		if (beforeImageLobCoordinates != null) {
			LobDescriptorCoordinate beforeImageCoord = beforeImageLobCoordinates.get(scrapedColumnIndex);
			byte[] array = buffer.array();
			ByteArrayRegion currentRegion = new ByteArrayRegion();
			currentRegion.setRegion(array, buffer.position(), lobDescriptorLength);
			ByteArrayRegion beforeImageRegion = new ByteArrayRegion();
			if (beforeImageCoord == null) {
				isLobChanged = true;
			} else {
				// In an overflow update the before image is in a separate buffer. In a plain
				// update both images share the current array, so the recorded offset points into
				// that array.
				ByteBuffer beforeImage = extraInfo.getBeforeImage();
				if (beforeImage != null) {
					beforeImageRegion.setRegion(beforeImage.array(), beforeImageCoord.getOffset(), beforeImageCoord.getLength());
				} else {
					beforeImageRegion.setRegion(array, beforeImageCoord.getOffset(), beforeImageCoord.getLength());

				}
				if (currentRegion.dataEquals(beforeImageRegion)) {
					isLobChanged = false;
				}
			}
		}
		return isLobChanged;
	}

	/**
	 * Copies length bytes as varchar. On underflow it traces where the read started before
	 * rethrowing.
	 */
	private void parseCharArray(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer, int length) {
		byte[] byteArray = new byte[length];
		int position = buffer.position();
		try {
			buffer.get(byteArray);
			dmlOp.setVarchar(scrapedColumnIndex, beforeImage, byteArray);
		} catch (BufferUnderflowException e) {
			Trace.traceAlways("position:" + position);
			Trace.traceAlways("length:" + length);
			throw e;
		}
	}

	/**
	 * Looks up the column's size and coordinate across the extended-row records by its table
	 * index. It reserves that many bytes in the operation's data array and fills them from the
	 * records.
	 */
	private void parseExtendedRowCharArray(DataManipulationOperation dmlOp, int scrapedColumnIndex, int columnIndexInTable, boolean beforeImage,
			ExtendedRowSizeManager.ExtendedRowInformation extendedRowInfo) {
		ExtendedRowSizeManager.ColumnSizesAndCoordinates sizesAndCoords = extendedRowInfo.getSizesAndCoords();
		Map<Integer, Integer> sizes = sizesAndCoords.getColumnToColumnSize();
		Map<Integer, ExtendedRowSizeManager.ColumnCoordinate> coords = sizesAndCoords.getColToCoordMap();
		List<ByteBuffer> records = extendedRowInfo.getLobRecords();
		int columnSize = sizes.get(columnIndexInTable);
		ExtendedRowSizeManager.ColumnCoordinate coord = coords.get(columnIndexInTable);
		int fieldIndex = dmlOp.getFieldIndex(scrapedColumnIndex, beforeImage);
		Operation.ArrayData arrayData = dmlOp.getArrayData(fieldIndex, beforeImage, columnSize);

		ExtendedRowSizeManager.fillColumnData(records, coord, columnSize, arrayData.getArray(), arrayData.getStartPosition(), extendedRowInfo.getTotalColumns());
	}

	/**
	 * Converts numBytes of packed decimal to a BigDecimal with the column scale. On underflow it
	 * traces the position and byte count before rethrowing.
	 */
	private void parseNumeric(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteBuffer buffer, int numBytes, int scale) throws DataParseException {
		byte[] byteArray = new byte[numBytes];
		int position = buffer.position();
		try {
			buffer.get(byteArray);

			BigDecimal result = PackedDataNetworkConverter.unformat(byteArray, scale);

			dmlOp.setDecimal(scrapedColumnIndex, beforeImage, result);

		} catch (BufferUnderflowException e) {
			Trace.traceAlways("position:" + position);
			Trace.traceAlways("numBytes:" + numBytes);
			throw e;
		}
	}

	/**
	 * Drains the run of entries carrying opType and maps column ids to long-field images. Before
	 * images are keyed by the negative column id. The first entry with another code is pushed
	 * back, and null is returned when the run is empty.
	 */
	private HashMap<Integer, LongVarchar> collectLongEntries(char opType) throws CdcException {
		HashMap<Integer, LongVarchar> longEntries = new HashMap<Integer, LongVarchar>();
		LogEntry currentEntry;
		while ((currentEntry = getNextEntryFromTxnQueue()) != null && currentEntry.getOperation() == opType) {
			ByteArrayDbOrderDecoder decoder = currentEntry.getRawDataImage();
			ByteBuffer buffer = ByteBuffer.wrap(decoder.array());
			buffer.order(ByteOrder.nativeOrder());
			RecordReader.LfmLogRecordHeader lfmLogRecordHeader = new RecordReader.LfmLogRecordHeader(buffer);

			int columnId = lfmLogRecordHeader.columnId;
			int longFieldOpType = lfmLogRecordHeader.operationType;

			// dataLength is given in 512-byte units
			byte[] image = new byte[lfmLogRecordHeader.dataLength * 512];

			buffer.get(image);

			// Only '#' records distinguish the operation types. Type 115 stores a copy under the
			// negative id and the image under the positive id. Type 114 stores the image under the
			// negative id only.
			if (opType == '#') {
				if (longFieldOpType == 115) {
					byte[] beforeImage = new byte[image.length];
					System.arraycopy(image, 0, beforeImage, 0, image.length);
					// the before image is keyed by the negative column index
					longEntries.put(new Integer(-columnId), new LongVarchar(beforeImage));
				} else if (longFieldOpType == 114) {
					columnId = -columnId;
				}
			}
			longEntries.put(new Integer(columnId), new LongVarchar(image));
		}

		if (currentEntry != null) {
			pushBackEntry(currentEntry);
		}

		if (longEntries.size() == 0) {
			longEntries = null;
		}
		return longEntries;
	}

	@Override
	protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition, int journalId) {
		boolean beforeChange = false;
		UdbScrapedTableContextStorage.getInstance().createCacheByName(getHistoryScraperId());
		if (getCurrentDdlBehaviour() == DdlBehaviour.AWARENESS) {
			currentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
			commitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
			beforeChange = true;
		}
		parserComponent.setObjectIdsInScopeForLogReader(journalId, tableContextCacheById.getInScopeObjectIdsForReader(journalId, currentPosition, commitPosition, beforeChange));
	}

	@Override
	protected final void initHistoryCache() {
		int scraperId = getHistoryScraperId();
		tableContextCacheById = UdbScrapedTableContextStorage.getInstance().createCacheById(scraperId);
		tableContextCacheByName = UdbScrapedTableContextStorage.getInstance().createCacheByName(scraperId);

		scopeCheckingRules = getScrapeController().getScopeRulesForParser();
	}

	@Override
	protected void createLoadStartOperation(LogEntry loadStartEntry) throws StopComponentImmediateAbortException {
		// Look up the table context for the load start entry.
		int journalId = loadStartEntry.getJournalId();
		CommitPosition commitPosition = lastCommitCommitPositionContainer.getCommitPosition(journalId);
		ScrapedTableContext beforeTableContext = getScrapedTableContextForEntry(loadStartEntry, commitPosition, true, false);
		if (beforeTableContext == null) {
			return;
		}
		SourceOperation sourceOp = new LoadStartOperation(loadStartEntry.getJournalId(), determineRestartPosition(loadStartEntry), lastCommitCommitPositionContainer.getCommitPosition(journalId),
				loadStartEntry.getCurrentLogPosition(), beforeTableContext.getDbTableName());
		putInOutboundQueue(sourceOp);
	}

	@Override
	protected void handleLogEntry(LogEntry logEntry) throws CdcException, SQLException {

		char operation = logEntry.getOperation();
		switch (operation) {
		case 'c':
			/*
			 * Coordinator commit of a type 1 global transaction.
			 * Ignore it when no sub-transaction of it has been seen.
			 */
			UdbLogEntry udbLogEntry = (UdbLogEntry) logEntry;
			TransactionId globalTransactionId = udbLogEntry.getGlobalTransactionId();
			TransactionId[] localTransactionIds = getLocalTransactionIds(globalTransactionId);
			if (localTransactionIds == null && !super.isTxInQueue(logEntry.getTransactionId())) {
				if (Trace.isOn()) {
					Trace.traceAlways("DPF coordinator commit seen for type-1 global txn " + logEntry.getTransactionId() + " for journal " + logEntry.getJournalId() + " but there are no sub-txns! " +
							"Ignoring this coordinator commit! ");
				}
				return;
			}
			if (Trace.isOn()) {
				Trace.traceAlways("DPF: handle coordinator commit for type 1 global txn: " + logEntry.toString());
			}
			registerGlobalTransaction(logEntry);
			this.handleCommitEntry(logEntry, globalTransactionId);
			break;
		case 'e':
			if (super.isTxInQueue(logEntry.getTransactionId())) {
				if (Trace.isOn()) {
					Trace.traceAlways("DPF: handle subord prepare: " + logEntry.toString());
				}
				registerGlobalTransaction(logEntry);
				super.handleLogEntry(logEntry);
			} else {
				if (Trace.isOn()) {
					Trace.traceAlways("DPF: ignore subord prepare: " + logEntry.toString());
				}
			}
			break;
		case 's':
			// we will deal with subord commit if it is for the local node.
			udbLogEntry = (UdbLogEntry) logEntry;
			int journalId = logEntry.getJournalId();
			// The journal's object id identifies its partition and is compared with the node id in
			// the subordinate commit record.
			long partitionId = journals[journalId].getObjectId();
			globalTransactionId = udbLogEntry.getGlobalTransactionId();
			localTransactionIds = getLocalTransactionIds(globalTransactionId);
			if ((localTransactionIds != null) && (localTransactionIds[journalId] != null) || super.isTxInQueue(logEntry.getTransactionId())) {
				// the log record has the image for the subord commit log record embedded in it
				logBuffer.clear();
				byte[] rawBytes = udbLogEntry.getRawDataImage().array();
				logBuffer.put(rawBytes);
				logBuffer.flip();
				MppSubordinateCommitRecord mppSubordCommit = new MppSubordinateCommitRecord(logBuffer);

				// A commit for another node means the coordinator commit for this partition was
				// not seen, so the local transaction is dropped.
				if (mppSubordCommit.nodeId != partitionId) {
					// discard this local txn id(s) as well
					discardTransaction(logEntry.getTransactionId(), journalId);
					if (Trace.isOn()) {
						Trace.traceAlways("DPF: handle subord commit for type 1 global txn for which we did not see the coordinator commit: " + logEntry.toString());
					}
					return;
				}

				registerGlobalTransaction(logEntry);
				this.handleCommitEntry(logEntry, globalTransactionId);
				if (Trace.isOn()) {
					Trace.traceAlways("DPF: handle subord commit for type 2 global txn: " + logEntry.toString());
				}
			} else {
				if (Trace.isOn()) {
					Trace.traceAlways("DPF: ignore subord commit (type 1 global transaction): " + logEntry.toString());
				}
			}
			break;
		default:
			super.handleLogEntry(logEntry);
			break;
		}
	}

	/**
	 * Moves the last commit position forward first. The highest node then gets a real commit
	 * operation and every other node gets a sub-commit.
	 */
	private void createCommitOpForGlobalSubTxn(LogEntry logEntry, TransactionContextOperation txnContextOp, boolean isHighestNodeNumber) throws StopComponentImmediateAbortException {
		advanceLastCommitPosition(logEntry, txnContextOp);

		if (isHighestNodeNumber) {
			createCommitOperation(logEntry, txnContextOp);
		} else {
			createSubCommitOperation(logEntry, txnContextOp);
		}
	}

	/**
	 * Sub-commits use the code 's' and carry the restart position that determineRestartPosition
	 * gives for the entry.
	 */
	protected void createSubCommitOperation(LogEntry logEntry, TransactionContextOperation txnContext) throws StopComponentImmediateAbortException {
		RestartPosition restartPos = determineRestartPosition(logEntry);
		SubCommitOperation subCommitOp = SourceOperationFactory.createSourceSubCommitOperation('s', logEntry.getJournalId(), logEntry.getCurrentLogPosition(), txnContext,
				restartPos);
		putInOutboundQueue(subCommitOp);
	}

	/**
	 * Registers the sub-transaction id (the local node's transaction id) under its global transaction id.
	 *
	 * @param logEntry
	 *            - the log entry of the sub-transaction
	 */
	private void registerGlobalTransaction(LogEntry logEntry) {
		TransactionId localTransactionId = logEntry.getTransactionId();
		if (super.isTxInQueue(localTransactionId)) {
			// register the sub-transaction info
			UdbTransactionQueues db2TxnQueues = (UdbTransactionQueues) transactionQueues;
			UdbLogEntry udbLogEntry = (UdbLogEntry) logEntry;
			TransactionId globalTransactionId = udbLogEntry.getGlobalTransactionId();
			TransactionQueues.TransInfo transInfo = db2TxnQueues.getTransInfo(localTransactionId);
			transInfo.setGlobalTxnId(globalTransactionId);

			// register global transaction
			TransactionId[] localTransactionIds = getLocalTransactionIds(globalTransactionId);
			if (localTransactionIds == null) {
				localTransactionIds = new TransactionId[ScrapedJournals.getScrapedJournals().getNumJournals()];
			}
			int journalId = udbLogEntry.getJournalId();
			localTransactionIds[journalId] = localTransactionId;
			db2TxnQueues.setLocalTransactionIds(globalTransactionId, localTransactionIds);
		}
	}

	@Override
	protected boolean isTxInQueue(TransactionId txId) {

		boolean isInQueue = false;

		// txId may be a global transaction id; if so, check its individual local transaction ids
		TransactionId[] localTransactionIds = getLocalTransactionIds(txId);
		if (localTransactionIds != null) {
			for (TransactionId localTransactionId : localTransactionIds) {
				if (localTransactionId != null) {
					// in queue if any one of the local sub-txn ids is in the queue
					if (super.isTxInQueue(localTransactionId)) {
						isInQueue = true;
						break;
					}
				}
			}
		} else {
			isInQueue = super.isTxInQueue(txId);
		}
		return isInQueue;
	}

	@Override
	protected boolean detectRecursion(TransactionContextOperation txnContext, TransactionId txId) throws SQLException, CdcException {
		boolean recursionDetected = false;

		// txId may be a global transaction id; if so, check its individual local transaction ids
		TransactionId[] localTransactionIds = getLocalTransactionIds(txId);
		if (localTransactionIds != null) {
			for (TransactionId localTransactionId : localTransactionIds) {
				if (localTransactionId != null) {
					if (super.detectRecursion(txnContext, localTransactionId)) {
						recursionDetected = true;
						break;
					}
				}
			}
		} else {
			recursionDetected = super.detectRecursion(txnContext, txId);
		}
		return recursionDetected;
	}

	/**
	 * Discards the transaction id from the transaction queue. For a global transaction, each of its local
	 * transactions is discarded and the global transaction id is removed.
	 *
	 * @param txId
	 *            - transaction id
	 * @param journalId
	 *            - id for the journal the txn resides
	 * @throws CdcException
	 */
	@Override
	protected boolean discardTransaction(TransactionId txId, int journalId) throws CdcException {
		boolean wasEarliestOpenTxn = false;

		UdbTransactionQueues db2TxnQueues = (UdbTransactionQueues) transactionQueues;

		// txId may be a global transaction id; if so, discard its individual local transaction ids
		TransactionId[] localTransactionIds = getLocalTransactionIds(txId);
		if (localTransactionIds != null) {
			for (int i = 0; i < localTransactionIds.length; i++) {
				TransactionId localTransactionId = localTransactionIds[i];
				if (localTransactionId != null) {
					if (super.isTxInQueue(localTransactionId)) {
						// for the local transaction id, discard from the queue
						if (super.discardTransaction(localTransactionId, i)) {
							wasEarliestOpenTxn = true;
						}
					}
				}
			}

			db2TxnQueues.removeGlobalTransactionId(txId);
		} else {
			// delete the subtxn from global txn (if there is a global txn for
			// this sub txn)
			TransactionQueues.TransInfo transInfo = db2TxnQueues.getTransInfo(txId);
			if (transInfo != null && transInfo.getGlobalTxnId() != null) {
				this.deleteSubTxnFromGlobalTxn((transInfo.getGlobalTxnId()), journalId);
			}
			wasEarliestOpenTxn = super.discardTransaction(txId, journalId);
		}
		return wasEarliestOpenTxn;
	}

	/**
	 * Clears the journal's slot. The global id is removed once every slot in the array is null.
	 */
	private void deleteSubTxnFromGlobalTxn(TransactionId globalTxnId, int journalId) throws CdcException {
		TransactionId[] localTransactionIds = getLocalTransactionIds(globalTxnId);
		if (localTransactionIds != null) {
			localTransactionIds[journalId] = null;
			// check if all the local transaction ids are done. if so remove the global transaction id
			boolean allSubTxnsDeleted = true;
			for (int i = 0; i < localTransactionIds.length; i++) {
				TransactionId localTransactionId = localTransactionIds[i];
				if (localTransactionId != null) {
					allSubTxnsDeleted = false;
				}
			}
			if (allSubTxnsDeleted) {
				UdbTransactionQueues db2TxnQueues = (UdbTransactionQueues) transactionQueues;
				db2TxnQueues.removeGlobalTransactionId(globalTxnId);
			}
		}
	}

	/**
	 * Returns null when txId is not registered as a global transaction. Every override here uses
	 * that null to tell local ids from global ones.
	 */
	private TransactionId[] getLocalTransactionIds(TransactionId globalTransactionId) {
		return ((UdbTransactionQueues) transactionQueues).getLocalTransactionIds(globalTransactionId);
	}

	@Override
	protected CurrentPosition getFirstLogEntryCurrentPosition(TransactionId txId, int journalId) {

		CurrentPosition currentPosition = CurrentPosition.getInvalidPosition();
		// txId may be a global transaction id; if so, use the local transaction id of the given journal
		TransactionId[] localTransactionIds = getLocalTransactionIds(txId);
		if (localTransactionIds != null) {
			for (int i = 0; i < localTransactionIds.length; i++) {
				TransactionId localTransactionId = localTransactionIds[i];
				if (localTransactionId != null) {
					if (super.isTxInQueue(localTransactionId)) {
						// for the local transaction id, get the currentPosition
						if (journalId == i) {
							currentPosition = super.getFirstLogEntryCurrentPosition(localTransactionId, journalId);
							break;
						}
					}
				}
			}
		} else {
			currentPosition = super.getFirstLogEntryCurrentPosition(txId, journalId);
		}
		return currentPosition;
	}

	// This method processes revert log entries for each of the
	// localTransactionId(s) within this globalTxnId
	@Override
	protected void processRevertEntries(TransactionId txId) throws CdcException {
		// Revert entries are kept per local transaction, so each non-null local id is processed in
		// turn.
		TransactionId[] localTransactionIds = getLocalTransactionIds(txId);
		if (localTransactionIds != null) {
			for (TransactionId localTransactionId : localTransactionIds) {
				if (localTransactionId != null) {
					// Call the super class method with localTransactionId
					super.processRevertEntries(localTransactionId);
				}
			}
		} else { // Call the super class method with txId
			super.processRevertEntries(txId);
		}
	}

	// check localtransactionIds if any are not null and call super.hasRegularRecsForTxn
	@Override
	protected boolean hasRegularRecsForTxn(TransactionId txId) {
		boolean hasRegularRecs = false;
		TransactionId[] localTransactionIds = getLocalTransactionIds(txId);
		if (localTransactionIds != null) {
			for (TransactionId localTransactionId : localTransactionIds) {
				if (localTransactionId != null) {
					hasRegularRecs = super.hasRegularRecsForTxn(localTransactionId);
					if (true == hasRegularRecs) {
						break;
					}
				}
			}
		} else {
			hasRegularRecs = super.hasRegularRecsForTxn(txId);
		}
		return hasRegularRecs;
	}

	/**
	 * A history table's keys are the base table's key columns plus the base table's system-period
	 * columns, each matched by name in the history context. If the base context is missing, no
	 * keys are set, but the caller still records the object id, so this is not retried.
	 */
	private void addKeysForHistoryTable(UdbScrapedTableContext historyTableContext, int journalId, CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange) {
		MetadataModel metadataModel = new MetadataModel();
		try {
			DbTableName baseTableName = TsUdbEnvironment.getBaseTableFromMd(metadataModel, historyTableContext.getDbTableName(), "P");
			UdbScrapedTableContext baseContext = tableContextCacheByName.getTableContext(baseTableName.getSchemaName(), baseTableName.getTableName(), journalId, currentPosition, commitPosition,
					beforeChange);
			if (baseContext == null) {
				Trace.traceAlways("Unable to get the table context for " + baseTableName);
				return;
			}
			ArrayList<UdbLuwColumnMetadata> keyColumns = new ArrayList<UdbLuwColumnMetadata>();
			List<UdbLuwColumnMetadata> baseKeyColumns = baseContext.getKeyColumnList();
			if (baseKeyColumns != null) {
				for (UdbLuwColumnMetadata column : baseKeyColumns) {
					keyColumns.add(historyTableContext.getColumn(column.getColumnName()));
				}
			}
			for (UdbLuwColumnMetadata column : baseContext.getAllColumns()) {
				EnumSet<?> flags = CdcColumnFlagUtils.convertToColumnFlags(column.getFlags());
				boolean isSystemTemporalColumns = TsUdbEnvironment.isSystemPeriodColumns(flags);
				if (isSystemTemporalColumns) {
					keyColumns.add(historyTableContext.getColumn(column.getColumnName()));
				}
			}
			historyTableContext.setHistoryTableKeys(keyColumns);
		} finally {
			// Closed in finally, so the metadata model is released even when a lookup throws.
			metadataModel.close();
		}
	}

	/**
	 * Keeps the text between the first two quotes when the string both starts and ends with a
	 * quote. 'ab' gives ab and 'a'b' gives a. The string must be non-empty.
	 */
	private String stripSingleQuotes(String originalString) {
		if (originalString.charAt(0) == '\'' && originalString.charAt(originalString.length() - 1) == '\'') {
			int start = originalString.indexOf('\'');
			int end = originalString.indexOf('\'', start + 1);
			originalString = originalString.substring(start + 1, end);
		}
		return originalString;
	}

	/**
	 * Returns the table id key built from the tablespace and table ids in SYSCAT.TABLES. It
	 * returns 0 when the table is not found or the query fails. The commit ends the catalog read.
	 */
	private long getTableObjectId(DbTableName dbTableName) {
		String schema = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		long tableIdKey = 0;
		try {
			stmt = dbConnection.prepareStatement("SELECT TBSPACEID, TABLEID FROM SYSCAT.TABLES WHERE TABSCHEMA=? AND TABNAME = ?");
			stmt.setString(1, schema);
			stmt.setString(2, tableName);
			resultSet = stmt.executeQuery();
			if (resultSet.next()) {
				int tableSpaceId = resultSet.getInt(1);
				int tableId = resultSet.getInt(2);
				tableIdKey = Utility.getTableIDKey(tableSpaceId, tableId);
			}
			dbConnection.commit();
		} catch (SQLException e) {
			Trace.traceAlways(e);
			return tableIdKey;
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(stmt);
		}
		return tableIdKey;
	}

	/**
	 * Decodes the record in order: component and function bytes, 4 reserved bytes, flag, operation
	 * id (1 create, 2 drop, 3 alter), object id, options, entry count, 4 reserved bytes and the
	 * statement length. Then come the (type, length) pairs, each entry's text, and finally the
	 * statement text. Text is decoded with the database default encoding.
	 */
	private void parseRelationManagerDdlOperation(LogEntry logRec, LogEntry commitEntry, TransactionContextOperation txnContext, MultiJournalCommitPosition commitPosition)
			throws CdcException, SQLException {
		ByteBuffer buffer = ByteBuffer.wrap(logRec.getRawDataImage().array());
		buffer.order(ByteOrder.nativeOrder());
		int componentId = buffer.get() & 0xFF;
		int functionID = buffer.get() & 0xFF;
		assert componentId == 11 && (functionID == 4 || functionID == 5 || functionID == 6);

		// reserved bytes
		buffer.getShort();
		buffer.getShort();

		int flag = buffer.getShort() & 0xFFFF;

		TsDdlStatementTypes ddlType = null;

		int operationId = buffer.getShort() & 0xFFFF;
		switch (operationId) {
		case 1:
			ddlType = TsDdlStatementTypes.CREATE_TABLE;
			break;
		case 2:
			ddlType = TsDdlStatementTypes.DROP_TABLE;
			break;
		case 3:
			ddlType = TsDdlStatementTypes.ALTER_TABLE;
			break;
		default:
			ddlType = TsDdlStatementTypes.UNKNOWN;
			break;
		}

		int objectId = buffer.getShort() & 0xFFFF;

		int options = buffer.getShort() & 0xFFFF;

		int numEntries = buffer.getShort() & 0xFFFF;

		// byteBuffer[16], byteBuffer[17], byteBuffer[18], byteBuffer[19] are reserved
		buffer.getInt();

		int ddlStmtTextLength = buffer.getInt();
		short[] entryTypes = new short[numEntries];
		short[] entryLengths = new short[numEntries];
		String[] entryTexts = new String[numEntries];

		// All type/length pairs come before any text, so they are read first and the texts are
		// read afterwards by these lengths.
		for (int i = 0; i < numEntries; i++) {
			entryTypes[i] = buffer.getShort();
			entryLengths[i] = buffer.getShort();
		}

		String statementText = null;
		String defaultSchema = null;
		String functionPath = null;
		String authorizationID = null;

		try {
			for (int i = 0; i < numEntries; i++) {
				byte[] bytes = new byte[entryLengths[i]];
				buffer.get(bytes);
				entryTexts[i] = getString(bytes);
				if (entryTypes[i] == ENTRY_TYPE_DEFAULT_SCHEMA_NAME) {
					defaultSchema = entryTexts[i].trim();
				} else if (entryTypes[i] == ENTRY_TYPE_FUNCTION_PATH) {
					functionPath = entryTexts[i];
				} else if (entryTypes[i] == ENTRY_TYPE_AUTHORIZATION_ID) {
					authorizationID = entryTexts[i];
				}
			}
			byte[] bytes = new byte[ddlStmtTextLength];
			buffer.get(bytes);
			statementText = getString(bytes);

			DbTableName dbTableName;
			try {
				// Failure to find a table name turns into an AssertionError carrying the statement
				// and default schema.
				dbTableName = Db2RelationManagerDdlParser.parseTableName(dbName, statementText, defaultSchema);
			} catch (Exception e) {
				Trace.traceAlways(e);
				throw new AssertionError("Failed to parse tablename. statementText: <" + statementText + "> defaultSchema=" + defaultSchema);
			}
			// DDL on the product's own schema, or DDL naming no table, is ignored.
			if (dbTableName == null || dbTableName.getSchemaName().equalsIgnoreCase(CDC_SCHEMA)) {
				Trace.traceAlways("Ignoring DDL " + statementText);
				return;
			}
			// Check if we need to skip which means the table is out-of-scope
			if (!scopeCheckingRules.isTableInScope(dbTableName.getSchemaName(), dbTableName.getTableName())) {
				DbTableName baseTableName = TsUdbEnvironment.getBaseTableName(dbTableName.getSchemaName(), dbTableName.getTableName());
				if (baseTableName == null || !scopeCheckingRules.isTableInScope(baseTableName.getSchemaName(), baseTableName.getTableName())) {
					return;
				}
			}

			// A dropped table no longer exists in the catalog, so an id of 0 is tolerated only for
			// DROP TABLE.
			long dbObjectId = getTableObjectId(dbTableName);
			if (dbObjectId == 0 && ddlType != TsDdlStatementTypes.DROP_TABLE) {
				Trace.traceAlways("Ignoring DDL record dbTableName:" + dbTableName + " ddl:" + statementText);
				return;
			}
			// Stamping the catalog id onto the record lets the table context lookups below find
			// the table by id.
			logRec.setObjectId(dbObjectId);

			ScrapedTableContext tableContext = null;

			// Built without a table context. Create, alter and drop get their context when the
			// matching data-manager record arrives, and any other statement gets it at once below.
			ReplicateDdlOperation ddlOp = new ReplicateDdlOperation(txnContext.getCurrentPosition(), txnContext, dbTableName, tableContext, statementText, defaultSchema, ddlType,
					commitEntry.getTimeInMilliseconds());

			// Create, alter and drop table operations are cached until their data manager record is seen
			switch (ddlType) {
			case CREATE_TABLE:
				cachedReplicateDdlOp = ddlOp;
				break;
			case ALTER_TABLE:
				cachedReplicateDdlOp = ddlOp;
				tableContext = getScrapedTableContextForEntry(logRec, commitEntry.getCommitLogPosition(), false, false);
				cachedReplicateDdlOp.setScrapedTableContext(tableContext);
				break;
			case DROP_TABLE:
				cachedReplicateDdlOp = ddlOp;
				break;
			default:
				tableContext = getScrapedTableContextForEntry(logRec, commitEntry.getCommitLogPosition(), false, false);
				ddlOp.setScrapedTableContext(tableContext);
				putInOutboundQueue(ddlOp);
				break;
			}

			/* BEGIN pairing of Relation Manager and Data Manager Records */

			CachedDataManagerRecordInfo cachedDmRecordInfo = null;

			// Cached data-manager records are matched by table id. For a dropped table, which has
			// no id, they are matched by table name.
			if (dbObjectId != 0) {
				cachedDmRecordInfo = getCachedDmRecordInfo(dbObjectId);
			} else {
				/*
				 * Without an object id, match the cached Data Manager record by the table name in its table context.
				 */
				cachedDmRecordInfo = getCachedDmRecordInfo(dbTableName, commitEntry);
			}
			if (cachedDmRecordInfo != null && cachedReplicateDdlOp != null) {
				LogEntry cachedDmRecord = cachedDmRecordInfo.getFirstDataManagerRecord();
				ByteBuffer dmLogRecBuffer = ByteBuffer.wrap(cachedDmRecord.getRawDataImage().array());
				dmLogRecBuffer.order(ByteOrder.nativeOrder());
				RecordReader.DMSLogRecordHeader dmsHeader = new RecordReader.DMSLogRecordHeader(dmLogRecBuffer);
				ScrapedTableContext tableContextBeforeChange = null;
				// No before-change context is looked up for function 128. Function 4 looks one up
				// as a dropped table.
				if (dmsHeader.functionID != 128) {
					tableContextBeforeChange = getScrapedTableContextForEntry(logRec, commitEntry.getCommitLogPosition(), true, (dmsHeader.functionID == 4));
				}
				setTableContextAndSendDdlOp(cachedDmRecord, commitEntry, txnContext, commitPosition, dmsHeader, tableContextBeforeChange);
				cachedReplicateDdlOp = null;
				// Clearing the first record keeps it from pairing with a second relation-manager
				// record.
				cachedDmRecordInfo.clearFirstDataManagerRecord();
			}

			/* END pairing of Relation Manager and Data Manager Records */
			Trace.traceAlways("objectid:0x" + Long.toHexString(logRec.getObjectId()) + " journalID:" + logRec.getJournalId() + " DDL Operation  " + ddlOp.toString());
		} catch (RuntimeException e) {
			Trace.traceAlways(e);
			throw e;
		}
	}

	private void handleRelationManagerDdlOperation(LogEntry logRec, LogEntry commitEntry, TransactionContextOperation txnContext, MultiJournalCommitPosition commitPosition)
			throws CdcException, SQLException, EnvironmentUserException {
		NumberOfDdlOperations++;
		NumberOfRelationManagerRecords++;

		numberOfRelationManagersPerTxn++;
		// Counting only at exactly 2 counts a transaction once, however many more records it
		// contains.
		if (numberOfRelationManagersPerTxn == 2l) {
			NumberOfTransactionsWithMoreThanOneRelationManagerRecords++;
		}
		parseRelationManagerDdlOperation(logRec, commitEntry, txnContext, commitPosition);
	}

	/**
	 * Sets a blank program name and zeroed job number on the shared transaction context. These
	 * values stay on the context for later operations of the transaction.
	 */
	private void handleTruncateOperation(LogEntry logRec, TransactionContextOperation txnContext, ScrapedTableContext tableContextBeforeChange) throws StopComponentImmediateAbortException {
		txnContext.setProgram("          ");
		txnContext.setJobNumber("000000");
		TruncateOperation truncateOp = new TruncateOperation(logRec.getJournalId(), logRec.getCurrentLogPosition(), txnContext, tableContextBeforeChange);
		putInOutboundQueue(truncateOp);
	}

	public CachedDataManagerRecordInfo getCachedDmRecordInfo(long tableId) {
		return cachedDmRecordInfo.get(tableId);
	}

	/**
	 * Linear scan over the cached entries, comparing each first record's table name with the
	 * relation-manager table name. Entries whose first record was cleared or has no table context
	 * are skipped. Returns null when there is no match.
	 */
	public CachedDataManagerRecordInfo getCachedDmRecordInfo(DbTableName rmRecordTableName, LogEntry commitEntry) {
		CachedDataManagerRecordInfo cachedInfoToReturn = null;
		for (CachedDataManagerRecordInfo cachedInfo : cachedDmRecordInfo.values()) {
			LogEntry dmRecord = cachedInfo.getFirstDataManagerRecord();
			if (dmRecord == null) {
				continue;
			}
			ScrapedTableContext tableContextBeforeChange = getScrapedTableContextForEntry(dmRecord, commitEntry.getCommitLogPosition(), true, true);
			if (tableContextBeforeChange == null) {
				continue;
			}
			DbTableName dmRecordTableName = tableContextBeforeChange.getDbTableName();
			if (dmRecordTableName.equals(rmRecordTableName)) {
				cachedInfoToReturn = cachedInfo;
				break;
			}
		}
		return cachedInfoToReturn;
	}

	public void setCachedDmRecordInfo(long tableId, CachedDataManagerRecordInfo cachedInfo) {
		cachedDmRecordInfo.put(tableId, cachedInfo);
	}

	/**
	 * Function 4 without a cached data-manager record marks the table dropped in the context
	 * storage, and on DPF caches the record so a relation-manager record can pair with it. With a
	 * cached record, the cached version's interval is extended. Function 35 is ignored and other
	 * functions are only traced.
	 */
	private void handleDomDdlRecords(LogEntry logRec, RecordReader.DMSLogRecordHeader dmsHeader, Timestamp commitTime, ByteBuffer buffer, ScrapedTableContext tableContextBeforeChange,
			MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition) {
		NumberOfDomRecords++;
		NumberOfDdlOperations++;

		switch (dmsHeader.functionID) {
		case 4:
			// get cached DM record info for the table ID
			long tableId = Utility.getTableIDKey(dmsHeader.tblSpaceID, dmsHeader.tableID);
			CachedDataManagerRecordInfo cachedInfo = getCachedDmRecordInfo(tableId);
			if (cachedInfo == null) { // no DM record cached for this table: the table was dropped
				UdbScrapedTableContextStorage.getInstance().tableDropped(tableContextBeforeChange.getDbTableName(), currentPosition, commitPosition, commitTime, getHistoryScraperId());
				// On DPF, cache this record so the Relation Manager record can be paired with it.
				if (TsUdbEnvironment.isDpf()) {
					cachedInfo = new CachedDataManagerRecordInfo(tableContextBeforeChange.getVersionId(), -1, logRec);
					this.setCachedDmRecordInfo(tableId, cachedInfo);
				}
				break;
			}
			UdbScrapedTableContextStorage.getInstance().extendIndividualInterval(cachedInfo.getCachedDmRecordVersion(), logRec.getJournalId(), currentPosition, commitPosition, commitTime);
			break;
		case 35:
			// ignoring for now
			break;
		default:
			Trace.traceAlways("Unhandled DOM records:" + dmsHeader + ":" + logRec);
			break;
		}
	}

	/**
	 * Functions 102 and 169 go to parseAddDropColumnRecord, functions 113 and 116 to
	 * parseAlterColumnRecord, and function 128 to parseInitializeTableRecord. Only the alter path
	 * can report that parsing is not affected. When parsing is affected, the table's cached
	 * context is invalidated so later rows use the new layout.
	 */
	private boolean handleDmsDdlRecords(LogEntry logRec, RecordReader.DMSLogRecordHeader dmsHeader, Timestamp commitTime, ByteBuffer buffer, ScrapedTableContext tableContextBeforeChange,
			MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition, TransactionContextOperation txnContext)
			throws SQLException, StopComponentImmediateAbortException {
		NumberOfDmsRecords++;
		NumberOfDdlOperations++;

		boolean affectsParsing = true;
		switch (dmsHeader.functionID) {
		case 102:
		case 169:
			dataManagerDdlParser.parseAddDropColumnRecord(logRec, commitTime, buffer, (UdbScrapedTableContext) tableContextBeforeChange, currentPosition, commitPosition, cachedReplicateDdlOp,
					dmsHeader.functionID, txnContext);
			break;
		case 113:
		case 116:
			affectsParsing = dataManagerDdlParser.parseAlterColumnRecord(dmsHeader.functionID, logRec, commitTime, buffer, (UdbScrapedTableContext) tableContextBeforeChange, currentPosition,
					commitPosition);
			break;
		case 128:
			dataManagerDdlParser.parseInitializeTableRecord(logRec, commitTime, buffer, currentPosition, commitPosition);
			break;
		default:
			break;
		}
		if (affectsParsing) {
			this.invalidateCache(logRec, commitPosition);
		}

		return affectsParsing;

	}

	/**
	 * Copies the cached operation with a target actions value. A null operation gives null.
	 */
	private ReplicateDdlOperation createNewRelationManagerLogRecordWithTargetActions(ReplicateDdlOperation ddlOp, long actions) {
		if (ddlOp == null) {
			return null;
		}
		return new ReplicateDdlOperation(ddlOp.getCurrentPosition(), ddlOp.getTransactionContext(), ddlOp.getDbTableName(), ddlOp.getScrapedTableContext(), ddlOp.getDdlStatement(),
				ddlOp.getDefaultSchema(), ddlOp.getDdlStmtType(), ddlOp.getCommitTimeInMilliseconds(), actions);
	}

	/**
	 * Uses the same position choice as getScrapedTableContextForEntry, except that only DDL
	 * replication, and not heterogeneous DDL support, uses the record's own positions.
	 */
	private void invalidateCache(LogEntry logRec, MultiJournalCommitPosition commitPosition) {
		int journalId = logRec.getJournalId();
		CurrentPosition assumedCurrentPosition;
		CommitPosition assumedCommitPosition;

		if (getCurrentDdlBehaviour() == DdlBehaviour.REPLICATION) {
			assumedCurrentPosition = logRec.getCurrentLogPosition();
			assumedCommitPosition = commitPosition.getCommitPosition(journalId);
		} else {
			assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
			assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
		}
		this.tableContextCacheById.invalidateCache(logRec.getObjectId(), journalId, assumedCurrentPosition, assumedCommitPosition);
	}

	/**
	 * Dumps the record's position and raw bytes in hex when tracing is on.
	 */
	private void printBufferInHexIfTraceIsOn(LogEntry logRec) {
		if (Trace.isOn()) {
			Trace.traceBinary("LP @", logRec.getCurrentLogPosition().getBytes(), ":", logRec.getRawDataImage().array());
		}
	}

	/**
	 * Function 101 is ignored. For any function other than 128 with no cached data-manager record,
	 * the table context is resolved: unknown tables are dropped, awareness mode may queue a
	 * suspicious-DDL operation, and replication mode stops for out-of-scope tables. The record
	 * then goes to the component 1 or 4 handler, and a pending relation-manager operation is sent
	 * when parsing is affected.
	 */
	private void handleSuspiciousDdlOperation(LogEntry logRec, LogEntry commitEntry, TransactionContextOperation txnContext, MultiJournalCurrentPosition currentPosition,
			MultiJournalCommitPosition commitPosition) throws StopComponentImmediateAbortException, SQLException {
		ScrapedTableContext tableContextBeforeChange = null;
		ScrapedTableContext afterTableContext = null;

		ByteBuffer buffer = ByteBuffer.wrap(logRec.getRawDataImage().array());
		buffer.order(ByteOrder.nativeOrder());
		printBufferInHexIfTraceIsOn(logRec);

		RecordReader.DMSLogRecordHeader dmsHeader = new RecordReader.DMSLogRecordHeader(buffer);

		if (dmsHeader.functionID == 101) {
			// Ignored record type.
			return;
		}
		if (dmsHeader.functionID != 128) {
			long tableId = Utility.getTableIDKey(dmsHeader.tblSpaceID, dmsHeader.tableID);
			CachedDataManagerRecordInfo cachedInfo = getCachedDmRecordInfo(tableId);
			if (cachedInfo == null) {
				tableContextBeforeChange = getScrapedTableContextForEntry(logRec, commitEntry.getCommitLogPosition(), true, (dmsHeader.functionID == 4));
				if (tableContextBeforeChange == null) {
					Trace.traceAlways("DDL operation for unknown table. dmsHeader: " + dmsHeader + "commitEntry:" + commitEntry);
					Trace.traceBinary(logRec.toString());
					return;
				}
				if (getCurrentDdlBehaviour() == DdlBehaviour.AWARENESS) {
					if (!TsProperties.isHeterogeneousDdlSourceSupported()) {
						SuspiciousDdlOperation ddlOp = new SuspiciousDdlOperation(logRec.getJournalId(), logRec.getCurrentLogPosition(), txnContext, tableContextBeforeChange);
						putInOutboundQueue(ddlOp);
					}
				} else {
					DbTableName dbTableName = tableContextBeforeChange.getDbTableName();
					if (!scopeCheckingRules.isTableInScope(dbTableName.getSchemaName(), dbTableName.getTableName())) {
						return;
					}
				}
			}
		}

		// Commit time is taken from the commit entry, so every DDL record in the transaction gets
		// the same time.
		Timestamp commitTime = new Timestamp(commitEntry.getTimeInMilliseconds());
		boolean affectsParsing = true;
		switch (dmsHeader.componentID) {
		case 1:
			affectsParsing = handleDmsDdlRecords(logRec, dmsHeader, commitTime, buffer, tableContextBeforeChange, currentPosition, commitPosition, txnContext);
			break;
		case 4:
			handleDomDdlRecords(logRec, dmsHeader, commitTime, buffer, tableContextBeforeChange, currentPosition, commitPosition);
			break;
		default:
			break;
		}

		// Send the cached Relation Manager DDL operation, if any.
		if (affectsParsing && cachedReplicateDdlOp != null) {
			setTableContextAndSendDdlOp(logRec, commitEntry, txnContext, commitPosition, dmsHeader, tableContextBeforeChange);
			cachedReplicateDdlOp = null;
		}
	}

	/**
	 * Functions 169 and 113 rebuild the pending operation with target actions 1. Function 4
	 * resolves the context as a dropped table and invalidates the cache. If the resulting context
	 * cannot be parsed, a 'Y' operation parks the table and an event is logged instead of sending
	 * the DDL. The caller must ensure cachedReplicateDdlOp is non-null.
	 */
	private void setTableContextAndSendDdlOp(LogEntry logRec, LogEntry commitEntry, TransactionContextOperation txnContext, MultiJournalCommitPosition commitPosition,
			RecordReader.DMSLogRecordHeader dmsHeader, ScrapedTableContext tableContextBeforeChange) throws StopComponentImmediateAbortException, SQLException {
		boolean forDropTable = false;
		if (dmsHeader.functionID == 169 || dmsHeader.functionID == 113) {
			cachedReplicateDdlOp = createNewRelationManagerLogRecordWithTargetActions(cachedReplicateDdlOp, 1L);
		} else if (dmsHeader.functionID == 4) {
			forDropTable = true;
		}
		ScrapedTableContext afterTableContext = getScrapedTableContextForEntry(logRec, commitEntry.getCommitLogPosition(), forDropTable, forDropTable);
		if (forDropTable) {
			invalidateCache(logRec, commitPosition);
		}
		if (!afterTableContext.isUnparsable()) {
			cachedReplicateDdlOp.setScrapedTableContext(afterTableContext);
			putInOutboundQueue(cachedReplicateDdlOp);
		} else {
			// Park the table when its table context cannot be parsed.
			ScrapedTableContext unparsableContext;
			if (tableContextBeforeChange == null) {
				unparsableContext = afterTableContext;
			} else {
				unparsableContext = tableContextBeforeChange;
			}
			SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0, logRec.getCurrentLogPosition(), txnContext, unparsableContext);
			putInOutboundQueue(operation);
			EventLogger.logSourceEvent(EventType.W_DB2_RULES_TABLE_PARKED_UDT, new Object[]{subName, unparsableContext.getDbTableName()}, null, subName, getClass());
		}
	}

	/**
	 * Same conversion as getByteArrayFromHexString: each pair of hex digits becomes one byte, so
	 * "7F01" gives {0x7F, 0x01}.
	 */
	public static byte[] hexStringToByteArray(String string) {
		int len = string.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(string.charAt(i), 16) << 4) + Character.digit(string.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Builds a little-endian buffer from the fixed hex string below through hexStringToByteArray.
	 */
	private ByteBuffer replaceBufferWithDebugBytes() {
		// For testing a single log record instead of connecting to DB and reading logs.
		String debugHex = "01A32B00C3020000D904000005002143000000000000D7040100BD04000001357446121C30313900353535353520202020200030303030003333333530383320202020202020202020202020005534353936323731343031202020202020202020004C4F50455A202020202020202020202020202020004341524C4F53202020202020202020202020202000BD040000004D0030373738303332313600196706260039322D31342039324E4420415645202020202020202020202020202020202020202020202020202000574F4F44484156454E202020202020004E5900313134323130303030003031004C4F50455A202020202020202020202020202020004341524C4F5320202020202020202020202020200019670626004D003037373830333231360020202020202020202020202020202020202020200020202020202020202020202020202020202020200020202020202020202020004255494C44494E47205345525649434520333242002000201203010000000000012012030100000000000120120301000000000001000000000100000000010000000001000000000100000000010000000001000000000139390020002020202020202020202020202020202020202020202020202020202020000030000C002000202020004E59002000200020002014042400201404240020140424002014042400202000434F00434F00434F00434F0020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020200020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020200020140509144655000000BD04040000C104040000C5040400002050504F002014050920C9040000C9040000C9040000C9040000202020002020202020202020202020202020202020202020202020202020202020202020202020202020202000200020002000200020005900590059002000200020004349474E412050504F2020202020202020202020202020202000202020202020202020202020202020202020202020202020202020202020202020202020202020200020202020202020202020202020202020202020202020202020202020202020202020202020202020002020202020202020202020202020202020202020002020002020202020202020202020002020202020202020200020202020202020202020202020202020202020202020202020202020202020202020202020202020002020202020202020202020202020202020202020202020202020202020202020202020202020202000202020202020202020202020202020202020202000202000202020202020202020202000200020202020202020202020202020202020202020202020202020002000200020002000202020202020202020202020202020202020202020202020200020002020202020202020202020202020202020202020202020202000202020202020202020202020002020202020202020202020202020200020202020200020002020202020200020202020202020202020002000200020002000200020002000C904060000CF0400000000000000000018329C0000000000000018329C000000000001000000000100000000010000000001000000000100000000010000000001494E46414341524C4341524C50524441444401A32B00C3020000D70493000500214300008A380000D9040100BD04000001357446121C30313900353535353520202020200030303030003333333530383320202020202020202020202020005534353936323731343031202020202020202020004C4F50455A202020202020202020202020202020004341524C4F53202020202020202020202020202000BD040100004D0030373738303332313600196706260039322D31342039324E4420415645202020202020202020202020202020202020202020202020202000574F4F44484156454E202020202020004E5900313134323130303030003031004C4F50455A202020202020202020202020202020004341524C4F5320202020202020202020202020200019670626004D003037373830333231360020202020202020202020202020202020202020200020202020202020202020202020202020202020200020202020202020202020004255494C44494E47205345525649434520333242002000201203010000000000012012030100000000000120120301000000000001000000000100000000010000000001000000000100000000010000000001000000000139390020002020202020202020202020202020202020202020202020202020202020000030000C002000202020004E59002000200020002014042400201404240020140425002014042500202000434F00434F00434F00434F0020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020200020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020202020200020140509152315000000BE04040000C204040000C6040400002050504F002014050920CA040000CA040000CA040000CA040000202020002020202020202020202020202020202020202020202020202020202020202020202020202020202000200020002000200020005900590059002000200020004349474E412050504F2020202020202020202020202020202000202020202020202020202020202020202020202020202020202020202020202020202020202020200020202020202020202020202020202020202020202020202020202020202020202020202020202020002020202020202020202020202020202020202020002020002020202020202020202020002020202020202020200020202020202020202020202020202020202020202020202020202020202020202020202020202020002020202020202020202020202020202020202020202020202020202020202020202020202020202000202020202020202020202020202020202020202000202000202020202020202020202000200020202020202020202020202020202020202020202020202020002000200020002000202020202020202020202020202020202020202020202020200020002020202020202020202020202020202020202020202020202000202020202020202020202020002020202020202020202020202020200020202020200020002020202020200020202020202020202020002000200020002000200020002000CA04060000D00401000000000000000018329C0000000000000018374C00000000000100000000010000000001000000000100000000010000000001000000000120494E46414341524C4341524C50524443484720";
		ByteBuffer buffer = ByteBuffer.wrap(hexStringToByteArray(debugHex));
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer;
	}

	/**
	 * '!' goes through the overflow block. 'U' parses the before and then the after image from one
	 * buffer. 'I' parses the after image. 'D' first collects '^' long-field records, then parses
	 * the before image. Any parse failure queues a 'Y' operation for the table instead of the row.
	 */
	private void handleDmlOperation(LogEntry logRec, TransactionContextOperation txnContext, ScrapedTableContext tableContextBeforeChange,
			HashMap<Integer, LongVarchar> longFieldsImageCollection, ExtendedRowImagesContainer extendedRowContainer) throws StopComponentImmediateAbortException, SQLException {

		char opCode = logRec.getOperation();
		DataManipulationOperation dmlOp = null;
		DbTableName dbTableName = tableContextBeforeChange.getDbTableName();

		ByteBuffer buffer = ByteBuffer.wrap(logRec.getRawDataImage().array());
		buffer.order(ByteOrder.nativeOrder());
		// Saved so the trace on failure can dump the record from its start.
		int initialPosition = buffer.position();
		printBufferInHexIfTraceIsOn(logRec);
		Throwable parseException = null;
		ExtraImageInfoContainer extraInfo = new ExtraImageInfoContainer();
		extraInfo.setLongFieldsImageCollection(longFieldsImageCollection);
		extraInfo.setExtendedRowContainer(extendedRowContainer);

		try {

			if (opCode == '!') {
				dmlOp = new UpdateOperation(logRec.getJournalId(), logRec.getCurrentLogPosition(), txnContext, tableContextBeforeChange);
				parseOverflowRecordsBlock(logRec, dmlOp, tableContextBeforeChange, buffer, extraInfo);
			} else {

				dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContextBeforeChange);

				if (opCode == 'U') {
					parseImage(dmlOp, true, tableContextBeforeChange, buffer, extraInfo);
					parseImage(dmlOp, false, tableContextBeforeChange, buffer, extraInfo);
				} else if (opCode == 'I') {
					parseImage(dmlOp, false, tableContextBeforeChange, buffer, extraInfo);
				} else if (opCode == 'D') {
					longFieldsImageCollection = collectLongEntries('^');
					extraInfo.setLongFieldsImageCollection(longFieldsImageCollection);
					parseImage(dmlOp, true, tableContextBeforeChange, buffer, extraInfo);
				}
			}

		} catch (UnsupportedEncodingException e) {
			parseException = e;
		} catch (BufferUnderflowException e) {
			parseException = e;
		} catch (IllegalArgumentException e) {
			parseException = e;
		} catch (CdcException e) {
			parseException = e;
		} catch (AssertionError e) {
			parseException = e;
		} catch (RuntimeException e) {
			parseException = e;
		}

		if (parseException != null) {
			buffer.position(initialPosition);
			Trace.traceAlways("Parse error occurred for table: " + dbTableName.getFullTableName() + ". Log record payload: "
					+ Utility.printBufferInHex(buffer, logRec.getRawDataImage().array().length));
			// Single quotes in the names are doubled so the traced catalog query stays a valid SQL
			// literal.
			String query = "select * from syscat.tables where TABSCHEMA='" + dbTableName.getSchemaName().replace("'", "''") + "' AND TABNAME='"
					+ dbTableName.getTableName().replace("'", "''") + "'";
			TSUtils.traceQuery(dbConnection, query);

			Trace.traceAlways(parseException);
			SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0, logRec.getCurrentLogPosition(), txnContext, tableContextBeforeChange);
			putInOutboundQueue(operation);
		} else {
			putInOutboundQueue(dmlOp);
		}
	}

	protected Connection getDbConnection() {
		return this.dbConnection;
	}

	@Override
	protected void handleDdlOperation(LogEntry nextEntry) throws CdcException, SQLException {
		ByteBuffer buffer = ByteBuffer.wrap(nextEntry.getRawDataImage().array());
		buffer.order(ByteOrder.nativeOrder());
		int initialPosition = buffer.position();
		buffer.position(initialPosition);
		RecordReader.DMSLogRecordHeader dmsHeader = new RecordReader.DMSLogRecordHeader(buffer);
		long tableId = Utility.getTableIDKey(dmsHeader.tblSpaceID, dmsHeader.tableID);

		switch (dmsHeader.functionID) { // update the in-scope object ids before handling the log entry
		case 4:
			HashSet<ObjectId> inScopeObjectIds = parserComponent.getObjectIdsInScopeForLogReader(nextEntry.getJournalId());
			ObjectId objectId = new ObjectId(tableId, ObjectIdType.TABLEID);
			inScopeObjectIds.remove(objectId);
			break;
		case 128:
			inScopeObjectIds = parserComponent.getObjectIdsInScopeForLogReader(nextEntry.getJournalId());
			objectId = new ObjectId(tableId, ObjectIdType.TABLEID);
			inScopeObjectIds.add(objectId);
			break;
		default:
			break;
		}
		this.handleLogEntry(nextEntry);
	}

	protected ScopeCheckingRules getScopeCheckingRules() {
		return this.scopeCheckingRules;
	}

	/**
	 * Decodes DDL text with the database default encoding through the charset registry.
	 */
	private String getString(byte[] data) {
		return CharsetRegistry.findCharsetCharacteristicsByName(DEFAULT_ENCODING_NAME).getEncodingConverter().convertToString(data);
	}

	@Override
	protected void createCommitOperation(LogEntry logEntry, TransactionContextOperation txnContext) throws StopComponentImmediateAbortException {
		if (cachedReplicateDdlOp != null && cachedReplicateDdlOp.getDdlStmtType() == TsDdlStatementTypes.ALTER_TABLE) {
			putInOutboundQueue(cachedReplicateDdlOp);
			cachedReplicateDdlOp = null;
		}
		super.createCommitOperation(logEntry, txnContext);
	}

	/**
	 * Requires cached info for tableId. Callers must have cached it first.
	 */
	public int getCachedPreviousDmRecordVersion(long tableId) {
		CachedDataManagerRecordInfo cachedInfo = this.getCachedDmRecordInfo(tableId);
		return cachedInfo.getCachedPreviousDmRecordVersion();
	}

	public static String getDefaultEncodingName() {
		return DEFAULT_ENCODING_NAME;
	}

	@Override
	protected void putInOutboundQueue(SourceOperation sourceOp) throws StopComponentImmediateAbortException {
		super.putInOutboundQueue(sourceOp);
	}

	/**
	 * Traces each deferred variable-length column with its parsing info, or a single null line
	 * when the list is null.
	 */
	private void traceTupleInfo(List<Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo>> tuples) {
		if (tuples == null) {
			Trace.traceAlways(new StringBuilder().append("columns:").append((Object) null).toString());
			return;
		}
		for (Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo> tuple : tuples) {
			Trace.traceAlways(tuple.getT().toString());
			Trace.traceAlways(tuple.getE().toString());
		}
	}

	/**
	 * Traces each column, or a single null line when the list is null.
	 */
	private void traceColumnInfo(List<UdbLuwColumnMetadata> columns) {
		if (columns == null) {
			Trace.traceAlways(new StringBuilder().append("columns:").append((Object) null).toString());
			return;
		}
		for (UdbLuwColumnMetadata column : columns) {
			Trace.traceAlways(column + "");
		}
	}

	/**
	 * Traces everything needed to find where an image parse failed: the error, the image start and
	 * fixed-part end, the skipped-column count, the failing column, the column lists, the
	 * operation and the detail header. Value-compressed callers pass -1 and null where those
	 * fields do not apply.
	 */
	private void traceDebugInformation(Throwable throwable, int beginningOfDataImage, int startPositionForVariableLengthColumnsData, int columnsToSubtractForExtendedRow,
			UdbLuwColumnMetadata erroredColumn, List<UdbLuwColumnMetadata> columns, List<Tuple<UdbLuwColumnMetadata, UdbLuwColumnParsingInfo>> variableLengthColumns, DataManipulationOperation dmlOp,
			boolean isBeforeImage, RecordReader.RecordOperationRecordDetail detail) {
		Trace.traceAlways(throwable);
		Trace.traceAlways("beginningOfDataImage: " + beginningOfDataImage + " startPositionForVariableLengthColumnsData:" + startPositionForVariableLengthColumnsData
				+ " columnsToSubtractForExtendedRow:" + columnsToSubtractForExtendedRow);
		Trace.traceAlways("erroredColumn: " + erroredColumn);
		Trace.traceAlways("all columns");
		traceColumnInfo(columns);
		Trace.traceAlways("variable length columns");
		traceTupleInfo(variableLengthColumns);
		Trace.traceAlways("dmlOp:" + dmlOp);
		Trace.traceAlways("isBeforeImage :" + isBeforeImage);
		Trace.traceAlways("detail:" + detail);

	}

}
