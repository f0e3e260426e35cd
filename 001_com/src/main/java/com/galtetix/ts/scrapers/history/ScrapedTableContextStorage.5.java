package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryBookmarkTables;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistorySchemaNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTableNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the source-side table version history, with per-journal intervals, in a metadata model
 * that has no synchronization of its own. All model access in the entry points shown here happens
 * while holding lock.
 */
public abstract class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata> {
    protected final CustomerDatabaseParams custDbParams;

    /**
     * This model is not synchronized, so every read or write of it must hold lock.
     */
    protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();

    protected final Object lock = new Object();
    /**
     * Per-journal arrays are sized maxJournalId + 1 so a journal id can be used directly as an
     * index. Journal ids must stay within 0..maxJournalId.
     */
    private final int maxJournalId;

    /**
     * Extends the open-ended intervals of the dropped table's versions up to the drop position,
     * then commits. On any exception the model is rolled back, so a half-applied drop is never
     * kept.
     */
    public void tableDropped(DbTableName tableName, MultiJournalCurrentPosition dropCurrentPosition,
            MultiJournalCommitPosition dropCommitPosition, Timestamp dropTime, int scraperId) {
        synchronized (lock) {
            MultiJournalCurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId);
            MultiJournalCommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            // Dropping a table outside the checkpoint rules is treated as a broken precondition,
            // not ignored.
            if (!rules.isTableInScope(tableName.getSchemaName(), tableName.getTableName())) {
                throw new NecessityException("Table not in scope: " + tableName);
            }
            boolean success = false;
            try {
                int tableNameId = getTableNameId(tableName);
                // A table with no stored name has no history to extend. The early return still
                // runs the finally block and its rollback, since success stays false.
                if (tableNameId == -1) {
                    return;
                }
                // forDropDdl = true also closes the doubt period after each extended interval,
                // because the table has no later life to be unsure about.
                extendTableVersions(tableNameId, true, checkpointVisibleVersions, checkpointCurrentPosition,
                        checkpointCommitPosition,
                        dropCurrentPosition, dropCommitPosition, dropTime);

                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    private boolean intervalsStartAfterCheckpoint(ArrayList<SrcHistoryInterval> intervals,
            MultiJournalCurrentPosition checkpointCurrentPosition,
            MultiJournalCommitPosition checkpointCommitPosition) {
        for (SrcHistoryInterval interval : intervals) {
            // True only if every interval starts strictly after the checkpoint on its own journal.
            // An empty list yields true.
            int journalId = interval.getJournalId();
            if (!isBefore(checkpointCurrentPosition.getCurrentPosition(journalId),
                    checkpointCommitPosition.getCommitPosition(journalId),
                    new CurrentPosition(interval.getFromCurrentPosition()),
                    new CommitPosition(interval.getFromCommitPosition()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only intervals whose end is still in doubt are moved forward. If the next version already
     * starts on the same journal at or before the new position, the interval is clamped to that
     * start. The gap between the two is then closed on both sides.
     */
    private void extendIntervals(ArrayList<SrcHistoryInterval> intervals, ArrayList<SrcHistoryInterval> nextIntervals,
            int alteredFromVersionId, boolean forDropDdl, HashSet<Integer> checkpointVisibleVersions,
            MultiJournalCurrentPosition checkpointCurrentPosition, MultiJournalCommitPosition checkpointCommitPosition,
            MultiJournalCurrentPosition newCurrentPosition, MultiJournalCommitPosition newCommitPosition,
            Timestamp newPositionTime) {
        for (SrcHistoryInterval interval : intervals) {
            if (!interval.getDoubtPeriodAfter()) {
                continue;
            }
            int journalId = interval.getJournalId();
            CurrentPosition currentPosition = newCurrentPosition.getCurrentPosition(journalId);
            CommitPosition commitPosition = newCommitPosition.getCommitPosition(journalId);
            // A journal with no new position is left untouched.
            if (currentPosition == null || commitPosition == null) {
                continue;
            }
            SrcHistoryInterval extendedToNextVersion = null;
            if (nextIntervals != null)
                for (SrcHistoryInterval nextInterval : nextIntervals) {
                    if (nextInterval.getJournalId() == journalId) {
                        CurrentPosition nextIntervalCurrentPosition = new CurrentPosition(
                                nextInterval.getFromCurrentPosition());
                        CommitPosition nextIntervalCommitPosition = new CommitPosition(
                                nextInterval.getFromCommitPosition());
                        if (!isAfter(nextIntervalCurrentPosition, nextIntervalCommitPosition, currentPosition,
                                        commitPosition)) {
                            extendedToNextVersion = nextInterval;
                            currentPosition = nextIntervalCurrentPosition;
                            commitPosition = nextIntervalCommitPosition;
                        }
                        // Only the first interval of the next version on this journal is
                        // considered.
                        break;
                    }
                }
            boolean extended = extendInterval(interval, alteredFromVersionId, extendedToNextVersion != null,
                    checkpointVisibleVersions,
                    checkpointCurrentPosition.getCurrentPosition(journalId),
                    checkpointCommitPosition.getCommitPosition(journalId),
                    currentPosition, commitPosition,
                    extendedToNextVersion == null ? newPositionTime : extendedToNextVersion.getToPositionTime());
            // The next version no longer has an unknown stretch before it once this interval
            // reaches its start.
            if (extended && extendedToNextVersion != null) {
                extendedToNextVersion.setDoubtPeriodBefore(false);
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(extendedToNextVersion);
            }
            if (extended) {
                if (forDropDdl) {
                    interval.setDoubtPeriodAfter(false);
                }
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(interval);
            }
        }
    }

    /**
     * Moves the end of one interval to the given position. Returns false and changes nothing if
     * isIntervalExtendable rejects it.
     */
    private boolean extendInterval(SrcHistoryInterval interval, int alteredFromVersionId,
            boolean extendedToNextVersion, HashSet<Integer> checkpointVisibleVersions,
            CurrentPosition checkpointCurrentPosition, CommitPosition checkpointCommitPosition,
            CurrentPosition currentPosition, CommitPosition commitPosition, Timestamp positionTime) {
        if (!isIntervalExtendable(interval, alteredFromVersionId, checkpointVisibleVersions,
                checkpointCurrentPosition, checkpointCommitPosition,
                currentPosition, commitPosition)) {
            return false;
        }
        byte[] currentPositionBytes = currentPosition.getBytes();
        // The copy keeps the stored interval from sharing a byte array with the position object.
        currentPositionBytes = currentPositionBytes.clone();
        interval.setToCurrentPosition(currentPositionBytes);
        byte[] commitPositionBytes = commitPosition.getBytes();
        commitPositionBytes = commitPositionBytes.clone();
        interval.setToCommitPosition(commitPositionBytes);
        // Reaching the next version's start leaves no doubt after this interval. Otherwise the end
        // is still open.
        interval.setDoubtPeriodAfter(!extendedToNextVersion);
        interval.setToPositionTime(positionTime);
        return true;
    }

    /**
     * An interval may grow only if its end is in doubt and the new position is after its current
     * end. Its version must also be visible at the checkpoint, or have come into existence after
     * the checkpoint.
     */
    private boolean isIntervalExtendable(SrcHistoryInterval interval, int alteredFromVersionId,
            HashSet<Integer> checkpointVisibleVersions, CurrentPosition checkpointCurrentPosition,
            CommitPosition checkpointCommitPosition, CurrentPosition currentPosition, CommitPosition commitPosition) {
        if (!interval.getDoubtPeriodAfter()) {
            return false;
        }
        CurrentPosition intervalToCurrentPosition = new CurrentPosition(interval.getToCurrentPosition());
        CommitPosition intervalToCommitPosition = new CommitPosition(interval.getToCommitPosition());
        // A position equal to the current end is not after it, so repeating the same position
        // changes nothing.
        if (!isAfter(currentPosition, commitPosition, intervalToCurrentPosition, intervalToCommitPosition)) {
            return false;
        }
        if (checkpointVisibleVersions.contains(interval.getVersionId())) {
            return true;
        }
        CurrentPosition intervalFromCurrentPosition;
        CommitPosition intervalFromCommitPosition;
        if (alteredFromVersionId != -1) {
            SrcHistoryTables alteredTable;
            // Walks the altered-from chain back to the first version. Any ancestor visible at the
            // checkpoint makes the interval extendable. A missing row in the chain makes it
            // non-extendable.
            do {
                alteredTable = pbMetadataModelNotSynch.getSrcHistoryTablesModel()
                        .queryByPrimaryKey(alteredFromVersionId);
                if (alteredTable == null) {
                    return false;
                }
                if (checkpointVisibleVersions.contains(alteredTable.getVersionId())) {
                    return true;
                }
                alteredFromVersionId = alteredTable.getAlteredFromVersionId();
            } while (alteredFromVersionId != -1);

            // With no visible ancestor, the start of the first version in the chain on this
            // journal decides. That start must lie after the checkpoint.
            SrcHistoryInterval alteredInterval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                    .queryByVersionIdAndJournalId(alteredTable.getVersionId(), interval.getJournalId());
            intervalFromCurrentPosition = new CurrentPosition(alteredInterval.getFromCurrentPosition());
            intervalFromCommitPosition = new CommitPosition(alteredInterval.getFromCommitPosition());
        } else {
            intervalFromCurrentPosition = new CurrentPosition(interval.getFromCurrentPosition());
            intervalFromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
        }
        return isBefore(checkpointCurrentPosition, checkpointCommitPosition,
                intervalFromCurrentPosition, intervalFromCommitPosition);
    }

    /**
     * Places a new DDL version between existing versions of the same table name. For each journal
     * it covers, the nearest version starting after it becomes next. The latest version not
     * starting after it becomes previous.
     */
    private void insertDdlTableVersion(TableType scrapedTableContext, HistoryInterval[] historyIntervals,
            int alteredFrom, int createdInSchema) {
        SrcHistoryTables previousTableRow = null;
        SrcHistoryTables nextTableRow = null;
        DbTableName dbTableName = scrapedTableContext.getDbTableName();
        int tableNameId = getTableNameId(dbTableName);
        // A table name seen for the first time has no neighbours.
        if (tableNameId == -1) {
            tableNameId = insertTableName(dbTableName);
        } else {
            ArrayList<SrcHistoryTables> tableRows = pbMetadataModelNotSynch.getSrcHistoryTablesModel()
                    .queryByNameId(tableNameId);
            CurrentPosition[] previousCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] previousCommitPositions = new CommitPosition[maxJournalId + 1];
            CurrentPosition[] nextCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] nextCommitPositions = new CommitPosition[maxJournalId + 1];
            for (SrcHistoryTables row : tableRows) {
                ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                        .queryByVersionId(row.getVersionId());
                for (SrcHistoryInterval interval : intervals) {
                    int journalId = interval.getJournalId();
                    // Journals the new version does not cover do not take part in the ordering.
                    HistoryInterval historyInterval = historyIntervals[journalId];
                    if (historyInterval == null) {
                        continue;
                    }
                    CurrentPosition beginCurrentPositionOfNewVersion = historyInterval.getFromCurrentPosition();
                    CommitPosition beginCommitPositionOfNewVersion = historyInterval.getFromCommitPosition();
                    CurrentPosition intervalFromCurrentPosition = new CurrentPosition(
                            interval.getFromCurrentPosition());
                    CommitPosition intervalFromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
                    if (isBefore(beginCurrentPositionOfNewVersion, beginCommitPositionOfNewVersion,
                            intervalFromCurrentPosition, intervalFromCommitPosition)) {
                        CurrentPosition nextCurrentPosition = nextCurrentPositions[journalId];
                        CommitPosition nextCommitPosition = nextCommitPositions[journalId];
                        // An already found next version that does not start after this interval is
                        // kept, so the earliest start wins.
                        if (nextCurrentPosition != null && !isAfter(nextCurrentPosition, nextCommitPosition,
                                intervalFromCurrentPosition, intervalFromCommitPosition)) {
                            continue;
                        }
                        nextTableRow = row;
                        nextCurrentPositions[journalId] = intervalFromCurrentPosition;
                        nextCommitPositions[journalId] = intervalFromCommitPosition;
                    } else {
                        CurrentPosition previousCurrentPosition = previousCurrentPositions[journalId];
                        CommitPosition previousCommitPosition = previousCommitPositions[journalId];
                        // The latest start at or before the new version wins as previous.
                        if (previousCurrentPosition == null || isBefore(previousCurrentPosition,
                                previousCommitPosition, intervalFromCurrentPosition, intervalFromCommitPosition)) {
                            previousTableRow = row;
                            previousCurrentPositions[journalId] = intervalFromCurrentPosition;
                            previousCommitPositions[journalId] = intervalFromCommitPosition;
                        }
                    }
                }
            }
            // The new version must fit between two versions that are already adjacent. Any other
            // pairing means the history is inconsistent.
            if (previousTableRow != null && nextTableRow != null) {
                if (previousTableRow.getNextVersionId() != nextTableRow.getVersionId()) {
                    throw new NecessityException();
                }
            }
        }
        insertTableHistoryVersion(scrapedTableContext, alteredFrom, createdInSchema, previousTableRow,
                nextTableRow == null ? -1 : nextTableRow.getVersionId());
    }

    private boolean isAfter(CurrentPosition currentPosition1, CommitPosition commitPosition1,
            CurrentPosition currentPosition2, CommitPosition commitPosition2) {
        return StreamPosition.isAfter(currentPosition1, commitPosition1, currentPosition2, commitPosition2);
    }

    private boolean isBefore(CurrentPosition currentPosition1, CommitPosition commitPosition1,
            CurrentPosition currentPosition2, CommitPosition commitPosition2) {
        return StreamPosition.isBefore(currentPosition1, commitPosition1, currentPosition2, commitPosition2);
    }

    /**
     * Both the from and to times are set to changeTime. The positions are copied so the row owns
     * its byte arrays.
     */
    private SrcHistoryInterval createIntervalFromHistoryInterval(int versionId, int journalId,
            HistoryInterval historyInterval, Timestamp changeTime) {
        SrcHistoryInterval interval = new SrcHistoryInterval();
        interval.setVersionId(versionId);
        interval.setJournalId(journalId);
        interval.setDoubtPeriodBefore(historyInterval.isDoubtBefore());
        byte[] fromCurrentPositionBytes = historyInterval.getFromCurrentPosition().getBytes();
        fromCurrentPositionBytes = fromCurrentPositionBytes.clone();
        interval.setFromCurrentPosition(fromCurrentPositionBytes);
        byte[] fromCommitPositionBytes = historyInterval.getFromCommitPosition().getBytes();
        fromCommitPositionBytes = fromCommitPositionBytes.clone();
        interval.setFromCommitPosition(fromCommitPositionBytes);
        interval.setFromPositionTime(changeTime);
        byte[] toCurrentPositionBytes = historyInterval.getToCurrentPosition().getBytes();
        toCurrentPositionBytes = toCurrentPositionBytes.clone();
        interval.setToCurrentPosition(toCurrentPositionBytes);
        byte[] toCommitPositionBytes = historyInterval.getToCommitPosition().getBytes();
        toCommitPositionBytes = toCommitPositionBytes.clone();
        interval.setToCommitPosition(toCommitPositionBytes);
        interval.setToPositionTime(changeTime);
        interval.setDoubtPeriodAfter(historyInterval.isDoubtAfter());
        return interval;
    }

    /**
     * Adds every bookmarked table to the reader set, whatever the scope rules say. Callers must
     * hold lock.
     */
    private void addBookmarkTableIds(HashSet<ObjectId> inScopeObjectsForReader) {
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().rawQueryAll();
        try {
            // One row object is refilled for each result row, so its values are only valid inside
            // the loop.
            SrcHistoryBookmarkTables bookmarkRow = new SrcHistoryBookmarkTables();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel()
                        .populateSingleRowFromResultSet(bookmarkRow, resultSet);
                int tableNameId = bookmarkRow.getTableNameId();
                int versionId = bookmarkRow.getVersionId();
                SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel()
                        .queryByPrimaryKey(versionId);
                addInScopeForReader(inScopeObjectsForReader, new ObjectId(tableRow.getObjectId(), ObjectIdType.TABLEID),
                        tableNameId, versionId);
            }
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            // The result set is closed on every path. SQL errors are rethrown as
            // MetadataPbException.
            DbUtils.closeResultSet(resultSet);
        }
    }

    protected Set<ObjectId> getAllKnownBookmarkTableIds() {
        synchronized (lock) {
            HashSet<ObjectId> result = new HashSet<ObjectId>();
            addBookmarkTableIds(result);
            return result;
        }
    }

    protected HashSet<DbTableName> getAllKnownBookmarkTableNames() {
        // Bookmarks on the same table name collapse to one entry.
        HashSet<DbTableName> result = new HashSet<DbTableName>();
        synchronized (lock) {
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().rawQueryAll();
            try {
                SrcHistoryBookmarkTables bookmarkRow = new SrcHistoryBookmarkTables();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel()
                            .populateSingleRowFromResultSet(bookmarkRow, resultSet);
                    int tableNameId = bookmarkRow.getTableNameId();
                    DbTableName dbTableName = getDbTableName(tableNameId);
                    result.add(dbTableName);
                }
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }
            return result;
        }
    }

    private DbTableName getDbTableName(int tableNameId) {
        SrcHistoryTableNames tableNameRow = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel()
                .queryById(tableNameId);
        SrcHistorySchemaNames schemaNameRow = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel()
                .queryById(tableNameRow.getSchemaNameId());
        // Only schema and table come from the history tables. The database part always comes from
        // custDbParams.
        DbTableName dbTableName = DbTableName.getDbTableName(custDbParams.getName(), schemaNameRow.getName(),
                tableNameRow.getName());
        return dbTableName;
    }

    /**
     * Splits every stored table matching the checkpoint rules into in-scope and out-of-scope
     * objects for one journal. It also builds the set of object ids the reader must still follow.
     */
    protected final void loadScopeForAllKnownTablesById(int journalId, CurrentPosition currentPosition,
            CommitPosition commitPosition, boolean beforeChange,
            HashMap<ObjectId, TableType> inScopeObjects,
            HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects,
            HashSet<ObjectId> inScopeObjectsForReader, int scraperId) {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId)
                    .getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId)
                    .getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            // True only when both the commit and current checkpoint positions are at their
            // minimum.
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum()
                    && checkpointCurrentPosition.isMinimum();
            HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
            HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);
            // Out-of-scope results are gathered here first so DDL entries can be filtered out
            // before publishing.
            HashMap<ObjectId, OutOfScopeInfo> outOfScopeObjectsExt = new HashMap<ObjectId, OutOfScopeInfo>();
            for (int tableNameId : tables.keySet()) {
                loadScopeForTableById(tableNameId, journalId, currentPosition, commitPosition, beforeChange,
                        inScopeObjects, outOfScopeObjectsExt,
                        inScopeObjectsForReader, checkpointCurrentPosition, checkpointCommitPosition, rules,
                        checkpointVisibleVersions, checkpointAtMinimumPosition);
            }
            for (Map.Entry<ObjectId, OutOfScopeInfo> entry : outOfScopeObjectsExt.entrySet()) {
                // DDL entries are never published as out of scope or added for the reader.
                if (!entry.getValue().isDdlEntry) {
                    outOfScopeObjects.put(entry.getKey(), new TablePosition<TableType>(entry.getValue().capturePosition));
                    inScopeObjectsForReader.add(entry.getKey());
                    // Children of an out-of-scope object are still read, so their changes are not
                    // lost.
                    for (ObjectId child : entry.getValue().children) {
                        inScopeObjectsForReader.add(child);
                    }
                }
            }
            // Bookmarked tables are always read, even when out of scope.
            addBookmarkTableIds(inScopeObjectsForReader);
        }
    }

    /**
     * Holds per-object out-of-scope data until the DDL filter above runs.
     */
    private static class OutOfScopeInfo {
        private StreamPosition capturePosition;
        private ArrayList<ObjectId> children;
        private boolean isDdlEntry;
    }
}
