package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointPositions;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnComments;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnCurrentDefault;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnInitialDefault;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnNames;
import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistorySchemaNames;
import com.galtetix.ts.metadata.generated.SrcHistorySchemas;
import com.galtetix.ts.metadata.generated.SrcHistoryTableNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Abstract store for the scraped table and schema version history, generic over the table context
 * and its column metadata type. The shown methods that change the history hold lock for the whole
 * of their reads and writes, and commit or roll back before releasing it.
 */
abstract public class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata> {
    protected final CustomerDatabaseParams custDbParams;

    /**
     * Any new code that writes through this model should hold lock, as the shown writers do, so
     * that its reads and writes land in one commit or rollback.
     */
    protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    protected final Object lock = new Object();

    // In order to compute the set of visible versions, this method
    // - queries all versions whose interval the point (currentPosition,
    // commitPosition) is part of
    // - out of set of versions from the previous step retains only versions of table
    // or schema names that match rules
    // The result is added to newVisibleVersions.
    private void queryAllVisibleVersions(MultiJournalCurrentPosition currentPosition,
                                         MultiJournalCommitPosition commitPosition,
                                         ScopeCheckingRules rules,
                                         HashSet<Integer> newVisibleVersions) {

        // Schemas are read first because table names are matched against the schema ids found
        // here.
        HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
        HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);

        // Holds every version whose interval contains the point on its own journal, before any
        // name rule is applied. A version reaches newVisibleVersions only if it is in this set and
        // its table or schema name matched.
        HashSet<Integer> temp = new HashSet<Integer>();
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().rawQueryAll();
        try {
            SrcHistoryInterval intervalRow = new SrcHistoryInterval();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().populateSingleRowFromResultSet(intervalRow, resultSet);
                int journalId = intervalRow.getJournalId();
                if (isPointInsideInterval(currentPosition.getCurrentPosition(journalId),
                        commitPosition.getCommitPosition(journalId), false, intervalRow)) {
                    temp.add(intervalRow.getVersionId());
                }
            }


            resultSet.close();
            // Cleared so the finally block does not close this set again if the next query throws
            // before reassigning it.
            resultSet = null;

            resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryAll();
            SrcHistoryTables tableRow = new SrcHistoryTables();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);
                if (tables.containsKey(tableRow.getTableNameId())) {
                    Integer versionId = tableRow.getVersionId();
                    if (temp.contains(versionId))
                        newVisibleVersions.add(versionId);
                }
            }

            resultSet.close();
            resultSet = null;

            resultSet = pbMetadataModelNotSynch.getSrcHistorySchemasModel().rawQueryAll();
            SrcHistorySchemas schemaRow = new SrcHistorySchemas();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistorySchemasModel().populateSingleRowFromResultSet(schemaRow, resultSet);
                if (schemas.containsKey(schemaRow.getSchemaNameId())) {
                    Integer versionId = schemaRow.getVersionId();
                    if (temp.contains(versionId))
                        newVisibleVersions.add(versionId);
                }
            }

        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    // Extend the intervals of a table's versions, walking back from the newest version
    // as long as the versions' intervals start after the checkpoint.
    private void extendTableVersions(int tableNameId,
                                     boolean forDrop,
                                     HashSet<Integer> checkpointVisibleVersions,
                                     MultiJournalCurrentPosition checkpointCurrentPosition,
                                     MultiJournalCommitPosition checkpointCommitPosition,
                                     MultiJournalCurrentPosition currentPosition,
                                     MultiJournalCommitPosition commitPosition,
                                     Timestamp positionTime) {
        // With -1 the first query yields the newest version. Each later query yields the version
        // whose next version is the one just processed.
        int nextVersionId = -1;
        ArrayList<SrcHistoryInterval> nextIntervals = null;
        while (true) {
            SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, nextVersionId);
            // No more versions in the chain, or the name has none at all.
            if (tableRow == null)
                return;

            ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(tableRow.getVersionId());
            // nextIntervals is null for the newest version. Tables pass the version they were
            // altered from; schemas pass -1.
            extendIntervals(intervals, nextIntervals, tableRow.getAlteredFromVersionId(), forDrop, checkpointVisibleVersions,
                    checkpointCurrentPosition, checkpointCommitPosition,
                    currentPosition, commitPosition,
                    positionTime);

            // The first version whose intervals do not start after the checkpoint is still
            // extended, and then the walk stops. Older versions are left alone.
            if (!intervalsStartAfterCheckpoint(intervals, checkpointCurrentPosition, checkpointCommitPosition))
                break;

            nextVersionId = tableRow.getVersionId();
            nextIntervals = intervals;
        }
    }

    private void extendSchemaVersions(int schemaNameId,
                                      boolean forDrop,
                                      HashSet<Integer> checkpointVisibleVersions,
                                      MultiJournalCurrentPosition checkpointCurrentPosition,
                                      MultiJournalCommitPosition checkpointCommitPosition,
                                      MultiJournalCurrentPosition currentPosition,
                                      MultiJournalCommitPosition commitPosition,
                                      Timestamp positionTime) {
        int nextVersionId = -1;
        ArrayList<SrcHistoryInterval> nextIntervals = null;
        while (true) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch.getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId, nextVersionId);
            if (schemaRow == null)
                return;

            ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(schemaRow.getVersionId());
            extendIntervals(intervals, nextIntervals, -1, forDrop, checkpointVisibleVersions,
                    checkpointCurrentPosition, checkpointCommitPosition,
                    currentPosition, commitPosition,
                    positionTime);

            if (!intervalsStartAfterCheckpoint(intervals, checkpointCurrentPosition, checkpointCommitPosition))
                break;

            nextVersionId = schemaRow.getVersionId();
            nextIntervals = intervals;
        }
    }

    // Delete all versions from all tables
    private void deleteAllHistory() {
        synchronized (lock) {
            boolean success = false;
            try {
                pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().deleteAll();

                pbMetadataModelNotSynch.commit();

                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    // Delete all versions from the same table
    // @param commit should be true normally. It should be false only
    // when this method is called recursively for the history table
    public boolean deleteHistoryForTable(DbTableName dbTableName, DbTableName historyTable, boolean commit) {
        boolean success = false;
        synchronized (lock) {

            String schemaName = dbTableName.getSchemaName();
            String tableName = dbTableName.getTableName();

            int tableNameId = getTableNameId(schemaName, tableName);
            // -1 means no name id is stored for this table.
            if (tableNameId == -1) {
                // This table was never scraped
                return true;
            }

            // Version ids are read from the table rows, so their intervals must be deleted before
            // deleteByNameId removes those rows.
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByNameId(tableNameId);
            try {
                SrcHistoryTables tableRow = new SrcHistoryTables();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);

                    Integer versionId = tableRow.getVersionId();

                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel().deleteByVersionId(versionId);
                }

                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().deleteById(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().deleteByNameId(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().deleteByTableName(tableNameId);

                if (historyTable != null) {
                    // The nested call passes commit=false, so its deletes join this transaction.
                    // Java monitors are reentrant, so taking lock again on the same thread does
                    // not block.
                    deleteHistoryForTable(DbTableName.getDbTableName(custDbParams.getName(),
                            historyTable.getSchemaName(),
                            historyTable.getTableName()), null, false);
                }

                if (commit) {
                    pbMetadataModelNotSynch.commit();
                }

                success = true;
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
                // Only the call that owns the commit rolls back. A nested call leaves the rollback
                // to its caller.
                if (commit && !success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
        return success;
    }

    /**
     * Old versions are removed first, so schema names they alone referred to count as orphaned in
     * the same pass.
     */
    private void cleanupAll() {
        cleanupOldVersions();
        cleanupOrphanedSchemaNames();
    }

    /**
     * A schema name id stays in use while any table name or any schema version refers to it.
     * Reading and deleting happen under one hold of the lock, so no new reference can appear in
     * between.
     */
    private void cleanupOrphanedSchemaNames() {
        synchronized (lock) {
            HashSet<Integer> schemaIdsInUse = new HashSet<Integer>();
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().rawQueryAll();
            try {
                SrcHistoryTableNames tableNameRow = new SrcHistoryTableNames();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().populateSingleRowFromResultSet(tableNameRow, resultSet);
                    schemaIdsInUse.add(tableNameRow.getSchemaNameId());
                }
                resultSet.close();

                resultSet = pbMetadataModelNotSynch.getSrcHistorySchemasModel().rawQueryAll();
                SrcHistorySchemas schemaRow = new SrcHistorySchemas();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistorySchemasModel().populateSingleRowFromResultSet(schemaRow, resultSet);
                    schemaIdsInUse.add(schemaRow.getSchemaNameId());
                }

            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }

            ArrayList<SrcHistorySchemaNames> schemas = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().queryAll();
            boolean success = false;
            try {
                for (SrcHistorySchemaNames schema : schemas) {
                    if (!schemaIdsInUse.contains(schema.getId()))
                        pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().delete(schema);
                }
                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success)
                    pbMetadataModelNotSynch.rollback();
            }
        }
    }

    // Scan the table versions in batches and delete those that are older than the table history
    // retention interval and no longer needed by the earliest bookmark or the earliest checkpoint.
    private void cleanupOldVersions() {
        MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();

        // Cleanup runs in batches until the version scan is complete, deleting versions older than
        // the retention time that the earliest bookmark and earliest checkpoint no longer need.
        Trace.traceAlways("Table history cleanup started.");

        long numVersionsDeleted = 0;

        int versionId = -1;
        do {
            // The lock is taken anew for every batch, and the yield comes before taking it, so
            // other threads can take the lock between batches.
            Thread.yield();
            // This part of cleanup holds a lock
            // periodically release it to prevent starving other threads

            Timestamp earliestTime = new Timestamp(Clock.currentTimeMillis()
                    - TsProperties.getTableHistoryRetainMinutes() * 60000L);

            ArrayList<Integer> versionsToDelete = new ArrayList<Integer>();

            synchronized (lock) {
                EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);

                MultiJournalBookmark earliestBookmark = tempBookmarkContainer.getView();

                MultiJournalCurrentPositionContainer earliestCheckpointCurrentPositionContainer = new MultiJournalCurrentPositionContainer();

                // Set the current position to maximum; then any entries in the checkpoint table will override this assumption
                earliestCheckpointCurrentPositionContainer.setAllTo(CurrentPosition.getMaximumPosition());
                MultiJournalCommitPositionContainer earliestCheckpointCommitPositionContainer = new MultiJournalCommitPositionContainer();
                earliestCheckpointCommitPositionContainer.setAllTo(CommitPosition.getMaximumPosition());

                findEarliestCheckpoint(earliestCheckpointCurrentPositionContainer, earliestCheckpointCommitPositionContainer);

                // Returns the version id to resume from in the next batch, and -1 once the scan is
                // complete, which ends the loop. The earliest bookmark and checkpoint are read
                // again for each batch because they can move while the lock is released between
                // batches.
                versionId = processNextBatchForCleanup(versionId, earliestBookmark, earliestTime, earliestCheckpointCurrentPositionContainer.getView(), earliestCheckpointCommitPositionContainer.getView(), versionsToDelete);

                numVersionsDeleted += versionsToDelete.size();

                boolean success = false;
                try {
                    HashSet<Integer> tableNameIds = new HashSet<Integer>();
                    for (int i = 0; i < versionsToDelete.size(); i++) {
                        int versionToDelete = versionsToDelete.get(i);
                        // Gets the whole batch list as well as the single id. A return of -1 marks
                        // a deleted schema version, which has no column attributes to clean.
                        int tableNameId = deleteVersion(versionToDelete, versionsToDelete);
                        if (tableNameId == -1) {
                            // A version of a schema was deleted
                        } else
                            tableNameIds.add(tableNameId);
                    }

                    // Runs after the batch's versions are deleted, in the same transaction, and
                    // only for tables that lost a version in this batch.
                    deleteOrphanedColumnAttributes(tableNameIds);
                    pbMetadataModelNotSynch.commit();
                    success = true;
                } finally {
                    if (!success)
                        pbMetadataModelNotSynch.rollback();
                }
            }
        } while (versionId != -1);

        Trace.traceAlways("Table history cleanup completed. " + numVersionsDeleted + " versions were deleted.");
    }

    private void findEarliestCheckpoint(MultiJournalCurrentPositionContainer earliestCheckpointCurrentPositionContainer,
                                        MultiJournalCommitPositionContainer earliestCheckpointCommitPositionContainer) {
        ArrayList<SrcHistoryCheckpointPositions> checkpointPositions = pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryAll();
        for (SrcHistoryCheckpointPositions row : checkpointPositions) {
            int journalId = row.getJournalId();
            CurrentPosition currentPosition = new CurrentPosition(row.getCurrentPosition());
            CommitPosition commitPosition = new CommitPosition(row.getCommitPosition());
            CurrentPosition oldCurrentPosition = earliestCheckpointCurrentPositionContainer.getCurrentPosition(journalId);
            CommitPosition oldCommitPosition = earliestCheckpointCommitPositionContainer.getCommitPosition(journalId);
            // The current and commit positions are replaced together, so each journal keeps the
            // earliest (current, commit) pair from a single checkpoint row and never mixes two
            // rows.
            if (oldCurrentPosition == null ||
                    isBefore(currentPosition, commitPosition, oldCurrentPosition, oldCommitPosition)) {
                earliestCheckpointCurrentPositionContainer.setCurrentPosition(journalId, currentPosition);
                earliestCheckpointCommitPositionContainer.setCommitPosition(journalId, commitPosition);
            }
        }
    }

    /**
     * For each given table, an attribute row (name, comment, current default, initial default) is
     * deleted when no remaining column row of that table refers to its id. Nothing is committed
     * here; the caller commits or rolls back.
     */
    private void deleteOrphanedColumnAttributes(HashSet<Integer> tableNameIds) {
        for (int tableNameId : tableNameIds) {
            // Scan all the columns of this table
            ArrayList<SrcHistoryColumns> columns = pbMetadataModelNotSynch.getSrcHistoryColumnsModel().queryByTableName(tableNameId);
            HashSet<Integer> columnNameIdsInUse = new HashSet<Integer>();
            HashSet<Integer> columnCommentIdsInUse = new HashSet<Integer>();
            HashSet<Integer> columnCurrentDefaultValueIdsInUse = new HashSet<Integer>();
            HashSet<Integer> columnInitialDefaultValueIdsInUse = new HashSet<Integer>();

            for (SrcHistoryColumns column : columns) {
                columnNameIdsInUse.add(column.getColumnNameId());
                columnCommentIdsInUse.add(column.getCommentId());
                columnCurrentDefaultValueIdsInUse.add(column.getCurrentDefaultId());
                columnInitialDefaultValueIdsInUse.add(column.getInitialDefaultId());
            }

            ArrayList<SrcHistoryColumnNames> columnNames = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnNames columnName : columnNames) {
                if (!columnNameIdsInUse.contains(columnName.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().delete(columnName);
                }
            }

            ArrayList<SrcHistoryColumnComments> columnComments = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnComments columnComment : columnComments) {
                if (!columnCommentIdsInUse.contains(columnComment.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().delete(columnComment);
                }
            }

            ArrayList<SrcHistoryColumnCurrentDefault> columnCurrentDefaultValues = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnCurrentDefault columnCurrentDefaultValue : columnCurrentDefaultValues) {
                if (!columnCurrentDefaultValueIdsInUse.contains(columnCurrentDefaultValue.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().delete(columnCurrentDefaultValue);
                }
            }

            ArrayList<SrcHistoryColumnInitialDefault> columnInitialDefaultValues = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnInitialDefault columnInitialDefaultValue : columnInitialDefaultValues) {
                if (!columnInitialDefaultValueIdsInUse.contains(columnInitialDefaultValue.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().delete(columnInitialDefaultValue);
                }
            }
        }
    }

}
