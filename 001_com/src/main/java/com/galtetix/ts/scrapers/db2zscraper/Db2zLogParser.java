package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.db2z.Db2zColumnMetadata;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.dto.Db2zScrapedTableContext;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zBeginUrParser;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeImageParser;
import com.galtetix.ts.scrapers.history.Db2zScrapedTableContextStorage;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Turns committed transactions into source operations. As a NextLogEntryDataSource it hands out
 * entries from the same transaction queue the parse loop reads.
 */
public class Db2zLogParser extends LogParser implements NextLogEntryDataSource {

	// Table contexts looked up by database object id
	private ScrapedTableContextCacheById<Db2zScrapedTableContext, Db2zColumnMetadata> tableContextCacheById;

	private final Db2zNativeImageParser imageParser;
	/**
	 * Starts at the minimum position until a record is parsed; in this class it is read only by
	 * trace messages.
	 */
	private CurrentPosition lastPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
	private final Db2zBeginUrParser beginUrParser;

	protected Db2zLogParser(PipelineComponent<LogEntry, SourceOperation> component, String inSubName)
			throws CdcException, SQLException {
		super(component, inSubName);

		Calendar databaseTimezonecalendar = TSDateTimeUtils.createCalendar();
		Calendar utcTimezoneCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		imageParser = new Db2zNativeImageParser(databaseTimezonecalendar, utcTimezoneCalendar);

		// Begin-UR fields are decoded with the database default character encoding.
		String encodingName = this.customerDatabaseParams.getDatabaseDefaultCharacterEncoding();
		CharsetCharacteristics logMetadataCharset = CharsetRegistry.findCharsetCharacteristicsByName(encodingName);
		beginUrParser = new Db2zBeginUrParser(logMetadataCharset);

	}

	@Override
	protected void initHistoryCache() {
		int scraperId = getHistoryScraperId();
		tableContextCacheById = Db2zScrapedTableContextStorage.getInstance()
				.createCacheById(scraperId);
	}

	/**
	 * Parse operations in the commit log entry one-by-one, so there is no change in the operation sequence for a single
	 * transaction.
	 */

