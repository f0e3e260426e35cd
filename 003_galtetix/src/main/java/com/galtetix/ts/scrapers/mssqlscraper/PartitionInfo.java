/*
 * Records the columns of one table partition and checks whether another partition has the same
 * physical row layout. addColumn rejects any column whose partition id differs and indexes each
 * accepted column by its leaf null bit. checkPartitionPhysicalFormatSimilar pairs the other
 * partition's columns with these by that bit. It throws LogParserDdlSuspectedException on the
 * first mismatch in column count or in any compared attribute.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartitionInfo{
    private long partitionId;
    private int partitionNumber;
    private List<ColumnInfo> columns;
    /**
     * Keyed by leaf null bit, the value used to match columns across partitions. If columns share
     * a bit, this map keeps only the last one while the list keeps all of them.
     */
    private Map<Integer, ColumnInfo> columnsMap = new HashMap<Integer, ColumnInfo>();
    
    public PartitionInfo(long partitionId, int partitionNumber) {
        this.partitionId = partitionId;
        this.partitionNumber = partitionNumber;
        columns = new ArrayList<ColumnInfo>();
    }
    
    public long getPartitionId() {
        return partitionId;
    }
    
    public int getPartitionNumber() {
        return partitionNumber;
    }
    
    /**
     * Appends rather than replaces, so the caller's list keeps its earlier contents; columns
     * follow in the order they were added.
     */
    public void fillPartitionColumns(List<ColumnInfo> list) {
        list.addAll(columns);
    }
    
    public void addColumn(ColumnInfo column) {
        // Keeps the rule that every stored column belongs to this partition's id. On a mismatch
        // NecessityException is thrown before either collection is changed.
        if(column.getPartitionId() != partitionId) {
            throw new NecessityException("Adding column " + column + " to partition number " + partitionNumber +
                    " with partition id " + partitionId + "  is invalid");
        }
        columns.add(column);
        columnsMap.put(column.getLeafNullBit(), column);
    }
    
    public void checkPartitionPhysicalFormatSimilar(PartitionInfo other) throws LogParserDdlSuspectedException {
        // Column count is compared first, so for example 5 against 6 columns fails here, with both
        // counts in the message, before any per-column check.
        if(columns.size() != other.columns.size()) {
            throw new LogParserDdlSuspectedException(new LocalizableString(
                  ResourceKey.MssqlLogParser_DifferentNumberOfColumns, new Object[]{partitionNumber, partitionId, columns.size(),
                  other.partitionNumber, other.partitionId, other.columns.size()}));
        }

        for(ColumnInfo otherColumn: other.columns) {
            // Matching by leaf null bit makes the check independent of list order. A bit that is
            // missing from this partition counts as a mismatch, and every listed attribute must
            // agree, names included.
            ColumnInfo thisColumn = columnsMap.get(otherColumn.getLeafNullBit());
            if(thisColumn == null ||
                    !otherColumn.getCodePage().equals(thisColumn.getCodePage()) ||
                    otherColumn.isUniquefier() != thisColumn.isUniquefier() ||
                    otherColumn.isInternal() != thisColumn.isInternal() ||
                    otherColumn.isDropped() != thisColumn.isDropped() ||
                    otherColumn.getLeafBitPosition() != thisColumn.getLeafBitPosition() ||
                    otherColumn.getLeafNullBit() != thisColumn.getLeafNullBit() ||
                    otherColumn.getLeafOffset() != thisColumn.getLeafOffset() ||
                    otherColumn.getMaxInRowLength() != thisColumn.getMaxInRowLength() ||
                    !isSimilarName(otherColumn, thisColumn) ||
                    otherColumn.getPrecision() != thisColumn.getPrecision() ||
                    otherColumn.getScale() != thisColumn.getScale() ||
                    otherColumn.getSystemTypeId() != thisColumn.getSystemTypeId()) {
                //TODO replace exception to something else?
                throw new LogParserDdlSuspectedException(new LocalizableString(
                          ResourceKey.MssqlLogParser_DifferentPartitions, new Object[]{partitionNumber, partitionId,
                          other.partitionNumber, other.partitionId}));
            }
        }
    }
    
    private boolean isSimilarName(ColumnInfo otherColumn, ColumnInfo thisColumn) {
        // Two null names count as similar, but a null on only one side does not; for example, null
        // versus "id" gives false.
        return (otherColumn.getName() == null && thisColumn.getName() == null) || (otherColumn.getName() != null && otherColumn.getName().equals(thisColumn.getName()));
    }
}
