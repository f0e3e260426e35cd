package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointPositions;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistorySchemaNames;
import com.galtetix.ts.metadata.generated.SrcHistorySchemas;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.ScrapedSchemaContext;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Manages the storage of table and schema histories. Also has convenience methods for things such as looking up
 * the scraper of a subscription.
 */
public abstract class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata> {
    /**
     * Passed as the time when getSchema extends an interval during a lookup, where no event time
     * exists.
     */
    private static final Timestamp NULL_TIMESTAMP = new Timestamp(0);

    /**
     * The model does no locking of its own, so every access goes through lock, and writers end
     * with commit or rollback.
     */
    protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    protected final Object lock = new Object();
    /**
     * Journal IDs run from 0 to maxJournalId inclusive, so the per-journal arrays are sized
     * maxJournalId + 1.
     */
    private final int maxJournalId;

    /**
     * Records the creation of a schema in its history.
     * Throws if the schema is not in the scope of the scraper's checkpoint.
     * Does nothing if the schema already exists at the creation position on some journal.
     */
    public final void schemaCreated(String schemaName, long schemaId, MultiJournalCurrentPosition createCurrentPosition,
                                    MultiJournalCommitPosition createCommitPosition, Timestamp createTime, int scraperId) {
        // An early return leaves success false, so the finally block rolls back anything the
        // getSchema lookups wrote. Only the full insert path commits.
        synchronized (lock) {
            boolean success = false;
            try {

                ScopeCheckingRules rules = getCheckpointRules(scraperId);
                if (!rules.isSchemaInScope(schemaName)) {
                    throw new NecessityException("Schema not in scope: " + schemaName);
                }

                // Any journal that already shows this schema at the creation point ends the call,
                // so repeated creation events are ignored.
                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    CurrentPosition currentPosition = createCurrentPosition.getCurrentPosition(journalId);
                    CommitPosition commitPosition = createCommitPosition.getCommitPosition(journalId);
                    ScrapedSchemaContext existingSchema = getSchema(schemaId, journalId, currentPosition, commitPosition, false, scraperId);
                    if (existingSchema != null) {
                        if (!existingSchema.getName().equals(schemaName)) {
                            // One object ID may carry only one name at any given point.
                            throw new NecessityException("Two names cannot exist for one object ID at the same time.");
                        }
                        //Schema is already recorded.
                        return;
                    }
                }


                // Each journal gets a zero-length interval at the creation point. Its start is
                // certain, because the creation is seen, and its end is in doubt until later
                // events extend it.
                HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];

                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    HistoryInterval historyInterval = new HistoryInterval();
                    historyInterval.setDoubtBefore(false);
                    CurrentPosition currentPos = createCurrentPosition.getCurrentPosition(journalId);
                    CommitPosition commitPos = createCommitPosition.getCommitPosition(journalId);
                    historyInterval.setFromPositions(currentPos, commitPos);
                    historyInterval.setToPositions(currentPos, commitPos);
                    historyInterval.setDoubtAfter(true);
                    historyIntervals[journalId] = historyInterval;
                }

