/*
 * Turns the queued log entries of one committed PostgreSQL transaction into source operations and
 * puts them on the outbound queue. Entries arrive through handleLogEntry into the transaction
 * queues. parseCommittedTxn opens the transaction and drains its queue. For each row change it
 * looks up the table in the name-keyed context cache built by initHistoryCache, then has the
 * native image parser build the operation, passing this parser as the source of further entries.
 * The transaction context operation goes out at most once, ahead of the first row operation. Parse
 * failures become a DDL operation when the table context is known; other failures are wrapped in
 * LogParserException with the last processed position.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.postgresql.PostgreSQLColumnMetadata;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.history.PostgreSQLScrapedTableContextStorage;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheByName;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.postgresqlscraper.dto.PostgreSQLScrapedTableContext;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype.PostgreSQLNativeImageParser;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Log parser for PostgreSQL: turns the log entries of committed transactions into source operations.
 */
public class PostgreSQLLogParser extends LogParser implements NextLogEntryDataSource {

	/** The table context cache by name. */
	private ScrapedTableContextCacheByName<PostgreSQLScrapedTableContext, PostgreSQLColumnMetadata> tableContextCacheByName;

	/** The image parser. */
	private final PostgreSQLNativeImageParser imageParser;

	/** Last processed position, for use in exception logging. */
	private CurrentPosition lastPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();

	/**
	 * Builds the image parser with a calendar from TSDateTimeUtils; the table context cache is not
	 * set here but in initHistoryCache.
	 */
	protected PostgreSQLLogParser(PostgreSQLLogParserComponent component, String inSubName)
				throws CdcException, SQLException {
		super(component, inSubName);
		Calendar calendar = TSDateTimeUtils.createCalendar();
		imageParser = new PostgreSQLNativeImageParser(calendar);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext, TransactionId txId)
				throws SQLException, StopComponentImmediateAbortException, CdcException {
		// Set once the first row change survives filtering; false on return means not even the
		// transaction context was queued for this transaction.
		boolean transactionContainsOperations = false;

		LogEntry logRec = null;

		PostgreSQLScrapedTableContext tableContext = null;
		try {
			// manage facilities for reading transactions
			openCommittedTxn(txId);

			// Each pass takes the next entry of the transaction opened above, and the loop ends on
			// null. Entries the image parser pulls through getNextEntry come from the same queue,
			// so this loop does not see them.
			while ((logRec = getNextEntryFromTxnQueue()) != null) {
				checkImmediateAbortStopRequested();
				// Counted before the start point check, so skipped entries still add to the byte
				// total.
				rawBytesProcessed += logRec.getRawImageSize();

				// Entries rejected by the start point check are skipped, and continue also
				// bypasses the lastPosition update at the end of the loop.
				if (!isLogRecPastStartingPoint(txnContext.getCommitPosition(), logRec.getCurrentLogPosition(),
						logRec.getJournalId())) {
					continue;
				}

				char opCode = logRec.getOperation();

				// only handle insert, delete and update here; begin markers are skipped

				switch (opCode) {

				case 'B':
					break;

				case 'D':
				case 'I':
				case 'U':

					int journalId = logRec.getJournalId();
					long dbObjectId = logRec.getObjectId();
					DbTableName tableName = logRec.getDbTableName();
					CurrentPosition assumedCurrentPosition = logRec.getCurrentLogPosition();
					CommitPosition assumedCommitPosition = txnContext.getCommitPosition();
					boolean isChangeWithNewDDL = false;
					// The lookup is by schema and table name at the entry's position, with the
					// new-DDL flag passed as false; a null result is raised as an internal error
					// rather than skipped.
					tableContext = tableContextCacheByName.getTableContext(tableName.getSchemaName(),
							tableName.getTableName(), journalId, assumedCurrentPosition, assumedCommitPosition,
							isChangeWithNewDDL);

					// see if we have a valid table context for the table
					if (null == tableContext) {
						String exceptionDetails = "Table Context is null for " + dbObjectId + " in journal " + journalId
									+ " with the beforeChange flag " + isChangeWithNewDDL + " at current position "
									+ assumedCurrentPosition + " and commit position " + assumedCommitPosition;
						throw new NecessityException(exceptionDetails);
					}

					// Changes judged to be recursion prevention entries, given whether the
					// transaction was applied by TS, are dropped without output.
					if (isRecursionPreventionEntry(tableContext.getDbTableName(), txnContext.wasAppliedByTS())) {
						continue;
					}

					// The context goes out only ahead of the first kept row change, so a
					// transaction holding only begin markers and filtered rows emits nothing.
					if (!transactionContainsOperations) {
						transactionContainsOperations = true;
						putInOutboundQueue(txnContext);
					}

					SourceOperation op = imageParser.parse(logRec, txnContext, tableContext, this);
					putInOutboundQueue(op);
					break;

				default:
					throw new NecessityException("Unexpected opCode " + opCode);
				}
				// Holds the position of the last entry actually processed, for the error message
				// built in the catch branches.
				lastPosition = logRec.getCurrentLogPosition();
			}
			// After a clean drain, the commit entry's position becomes the last position.
			lastPosition = commitEntry.getCurrentLogPosition();

		} catch (LogParserException e) {
			// A parse failure is logged as a source event and handed to createUnparsableOperation;
			// if that does not rethrow, the method returns normally with the flag as it stood.
			Trace.traceAlways(e);
			EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_EXCEPTION, null, e.getLocalizableMessage(),
					subName, e, getClass());
			createUnparsableOperation(txnContext, logRec, tableContext, e);

			return transactionContainsOperations;
		} catch (StopComponentImmediateAbortException e) {
			// Rethrown as is, so an immediate abort is never wrapped.
			throw e;

		} catch (CdcException e) {

			// wrap in LogParserException

			String tableName = "";
			if (tableContext != null) {
				tableName = tableContext.getDbTableName().getFullTableName();
			}

			String logRecAsString = "NULL";
			if (logRec != null) {
				logRecAsString = logRec.toStringNoData();
			}

			// The message carries the entry without its data, the transaction id, the last
			// processed position and the table name, which is empty when no context was found yet.
			throw new LogParserException(new LocalizableString(
					ResourceKey.PostgreSQLLogParser_UnexpectedParsingError, new Object[] { logRecAsString,
							commitEntry.getTransactionId().toString(), lastPosition.toString(), tableName },
					TSUtils.getLocalizableExceptionMessage(e)), e);

		} catch (WaitBrokenException e) {
			// Rethrown unchanged instead of being wrapped by the RuntimeException branch.
			throw e;

		} catch (RuntimeException re) {

			// wrap in LogParserException

			String tableName = "";
			if (tableContext != null) {
				tableName = tableContext.getDbTableName().getFullTableName();
			}

			String logRecAsString = "NULL";
			if (logRec != null) {
				logRecAsString = logRec.toStringNoData();
			}

			// Unexpected runtime failures get the same wrapping and message as the CdcException
			// branch.
			throw new LogParserException(new LocalizableString(
					ResourceKey.PostgreSQLLogParser_UnexpectedParsingError, new Object[] { logRecAsString,
							commitEntry.getTransactionId().toString(), lastPosition.toString(), tableName },
					TSUtils.getLocalizableExceptionMessage(re)), re);

		} finally {
			// Runs on every exit, including the recovered parse failure, to pair with
			// openCommittedTxn.
			closeCommittedTxn();
		}

