/*
 * Abstract driver for refreshing one subscribed table at a time. refreshTable resets per-table
 * state, opens a TableReader and asks the subclass through tableRefreshStartEvent for an optional
 * column ordering. It then reads records one by one, drops those failing the row selection
 * expression, computes derived columns and hands each survivor to sendRefreshRow. Once the reader
 * is exhausted it flushes messages, records refresh bookmarks and fires tableRefreshEndEvent. The
 * subclass hooks rely on the protected fields currentTable, tableReader, lazyMetadataSession and
 * success having been set by refreshTable or preRefreshTable before they run.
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

/**
 * Subclasses supply message delivery through the abstract hooks, and the public volatile fields
 * marked as statistics expose progress of the refresh in flight.
 */
@TsStatisticProvider
public abstract class TableRefresher {

    /**
     * Reset to zero at the start of each refreshTable call and incremented once per row that
     * passes row selection.
     */
    @TsStatistic
    public volatile long NumRowsRefreshed;
    /**
     * Unlike NumRowsRefreshed, refreshTable does not reset this, so it accumulates across every
     * table refreshed by this instance.
     */
    @TsStatistic
    public volatile long NumRefreshRowsFiltered;
    /**
     * Set to the table's name alias when refreshTable begins.
     */
    @TsStatistic
    public volatile String currentTableName;
    /**
     * Assigned rather than summed, so it holds the duration of the latest row only, measured from
     * before the fetch through sendRefreshRow.
     */
    @TsStatistic
    public volatile long timeSpentRefreshingRow;
    /**
     * Also per latest row: the time spent in calculateDerivedColumns for that row alone.
     */
    @TsStatistic
    public volatile long timeSpentCalculatingDerivedColumnsForRow;
    /**
     * Measured around beginTableRead only when the subclass supplies no ordering; the ordered path
     * leaves the previous value in place.
     */
    @TsStatistic
    public volatile long timeToReadTable;
    /**
     * Reset to zero by refreshTable; this class never increments it.
     */
    @TsStatistic
    public volatile long lobColumnsSent;
    // True if the refresher is operating as expected, false if an unrecoverable error has occurred
    protected boolean success = true;
    /**
     * Replaced by a new reader on each refreshTable call; its database resources are released in
     * that call's finally block.
     */
    protected TableReader tableReader;
    /**
     * Set by refreshTable and preRefreshTable, and read by startTableRefresh, the selection and
     * derived-column code and the subclass hooks.
     */
    protected SubscribedTableContext currentTable;
    /**
     * A fresh session per table; expression evaluation may grab it, and it is released after each
     * row's selection test and derived-column pass.
     */
    protected LazyMetadataSession lazyMetadataSession;
    protected ModeratorComponent moderator;    //The moderator that started this table refresher
    /**
     * The same timestamp is passed to every row initialised during one refresh.
     */
    protected Timestamp refreshTime; // Time when refresh started
    protected int recordInPackage;
    protected int numSelectedColumns = 0;
    /**
     * One-based count of records read, including rows later filtered out, so the first record read
     * is numbered 1.
     */
    protected int currentSourceRelativeRecordNumber;
    /**
     * Looked up once, in the constructor, for the current customer database.
     */
    protected EncodingScheme defaultDbEncodingScheme = null;
    //Buffer to hold image of binary types.  Use this object to avoid new'ing new byte[] objects.
    protected ByteArrayRegion imageBytes = new ByteArrayRegion();
    /**
     * One byte per selected column, each set to 4 by refreshTable.
     */
    protected byte[] defaultRefreshFlags;

    public TableRefresher(ModeratorComponent moderator) {
        this.moderator = moderator;
        recordInPackage = 0;
        defaultDbEncodingScheme = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
    }

    /**
     * Flush any pending messages that haven't been sent yet.
     */
    protected abstract void flushAllMessages();

