package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnComments;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnCurrentDefault;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnInitialDefault;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnNames;
import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryEncodings;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexes;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistoryTableChildren;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stores scraped table contexts as history records: table versions, their indexes, columns,
 * defaults, encodings and child objects.
 */
public abstract class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata>
{
    protected final MetadataModel      pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    private final int                  maxJournalId;

    /**
     * Writes one new table version and links it after lastHistoryVersion when that is given.
     * Columns, indexes and child objects that match their rows ending at the previous version have
     * those rows extended to cover the new version. Otherwise they get new rows covering only this
     * version. Returns the new table row; the context receives its version id.
     */
    private SrcHistoryTables insertTableHistoryVersion(TableType scrapedTableContext, int alteredFrom, int createdInSchema, SrcHistoryTables lastHistoryVersion, int nextVersionId)
    {
        // The version id comes from the interval model's id generator, not from the tables model.
        int versionId = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().generateUniqueId();
        DbTableName dbTableName = scrapedTableContext.getDbTableName();
        
        // Table names are stored once and reused; -1 means the name is not stored yet.
        int tableNameId = getTableNameId(dbTableName);
        if (tableNameId == -1) {
            tableNameId = insertTableName(dbTableName);
        }

        SrcHistoryTables row = new SrcHistoryTables();
        row.setObjectId(scrapedTableContext.getObjectId().getObjectId());
        row.setTableNameId(tableNameId);
        row.setVersionId(versionId);
        row.setAlteredFromVersionId(alteredFrom);
        row.setCreatedInVersionId(createdInSchema);
        row.setNextVersionId(nextVersionId);
        row.setCompression(scrapedTableContext.getCompression());
        
        int lastVersionId = -1;
        if (lastHistoryVersion != null) {
            lastVersionId = lastHistoryVersion.getVersionId();
            // The previous version is linked forward to the new one even when the ranges below are
            // not contiguous.
            lastHistoryVersion.setNextVersionId(versionId);
            pbMetadataModelNotSynch.getSrcHistoryTablesModel().update(lastHistoryVersion);
            // If the ids do not increase, or another version of this table lies between them, rows
            // ending at the previous version must not be stretched over that gap. With
            // lastVersionId at -1, every column, index and child gets a fresh row.
            if (!areVersionNumbersContiguous(tableNameId, lastVersionId, versionId)) {
                lastVersionId = -1;
            }
        }

        pbMetadataModelNotSynch.getSrcHistoryTablesModel().insert(row);
        
        for(ColumnType column : scrapedTableContext.getAllColumns())
            insertTableColumn(column, tableNameId, versionId, lastVersionId);

        for(IndexMetadata index : scrapedTableContext.getIndexes())
            insertTableIndex(index, tableNameId, versionId, lastVersionId);
        
        for(ObjectId childObject : scrapedTableContext.getChildObjectIds())
            insertChildObject(childObject, tableNameId, versionId, lastVersionId);

        // Checked only when assertions are enabled; a context is expected to be versioned once.
        assert(scrapedTableContext.getVersionId() == -1);
        setVersionId(scrapedTableContext, versionId);

        return row;
    }