		return transactionContainsOperations;
	}

	@Override
	protected void handleLogEntry(LogEntry logEntry) throws CdcException, SQLException {
		// Each entry goes into the transaction queues with the flag false; parseCommittedTxn later
		// drains them.
		transactionQueues.putLogEntryIntoTxQueue(logEntry, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataManipulationOperation parseTsBookmarkImage(LogEntry entry, TransactionContextOperation txnContext)
				throws SQLException, CdcException {
		throw new NecessityException("Not implemented");

	}

	/**
	 * Inits the table context cache for use by this log parser.
	 */
	@Override
	protected void initHistoryCache() {
		int scraperId = this.getHistoryScraperId();
		// parseCommittedTxn uses this cache without a null check, so it must be created before any
		// transaction is parsed.
		tableContextCacheByName = PostgreSQLScrapedTableContextStorage.getInstance().createCacheByName(scraperId);
	}

	/**
	 * Ignores its position and journal arguments and hands the included tables of the scope rules
	 * to the component.
	 */
	@Override
	protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition,
				int journalId) {
		// even PG in log reader needs to know tables in scope
		parserComponent.setTableNamesInScopeForLogReader(getScopeRules().getIncludedTablesSet());

	}

	/**
	 * With a table context, emits a DDL source operation at the failing entry's position and
	 * returns; without one, rethrows the original exception. logRec is not null whenever
	 * tableContext is set, since the context is only assigned after an entry is read.
	 */
	private void createUnparsableOperation(TransactionContextOperation txnContext, LogEntry logRec,
				PostgreSQLScrapedTableContext tableContext, LogParserException e)
				throws LogParserException, StopComponentImmediateAbortException {
		/*
		 * Know table context create DDL anyway (To create the table context and pause
		 * the table)
		 */
		if (null != tableContext) {
			SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0,
					logRec.getCurrentLogPosition(), txnContext, tableContext);
			putInOutboundQueue(operation);
			return;
		}

		throw e;
	}

	@Override
	public LogEntry getNextEntry() throws CdcException {
		// Serves the image parser's requests for following entries from the same queue the parse
		// loop drains.
		return getNextEntryFromTxnQueue();
	}
}
