/*
 * Decodes the rows of a compressed data block into per-column offset and length pairs, so columns
 * can be read later without parsing again. extractColumnInfoFromPayLoad must run before any
 * getter: it keeps the header and buffer and walks each user-table row. A row's parts either hold
 * column bytes directly or refer to symbol-table rows, which are expanded recursively into
 * consecutive columns. The getters map a requested column through the header's permutation array
 * when one applies, then read afterImage, rowNCol and rowFb. The stored offsets point into the
 * change buffer's backing array.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

public class CompressedBlockData extends BlockDataImpl{

	/**
	 * Per user row, two ints per column: the piece's offset in changeBuffer's array at colIdx*2
	 * and its length at colIdx*2+1.
	 */
	protected int[][] afterImage = null;
	protected int [] rowFb = null;
	/**
	 * Per user row, one more than the highest column index filled so far, so it is a count rather
	 * than an index.
	 */
	protected int [] rowNCol = null;
	protected ByteArrayDbOrderDecoder changeBuffer = null;
	protected BlockHeader blockHeader = null;
	
	/**
	 * Indexes into blockHeader.tbOffsStart: the symbol table's row offsets start at entry 0 and
	 * the user table's at entry 1.
	 */
	protected static final int SYMBOL_TABLE_IDX = 0;
	protected static final int USER_TABLE_IDX = 1;

	// Estimation of the memory size
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate = 0;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	/**
	 * Worked out once by getMemoryEstimate and cached; a later extractColumnInfoFromPayLoad call
	 * does not refresh it.
	 */
	protected int memoryEstimate = -1;		// not yet calculated.
	
	@Override
	public void extractColumnInfoFromPayLoad(BlockHeader inBlockHeader, final ByteArrayDbOrderDecoder inBlockBody, final int nRows) throws LogParserException{
		blockHeader = inBlockHeader;
		changeBuffer = inBlockBody;
		int userTableNRows = nRows;
		afterImage = new int[userTableNRows][];
		rowFb = new int[userTableNRows];
		rowNCol = new int[userTableNRows];

		// Parse the Block Data
		for (int i = 0; i < userTableNRows; i++)
		{
			// Java zero-fills the new array, so columns never decoded read back as offset 0 and
			// length 0.
			afterImage[i] = new int[2*blockHeader.numColumns];
			rowNCol[i] = 0;
			uncompressUserTableRow(i);
		}
	}

	/**
	 * Decodes symbol-table row symbolRowId into the columns of user row userRowId, starting at
	 * startColIdx, and returns how many columns it filled so the caller can advance its column
	 * index.
	 */
	private int uncompressSymbolTableRow(int userRowId, int symbolRowId, int startColIdx) throws LogParserException{
	    int rowStartOffsetIndex = blockHeader.tbOffsStart[SYMBOL_TABLE_IDX]+symbolRowId;
	    int rowStartOffset = blockHeader.offs[rowStartOffsetIndex]+blockHeader.blockStartOffset;
	    changeBuffer.position(rowStartOffset+2);	// skip fb & lb
	    // Symbol rows at or beyond mec_kdbh9ir2 hold a single column marker with no column-count
	    // byte.
	    if (symbolRowId >= blockHeader.mec_kdbh9ir2)
	    {
	    	int	marker = changeBuffer.get() & 0xff;
	    	getColumnPieceInfoFromBuffer(userRowId, startColIdx, marker);
	    	return 1;
	    }
	    else
	    {
	    	int numColumnsInSymbolRow = changeBuffer.get() & 0xff;
 	    	int numColsAffected = 0;
	    	while (numColsAffected < numColumnsInSymbolRow)
	    	{
	    		int marker = changeBuffer.get() & 0xff;
	    		// Saved because the recursive call moves the buffer to the referenced row; without
	    		// restoring it the next marker would be read from the wrong place.
	    		int bufferPosition = changeBuffer.position();
	    		if (marker <= 200)
	    		{
	    			int subRowIndex = marker;
	    			// For example, a count of 3 followed by marker 5, which expands to 2 columns,
	    			// and then marker 203 gives numColsAffected values of 2 and then 3.
	    			numColsAffected += uncompressSymbolTableRow(userRowId, subRowIndex, startColIdx+numColsAffected);
	    			// restore bufferPosition;
	    			changeBuffer.position(bufferPosition);
	    		}
	    		else if (marker == 251)
	    		{
	    			// Marker 251 is followed by a two-byte symbol row index instead of a one-byte
	    			// one.
	    			int subRowIndex = changeBuffer.getShort() & 0xffff;
	    			numColsAffected += uncompressSymbolTableRow(userRowId, subRowIndex, startColIdx+numColsAffected);
	    			// increment bufferPosition. We will be advancing 2 bytes instead of 1.
	    			changeBuffer.position(bufferPosition+2);
	    		}
	    		else
	    		{
	    			getColumnPieceInfoFromBuffer(userRowId, startColIdx+numColsAffected, marker);
	    			// Only one column
	    			numColsAffected++;
	    		}	    			
	    	}
	    	return numColsAffected;
	    	
	    }
	}
	
	private void uncompressUserTableRow(int rowId) throws LogParserException
	{
	    int rowStartOffsetIndex = blockHeader.tbOffsStart[USER_TABLE_IDX]+rowId;
	    int rowStartOffset = blockHeader.offs[rowStartOffsetIndex]+blockHeader.blockStartOffset;
	    changeBuffer.position(rowStartOffset);
	    rowFb[rowId] = changeBuffer.get() & 0xff;
	    changeBuffer.get();	// skip lb

	    // The part count is always present; the compressed-part count byte is read only when the
	    // header has fcls_9ir2 entries.
	    int numParts = changeBuffer.get() & 0xff;
	    int numCompressedParts = 0;
	    if (0 < blockHeader.fcls_9ir2Len)
	    	numCompressedParts = changeBuffer.get() & 0xff;
	    
		int colIdx = 0;
		for (int i = 0; i < numParts; i++)
		{
    		int marker = changeBuffer.get() & 0xff;
    		int bufferPosition = changeBuffer.position();
    		// In this branch, a marker above 200 starts a run of marker-200 columns whose lengths
    		// come from differences of fcls_9ir2 rather than from the buffer.
    		if (colIdx < numCompressedParts)
    		{
    			if (marker <= 200)
    			{
    				int nCols = uncompressSymbolTableRow(rowId, marker, colIdx);
    				colIdx += nCols;
    				changeBuffer.position(bufferPosition); // restore buffer
    			}    				
    			else
    			{
    				int numLengthCompressedCols = marker - 200;
    				for (int j=0; j < numLengthCompressedCols; j++)
    				{	    				
    					bufferPosition = changeBuffer.position();	 
    					
    					int length = 0;
    					// For example, fcls_9ir2 {0,4,6,10,12} with marker 203 at colIdx 2 gives
    					// column 2 length 4 and column 3 length 2; column 4 gets length 0 because
    					// 5 is not below 5.
    					if ( (colIdx + 1) < blockHeader.fcls_9ir2.length )
    						length = blockHeader.fcls_9ir2[colIdx+1] - blockHeader.fcls_9ir2[colIdx];
    					
        				// rowNCol grows to cover colIdx, and an index past numColumns is rejected
        				// before it is written to afterImage.
        				if (colIdx > (rowNCol[rowId]-1))
        				{
        					rowNCol[rowId] = 1 + colIdx;
	       					if (colIdx >= blockHeader.numColumns)
	       					{
	       						Trace.traceAlways("Unexpected number of columns in compressed block data. Row " + rowId + ", Column " + colIdx + " of " + blockHeader.numColumns );
	       						throw(new LogParserException(
	       								new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[] {
	       										"", ""}, null), null));
	       					}

        				}
    					afterImage[rowId][colIdx*2] = bufferPosition;
    					afterImage[rowId][colIdx*2+1] = length;
    					changeBuffer.position(bufferPosition + length);
    					colIdx++;
    				}
    			}
    		}
    		else
    		{
	    		// Outside the compressed parts, a marker up to 200 is a one-byte symbol row
	    		// reference and any other marker describes a single column piece.
	    		if (marker <= 200)
	    		{
	    			int nCols = uncompressSymbolTableRow(rowId, marker, colIdx);
    				colIdx += nCols;
					changeBuffer.position(bufferPosition); // restore buffer
	    		}
	    		else
	    		{
	    			getColumnPieceInfoFromBuffer(rowId, colIdx, marker);
	    			colIdx++;
	    		}
    		}
		}
	}

	/**
	 * Reads the piece that follows marker, records it as column colIdx of the user row, and leaves
	 * the buffer just past the piece.
	 */
	private void getColumnPieceInfoFromBuffer(int userRowId, int colIdx, int marker) throws LogParserException
	{
		int pieceSize = 0;
		int pieceOffset = changeBuffer.position();

		if (marker > 200 && marker < 250)
		{
			// For example, marker 205 is a 5-byte piece starting right after the marker byte.
			pieceSize = marker - 200;
			pieceOffset = changeBuffer.position(); // buffer now points to data
		}
		else if (marker == 250)
		{
			pieceSize = Utils.getShortFromByteArr(changeBuffer.array(), true, changeBuffer.position());
			// The two length bytes come before the data, so the data starts 2 bytes later.
			pieceOffset = changeBuffer.position()+2;
		}
		else if (marker == 255)
		{
			pieceSize = 0; // null value
			pieceOffset = changeBuffer.position(); // buffer now points to data
		}
		// Markers not handled above leave size 0 at the current position, so the buffer does not
		// move.
		changeBuffer.position(pieceOffset+pieceSize);

		if (colIdx > (rowNCol[userRowId]-1))
		{
			rowNCol[userRowId] = 1 + colIdx;
   			if (colIdx >= blockHeader.numColumns)
   			{
   				Trace.traceAlways("Unexpected number of columns in compressed block data. Row " + userRowId + ", Column " + colIdx + " of " + blockHeader.numColumns );
   				throw(new LogParserException(
   						new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[] {
   								"", ""}, null), null));
   			}
		}
		afterImage[userRowId][colIdx*2] = pieceOffset;
		afterImage[userRowId][colIdx*2+1] = pieceSize;
	}

	/**
	 * Get the buffer and start location for Column Data.
	 * 
	 * @param column The column index in DB order. This version of the method uses database ordered column indexes.
	 * @return The ColumnPresent value of PRESENT or NOT_PRESENT
	 */
	public ColumnPresent getColumnData(int column, int row, ByteArrayRegion byteArray)
	{
		int colIdx = column;
		// use permutation array to get the ordered column index
		if (blockHeader.perm_9ir2 != null && column < blockHeader.perm_9ir2Len)
			colIdx = blockHeader.perm_9ir2[column];
		// A column inside the decoded range with length 0 or 0xffff is still reported PRESENT, but
		// its region is set to null.
		if (colIdx < rowNCol[row]) // colIdx is an index, rowNCol is a count
		{
			int pieceSize = afterImage[row][colIdx*2+1];
			if (0xffff == pieceSize || 0 == pieceSize)
			{
				byteArray.setNull();
			}
			else
			{
				int pieceOffset = afterImage[row][colIdx*2];
				byteArray.setRegion(changeBuffer.array(), pieceOffset, pieceSize);
			}
			return (ColumnPresent.PRESENT);
		}
		else
		{
			byteArray.setNull();
			return (ColumnPresent.NOT_PRESENT);			
		}
	}
	public int getColumnLength(int column, int row)
	{
		int colIdx = column;
		// use permutation array to get the ordered column index
		if (blockHeader.perm_9ir2 != null && column < blockHeader.perm_9ir2Len)
			colIdx = blockHeader.perm_9ir2[column];
		// No rowNCol check is made here; a column that was never decoded reads the zero-filled
		// length 0.
		return(afterImage[row][colIdx*2+1]);
	}
	public boolean isColumnPresent(int column, int row)
	{
		int colIdx = column;
		// use permutation array to get the ordered column index
		if (blockHeader.perm_9ir2 != null && column < blockHeader.perm_9ir2Len)
			colIdx = blockHeader.perm_9ir2[column];
		return(colIdx < rowNCol[row]);
	}
	public int getRowFlags(int row)
	{
		return(rowFb[row]);
	}
	
	/**
	 * Compressed block data has no linked block items.
	 */
	public BlockItemLocator getNextBlockItem(int row)
	{
		return (BlockItemLocator.getInvalidBlockItemLocator());
	}

	public int afterFirstCol(int row) {
		return(0);
	}

	public int afterLastCol(int row) {
		// Gives -1 for a row in which no column was decoded.
		return(rowNCol[row]-1);
	}
	public void setAfterFirstCol(int row, int col) {
		// values already set.
	}
	public void setAfterLastCol(int row, int col) {
		// values already set.
	}
	public int getLinkType()
	{
		return(3);
	}

	/**
	 * Get the estimate of the memory this object occupies in bytes.
	 */
	public long getMemoryEstimate()
	{
		// Five reference sizes are added, one for each field, and changeBuffer and blockHeader are
		// counted only as references; ints count as 4 bytes.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (rowFb != null)
				memoryEstimate += memoryEstimater.getArrayOverhead()+4*rowFb.length;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (rowNCol != null)
				memoryEstimate += memoryEstimater.getArrayOverhead()+4*rowNCol.length;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (afterImage != null)
			{
				memoryEstimate += memoryEstimater.getArrayOverhead();
				for (int i = 0; i<afterImage.length; i++)
					memoryEstimate += memoryEstimater.getArrayOverhead()+4*afterImage[i].length;
			}
		}
		return(memoryEstimate);
	}
	
	/**
	 * Return a String representing the block data.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("CompressedBlockData: ");
		if (null != afterImage)
		{
			for (int i = 0; i < afterImage.length; i++)
			{
				// Each row prints its flag byte and then its offset and length pairs in column
				// order.
				sb.append("Row " + i + ":(" + rowFb[i] + ")[");
				if (null != afterImage[i])
					for (int j = 0; j < afterImage[i].length; j++)
						sb.append(" " + afterImage[i][j]);
				sb.append(" ] ");
			}
		}
		else
			sb.append(" null ");
		return(sb.toString());
	}
}
