package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

/**
 * This class is used to access the block data stored in compressed format,
 * using the symbol table and user table of the block.
 * 
 *
 */
public class CompressedBlockData extends BlockDataImpl
{
	
	/**
	 * array of arrays which contains the after image column locations
	 * each row contains an array of columns
	 * However, due to the nature of the way compression works, working with column values is not as
	 * straight forward as uncompressed block data.
	 * For each column there are 2 entries: the offset of the value in the buffer, then its length
	 */
	protected int[][] afterImage = null;
	
	/**
	 * rows flags, needed to determine Insert/update/delete for the a row
	 */
	protected  int[] rowFb = null;
	
	/**
	 * number of columns for each row.
	 */
	protected int[] rowNCol = null;
	
	/**
	 * for compressed block data, all information is needed from BLOB, so keep the entire block
	 * payload. (all the ALB records for the uncompressed case)
	 */
	protected ByteArrayDbOrderDecoder changeBuffer = null;
	
	/**
	 * for compressed block data, we use the block header info for symbol table refs 9ir2 array and permute data array 
	 */
	protected BlockHeader blockHeader = null;
	
	/**
	 * Indexes into tbOffsStart: table 0 is the symbol table and table 1 is the user table.
	 */
	protected static final int SYMBOL_TABLE_IDX = 0;
	protected static final int USER_TABLE_IDX = 1;
	
	/**
	 * used fro memory size estmation
	 */
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	
	/**
	 * memory overhead for this and all contained objects
	 */
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	
	/**
	 * our data attributes accounted for in fixed overhead
	 */
	protected static final int actualDataFixedEstimate = 0;
	
	/**
	 * fixed overhead
	 */
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate ;

	/**
	 * memory estimate
	 */
	protected int memoryEstimate = -1;
	
	/**
	 * Extract the column information from the supplied data payload.
	 * @param inBlockHeader - the header of the block.
	 * @param inBlockBody - the buffer containing the block data.
	 * @param nRows - the number of rows in the user table.
	 * @throws LogParserException 
	 */
	@Override
	public void extractColumnInfoFromPayLoad(BlockHeader inBlockHeader, ByteArrayDbOrderDecoder inBlockBody, int nRows) 
			throws LogParserException
	{
		blockHeader = inBlockHeader;
		changeBuffer = inBlockBody;

		int userTableNRows = nRows;

		// for each row there are:
		//   1 array for the after image
		//   1 byte for row flag
		//   1 int for number of user columns in the row
		afterImage = new int[userTableNRows][]; 
		rowFb = new int[userTableNRows];
		rowNCol = new int[userTableNRows];
		for (int i = 0; i < userTableNRows; i++)
		{
			// 2 entries per column: offset and length
			afterImage[i] = new int[2*blockHeader.numColumns];
			rowNCol[i] = 0;
			// fill in row information for row number i
			uncompressUserTableRow(i);
		}
	}
	
