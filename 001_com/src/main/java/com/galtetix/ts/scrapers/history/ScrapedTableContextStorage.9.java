package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexes;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistorySchemas;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for engine-specific storage of captured table and schema history. Each version row
 * points forward through nextVersionId, and -1 marks the newest version in its chain. Every
 * interval row belongs to one version and one journal.
 */
abstract public class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>,
                                                 ColumnType extends ColumnMetadata> {
    /**
     * Read once when the class loads, so later property changes are not seen.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final int CLEANUP_PROCESS_BATCH_SIZE = TsProperties.getTableHistoryCleanupBatchSize();

    /**
     * Ids are looked up as table versions first, then as schema versions, and an id found in
     * neither is not kept. A version whose nextVersionId is -1 is the newest in its chain and is
     * always kept. Otherwise it is kept while any interval of the next version starts after the
     * earliest bookmark of that journal or after earliestTime.
     */
    private boolean mustKeepExtendedVersion(int versionId, MultiJournalBookmark earliestBookmark,
                                            Timestamp earliestTime) {
        int nextVersionId;
        SrcHistoryTables tableRow = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByPrimaryKey(versionId);
        if (tableRow == null) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch
                    .getSrcHistorySchemasModel().queryByPrimaryKey(versionId);
            if (schemaRow == null) {
                return false;
            }
            nextVersionId = schemaRow.getNextVersionId();
        } else {
            nextVersionId = tableRow.getNextVersionId();
        }
        if (nextVersionId == -1) {
            return true;
        }

        ArrayList<SrcHistoryInterval> nextIntervalRows = pbMetadataModelNotSynch
                .getSrcHistoryIntervalModel().queryByVersionId(nextVersionId);
        for (SrcHistoryInterval nextIntervalRow : nextIntervalRows) {
            int journalId = nextIntervalRow.getJournalId();
            JournalBookmark earliestJournalBookmark
                    = earliestBookmark.getJournalBookmark(journalId);
            CommitPosition fromCommitPosition =
                    new CommitPosition(nextIntervalRow.getFromCommitPosition());
            CurrentPosition fromCurrentPosition =
                    new CurrentPosition(nextIntervalRow.getFromCurrentPosition());
            Timestamp fromPositionTime = nextIntervalRow.getFromPositionTime();
            if (earliestJournalBookmark != null &&
                    isAfter(fromCurrentPosition, fromCommitPosition,
                            earliestJournalBookmark.getCurrentPosition(),
                            earliestJournalBookmark.getCommitPosition())) {
                return true;
            }
            if (fromPositionTime.after(earliestTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads interval rows grouped by version and tries to queue each group for deletion. Returns
     * the version id of the group that was queued or that hit the batch limit. Returns -1 once the
     * rows run out with nothing queued. The result set is always closed.
     */
    private int processNextBatchForCleanup(int versionId, MultiJournalBookmark earliestBookmark,
                                           Timestamp earliestTime,
                                           MultiJournalCurrentPosition earliestCheckpointCurrentPosition,
                                           MultiJournalCommitPosition earliestCheckpointCommitPosition,
                                           ArrayList<Integer> versionsToDelete) {
        SrcHistoryInterval nextIntervalRow = null;
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                .rawQueryByVersionIdCustom(versionId);
        try {
            int processedRowCount = 0;
            ArrayList<SrcHistoryInterval> currentIntervalRows = new ArrayList<>();
            while (true) {
                currentIntervalRows.clear();
                if (nextIntervalRow != null) {
                    currentIntervalRows.add(nextIntervalRow);
                }

                while (true) {
                    if (!resultSet.next()) {
                        nextIntervalRow = null;
                        break;
                    }

                    SrcHistoryInterval row = new SrcHistoryInterval();
                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                            .populateSingleRowFromResultSet(row, resultSet);

                    // Rows of one version must arrive next to each other in the result set. The
                    // first row of another version ends the current group and is carried into the
                    // next pass, because the cursor has already moved past it.
                    if (currentIntervalRows.size() > 0 &&
                            row.getVersionId() != currentIntervalRows.get(0).getVersionId()) {
                        nextIntervalRow = row;
                        break;
                    }

                    currentIntervalRows.add(row);
                }

                // Reached only on the first pass with no rows at all, because later passes always
                // start with the carried row.
                if (currentIntervalRows.size() == 0) {
                    return -1;
                }

                int lastProcesedVersionId = currentIntervalRows.get(0).getVersionId();

                boolean queued = queueForDeletion(currentIntervalRows, earliestBookmark, earliestTime,
                        earliestCheckpointCurrentPosition, earliestCheckpointCommitPosition,
                        versionsToDelete);
                if (queued) {
                    return lastProcesedVersionId;
                }
                // The group just checked was the last one in the result set.
                if (nextIntervalRow == null) {
                    return -1;
                }

                // With a batch size of 100, the counter reaches 101 only after 101 groups are
                // checked, so the 102nd group checked without queuing ends the call.
                if (processedRowCount > CLEANUP_PROCESS_BATCH_SIZE) {
                    return lastProcesedVersionId; // process no more than limit for single batch
                }

                processedRowCount++;
            }
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * A version is queued only if none of its intervals must be kept. The follow-up check then
     * depends on whether any interval ends in a doubt period. Adds at most one id and returns
     * whether it did.
     */
    private boolean queueForDeletion(ArrayList<SrcHistoryInterval> intervalList,
                                     MultiJournalBookmark earliestBookmark, Timestamp earliestTime,
                                     MultiJournalCurrentPosition earliestCheckpointCurrentPosition,
                                     MultiJournalCommitPosition earliestCheckpointCommitPosition,
                                     ArrayList<Integer> versionsToDelete) {
        assert intervalList.size() > 0;
        boolean incomplete = false;
        boolean olderThanCheckpoint = false;

        for (SrcHistoryInterval intervalRow : intervalList) {
            int journalId = intervalRow.getJournalId();

            boolean mustKeep = mustKeepVersion(intervalRow, earliestTime,
                    earliestBookmark.getJournalBookmark(journalId));
            if (mustKeep) {
                return false;
            }

            // Set when any journal's interval ends before the earliest checkpoint on that journal.
            // mustKeepAlteredVersion then allows deletion without its lookup.
            olderThanCheckpoint |= isBefore(new CurrentPosition(intervalRow.getToCurrentPosition()),
                    new CommitPosition(intervalRow.getToCommitPosition()),
                    earliestCheckpointCurrentPosition.getCurrentPosition(journalId),
                    earliestCheckpointCommitPosition.getCommitPosition(journalId));

            incomplete |= intervalRow.getDoubtPeriodAfter();
        }

        int versionId = intervalList.get(0).getVersionId();

        // A version with a doubt period after any interval is judged by the next version in its
        // chain. Otherwise it is judged by whether another table version was altered from it.
        if (incomplete) {
            if (mustKeepExtendedVersion(versionId, earliestBookmark, earliestTime)) {
                return false;
            }
        } else {
            if (mustKeepAlteredVersion(versionId, olderThanCheckpoint)) {
                return false;
            }
        }

        versionsToDelete.add(versionId);
        return true;
    }

    /**
     * A version ending before the earliest checkpoint is not kept. Otherwise it is kept as long as
     * some table version was altered from it.
     */
    private boolean mustKeepAlteredVersion(int versionId, boolean olderThanCheckpoint) {
        if (olderThanCheckpoint) {
            return false;
        }

        ArrayList<SrcHistoryTables> result = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByAlteredFromId(versionId);
        return result.size() > 0;
    }

    /**
     * Keeps an interval whose end is at or past the earliest bookmark of its journal, or whose end
     * time is at or after earliestTime. Only an end strictly earlier on both counts allows
     * deletion. With no bookmark for the journal, only the time is checked.
     */
    private boolean mustKeepVersion(SrcHistoryInterval interval, Timestamp earliestTime,
                                    JournalBookmark earliestBookmark) {
        CommitPosition toCommitPosition = new CommitPosition(interval.getToCommitPosition());
        CurrentPosition toCurrentPosition =
                new CurrentPosition(interval.getToCurrentPosition());
        Timestamp toPositionTime = interval.getToPositionTime();

        if (earliestBookmark != null &&
                !isBefore(
                        toCurrentPosition, toCommitPosition,
                        earliestBookmark.getCurrentPosition(),
                        earliestBookmark.getCommitPosition())) {
            return true;
        }
        if (!toPositionTime.before(earliestTime)) {
            return true;
        }
        return false;
    }

    /**
     * Deletes one table or schema version with its intervals and dependent rows, and queues its
     * predecessor in versionsToDelete. Returns the table name id, or -1 for a schema version or an
     * id found in neither model.
     */
    private int deleteVersion(int versionId, ArrayList<Integer> versionsToDelete) {
        int tableNameId;
        int nextVersionId;
        SrcHistoryTables tableRow = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByPrimaryKey(versionId);
        boolean isSchema;
        if (tableRow == null) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch
                    .getSrcHistorySchemasModel().queryByPrimaryKey(versionId);
            if (schemaRow == null) {
                return -1;
            }
            tableNameId = -1;
            nextVersionId = schemaRow.getNextVersionId();
            isSchema = true;
        } else {
            tableNameId = tableRow.getTableNameId();
            nextVersionId = tableRow.getNextVersionId();
            isSchema = false;
        }
        SrcHistoryTables previousTableRow = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, versionId);
        if (isSchema) {
            SrcHistorySchemas previousSchemaRow = pbMetadataModelNotSynch
                    .getSrcHistorySchemasModel().queryByNextVersionId(tableNameId, versionId);
            if (previousSchemaRow != null) {
                versionsToDelete.add(previousSchemaRow.getVersionId());
            }
        } else {
            // With altered rows present, the previous table version is queued only when the first
            // of them is this version. With none, it is always queued.
            if (previousTableRow != null) {
                ArrayList<SrcHistoryTables> alteredToRows = pbMetadataModelNotSynch
                        .getSrcHistoryTablesModel().queryByAlteredFromId(previousTableRow.getVersionId());
                if (alteredToRows.size() > 0) {
                    SrcHistoryTables alteredToRow = alteredToRows.get(0);
                    if (alteredToRow.getVersionId() == versionId) {
                        versionsToDelete.add(previousTableRow.getVersionId());
                    }
                } else {
                    versionsToDelete.add(previousTableRow.getVersionId());
                }
            }
        }

        pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                .deleteByVersionId(versionId);

        if (isSchema) {
            pbMetadataModelNotSynch.getSrcHistorySchemasModel().deleteByPrimaryKey(versionId);
        } else {
            pbMetadataModelNotSynch.getSrcHistoryTablesModel().deleteByPrimaryKey(versionId);

            // Pointing the predecessor at this row's successor keeps the nextVersionId chain
            // unbroken, and it carries -1 over when this was the newest version.
            if (previousTableRow != null) {
                previousTableRow.setNextVersionId(tableRow.getNextVersionId());
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().update(previousTableRow);
            }

            pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().deleteByVersionId(versionId);
            pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel()
                    .deleteByAllWithEndVersion(tableNameId, versionId);
            pbMetadataModelNotSynch.getSrcHistoryColumnsModel()
                    .deleteByAllWithEndVersion(tableNameId, versionId);

            // Index ids are read before the indexes are deleted, because the index columns are
            // found through them.
            ArrayList<SrcHistoryIndexes> indexes = pbMetadataModelNotSynch
                    .getSrcHistoryIndexesModel()
                    .queryByAllWithEndVersion(tableNameId, versionId);
            for (SrcHistoryIndexes index : indexes) {
                pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel()
                        .deleteByIndexId(tableNameId, index.getIndexId());
            }

            pbMetadataModelNotSynch
                    .getSrcHistoryIndexesModel()
                    .deleteByAllWithEndVersion(tableNameId, versionId);
            // Removing the newest version of a table also drops its name row.
            if (nextVersionId == -1) {
                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().deleteById(tableNameId);
            }
        }
        return tableNameId;
    }

    private static class ScrapedTableContextStorageFactory {
        @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
        protected static ScrapedTableContextStorage<? extends ScrapedTableContext<? extends ColumnMetadata>,
                ? extends ColumnMetadata> createScrapedTableContextStorage() {
            // Product values with no storage class here, and unknown values, throw
            // NecessityException.
            switch (TransformationServerProduct.getProduct()) {
                case -999:
                    throw new NecessityException();
                case 1:
                    return new UdbScrapedTableContextStorage();
                case 2:
                    throw new NecessityException("not implemented - obsolete engine");
                case 3:
                case 5:
                case 10:
                case 15:
                case 16:
                case 19:
                    throw new NecessityException("not a source engine");
                case 4:
                    return new MssqlScrapedTableContextStorage();
                case 6:
                    return new OracleTriggerScrapedTableContextStorage();
                case 7:
                    return new SybaseScrapedTableContextStorage();
                case 8:
                    return new OracleRedoScrapedTableContextStorage();
                case 11:
                    return new InformixScrapedTableContextStorage();
                case 13:
                    return new Db2zScrapedTableContextStorage();
                case 18:
                    throw new NecessityException("not implemented");
                case 21:
                    return new PostgreSQLScrapedTableContextStorage();
                case 22:
                    throw new NecessityException("not implemented");
                default:
                    throw new NecessityException();
            }
        }
    }

    protected final void saveCapturedSchemaHistory(HashMap<Long,String> schemas,
                                                   MultiJournalBookmark effectiveBookmark) {
        // One interval per journal, ids 0 through maxJournalId. Each starts and ends at the
        // effective bookmark, with doubt on both sides. effectiveBookmark must hold a bookmark for
        // every journal in that range. The same interval objects are reused for every schema.
        HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];
        for (int journalId = 0; journalId <= maxJournalId; journalId++) {
            HistoryInterval historyInterval = new HistoryInterval();
            historyInterval.setDoubtBefore(true);
            JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);
            CurrentPosition currentPosition = journalBookmark.getCurrentPosition();
            CommitPosition commitPosition = journalBookmark.getCommitPosition();
            historyInterval.setFromPositions(currentPosition, commitPosition);
            historyInterval.setToPositions(currentPosition, commitPosition);
            historyInterval.setDoubtAfter(true);
            historyIntervals[journalId] = historyInterval;
        }

        // One timestamp is stamped on every interval written by this call.
        Timestamp currentTime = new Timestamp(Clock.currentTimeMillis());

        for (Map.Entry<Long, String> schema : schemas.entrySet()) {
            long objectId = schema.getKey();
            String schemaName = schema.getValue();
            int schemaNameId = getSchemaNameId(schemaName);
            SrcHistorySchemas lastHistoryVersion = null;
            // -1 means the name is new, so there is no earlier version to link. Otherwise the
            // current newest version, the one with nextVersionId -1, is linked to the new one.
            if (schemaNameId == -1) {
                schemaNameId =  insertSchemaName(schemaName);
            } else {
                lastHistoryVersion = pbMetadataModelNotSynch
                        .getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId, -1);
            }
            SrcHistorySchemas currentVersion = insertSchemaHistoryVersion(schemaNameId, objectId,
                    lastHistoryVersion, -1);
            for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                insertInterval(currentVersion.getVersionId(), journalId,
                        historyIntervals[journalId], currentTime);
            }
        }
    }

    protected final void saveCapturedSchemaHistory(ArrayList<String> schemas,
                                                   MultiJournalBookmark effectiveBookmark) {
        HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];
        for (int journalId = 0; journalId <= maxJournalId; journalId++) {
            HistoryInterval historyInterval = new HistoryInterval();
            historyInterval.setDoubtBefore(true);
            JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);
            CurrentPosition currentPosition = journalBookmark.getCurrentPosition();
            CommitPosition commitPosition = journalBookmark.getCommitPosition();
            historyInterval.setFromPositions(currentPosition, commitPosition);
            historyInterval.setToPositions(currentPosition, commitPosition);
            historyInterval.setDoubtAfter(true);
            historyIntervals[journalId] = historyInterval;
        }

        Timestamp currentTime = new Timestamp(Clock.currentTimeMillis());

        for (String schemaName : schemas) {
            int schemaNameId = getSchemaNameId(schemaName);
            SrcHistorySchemas lastHistoryVersion = null;
            if (schemaNameId == -1) {
                schemaNameId =  insertSchemaName(schemaName);
            } else {
                lastHistoryVersion = pbMetadataModelNotSynch
                        .getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId, -1);
            }
            // With no object id available here, the schema name id is stored as the object id.
            SrcHistorySchemas currentVersion = insertSchemaHistoryVersion(schemaNameId, schemaNameId,
                    lastHistoryVersion, -1);
            for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                insertInterval(currentVersion.getVersionId(), journalId,
                        historyIntervals[journalId], currentTime);
            }
        }
    }

    /**
     * Inserts the new version with the caller's nextVersionId, -1 for the newest, then points the
     * previous version at it.
     */
    private SrcHistorySchemas insertSchemaHistoryVersion(int schemaNameId,
                                                         long objectId,
                                                         SrcHistorySchemas previousHistoryVersion,
                                                         int nextVersionId) {
        int versionId = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().generateUniqueId();
        SrcHistorySchemas row = new SrcHistorySchemas();
        row.setObjectId(objectId);
        row.setSchemaNameId(schemaNameId);
        row.setVersionId(versionId);
        row.setNextVersionId(nextVersionId);
        pbMetadataModelNotSynch.getSrcHistorySchemasModel().insert(row);
        if (previousHistoryVersion != null) {
            previousHistoryVersion.setNextVersionId(versionId);
            pbMetadataModelNotSynch.getSrcHistorySchemasModel().update(previousHistoryVersion);
        }
        return row;
    }

    protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    private final int maxJournalId;
    protected final Object lock = new Object();

    protected int getMaxJournalId() {
        return maxJournalId;
    }

    /**
     * Pre-filled with size nulls so callers can place columns by index with set, which throws on
     * positions an ArrayList does not yet hold.
     */
    protected ArrayList<ColumnType> getBlankColumnList(int size) {
        ArrayList<ColumnType> columnList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            columnList.add(null);
        }
        return columnList;
    }

    protected abstract MultiJournalBookmark captureSchemasForReplicationImpl(
            Connection conn, ScopeCheckingRules rules) throws CdcException;

    /**
     * The metadata model is shared and not synchronized, so capture runs under lock. Changes are
     * committed only when the implementation returns normally. Any exception or error rolls them
     * back and propagates unchanged.
     */
    public final MultiJournalBookmark captureSchemasForReplication(
            Connection conn, ScopeCheckingRules rules) throws CdcException {
        synchronized (lock) {
            boolean success = false;
            try {
                MultiJournalBookmark captureBookmark = captureSchemasForReplicationImpl(
                        conn, rules);
                pbMetadataModelNotSynch.commit();
                success = true;
                return captureBookmark;
            } finally {
                if (success == false) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }
}