    /**
     * Maps the table status character to a refresh type and raises the start event: '7' gives
     * FIXUP, '8' gives FIXUP_AND_LOG, '9' gives LOG_ONLY, and any other status gives STANDARD.
     * When success is already false, no event is sent and null is returned.
     */
    private OrderByColumnInfo startTableRefresh()
            throws ForcefulTerminationException {
        OrderByColumnInfo info = null;
        if (success) {
            // If 7/9/8 table, set table status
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
     * A null result makes refreshTable read in the reader's default order; a non-null result
     * supplies the column names and order passed to beginTableRead.
     */
    protected abstract OrderByColumnInfo tableRefreshStartEvent(TargetRefreshHandler.RefreshType refreshType) throws ForcefulTerminationException;

    protected abstract void tableRefreshEndEvent() throws ForcefulTerminationException;

    protected abstract void checkForColumnAlias(String[] inputColNames, SubscribedTableContext currentTable) throws DEParseException;


    /**
     * Refreshes a table and returns the count of rows refreshed.
     */
    public long refreshTable(
            SubscribedTableContext subscribedTableContext,
            TableRefreshCollector.RefreshStatistics tableStatistics,
            Object version,
            MetadataModel subMetadataModel)
            throws DataParseException, ForcefulTerminationException, DynamicTableChangedDuringRefreshException {
        // Counts the same rows as NumRowsRefreshed, but as a local, so the value returned belongs
        // to this call alone.
        long tableRowsRefreshed = 0;
        this.NumRowsRefreshed = 0;
        this.timeSpentCalculatingDerivedColumnsForRow = 0;
        this.timeSpentRefreshingRow = 0;
        this.lobColumnsSent = 0;
        this.currentTableName = subscribedTableContext.getTable().getNameAlias();
        Timer rowRefreshTimer = new Timer();
        Timer derivedColRowTimer = new Timer();
        Timer fetchRecordTimer = new Timer();
        try {
            currentTable = subscribedTableContext;
            lazyMetadataSession = new LazyMetadataSession();
            numSelectedColumns = subscribedTableContext.getTotalSelectedColumns();
            refreshTime = new Timestamp(Clock.currentTimeMillis());
            currentSourceRelativeRecordNumber = 0;
            defaultRefreshFlags = new byte[subscribedTableContext.getTotalSelectedColumns()];
            for (int i = 0; i < defaultRefreshFlags.length; i++) {
                defaultRefreshFlags[i] = 4;
            }
            this.tableReader = new TableReader(subscribedTableContext, moderator);


            // Checked after the reader is built but before the start event, so a table with
            // unsupported encodings never gets a start event.
            if (!currentTable.areEncodingsValid()) {
                throw new ForcefulTerminationException(ResourceKey.TableRefresher_UnSupportedEncoding);
            }
            OrderByColumnInfo info = startTableRefresh();
            if (info == null) {
                fetchRecordTimer.start();
                tableReader.beginTableRead(version, subMetadataModel);
                timeToReadTable = fetchRecordTimer.getDuration();
            } else {
                // Column aliases are validated against the subclass's ordering columns before the
                // ordered read begins.
                checkForColumnAlias(info.columnNames, subscribedTableContext);
                tableReader.beginTableRead(info.columnNames, info.columnOrder, version, subMetadataModel);
            }

            // The version check runs after beginTableRead and before any row is sent; if the
            // stored version is missing or differs from the one passed in, the refresh is
            // abandoned.
            if (version != null) {
                boolean tableExists = true;
                Object latestVersion = null;
                try {
                    latestVersion = ScrapedTableContextStorage.getInstance().getTableVersion(subscribedTableContext.getScrapedTableContext().getDbTableName(), moderator.getSubscriptionName());
                } catch (TableNotFoundException tnfe) {
                    tableExists = false;
                }
                if ((!tableExists) || (!version.equals(latestVersion))) {
                    throw new DynamicTableChangedDuringRefreshException();
                }
            }


            ResultSet resultSet;
            SubscriptionRefreshRow subscriptionRefreshRow = new SubscriptionRefreshRow(subscribedTableContext);
            timeSpentRefreshingRow = 0;
            timeSpentCalculatingDerivedColumnsForRow = 0;
            boolean tableExhausted = false;
            // Leaves the loop early on an immediate or abort stop request, or once success is
            // false; in that case tableExhausted stays false.
            while (!moderator.getStopRequestState().isImmediateOrAbortStopRequested() && success) {
                rowRefreshTimer.start();

                resultSet = tableReader.getNextRecord();
                if (resultSet != null) {
                    tableStatistics.recordsRead++;
                    currentSourceRelativeRecordNumber++;

                    // The hook receives the previous row object and may return it or a different
                    // one.
                    subscriptionRefreshRow = getSubscriptionRefreshRow(subscriptionRefreshRow);

                    subscriptionRefreshRow.initRowData(resultSet, refreshTime, currentSourceRelativeRecordNumber);

                    // Filtered rows have already been counted in recordsRead and numbered, but
                    // they are not sent; continue restarts the row timer on the next record.
                    if (rowPassesRowSelectionCriteria(subscriptionRefreshRow) == false) {
                        NumRefreshRowsFiltered++;
                        continue;
                    }

                    NumRowsRefreshed++;
                    tableRowsRefreshed++;

                    derivedColRowTimer.start();
                    calculateDerivedColumns(subscriptionRefreshRow);
                    timeSpentCalculatingDerivedColumnsForRow = derivedColRowTimer.getDuration();

                    sendRefreshRow(subscriptionRefreshRow);
                    timeSpentRefreshingRow = rowRefreshTimer.getDuration();
                    continue;

                }
                // A null record marks the end of the table; grouping subclasses send their group
                // message only at this point.
                if (isGrouping(subscribedTableContext)) {
                    sendGroupRefreshMessage();
                }
                tableExhausted = true;
                break;
            }

            // Messages are flushed on both the exhausted and the stopped paths. A stopped refresh
            // then returns its count without bookmarks, a status update or the end event.
            flushAllMessages();
            if (!tableExhausted) {
                return tableRowsRefreshed;
            }

            // The end bookmark is captured once every row has been read; releasing resources here
            // frees them before the status work, and the finally block releases them again.
            tableReader.initializeRefreshEndBookmark();
            tableReader.releaseDatabaseResources();

            // For a history table under a SOURCE_HIST target, the begin bookmark is kept on the
            // context so the matching base table can use it; status is not updated for that table.
            if (subscribedTableContext.getSubscriberProxy().getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST && subscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
                subscribedTableContext.setTemporalTableBeginRefreshBookmark(tableReader.getBeginBookMark());
            } else {
                updateTableStatus(subscribedTableContext);
            }
            tableRefreshEndEvent();
            return tableRowsRefreshed;
        } catch (InternalSQLException e) {
            throw new ForcefulTerminationException(new LocalizableString(ResourceKey.TableRefresher_RefreshFailed, new String[]{subscribedTableContext.getTable().getDbTableName().getFullTableName()}, e.getCdcException().getLocalizableMessage()), e.getCdcException());
        } catch (SQLException e) {
            throw new ForcefulTerminationException(new LocalizableString(ResourceKey.TableRefresher_RefreshFailedSqlException, new String[]{subscribedTableContext.getTable().getDbTableName().getFullTableName()}, TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (IOException e) {
            throw new ForcefulTerminationException(e);
        } catch (DataParseException e) {
            throw e;
        } catch (ForcefulTerminationException e) {
            throw e;
        } catch (CdcException e) {
            throw new ForcefulTerminationException(e);
        } finally {
            tableReader.releaseDatabaseResources();
        }

    }

    protected abstract boolean isGrouping(SubscribedTableContext currentTable) throws DEParseException;

    /**
     * Only acts for replication type 'J'. The end bookmark is always set, while the begin bookmark
     * is set only when range refresh is off.
     */
    private void updateTableStatus(SubscribedTableContext subscribedTableContext) {

        if (subscribedTableContext.getReplicationType() == 'J') {
            TableStatus refreshStatus = new TableStatus(moderator.getTgtID(),
                    subscribedTableContext.getTableID(), moderator.getMetadataModel(), ScrapedJournals.getScrapedJournals());
            if (!subscribedTableContext.isRangeRefreshEnabled()) {
                MultiJournalBookmark beginRefreshBookmark = null;
                // A SOURCE_HIST base table reuses the begin bookmark saved by its history table if
                // that table was refreshed; otherwise it uses this reader's begin bookmark.
                if (subscribedTableContext.getSubscriberProxy().getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST && subscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {
                    if (subscribedTableContext.getTemporalTableSubscribedTableContext().isHistoryTableRefreshed()) {
                        beginRefreshBookmark = subscribedTableContext.getTemporalTableSubscribedTableContext().getTemporalTableBeginRefreshBookmark();
                    } else
                        beginRefreshBookmark = tableReader.getBeginBookMark();
                } else {
                    beginRefreshBookmark = tableReader.getBeginBookMark();
                }
                refreshStatus.setBeginRefreshBookMark(beginRefreshBookmark);
            }
            refreshStatus.setEndRefreshBookMark(tableReader.getEndBookMark());
        }
    }

    protected abstract SubscriptionRefreshRow getSubscriptionRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow) throws DEParseException, ForcefulTerminationException;

    protected abstract void sendRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow) throws SQLException, IOException, DEParseException, ForcefulTerminationException, DataParseException, EvaluationFatalException;

    protected abstract void sendGroupRefreshMessage() throws IOException, SQLException;

    /**
     * The derived data array is filled only for selected columns, in order. For example, with
     * derived columns A selected, B unselected and C selected, A's value goes to index 0 and C's
     * to index 1.
     */
    protected void calculateDerivedColumns(SubscriptionRefreshRow subscriptionRefreshRow) throws EvaluationFatalException, DEParseException, SQLException, ForcefulTerminationException {
        //Calculate derived columns
        if (currentTable.hasDerivedColumns()) {
            try {
                int derivedColumnNumber = 0;
                for (SubscribedDerivedColumn column : currentTable.getDerivedColumns()) {
                    if (!column.isSelected())  //If user is not at all interested in this column, skip it
                    {
                        continue;
                    }

                    DerivedExpression de = column.getCompiledExpression();
                    Object obj = null;
                    try {
                        obj = de.evaluate(subscriptionRefreshRow.getDerivedExpressionDataSource(lazyMetadataSession), moderator.getDerivedExpressionSubscribedTableLookup()).evalAsObject();
                    } catch (EvaluationNonFatalException e) {
                        obj = e.getObject();
                    } catch (EvaluationFatalException e) {
                        String keyValuePairs = subscriptionRefreshRow.getRowAsDebugString();
                        currentTable.handleException(keyValuePairs, e, column.getExpression());
                        throw e;
                    }

                    subscriptionRefreshRow.getDerivedColumnData()[derivedColumnNumber] = obj;
                    derivedColumnNumber++;
                }
            } finally {
                // The metadata session is released even when evaluation throws, so the next row
                // starts without holding it.
                if (lazyMetadataSession.isMetadataSessionGrabbed())
                    lazyMetadataSession.releaseMetadataSession();
            }
        }
    }

    /**
     * Returns true when the table has no selection expression.
     */
    private boolean rowPassesRowSelectionCriteria(SubscriptionRefreshRow subscriptionRefreshRow) throws EvaluationNonFatalException, EvaluationFatalException, SQLException {
        if (currentTable.hasRowSelectionExpression())   //True, if expr1: 'where ..' is not blank
        {
            try {
                boolean isRowOmitCriteria = (currentTable.getSelectionType() == RowSelection.ROW_OMITTED);

                DerivedExpression compiledRowSelectionExpression = currentTable.getCompiledRowSelectionExpression();
                DEEvaluateDataSourceIF derivedExpressionDataSource =
                        subscriptionRefreshRow.getDerivedExpressionDataSource(lazyMetadataSession);
                Boolean evaluationResult =
                        compiledRowSelectionExpression.evaluate(derivedExpressionDataSource,
                                moderator.getDerivedExpressionSubscribedTableLookup()).evalAsBoolean();

                // XOR with the omit flag inverts the result for ROW_OMITTED tables. A true
                // evaluation gives true ^ false = true (kept) for an include rule, but true ^ true
                // = false (filtered) for an omit rule.
                return evaluationResult ^ isRowOmitCriteria;
            } finally {
                if (lazyMetadataSession.isMetadataSessionGrabbed())
                    lazyMetadataSession.releaseMetadataSession();
            }
        }
        return true;
    }

    /**
     * Paired arrays returned by tableRefreshStartEvent: columnNames and columnOrder are handed
     * together to beginTableRead.
     */
    public static class OrderByColumnInfo {
        public String[] columnNames;
        public byte[] columnOrder;
    }

    /**
     * @return true, If refresh is successfully performed.
     * false, otherwise.
     */
    public boolean preRefreshTable(SubscribedTableContext subsTable) throws ForcefulTerminationException {
        currentTable = subsTable;
        if (success && currentTable.getTableStatus() == '1') {
            startTableRefresh();
            if (!success) {
                return success;
            }
            tableRefreshEndEvent();
            return success;
        }
        return success;

    }

}
