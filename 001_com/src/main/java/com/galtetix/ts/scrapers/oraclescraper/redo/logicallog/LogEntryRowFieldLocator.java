package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Locates the column data of a log entry row. */

public class LogEntryRowFieldLocator implements MemoryEstimatable
{
	public int firstColumnId;
	public int lastColumnId;
	
	/**
	 * When null, columns firstColumnId..lastColumnId map straight to slots 0..n. Otherwise entry
	 * colId - firstColumnId holds the slot, or -1 for an absent column.
	 */
	public int[] columnIdPositions;

	public int[] length;        // lengths of columns
	public int[] offset;
	public boolean[] partial;    // TRUE if partial column

	public BlockItemLocator nextBlockItem;
	
	public int rowFb;
	public byte[][] data;
	private byte[] currentData;

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();		
	//Instance data size depends on VM configuration (32- or 64-bit)
	protected static final int actualDataFixedEstimate = 24;
	
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    protected int memoryEstimate = -1;

	/**
	 * The arrays hold fieldCount slots, and add stores at inColId - firstColumnId, so that
	 * difference must stay below fieldCount. currentData is the buffer recorded for each added
	 * column until switchData changes it.
	 */
	public LogEntryRowFieldLocator(int fieldCount, byte[] currentData)
	{
		this.currentData = currentData;
		columnIdPositions = null;
		firstColumnId = 0;
		lastColumnId = 0;
		length = new int[fieldCount];
		offset = new int[fieldCount];
		partial = new boolean[fieldCount];
		data = new byte[fieldCount][];
		nextBlockItem = new BlockItemLocator();
		rowFb = 0;
	}

	/**
	 * For example, with first 3, last 7 and no position table, column 5 maps to slot 2 and column
	 * 8 to -1.
	 */
	private int columnIndex (int colId)
	{
		if (    colId < firstColumnId 
			 || colId > lastColumnId)
		{
			return -1;
		}

		if (null == columnIdPositions)
		{	// 0 based, so just subtract the lower bound
			return (colId - firstColumnId);
		}
		else
		{	// position of the column, -1 if not present
			return columnIdPositions[colId - firstColumnId];
		}
	}

	public void setNextDbaRow(long dba, int row)
	{
		nextBlockItem.dba = dba;
		nextBlockItem.row = row;
	}

	public void setFirstCol(int col)
	{
		firstColumnId = col;
	}

	public void setLastCol(int col)
	{
		lastColumnId = col;
	}

	public boolean isColumnPresent(int col)
	{
		return (0 <= columnIndex(col));
	}

	public int getColumnLength(int col)
	{
		int len = 0;
		int i = columnIndex(col);
		if (0 <= i)
			len = length[i];
		return len;
	}

	/**
	 * Columns already added keep their own buffer; only later add calls record the new one.
	 */
	public void switchData(byte[] currentData)
	{
		this.currentData = currentData;
	}

    /** Called by the decoder to add a column to the locator.
     * 
     * @param inColId - Physical Id of the column.
     * @param inOffset - The offset of the column data in the current data.
     * @param inLength - The length of the column data.
     * @param isPartial - Flag indicating if the log byte data is only a 
     *                    partial version the data in the redo.
     */
	public void add(int inColId, int inOffset, int inLength, boolean isPartial)
	{
		// The slot ignores columnIdPositions, so setFirstCol must be called before any add.
		int colIdx = inColId - firstColumnId; // we store by 0 based index value

		offset[colIdx] = inOffset;
		length[colIdx] = inLength;
		partial[colIdx] = isPartial;
		data[colIdx] = currentData;
	}
       
	public ColumnPresent getColumnData(int col, ByteArrayRegion byteArray)
	{
		int len;
		int off;
	
		int i = columnIndex(col);
		if (0 <= i)
		{
			len = length[i];
	
			// Lengths 0xffff and 0 are both returned as null, yet the column still counts as
			// present.
			if (0xffff != len && 0 != len)
			{
				off = offset[i];
				byteArray.setRegion(data[i], off, len);
			}
			else
			{	// we had a null or zero length column
				byteArray.setNull ();
			}
			return ColumnPresent.PRESENT;
		}
		else
		{	// column not present
			byteArray.setNull();
			return ColumnPresent.NOT_PRESENT;
		}
	}

	/**
	 * Without a position table this yields every id from first to last. With one it skips ids
	 * whose entry is -1, though the first id is always yielded. For example, first 10, last 12 and
	 * positions [0,-1,1] yield 10 then 12.
	 */
	private class columnList implements Iterator<Integer>
	{
		int col;
		int colIndex = 0;
		private columnList()
		{
			col = firstColumnId;
		}
		public boolean hasNext()
		{
			return col <= lastColumnId;
		}

		public Integer next()
		{
			if (col > lastColumnId)
				throw new NoSuchElementException();

			int result = col;
			if (null != columnIdPositions)
			{
				if (colIndex < columnIdPositions.length )
				{
					do
					{
						colIndex++;
						col++;
					} while (    colIndex < columnIdPositions.length
							  && -1 == columnIdPositions[colIndex]);
				}
			}
			else
			{
				col++;
			}
			return result;
		}
		
		/**
		 * Removal is a no-op.
		 */
		public void remove() {}
	}

	/*
	 * Returns an iterator for all columns in this locator.
	 * Returns: Iterator over defined columns.
	 */
	public Iterator<Integer> getColumnListIterator()
	{
		return new columnList();
	}

	public long getMemoryEstimate()
	{
		if (memoryEstimate == -1)
		{
			memoryEstimate = fixedOverhead;
			if (null != columnIdPositions)
			{
				memoryEstimate += memoryEstimater.getArrayOverhead() + (4 * columnIdPositions.length);
			}
			memoryEstimate += memoryEstimater.getArrayOverhead() + (4 * length.length);
			memoryEstimate += memoryEstimater.getArrayOverhead() + (4 * offset.length);
			memoryEstimate += memoryEstimater.getArrayOverhead() + (4 * partial.length);
			// This estimates the data slot array by its length and does not count the buffers it
			// references.
			memoryEstimate += memoryEstimater.getObjectReferenceSize() + memoryEstimater.getByteArrayMemoryEstimate(data.length);			
		}

		return memoryEstimate;
	}
	
	public String toString()
	{
		 StringBuilder sb = new StringBuilder("LogEntryRowFieldLocator: ");
		 
		 sb.append("firstColumnId: " + firstColumnId + ", lastColumnId: " + lastColumnId);
		 
		 sb.append(", nextDbaRow: " + nextBlockItem.toString() + ", rowFb: " + rowFb);
		 
		 if (null != columnIdPositions)
		 {
			 sb.append(", columnIdPositions[]: [ ");
			 for (int i = 0; i < columnIdPositions.length; i++)
			 {
				   sb.append(columnIdPositions[i] + " ");
			 }
			 sb.append("]");
		 }
		 
		 if (   null != length
			 && null != offset
			 && null != partial)
		 {
			 sb.append(", length/offset/partial: [");
			 for (int i = 0; i < length.length; i++)
			 {
				 sb.append("{" + length[i] + "," + offset[i] + "," + partial[i] + "}");
			 }
			 sb.append("]");
		 }
		 
		 return sb.toString();
	}
	
}
