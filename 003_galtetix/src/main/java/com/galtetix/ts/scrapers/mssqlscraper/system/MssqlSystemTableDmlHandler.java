package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.mssql.MssqlColumnMetadata;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlScrapedTableContext;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SysRowsetsLogDataRegion;
import com.galtetix.ts.scrapers.mssqlscraper.system.commad.MssqlSysRowsetsTableChangedCommand;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Timestamp;
import java.util.List;

/**
 * Turns log entries that touch monitored system tables into table-change notifications for the
 * user tables they affect.
 */
public class MssqlSystemTableDmlHandler
{
	private final MssqlSystemTableCache monitoredSystemTabesCache;
	private final MssqlSysRowsetsTableChangedCommand sysRowsetsTableChangedCommand;

	public MssqlSystemTableDmlHandler(MssqlSystemTableCache systemTableCache)
	{
		sysRowsetsTableChangedCommand = new MssqlSysRowsetsTableChangedCommand();
		if (systemTableCache == null) {
			throw new NecessityException("systemTableCache can not be null");
		}
		monitoredSystemTabesCache = systemTableCache;
	}

	/**
	 * The entry must belong to a monitored system table. The data format object lives in the cache
	 * entry and is reused, so each call re-points it at this entry's bytes and values read from it
	 * belong to the latest call.
	 */
	public ObjectId getFilteringObjectId(LogEntry currentLogEntry)
	{
		long dbObjectId = currentLogEntry.getObjectId();

		// Given the DB Object Id check if it is one of the System tables which needs to be monitored
		MssqlSystemTableInfo monitoredSysteObject = monitoredSystemTabesCache.findSystemTableByObjectId(dbObjectId);
		MssqlSystemObject systemObjectType = monitoredSysteObject.getType();

		// Given the monitored system object , interrogate the log data
		byte[] raw = currentLogEntry.getRawDataImage().array();
		ByteBuffer buffer = ByteBuffer.wrap(raw);
		// Log record fields are decoded little-endian.
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		switch (systemObjectType) {
		case SYS_SYSROWSETS:
			SysRowsetsLogDataRegion logDataFormatRegion = (SysRowsetsLogDataRegion) monitoredSysteObject.getDataFormat();
			// array() exposes the whole backing array, so the region covers every byte of it from
			// index 0.
			logDataFormatRegion.setRegion(buffer, 0, raw.length);
			return logDataFormatRegion.getFilteringObjectId();
		default:
			// Only sys_sysrowsets is decoded; a new MssqlSystemObject constant needs a case here
			// and in handle().
			throw new NecessityException("Add support for systemObjectType : " + systemObjectType);
		}
	}

