package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnNames;
import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexes;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistorySchemas;
import com.galtetix.ts.metadata.generated.SrcHistoryTableChildren;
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
import com.galtetix.ts.util.trace.Trace;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keeps the versioned history of scraped table contexts and rebuilds contexts from the history
 * rows. Built contexts are cached in l2Cache, keyed by version ID. Subclasses supply the concrete
 * table and column types.
 */
public abstract class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>,
        ColumnType extends ColumnMetadata> {

    /**
     * This model is not synchronized. The public mutating methods do all their work on it, and the
     * commit or rollback, while holding lock.
     */
    protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    protected final Object                            lock = new Object();
    private final int maxJournalId;
    private final ScrapedTableContextL2Cache<TableType> l2Cache = new ScrapedTableContextL2Cache<TableType>();

    private ScrapedTableContextVersion<TableType> createScrapedTableContextVersion(SrcHistoryTables tableRow) {
        TableType tableContext = getScrapedTableContext(tableRow, true);
        ScrapedTableContextVersion<TableType> result = new ScrapedTableContextVersion<TableType>(tableContext,
                getMaxJournalId());
        ArrayList<SrcHistoryInterval> intervalRows = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                                                           .queryByVersionId(tableRow.getVersionId());
        updateTableVersion(result, intervalRows);
        return result;
    }

    private TableType getScrapedTableContext(SrcHistoryTables tableRow, boolean certain) {
        if (certain) {
            return getCertainScrapedTableContext(tableRow);
        }
        // Uncertain contexts share l2Cache with certain ones, so their key is shifted into a
        // separate range. For example, version ID 5 gives the key Integer.MIN_VALUE + 5 =
        // -2147483643. That key cannot collide with key 5, which holds the certain context of the
        // same version.
        int versionId = Integer.MIN_VALUE + tableRow.getVersionId();
        TableType tableContext = l2Cache.getScrapedTableContext(versionId);
        if (tableContext == null) {
            // An uncertain context is always derived from the certain one, so building it also
            // loads and caches the certain context.
            tableContext = getUncertainScrapedTableContext(getCertainScrapedTableContext(tableRow));
            l2Cache.addTableContext(versionId, tableContext);
        }
        return tableContext;
    }

    private TableType getCertainScrapedTableContext(SrcHistoryTables tableRow) {
        int tableNameId = tableRow.getTableNameId();
        int versionId = tableRow.getVersionId();
        TableType tableContext = l2Cache.getScrapedTableContext(versionId);
        if (tableContext == null) {
            DbTableName dbTableName = getDbTableName(tableNameId);
            long objectId = tableRow.getObjectId();
            ArrayList<ColumnType> columns = createScrapedColumnContexts(tableNameId, versionId);
            ArrayList<IndexMetadata> indexes = createScrapedIndexContexts(tableNameId, versionId, columns);
            ArrayList<ObjectId> children = createChildren(tableNameId, versionId, objectId);
            tableContext = createScrapedTableContextFromHistory(tableRow.getObjectId(), dbTableName, columns, indexes, children,
                    tableRow.getCompression());
            // The context is cached under its version ID and then tagged with that ID, so any
            // later cache hit returns an object that already has it.
            l2Cache.addTableContext(versionId, tableContext);
            setVersionId(tableContext, versionId);
        }
        return tableContext;
    }

    private ArrayList<IndexMetadata> createScrapedIndexContexts(int tableNameId, int versionId,
                                                                       ArrayList<ColumnType> columns) {
        ArrayList<SrcHistoryIndexes> indexes = pbMetadataModelNotSynch.getSrcHistoryIndexesModel()
                                                       .queryByTableVersion(tableNameId, versionId);
        ArrayList<IndexMetadata> result = new ArrayList<IndexMetadata>(indexes.size());
        for (SrcHistoryIndexes indexRow : indexes) {
            ArrayList<IndexColumnMetadata> indexColumns = createScrapedIndexColumns(tableNameId, indexRow.getIndexId(), columns);
            IndexMetadata scrapedIndexContext = new IndexMetadata(
                    new ObjectId(indexRow.getObjectId(), ObjectIdType.INDEXID), indexRow.getIsPrimary(),
                    indexRow.getIsUnique(), indexRow.getIsDisabled(), indexColumns);
            result.add(scrapedIndexContext);
        }
        return result;
    }

    private ArrayList<IndexColumnMetadata> createScrapedIndexColumns(int tableNameId, int indexId,
            ArrayList<ColumnType> columns) {
        ArrayList<SrcHistoryIndexColumns> columnRows = pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel()
                                                           .queryByIndexId(tableNameId, indexId);
        ArrayList<IndexColumnMetadata> result = new ArrayList<IndexColumnMetadata>();
        // The list is pre-filled with nulls so that set() can place each column by its position,
        // whatever order the rows come back in. A position outside 1..size throws
        // IndexOutOfBoundsException. A position that no row supplies leaves a null entry.
        for (int i = 0; i < columnRows.size(); ++i) {
            result.add(null);
        }
        for (SrcHistoryIndexColumns columnRow : columnRows) {
            ColumnType column = findColumns(columnRow.getColumnId(), columns);
            IndexColumnMetadata scrapedIndexColumnContext = new IndexColumnMetadata(column, columnRow.getColumnPosition());
            // Column positions are 1-based. For example, rows with positions 2 and 1 end up as
            // list entries 1 and 0.
            result.set(columnRow.getColumnPosition() - 1, scrapedIndexColumnContext);
        }
        return result;
    }

    /**
     * Matches on getIndex(). Throws NecessityException if no column in the list has the ID, so an
     * index can never point at an unknown column.
     */
    private ColumnType findColumns(int columnId, ArrayList<ColumnType> columns) {
        for (ColumnType column : columns) {
            if (column.getIndex() == columnId) {
                return column;
            }
        }
        throw new NecessityException(columnId);
    }

    private void updateTableVersion(final ScrapedTableContextVersion<TableType> tableVersion,
            final ArrayList<SrcHistoryInterval> intervals) {
        // Each row sets the interval for its own journal on the version.
        for (SrcHistoryInterval intervalRow : intervals) {
            final HistoryInterval historyInterval = new HistoryInterval();
            historyInterval.setDoubtBefore(intervalRow.getDoubtPeriodBefore());
            historyInterval.setFromPositions(new CurrentPosition(intervalRow.getFromCurrentPosition()),
                    new CommitPosition(intervalRow.getFromCommitPosition()));
            historyInterval.setToPositions(new CurrentPosition(intervalRow.getToCurrentPosition()),
                    new CommitPosition(intervalRow.getToCommitPosition()));
            historyInterval.setDoubtAfter(intervalRow.getDoubtPeriodAfter());
            tableVersion.setHistoryInterval(intervalRow.getJournalId(), historyInterval);
        }
    }

    protected abstract TableType createScrapedTableContextFromHistory(long objectId, DbTableName dbTableName,
            ArrayList<ColumnType> columns, ArrayList<IndexMetadata> indexes, ArrayList<ObjectId> children, int compression);

    private ArrayList<ColumnType> createScrapedColumnContexts(int tableNameId, int versionId) {
        ArrayList<SrcHistoryColumns> columns = pbMetadataModelNotSynch.getSrcHistoryColumnsModel()
                                                       .queryByTableVersion(tableNameId, versionId);
        ArrayList<ColumnType> result = new ArrayList<ColumnType>(columns.size());
        // The index passed to the subclass is the 0-based order of the query rows, not
        // columnPhysicalPosition.
        int columnIndex = 0;
        for (SrcHistoryColumns columnRow : columns) {
            SrcHistoryColumnNames columnNameRow = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel()
                                                          .queryById(columnRow.getColumnNameId());
            String name = columnNameRow.getName();
            String comment;
            int commentId = columnRow.getCommentId();
            // An ID of -1 means no value is stored. Here, and for the default and encoding IDs
            // below, it becomes null and no lookup is made.
            if (commentId == -1) {
                comment = null;
            } else {
                comment = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().queryById(commentId)
                                  .getComment();
            }
            String initialDefaultValue;
            int initialDefaultValueId = columnRow.getInitialDefaultId();
            if (initialDefaultValueId == -1) {
                initialDefaultValue = null;
            } else {
                initialDefaultValue = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().queryById(
                        initialDefaultValueId).getDefaultValue();
            }
            String currentDefaultValue;
            int currentDefaultValueId = columnRow.getCurrentDefaultId();
            if (currentDefaultValueId == -1) {
                currentDefaultValue = null;
            } else {
                currentDefaultValue = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().queryById(
                        currentDefaultValueId).getDefaultValue();
            }
            String encoding;
            int encodingId = columnRow.getEncodingId();
            if (encodingId == -1) {
                encoding = null;
            } else {
                encoding = pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().queryById(encodingId).getName();
            }
            boolean computed = columnRow.getComputed();
            int datatype = columnRow.getDatatype();
            boolean key = columnRow.getKey();
            boolean nullable = columnRow.getNullable();
            int length = columnRow.getLength();
            int length2 = columnRow.getLength2();
            int precision = columnRow.getPrecision();
            int scale = columnRow.getScale();
            int flags = columnRow.getColumnFlags();
            boolean hidden = columnRow.getHidden();
            int dbSpecific1 = columnRow.getDbSpecific1();
            int dbSpecific2 = columnRow.getDbSpecific2();
            int physicalPosition = columnRow.getColumnPhysicalPosition();
            int sizeInLog = columnRow.getSizeInLog();
            int offsetInLog = columnRow.getOffsetInLog();
            int maxInlineLength = columnRow.getMaxInlineLength();
            ColumnType columnContext = createScrapedColumnContextFromHistory(columnIndex, name, comment, datatype, key,
                encoding, computed, nullable, hidden, length, length2, precision, scale, flags, dbSpecific1, dbSpecific2,
                physicalPosition, sizeInLog, offsetInLog, maxInlineLength, initialDefaultValue, currentDefaultValue);
            result.add(columnContext);
            ++columnIndex;
        }
        return result;
    }

    protected abstract ColumnType createScrapedColumnContextFromHistory(int index, String name, String comment, int datatype,
            boolean key, String encoding, boolean computed, boolean nullable, boolean hidden, int length, int length2, int precision,
            int scale, int flags, int dbSpecific1, int dbSpecific2, int physicalPosition, int sizeInLog, int offsetInLog,
            int maxInlineLength, String initialDefaultValue, String currentDefaultValue);

    private ArrayList<ObjectId> createChildren(int tableNameId, int versionId, long tableId) {
        ObjectId parentId = new ObjectId(tableId, ObjectIdType.TABLEID);
        ArrayList<SrcHistoryTableChildren> children = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel()
                                                              .queryByTableVersion(tableNameId, versionId);
        ArrayList<ObjectId> result = new ArrayList<ObjectId>(children.size());
        for (SrcHistoryTableChildren childRow : children) {
            ObjectId objectId = new ObjectId(childRow.getChildObjectId(), ObjectIdType.fromId(childRow.getChildObjectType()),
                    parentId);
            result.add(objectId);
        }
        return result;
    }

    public final void tableCreated(final TableType scrapedTableContext, MultiJournalCurrentPosition changeCurrentPosition,
            MultiJournalCommitPosition changeCommitPosition, Timestamp changeTime, int scraperId) {
        // Only certain contexts may be recorded. This is checked before the lock is taken.
        if (!scrapedTableContext.isCertain()) throw new NecessityException(scrapedTableContext.toString());
        synchronized (lock) {
            // The flag makes the finally block roll back only when commit was not reached. The
            // exception itself still propagates.
            boolean success = false;
            try {
                tableChanged(scrapedTableContext, null, changeCurrentPosition, changeCommitPosition, changeTime,
                        scraperId);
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
     * Preconditions for an alter. Both contexts must be certain, the old one must already have a
     * version ID (not -1), and both must be in the same schema. A change of schema name throws.
     */
    private void handleIncorrectTableContexts(TableType oldScrapedTableContext, TableType newScrapedTableContext) {
        if (!oldScrapedTableContext.isCertain()) throw new NecessityException(oldScrapedTableContext.toString());
        int versionId = oldScrapedTableContext.getVersionId();
        if (versionId == -1) throw new NecessityException("Version ID has not been assigned yet");
        if (!newScrapedTableContext.isCertain()) throw new NecessityException(newScrapedTableContext.toString());
        if (!newScrapedTableContext.getDbTableName().getSchemaName().equals(oldScrapedTableContext.getDbTableName().
                getSchemaName())) throw new NecessityException(newScrapedTableContext.toString());
    }

    /**
     * NOTE: oldScrapedTableContext must have IDs assigned, while newScrapedTableContext must not have IDs assigned.
     */
    public final void tableAltered(final TableType oldScrapedTableContext, final TableType newScrapedTableContext,
            MultiJournalCurrentPosition changeCurrentPosition, MultiJournalCommitPosition changeCommitPosition, Timestamp changeTime, int scraperId) {
        handleIncorrectTableContexts(oldScrapedTableContext, newScrapedTableContext);
        synchronized (lock) {
            boolean success = false;
            try {
                // The drop and the new version are committed together, so a failure in either step
                // also rolls back the drop.
                tableDropped(oldScrapedTableContext.getDbTableName(), changeCurrentPosition, changeCommitPosition, changeTime, scraperId);
                tableChanged(newScrapedTableContext, oldScrapedTableContext.getDbTableName(), changeCurrentPosition,
                        changeCommitPosition, changeTime, scraperId);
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
     * NOTE: alteredFromName is not null when the table is being altered; otherwise the table is created.
     */
    private void tableChanged(final TableType scrapedTableContext, final DbTableName alteredFromName,
            MultiJournalCurrentPosition changeCurrentPosition, MultiJournalCommitPosition changeCommitPosition, Timestamp changeTime, int scraperId) {
        ScopeCheckingRules rules = getCheckpointRules(scraperId);
        DbTableName dbTableName = scrapedTableContext.getDbTableName();
        // Only in-scope tables may get history, judged by the checkpoint rules of this scraper.
        if (!rules.isTableInScope(dbTableName.getSchemaName(), dbTableName.getTableName())) {
            throw new NecessityException("Table not in scope: " + dbTableName);
        }
        // -1 marks a context that has no version ID yet. A context that already has one is
        // rejected.
        if (scrapedTableContext.getVersionId() != -1) {
            throw new NecessityException("ScrapedTableContext must be newly created");
        }
        int alteredFrom = -1;
        int createdInSchema = -1;
        // Journals run 0..maxJournalId inclusive. A journal with no current position in this
        // change is skipped.
        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            CurrentPosition currentPosition = changeCurrentPosition.getCurrentPosition(journalId);
            CommitPosition commitPosition = changeCommitPosition.getCommitPosition(journalId);
            if (currentPosition != null) {
                TableType existingTableBefore = loadTableContext(dbTableName, journalId, currentPosition, commitPosition, true,
                        scraperId, true);
                TableType existingTableAfter = loadTableContext(dbTableName, journalId, currentPosition, commitPosition, false,
                        scraperId, true);
                // A different context is already visible just after this position. If it has the
                // same name, its version ID is reused and nothing new is inserted. Another name
                // for the same lookup is an error.
                if (existingTableAfter != null && existingTableAfter != existingTableBefore) {
                    if (existingTableAfter.getDbTableName().equals(dbTableName)) {
                        setVersionId(scrapedTableContext, existingTableAfter.getVersionId());
                        return;
                    } else {
                        throw new NecessityException("Two names cannot exist for one object ID at the same time.");
                    }
                }
                // The original version is taken from the first journal that has a position, looked
                // up as it was before the change.
                if (alteredFromName != null && alteredFrom == -1) {
                    TableType alteredFromContext = getTableContext(alteredFromName, journalId, currentPosition,
                            commitPosition, true, scraperId);
                    alteredFrom = alteredFromContext.getVersionId();
                }
                // For a creation, the schema version is looked up as it is after the change, again
                // from the first journal that has a position.
                if (alteredFromName == null && createdInSchema == -1) {
                    createdInSchema = getSchemaVersion(dbTableName.getSchemaName(), journalId, currentPosition,
                            commitPosition, false, scraperId);
                }
            }
        }
        if (alteredFromName != null) {
            if (alteredFrom == -1) {
                throw new NecessityException("Table was altered, but history has no knowledge of original table: " +
                        dbTableName.getFullTableName());
            }
        } else {
            // A missing schema version is only an error when the subclass keeps track of schemas.
            // Otherwise -1 is passed on.
            if (createdInSchema == -1 && keepTrackOfSchemas()) {
                throw new NecessityException("Table was created, but history has no knowledge of its schema: " +
                        dbTableName.getFullTableName());
            }
        }
        // Indexed by journal ID. Entries stay null for journals that have no position in this
        // change.
        HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];
        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            CurrentPosition currentPos = changeCurrentPosition.getCurrentPosition(journalId);
            if (currentPos != null) {
                HistoryInterval historyInterval = new HistoryInterval();
                // The start is exactly the change position, so there is no doubt before it.
                historyInterval.setDoubtBefore(false);
                CommitPosition commitPos = changeCommitPosition.getCommitPosition(journalId);
                historyInterval.setFromPositions(currentPos, commitPos); // empty interval
                historyInterval.setToPositions(currentPos, commitPos);
                // The end is still open. extendIndividualInterval later moves the end and clears
                // this flag.
                historyInterval.setDoubtAfter(true);
                historyIntervals[journalId] = historyInterval;
            }
        }
        // The version ID is read only after insertDdlTableVersion. Until then the context still
        // held -1, so the intervals must be inserted after it.
        insertDdlTableVersion(scrapedTableContext, historyIntervals, alteredFrom, createdInSchema);
        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            if (historyIntervals[journalId] != null) {
                insertInterval(scrapedTableContext.getVersionId(), journalId, historyIntervals[journalId], changeTime);
            }
        }
    }

    protected abstract boolean keepTrackOfSchemas();

    /**
     * Returns -1 when the schema name is unknown or no version contains the point.
     */
    private int getSchemaVersion(String schemaName, int journalId, CurrentPosition currentPosition,
            CommitPosition commitPosition, boolean beforeChange, int scraperId) {
        CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
        CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
        HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
        int schemaNameId = getSchemaNameId(schemaName);
        if (schemaNameId == -1) {
            return -1;
        }
        // The walk starts with the row whose next version ID is -1. It then repeatedly takes the
        // row that names the previous one as its next version.
        int nextVersionId = -1;
        while (true) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch.getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId,
                    nextVersionId);
            if (schemaRow == null) {
                return -1;
            }
            SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(
                    schemaRow.getVersionId(), journalId);
            extendInterval(interval, -1, false, checkpointVisibleVersions, checkpointCurrentPosition,
                checkpointCommitPosition, currentPosition, commitPosition, NULL_TIMESTAMP);
            if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval)) {
                return schemaRow.getVersionId();
            }
            // While the point lies before the current interval, the walk moves on to the preceding
            // version. Otherwise it stops with -1.
            if (isPointBefore(currentPosition, commitPosition, beforeChange, interval)) {
                nextVersionId = schemaRow.getVersionId();
            } else {
                break;
            }
        }
        return -1;
    }

    /**
     * Closes the interval of the given version in the given journal at the new position.
     */
    public void extendIndividualInterval(int versionId, int journalId, MultiJournalCurrentPosition newCurrentPosition, MultiJournalCommitPosition newCommitPosition, Timestamp newTime) {
        // Runs under lock on the unsynchronized model, with rollback if anything throws before
        // success is set.
        synchronized (lock) {
            boolean success = false;
            try {
                SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(versionId, journalId);
                if (interval != null) {
                    // The new positions must contain an entry for this journal. Otherwise the call
                    // fails and rolls back.
                    interval.setToCurrentPosition(newCurrentPosition.getCurrentPosition(journalId).getBytes());
                    interval.setToCommitPosition(newCommitPosition.getCommitPosition(journalId).getBytes());
                    interval.setToPositionTime(newTime);
                    interval.setDoubtPeriodAfter(false);
                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(interval);
                    pbMetadataModelNotSynch.commit();
                } else {
                    Trace.traceAlways("Inteval " + versionId + " null " + versionId + " journalId:" + journalId);
                }
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * Epoch-zero timestamp, used as the time argument of extendInterval in getSchemaVersion.
     */
    private static final Timestamp NULL_TIMESTAMP = new Timestamp(0L);

    /**
     * Compares only the start positions of the two intervals. Returns true when the first one
     * starts after the second, as judged by isAfter.
     */
    private boolean isLater(SrcHistoryInterval interval, SrcHistoryInterval anotherInterval) {
        CurrentPosition currentPosition = new CurrentPosition(interval.getFromCurrentPosition());
        CommitPosition commitPosition = new CommitPosition(interval.getFromCommitPosition());
        CurrentPosition anotherCurrentPosition = new CurrentPosition(anotherInterval.getFromCurrentPosition());
        CommitPosition anotherCommitPosition = new CommitPosition(anotherInterval.getFromCommitPosition());
        return isAfter(currentPosition, commitPosition, anotherCurrentPosition, anotherCommitPosition);
    }
}