	/**
	 * Parses the combination of compressed and uncompressed data for a single row.
	 * The symbol table is used to decode the compressed values, and each entry may also be
	 * either a direct value or a reference to another row in the symbol table.
	 * @param userRowId - the index of the row being read, used to index into the userTable arrays.
	 * @param symbolRowId - the index in the symbol table to use
	 * @param startColIdx - used to calculate the byte offset into the afterImage table to populate.
	 * @return int the number of columns read for this row
	 * @throws LogParserException 
	 */
	private int uncompressSymbolTableRow(int userRowId, int symbolRowId, int startColIdx)
			throws LogParserException
	{	
		// Get to the row indicated by the the numbered entry in the permutation index
		int rowStartOffsetIndex = blockHeader.tbOffsStart[SYMBOL_TABLE_IDX] + symbolRowId;
		int rowStartOffset = blockHeader.offs[rowStartOffsetIndex] + blockHeader.blockStartOffset;
		// Skips the first two bytes of the row to reach the column count or marker byte.
		changeBuffer.position(rowStartOffset+2);
		
		// handle the case where a symbol table entry is also just a marker value 
		// for a column in the user table.
		if (symbolRowId >= blockHeader.mec_kdbh9ir2)
		{
			// The row flag is still set, but there is only 1 entry in the symbol table marker. 
			// It is not the typical 2 entry row.
			int marker = changeBuffer.get() & 0xFF;
			getColumnPieceInfoFromBuffer(userRowId, startColIdx, marker);
			return 1;
		}
		
		// as we parse the information, it is possible to encounter a reference to another entry in the
		// symbol table. We track the total number of columns processed, because we may need to 
		// keep track of the overall start position in the afterImage array that this symbol table row starts at
		int numColumnsInSymbolRow = changeBuffer.get() & 0xFF;
		
		// loop processing columns from the symbol table until we have decypered the expected number of columns
		int numColsAffected = 0;
		// A marker up to 200 is a symbol row index and 251 is followed by a two-byte row index.
		// Any other marker starts a column piece.
		while (numColsAffected < numColumnsInSymbolRow)
		{
			int marker = changeBuffer.get() & 0xFF;
			int bufferPosition = changeBuffer.position();
			if (marker <= 200)
			{
				// parse another row from the symbol table. 
				// This is a recursive call
				// Update our position in the buffer accordingly
				int subRowIndex = marker;
				// The recursive call returns how many columns it filled, so the start index moves
				// on. If a sub-row yields 3 columns, the next column goes at startColIdx+3.
				numColsAffected += uncompressSymbolTableRow(userRowId, subRowIndex, startColIdx + numColsAffected);
				// The recursive call moved the buffer, so it is restored to just after the marker.
				changeBuffer.position(bufferPosition); // back to reality
			}
			else if (marker == 251)
			{	
				// parse we have a reference to another row in the symbol table. 
				// This is a recursive call
				// Update our position in the buffer accordingly
				int subRowIndex = changeBuffer.getShort() & 0xFFFF;
				numColsAffected += uncompressSymbolTableRow(userRowId, subRowIndex, startColIdx + numColsAffected);
				// Adds 2 to step past the two-byte row index that followed the marker.
				changeBuffer.position(bufferPosition+2); // back to reality
			}
			else
			{
				// The marker has not told us to stop, nor that we have another table to search for more cols, 
				// so we should treat this as the start of a column entry.
				getColumnPieceInfoFromBuffer(userRowId, startColIdx + numColsAffected, marker);
				numColsAffected++;
			}
		}
		
		return numColsAffected;
	}
	