	/**
	 * Method used to handle changes from system tables that can affect user tables.<BR/>
	 * The commit position & timestamp are taken from the transaction context, not from the log entry.
	 * 
	 * @param currentLogEntry the DML to handle
	 * @param txnContext the transaction to which the DML belongs
	 * @param tableContextCache the user tables to search
	 * @param historyScraperId the scraperId to use
	 * @throws LogParserException if a partition change is noticed for an uncertain table that can not be handled
	 */
	public void handle(LogEntry currentLogEntry, TransactionContextOperation txnContext, ScrapedTableContextCacheById<MssqlScrapedTableContext, MssqlColumnMetadata> tableContextCache,
	                   int historyScraperId) throws LogParserException
	{
		long dbObjectId = currentLogEntry.getObjectId();

		// Given the DB Object Id check if it is one of the System tables which needs to be monitored
		MssqlSystemTableInfo monitoredSysteObject = monitoredSystemTabesCache.findSystemTableByObjectId(dbObjectId);
		MssqlSystemObject systemObjectType = monitoredSysteObject.getType();

		// Given the monitored system object , interrogate the log data
		byte[] raw = currentLogEntry.getRawDataImage().array();
		ByteBuffer buffer = ByteBuffer.wrap(raw);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		MssqlScrapedTableContext tableContext;
		int modifiedObjectId;
		SysRowsetsLogDataRegion logDataFormatRegion;

		int journalId = currentLogEntry.getJournalId();
		CurrentPosition currentPosition = currentLogEntry.getCurrentLogPosition();
		// The commit position comes from the transaction, because a single DML entry does not
		// carry its commit.
		CommitPosition commitPosition = txnContext.getCommitPosition();

		MultiJournalCurrentPositionContainer currentPositionContainer = new MultiJournalCurrentPositionContainer();
		// Only this entry's journal gets a current position in the container.
		currentPositionContainer.setCurrentPosition(currentLogEntry.getJournalId(), currentLogEntry.getCurrentLogPosition());
		MultiJournalCurrentPosition mjCurrentPosition = new MultiJournalCurrentPosition(currentPositionContainer);

		MultiJournalCommitPositionContainer commitPositionContainer = new MultiJournalCommitPositionContainer();
		// The transaction's single commit position is applied to every journal.
		commitPositionContainer.setAllTo(txnContext.getCommitPosition());
		MultiJournalCommitPosition mjCommitPosition = new MultiJournalCommitPosition(commitPositionContainer);

		switch (systemObjectType) {
		case SYS_SYSROWSETS:
			logDataFormatRegion = (SysRowsetsLogDataRegion) monitoredSysteObject.getDataFormat();
			logDataFormatRegion.setRegion(buffer, 0, raw.length);

			modifiedObjectId = logDataFormatRegion.getModifiedObjectId();

			// Look up the user table whose partitions were changed
			tableContext = tableContextCache.getTableContext(modifiedObjectId, journalId, currentPosition, commitPosition, false);
			// A table that is not in the scraped context cache is out of scope, so the DML is
			// dropped.
			if (tableContext == null) {
				// The modified object is not in the scraped context cache, so ignore this DML.
				Trace.traceAlways("Discarding log entry " + logDataFormatRegion + " as it is out of scope");
				return;
			}
			// For an uncertain table, a delete always throws, and an insert of a partition it does
			// not already list also throws. An insert of a partition it already lists is only
			// logged and dropped. The delete check must come first, because throwing ends the
			// method before the insert rules run.
			if (!tableContext.isCertain()) {
				if (currentLogEntry.getOperation() == 'D') {
					// A removed partition of an uncertain table is signalled.
					throwDeleteForUncertainTableNoticed(currentLogEntry, logDataFormatRegion, tableContext);
				}

				// This check runs only with assertions enabled.
				assert currentLogEntry.getOperation() == 'I' : "A change to sys_sysrowsets is neither delete nor insert. Add handling to " + currentLogEntry.toString();

				List<ObjectId> childObjectIds = tableContext.getChildObjectIds();
				ObjectId childId = logDataFormatRegion.getFilteringObjectId();
				if (!childObjectIds.contains(childId)) {
					// An inserted partition that is not yet part of the uncertain table is signalled.
					throwUnknownInsertPartitionForUncertainTableNoticed(currentLogEntry, logDataFormatRegion, tableContext);
				}

				Trace.traceAlways("Discarding log entry " + logDataFormatRegion + " as table " + tableContext + " is not certain");
				return;
			}

			// The command receives the context as it stood before the change. Invalidation must
			// stay after this call, or the command would get a context that was already dropped.
			sysRowsetsTableChangedCommand.tableChanged(new MssqlSystemTableChangeData(currentLogEntry.getOperation(), journalId, logDataFormatRegion, tableContext, mjCurrentPosition,
					mjCommitPosition, txnContext.getCommitTimestamp(), historyScraperId));

			Trace.traceAlways("Table " + tableContext + " has been changed by system log operation " + logDataFormatRegion + " that is a change to " + systemObjectType + " opCode "
					+ currentLogEntry.getOperation() + " at current position " + mjCurrentPosition.toDebugString() + " commit position " + mjCommitPosition.toDebugString()
					+ " at  commit time " + new Timestamp(txnContext.getCommitTimestamp()) + " by scraper id " + historyScraperId);

			// Later lookups of this object at or after this position must not use the stale
			// context.
			tableContextCache.invalidateCache(modifiedObjectId, journalId, currentPosition, commitPosition);

			break;
		default:
			throw new NecessityException("Add support for monitored system table " + monitoredSysteObject);
		}
	}

	/**
	 * Always throws. The message arguments are the partition number, the partition id, the table
	 * name, the log position and the table's partition ids.
	 */
	private void throwDeleteForUncertainTableNoticed(LogEntry currentLogEntry, SysRowsetsLogDataRegion logDataFormatRegion, MssqlScrapedTableContext tableContext)
			throws LogParserException
	{
		StringBuilder partitionIds = getPartitionIdsParameter(tableContext);
		throw new LogParserException(ResourceKey.MssqlSystemTableDmlHandler_DeleteForUncertainTableNoticed, new Object[] { logDataFormatRegion.getPartitionNumber(),
				String.valueOf(logDataFormatRegion.getPartitionId()), tableContext.getDbTableName().toString(), currentLogEntry.getCurrentLogPosition().toString(), partitionIds });
	}

	private void throwUnknownInsertPartitionForUncertainTableNoticed(LogEntry currentLogEntry, SysRowsetsLogDataRegion logDataFormatRegion,
			MssqlScrapedTableContext tableContext) throws LogParserException
	{
		StringBuilder partitionIds = getPartitionIdsParameter(tableContext);
		throw new LogParserException(ResourceKey.MssqlSystemTableDmlHandler_UnknownInsertPartitionForUncertainTableNoticed, new Object[] { logDataFormatRegion.getPartitionNumber(),
				String.valueOf(logDataFormatRegion.getPartitionId()), tableContext.getDbTableName().toString(), currentLogEntry.getCurrentLogPosition().toString(), partitionIds });
	}

	/**
	 * Only PARTITIONID children are listed, each followed by a comma. For example, ids 5 and 7
	 * give "5,7,", and no partitions gives an empty builder.
	 */
	private StringBuilder getPartitionIdsParameter(MssqlScrapedTableContext tableContext)
	{
		List<ObjectId> childObjectIds = tableContext.getChildObjectIds();
		StringBuilder partitionIds = new StringBuilder();
		for (ObjectId objectId : childObjectIds) {
			if (objectId.getObjectType() == ObjectIdType.PARTITIONID) {
				partitionIds.append(String.valueOf(objectId.getObjectId())).append(",");
			}
		}
		return partitionIds;
	}
}
