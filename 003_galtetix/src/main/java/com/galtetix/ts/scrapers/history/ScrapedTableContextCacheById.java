/*
 * Caches scraped table contexts for each journal, keyed by table object ID, and decides for each
 * lookup whether the table is in scope at the given stream position. The first call for a journal
 * fills, from storage, an in-scope map whose values are all set to NOT_YET_LOADED, an out-of-scope
 * map holding each table's transition position, and a set of in-scope IDs for readers.
 * getTableContext answers from these maps: it loads contexts lazily, returns the pre-transition
 * version while a transition still lies ahead, and reloads a table's scope once its transition is
 * reached. invalidateCache forces that reload. An assertion checks that a journal's position never
 * moves backward from the last one recorded.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Like ScrapedTableContextCacheByName, but keyed by object IDs instead of schema and table
 * names.
 */
public class ScrapedTableContextCacheById<TableType extends ScrapedTableContext<ColumnType>,
        ColumnType extends ColumnMetadata> extends ScrapedTableContextCache<TableType,
        ColumnType> {

    /**
     * Per-journal scope state, filled once by loadJournalData and then changed one table at a time
     * by reloadCacheForTable and getTableContext.
     */
    private static class JournalData<TableType> {

        /**
         * Each value is NOT_YET_LOADED until the first lookup, then the loaded context; if that
         * load returned null, the stored null sends the next lookup down the out-of-scope path.
         */
        private final HashMap<ObjectId, TableType> inScopeObjects;
        /**
         * Returned as is by getInScopeObjectIdsForReader; entries may be non-table IDs, which
         * removeScopeInfoForTable maps to their owning table through parent IDs.
         */
        private final HashSet<ObjectId> inScopeObjectsForReader;
        /**
         * Tables not in scope at the loaded position, each with the position where its scope
         * changes and a lazily loaded copy of the table as it was at that point.
         */
        private final HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects;
        private CurrentPosition lastCurrentPosition;
        private CommitPosition lastCommitPosition;
        private boolean lastBeforeChange;

        public JournalData(final HashMap<ObjectId, TableType> inScopeObjects,
                final HashMap<ObjectId, TablePosition<TableType>> notInScopeObjects,
                final HashSet<ObjectId> inScopeObjectsForReader) {
            this.inScopeObjects = inScopeObjects;
            this.outOfScopeObjects = notInScopeObjects;
            this.inScopeObjectsForReader = inScopeObjectsForReader;
        }

    }

    /**
     * Single mutable key used for every map lookup here, so lookups do not allocate; it must be
     * set with setObjectId before each use.
     */
    private final ReusableObjectId objectIdHolder = new ReusableObjectId();

    /**
     * One slot per journal ID from 0 to maxJournalId inclusive, null until that journal is first
     * used; a larger journalId throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    private final JournalData<TableType>[] perJournalData =
            new JournalData[ScrapedTableContextCache.maxJournalId + 1];

    protected ScrapedTableContextCacheById(final int scraperId,
            final ScrapedTableContextStorage<TableType, ColumnType> scrapedTableContextStorage) {
        super(scraperId, scrapedTableContextStorage);
    }

    public TableType getTableContext(final long dbTableId, int journalId,
            final CurrentPosition currentPosition, final CommitPosition commitPosition,
            final boolean beforeChange) {

        // Must run before any lookup: it loads the journal on first use and records this position
        // as the journal's last.
        JournalData<TableType> journalData =
                getInitializedJournalData(journalId, currentPosition, commitPosition, beforeChange);

        // reloadCacheForTable resets the holder to this same ID, so the later lookup and put still
        // refer to this table.
        objectIdHolder.setObjectId(dbTableId, ObjectIdType.TABLEID);
        TableType scrapedTableContext = journalData.inScopeObjects.get(objectIdHolder);

        if (scrapedTableContext == null) {
            // check if we have a transitional position
            final TablePosition<TableType> transitionalPosition =
                    journalData.outOfScopeObjects.get(objectIdHolder);
            // Unknown to both maps: the table has never been seen in this journal, so no load is
            // attempted.
            if (transitionalPosition == null) {
                // return null, since we're not even out of scope - we've never heard of this table
                // before
                return null;
            }

            // Strictly before the transition only; at exactly the transition position this is
            // false and the scope is reloaded instead.
            if (StreamPosition.isBefore(currentPosition, commitPosition,
                    transitionalPosition.getPosition().getCurrentPosition(),
                    transitionalPosition.getPosition().getCommitPosition())) {
                // we're not yet in scope, try to load the existing version
                scrapedTableContext = transitionalPosition.getTable();
                if (scrapedTableContext == null) {
                    // try to load the last version of the table that existed before the
                    // transition point
                    scrapedTableContext = loadTableContext(dbTableId, journalId,
                            transitionalPosition.getPosition().getCurrentPosition(),
                            transitionalPosition.getPosition().getCommitPosition(), true, false);
                    // Cached even when null, in which case the next lookup before the transition
                    // tries the load again.
                    transitionalPosition.setTable(scrapedTableContext);
                }

                return scrapedTableContext;
            }

            // The transition point has been reached, so the scope of the table is reloaded.
            reloadCacheForTable(journalData, dbTableId, journalId, currentPosition, commitPosition,
                    beforeChange);
            // Can be null if storage now files the table as out of scope or not at all; null skips
            // the load below and is returned.
            scrapedTableContext = journalData.inScopeObjects.get(objectIdHolder);
        }
        // In scope but not loaded yet: load it now and keep it in the cache.
        if (scrapedTableContext == NOT_YET_LOADED) {
            // Loaded with informationNecessity true. A null result is traced and stored, so later
            // lookups treat the table as not in scope.
            scrapedTableContext = loadTableContext(dbTableId, journalId, currentPosition,
                    commitPosition, beforeChange, true);
            journalData.inScopeObjects.put(objectIdHolder, scrapedTableContext);
        }

        return scrapedTableContext;
    }

    /**
     * Returns the journal's live set, not a copy; later scope reloads remove and add entries in
     * the set the caller holds.
     */
    public HashSet<ObjectId> getInScopeObjectIdsForReader(int journalId,
                final CurrentPosition currentPosition, final CommitPosition commitPosition,
                final boolean beforeChange) {

        final JournalData<TableType> journalData =
                getInitializedJournalData(journalId, currentPosition, commitPosition, beforeChange);

        return journalData.inScopeObjectsForReader;
    }

    public void invalidateCache(long dbObjectId, int journalId,
            final CurrentPosition currentPosition, final CommitPosition commitPosition) {
        JournalData<TableType> journalData = perJournalData[journalId];
        // Untracked journals are loaded fresh from storage on their first lookup, so there is
        // nothing stale to drop.
        if (journalData == null) {
            // this journal isn't being tracked, so we don't need to refresh
            return;
        }

        // Records this position as the journal's last before reloading, always with beforeChange
        // false; the backward-position assertion still applies.
        journalData = getInitializedJournalData(journalId, currentPosition, commitPosition, false);
        reloadCacheForTable(journalData, dbObjectId, journalId, currentPosition, commitPosition,
                false);
    }

    private JournalData<TableType> getInitializedJournalData(int journalId,
            final CurrentPosition currentPosition, final CommitPosition commitPosition,
            boolean beforeChange) {
        JournalData<TableType> journalData = perJournalData[journalId];
        if (journalData == null) {
            journalData =
                    loadJournalData(journalId, currentPosition, commitPosition, beforeChange);
            perJournalData[journalId] = journalData;
        } else {
            // Only checked when JVM assertions are enabled; with them off, an earlier position is
            // accepted and recorded as the last one.
            assert !isBefore(currentPosition, commitPosition, journalData)
                    : "we cannot go backward for journal "
                    + journalId
                    + " : current:"
                    + currentPosition.toString()
                    + " last current : "
                    + journalData.lastCurrentPosition.toString()
                    + " commit: "
                    + commitPosition.toString()
                    + " last commit: "
                    + journalData.lastCommitPosition.toString();
        }
        // Set on every call, so after the first call the last positions are never null when
        // isBefore or the assertion message reads them.
        journalData.lastCurrentPosition = currentPosition;
        journalData.lastCommitPosition = commitPosition;
        journalData.lastBeforeChange = beforeChange;
        return journalData;
    }

    private TableType loadTableContext(final long dbTableId, final int journalId,
            final CurrentPosition currentPosition, final CommitPosition commitPosition,
            final boolean beforeChange, boolean informationNecessity) {
        TableType tableContext = tableContextStorage.loadTableContext(dbTableId, journalId,
                currentPosition, commitPosition, beforeChange, this.scraperId,
                informationNecessity);
        // A missing context is only traced, not thrown, and the caller receives null.
        if (tableContext==null) {
            Trace.traceAlways("No table context found for table " + dbTableId + " and position: "
                            + commitPosition + "/" + currentPosition +
                            " The table may have been dropped from the database and"
                            + " the table ID may have been reused for another table.");
        }
        return tableContext;
    }

    private JournalData<TableType> loadJournalData(final int journalId,
            final CurrentPosition position, final CommitPosition commitPosition,
            final boolean beforeChange) {
        final HashMap<ObjectId, TableType> inScopeObjects = new HashMap<ObjectId, TableType>();
        final HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects = new HashMap<>();
        final HashSet<ObjectId> inScopeObjectsForReader = new HashSet<ObjectId>();
        tableContextStorage.loadScopeForAllKnownTablesById(journalId, position, commitPosition,
                beforeChange, inScopeObjects, outOfScopeObjects, inScopeObjectsForReader,
                this.scraperId);
        // Replacing values through the entry view does not change the map's structure, so it is
        // legal during iteration; it makes every in-scope context load only when first requested.
        for (Map.Entry<ObjectId, TableType> entry : inScopeObjects.entrySet()) {
            entry.setValue(NOT_YET_LOADED);
        }
        return new JournalData<TableType>(inScopeObjects, outOfScopeObjects,
                inScopeObjectsForReader);
    }

    /**
     * Returns true if this commit position/current position is before the last commit
     * position/current position handled by this data.
     */
    private boolean isBefore(final CurrentPosition position,
            final CommitPosition commitPosition, final JournalData<TableType> journalData) {
        // Commit position decides first, and current position only breaks a tie; beforeChange is
        // not compared, so any request at exactly the last position passes.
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

        // Same position: not before
        return false;
    }

    /**
     * Drops the cached scope information for the table and reloads it from the storage.
     */
    private void reloadCacheForTable(final JournalData<TableType> journalData,
            long dbObjectId, final int journalId, final CurrentPosition currentPosition,
            final CommitPosition commitPosition, final boolean beforeChange) {
        // Must be set before the removal and the containsKey check below, since both key on the
        // holder.
        objectIdHolder.setObjectId(dbObjectId, ObjectIdType.TABLEID);
        // Remove existing scope entries for the table, including those for the reader
        removeScopeInfoForTable(journalData, objectIdHolder);
        // Storage adds this table's new scope entries into the same three collections; the table
        // may end up in either map or in neither.
        tableContextStorage.loadScopeForTableById(dbObjectId, journalId, currentPosition,
                commitPosition, beforeChange, journalData.inScopeObjects,
                journalData.outOfScopeObjects, journalData.inScopeObjectsForReader, this.scraperId);
        // Only an in-scope entry is reset; an out-of-scope entry keeps the TablePosition that
        // storage supplied.
        if (journalData.inScopeObjects.containsKey(objectIdHolder)) {
            // If the table is still in scope, set the entry to NOT_YET_LOADED so
            // that it is loaded when next referenced.
            journalData.inScopeObjects.put(objectIdHolder,
                    NOT_YET_LOADED);
        }
    }

    private void removeScopeInfoForTable(final JournalData<TableType> journalData,
            final ReusableObjectId objectIdHolder) {
        journalData.inScopeObjects.remove(objectIdHolder);
        journalData.outOfScopeObjects.remove(objectIdHolder);
        // The reader set can hold IDs below table level, so each entry is mapped to its table
        // before comparison, and matches are removed through the iterator.
        for (Iterator<ObjectId> it = journalData.inScopeObjectsForReader.iterator();
                it.hasNext();) {
            ObjectId objectId = it.next();
            // walk up to the owning table
            while (objectId.getObjectType() != ObjectIdType.TABLEID) {
                objectId = objectId.getParentObjectId();
            }
            // Both sides are TABLEID here, so comparing only the numeric ID is enough.
            if (objectId.getObjectId() == objectIdHolder.getObjectId()) {
                it.remove();
            }
        }
    }
}
