package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistorySchemaNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTableChildren;
import com.galtetix.ts.metadata.generated.SrcHistoryTableNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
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

/**
 * Works out, from recorded source history, which tables are in scope for a journal at a given
 * stream position. In-scope results go into maps keyed by object id or by schema and table name.
 * Tables that come into scope later go into the out-of-scope maps with the position at which they
 * do so.
 */
public abstract class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata> {
    /**
     * One shared instance is passed as the timestamp argument to every extendInterval call in this
     * class.
     */
    private static final Timestamp NULL_TIMESTAMP = new Timestamp(0);

    /**
     * Pending out-of-scope entry. capturePosition is the start of the interval from which the
     * table counts. children are the child objects recorded for that table version.
     */
    private static class OutOfScopeInfo {
        private StreamPosition capturePosition;
        private ArrayList<ObjectId> children;
        private boolean isDdlEntry;
    }

    protected final CustomerDatabaseParams custDbParams;

    /**
     * This model is not synchronized. The public entry points take lock before they touch it, and
     * the private helpers are only called from inside that block.
     */
    protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();

    protected final Object lock = new Object();

    private void loadScopeForTableById(int tableNameId,
                                       int journalId,
                                       CurrentPosition currentPosition,
                                       CommitPosition commitPosition,
                                       boolean beforeChange,
                                       HashMap<ObjectId, TableType> inScopeObjects,
                                       HashMap<ObjectId, OutOfScopeInfo> outOfScopeObjects,
                                       HashSet<ObjectId> inScopeObjectsForReader,
                                       CurrentPosition checkpointCurrentPosition,
                                       CommitPosition checkpointCommitPosition,
                                       ScopeCheckingRules rules,
                                       HashSet<Integer> checkpointVisibleVersions,
                                       boolean checkpointAtMinimumPosition)
    {
        // A value of -1 starts the version-chain walk. Each later query passes the previous row's
        // version id to get the next row. The walk ends when the query returns null.
        int nextVersionId = -1;
        SrcHistoryInterval lastProcessedInterval = null;
        SrcHistoryTables lastProcessedTableRow = null;
        while (true)
        {
            SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().
                    queryByNextVersionId(tableNameId, nextVersionId);
            if (tableRow == null)
                break;           
            SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().
                        queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
            // A version with no interval for this journal is skipped, but the walk still moves
            // past it to the next version.
            if (interval != null)
            {
                // The interval is extended against the checkpoint before the position tests, so
                // both tests see the extended bounds.
                extendInterval(interval,
                        tableRow.getAlteredFromVersionId(),
                        false,
                        checkpointVisibleVersions,
                        checkpointCurrentPosition,
                        checkpointCommitPosition,
                        currentPosition,
                        commitPosition,
                        NULL_TIMESTAMP);

                if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval))
                {
                    ObjectId tableId = new ObjectId(tableRow.getObjectId(), ObjectIdType.TABLEID);
                    addInScope(tableId, inScopeObjects, outOfScopeObjects);
                    addInScopeForReader(inScopeObjectsForReader, tableId, tableNameId, tableRow.getVersionId());
                    // The first interval that contains the point settles the table. No
                    // out-of-scope entry is made.
                    return;
                }

                // The walk stops at the first interval the point is not before.
                // lastProcessedInterval is then the last visited interval that lies after the
                // point.
                if (!isPointBefore(currentPosition, commitPosition, beforeChange, interval))
                    break;

                lastProcessedInterval = interval;
                lastProcessedTableRow = tableRow;
            }