                // The version row must be inserted first, because its generated version ID keys
                // the interval rows.
                SrcHistorySchemas schemaRow = insertDdlSchemaVersion(schemaId, schemaName, historyIntervals);

                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    insertInterval(schemaRow.getVersionId(), journalId, historyIntervals[journalId], createTime);
                }

                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * Finds the versions with the same name that sit just before and just after the new one. Per
     * journal, "next" is the version whose interval starts earliest after the new start, and
     * "previous" is the one that starts latest at or before it. An equal start counts as previous.
     * Every journal id in the interval rows must index historyIntervals.
     */
    private SrcHistorySchemas insertDdlSchemaVersion(long schemaId, String schemaName, HistoryInterval[] historyIntervals) {


        SrcHistorySchemas previousSchemaRow = null;
        SrcHistorySchemas nextSchemaRow = null;
        int schemaNameId = getSchemaNameId(schemaName);
        // -1 means the name has never been recorded.
        if (schemaNameId == -1) {
            //Unknown name, so there are no neighbouring versions.
            schemaNameId = insertSchemaName(schemaName);
        } else {
            ArrayList<SrcHistorySchemas> schemaRows = pbMetadataModelNotSynch.getSrcHistorySchemasModel().queryByName(schemaNameId);
            CurrentPosition[] previousCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] previousCommitPositions = new CommitPosition[maxJournalId + 1];

            CurrentPosition[] nextCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] nextCommitPositions = new CommitPosition[maxJournalId + 1];

            for (SrcHistorySchemas row : schemaRows) {

                ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(row.getVersionId());
                for (SrcHistoryInterval interval : intervals) {
                    int journalId = interval.getJournalId();
                    HistoryInterval historyInterval = historyIntervals[journalId];
                    CurrentPosition beginCurrentPositionOfNewVersion = historyInterval.getFromCurrentPosition();
                    CommitPosition beginCommitPositionOfNewVersion = historyInterval.getFromCommitPosition();

                    CurrentPosition intervalFromCurrentPosition = new CurrentPosition(interval.getFromCurrentPosition());
                    CommitPosition intervalFromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
                    if (isBefore(beginCurrentPositionOfNewVersion, beginCommitPositionOfNewVersion, intervalFromCurrentPosition,
                            intervalFromCommitPosition)) {
                        CurrentPosition nextCurrentPosition = nextCurrentPositions[journalId];
                        CommitPosition nextCommitPosition = nextCommitPositions[journalId];
                        if (nextCurrentPosition == null || isAfter(nextCurrentPosition, nextCommitPosition, intervalFromCurrentPosition,
                                intervalFromCommitPosition)) {
                            nextSchemaRow = row;
                            nextCurrentPositions[journalId] = intervalFromCurrentPosition;
                            nextCommitPositions[journalId] = intervalFromCommitPosition;
                        }
                    } else {
                        CurrentPosition previousCurrentPosition = previousCurrentPositions[journalId];
                        CommitPosition previousCommitPosition = previousCommitPositions[journalId];
                        if (previousCurrentPosition == null || isBefore(previousCurrentPosition, previousCommitPosition, intervalFromCurrentPosition,
                                intervalFromCommitPosition)) {
                            previousSchemaRow = row;
                            previousCurrentPositions[journalId] = intervalFromCurrentPosition;
                            previousCommitPositions[journalId] = intervalFromCommitPosition;
                        }
                    }


                }
            }
            // When both neighbours exist, the new version goes between them, so the old link must
            // run directly from previous to next. Any other link means the history is
            // inconsistent.
            if (previousSchemaRow != null && nextSchemaRow != null && previousSchemaRow.getNextVersionId() != nextSchemaRow.getVersionId()) {
                //The closest previous and next versions must be linked to each other.
                throw new NecessityException();
            }
        }

        // -1 marks that no later version exists.
        return insertSchemaHistoryVersion(schemaNameId, schemaId, previousSchemaRow, nextSchemaRow == null ? -1 : nextSchemaRow.getVersionId());
    }

    /**
     * Records the end of a schema's lifetime at the drop point. The schema is searched for just
     * before the change, and if no journal shows it, nothing is written. The checkpoint values are
     * read before the try block, so a failure there needs no rollback.
     */
    public final void schemaDropped(long schemaId, MultiJournalCurrentPosition dropCurrentPosition,
                                    MultiJournalCommitPosition dropCommitPosition, Timestamp dropTime, int scraperId) {
        synchronized (lock) {

            MultiJournalCurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId);
            MultiJournalCommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);

            boolean success = false;
            try {
                ScrapedSchemaContext schema = null;
                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    schema = getSchema(schemaId, journalId, dropCurrentPosition.getCurrentPosition(journalId),
                            dropCommitPosition.getCommitPosition(journalId), true, scraperId);
                    if (schema != null) {
                        break;
                    }
                }
                if (schema == null) {
                    return;
                }
                int schemaNameId = getSchemaNameId(schema.getName());
                extendSchemaVersions(schemaNameId, true, checkpointVisibleVersions, checkpointCurrentPosition, checkpointCommitPosition,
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

    /**
     * Returns the schema with this ID as seen on one journal at the given point, or null when no
     * version holds there or its name is out of scope of the scraper's checkpoint rules.
     */
    public final ScrapedSchemaContext getSchema(long schemaId, int journalId, CurrentPosition currentPosition,
                                                CommitPosition commitPosition, boolean beforeChange, int scraperId) {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            ObjectId dbSchemaId = new ObjectId(schemaId, ObjectIdType.SCHEMAID);
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistorySchemasModel().rawQueryByObjectId(schemaId);
            try {
                HashMap<Integer, String> matchingSchemaNames = readMatchingSchemaNames(rules);

                //Latest version whose interval lies before the point.
                SrcHistorySchemas inScopeCandidateSchemaRow = null;
                SrcHistoryInterval inScopeCandidateIntervalRow = null;

                //Earliest version whose interval starts after the point.
                SrcHistorySchemas outOfScopeCandidateSchemaRow = null;
                SrcHistoryInterval outOfScopeCandidateIntervalRow = null;

                SrcHistorySchemas schemaRow = new SrcHistorySchemas();
                while (resultSet.next()) {
                    // Rows for the same object ID may be different names of the schema over time.
                    // Each row is matched against its interval on this journal only.
                    pbMetadataModelNotSynch.getSrcHistorySchemasModel().populateSingleRowFromResultSet(schemaRow, resultSet);
                    SrcHistoryInterval intervalRow =
                            pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(schemaRow.getVersionId(), journalId);
                    // Once an interval holds the point, that version decides the result. If its
                    // name is out of scope the answer is null, even when other versions would
                    // match.
                    if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, intervalRow)) {
                        boolean thisVersionInScope = matchingSchemaNames.containsKey(schemaRow.getSchemaNameId());
                        if (thisVersionInScope) {
                            return new ScrapedSchemaContext(getSchemaName(schemaRow.getSchemaNameId()), dbSchemaId, true);
                        }
                        return null;
                    } else if (isPointBefore(currentPosition, commitPosition, beforeChange, intervalRow)) {
                        if (outOfScopeCandidateIntervalRow == null || isLater(outOfScopeCandidateIntervalRow, intervalRow)) {
                            outOfScopeCandidateSchemaRow = schemaRow;
                            // The kept row object is swapped for a fresh one, because
                            // populateSingleRowFromResultSet overwrites schemaRow in place on the
                            // next row and would otherwise change the candidate too.
                            schemaRow = new SrcHistorySchemas();
                            outOfScopeCandidateIntervalRow = intervalRow;
                        }
                    } else {
                        //The point is after the interval.
                        if (inScopeCandidateIntervalRow == null || isLater(intervalRow, inScopeCandidateIntervalRow)) {
                            inScopeCandidateSchemaRow = schemaRow;
                            schemaRow = new SrcHistorySchemas();
                            inScopeCandidateIntervalRow = intervalRow;
                        }
                    }
                }

                // The latest version ending before the point can reach the point only if its end
                // is still in doubt. It is extended up to the point, and then the point is tested
                // again. The extension writes to the model but is not committed here, so the
                // caller's commit or rollback decides whether it is kept.
                if (inScopeCandidateSchemaRow != null && inScopeCandidateIntervalRow.getDoubtPeriodAfter()) {

                    boolean thisVersionInScope = matchingSchemaNames.containsKey(inScopeCandidateSchemaRow.getSchemaNameId());
                    if (thisVersionInScope) {
                        extendInterval(inScopeCandidateIntervalRow, -1, false, checkpointVisibleVersions, checkpointCurrentPosition,
                                checkpointCommitPosition, currentPosition, commitPosition, NULL_TIMESTAMP);
                        if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, inScopeCandidateIntervalRow)) {
                            return new ScrapedSchemaContext(getSchemaName(inScopeCandidateSchemaRow.getSchemaNameId()), dbSchemaId, true);
                        }
                    }
                }
                // A version that starts after the point is still returned when its start is in
                // doubt. The false flag marks that it was not proven to exist at the point.
                if (outOfScopeCandidateSchemaRow != null && outOfScopeCandidateIntervalRow.getDoubtPeriodBefore()) {

                    boolean thisVersionInScope = matchingSchemaNames.containsKey(outOfScopeCandidateSchemaRow.getSchemaNameId());
                    if (thisVersionInScope) {
                        return new ScrapedSchemaContext(getSchemaName(outOfScopeCandidateSchemaRow.getSchemaNameId()), dbSchemaId, false);
                    }


                }

                return null;
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                // The result set is closed on every path, including early returns. SQL failures
                // are rethrown unchecked.
                DbUtils.closeResultSet(resultSet);
            }
        }
    }

    /**
     * Only journal 0 is checked. The loop stops at the first system table with no context, and an
     * empty list gives true.
     */
    public boolean areAllScrapedSystemTablesVisible(CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange,
                                                    int scraperId) {
        ArrayList<DbTableName> systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();
        boolean areScrapedSystemTableVisible = true;
        for (DbTableName systemTable : systemTables) {
            ScrapedTableContext<? extends ColumnMetadata> sysObjContext = getTableContext(systemTable, 0, currentPosition, commitPosition,
                    beforeChange, scraperId);
            if (sysObjContext == null) {
                areScrapedSystemTableVisible = false;
                break;
            }
        }
        return areScrapedSystemTableVisible;
    }

    private String getSchemaName(int schemaNameId) {
        SrcHistorySchemaNames schemaNameRow = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().queryById(schemaNameId);
        return schemaNameRow.getName();
    }

    /**
     * Commit positions are compared first, and current positions only when the commits are equal.
     * A point equal to the interval start counts as before it only when it is looked at before the
     * change and the start is certain. For example, with equal positions, beforeChange true and no
     * doubt before, the point is before, because this change begins the version.
     */
    private boolean isPointBefore(CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange,
                                  SrcHistoryInterval intervalRow) {
        CurrentPosition fromCurrentPosition = new CurrentPosition(intervalRow.getFromCurrentPosition());
        CommitPosition fromCommitPosition = new CommitPosition(intervalRow.getFromCommitPosition());
        if (commitPosition.equals(fromCommitPosition)) {
            boolean doubtBefore = intervalRow.getDoubtPeriodBefore();
            return currentPosition.isBefore(fromCurrentPosition) || (currentPosition.equals(fromCurrentPosition) &&
                    beforeChange && !doubtBefore);
        } else {
            return commitPosition.isBefore(fromCommitPosition);
        }
    }

    /**
     * A table context together with the bookmark at which it was captured.
     */
    public class CapturedTable {
        private final TableType tableContext;
        private final MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();

        protected CapturedTable(TableType tableContext, MultiJournalBookmark multiJournalBookmark) {
            this.tableContext = tableContext;
            this.multiJournalBookmarkContainer.setAll(multiJournalBookmark);
        }

        protected TableType getTableContext() {
            return tableContext;
        }

        public ScrapedTableContext getScrapedTableContext() {
            return tableContext;
        }

        public MultiJournalBookmark getCaptureBookmark() {
            return multiJournalBookmarkContainer.getView();
        }
    }

    /**
     * The thread runs at minimum priority and as a daemon, so it never keeps the JVM alive.
     */
    private class CleanupThread extends TsThread {
        private CleanupThread() {
            super("STC History Cleanup");
            setPriority(Thread.MIN_PRIORITY);
            setDaemon(true);
        }

        /**
         * Cleans up the history periodically, at the configured interval.
         */
        @Override
        public void runThread() {
            while (true) {

                // Cleanup runs once at start, before the first sleep.
                ScrapedTableContextStorage.this.cleanupAll();

                try {
                    // The 1000L keeps the multiplication in long, so large second counts cannot
                    // overflow int.
                    Thread.sleep(TsProperties.getTableHistoryCleanupIntervalSeconds() * 1000L);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread with an unchecked exception instead of
                    // continuing to loop.
                    throw new NecessityException(e);
                }
            }
        }


    }

    /**
     * The subscription's target ID serves as the scraper ID. An unknown name throws instead of
     * returning a sentinel.
     */
    public int getScraperIdForSubscription(String subscriptionName) {
        assert subscriptionName != null;
        int tgtid;
        synchronized (lock) {
            TsTargets tsTargets = this.pbMetadataModelNotSynch.getTsTargetsModel().queryBySubName(subscriptionName);
            if (tsTargets == null) {
                throw new NecessityException("Subscription not found: " + subscriptionName);
            }
            tgtid = tsTargets.getTgtid();
        }
        return tgtid;
    }

    public boolean hasCheckpoint(int scraperId) {
        synchronized (lock) {
            ArrayList<SrcHistoryCheckpointPositions> checkpointPositions =
                    pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryByScraperId(scraperId);
            return checkpointPositions.size() > 0;
        }
    }

    public void deleteSharedScrapeCheckpoint() {
        synchronized (lock) {
            //-2 is the scraper ID of the shared scrape.
            if (hasCheckpoint(-2)) {
                deleteCheckpoint(-2);
            }
        }
    }

    public final ScrapedTableContextCacheByName<TableType, ColumnType> createCacheByName(int scraperId) {
        return new ScrapedTableContextCacheByName<TableType, ColumnType>(scraperId, this);
    }

    public final ScrapedTableContextCacheById<TableType, ColumnType> createCacheById(int scraperId) {
        return new ScrapedTableContextCacheById<TableType, ColumnType>(scraperId, this);
    }

    public final BookmarkTableContextCache<TableType, ColumnType> createBookmarkTableContextCache() {
        return new BookmarkTableContextCache<TableType, ColumnType>(this);
    }

    /**
     * Rebuilds the history tables.
     * All previous history is deleted, then the known schemas and tables are captured again.
     */
    public void upgradeHistory() throws CdcException {
        synchronized (lock) {
            // Names are read before deleteAllHistory, because deleting the history removes what
            // they are read from.
            HashMap<Integer, String> schemas = readMatchingSchemaNames(null);
            HashMap<Integer, DbTableName> tableNames = readMatchingTableNames(null, schemas);

            // The set drops duplicate table names, so each table is captured once.
            HashSet<DbTableName> allTables = new HashSet<DbTableName>(tableNames.values());

            deleteAllHistory();

            Connection dbConnection = null;
            try {
                dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                        MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "HISTORY UPGRADE");
                // Captures on this connection run with auto-commit off.
                dbConnection.setAutoCommit(false);

                if (TsEnvironment.getEnvironment().supportsDdlScraping()) {
                    ArrayList<ScopeCheckingRules.RuleSet> schemaRules = new ArrayList<>();
                    for (String schema : schemas.values()) {
                        ArrayList<ScopeCheckingRules.Rule> includeRules = new ArrayList<>();
                        includeRules.add(new ScopeCheckingRules.Rule("", 1));
                        schemaRules.add(new ScopeCheckingRules.RuleSet(schema, includeRules, new ArrayList<>(), true));
                    }
                    // Every known schema gets its own include rule set, so all of them are
                    // captured again.
                    captureSchemasForReplicationImpl(dbConnection, new ScopeCheckingRules(new ArrayList(), schemaRules));
                }

                LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
                for (DbTableName table : allTables) {
                    try {
                        LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(
                                LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, table);
                        ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(dbConnection, table, null, null, true,
                                latestBookmarkContext);
                    } catch (TableNotFoundException tnfe) {
                        //The table in the history no longer exists; skip it.
                        Trace.traceAlways(" Attempted to upgrade the history for table " + table.getFullTableName() +
                                "but it no longer exists. ");
                    }
                }
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            } finally {
                // The connection is closed even when a capture fails.
                DbUtils.closeConnection(dbConnection);
            }
        }
    }

    /**
     * Callers can hold the same monitor across several calls, so that those calls act as one step.
     */
    public Object getLockObject() {
        return lock;
    }
}
