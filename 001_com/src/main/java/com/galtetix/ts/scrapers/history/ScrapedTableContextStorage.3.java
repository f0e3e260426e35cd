package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistorySchemaNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTableNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;

/*
 * Keeps track of the versions of table structures that have existed, together with
 * the log intervals in which each version was valid.
 */
public abstract class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata>
{
    /**
     * Pairs a captured table structure with the log position at which it was captured.
     */
    public class CapturedTable {
        private final TableType tableContext;
        private final MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();
        protected CapturedTable(TableType tableContext, MultiJournalBookmark multiJournalBookmark) {
            this.tableContext = tableContext;
            // The bookmark is copied into a container owned by this object, and callers only
            // receive a view of it.
            this.multiJournalBookmarkContainer.setAll(multiJournalBookmark);
        }

        protected TableType getTableContext() {
            return this.tableContext;
        }

        public ScrapedTableContext getScrapedTableContext() {
            return this.tableContext;
        }

        public MultiJournalBookmark getCaptureBookmark() {
            return this.multiJournalBookmarkContainer.getView();
        }
    }

    // Change time passed when extending intervals during lookups
    private static final Timestamp NULL_TIMESTAMP = new Timestamp(0);
    protected final CustomerDatabaseParams custDbParams;


    /**
     * This model does no locking of its own. Every access must hold lock.
     */
    protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    // Monitor guarding access to the metadata model.
    protected final Object lock = new Object();
    private final ScrapedTableContextL2Cache<TableType> l2Cache = new ScrapedTableContextL2Cache<TableType>();

    /**
     * Adds the schema name first when it is absent. Nothing is committed here, so the caller must
     * commit or roll back while holding the lock.
     */
    private int insertTableName(DbTableName dbTableName) {
        String schemaName = dbTableName.getSchemaName();
        int schemaNameId = getSchemaNameId(schemaName);
        // -1 marks a missing schema or table name throughout these lookups.
        if (schemaNameId == -1) {
            // Not present;  insert it
            schemaNameId = insertSchemaName(schemaName);
        }
        int id = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().generateUniqueId();
        SrcHistoryTableNames row = new SrcHistoryTableNames();
        row.setId(id);
        row.setSchemaNameId(schemaNameId);
        row.setName(dbTableName.getTableName());
        pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().insert(row);
        return id;
    }

    // Must already be in synchronized block.
    private int getTableNameId(DbTableName dbTableName) {
        return getTableNameId(dbTableName.getSchemaName(), dbTableName.getTableName());
    }

    // Must already be in synchronized block.
    private int getTableNameId(String schemaName, String tableName) {
        int schemaNameId = getSchemaNameId(schemaName);
        if (schemaNameId == -1) {
            return -1;
        }
        SrcHistoryTableNames row = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().queryByName(schemaNameId, tableName);
        if (row == null) {
            return -1;
        }
        return row.getId();
    }

    // Must already be in synchronized block.
    private int insertSchemaName(String schemaName) {
        int id = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().generateUniqueId();
        SrcHistorySchemaNames row = new SrcHistorySchemaNames();
        row.setId(id);
        row.setName(schemaName);
        pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().insert(row);
        return id;
    }

    // Must already be in synchronized block.
    public int getSchemaNameId(String schemaName) {
        SrcHistorySchemaNames row = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().queryByName(schemaName);
        if (row == null) {
            return -1;
        }
        return row.getId();
    }

    // Inserts an interval row built from the given history interval; the caller commits.
    private void insertInterval(int versionId, int journalId, HistoryInterval historyInterval, Timestamp changeTime) {
        SrcHistoryInterval interval = createIntervalFromHistoryInterval(versionId, journalId, historyInterval, changeTime);
        pbMetadataModelNotSynch.getSrcHistoryIntervalModel().insert(interval);
    }