            nextVersionId = tableRow.getVersionId();
        }

        // A checkpoint at the minimum for both positions records no out-of-scope entry.
        if (lastProcessedInterval != null && !checkpointAtMinimumPosition)
        {
            addOutOfScopeWithChildren(tableNameId,
                                      inScopeObjects,
                                      outOfScopeObjects,
                                      lastProcessedTableRow,
                                      new StreamPosition(new CurrentPosition(lastProcessedInterval.getFromCurrentPosition()),
                                                         new CommitPosition(lastProcessedInterval.getFromCommitPosition())),
                                      !lastProcessedInterval.getDoubtPeriodBefore());
        }
    }

    /**
     * An in-scope table is never added as out of scope. For an existing entry, the earliest
     * capture position wins.
     */
    private void addOutOfScopeWithChildren(int tableNameId,
                                           HashMap<ObjectId, TableType> inScopeObjects,
                                           HashMap<ObjectId, OutOfScopeInfo> outOfScopeObjects,
                                           SrcHistoryTables tableRow,
                                           StreamPosition capturePosition,
                                           boolean isDdlEntry)
    {
        ObjectId key = new ObjectId(tableRow.getObjectId(), ObjectIdType.TABLEID);
        if (inScopeObjects.containsKey(key))
            return;

        OutOfScopeInfo outOfScopeInfo = outOfScopeObjects.get(key);
        // An equal or later position keeps the existing entry, so repeated calls do not move the
        // capture point forward.
        if (outOfScopeInfo != null && !capturePosition.isBefore(outOfScopeInfo.capturePosition))
            return;

        outOfScopeInfo = new OutOfScopeInfo();
        outOfScopeInfo.capturePosition = capturePosition;
        outOfScopeInfo.isDdlEntry = isDdlEntry;
        outOfScopeInfo.children = getChildren(key, tableNameId, tableRow.getVersionId());
        outOfScopeObjects.put(key, outOfScopeInfo);
    }

    private ArrayList<ObjectId> getChildren(ObjectId parentId, int tableNameId, int versionId)
    {
        ArrayList<SrcHistoryTableChildren> children = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().
                queryByTableVersion(tableNameId, versionId);
        ArrayList<ObjectId> childrenList = new ArrayList<>();
        for (SrcHistoryTableChildren child : children)
            childrenList.add(new ObjectId(child.getChildObjectId(), ObjectIdType.fromId(child.getChildObjectType()), parentId));

        return childrenList;
    }

    private void addInScope(ObjectId id,
                            HashMap<ObjectId, TableType> inScopeObjects,
                            HashMap<ObjectId, ? extends Object> outOfScopeObjects) {
        // The value is null and only the key records membership. Checks on this map use
        // containsKey, not get.
        inScopeObjects.put(id, null);
        // The removal keeps one id from being both in scope and out of scope.
        outOfScopeObjects.remove(id);
    }

    private HashMap<Integer, DbTableName> readMatchingTableNames(ScopeCheckingRules rules,
                                                                 HashMap<Integer, String> schemas)
    {
        // The result is keyed by table-name id. A null rules object accepts every row.
        HashMap<Integer, DbTableName> result = new HashMap<>();

        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().rawQueryAll();
        try
        {
            // One row object is refilled for each result row. Only the extracted values are kept.
            SrcHistoryTableNames row = new SrcHistoryTableNames();
            while (resultSet.next())
            {
                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().populateSingleRowFromResultSet(row, resultSet);

                String schemaName = schemas.get(row.getSchemaNameId());
                String tableName = row.getName();
                if (rules == null || rules.isTableInScope(schemaName, tableName))
                    result.put(row.getId(), DbTableName.getDbTableName(custDbParams.getName(), schemaName, tableName));
            }
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            // The result set is closed on every path, including when an SQLException has been
            // wrapped and thrown.
            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }

    private HashMap<Integer, String> readMatchingSchemaNames(ScopeCheckingRules rules)
    {
        HashMap<Integer, String> result = new HashMap<>();
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().rawQueryAll();
        try
        {
            SrcHistorySchemaNames row = new SrcHistorySchemaNames();
            while (resultSet.next())
            {
                pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().populateSingleRowFromResultSet(row, resultSet);
                String schemaName = row.getName();
                if (rules == null || rules.isSchemaInScope(schemaName))
                    result.put(row.getId(), schemaName);
            }
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }

    protected final void loadScopeForTableById(long dbTableId,
                                             int journalId,
                                             CurrentPosition currentPosition,
                                             CommitPosition commitPosition,
                                             boolean beforeChange,
                                             HashMap<ObjectId, TableType> inScopeObjects,
                                             HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects,
                                             HashSet<ObjectId> inScopeObjectsForReader,
                                             int scraperId)
    {
        // Checkpoint positions, rules and visible versions are read once under lock and reused for
        // the whole lookup.
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).
                    getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).
                    getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);

            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            // The checkpoint counts as at the minimum only when both the current and commit
            // positions are minimum.
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum() &&
                    checkpointCurrentPosition.isMinimum();

            ObjectId tableId = new ObjectId(dbTableId, ObjectIdType.TABLEID);
            // The helpers below open and close their own result sets while this one stays open.
            // The finally block closes this one.
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByObjectId(dbTableId);
            try
            {
                HashMap<Integer, String> matchingSchemaNames = readMatchingSchemaNames(rules);
                HashMap<Integer, DbTableName> matchingTableNames = readMatchingTableNames(rules, matchingSchemaNames);

                SrcHistoryTables inScopeCandidateTableRow = null;
                SrcHistoryInterval inScopeCandidateIntervalRow = null;
                SrcHistoryTables outOfScopeCandidateTableRow = null;
                SrcHistoryInterval outOfScopeCandidateIntervalRow = null;

                // The row object is reused for each result row. When a row becomes a candidate, a
                // new object replaces it, so the next populate call cannot overwrite that
                // candidate.
                SrcHistoryTables tableRow = new SrcHistoryTables();

                // Keep the closest version before the point and the closest version after it as candidates
                while (resultSet.next())
                {
                    pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);

                    SrcHistoryInterval intervalRow = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().
                            queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
                    if (intervalRow != null)
                    {
                        // Once an interval contains the point, the decision is final. If the
                        // version's name fails the rules, nothing is added and the lookup returns.
                        if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, intervalRow))
                        {
                            boolean thisVersionInScope = matchingTableNames.containsKey(tableRow.getTableNameId());
                            if (thisVersionInScope)
                            {
                                addInScope(tableId, inScopeObjects, outOfScopeObjects);
                                addInScopeForReader(inScopeObjectsForReader, tableId, tableRow.getTableNameId(), tableRow.getVersionId());
                            }

                            return;
                        }
                        else
                        {
                            // When the point lies before the interval, this is a version after the
                            // point. A candidate is replaced only by an earlier interval.
                            if (isPointBefore(currentPosition, commitPosition, beforeChange, intervalRow))
                            {
                                if (outOfScopeCandidateIntervalRow == null ||
                                        isLater(outOfScopeCandidateIntervalRow, intervalRow))
                                {
                                    outOfScopeCandidateTableRow = tableRow;
                                    tableRow = new SrcHistoryTables();

                                    outOfScopeCandidateIntervalRow = intervalRow;
                                }
                            }
                            else
                            {
                                // When the point lies after the interval, this is a version before
                                // the point. A candidate is replaced only by a later interval.
                                if (inScopeCandidateIntervalRow == null ||
                                        isLater(intervalRow, inScopeCandidateIntervalRow))
                                {
                                    inScopeCandidateTableRow = tableRow;
                                    tableRow = new SrcHistoryTables();

                                    inScopeCandidateIntervalRow = intervalRow;
                                }
                            }
                        }
                    }
                }

                // A version before the point can still cover it only if its interval has a doubt
                // period after it. That interval is extended and tested again.
                if (inScopeCandidateTableRow != null && inScopeCandidateIntervalRow.getDoubtPeriodAfter()) {
                    boolean thisVersionInScope = matchingTableNames.containsKey(inScopeCandidateTableRow.getTableNameId());
                    if (thisVersionInScope) {
                        extendInterval(inScopeCandidateIntervalRow,
                                inScopeCandidateTableRow.getAlteredFromVersionId(),
                                false,
                                checkpointVisibleVersions,
                                checkpointCurrentPosition,
                                checkpointCommitPosition,
                                currentPosition,
                                commitPosition,
                                NULL_TIMESTAMP);

                        if (isPointInsideInterval(currentPosition,
                                commitPosition,
                                beforeChange,
                                inScopeCandidateIntervalRow)) {
                            addInScope(tableId, inScopeObjects, outOfScopeObjects);
                            addInScopeForReader(inScopeObjectsForReader, tableId, inScopeCandidateTableRow.getTableNameId(), inScopeCandidateTableRow.getVersionId());

                            return;
                        }
                    }
                }

                // A version after the point counts only if its interval has a doubt period before
                // it. Its start becomes the capture position. Without a doubt period on either
                // side, nothing is added.
                if (outOfScopeCandidateTableRow != null && outOfScopeCandidateIntervalRow.getDoubtPeriodBefore()) {
                    boolean thisVersionInScope = matchingTableNames.containsKey(outOfScopeCandidateTableRow.getTableNameId());
                    if (thisVersionInScope) {
                        // At a minimum checkpoint the out-of-scope entry is skipped, but the
                        // reader set still gets the table and its children.
                        if (!checkpointAtMinimumPosition)
                            addOutOfScope(inScopeObjects,
                                outOfScopeObjects,
                                dbTableId,
                                new StreamPosition(new CurrentPosition(outOfScopeCandidateIntervalRow.getFromCurrentPosition()),
                                        new CommitPosition(outOfScopeCandidateIntervalRow.getFromCommitPosition())),
                                false);

                        addInScopeForReader(inScopeObjectsForReader, tableId, outOfScopeCandidateTableRow.getTableNameId(), outOfScopeCandidateTableRow.getVersionId());
                    }
                }
            }
            catch (SQLException e)
            {
                throw new MetadataPbException(e);
            }
            finally
            {
                DbUtils.closeResultSet(resultSet);
            }
        }
    }

    /**
     * An in-scope key is left alone, and the earliest capture position wins. A DDL entry removes
     * the key instead of storing a position. This is only reached when there is no entry yet or
     * the new position is earlier.
     */
    private void addOutOfScope(HashMap<ObjectId, TableType> inScopeObjects,
                               HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects,
                               long dbObjectId,
                               StreamPosition capturePosition,
                               boolean isDdlEntry)
    {
        ObjectId key = new ObjectId(dbObjectId, ObjectIdType.TABLEID);
        if (inScopeObjects.containsKey(key))
            return;

        TablePosition<TableType> existingTablePosition = outOfScopeObjects.get(key);
        if (existingTablePosition != null && !capturePosition.isBefore(existingTablePosition.getPosition()))
            return;

        if (isDdlEntry)
            outOfScopeObjects.remove(key);
        else
            outOfScopeObjects.put(key, new TablePosition<>(capturePosition));
    }

    /**
     * Adds the table and every child recorded for that version, each child parented to tableId.
     */
    private void addInScopeForReader(HashSet<ObjectId> inScopeObjectsForReader, ObjectId tableId, int tableNameId, int versionId)
    {
        ArrayList<SrcHistoryTableChildren> children = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().
                queryByTableVersion(tableNameId, versionId);

        inScopeObjectsForReader.add(tableId);
        for (SrcHistoryTableChildren child : children)
            inScopeObjectsForReader.add(new ObjectId(child.getChildObjectId(), ObjectIdType.fromId(child.getChildObjectType()), tableId));

    }

    /**
     * Name-keyed variant over every table name that passes the checkpoint rules. All tables are
     * walked under a single hold of lock.
     */
    protected final void loadScopeForAllKnownTablesByName(int journalId,
                                                          CurrentPosition currentPosition,
                                                          CommitPosition commitPosition,
                                                          boolean beforeChange,
                                                          HashMap<String, HashMap<String, TableType>> inScopeObjects,
                                                          HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
                                                          int scraperId)
    {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).
                    getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).
                    getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);

            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum() &&
                    checkpointCurrentPosition.isMinimum();

            // Table names whose schema was filtered out here get a null schema name in
            // readMatchingTableNames.
            HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
            HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);

            for (Map.Entry<Integer, DbTableName> entry : tables.entrySet()) {
                DbTableName dbTableName = entry.getValue();

                loadScopeForTableByName(entry.getKey(),
                        dbTableName.getSchemaName(),
                        dbTableName.getTableName(),
                        journalId,
                        currentPosition,
                        commitPosition,
                        beforeChange,
                        inScopeObjects,
                        outOfScopeObjects,
                        checkpointCurrentPosition,
                        checkpointCommitPosition,
                        rules,
                        checkpointVisibleVersions,
                        checkpointAtMinimumPosition);
            }
        }
    }

    private void loadScopeForTableByName(int tableNameId,
                                         String schemaName,
                                         String tableName,
                                         int journalId,
                                         CurrentPosition currentPosition,
                                         CommitPosition commitPosition,
                                         boolean beforeChange,
                                         HashMap<String, HashMap<String, TableType>> inScopeObjects,
                                         HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
                                         CurrentPosition checkpointCurrentPosition,
                                         CommitPosition checkpointCommitPosition,
                                         ScopeCheckingRules rules,
                                         HashSet<Integer> checkpointVisibleVersions,
                                         boolean checkpointAtMinimumPosition)
    {
        int nextVersionId = -1;
        SrcHistoryInterval lastProcessedInterval = null;
        while (true)
        {
            SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().
                    queryByNextVersionId(tableNameId, nextVersionId);

            if (tableRow == null)
                break;

            SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().
                    queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
            // Unlike the id-based walk, this walk does not skip a version when its interval is
            // null.
            extendInterval(interval,
                           tableRow.getAlteredFromVersionId(),
                           false,
                           checkpointVisibleVersions,
                           checkpointCurrentPosition,
                           checkpointCommitPosition,
                           currentPosition,
                           commitPosition,
                           NULL_TIMESTAMP);

            if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval))
            {
                addInScope(inScopeObjects, outOfScopeObjects, schemaName, tableName);
                return;
            }

            if (!isPointBefore(currentPosition, commitPosition, beforeChange, interval))
                break;

            lastProcessedInterval = interval;

            nextVersionId = tableRow.getVersionId();
        }

        // Here an out-of-scope entry needs a doubt period before the last interval. The id-based
        // walk instead records one either way, flagged by isDdlEntry.
        if (lastProcessedInterval != null && lastProcessedInterval.getDoubtPeriodBefore() && !checkpointAtMinimumPosition)
            addOutOfScope(inScopeObjects,
                          outOfScopeObjects,
                          schemaName,
                          tableName,
                          new StreamPosition(new CurrentPosition(lastProcessedInterval.getFromCurrentPosition()),
                                             new CommitPosition(lastProcessedInterval.getFromCommitPosition())));
    }

    protected final void loadScopeForTableByName(String schemaName,
                                                 String tableName,
                                                 int journalId,
                                                 CurrentPosition currentPosition,
                                                 CommitPosition commitPosition,
                                                 boolean beforeChange,
                                                 HashMap<String, HashMap<String, TableType>> inScopeObjects,
                                                 HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
                                                 int scraperId)
    {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).
                    getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).
                    getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);

            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum() &&
                    checkpointCurrentPosition.isMinimum();

            // rules is dereferenced here, so it must not be null on this path. The readMatching
            // helpers do accept null.
            if (!rules.isTableInScope(schemaName, tableName))
                return;

            int tableNameId = getTableNameId(schemaName, tableName);
            // A value of -1 means the name has no recorded history, and nothing is added.
            if (tableNameId == -1)
                return;

            loadScopeForTableByName(tableNameId,
                    schemaName,
                    tableName,
                    journalId,
                    currentPosition,
                    commitPosition,
                    beforeChange,
                    inScopeObjects,
                    outOfScopeObjects,
                    checkpointCurrentPosition,
                    checkpointCommitPosition,
                    rules,
                    checkpointVisibleVersions,
                    checkpointAtMinimumPosition);
        }
    }

}
