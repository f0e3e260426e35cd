/*
 * Holds the column layout of one partition and checks it against another partition. addColumn
 * accepts only columns that carry this partition's id; it keeps each one in an ordered list and
 * also indexes it by name, leaf null bit and dropped flag. checkPartitionPhysicalFormatSimilar
 * first compares column counts. It then looks up each of the other partition's columns in this
 * partition's index and compares their layout fields, throwing LogParserDdlSuspectedException at
 * the first difference.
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

/**
 * Contains information about a partition as it is seen in tables like sys.partitions
 * etc., i.e. information that may change from one partition of the table to another.
 *
 */
public class PartitionInfo {

	private long partitionId;
	private int partitionNumber;
	/**
	 * Columns in the order they were added. The count check compares the size of this list, so a
	 * column whose identifier repeats still counts here even though the map keeps only the last
	 * one.
	 */
	private List<ColumnInfo> columns;
	/**
	 * Index of the same columns by name, leaf null bit and dropped flag, used to find the matching
	 * column in another partition.
	 */
	private Map<InternalColumnIdentifier,ColumnInfo> columnsMap = new HashMap<InternalColumnIdentifier,ColumnInfo>();
	
	public PartitionInfo(long partitionId, int partitionNumber) {
		super();
		this.partitionId = partitionId;
		this.partitionNumber = partitionNumber;
		this.columns = new ArrayList<ColumnInfo>();
	}
	
	public long getPartitionId() {
		return partitionId;
	}

	public int getPartitionNumber() {
		return partitionNumber;
	}

	/**
	 * Fills in the specified list with the columns that have been added to this partition.
	 * @param list
	 */
	public void fillPartitionColumns(List<ColumnInfo> list) {
		// Appends in insertion order without clearing the list, so a caller can gather columns
		// from several partitions into one list.
		list.addAll(columns);
	}
	
	public void addColumn(ColumnInfo column) {
		// The column must belong to this partition id. Otherwise NecessityException is thrown
		// before either collection changes.
		if (column.getPartitionId() != this.partitionId)
			throw new NecessityException("Adding column " + column + " to partition number " + this.partitionNumber + " with partition id " + this.partitionId + "  is invalid");
		
		columns.add(column);
		InternalColumnIdentifier id = new InternalColumnIdentifier(column.getName(),column.getLeafNullBit(), column.isDropped());
		columnsMap.put(id, column);
	}

	/**
	 * Check that all PartitionInfo and ColumnInfo fields that affect the physical data layout in
	 * this partition and otherPartition are the same.
	 * 
	 * @param otherPartition
	 * @throws LogParserDdlSuspectedException
	 */
	public void checkPartitionPhysicalFormatSimilar(PartitionInfo otherPartition) throws LogParserDdlSuspectedException {
		
		// Counts are compared first, so a missing or extra column is reported as a count
		// difference before any per-column lookup.
		if (this.columns.size() != otherPartition.columns.size()) {
			throw new LogParserDdlSuspectedException(new LocalizableString(
					ResourceKey.MssqlLogParser_DifferentNumberOfColumns,
					new Object[] { this.partitionNumber, this.partitionId,
							this.columns.size(), otherPartition.partitionNumber,
							otherPartition.partitionId,
							otherPartition.columns.size() }));
		}

		for (ColumnInfo currentColumn : otherPartition.columns) {
			
			InternalColumnIdentifier id = new InternalColumnIdentifier(currentColumn.getName(),currentColumn.getLeafNullBit(), currentColumn.isDropped());
			// The lookup uses the same three fields as addColumn. A column whose name, leaf null
			// bit or dropped flag changed therefore finds no match and is reported as a partition
			// difference.
			ColumnInfo previousColumn = this.columnsMap.get(id);
			
			if (previousColumn == null) {
				throw new LogParserDdlSuspectedException(new LocalizableString(
						ResourceKey
								.MssqlLogParser_DifferentPartitions,
						new Object[] { this.partitionNumber,
								this.partitionId,
								otherPartition.partitionNumber,
								otherPartition.partitionId }));				
			} else if (		!currentColumn.getCodePage().equals(previousColumn.getCodePage())
						||	currentColumn.isUniquefier() != previousColumn.isUniquefier()
						||	currentColumn.isInternal() != previousColumn.isInternal()
						||	currentColumn.isDropped() != previousColumn.isDropped()
						||	currentColumn.getLeafBitPosition() != previousColumn.getLeafBitPosition()
						||	currentColumn.getLeafNullBit() != previousColumn.getLeafNullBit()
						||	currentColumn.getLeafOffset() != previousColumn.getLeafOffset()
						||	currentColumn.getMaxInRowLength() != previousColumn.getMaxInRowLength()
						||	!isSimilarName(currentColumn,previousColumn)
						||	currentColumn.getPrecision() != previousColumn.getPrecision()
						||	currentColumn.getScale() != previousColumn.getScale()
						||	currentColumn.getSystemTypeId() != previousColumn.getSystemTypeId()) {
				
				throw new LogParserDdlSuspectedException(new LocalizableString(
						ResourceKey
								.MssqlLogParser_DifferentPartitions,
						new Object[] { this.partitionNumber,
								this.partitionId,
								otherPartition.partitionNumber,
								otherPartition.partitionId }));
			}
		}
	}

	private boolean isSimilarName(ColumnInfo currentColumn,
			ColumnInfo previousColumn) {
		// Two null names count as equal; otherwise equals is called on the current column's name.
		return (currentColumn.getName() == null && previousColumn.getName() == null)
					|| (	currentColumn.getName() != null
						&&	currentColumn.getName().equals(previousColumn.getName()));
	}
	
	private static class InternalColumnIdentifier {
		
		private final String columnName;
		private final int leafNullBit;
		private final boolean isDropped;

		InternalColumnIdentifier(String columnName, int leafNullBit, boolean isDropped) {
			this.columnName = columnName;
			this.leafNullBit = leafNullBit;
			this.isDropped = isDropped;
		}
		
		/**
		 * Combines the fields with a multiplier of 31, and the dropped flag adds 1231 or 1237 as
		 * Boolean.hashCode does. For example, with a null name, not dropped and leaf null bit 3:
		 * the result is 31, then 31*31+1237=2198, then 31*2198+3=68141.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((columnName == null) ? 0 : columnName.hashCode());
			result = prime * result + (isDropped ? 1231 : 1237);
			result = prime * result + leafNullBit;
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires an exact class match, so an instance of any other class never compares
			// equal.
			if (getClass() != obj.getClass())
				return false;
			InternalColumnIdentifier other = (InternalColumnIdentifier) obj;
			if (columnName == null) {
				if (other.columnName != null) 
					return false;
			} else if (!columnName.equals(other.columnName))
				return false;
			if (isDropped != other.isDropped)
				return false;
			if (leafNullBit != other.leafNullBit)
				return false;
			return true;
		}

	}

}
