package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a cache for ScrapedTableContexts keyed by schema and table name.
 *
 * It can work with multiple journals, and works out whether or not the looked-up
 * table is in scope for the current position. The position must not move backward
 * for a journal.
 */
public class ScrapedTableContextCacheByName
        <TableType extends ScrapedTableContext<ColumnType>,
        ColumnType extends ColumnMetadata>
        extends ScrapedTableContextCache<TableType, ColumnType> {
    /**
     * Scope state for one journal, keyed by schema and then table, plus the last position
     * requested.
     */
    private static class JournalData<TableType> {

        /**
         * Values are NOT_YET_LOADED until the table's first lookup.
         */
        private final HashMap<String, HashMap<String, TableType>> inScopeObjects;
        /**
         * Tables that enter scope later, with their transition position and, once loaded, the
         * version that applies before it.
         */
        private final HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects;
        private CurrentPosition lastCurrentPosition;
        private CommitPosition lastCommitPosition;
        private boolean lastBeforeChange;

        public JournalData(
                final HashMap<String, HashMap<String, TableType>> inScopeObjects,
                final HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects) {
            this.inScopeObjects = inScopeObjects;
            this.outOfScopeObjects = outOfScopeObjects;
        }

    }

    /**
     * Indexed by journal ID, which must lie in 0..maxJournalId.
     */
    @SuppressWarnings("unchecked")
    private final ScrapedTableContextCacheByName.JournalData<TableType>[] perJournalData =
            new ScrapedTableContextCacheByName.JournalData[maxJournalId
                    + 1];

    protected ScrapedTableContextCacheByName(final int scraperId,
            final ScrapedTableContextStorage<TableType, ColumnType> scrapedTableContextStorage) {
        super(scraperId, scrapedTableContextStorage);
    }

    /**
     * Positions for one journal must not move backward. When storage finds no context this throws
     * NecessityException rather than returning null.
     */
    public TableType getTableContext(final String schemaName, final String tableName,
            int journalId, final CurrentPosition currentPosition,
            final CommitPosition commitPosition, final boolean beforeChange) {

        JournalData<TableType> journalData =
                getInitializedJournalData(journalId, currentPosition, commitPosition, beforeChange);

        HashMap<String, TableType> temp = journalData.inScopeObjects.get(schemaName);
        // A missing schema counts as a missing table.
        TableType scrapedTableContext = (temp == null ? null : temp.get(tableName));
        if (scrapedTableContext == null) {
            // check if we have a transitional position
            HashMap<String, TablePosition<TableType>> temp2 =
                    journalData.outOfScopeObjects.get(schemaName);
            final TablePosition<TableType> transitionalPosition =
                    (temp2 == null ? null : temp2.get(tableName));
            if (transitionalPosition == null) {
                // return null, since we're not even out of scope - we've never heard of this table
                // before
                return null;
            }

            // Strictly before the transition point the old version still applies; at or past it
            // the table's scope is reloaded below.
            if (StreamPosition.isBefore(currentPosition, commitPosition,
                    transitionalPosition.getPosition().getCurrentPosition(),
                    transitionalPosition.getPosition().getCommitPosition())) {
                // we're not yet in scope, try to load the existing version
                scrapedTableContext = transitionalPosition.getTable();
                // Kept in the TablePosition so storage is read once per transition.
                if (scrapedTableContext == null) {
                    // try to load the last version of the table that existed before the
                    // transition point
                    scrapedTableContext = loadTableContext(schemaName, tableName, journalId,
                            transitionalPosition.getPosition().getCurrentPosition(),
                            transitionalPosition.getPosition().getCommitPosition(), true, false);
                    transitionalPosition.setTable(scrapedTableContext);
                }

                return scrapedTableContext;
            }

            // The transition point has been reached, so the scope of the table is reloaded.
            reloadCacheForTable(journalData, schemaName, tableName, journalId, currentPosition,
                    commitPosition, beforeChange);
            scrapedTableContext = journalData.inScopeObjects.get(schemaName).get(tableName);
        }

        // In scope but not loaded yet: load it now and keep it in the cache.
        if (scrapedTableContext == NOT_YET_LOADED) {
            scrapedTableContext =
                    loadTableContext(schemaName, tableName, journalId, currentPosition,
                            commitPosition,
                            beforeChange, true);
            // Fetched again because temp is null when the schema was unknown before the reload
            // above.
            temp = journalData.inScopeObjects.get(schemaName);
            temp.put(tableName, scrapedTableContext);
        }

        return scrapedTableContext;
    }

    /**
     * Looks the table up under the default database; never returns null.
     */
    private TableType loadTableContext(final String schemaName, final String tableName,
            final int journalId, final CurrentPosition currentPosition,
            final CommitPosition commitPosition, final boolean beforeChange,
            boolean informationNecessity) {
        final DbTableName dbTableName =
                DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName);
        TableType tableContext = tableContextStorage.loadTableContext(dbTableName, journalId,
                currentPosition, commitPosition, beforeChange, scraperId, informationNecessity);
        if (tableContext==null) {
            throw new NecessityException("No table context found for table" +
                    " " + dbTableName + " and position: "
                    + commitPosition + "/" + currentPosition);
        }
        return tableContext;
    }

    /**
     * The first call per journal loads scope for all known tables; later calls assert that the
     * position has not moved backward, which is checked only with assertions enabled. The last
     * position is stored after the check.
     */
    private JournalData<TableType> getInitializedJournalData(int journalId,
            final CurrentPosition currentPosition, final CommitPosition commitPosition,
            boolean beforeChange) {
        JournalData<TableType> journalData = perJournalData[journalId];
        if (journalData == null) {
            journalData =
                    loadJournalData(journalId, currentPosition, commitPosition, beforeChange);
            perJournalData[journalId] = journalData;
        } else {
            assert !isBefore(currentPosition, commitPosition, beforeChange, journalData)
            : "we cannot go backward";
        }
        journalData.lastCurrentPosition = currentPosition;
        journalData.lastCommitPosition = commitPosition;
        journalData.lastBeforeChange = beforeChange;
        return journalData;
    }

    /**
     * In-scope values become NOT_YET_LOADED so each context loads on its first lookup. This cache
     * keeps no reader set.
     */
    private JournalData<TableType> loadJournalData(final int journalId,
            final CurrentPosition position,
            final CommitPosition commitPosition, final boolean beforeChange) {
        final HashMap<String, HashMap<String, TableType>> inScopeObjects =
                new HashMap<String, HashMap<String, TableType>>();
        final HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects =
                new HashMap<String, HashMap<String, TablePosition<TableType>>>();
        tableContextStorage.loadScopeForAllKnownTablesByName(journalId, position, commitPosition,
                beforeChange, inScopeObjects, outOfScopeObjects, this.scraperId);
        for (HashMap<String, TableType> schema : inScopeObjects.values()) {
            for (Map.Entry<String, TableType> entry : schema.entrySet()) {
                entry.setValue(NOT_YET_LOADED);
            }
        }
        return new ScrapedTableContextCacheByName.JournalData<TableType>(inScopeObjects,
                outOfScopeObjects);
    }

    /**
     * Returns true if this commit position/current position is before the last commit
     * position/current position handled by this data.
     */
    private boolean isBefore(final CurrentPosition position,
            final CommitPosition commitPosition, final boolean beforeChange,
            final ScrapedTableContextCacheByName.JournalData<TableType> journalData) {
        // Order is commit position, then current position, then beforeChange. Example: after a
        // call at (c, p, false), a call at (c, p, true) counts as before and fails the assertion,
        // while (c, p, true) followed by (c, p, false) is allowed.
        if (commitPosition.isBefore(journalData.lastCommitPosition)) {
            return true;
        } else if (commitPosition.isAfter(journalData.lastCommitPosition)) {
            return false;
        }

        // We get here if the commit positions are the same, so need to compare the current
        // position
        if (position.isBefore(journalData.lastCurrentPosition)) {
            return true;
        } else if (position.isAfter(journalData.lastCurrentPosition)) {
            return false;
        }
        // At the same position, a before-change request after a non-before-change one goes back
        if (beforeChange && !journalData.lastBeforeChange) {
            return true;
        }
        return false;
    }

    /**
     * Skips a journal with no lookup yet, since its first lookup loads the scope of all tables
     * anyway.
     */
    public void invalidateCache(final String schemaName, final String tableName,
            final int journalId, final CurrentPosition currentPosition,
            final CommitPosition commitPosition) {
        JournalData<TableType> journalData = perJournalData[journalId];
        if (journalData == null) {
            // this journal isn't being tracked, so we don't need to refresh
            return;
        }

        // Records the position as an after-change one, so a later before-change lookup at the same
        // position fails the assertion.
        journalData = getInitializedJournalData(journalId, currentPosition, commitPosition, false);
        reloadCacheForTable(journalData, schemaName, tableName, journalId, currentPosition,
                commitPosition, false);
    }

    /**
     * Drops the cached scope information for the table and reloads it from the storage.
     */
    private void reloadCacheForTable(final ScrapedTableContextCacheByName.JournalData<TableType> journalData,
            final String schemaName, final String tableName, final int journalId,
            final CurrentPosition currentPosition, final CommitPosition commitPosition,
            final boolean beforeChange) {
        // Removed first, so only what storage reports now remains.
        removeScopeInfoForTable(journalData, schemaName, tableName);
        tableContextStorage.loadScopeForTableByName(schemaName, tableName, journalId,
                currentPosition, commitPosition, beforeChange, journalData.inScopeObjects,
                journalData.outOfScopeObjects, this.scraperId);
        final HashMap<String, TableType> inScopeTablesForSchema =
                journalData.inScopeObjects.get(schemaName);
        // The schema map may be absent if storage added nothing for it. Resetting the entry forces
        // a context loaded earlier to be read again.
        if (inScopeTablesForSchema != null && inScopeTablesForSchema.containsKey(tableName)) {
            // If the table is still in scope, set the entry to NOT_YET_LOADED so
            // that it is loaded when next referenced.
            inScopeTablesForSchema.put(tableName,
                    NOT_YET_LOADED);
        }
    }

    /**
     * Empty schema maps are left in place, so a schema key does not imply that any table is
     * present.
     */
    private void removeScopeInfoForTable(
            final ScrapedTableContextCacheByName.JournalData<TableType> journalData,
            final String schemaName, final String tableName) {
        final HashMap<String, TableType> inScopeTablesForSchema =
                journalData.inScopeObjects.get(schemaName);
        if (inScopeTablesForSchema != null) {
            inScopeTablesForSchema.remove(tableName);
        }
        final HashMap<String, TablePosition<TableType>> outScopeTablesForSchema =
                journalData.outOfScopeObjects.get(schemaName);
        if (outScopeTablesForSchema != null) {
            outScopeTablesForSchema.remove(tableName);
        }
    }

}
