/*
 * Walks the events of one binary log file in order and turns each into either a queued log entry
 * or a progress mark for the owning MysqlLogReader. Each pass reads the event type from the
 * current region's header, updates shared state, and then builds a CurrentPosition from the latest
 * GTID's server UUID and transaction id. The shared state is the GTID values, the open-transaction
 * flag and the row fields set by extractRowsOperationData. Row events whose table passes the
 * reader's prefilter, and BEGIN and Xid events on an in-scope table, become MysqlLogEntry objects.
 * Every other event only advances the idle-progress bookmark. A rotate event ends the walk, and
 * deserlizeEvent returns the next file's name so the caller can open it.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.MysqlTransactionIdFactory;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.MysqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.GtidLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.IncidentEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.MysqlEventRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.PreviousGtidsLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.QueryEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RotateEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RowsOperationEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.XidEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlLogEntry;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlLogReader;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.nio.charset.StandardCharsets;

public class MysqlBinLogEventReader{

	/**
	 * Stream that supplies event regions. readEventFileMetadata must run on it before the first
	 * repositionNextEventRegion.
	 */
	private BinaryFileInputStream eventFileReader = null;
	/**
	 * Counts every event handled by this instance, across all calls to deserlizeEvent.
	 */
	private int events = 0;
	private MysqlLogReader mysqlLogReader = null;
	/**
	 * Set only by a rotate event and returned by deserlizeEvent; a value from an earlier call
	 * stays until the next rotate.
	 */
	private String nextFileToBeRead = null;
	private MysqlLogEntry mysqlLogEntry = null;
	/**
	 * Built from the most recent GTID event and attached to every entry built after it, until the
	 * next GTID event.
	 */
	private TransactionId mysqlTransactionID = null;

	/**
	 * Entry kind for the current event; zero means no entry is built.
	 */
	private char opCode;
	/**
	 * tableID, dataBytes and the timestamp keep the values from the last rows event until another
	 * rows event replaces them, so BEGIN and Xid entries see those values too.
	 */
	private long tableID = 0;
	private byte[] dataBytes = null;
	private long timestampforLogEntryInMillis=0;

	public MysqlBinLogEventReader(BinaryFileInputStream reader,
			MysqlLogReader scraperReader) {
		this.eventFileReader = reader;
		this.mysqlLogReader = scraperReader;

	}

	/**
	 * Returns the next file name after a rotate, or the field's current value when the loop stops
	 * because the header region is null or the stream is at the head of the log.
	 */
	public String deserlizeEvent() throws InvalidEventFileException {

		this.eventFileReader.readEventFileMetadata();
		MysqlEventRegion nextEventRegion = this.eventFileReader
				.repositionNextEventRegion();
		// BEGIN Query events and Xid events must alternate. A second BEGIN before an Xid, or an Xid
		// without a BEGIN, throws AssertionError.
		boolean transactionOpen = false;
		CurrentPosition cp = null ;
		byte[] serverUuidValue = null;
		long transactionIDValue = 0;
		boolean nextFilePresent = false;
		// Starts as the invalid position so that the first entry of the walk records no
		// predecessor.
		CurrentPosition previousEntryCurrentPosition = CurrentPosition.getInvalidPosition();

		while (!nextEventRegion.getMysqlEventHeaderRegion().isNull()
				&& !this.eventFileReader.isHeadOfLog()) {
			// Reset on every pass so that an event which sets no opCode falls through to the
			// idle-progress branch below.
			opCode = 0x0000;
			mysqlLogEntry = null;
			this.events += 1;
			try {
				switch (nextEventRegion.getMysqlEventHeaderRegion()
						.getEventType()) {

				case 35:
					// Previous GTIDs event marks the start of a binary file
					PreviousGtidsLogEventDataRegion logPreviousGtidsLogEventDataRegion = new PreviousGtidsLogEventDataRegion();
					// cp here is the position of the previous event, or null when this is the
					// first event of the walk.
					mysqlLogReader.logStartOfBinaryFileEvent(eventFileReader.getFileName(), cp);
					break;

				case 30:
					// Insert rows: extract the data region inside the log event
					mysqlLogReader.InsertCount += 1;
					opCode = 0x0049;
					extractRowsOperationData((RowsOperationEventDataRegion) nextEventRegion);
					break;
				case 31:
					// Update rows: extract the data region inside the log event
					mysqlLogReader.UpdateCount += 1;
					opCode = 0x0055;
					extractRowsOperationData((RowsOperationEventDataRegion) nextEventRegion);
					break;

				case 32:
					// Delete rows: extract the data region inside the log event
					mysqlLogReader.DeleteCount += 1;
					opCode = 0x0044;
					extractRowsOperationData((RowsOperationEventDataRegion) nextEventRegion);
					break;

				case 33:
					// GTID event: remember the transaction id
					serverUuidValue = ((GtidLogEventDataRegion) nextEventRegion).getGtidServerUuidBytes();
					transactionIDValue = ((GtidLogEventDataRegion) nextEventRegion).getGtidTransactionId();
					// The server UUID and transaction id are also kept unchanged for the bookmark
					// built after each later event.
					mysqlTransactionID = MysqlTransactionIdFactory.createTransactionId(serverUuidValue,transactionIDValue);
					break;

				case 2:
					// A Query event opens a transaction only for BEGIN. Any other statement, such as
					// DDL, has no Xid after it and is only reported as progress below.
					ByteArrayRegion statement = nextEventRegion.getSqlStatement();
					// Only an exact, case-sensitive "BEGIN" in US-ASCII opens a transaction; any
					// other text leaves opCode at zero.
					if (!"BEGIN".equals(new String(statement.getBytes(), statement.getOffset(), statement.getLength(), StandardCharsets.US_ASCII))) {
						break;
					}
					if (transactionOpen) {
						throw new AssertionError(
								"2 consecutive open transactions" + nextEventRegion);
					}
					transactionOpen = true;
					opCode = 0x0042;
					QueryEventDataRegion logQueryEventDataRegion = new QueryEventDataRegion();
					break;

				case 19:
					// No processing needed for this event
					break;

				case 16:
					// Xid event: end of normal transaction processing
					if (!transactionOpen) {
						throw new AssertionError(
								"close transaction that is not yet open");
					}
					transactionOpen = false;
					opCode = 0x0043;
					XidEventDataRegion logXidEventDataRegion = new XidEventDataRegion();
					mysqlLogReader.CommitCount += 1;
					break;

				case 4: {
					// Rotate event names the next binary file; the region's own toString gives hex
					ByteArrayRegion fileName = ((RotateEventDataRegion) nextEventRegion)
							.getNextBinaryFileNameToRead();
					// The file name bytes are decoded as UTF-8 from the region's offset and
					// length.
					nextFileToBeRead = new String(fileName.getBytes(), fileName.getOffset(), fileName.getLength(), StandardCharsets.UTF_8);
					// File binary log bookmark processing after each log file switch
					mysqlLogReader.logEndOfBinaryFileEvent(eventFileReader	.getFileName(), cp);
					if (nextFileToBeRead != null) {
						nextFilePresent = true;
					}
					Trace.traceAlways("NextFileTobeRead:" + nextFileToBeRead);
					break;
				}
				case 3:
					// Stop event: the database has shut down
					if (!this.eventFileReader.isHeadOfLog()) {
						Trace.traceAlways("We are shutting down since database is down");
						EventLogger.logSourceEvent(EventType.MySQLLogReader_DatabaseShutdown,
								new Object[] { TransformationServerProduct.getProductName(),
									eventFileReader.getFileName(), cp.toString()}, null,
								mysqlLogReader.getSubscriptionName(), getClass());
						// The switch still breaks normally after the reader is stopped, so this
						// pass's position and progress entry are still produced.
						mysqlLogReader.stopLogReader();
					}
					break;

				case 26:
					// Incident event
					IncidentEventDataRegion logIncidentEventDataRegion = new IncidentEventDataRegion();
					EventLogger.logSourceEvent(EventType.I_MySQLLogReader_IncidentEventFound,
							new Object[] {TransformationServerProduct.getProductName(),eventFileReader.getFileName()}, null,
							mysqlLogReader.getSubscriptionName(), getClass());
					break;

				case 34:
					// No processing needed for this event
					break;

					// Events written by statement-based logging
				case 5:
				case 13:
				case 14:
					handlingStatementBasedLoggingFormatEvents();
					break;

				default:
					// Unknown event type
					trace(nextEventRegion);
					// Any type not listed above aborts the whole file read, after the raw region
					// has been dumped to the trace.
					throw new InvalidEventFileException(new LocalizableString(ResourceKey.E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION));
				}

				// After a rotate the loop exits without building a position or moving to the next
				// region.
				if (nextFilePresent == false) {
					// Before any GTID event has been seen, this gets a null UUID and a transaction
					// id of 0.
					cp = MysqlBookmarkBuilder.constructCurrentPosition(serverUuidValue, transactionIDValue);

					// An entry is built only when opCode is non-zero and the prefilter accepts
					// tableID. Otherwise the current clock time goes to the idle-progress entry,
					// so the bookmark still moves past events without data.
					if (opCode != 0x0000 && isInScope(tableID) ) {
						mysqlLogEntry = constructLogEntry(mysqlTransactionID, cp, previousEntryCurrentPosition,opCode, tableID, dataBytes,timestampforLogEntryInMillis);
					} else {
						mysqlLogReader.delegateAddProgressIdleEntry(cp,Clock.currentTimeMillis());
					}
					if (mysqlLogEntry != null) {
						writeLogEntryToQueue(mysqlLogEntry);
					}

					// This position becomes the predecessor recorded in the next entry.
					previousEntryCurrentPosition = cp;
					nextEventRegion = this.eventFileReader.repositionNextEventRegion();
				} else {
					break;
				}

			} catch (EnvironmentUserException e) {
				// The reader decides how to handle the failure; the loop then tests its condition
				// again with the same region.
				mysqlLogReader.handleLogReadException(e);
			}

		}

		return nextFileToBeRead;
	}

	private void extractRowsOperationData(
			RowsOperationEventDataRegion rowsEventDataRegion) {
		// Copies the rows event's table id, row image and header time in milliseconds into the
		// fields the main loop passes to constructLogEntry.
		tableID = rowsEventDataRegion.getTableId();
		dataBytes = rowsEventDataRegion.getDataBytes();
		timestampforLogEntryInMillis =	rowsEventDataRegion.getMysqlEventHeaderRegion().getTimestamp().getTime();
	}

	/**
	 * Only logs that statement-based events were found; no entry or transaction state comes from
	 * them.
	 */
	private void handlingStatementBasedLoggingFormatEvents() {
		EventLogger.logSourceEvent(EventType.I_MySQLLogReader_Statement_Based_Log_Events_Found,
				new Object[] {TransformationServerProduct.getProductName(),eventFileReader.getFileName()}, null,
				mysqlLogReader.getSubscriptionName(), getClass());

	}

	// Constructing Log Entry based on row level information
	private MysqlLogEntry constructLogEntry(TransactionId txId,	CurrentPosition cp,CurrentPosition previousEntryCurrentPosition,char opCode,
			long tabId, byte[] rawLogImageAsBytes,long timestampforLogEntryInMillis) {
		// The argument after tabId is always null here.
		MysqlLogEntry logEntry = null;
		logEntry = new MysqlLogEntry(txId, cp,previousEntryCurrentPosition, opCode, tabId,null, rawLogImageAsBytes,timestampforLogEntryInMillis);
		return logEntry;
	}

	private boolean isInScope(long tableID) {
		// A non-null answer from the prefilter counts as in scope; null means the table is
		// skipped.
		return	this.mysqlLogReader.getLogEntryPreFilterById().isLikelyInScope(tableID, ObjectIdType.TABLEID) != null;

	}

	private void writeLogEntryToQueue(MysqlLogEntry logEntry) {

	    LogEntry entry = logEntry;
	    this.mysqlLogReader.putInLogEntryQueue(entry);
	    // The reader's current timestamp moves only when the entry carries row meta info with a
	    // positive time.
	    if (entry.getRowMetaInfo() != null && entry.getRowMetaInfo().getTimeInMilliseconds() > 0)
	    	mysqlLogReader.CurrentTimestamp = entry.getRowMetaInfo().getTimeInMilliseconds();
	    mysqlLogReader.NumRecordsSentToParser++;
	    mysqlLogReader.NumBytesSentToParser +=  entry.getRawImageSize();

	}

	/**
	 * Dumps the region's description and its raw bytes in hex so an unreadable event can be
	 * inspected.
	 */
	private static void trace(MysqlEventRegion nextEventRegion) {
		Trace.traceAlways(nextEventRegion.toString());
		Trace.traceAlways(Utils.hex(nextEventRegion.getBytes()));
	}



}
