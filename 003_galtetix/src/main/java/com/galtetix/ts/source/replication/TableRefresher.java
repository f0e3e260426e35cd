/*
 * Reads every row of one subscribed table through a TableReader, drops rows that fail the table's
 * row-selection expression, fills in selected derived columns, and hands each surviving row to the
 * subclass to send. refreshTable runs the sequence: reset per-table statistics, pick a refresh
 * type from the table status, open the read (ordered if the start event returns order-by columns),
 * check a dynamic table's version, loop over rows, flush, then record bookmarks and fire the end
 * event only if the table was read to the end. The fields currentTable, lazyMetadataSession and
 * tableReader are per-table state that refreshTable or preRefreshTable sets before the helper
 * methods use them. preRefreshTable fires start and end events without reading any rows.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.derivedexpressionmanager.DEEvaluateDataSourceIF;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.source.subscription.LazyMetadataSession;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriptionRefreshRow;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.source.tablereader.TableReader;
import com.galtetix.ts.target.publication.TargetRefreshHandler;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.Timer;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

//
// Responsible for emitting rows of a table for refresh replication to target.
//

@TsStatisticProvider
public abstract class TableRefresher {
	/**
	 * Reset to zero at the start of each refreshTable call and counts only rows that pass row
	 * selection.
	 */
	@TsStatistic
	public volatile long NumRowsRefreshed;
	/**
	 * Never reset here, so it accumulates filtered rows across every table this instance
	 * refreshes.
	 */
	@TsStatistic
	public volatile long NumRefreshRowsFiltered;
	@TsStatistic
	//Refresh statistics.
	public volatile String currentTableName;
	/**
	 * Assigned rather than added on each row, so it holds the duration measured for the latest
	 * sent row.
	 */
	@TsStatistic
	public volatile long timeSpentRefreshingRow;
	@TsStatistic
	public volatile long timeSpentCalculatingDerivedColumnsForRow;
	/**
	 * Set only on the unordered read path; the ordered beginTableRead call is not timed.
	 */
	@TsStatistic
	public volatile long timeToReadTable;
	@TsStatistic
	public volatile long lobColumnsSent;
	/**
	 * Once false, startTableRefresh returns null without firing the start event and the row loop
	 * stops; nothing in this class sets it back to true.
	 */
	protected boolean success = true;

	/**
	 * Created anew for each refreshTable call; the finally block there releases its database
	 * resources on every exit.
	 */
	protected TableReader tableReader;
	//Track data messages sent with this table.
	protected int recordInPackage;

	/**
	 * Read by rowPassesRowSelectionCriteria and calculateDerivedColumns, so it must be set by
	 * refreshTable or preRefreshTable first.
	 */
	protected SubscribedTableContext currentTable;

	/**
	 * Created per table; each evaluation releases the metadata session afterwards if it was
	 * grabbed.
	 */
	protected LazyMetadataSession lazyMetadataSession;

	protected ModeratorComponent moderator;

	/**
	 * Taken once per table, so every row of one refresh gets the same timestamp in initRowData.
	 */
	protected Timestamp refreshTime;

	protected int numSelectedColumns = 0;

	/**
	 * Counts every row read, including filtered ones; the first row read gets 1.
	 */
	protected int currentSourceRelativeRecordNumber;

	/**
	 * This is the encoding scheme in effect for the database.
	 */
	protected EncodingScheme defaultDbEncodingScheme = null;

	protected ByteArrayRegion imageBytes = new ByteArrayRegion();
	
	/**
	 * One entry per selected column, each set to 4 by refreshTable.
	 */
	protected byte[] defaultRefreshFlags;

	/**
	 * Parallel arrays of order-by column names and their order bytes, passed straight to the
	 * ordered beginTableRead.
	 */
	public class OrderByColumnInfo {
		public String [] columnNames;
		public byte [] columnOrder;
	}

	public TableRefresher(ModeratorComponent moderator) {
		this.moderator = moderator;
		recordInPackage = 0;
		// The encoding scheme is looked up once, for the customer database current when this
		// instance is built.
		defaultDbEncodingScheme = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	}

	/**
	 * Called after the row loop whether the table was exhausted or the loop stopped early.
	 */
	protected abstract void flushAllMessages();
	
	/**
	 * Maps table status to a refresh type: '7' gives FIXUP, '8' FIXUP_AND_LOG, '9' LOG_ONLY, and
	 * any other value, such as '1', STANDARD. Returns null when success is false, which
	 * refreshTable treats as an unordered read.
	 */
	private OrderByColumnInfo startTableRefresh() throws ForcefulTerminationException {
		OrderByColumnInfo info = null;
		if (success) {
			TargetRefreshHandler.RefreshType refreshType = TargetRefreshHandler.RefreshType.STANDARD;
			switch (currentTable.getTableStatus()) {
				case '7':
					refreshType = TargetRefreshHandler.RefreshType.FIXUP;
					break;
				case '8':
					refreshType = TargetRefreshHandler.RefreshType.FIXUP_AND_LOG;
					break;
				case '9':
					refreshType = TargetRefreshHandler.RefreshType.LOG_ONLY;
					break;
				default:
					break;
			}
			info = tableRefreshStartEvent(refreshType);
		}
		return info;
	}

	/**
	 * A null result asks for an unordered table read; a non-null one supplies the order-by
	 * columns.
	 */
	protected abstract OrderByColumnInfo tableRefreshStartEvent(TargetRefreshHandler.RefreshType refreshType)
		throws ForcefulTerminationException;

	protected abstract void tableRefreshEndEvent()
		throws ForcefulTerminationException;	

	protected abstract void checkForColumnAlias(String[] orderByColumnNames,
												SubscribedTableContext subscribedTableContext)
			throws DEParseException;

	/**
	 * Reads the rows of the given table and sends them to the target.
	 *
	 * @return the number of rows refreshed for this table.
	 */
	public long refreshTable(SubscribedTableContext subscribedTableContext,
                             TableRefreshCollector.RefreshStatistics tableStatistics,
                             Object dynamicTableVersion,
                             MetadataModel dynamicTableMetaData)
			throws DataParseException, ForcefulTerminationException, DynamicTableChangedDuringRefreshException{
		// The count returned to the caller; it matches NumRowsRefreshed for this call.
		long tableRowsRefreshed = 0;
		NumRowsRefreshed = 0;
		timeSpentCalculatingDerivedColumnsForRow = 0;
		timeSpentRefreshingRow = 0;
		lobColumnsSent = 0;
		currentTableName = subscribedTableContext.getTable().getNameAlias();
		Timer rowRefreshTimer = new Timer(), derivedColRowTimer = new Timer(), fetchRecordTimer = new Timer();
		try {
			currentTable = subscribedTableContext;
			lazyMetadataSession = new LazyMetadataSession(currentTable);
			numSelectedColumns = subscribedTableContext.getTotalSelectedColumns();
			refreshTime = new Timestamp(Clock.currentTimeMillis());
			currentSourceRelativeRecordNumber = 0;
			defaultRefreshFlags = new byte[subscribedTableContext.getTotalSelectedColumns()];

			// Default refresh flag for every selected column.
			for (int i = 0; i < defaultRefreshFlags.length; i++) {
				defaultRefreshFlags[i] = 4;
			}

			tableReader = new TableReader(subscribedTableContext, moderator);
			
			// Checked before the start event, so an unsupported encoding aborts before anything is
			// sent for the table.
			if (!currentTable.areEncodingsValid()) {
				throw new ForcefulTerminationException(ResourceKey.TableRefresher_UnSupportedEncoding);
			}
			
			//pass table metadata in table refresh
			OrderByColumnInfo info = startTableRefresh();
			if (info == null) {
				fetchRecordTimer.start();
				tableReader.beginTableRead(dynamicTableVersion, dynamicTableMetaData);
				timeToReadTable = fetchRecordTimer.getDuration();
			}else {
				checkForColumnAlias(info.columnNames, subscribedTableContext);
				tableReader.beginTableRead(info.columnNames, info.columnOrder, dynamicTableVersion, dynamicTableMetaData);
			}
			
			// The version is compared after the read is opened and before any row is sent; a
			// missing table or a different current version aborts the refresh.
			if (dynamicTableVersion != null) { // For dynamic tables, version[s] are non-null
				boolean tableExists = true;
				Object latestVersion = null;
				try {
					latestVersion = ScrapedTableContextStorage.getInstance().getTableVersion(subscribedTableContext.getScrapedTableContext().getDbTableName(), moderator.getSubscriptionName());
				} catch (TableNotFoundException tnfe) {
					tableExists = false;
				}
				if ((!tableExists) || (!dynamicTableVersion.equals(latestVersion))) {
					throw new DynamicTableChangedDuringRefreshException(); //Version has changed. Fail refresh.
				}
			}
			SubscriptionRefreshRow subscriptionRefreshRow = new SubscriptionRefreshRow(subscribedTableContext);
			timeSpentRefreshingRow = 0;
			timeSpentCalculatingDerivedColumnsForRow = 0;
			ResultSet resultSet;
			boolean tableExhausted = false;
			// Only an immediate or abort stop ends the loop early; other stop requests let the
			// table finish.
			while (!moderator.getStopRequestState().isImmediateOrAbortStopRequested() && success) {
				rowRefreshTimer.start();
				// Read the next record of the table:
				resultSet = tableReader.getNextRecord();
				if (resultSet == null) {
					// The group message goes out before the loop ends, so it is sent only once the
					// last row has been read.
					if (isGrouping(subscribedTableContext))	sendGroupRefreshMessage();
					tableExhausted = true;
					break;	// No more rows, break out of loop.
				}
				tableStatistics.recordsRead++;
				currentSourceRelativeRecordNumber++;
				// The subclass may return the same row object or a new one; the result is reused
				// for the next row.
				subscriptionRefreshRow = getSubscriptionRefreshRow(subscriptionRefreshRow);
				subscriptionRefreshRow.initRowData(resultSet, refreshTime, currentSourceRelativeRecordNumber);
				// A filtered row still counts in recordsRead and the relative record number but
				// skips derived columns and sending.
				if (!rowPassesRowSelectionCriteria(subscriptionRefreshRow)) {
					NumRefreshRowsFiltered++;
					continue;	// Goto next database row, as this row does not meet the selection criteria for this publication
				}
				NumRowsRefreshed++;
				tableRowsRefreshed++;
				derivedColRowTimer.start();
				calculateDerivedColumns(subscriptionRefreshRow);
				timeSpentCalculatingDerivedColumnsForRow = derivedColRowTimer.getDuration();
				sendRefreshRow(subscriptionRefreshRow);
				timeSpentRefreshingRow = rowRefreshTimer.getDuration();
			}
			flushAllMessages();
			// On an early stop the rows already sent are flushed, but no bookmarks, table status
			// or end event are recorded.
			if (!tableExhausted) {
				return tableRowsRefreshed;
			}
			tableReader.initializeRefreshEndBookmark();
			tableReader.releaseDatabaseResources();

			// A history table of a SOURCE_HIST target keeps its begin bookmark on the context for
			// its base table's later status update instead of writing status itself.
			if (subscribedTableContext.getSubscriberProxy().getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST && subscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
				subscribedTableContext.setTemporalTableBeginRefreshBookmark(tableReader.getBeginBookMark());
			} else {
				updateTableStatus(subscribedTableContext);
			}
			tableRefreshEndEvent();
			return tableRowsRefreshed;
		} catch (InternalSQLException e) {
			// SQL failures are wrapped with the table's full name so the termination message
			// identifies the table.
			throw new ForcefulTerminationException(new LocalizableString(ResourceKey.TableRefresher_RefreshFailed,
					                                                     new String[] {subscribedTableContext.getTable().getDbTableName().getFullTableName()},
			                                                             e.getCdcException().getLocalizableMessage()),
					                               e.getCdcException());
		} catch (SQLException e) {
			throw new ForcefulTerminationException(new LocalizableString(
					ResourceKey.TableRefresher_RefreshFailedSqlException, new String[] {subscribedTableContext
					.getTable().getDbTableName().getFullTableName()}, TSUtils.getLocalizableExceptionMessage(e)),
					e);
		} catch (IOException e) {
			throw new ForcefulTerminationException(e);
		} catch (DataParseException e) {
			// These two types are rethrown unchanged; DynamicTableChangedDuringRefreshException is
			// not caught and propagates as is.
			throw e;
		} catch (ForcefulTerminationException e) {
			throw e;
		} catch (CdcException e) {
			throw new ForcefulTerminationException(e);
		} finally {
			// Runs on every exit, so after a completed read the release is called a second time.
			tableReader.releaseDatabaseResources();
		}
	}
	
	
	protected abstract boolean isGrouping(SubscribedTableContext subscribedTableContext) throws DEParseException;
    
    /**
     * Writes table status only for tables with replication type 'J'. A range refresh gets no begin
     * bookmark, but the end bookmark is always set.
     */
    private void updateTableStatus(SubscribedTableContext subscribedTableContext) {
        //
		// Update the table status file for journaled tables.
		//
		if (subscribedTableContext.getReplicationType() == 'J') {
			TableStatus refreshStatus = new TableStatus(moderator.getTgtID(),
					subscribedTableContext.getTableID(), moderator.getMetadataModel(), ScrapedJournals.getScrapedJournals());

			//
			// Bookmarks are only meaningful for non-range refreshes.
			//
			if (!subscribedTableContext.isRangeRefreshEnabled()) {
				MultiJournalBookmark beginRefreshBookmark = null;
				if ( subscribedTableContext.getSubscriberProxy().getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST &&
						 subscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {

					// When the history table was refreshed first, the base table reuses that
					// stored begin bookmark so both share one starting point.
					if (subscribedTableContext.getTemporalTableSubscribedTableContext().isHistoryTableRefreshed()) {
						beginRefreshBookmark = subscribedTableContext.getTemporalTableSubscribedTableContext().getTemporalTableBeginRefreshBookmark();
					} else {
						beginRefreshBookmark = tableReader.getBeginBookMark();
					}
				} else {
					beginRefreshBookmark = tableReader.getBeginBookMark();
				}
				refreshStatus.setBeginRefreshBookMark(beginRefreshBookmark);
			}
			refreshStatus.setEndRefreshBookMark(tableReader.getEndBookMark());
        }
	}

	protected abstract SubscriptionRefreshRow getSubscriptionRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow)
			throws DEParseException, ForcefulTerminationException;

	protected abstract void sendRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow)
			throws SQLException, IOException, DEParseException, ForcefulTerminationException, DataParseException, EvaluationFatalException;

	protected abstract void sendGroupRefreshMessage()
			throws IOException, SQLException;

	/**
	 * Given the row that was looked up, calculate and fill in derived-column data for the row.
	 *
	 * @param subscriptionRefreshRow
	 */
	protected void calculateDerivedColumns(
			SubscriptionRefreshRow subscriptionRefreshRow)
			throws EvaluationFatalException, DEParseException, SQLException, ForcefulTerminationException {
		if (currentTable.hasDerivedColumns()) {
			try {
				// Counts only selected derived columns: with A selected, B not and C selected, A's
				// value goes to index 0 and C's to index 1.
				int derivedColumnNumber = 0;
				for (SubscribedDerivedColumn column:currentTable.getDerivedColumns()) {
					if (!column.isSelected()) continue; // Move to the next derived column as this column has not been selected.

					// Evaluate the expression to obtain data for the derived-column:
					DerivedExpression de = column.getCompiledExpression();
					Object obj = null;
					try {
					obj = de.evaluate(subscriptionRefreshRow.getDerivedExpressionDataSource(lazyMetadataSession), moderator.getDerivedExpressionSubscribedTableLookup()).evalAsObject();
					} catch (EvaluationNonFatalException e1) {
						// A non-fatal evaluation error still yields a value, which is stored as
						// the column's data.
						obj = e1.getObject();
					} catch (EvaluationFatalException e2) {
						String keyValuePairs = subscriptionRefreshRow.getRowAsDebugString();
                		// The row and the failing expression are reported before the fatal error
                		// is rethrown, ending the table refresh.
                		currentTable.handleException(keyValuePairs, e2, column.getExpression());
						throw e2;
					}
	                subscriptionRefreshRow.getDerivedColumnData()[derivedColumnNumber] = obj;
					derivedColumnNumber++;
				}
			} finally {
				// Runs even when evaluation throws, so a grabbed metadata session is released
				// after each row.
				if (lazyMetadataSession.isMetadataSessionGrabbed()) {
					lazyMetadataSession.releaseMetadataSession();
				}
			}
		}
	}

	private boolean rowPassesRowSelectionCriteria(SubscriptionRefreshRow subscriptionRefreshRow)
			throws EvaluationNonFatalException, EvaluationFatalException, SQLException {
		if (currentTable.hasRowSelectionExpression()) {
			try {
				DEEvaluateDataSourceIF derivedExpressionDataSource;
				DerivedExpression compiledRowSelectionExpression;
				Boolean evaluationResult;
				boolean isRowOmitCriteria = currentTable.getSelectionType() == RowSelection.ROW_OMITTED;
				compiledRowSelectionExpression = currentTable.getCompiledRowSelectionExpression();
				derivedExpressionDataSource = subscriptionRefreshRow.getDerivedExpressionDataSource(lazyMetadataSession);
				evaluationResult = compiledRowSelectionExpression.evaluate(derivedExpressionDataSource,moderator.getDerivedExpressionSubscribedTableLookup()).evalAsBoolean();
				// XOR flips the result for omit criteria: an expression true with ROW_OMITTED
				// gives true ^ true = false, so the row is filtered. A table without an expression
				// passes every row.
				return (evaluationResult ^ isRowOmitCriteria);
			} finally {
				if (lazyMetadataSession.isMetadataSessionGrabbed()) {
					lazyMetadataSession.releaseMetadataSession();
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * If this table has a table status of '1', start and end a table refresh on the target.
	 *
	 * @param subsTable the current active replication table.
	 * @return the current success or failure value of this TableRefresher instance.
	 */
	public boolean preRefreshTable(final SubscribedTableContext subsTable)
		throws ForcefulTerminationException {
		currentTable = subsTable;
		// Reads no rows: status '1' maps to STANDARD in startTableRefresh, any order-by result is
		// ignored, and the end event fires only if the start left success true.
		if (success && (currentTable.getTableStatus() == '1')) {
			startTableRefresh();
			if (success) {
				tableRefreshEndEvent();
			}
		}
		return success;
	}
}