	/**
	 * Parses a row from the user table. First reads any symbol table references, then reads
	 * directly coded entries.
	 * @param rowId the row number to parse
	 * @throws LogParserException 
	 */
	private void uncompressUserTableRow(int rowId)
			throws LogParserException
	{
		// get to the row indicated by the the numbered entry in the permutation index
		int rowStartOffsetIndex = blockHeader.tbOffsStart[USER_TABLE_IDX] + rowId;
		int rowStartOffset = blockHeader.offs[rowStartOffsetIndex] + blockHeader.blockStartOffset;
		changeBuffer.position(rowStartOffset);
		
		// read the row flag and number of expected entries
		 rowFb[rowId] = changeBuffer.get() & 0xFF;
		 changeBuffer.get(); // ignored now
		 int numParts = changeBuffer.get() & 0xFF;
	
	   /* Large VARCHAR present? */
		// there doesn't seem to be any way to know this in advance, so we can use the compressed columns values
		// to determine if we have size compressed or not.
		int numCompressedParts = 0;
	    // The count of size-compressed parts is present only when the block has an fcls table.
	    // Without one, every part is decoded from its marker.
	    if (0 < blockHeader.fcls_9ir2Len) 
        {
    		// get the number of size-compressed entries
	    	numCompressedParts = (changeBuffer.get() & 0xFF);
        }
		
	    // the first numCompressedParts columns may be size compressed, and we track our current location
	    // with colIdx.
	    int colIdx = 0;
	    for (int i = 0; i < numParts; i++) 
	    {
	    	int marker = changeBuffer.get() & 0xFF;
	    	int bufferPosition = changeBuffer.position();
	    	if(colIdx < numCompressedParts)
	    	{
	    		// we are into the part of user table entries that appear to use size compression
	    		if (marker <= 200)
	    		{
	    			// recursively process this table entry, and update the buffer position
	    			int nCols = uncompressSymbolTableRow(rowId, marker, colIdx);
	    			colIdx += nCols;
	    			changeBuffer.position(bufferPosition);
	    		}
	    		else
	    		{
      			// get the lengths and offsets of size compressed part of data
          		// marker - 200 is the number of size compressed columns
          		int numLengthCompressedCols = marker - 200;
          		for(int j = 0; j < numLengthCompressedCols; j++)
          		{
          			// the difference between 2 consecutive entries
					// in the fcls table is the length of the column value
					bufferPosition = changeBuffer.position();
					int length = 0;
					if (colIdx + 1 < blockHeader.fcls_9ir2.length)
						length = blockHeader.fcls_9ir2[colIdx+1] - blockHeader.fcls_9ir2[colIdx];
              	
					// We are now on a column for which we have not yet seen any information,
					// so update the number of columns of this row.
					if (colIdx > rowNCol[rowId]-1)
					{
						rowNCol[rowId] = 1+colIdx;
						if (colIdx >= blockHeader.numColumns)
						{
							Trace.traceAlways("Unexpected number of columns in compressed block data. Row " + rowId + ", Column " + colIdx + " of " + blockHeader.numColumns);
							throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[]{"", ""}, null), null);
						}
					}
               	
					// store the position and length of this individual value we have just been able to decode
					afterImage[rowId][colIdx*2] = bufferPosition;
					afterImage[rowId][colIdx*2+1] = length;
					changeBuffer.position(bufferPosition+length);
	                colIdx++;
          		}
          	}
	    	}
	    	else
	    	{
	    		if (marker <= 200)
	    		{
	    			// recursively process this table entry, and update the buffer position
	    			int nCols = uncompressSymbolTableRow(rowId, marker, colIdx);
	    			colIdx += nCols;
	    			changeBuffer.position(bufferPosition);
	    		}
	    		else
	    		{
      			// We are either dealing with length encoded or nulls, so we try to decode the
	    			// marker value. If we can do so, the next position to process from 
	    			// is in the buffer immediately after this.
	    			getColumnPieceInfoFromBuffer(rowId, colIdx, marker);
	    			colIdx++;
	    		}
	    	}
	    }
	}		
	
	/**
	 * Based on the index marker values support RedoData Compression, parse the column piece information
	 * @param userRowId
	 * @param colIdx
	 * @param marker
	 * @throws LogParserException
	 */
	private void getColumnPieceInfoFromBuffer(int userRowId, int colIdx, int marker)
		throws LogParserException
	{
		int pieceSize = 0;
		int pieceOffset = changeBuffer.position();
		
		// Markers 201 to 249 carry the length inline: 205 means 5 bytes follow. Any marker not
		// handled here leaves size at 0 and the offset at the current position, and readers
		// treat that as NULL.
		if (marker > 200 && marker < 250)
		{
			// the single byte tells us how many bytes the data actually contains
			pieceSize = marker - 200; 
			pieceOffset = changeBuffer.position();
		}
		else if (marker == 250)
		{
			// we need to read 2 bytes here, as the 1 byte marker tells us
			// that the next 2 bytes after this contain the size of the data following that
			// that hold the actual data. The marker does not itself tell us the 
			// size of the column expressed in any way
			pieceSize = Utils.getShortFromByteArr(changeBuffer.array(), true, changeBuffer.position());
			pieceOffset = changeBuffer.position() + 2; 
		}
		else if (marker == 255)
		{
			// This value indicates that the column is explicitly NULL
			// so the length is zero
			pieceSize = 0; 
			pieceOffset = changeBuffer.position();
		}
		
		// Leaves the buffer on the byte after this piece, where the caller reads its next marker.
		changeBuffer.position(pieceOffset + pieceSize);
		
		// We are now on a column for which we have not yet seen any information,
		// so update the number of columns of this row.
		if (colIdx > rowNCol[userRowId]-1)
		{
			rowNCol[userRowId] = 1+colIdx;
			if (colIdx >= blockHeader.numColumns)
			{
				Trace.traceAlways("Unexpected number of columns in compressed block data. Row " + userRowId + ", Column " + colIdx + " of " + blockHeader.numColumns);
				throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[]{"", ""}, null), null);
			}
		}
		
		// store the position and length of this individual value we have just been able to decode
		afterImage[userRowId][colIdx*2] = pieceOffset;
		afterImage[userRowId][colIdx*2+1] = pieceSize;
	}

	@Override
	public ColumnPresent getColumnData(int column, int row, ByteArrayRegion byteArray)
	{ 
		int colIdx = column;
		// perm_9ir2 maps a logical column to its stored position. Columns beyond its length are
		// used as they are.
		if (null != blockHeader.perm_9ir2 && column < blockHeader.perm_9ir2Len)
		{
			colIdx = blockHeader.perm_9ir2[column];
		}
		if (colIdx < rowNCol[row])
		{
		    // We got some data, so populate our ByteArrayRegion for the caller
			// compressed column piece. need to get data from the column piece
			int pieceSize = afterImage[row][colIdx*2+1];
		
			// determine based on this piece, how to set the Byte Array region
			if (65535 == pieceSize || 0 == pieceSize)
			{
				// A NULL is indicated as a piece having a length of 65535 or 0.
				byteArray.setNull();
			}
			else 
			{
				int pieceOffset = afterImage[row][colIdx*2];
				byteArray.setRegion(changeBuffer.array(), pieceOffset, pieceSize);
			}
			return ColumnPresent.PRESENT;
		}
		else
		{
			// the column is not present in this row
			byteArray.setNull();
		}
		return ColumnPresent.NOT_PRESENT;
	}
	
    @Override
    public int getColumnLength(int column, int row)
    {
		int colIdx = column; 
		if (null != blockHeader.perm_9ir2 && column < blockHeader.perm_9ir2Len)
		{
			colIdx = blockHeader.perm_9ir2[column];
		}
    	// the second entry of each column holds the length
    	return afterImage[row][colIdx*2+1];
    }
    
	@Override
	public boolean isColumnPresent(int column, int row) 
	{
		int colIdx = column;
		if (null != blockHeader.perm_9ir2 && column < blockHeader.perm_9ir2Len)
		{
			colIdx = blockHeader.perm_9ir2[column];
		}

		return colIdx < rowNCol[row];
	}
    
	@Override
	public int getRowFlags(int row)
	{
		return rowFb[row];
	}
	
	/**
	 * Update data on the next block item in the log stream.
	 * Not used in compressed data.
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.BlockData#getNextBlockItem(int)
	 */
	@Override
	public BlockItemLocator getNextBlockItem(int row) 
	{
		// Compressed data has no chained block items, so this always returns the invalid locator.
		return BlockItemLocator.getInvalidBlockItemLocator();
	}

	@Override
	public int afterFirstCol(int row)
	{
		return 0;
	}
	
	@Override
	public int afterLastCol(int row)
	{
		// Returns -1 for a row with no parsed columns.
		return rowNCol[row]-1;
	}

	@Override
	public void setAfterFirstCol(int row, int col)
	{
		// These setters do nothing, because the column range comes only from the parsed rows.
		return;
	}
	
	@Override
	public void setAfterLastCol(int row, int col)
	{
		return;
	}
	
	@Override
	public int getLinkType()
	{
		return 3;
	}

	@Override
	public long getMemoryEstimate() 
	{
		// The estimate is computed once and cached. If it is called before
		// extractColumnInfoFromPayLoad, the null arrays add nothing and that smaller value stays
		// cached.
		if (memoryEstimate == -1)
		{
			// calculate the appromate size of objects referred to byt this data
			// not initialized until extractColumnInfoFromPayload is called
			
			// start with the fixed size of all objects
			memoryEstimate =  fixedOverhead;
			// add in the overhead for the object references
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			
			// add in the other object references for this object
			// rowFb
			if (rowFb != null)
			memoryEstimate += memoryEstimater.getArrayOverhead() + (MemoryEstimater.Primitive.INT * rowFb.length); 
			
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			// rowNCol
			if (rowNCol != null)
			memoryEstimate += memoryEstimater.getArrayOverhead() + (MemoryEstimater.Primitive.INT * rowNCol.length); 

			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			// afterImage
			if (afterImage != null)
			{
				memoryEstimate += memoryEstimater.getArrayOverhead();
				// add in each array of values 
				for (int i = 0; i < afterImage.length; i++)
				{
					memoryEstimate += memoryEstimater.getArrayOverhead() + (MemoryEstimater.Primitive.INT * afterImage[i].length); 
				}
			}
		}
		return memoryEstimate;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("CompressedBlockData: ");
		if (null != afterImage)
		{
			for (int i = 0; i < afterImage.length; i++)
			{
				sb.append("Row " + i + ":(" + rowFb[i] + ")[");
				if (null != afterImage[i])
				{
					for (int j = 0; j < afterImage[i].length; j++)
					{
						sb.append(" " + afterImage[i][j]);
					}
				}
				sb.append(" ] ");
			}
		}
		else
			sb.append(" null ");
		return sb.toString();
	}
}
