/*
 * Records, for one row image, where each column's bytes lie: a slot per field holding offset,
 * length, partial flag and the byte array that was current when the slot was added. Column ids
 * inside the inclusive range firstColumnId to lastColumnId map to slots either by subtracting
 * firstColumnId or through columnIdPositions when that array is set. switchData changes the buffer
 * that later add calls record, so one row's columns can point into different buffers. Readers fill
 * a caller-supplied ByteArrayRegion through getColumnData or walk the ids with
 * getColumnListIterator.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.Iterator;

/**
 *Holds data which tells where to read a particular column value for a particular LogEntry, for a row in a table, can store multiple rows
 *
 */
public class LogEntryRowFieldLocator 
implements MemoryEstimatable
{
	/**
	 * Together with lastColumnId this forms an inclusive id range; both start at 0, so a new
	 * locator reports only column 0 as present.
	 */
	public int firstColumnId;
	public int lastColumnId;
	/**
	 * Optional map from (colId - firstColumnId) to a slot; null means the offset is itself the
	 * slot. A -1 entry makes that column report absent, and the iterator skips it.
	 */
	public int[] columnIdPositions;
	public int[] length;
	public int[] offset;
	public boolean[] partial;
	public BlockItemLocator nextBlockItem;
	public int rowFb;
	/**
	 * Per-slot backing buffer, captured from currentData at add time.
	 */
	public byte[][] data;
	private byte[] currentData; 

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	/**
	 * Fixed part of the estimate: one long and four ints.
	 */
	protected static final int actualDataFixedEstimate = MemoryEstimater.Primitive.LONG + 4*MemoryEstimater.Primitive.INT ;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	protected int memoryEstimate = -1;

	/**
	 * fieldCount fixes the slot count; add or lookup outside 0..fieldCount-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public LogEntryRowFieldLocator(int fieldCount, byte[] currentData) {
	    this.currentData = currentData;
	    this.columnIdPositions = null;
	    this.firstColumnId = 0;
	    this.lastColumnId = 0;
	    length = new int[fieldCount];
	    offset = new int[fieldCount];
	    partial = new boolean[fieldCount];
	    data = new byte[fieldCount][];
	    nextBlockItem = new BlockItemLocator();
	    rowFb = 0;
	}

	/**
	 * Example: with firstColumnId 3, lastColumnId 7 and no map, id 5 gives slot 2 and id 8 gives
	 * -1.
	 */
	private int columnIndex(int colId) {
		if (colId < firstColumnId || colId > lastColumnId)
			return -1;
		else if (null == columnIdPositions)
			return colId - firstColumnId;
		else
			return columnIdPositions[colId - firstColumnId];
	}

	public void setNextDbaRow(long dba, int row) {
		nextBlockItem.dba = dba;
		nextBlockItem.row = row;
	}

	public void setFirstCol(int col) {
		this.firstColumnId = col;
	}

	public void setLastCol(int col) {
		this.lastColumnId = col;
	}

	public boolean isColumnPresent(int col) {
		return 0 <= columnIndex(col);
	}

	public int getColumnLength(int col) {
		int len = 0;
		int i = columnIndex(col);
		if (0 <= i) {
			len = this.length[i];
		}
		return len;
	}

	public void switchData(byte[] currentData) {
		this.currentData = currentData;
	}

	/**
	 * The slot is computed from firstColumnId alone, without columnIdPositions, so setFirstCol
	 * must be called before adding columns.
	 */
	public void add(int inColId, int inOffset, int inLength, boolean isPartial) {
	    int colIdx = inColId - firstColumnId;
	    offset[colIdx] = inOffset;
	    length[colIdx] = inLength;
	    partial[colIdx] = isPartial;
	    data[colIdx] = currentData;
	}

	/**
	 * A length of 0 or 65535 still counts as present with a null region. Only ids outside the
	 * mapping return NOT_PRESENT.
	 */
	public ColumnPresent getColumnData(int col, ByteArrayRegion byteArray) {
	    int i = columnIndex(col);
	    if (0 <= i) {
		int len = length[i];
		// a length of 65535 or 0 marks a null value
		if (65535 == len || 0 == len) {
		    byteArray.setNull();
		    }else {
		    int off = offset[i];
		    byteArray.setRegion(data[i], off, len);
		}
	    } else {
	    	byteArray.setNull();
		return ColumnPresent.NOT_PRESENT;
	    }
	    return ColumnPresent.PRESENT;
	}

	/**
	 * Walks column ids from firstColumnId upward. Example with ids 2..5 and map [0,-1,1,2]: it
	 * returns 2, steps past the -1 slot, then returns 4 and 5, after which col becomes 6 and
	 * hasNext is false.
	 */
	private class columnList implements Iterator<Integer> {
		int col;
		int colIndex = 0;

		private columnList() {
			col = firstColumnId;
		}

		@Override
		public boolean hasNext() {
			return col <= lastColumnId;
		}

		@Override
		public Integer next() {
			int z = col; 
			if (null != columnIdPositions) {
				if (colIndex < columnIdPositions.length) {
					for (;;) {
						++colIndex;
						++col;
						if (!(colIndex < columnIdPositions.length && -1 == columnIdPositions[colIndex]))
							break;
					}
				} 
			}
			else {
				++col;
			}
			return z;
		}

		/**
		 * Does nothing; the column list cannot be changed through the iterator.
		 */
		@Override
		public void remove() {
		}
	}

	public Iterator<Integer> getColumnListIterator() {
		return new columnList();
	}
	
	/**
	 * Computed once. data is sized by its slot count, and the buffers it references are not added.
	 */
	@Override
    public long getMemoryEstimate() {
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			if (null != columnIdPositions) {
				memoryEstimate += memoryEstimater.getArrayOverhead() + (MemoryEstimater.Primitive.INT * columnIdPositions.length);
			}
			memoryEstimate += memoryEstimater.getArrayOverhead() + (MemoryEstimater.Primitive.INT * length.length);
			memoryEstimate += memoryEstimater.getArrayOverhead() + (MemoryEstimater.Primitive.INT * offset.length);
			memoryEstimate += memoryEstimater.getArrayOverhead() + (MemoryEstimater.Primitive.BOOLEAN * partial.length);
			memoryEstimate += memoryEstimater.getObjectReferenceSize() + memoryEstimater.getByteArrayMemoryEstimate(data.length);
		}
		return memoryEstimate;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("LogEntryRowFieldLocator: ");

		sb.append("firstColumnId: " + this.firstColumnId + ", lastColumnId: " + this.lastColumnId);
		sb.append(", nextDbaRow: " + this.nextBlockItem.toString() + ", rowFb: " + this.rowFb);
		
		if(null != this.columnIdPositions) {
			sb.append(", columnIdPositions[]: [ ");
			for(int i = 0; i < this.columnIdPositions.length; i++) {
				sb.append(this.columnIdPositions[i] + " ");
			}
			sb.append("]");
		}
		
		if (null != this.length && null != this.offset && null != this.partial) {
			sb.append(", length/offset/partial: [");
			for(int i = 0; i < this.length.length; i++) {
				sb.append("{"+length[i] + "," + offset[i] + "," + partial[i]+"}");
			}
			sb.append("]");
		}
		
		return sb.toString();
	}
}