    /**
     * Extends the matching index row ending at lastVersionId, or inserts a new row with its
     * columns. An index matches on object id, the primary, unique and disabled flags, and the same
     * column at every position.
     */
    private void insertTableIndex(IndexMetadata index, int tableNameId, int versionId, int lastVersionId)
    {
        if (lastVersionId != -1) {
            SrcHistoryIndexes lastIndex = pbMetadataModelNotSynch.getSrcHistoryIndexesModel().queryByEndVersion(tableNameId, lastVersionId, index.getObjectId().getObjectId());
            if (   lastIndex != null
                && lastIndex.getIsPrimary() == index.isPrimary()
                && lastIndex.getIsUnique() == index.isUnique()
                && lastIndex.getIsDisabled() == index.isDisabled()
                && !indexColumnsChanged(tableNameId, lastIndex.getIndexId(), index.getColumns()) ) {
                // Mark index disappearing version number
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().delete(lastIndex);
                // The row is deleted while it still carries its stored end version, then
                // re-inserted with the new one. The index id stays the same, so its existing index
                // column rows keep applying and none are written.
                lastIndex.setToTableVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().insert(lastIndex);
                return;
            }
        }
        
        // Insert new row
        int indexId = pbMetadataModelNotSynch.getSrcHistoryIndexesModel().generateUniqueId();

        SrcHistoryIndexes newIndex = new SrcHistoryIndexes();
        newIndex.setIndexId(indexId);
        newIndex.setObjectId(index.getObjectId().getObjectId());
        newIndex.setIsPrimary(index.isPrimary());
        newIndex.setIsUnique(index.isUnique());
        newIndex.setIsDisabled(index.isDisabled());
        newIndex.setTableNameId(tableNameId);
        // A new row covers exactly one version; later versions widen it by raising the end
        // version.
        newIndex.setFromTableVersionId(versionId);
        newIndex.setToTableVersionId(versionId);

        pbMetadataModelNotSynch.getSrcHistoryIndexesModel().insert(newIndex);
        
        for(IndexColumnMetadata indexColumn : index.getColumns()) {
            SrcHistoryIndexColumns newIndexColumnRow = new SrcHistoryIndexColumns();
            newIndexColumnRow.setTableNameId(tableNameId);
            newIndexColumnRow.setIndexId(indexId);
            // The column is recorded by its index in the table, not by name.
            newIndexColumnRow.setColumnId(indexColumn.getColumn().getIndex());
            newIndexColumnRow.setColumnPosition(indexColumn.getPosition());
            pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().insert(newIndexColumnRow);
        }
    }
    
    /**
     * Returns true when the stored columns of lastIndexId differ in count or in the column found
     * at any position. Two empty lists count as unchanged.
     */
    private boolean indexColumnsChanged(int tableNameId, int lastIndexId, List<IndexColumnMetadata> columns)
    {
        ArrayList<SrcHistoryIndexColumns> lastIndexColumns = pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().queryByIndexId(tableNameId, lastIndexId);
        // The size check comes first; without it, extra stored columns would go unnoticed, since
        // the loop only walks the new columns.
        if (   columns.size() != lastIndexColumns.size() )
            return true;
        
        HashMap<Integer,SrcHistoryIndexColumns> lastIndexColumnMap = new HashMap<Integer,SrcHistoryIndexColumns>();
        for(SrcHistoryIndexColumns lastIndexColumn : lastIndexColumns) {
            lastIndexColumnMap.put(lastIndexColumn.getColumnPosition(), lastIndexColumn);
        }
        
        for (IndexColumnMetadata column : columns) {
            SrcHistoryIndexColumns lastIndexColumn = lastIndexColumnMap.get(column.getPosition());
            if (lastIndexColumn == null || lastIndexColumn.getColumnId() != column.getColumn().getIndex())
                return true;
        }

        return false;
    }

    private void setVersionId(TableType scrapedTableContext, int versionId)
    {
        scrapedTableContext.setVersionId(versionId);
    }

    /**
     * Returns true if nextVersionId is greater than previousVersionId
     * and no version in between belongs to the table.
     */
    private boolean areVersionNumbersContiguous(int tableNameId, int previousVersionId, int nextVersionId)
    {
        // For example, previous 7 and next 9 are contiguous only if no version 8 row exists for
        // this table; next 5 after previous 7 never is.
        return nextVersionId > previousVersionId && !anyVersionsInBetweenBelongToTable(tableNameId, previousVersionId, nextVersionId);
    }