    public void insertInterval(int versionId, int journalId, Timestamp changeTime,
                               CurrentPosition currentPos, CommitPosition commitPos) {
        // About to update metadata.
        synchronized (lock) {
            boolean success = false;
            try {
                // Auto insert interval if none is present now
                SrcHistoryInterval existingInteval =
                        pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(versionId, journalId);
                // Calling this again for the same version and journal does nothing, and only an
                // actual insert is committed. Any exception before success rolls back the
                // uncommitted model changes.
                if (existingInteval == null) {
                    HistoryInterval historyInterval = new HistoryInterval();
                    // A fresh interval covers just the given point. The start is firm, so a
                    // before-change lookup at that exact point falls outside. The end is in doubt,
                    // so an after-change lookup there falls inside and the end can be extended
                    // later.
                    historyInterval.setDoubtBefore(false);
                    historyInterval.setFromPositions(currentPos, commitPos);
                    historyInterval.setToPositions(currentPos, commitPos);
                    historyInterval.setDoubtAfter(true);
                    SrcHistoryInterval interval = createIntervalFromHistoryInterval(versionId, journalId, historyInterval, changeTime);
                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel().insert(interval);
                    pbMetadataModelNotSynch.commit();
                }
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }  // End synchronization
    }


    /**
     * Get the table's structure and the log position when the table structure was captured.
     */
    protected abstract CapturedTable captureTableStructure(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
                                                           MultiJournalBookmark mjBookmark, LatestBookmarkContext latestBookmarkContext)
            throws TableNotFoundException, TableCaptureException, CdcException;



    protected final CapturedTable captureVersionedTableStructure(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            MultiJournalBookmark mjBookmark, LatestBookmarkContext latestBookmarkContext)
            throws TableNotFoundException, TableCaptureException, CdcException
    {
        MultiJournalBookmark effectiveBookmark = null;
        if (mjBookmark != null) {
            effectiveBookmark = mjBookmark;
            if (subMetadataModel != null) {
                // A supplied bookmark is protected once, before the retry loop, because it does
                // not change between attempts.
                protectLogPositionForTable(conn, tableName, subName, subMetadataModel,mjBookmark);
            }
        }

        Object versionBefore;
        TableType tableContext;
        Object versionAfter;
        do {
            // The table version may change during the capture; recapture until the version is unchanged.
            versionBefore = getTableVersion(tableName, subName);
            tableContext = queryTableStructure(conn, tableName, subName);

            if (mjBookmark == null) {
                // The head-of-log bookmark is taken inside the loop, so a retry refreshes it
                // together with the structure.
                effectiveBookmark = getAndProtectHeadOfLogForTable(conn, tableName, subName, subMetadataModel, latestBookmarkContext);
            }
            versionAfter = getTableVersion(tableName, subName);
        } while (versionAfter == null || !versionAfter.equals(versionBefore));
        return new CapturedTable(tableContext, effectiveBookmark);
    }

    public abstract Object getTableVersion(DbTableName tableName, String subName)  throws CdcException;

    protected final CapturedTable captureNonVersionedTableStructure(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            MultiJournalBookmark mjBookmark, LatestBookmarkContext latestBookmarkContext)
            throws TableNotFoundException, TableCaptureException, CdcException
    {
        // The structure is read once with no version check. Without a supplied bookmark, the head
        // of the log is taken after the structure query.
        TableType tableContext = queryTableStructure(conn, tableName, subName);

        MultiJournalBookmark effectiveBookmark;
        if (mjBookmark == null) {
            effectiveBookmark = getAndProtectHeadOfLogForTable(conn, tableName, subName, subMetadataModel,
                    latestBookmarkContext);
        }
        else {
            effectiveBookmark = mjBookmark;
            if (subMetadataModel != null) {
                protectLogPositionForTable(conn, tableName, subName, subMetadataModel,mjBookmark);
            }
        }

        return new CapturedTable(tableContext, effectiveBookmark);
    }

    protected abstract TableType queryTableStructure(Connection conn, DbTableName tableName, String subName)  throws CdcException;

    /**
     * With subscription metadata, the current log position is recorded as the table's bookmark and
     * returned. Without it, the head of the log is returned and nothing is protected.
     */
    private MultiJournalBookmark getAndProtectHeadOfLogForTable(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            LatestBookmarkContext latestBookmarkContext) throws CdcException {
        try {
        MultiJournalBookmark bookmark;
        if (subMetadataModel != null) {
            TsTargetsModel targetsQuery = subMetadataModel.getTsTargetsModel();
            TsTargets tgt = targetsQuery.queryBySubName(subName);
            TableNamesIdentity tableIdentity = subMetadataModel.getTableNamesIdentityModel().queryByName(tableName.getSchemaName(), tableName.getTableName(), "P");
            // Both the subscription target and the table identity must exist. Otherwise the table
            // was never added to the subscription.
            if (tgt == null || tableIdentity == null) {
                throw new NecessityException("Table " + tableName.getFullTableName() + " has not been added to the subscription " + subName);
            }
            int tableId = tableIdentity.getTableId();
            LogConfig logConfig = LogConfigFactory.getLogConfig(custDbParams, subName, true);
            bookmark = EarliestBookmarkTracker.getInstance().setTableBookmarkToCurrent(conn, tgt.getTgtid(), tableId, logConfig, latestBookmarkContext);
        }
        else {
            // No subscription metadata: use the head of the log.
            bookmark = getHeadOfLog(conn, latestBookmarkContext);
        }
        return bookmark;
        } catch (SQLException sqe) {
            throw new ObjectHistoryException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
                    new Object[]{tableName.getFullTableName()}), sqe);
        }
    }

    // Records mjBookmark as the protected log position of the table in the subscription.
    private void protectLogPositionForTable(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            MultiJournalBookmark mjBookmark) throws CdcException {
        try {
            TsTargetsModel targetsQuery = subMetadataModel.getTsTargetsModel();
            TsTargets tgt = targetsQuery.queryBySubName(subName);
            TableNamesIdentity tableIdentity = subMetadataModel.getTableNamesIdentityModel().queryByName(tableName.getSchemaName(), tableName.getTableName(), "P");
            if (tgt == null || tableIdentity == null) {
                throw new NecessityException("Table " + tableName.getFullTableName() + " has not been added to the subscription " + subName);
            }
            int tableId = tableIdentity.getTableId();
            com.galtetix.ts.scrapers.LogConfig logConfig = LogConfigFactory.getLogConfig(custDbParams, subName, true);
            EarliestBookmarkTracker.getInstance().setTableBookmark(conn, tgt.getTgtid(), tableId, logConfig, mjBookmark);
        } catch (SQLException sqe) {
            throw new ObjectHistoryException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
                    new Object[]{tableName.getFullTableName()}), sqe);
        }
    }

    protected final MultiJournalBookmark getHeadOfLog(Connection conn, LatestBookmarkContext latestBookmarkContext)
            throws CdcException, SQLException {
        LogConfig logConfig = LogConfigFactory.getLogConfig(custDbParams, "", false);
        return logConfig.getStartBookMark(conn, latestBookmarkContext);
    }

    protected final TableType loadTableContext(long dbTableId, int journalId, CurrentPosition currentPosition,
            CommitPosition commitPosition, boolean beforeChange, int scraperId, boolean certain) {
        synchronized (lock) {
            // The checkpoint positions, rules and visible versions of this scraper bound how far
            // intervals may be extended during the lookup.
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);

            // The result set is closed in the finally block on every path, including the early
            // returns inside the loop.
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByObjectId(dbTableId);
            try {
                HashMap<Integer, String> matchingSchemaNames = readMatchingSchemaNames(rules);
                HashMap<Integer, DbTableName> matchingTableNames = readMatchingTableNames(rules, matchingSchemaNames);

                SrcHistoryTables inScopeCandidateTableRow = null;
                SrcHistoryInterval inScopeCandidateIntervalRow = null;
                SrcHistoryTables tableRow = new SrcHistoryTables();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);
                    SrcHistoryInterval intervalRow =
                            pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
                    if (intervalRow != null) {
                        // A point already inside a recorded interval returns at once, without
                        // extending anything. If that version is out of scope, the result is null
                        // and no other version is tried.
                        if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, intervalRow)) {
                            boolean thisVersionInScope;
                            // On UDB every version found inside its interval is accepted without a
                            // name check. The candidate check further down always uses the
                            // name-scope map.
                            if (TransformationServerProduct.isUDB()) {
                                // On UDB a version stays the same across a rename.
                                thisVersionInScope = true;
                            }
                            else {
                                thisVersionInScope = matchingTableNames.containsKey(tableRow.getTableNameId());
                            }
                            if (thisVersionInScope) {
                                return getScrapedTableContext(tableRow, certain);
                            }
                            else {
                                return null;
                            }
                        }

                        // Skip versions the point lies before, and versions not later than the current candidate.
                        if (isPointBefore(currentPosition, commitPosition, beforeChange, intervalRow)) {
                            continue;
                        }
                        if (inScopeCandidateIntervalRow != null &&
                                !isLater(intervalRow, inScopeCandidateIntervalRow)) {
                            continue;
                        }
                        // Keep this version as the candidate; the row buffer is handed over to it.
                        inScopeCandidateTableRow = tableRow;
                        tableRow = new SrcHistoryTables();
                        inScopeCandidateIntervalRow = intervalRow;
                    }
                }
                if (inScopeCandidateTableRow == null) {
                    return null;
                }
                // A version was found, check whether it is in scope.
                boolean thisVersionInScope = matchingTableNames.containsKey(inScopeCandidateTableRow.getTableNameId());
                if (!thisVersionInScope) {
                    return null;
                }
                // The candidate interval is stretched toward the point, bounded by this scraper's
                // checkpoint positions and visible versions. NULL_TIMESTAMP is passed as the
                // change time.
                extendInterval(inScopeCandidateIntervalRow, inScopeCandidateTableRow.getAlteredFromVersionId(), false,
                        checkpointVisibleVersions,
                        checkpointCurrentPosition, checkpointCommitPosition,
                        currentPosition, commitPosition, NULL_TIMESTAMP);
                // The point is tested again because the extension may still not reach it. In that
                // case no version applies.
                if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, inScopeCandidateIntervalRow)) {
                    return getScrapedTableContext(inScopeCandidateTableRow, certain);
                }
                return null;
            } catch (SQLException e) {
                // SQL errors surface as the unchecked MetadataPbException.
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }
        }
    }

    /* Get a table context by version id; negative ids denote uncertain versions
     * offset by Integer.MIN_VALUE.
     */
    public TableType getTableContext(DbTableName tableName, int versionId) {
        synchronized (lock) {
            // The cache is keyed by the id as passed, still offset when negative. This keeps the
            // certain and uncertain contexts of one version as separate entries.
            TableType scrapedTableContext = l2Cache.getScrapedTableContext(versionId);
            if (scrapedTableContext == null) {
                // Id 0 and above count as certain. Any negative id is read as an offset uncertain
                // id.
                boolean certain = versionId >= 0;
                if (!certain) {
                    // Undoes the offset made for uncertain versions: -2147483643 minus
                    // Integer.MIN_VALUE gives back 5. Only negative ids reach here, so the
                    // subtraction cannot overflow.
                    versionId -= Integer.MIN_VALUE;
                }
                SrcHistoryTables tableRow =
                        pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByPrimaryKey(versionId);
                if (tableRow == null) {
                    return null;
                }

                scrapedTableContext = getScrapedTableContext(tableRow, certain);
            }
            // A version id names one table, so a context found for a different table name is a
            // caller error, not a miss.
            if (!scrapedTableContext.getDbTableName().equals(tableName)) {
                throw new NecessityException(tableName.getFullTableName());
            }
            return scrapedTableContext;
        }
    }

    public final TableType getTableContext(DbTableName tableName, int journalId,
            CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange, int scraperId) {
        synchronized (lock) {
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            // Out of scope here yields null. It therefore never reaches the NecessityException
            // that loadTableContext throws for an out-of-scope table.
            if (!rules.isTableInScope(tableName.getSchemaName(), tableName.getTableName())) {
                return null;
            }
            return loadTableContext(tableName, journalId, currentPosition, commitPosition, beforeChange, scraperId, true);
        }
    }

    protected final TableType loadTableContext(DbTableName tableName, int journalId,
            CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange, int scraperId, boolean certain) {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);

            // The table must be in scope of the checkpoint rules
            if (!rules.isTableInScope(tableName.getSchemaName(), tableName.getTableName())) {
                throw new NecessityException("Table not in scope: " + tableName.getFullTableName());
            }

            // No recorded name means no history for the table.
            int tableNameId = getTableNameId(tableName);
            if (tableNameId == -1) {
                return null;
            }
            int nextVersionId = -1;

            // Walks the table's versions by passing the previous row's version id, starting at -1.
            // A version with no interval for this journal is skipped. Each interval found is
            // extended first, then tested.
            while (true) {
                SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, nextVersionId);
                if (tableRow == null) {
                    return null;
                }
                SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
                if (interval != null) {
                    extendInterval(interval, tableRow.getAlteredFromVersionId(), false,
                            checkpointVisibleVersions,
                            checkpointCurrentPosition, checkpointCommitPosition, currentPosition, commitPosition,
                            NULL_TIMESTAMP);
                    if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval)) {
                        TableType scrapedTableContext = getScrapedTableContext(tableRow, certain);
                        // Callers that asked for an uncertain result get the offset-id variant of
                        // the version.
                        if (!certain) {
                            scrapedTableContext = getUncertainScrapedTableContext(scrapedTableContext);
                        }
                        return scrapedTableContext;
                    }
                    else if (!isPointBefore(currentPosition, commitPosition, beforeChange, interval)) {
                        return null; // No more possible versions.
                    }
                }
                nextVersionId = tableRow.getVersionId();
            }
        }
    }

    private TableType getUncertainScrapedTableContext(
            TableType scrapedTableContext) {
        // Uncertain versions are numbered by adding Integer.MIN_VALUE to the real id, so version 5
        // becomes -2147483643. Any non-negative id maps to a negative one, which keeps it apart
        // from certain ids in the shared L2 cache.
        int versionId = Integer.MIN_VALUE+scrapedTableContext.getVersionId();
        TableType result = l2Cache.getScrapedTableContext(versionId);
        if (result == null) {
            result = createUncertainScrapedTableContext(scrapedTableContext);
            // must be -1
            assert result.getVersionId() == -1;
            result.setVersionId(versionId);
            l2Cache.addTableContext(versionId, result);
        }
        return result;
    }

    protected abstract TableType createUncertainScrapedTableContext(TableType scrapedTableContext);

    // Is present point inside the interval?
    private boolean isPointInsideInterval(CurrentPosition currentPosition, CommitPosition commitPosition,
            boolean beforeChange, SrcHistoryInterval interval) {
        CurrentPosition fromCurrentPosition = new CurrentPosition(interval.getFromCurrentPosition());
        CommitPosition fromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
        CurrentPosition toCurrentPosition = new CurrentPosition(interval.getToCurrentPosition());
        CommitPosition toCommitPosition = new CommitPosition(interval.getToCommitPosition());
        boolean doubtBefore = interval.getDoubtPeriodBefore();
        boolean doubtAfter = interval.getDoubtPeriodAfter();

        // Boundary rule: a point equal to the from position lies before the interval only when it
        // is before the change and no doubt period precedes. Likewise, a point equal to the to
        // position lies after it only when it is after the change and no doubt period follows.
        // With a doubt flag set, the boundary point counts as inside.
        boolean isPointBefore = isBefore(currentPosition, commitPosition, fromCurrentPosition, fromCommitPosition) ||
                (commitPosition.equals(fromCommitPosition) && currentPosition.equals(fromCurrentPosition) &&
                        beforeChange && !doubtBefore);
        boolean isPointAfter = isAfter(currentPosition, commitPosition, toCurrentPosition, toCommitPosition) ||
                (commitPosition.equals(toCommitPosition) && currentPosition.equals(toCurrentPosition) &&
                        !beforeChange && !doubtAfter);

        return !isPointBefore && !isPointAfter;
    }
}