	@Override
	public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext,
			TransactionId txId)
			throws SQLException, StopComponentImmediateAbortException, CdcException {

		// Set on the first in-scope data record; the caller learns from the return value whether
		// anything was queued.
		boolean transactionContainsOperations = false;

		LogEntry logRec = null;
		Db2zScrapedTableContext tableContext = null;
		try {
			// Parse each committed log record
			openCommittedTxn(txId);
			while ((logRec = getNextEntryFromTxnQueue()) != null) {
				// Checked for every record, so a stop request can interrupt a long transaction.
				checkImmediateAbortStopRequested();
				// Counted before the starting-point filter, so skipped records still add to the
				// byte total.
				rawBytesProcessed += logRec.getRawImageSize();

				// Check if this log record is at or after the initial starting point
				// It is not good enough to check that the commit entry is at or after initial starting point,
				// because a previous commit entry might have the same commit point, but there could be
				// more data in the "future" attached to it
				if (!isLogRecPastStartingPoint(txnContext.getCommitPosition(), logRec.getCurrentLogPosition(),
						logRec.getJournalId())) {
					// A skipped record does not move lastPosition.
					continue;
				}

				// Process the different types of log records
				char opCode = logRec.getOperation();

				// A begin record only fills the transaction context; it queues nothing and leaves
				// transactionContainsOperations unchanged.
				if (opCode == 'B') {

					beginUrParser.setLogEntry(logRec);

					// Public User Owner
					String userName = beginUrParser.parseUserName();
					txnContext.setUserName(userName);

					// Auth Correlation ID (JOBNAME)
					String jobName = beginUrParser.parseJobName();
					txnContext.setJobName(jobName);

					// End user program (PROGRAM)
					String program = beginUrParser.parseProgram();
					txnContext.setProgram(program);

				} else if (opCode == 'I' /* insert */
						|| opCode == 'D'
						|| opCode == 'b'
						|| opCode == 'a'
						|| opCode == 'T'
						|| opCode == 'L'
						|| opCode == 'U'

				) {

					// DataManipulation Operation
					int journalId = logRec.getJournalId();
					long dbObjectId = logRec.getObjectId();

					CurrentPosition assumedCurrentPosition = logRec.getCurrentLogPosition();
					CommitPosition assumedCommitPosition = txnContext.getCommitPosition();
					boolean beforeChange = false;

					// The table context is looked up as of this record's position; null means the
					// object is not in scope.
					tableContext = tableContextCacheById.getTableContext(dbObjectId,
							journalId,
							assumedCurrentPosition,
							assumedCommitPosition,
							beforeChange);

					// Records of unknown tables and recursion-prevention entries are dropped
					// without queuing anything.
					if (tableContext == null || isRecursionPreventionEntry(tableContext.getDbTableName(),
							txnContext.wasAppliedByTS())) {
						continue;
					}

					// The transaction context is queued once, just before its first operation, so
					// a transaction whose records are all skipped sends nothing.
					if (!transactionContainsOperations) {
						transactionContainsOperations = true;
						// Transmit this Transaction to the Replicator
						putInOutboundQueue(txnContext);
					}

					SourceOperation op = imageParser.parse(logRec, txnContext, tableContext, this);
					putInOutboundQueue(op);

				} else {
					// Any opcode not listed is treated as an error.
					throw new NecessityException("Unexpected opCode " + opCode);
				}

				// Record the most recently parsed log position
				lastPosition = logRec.getCurrentLogPosition();
			}

			// Once all have been parsed, update the ending position for the committed transaction ensure it's past all records
			lastPosition = commitEntry.getCurrentLogPosition();
		} catch (LogParserDdlSuspectedException e) {
			// This catch must stay before the LogParserException catch, since the exception is
			// passed on as a LogParserException. Unlike the general case, it is also reported as a
			// source event.
			Trace.traceAlways(e);

			EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_EXCEPTION, null, e.getLocalizableMessage(),
					subName, e, this.getClass());

			// Create a Yikes operation for the replicator, or rethrow if the table is unknown
			createUnparsableOperation(txnContext, logRec, tableContext, e);

		} catch (LogParserException e) {
			// After an unparsable operation the remaining records are not read, and lastPosition
			// is not moved to the commit entry.
			Trace.traceAlways(e);

			// Create a Yikes operation for the replicator, or rethrow if the table is unknown
			createUnparsableOperation(txnContext, logRec, tableContext, e);

		} catch (StopComponentImmediateAbortException e) {
			// Be sure this is not caught downstream as a CdcException or any other RunTimeException.
			throw e; // Stopping component, just re-throw to caller (LogParser component implementation)
		} catch (CdcException e) {
			// Wrap the CdcException in a LogParserException describing the failing log record
			String tableName = "";
			if (tableContext != null) {
				tableName = tableContext.getDbTableName().getFullTableName();
			}
			String logRecAsString = "NULL";
			if (logRec != null) {
				logRecAsString = logRec.toStringNoData(); // refer to LogEntry.toString
			}

			// The message names the failing record, the commit entry and the table; the table name
			// is empty when no context was found.
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedParsingError,
					new Object[] { logRecAsString, commitEntry.toStringNoData(), tableName },
					TSUtils.getLocalizableExceptionMessage(e)),
					e);
		} catch (WaitBrokenException e) {
			throw e;

		} catch (RuntimeException re) {
			// Wrap the RuntimeException in a LogParserException describing the failing log record
			String tableName = "";
			if (tableContext != null) {
				tableName = tableContext.getDbTableName().getFullTableName();
			}
			String logRecAsString = "NULL";
			if (logRec != null) {
				logRecAsString = logRec.toStringNoData(); // refer to LogEntry.toString
			}

			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedParsingError,
					new Object[] { logRecAsString, commitEntry.toStringNoData(), tableName },
					TSUtils.getLocalizableExceptionMessage(re)),
					re);
		} finally {
			// Runs on every path, including rethrows, so the queues for this transaction are
			// always closed.
			transactionQueues.closeAuxQueue(txId, 0);
			closeCommittedTxn();
		}

		return transactionContainsOperations;
	}

	@Override
	public DataManipulationOperation parseTsBookmarkImage(LogEntry entry, TransactionContextOperation txnContext)
			throws SQLException, CdcException {

		// Always throws.
		throw new NecessityException("Not implemented");
	}

	@Override
	protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition,
			int journalId) {
		CurrentPosition assumedCurrentPosition = currentPosition;
		CommitPosition assumedCommitPosition = commitPosition;
		boolean beforeChange = false;
		// The component is given the object ids in scope for this journal as of the given
		// positions.
		parserComponent.setObjectIdsInScopeForLogReader(journalId,
				tableContextCacheById.getInScopeObjectIdsForReader(journalId,
						assumedCurrentPosition,
						assumedCommitPosition, beforeChange));
	}

	/**
	 * Queues a Yikes DDL operation at the failing record's position when the table is known;
	 * otherwise rethrows the exception.
	 */
	private void createUnparsableOperation(TransactionContextOperation txnContext, LogEntry logRec,
			Db2zScrapedTableContext tableContext, LogParserException e) throws LogParserException,
			StopComponentImmediateAbortException {

		if (null != tableContext) {
			// This only happens when the table is in scope and replicated
			SourceOperation operation = SourceOperationFactory.createSourceDdlOperation(
					'Y' /* Yikes operation */,
					0 /* Not used */,
					logRec.getCurrentLogPosition(),
					txnContext,
					tableContext);

			putInOutboundQueue(operation);

		} else {
			throw e;
		}
	}

	@SuppressWarnings("unused")
	private void throwAfterImageNecessityException(LogEntry logRec1, LogEntry logRec2) {
		Trace.traceAlways("Found an UPDATE before image without an after image at LSN "
				+ logRec1.getCurrentLogPosition().toString()
				+ " last position " + lastPosition
				+ " Log Record before (1): " + logRec1.toString()
				+ " is followed by log record (2) : " + logRec2.toString()
				+ " log record (2) was expected to be the after image of the log record (1)");

		Necessity.necessity(false,
				new LocalizableString(ResourceKey.NecessityDetailMessage,
						new Object[] { "Found an UPDATE before image without an after image." }));
	}

	@SuppressWarnings("unused")
	private void throwBeforeImageNecessityException(LogEntry logRec) {
		Trace.traceAlways("Found an UPDATE after image without a before image at LSN "
				+ logRec.getCurrentLogPosition().toString()
				+ " last position " + lastPosition
				+ " Log record information: " + logRec.toString());

		Necessity.necessity(false,
				new LocalizableString(ResourceKey.NecessityDetailMessage,
						new Object[] { "Found an UPDATE after image without a before image." }));
	}

	@Override
	public LogEntry getNextEntry() throws CdcException {
		// Reads from the committed transaction queue that parseCommittedTxn opens.
		return getNextEntryFromTxnQueue();
	}
}