    private boolean anyVersionsInBetweenBelongToTable(int tableNameId, int fromVersionId, int toVersionId)
    {
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByVersions(tableNameId, fromVersionId, toVersionId);
        try {
            return resultSet.next();
        } catch (SQLException e) {
            // SQLException is rethrown unchecked; the finally block closes the result set on both
            // paths.
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * Returns true if, for any journal from 0 to maxJournalId inclusive, the previous version's
     * interval ends exactly where the next one's starts. Both commit and current positions must
     * match. Journals missing from either version are skipped.
     */
    private boolean isContiguous(int previousVersionId, int nextVersionId)
    {
        ArrayList<SrcHistoryInterval> previousVersionIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(previousVersionId);
        HashMap<Integer,SrcHistoryInterval> previousVersionIntervalsMap = new HashMap<Integer,SrcHistoryInterval>();
        for(SrcHistoryInterval interval : previousVersionIntervals)
            previousVersionIntervalsMap.put(interval.getJournalId(), interval);
        
        ArrayList<SrcHistoryInterval> newVersionIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(nextVersionId);
        HashMap<Integer,SrcHistoryInterval> newVersionIntervalsMap = new HashMap<Integer,SrcHistoryInterval>();
        for(SrcHistoryInterval interval : newVersionIntervals)
            newVersionIntervalsMap.put(interval.getJournalId(), interval);

        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            SrcHistoryInterval previousInterval = previousVersionIntervalsMap.get(journalId);
            SrcHistoryInterval newInterval = newVersionIntervalsMap.get(journalId);
            if (   previousInterval != null
                && newInterval != null
                && Arrays.equals(previousInterval.getToCommitPosition(), newInterval.getFromCommitPosition())
                && Arrays.equals(previousInterval.getToCurrentPosition(), newInterval.getFromCurrentPosition()) )
                return true;
        }
        
        return false;
    }

    /**
     * Column names, comments and defaults are looked up per table, and encodings across all
     * tables. A null value is stored as id -1. Ids are then compared, so equal text means no
     * change.
     */
    private void insertTableColumn(ColumnType column, int tableNameId, int versionId, int lastVersionId)
    {
        String columnName = column.getColumnName();
        int columnNameId = getColumnNameId(tableNameId, columnName);
        if (columnNameId == -1)
            columnNameId = insertColumnName(tableNameId, columnName);
        
        String columnComment = column.getColumnComment();
        int columnCommentId;
        if (columnComment == null)
            columnCommentId = -1;
        else {
            columnCommentId = getColumnCommentId(tableNameId, columnComment);
            if (columnCommentId == -1)
                columnCommentId = insertColumnComment(tableNameId, columnComment);
        }
        
        String currentDefaultValue = column.getCurrentDefaultValue();
        int columnCurrentDefaultValueId;
        if (currentDefaultValue == null)
            columnCurrentDefaultValueId = -1;
        else {
            // Truncate long default values
            if (currentDefaultValue.length() > 2048)
                currentDefaultValue = currentDefaultValue.substring(0, 2048); 
            columnCurrentDefaultValueId = getColumnCurrentDefaultValueId(tableNameId, currentDefaultValue);
            if (columnCurrentDefaultValueId == -1)
                columnCurrentDefaultValueId = insertColumnCurrentDefaultValue(tableNameId, currentDefaultValue);
        }
        
        String initialDefaultValue = column.getInitialDefaultValue();
        int columnInitialDefaultValueId;
        if (initialDefaultValue == null)
            columnInitialDefaultValueId = -1;
        else {
            columnInitialDefaultValueId = getColumnInitialDefaultValueId(tableNameId, initialDefaultValue);
            if (columnInitialDefaultValueId == -1)
                columnInitialDefaultValueId = insertColumnInitialDefaultValue(tableNameId, initialDefaultValue);
        }
        
        String columnEncoding = column.getEncodingName();
        int columnEncodingId;
        if (columnEncoding == null)
            columnEncodingId = -1;
        else {
            columnEncodingId = getEncodingId(columnEncoding);
            if (columnEncodingId == -1)
                columnEncodingId = insertEncoding(columnEncoding);
        }
        
        SrcHistoryColumns newColumnRow = new SrcHistoryColumns();
        newColumnRow.setTableNameId(tableNameId);
        newColumnRow.setFromTableVersionId(versionId);
        newColumnRow.setToTableVersionId(versionId);
        newColumnRow.setColumnNameId(columnNameId);
        newColumnRow.setColumnPosition(column.getIndex());
        newColumnRow.setCommentId(columnCommentId);
        newColumnRow.setInitialDefaultId(columnInitialDefaultValueId);
        newColumnRow.setCurrentDefaultId(columnCurrentDefaultValueId);
        newColumnRow.setEncodingId(columnEncodingId);
        newColumnRow.setKey(column.isKey());
        newColumnRow.setNullable(column.isNullable());
        newColumnRow.setSizeInLog(column.getSizeInLog());
        newColumnRow.setOffsetInLog(column.getOffsetInLog());
        newColumnRow.setMaxInlineLength(column.getMaxInlineLength());
        
        // Database specific fields
        populateDatabaseSpecificFields(column, newColumnRow);
        
        if (lastVersionId != -1) {
            // The previous row is found by column name, so a renamed column always gets a new row.
            SrcHistoryColumns lastColumn = pbMetadataModelNotSynch.getSrcHistoryColumnsModel().queryByEndVersion(tableNameId, lastVersionId, columnNameId);
            if (   lastColumn != null
                && lastColumn.getComputed() == newColumnRow.getComputed()
                && lastColumn.getKey() == newColumnRow.getKey()
                && lastColumn.getNullable() == newColumnRow.getNullable()
                && lastColumn.getColumnPosition() == newColumnRow.getColumnPosition()
                && lastColumn.getColumnPhysicalPosition() == newColumnRow.getColumnPhysicalPosition()
                && lastColumn.getColumnFlags() == newColumnRow.getColumnFlags()
                && lastColumn.getCommentId() == newColumnRow.getCommentId()
                && lastColumn.getDatatype() == newColumnRow.getDatatype()
                && lastColumn.getEncodingId() == newColumnRow.getEncodingId()
                && lastColumn.getHidden() == newColumnRow.getHidden()
                && lastColumn.getDbSpecific1() == newColumnRow.getDbSpecific1()
                && lastColumn.getDbSpecific2() == newColumnRow.getDbSpecific2()
                && lastColumn.getLength() == newColumnRow.getLength()
                && lastColumn.getLength2() == newColumnRow.getLength2()
                && lastColumn.getPrecision() == newColumnRow.getPrecision()
                && lastColumn.getScale() == newColumnRow.getScale()
                && lastColumn.getSizeInLog() == newColumnRow.getSizeInLog()
                && lastColumn.getOffsetInLog() == newColumnRow.getOffsetInLog()
                && lastColumn.getMaxInlineLength() == newColumnRow.getMaxInlineLength()
                && lastColumn.getInitialDefaultId() == newColumnRow.getInitialDefaultId()
                && lastColumn.getCurrentDefaultId() == newColumnRow.getCurrentDefaultId() ) {
                // Mark column disappearing version number
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().delete(lastColumn);
                // The row is deleted while it still carries its stored end version, then
                // re-inserted covering the new one.
                lastColumn.setToTableVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().insert(lastColumn);
                return;
            }
        }

        // Insert new row
        pbMetadataModelNotSynch.getSrcHistoryColumnsModel().insert(newColumnRow);
    }

    /**
     * Default mapping used unless a subclass overrides it. Every field set here takes part in the
     * change check, so a field that varies between scrapes would stop column rows from being
     * extended. Physical position defaults to the column index, the db-specific fields to -1, and
     * precision to 0.
     */
    protected void populateDatabaseSpecificFields(ColumnType column, SrcHistoryColumns newColumnRow) {
        newColumnRow.setDatatype(column.getTsDatatype().getId());
        newColumnRow.setComputed(column.isComputed());
        newColumnRow.setLength(column.getLength());
        newColumnRow.setScale(column.getScale());
        newColumnRow.setColumnFlags(column.getFlags());
        newColumnRow.setColumnPhysicalPosition(column.getIndex());

        newColumnRow.setDbSpecific1(-1);
        newColumnRow.setDbSpecific2(-1);
        newColumnRow.setLength2(column.getDeclaredLengthInBytes());
        
        newColumnRow.setPrecision(0);
    }

    /**
     * Returns -1 when the name is not stored for this table; the same convention holds for the
     * other lookups below.
     */
    private int getColumnNameId(int tableNameId, String columnName)
    {
        SrcHistoryColumnNames row = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().queryByName(tableNameId, columnName);
        if (row == null)
            return -1;
        return row.getId();
    }

    private int insertColumnName(int tableNameId, String columnName)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().generateUniqueId();
        
        SrcHistoryColumnNames row = new SrcHistoryColumnNames();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setName(columnName);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().insert(row);
        return id;
    }

    private int getColumnCurrentDefaultValueId(int tableNameId, String columnCurrentDefaultValue)
    {
        SrcHistoryColumnCurrentDefault row = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().queryByDefaultValue(tableNameId, columnCurrentDefaultValue);
        if (row == null)
            return -1;
        return row.getId();
    }

    private int insertColumnCurrentDefaultValue(int tableNameId, String columnCurrentDefaultValue)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().generateUniqueId();
        
        SrcHistoryColumnCurrentDefault row = new SrcHistoryColumnCurrentDefault();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setDefaultValue(columnCurrentDefaultValue);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().insert(row);
        return id;
    }

    private int getColumnInitialDefaultValueId(int tableNameId, String columnInitialDefaultValue)
    {
        SrcHistoryColumnInitialDefault row = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().queryByDefaultValue(tableNameId, columnInitialDefaultValue);
        if (row == null)
            return -1;
        return row.getId();
    }

    private int insertColumnInitialDefaultValue(int tableNameId, String columnInitialDefaultValue)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().generateUniqueId();
        
        SrcHistoryColumnInitialDefault row = new SrcHistoryColumnInitialDefault();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setDefaultValue(columnInitialDefaultValue);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().insert(row);
        return id;
    }

    private int getColumnCommentId(int tableNameId, String columnComment)
    {
        SrcHistoryColumnComments row = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().queryByComment(tableNameId, columnComment);
        if (row == null)
            return -1;
        return row.getId();
    }

    private int insertColumnComment(int tableNameId, String columnComment)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().generateUniqueId();
        
        SrcHistoryColumnComments row = new SrcHistoryColumnComments();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setComment(columnComment);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().insert(row);
        return id;
    }

    private int getEncodingId(String columnEncoding)
    {
        SrcHistoryEncodings row = pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().queryByName(columnEncoding);
        if (row == null)
            return -1;
        return row.getId();
    }

    private int insertEncoding(String columnEncoding)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().generateUniqueId();
        
        SrcHistoryEncodings row = new SrcHistoryEncodings();
        row.setId(id);
        row.setName(columnEncoding);
        
        pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().insert(row);
        return id;
    }

    /**
     * A child object is matched only by id and type. Nothing else is compared, so a child present
     * at the previous version always has its row extended.
     */
    private void insertChildObject(ObjectId childObject, int tableNameId, int versionId, int lastVersionId)
    {
        if (lastVersionId != -1) {
            SrcHistoryTableChildren lastChild = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().queryByEndVersion(tableNameId, lastVersionId, childObject.getObjectId(), childObject.getObjectType().getId());
            if (lastChild != null) {
                // Mark child disappearing version number
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().delete(lastChild);
                lastChild.setToTableVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().insert(lastChild);
                return;
            }
        }

        // Insert new row
        SrcHistoryTableChildren newColumn = new SrcHistoryTableChildren();
        newColumn.setTableNameId(tableNameId);
        newColumn.setFromTableVersionId(versionId);
        newColumn.setToTableVersionId(versionId);
        newColumn.setChildObjectId(childObject.getObjectId());
        newColumn.setChildObjectType(childObject.getObjectType().getId());
        pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().insert(newColumn);
    }

}
