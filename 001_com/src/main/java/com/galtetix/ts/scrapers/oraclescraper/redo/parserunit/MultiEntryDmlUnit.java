package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.ColumnPresent;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DmlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DmlEntryUtil;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.UnitElement;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A DML unit assembled from several DML entries (e.g. a row spread over several blocks).
 * 
 * DO NOT CHANGE THIS CLASS WITHOUT CHANGING THE MEMORY SIZE CALCULATION AT THE BOTTOM
 */
public class MultiEntryDmlUnit extends DmlUnit
{
	private static final int SINGLE_ROW = 0;//The current numbering system really assumes only one row.
	
	
	/**
	 * This class holds the information need to determine the value for an image 
	 * (i.e. set of columns and associated values) for a DML operation.  If a new record
	 * is inserted for each block change, then one array with a single value would be fine.
	 * However, when blocks are shared, we may receive 1 or more records per block.  Thus, we 
	 * have to have this for each column and then build an array with the columns and
	 * varying number of entries associated with each column.
	 */
	private class image
	{
	    private static final int ORDER_NOT_SET = 0;// column order not determined
	    private static final int ORDER_DIRECT = 1; // assembly straightforward
	    private static final int ORDER_DIRECT_INSERT = 2; // insert before the last entry
	    private static final int ORDER_COMPLETE = 3; // current block complete; ignore previous entries
	    private static final int ORDER_REVERSE = -1; // blocks deleted and created (column reduction); rollback additional column entries
	    
	    
		private int firstCol, lastCol; //dml entries for array of columns
		private int [][] map; //Indices of the entries holding data for each column of this image
		private boolean afterImageFromInsertForUpdate = false;//To indicate an update is actually delete followed by insert
// If there are multiple blocks with data for a column, partial can be used to determine when all data is gathered.
// During assembly, partial is used to "flag" a column as partially complete.  Before exit, all columns should
// be complete (i.e. partial[] == false).
// Note that this is cleared after assemble.
		private boolean [] partial;

// Similar situation for the ordering of the entries for a given column.  For an ordinary update containing a range
// of columns over several log blocks, the ordering should be "first to last".  Whereas adding a column to a table
// or dropping a column would reverse this.  The current state of this is stored in order and updated as entries
// are merged to the collected entries for the column.  Cleared after assemble.
		private int [] order;
		private boolean [] beforeImageFromDeleteForUpdate; //To indicate the update beforeImage is actually delete 
		private boolean isBeforeImage; //indicates if the image is beforeimage of update/delete
		private boolean afterImageFromOutOfPlaceUpdate = false;

		/**
		 * Build this object but no DmlEntries have been received.
		 */
		private image(boolean isBeforeImg)
		{
		    isBeforeImage = isBeforeImg;
			firstCol = lastCol = 0;
			map = null;
			partial = null;
			order = null;
		}


		/**
		 * return true if the column image is present for the update operation
		 * @param col
		 * @return
		 */
		private boolean isColumnPresent(int col, int row)
		{
			if (col < firstCol || col > lastCol)
				return false;
			
			if (null == this.map[col-firstCol])
			{
			    return false;
			}

			return true;
		}
		
		/**
		 * return true if before image for the update operation may have been the 
		 * before image of a perviouos DELETE after constructing missing columns of the
		 * after image for the former and before image of the latter update operations
		 * @param col
		 * @return
		 */
		private boolean isBeforeImageFromDeleteForUpdate(int col)
		{
			if (col < firstCol || col > lastCol)
				return false;
			
			return this.beforeImageFromDeleteForUpdate[col-firstCol];
		}

		/**
		 * return true if after image for the update operation may be the 
		 * after image of a perviouos INSERT, after constructing missing columns of the
		 * before image for the former and after image of the latter update operations
		 * @param col
		 * @return
		 */
		private boolean isAfterImageFromInsertForUpdate()
		{	
		    return this.afterImageFromInsertForUpdate;	
		}
		
		
		/**
		 * Check if a particular column has NULL value in that image or not
		 * Only a column made of exactly one entry in map can be reported as NULL.
		 * 
		 * @param col
		 * @return
		 */
		private boolean isColumnNull(int col, int row) throws LogParserException
		{
			// Precondition: col lies within firstCol..lastCol; the index is not range-checked
			// here. A column made of several entries is never reported as NULL, even when all its
			// pieces are empty.
			int [] dmlEntryIndexArray = map[col - firstCol]; 
			if (null == dmlEntryIndexArray || 1 != dmlEntryIndexArray.length)
			{
			    return false;
			}
			else
			{
				DmlEntry dmlEntry = dmlEntryList.get(dmlEntryIndexArray[0]);
				int columnLength = dmlEntry.getColumnLength(col, row, isBeforeImage);
				// if the 65535 or 0 column length present for the image, treat it as NULL
				if (65535 == columnLength ||
						0 == columnLength)
				{
					return true;
				}
				return false;
			}
		}

		
		
		/**
		 * 
		 * @param colNum
		 * @return
		 * @throws LogParserException 
		 */
		private boolean isColumnNonSupplementallyLogged(int colNum, int rowNum) throws LogParserException
		{
		    if (colNum < firstCol || colNum > lastCol)
            {
                /* if the column is not part of update operation, then it is not reported as non-supplementally logged*/
    	        return false;
            }
		    
		    int col = colNum - firstCol;
		    /* go through the list of operations which constitute this image. if any of them
		     * is found to be non-supplementally logged, then return true
		     */
		    for (int k=0; k<map[col].length; k++)
		    {
		        DmlEntry dmlEntry = dmlEntryList.get(map[col][k]);
		        if (dmlEntry.isColumnNonSupplementallyLogged(colNum, rowNum))
		        {
		            return true;
		        }
		    }
		    
		    return false;
		    
		    
		}


		/**
		 * Fill the passed container with the requested column's data.  If the column
		 * has no data, the byte array is nulled out.  The image must be ready, as columns must be present.
		 * 
		 * This is issued for the ranges of columns between firstCol and lastCol.
		 * An array of columns is kept.  Each entry tags the DmlEntry
		 * that has the data for the column.
		 * 
		 * @param colNum
		 * @param rowNum
		 * @param newCol
		 * @return
		 */
		private ColumnPresent getColumn(int colNum, int rowNum, ByteArrayRegion newCol) throws LogParserException
		{
			
			byte [] newArray = null; //whole column data
			ByteArrayRegion nextPiece = new ByteArrayRegion();    //each piece of column
			int totalLength = 0;
			
		//We have a valid real column, so sum up the total length for it, then
		//extract the column data into a byte array
			colNum = colNum - firstCol;
			// Two passes over the same entries: first sum the lengths to size the array, then
			// copy. Example: pieces of 3 and 5 bytes give an 8-byte array, with the second piece
			// copied at offset 3. Precondition: the column is in range and its map slot is not
			// null.
			for (int i = 0; i < map[colNum].length; i++)
			{
				DmlEntry dmlEntryPart = dmlEntryList.get(map[colNum][i]);
				totalLength += dmlEntryPart.getColumnLength(colNum+firstCol, rowNum, isBeforeImage);
			}// for the entries

		// Once we have all the columns for the whole thing, either return the data for it or 
		// return the NULL indication.
			if (00 != totalLength)
			{
				newArray = new byte[totalLength]; //We already checked for totalLength not 0
				int whereLast = 0;  /* where to place the new data in the new array being built*/

			// Now for each entry that makes up the whole thing (for this column), extract its
			// chunk of data and append it.
				for (int i = 0; i < map[colNum].length; i++)
				{
					DmlEntry dmlEntryPart = dmlEntryList.get(map[colNum][i]);
					dmlEntryPart.getColumnData(colNum + firstCol, rowNum, isBeforeImage, nextPiece);
					// A null piece inside a column whose total length is nonzero cannot be
					// stitched, so the whole unit is rejected.
					if (nextPiece.isNull())
					{
						Trace.traceAlways("Received a null chunk from the operation list for "
								+ "colIndex:" + (colNum + firstCol) + " rowIndex:" + rowNum + " isBeforeImage:" + isBeforeImage );
						throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
								new Object[]{dmlEntryList.toString(), 
								(dmlEntryList.get(0)).getLogicalLogEntry().firstLogEntryCurPos.toString()}, null), null);
					}
					// Pieces are copied in map order, so the order built by append decides the
					// byte order of the column value.
					System.arraycopy(nextPiece.getBytes(), nextPiece.getOffset(), newArray, whereLast, nextPiece.getLength());
					whereLast = whereLast + nextPiece.getLength(); // new total length
				}// for the entries
				newCol.setRegion(newArray, 0, newArray.length);
			}
			else
					newCol.setNull();
		
			// A total length of 0 gives a null region but still returns PRESENT. Callers tell a
			// NULL column from an absent one by the return value, not by the region.
			return ColumnPresent.PRESENT; //data includes the NULL case
		}// getColumn
		

		/**
		 * Append a new entry index onto the current list of entries for a column.
		 * Complete: keep the current list.
		 * Not set or no list yet: start a new list.
		 * Reverse: put the entry first.
		 * Direct: put the entry last.
		 * Direct insert: put the entry in the next to last position.
		 */
		private int[] append(int[] current, int uidx, int orderp)
		{
			// Worked example with current [4,9] and new index 6: reverse gives [6,4,9], direct
			// gives [4,9,6], direct insert gives [4,6,9], complete returns the same array [4,9],
			// and not set drops the old list and returns [6]. So an unset order always restarts
			// the column with this entry alone.
			int newcol[] = null;
			
			if (ORDER_COMPLETE == orderp) 
				newcol = current; 
			else if (null == current || 0 == orderp) //First one
			{
						newcol = new int[1];
						newcol[0] = uidx;
			}
			else  //Simple concatenation
			{
				newcol = new int[current.length + 1];
				if (ORDER_REVERSE == orderp)
				{
					newcol[0] = uidx;
					for (int i = 0; i < current.length; i++)
						newcol[i+1] = current[i];
				}
				else
				{
					for (int i = 0; i < current.length; i++)
						newcol[i] = current[i];
					if (ORDER_DIRECT == orderp)
						newcol[current.length] = uidx;
					else
					{
						assert (ORDER_DIRECT_INSERT == orderp);
						// Only reached with a non-empty list; with an empty one the index below
						// would be -1.
						assert (current.length > 0);
					   // If there are multiple entries, then we want to put it in the next to last position
						newcol[current.length] = newcol[current.length -1] ;
						newcol[current.length -1] = uidx;
					}	
				}
			}
			return newcol;
		}//append

	
		/** 
		 * Initialize the arrays, etc.  The range is not know until
		 * all of the entries have been collected and the total range
		 * of columns known.
		 */
		private void prepareForAssemble()
		{
			// Example: firstCol 3 and lastCol 7 give 5 slots, with column c at index c - 3. A
			// negative count is only traced; the allocation after it then throws
			// NegativeArraySizeException.
			int nCol = 1 + (lastCol - firstCol);
			if (0 > nCol)
					Trace.traceAlways("Negative number of columns. lastCol = " +  lastCol + " firstCol = " +  firstCol);
			this.map = new int[nCol][];
			this.partial = new boolean[nCol];
			this.order = new int[nCol];
			beforeImageFromDeleteForUpdate = new boolean[nCol];
			for (int i = 0; i < nCol; i++)
			{
				partial[i] = false;
				beforeImageFromDeleteForUpdate[i] = false;
				order[i] = ORDER_NOT_SET;
			}
		}//prepareForAssemble
	

// Whenever we complete a column assembly (i.e. one of the last ones), we
// can delete these items.  So that eventually anything we retain are the only things
// that remain.  The problem is that we may continue to receive partial columns.
// We don't know when to stop receiving such columns.  So until we get the close
// of the transaction, we have to assume that everything can come.  So really 
// all we can do is throw away partials as find them.  
		private void cleanAfterAssemble( boolean clearPartial)
		{
			// Only the after image of an update passes true. There, partial columns lose their map
			// slot, so they afterwards read as not present.
			if (true == clearPartial)
			{
				if (null != partial)
				{
					for (int i = 0; i < partial.length; i++)
						if (true == partial[i])
						{
							if (Trace.isOn())
								Trace.traceBinary("Ignoring partial column ", (Integer) i);
							this.map[i] = null;
						}
				}
			}
			// Dropping these arrays also removes them from getMemoryEstimate of the image.
			partial = null;
			order = null;
		}
	
		/**
		 * Add the given entry to the columns of this image.
		 * 
		 * Get the set of columns in this one.
		 * For each column, get the "ordering" in the list.
		 * Then append the operation to the array.
		 * The ordering checks for drops, etc. for table alterations.
		 * If we make it to the end and the set is not complete, we wait
		 *  for another entry for this.
		 * When we finally have a complete set, later entries no longer extend it.
		 * 
		 * Take special care for IOT: the ordering then depends on
		 * whether this is the before or the after image.
		 * 
		 * A block split at the head of a column makes the order reverse,
		 * a split at the tail makes it direct; either marks the column as partial.
		 */
		private void assemble( int entryIdx) throws CdcException
		{
			DmlEntry dmlEntry = null;
			Iterator<Integer> columns = null;

			int  col, first, last;
			boolean start, stop; // Calculate up front if this block has partials
			
			dmlEntry = dmlEntryList.get(entryIdx);
			columns = dmlEntry.getColumnListIterator(0, isBeforeImage);
			// Example: flags 3 set both start and stop, 2 only start, 1 only stop; other bits are
			// ignored.
			int rowFlags = dmlEntry.getRowFlags(SINGLE_ROW , isBeforeImage);
			start = false;
			// head split flag
			if (2 == (rowFlags & 2) )
			{
				start = true;
			}
			stop = false;
			// tail split flag
			if (1 == (rowFlags & 1) )
			{
				stop = true;
			}
			
			if (isBeforeImage)
            {
                // first and last are slot indices, not column numbers. Example: with firstCol 3,
                // column 7 is slot 4.
                first = dmlEntry.beforeFirstCol(SINGLE_ROW ) - firstCol;
                
                last = dmlEntry.beforeLastCol(SINGLE_ROW) - firstCol;
            }
            else
            {
                first = dmlEntry.afterFirstCol(SINGLE_ROW ) - firstCol;
                
                last = dmlEntry.afterLastCol(SINGLE_ROW) - firstCol;
            }

			if (Trace.isOn())
			{
				Trace.trace("dmlEntry = " + dmlEntry );
				Trace.trace("rowFlags (" + rowFlags + "): headSplit/tailSplit: " + start +"/" +stop) ;
				Trace.trace("isBeforeImage = " + isBeforeImage + " firstCol = " + firstCol);
				Trace.trace("block first & last " +  first + " " + last);
			}
			
			// Only the first and last columns of a block can be cut by a block boundary: bit 2 of
			// the row flags marks a head split and bit 1 a tail split. An unset edge column is
			// opened and flagged partial by a split. A column already open in the matching order
			// is closed here (partial cleared) when this block carries its continuation, unless
			// the block holds only that column and is split again on the other side.
			boolean singleColumnBlock = (first == last);

			// What follows is an exception to the normal ordering
			if (singleColumnBlock && 
					(true == start) && (true == stop))
			{
	
				if (ORDER_NOT_SET == this.order[first])
				{
					this.order[first] = ORDER_DIRECT;
					this.map[first] =  this.append( this.map[first], entryIdx, ORDER_DIRECT);
				}
				// A piece split at both ends lies inside a column. When the column is being
				// collected in direct order and is not partial, the piece goes just before the
				// last piece collected; otherwise it follows the column's order.
				else if ((ORDER_DIRECT == this.order[first]) &&  (false == this.partial[first]))
					 this.map[first] =  this.append( this.map[first], entryIdx, ORDER_DIRECT_INSERT);
				else
					 this.map[first] =  this.append( this.map[first], entryIdx, this.order[first]);
			}
			else
			{
		// If not set, then one of the introduction type (i.e. row flags) set the order
				if ((ORDER_NOT_SET == this.order[first]) && (true == start))
				{
					// Reverse: later pieces of this column come from earlier column data and are
					// put in front of the list.
					this.order[first] = ORDER_REVERSE;
					this.partial[first] = true; // See following statement
				}
			// If we are adding columns to the image, change to the "typical" order
				else if ((ORDER_DIRECT == this.order[first]) && (false == singleColumnBlock || !stop))
					 this.partial[first] = false; // There are more for this column
	
		// If not set, then one of the introduction type (i.e. row flags) set the order
				if ((ORDER_NOT_SET == this.order[last]) && (true == stop))
				{
					// Direct: later pieces of this column are appended behind the list.
					this.order[last] = ORDER_DIRECT;
					this.partial[last] = true; // See following statement
				}
			// If we are adding columns to the image, change to the "typical" order
				else if ((ORDER_REVERSE == this.order[last]) && (false == singleColumnBlock || !start))
					 this.partial[last] = false; // There are more for this column
		// Given the range, let's process it.

				while (columns.hasNext())
				{
					col = columns.next() - firstCol;
		// Catch the IOT cases, which is dependent on the operation type.
					if (ORDER_NOT_SET == this.order[col] && (false == dmlEntry.isIOT()))
							this.order[col] = ORDER_DIRECT;
         // Entries that override a complete column image restart the collection for the column.
					if ((ORDER_COMPLETE == this.order[col]) &&  (dmlEntry.overridesCompleteColumnImage()))
					{
					    // Resetting to unset makes the following append start a fresh list holding
					    // only this entry.
					    this.order[col] = ORDER_NOT_SET;
					}

				     // With order unset (IOT columns, or a complete column being overridden)
				     // append replaces the list with this entry alone. With order complete the
				     // list is kept unchanged.
				     this.map[col] =  this.append(this.map[col], entryIdx, this.order[col]);
			
		// For the complete case, then we have a complete column set on a block boundary
				 
					 if (false == this.partial[col])
					 {
						 // For IOT the before image freezes at the first complete entry, because
						 // complete keeps the list. The after image is set back to unset, so each
						 // later entry replaces the list and the last one wins.
						 if (dmlEntry.isIOT())
						 {

							 if (Trace.isOn())
								 Trace.traceBinary("Image.assemble IOT not partial col ", (Integer) col, " is complete");
							// For the before image, we want the first entry, so act as if we complete.
							// For the after, when we want the last
							 if (isBeforeImage)
								 this.order[col] = ORDER_COMPLETE;
							else
								 this.order[col] = ORDER_NOT_SET;
						 }
						 else	
						 {
							 if (Trace.isOn())
								 Trace.traceBinary("Image.assemble not partial col ", (Integer) col, " is complete");
							 // From here on, later entries leave this column unchanged unless they
							 // override a complete column image.
							 this.order[col] = ORDER_COMPLETE;
						 }
					 }//partial
				}// for the entries in the image and its block
			}// ordinary
		}//assemble
		
		/**
		 * Collect up the memory sizes for the various objects here.
		 * Make sure we count in any overhead objects here.
		 */
		public int getMemoryEstimate()
		{
			  // One reference size is counted for each of partial, order and map even when null.
			  // The arrays themselves are counted only while allocated, so the estimate shrinks
			  // after cleanAfterAssemble.
			  int computedMemory =  imageFixedSize +  memoryEstimater.getObjectOverhead();
			  computedMemory += memoryEstimater.getObjectReferenceSize();
	 		  if (partial != null)
	 		  {
	 			  computedMemory += memoryEstimater.getBooleanArrayMemoryEstimate(partial.length);
	 		  }	
			  computedMemory += memoryEstimater.getObjectReferenceSize();
		  	  if (order != null)
	 		  {
		  		  computedMemory += memoryEstimater.getIntArrayMemoryEstimate(order.length);
	 		  }	
			  computedMemory += memoryEstimater.getObjectReferenceSize();
			  if (map != null)
			  {
				  computedMemory += memoryEstimater.getArrayOfIntArraysMemoryEstimate(map);
			  }	

			  return computedMemory;
		}
	} /** end Image */
	
	
	protected ArrayList<DmlEntry>  dmlEntryList; //same as entry in use
	private OraRowidStruct sRowId = null;
	protected boolean hasStart = false;
	protected boolean hasEnd = false;
	private image beforeImage = null;
	private image afterImage = null;
	
	// the fixed field size used in the memory estimate of an image object
	protected final static int imageFixedSize = 12;
	protected static final int actualDataFixedEstimate = 16;
	
	
	/**
	 * Create an empty unit; entries are added through add().
	 */
	public MultiEntryDmlUnit()
	{
		dmlEntryList = new ArrayList<DmlEntry>();
		hasBefore = false;
		hasAfter = false;
// Clear out the images here for now.  Can group all of these together.
		beforeImage = null;
		afterImage = null;
	}
	
	/**
	 * Add the current piece (dml log entry and transaction id) to the
	 * unit (holding and checking as it goes).
	 * 
	 * We don't keep the logentry.
	 * 
	 * @param logicalLogEntry
	 */
	public void add(LogicalLogEntry logicalLogEntry)
	{
		DmlEntry dmlEntry = (DmlEntry)(logicalLogEntry.entry);
		UnitElement element = logicalLogEntry.unitElement ;

		// The table context comes from the first entry only. The object ids below are overwritten
		// on every add, so the last entry added wins.
		if (tableContext == null)
		{
			tableContext = logicalLogEntry.getTableContext();
		}

		dmlEntryList.add(dmlEntry);
		
		setTimestamp(logicalLogEntry.firstLogEntryScrapeTime);
		
		// Once the end boundary has been seen, the unit is also treated
		// as started, even if the start record is missing.
		
		if (hasEnd || element.isUnitEnd())
		{
			// A unit end implies a start, so a unit whose start record was lost still becomes
			// complete once its end arrives.
			hasEnd = true;
			
			if (!hasStart)
			{
				Trace.traceAlways("Start flag is missing: add one");
				hasStart = true;
			}
		}
		
		if (hasStart || element.isUnitStart())
		{
			hasStart = true;
		}

//	 Once we find any of these, we consider them on
		if (hasBefore || dmlEntry.hasBefore())
		{
			// These flags only decide which images assemble() creates; assemble() recomputes them
			// from the entries.
			hasBefore = true;
		}
		
		if (hasAfter || dmlEntry.hasAfter())
		{
			hasAfter = true;
		}

// Make sure we say when done.
		if (hasStart && hasEnd) 
		{
			// isComplete is only ever set here, never cleared.
			this.isComplete = true;
		}
		
		setObjectId(dmlEntry.getObjectId());
		setObjectDataId(dmlEntry.getObjectDataId());

	}
	
	/**
	 * Get a column image from a column, based on the column and row index. 
	 * 
	 * First we need to determine which image to use.  If the column is present
	 * in that image, its data is returned; otherwise the byte array is nulled.
	 * 
	 * @param colIndex
	 * @param rowIndex
	 * @param forBeforeImage
	 * @param newCol 	- data for the column
	 * @return present	- "value only" 
	 */
	public ColumnPresent getColumnImageIfPresent(int colIndex, int rowIndex, 
												 boolean forBeforeImage, 
												 ByteArrayRegion newCol) throws LogParserException
	{
		assert (0 == rowIndex);
// As we evolve, we should allow multiple rows.  For the moment, we won't
// If not present, return an empty byte array with NULL
		if (!isColumnPresent(colIndex, rowIndex, forBeforeImage))
		{
			newCol.setNull();
			return ColumnPresent.NOT_PRESENT;
		}
			
		if (forBeforeImage)
			return this.beforeImage.getColumn(colIndex, rowIndex, newCol);
		else 
			return this.afterImage.getColumn(colIndex, rowIndex, newCol);
	}
	
	
	/**
	 * Check if a particular column is present or not in the given Image
	 * 
	 * @param colIndex
	 * @param forBeforeImage
	 * @return
	 */
	public boolean isColumnPresent(int colIndex, int rowIndex, boolean forBeforeImage)
	{
// Only a single row is handled here.
		assert (0 == rowIndex); 
		// Precondition: assemble() has run. Before that, hasBefore can be true while the image
		// object is still null.
		if (forBeforeImage)
		{
			if (!hasBefore)
				return false;
			return beforeImage.isColumnPresent(colIndex, rowIndex);
		}
		else
		{
			if (!hasAfter)	
				return false;
			
			return afterImage.isColumnPresent(colIndex, rowIndex);
		}
		
	}
	
	/**
	 * Check if a particular column is NULL in the given image.
	 */
	public boolean isColumnNull(int colIndex, int rowIndex, boolean forBeforeImage) throws LogParserException
	{
// Only a single row is handled here.
		assert(0 == rowIndex);

		if (forBeforeImage)
		{
           // Unlike isColumnPresent, asking for an absent image here is an error rather than
           // false.
           if (false == hasBefore)
            {
               Trace.traceAlways("Requested before image when hasBefore is false");
               throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                       						 					  new Object[]{dmlEntryList.toString(), 
                       						 					  (dmlEntryList.get(0)).getLogicalLogEntry().firstLogEntryCurPos.toString()}, null), null);

            }
            
            return beforeImage.isColumnNull(colIndex, rowIndex);
		}
		else
		{
			if (false == hasAfter)
			{
				Trace.traceAlways("Requested after image when hasAfter is false");
				throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
																   new Object[]{dmlEntryList.toString(), 
																   (dmlEntryList.get(0)).getLogicalLogEntry().firstLogEntryCurPos.toString()}, null), null);

			}

			return afterImage.isColumnNull(colIndex, rowIndex);
		}
	}
	
	
	/**
	 * Only columns beyond the last column of the after image are examined.
	 * Such a column counts as updated if it is present in the before image and
	 * either is not supplementally logged, or the after image is missing for the
	 * update and the column is nullable without a default value.
	 */
	public boolean isColumnUpdated(int colIndex, int rowIndex, boolean columnNullable, boolean defaultValueDefined) throws LogParserException
	{
		// Checks run in order, so afterImage is dereferenced only once it is known to exist.
		// Example: with an after image covering 2..5, column 5 is never updated here, while column
		// 6 goes on to the later tests.
		assert (0 == rowIndex);
		
		//No modification without an after image or for columns within the after image
		if ( (null == this.afterImage ) || (colIndex <= afterImage.lastCol ) )
	    {
            return false;
	    }
		else if ((false == hasAfter) || (false == hasBefore) )
		{//case of PI Table
            return false;
		}  //case not in both images
		else if ( ! this.beforeImage.isColumnPresent(colIndex, rowIndex) )
		{
			return false;
		}
		else if (this.beforeImage.isColumnNonSupplementallyLogged(colIndex, rowIndex))
		{//case of an SN Table
            return true;
		}
		else if (isAfterImageMissingForUpdate(colIndex, rowIndex))
		{//missing after images for update in a specific case
			// Only a nullable column without a default counts as updated when its after image is
			// missing.
			if ( (columnNullable == false) || (defaultValueDefined == true) )
			{
				return false;
			}
			else 
			{
				return true;
			}
		} 
   
		return false;
	}

// For update to row movement, the system logs an update at the location of the new row
// and a delete at the location of the old row, so the after image can be missing columns.
	
	public boolean isAfterImageMissingForUpdate(int colIndex, int rowIndex)
	{
		// Precondition: both images exist, which isColumnUpdated ensures. Columns outside the
		// before image range give false.
		if (beforeImage.isBeforeImageFromDeleteForUpdate(colIndex) && 
		     (afterImage.isAfterImageFromInsertForUpdate() 
		     || afterImage.afterImageFromOutOfPlaceUpdate)) {
			return true;
		}
		else {
			return false;
		}

	}
	
	public boolean hasBefore()
	{
	    return hasBefore;
	}
	
	public boolean hasAfter()
	{
	    return hasAfter;
	}

	
	
	/**
	 * Build the before and after images from the collected entries.
	 * 
	 * @throws CdcException
	 */
	public void assemble() throws CdcException
	{
		DmlEntry dmlEntry = null;
		char opType = (char) 0;
	// Make sure we get all of the columns for this image
		if (true == hasBefore)
			beforeImage = new image(true);
		if (true == this.hasAfter)
			afterImage = new image(false);
		
		// The images were created from the flags gathered by add(). The flags are now cleared and
		// rebuilt from the entries, and meanwhile serve as "range already started" markers.
		this.hasBefore = false;
		this.hasAfter = false;
	//Go though the list of entries and dmlEntry for the limits of the thing
		for (int i = 0; i < dmlEntryList.size(); i++)
        {
            dmlEntry = dmlEntryList.get(i);
            //Mark this entry as being used
            dmlEntry.getLogicalLogEntry().setImplementation(true);
          // We do this now as we know we will be getting the data, or
          // the offsets lose their meaning
            dmlEntry.extractColumnInfoFromPayLoad();

            if (Trace.isOn())
                Trace.traceBinary("MultiEntryDmlUnit.assemble pos=", dmlEntry.getLogicalLogEntry().firstLogEntryCurPos.getBytes());

            // Collect the range of columns covered by all entries for each image.
            if (dmlEntry.hasBefore())
            {
                int i1 = dmlEntry.beforeFirstCol(SINGLE_ROW);
                // The !hasBefore test lets the first entry set firstCol, because the initial 0
                // would otherwise always be the minimum. lastCol has no such test and only grows
                // from 0. Example: entries covering 5..9 and then 2..4 give firstCol 2 and lastCol
                // 9.
                if ((i1 < beforeImage.firstCol) || (!hasBefore))
                    beforeImage.firstCol = i1;
                i1 = dmlEntry.beforeLastCol(SINGLE_ROW);
                if ( i1 > beforeImage.lastCol) 
                    beforeImage.lastCol = i1;
                hasBefore = true;
            }

            if (dmlEntry.hasAfter())
            {
                int i1 = dmlEntry.afterFirstCol(SINGLE_ROW);
                if ((i1 < afterImage.firstCol) || (!hasAfter))
                    afterImage.firstCol = i1;
                i1 = dmlEntry.afterLastCol(SINGLE_ROW);
                if ( i1 > afterImage.lastCol) 
                    afterImage.lastCol = i1;
                hasAfter = true;
            }
            // For the moment, we assume that the operation code is the same for
            // all entries and blocks.  This may not be true for SN replication
            // where we ignore columns that we do not need.
            if ((char)0 != opType && 'E' != opType)
            {
                // The first entry sets opType. While it is 0 or 'E', each following entry replaces
                // it; after that, a different type is only traced, never applied.
                if (opType != DmlEntryUtil.getOperationType(dmlEntry))
                    Trace.traceAlways("Unexpected Operation Type " +  DmlEntryUtil.getOperationType(dmlEntry) + ". Expecting " + opType);
            }
            else
                opType = DmlEntryUtil.getOperationType(dmlEntry);
        } // dmlEntry collection

		// The image arrays can only be sized once every entry's column range is known.
		if (hasBefore)
			beforeImage.prepareForAssemble();
		if (hasAfter)
			afterImage.prepareForAssemble();
		
// Now mark which blocks make up this image.  Iterator knows which image is needed.
		
		for (int i = 0; i < dmlEntryList.size(); i++)
		{
			dmlEntry = dmlEntryList.get(i);
			if (dmlEntry.hasBefore())
			{
				// This pass runs in list order, so the order in which entries were added decides
				// how append arranges the pieces.
				beforeImage.assemble( i);
				
				//To check if the beforeImageFromDeleteForUpdate is true
				if ((dmlEntry.getOpType() == 1)
						&& (dmlEntry.getRedoType() == 2819)
						&& (!dmlEntry.isIOT()))
				{
					// All before-image slots are flagged together, which is why slot 0 alone is
					// tested below.
					for (int k = 0 ; k <= beforeImage.lastCol - beforeImage.firstCol; k++)
					{
						beforeImage.beforeImageFromDeleteForUpdate[k] = true;
					}
				}
			}
			if (dmlEntry.hasAfter())
			{
				afterImage.assemble( i);
				
				//To check if the afterImageFromInsertForUpdate is true
				if ((dmlEntry.getOpType() == 1)
					&& (dmlEntry.getRedoType() == 2818)
					&& (!dmlEntry.isIOT()))
				{
					afterImage.afterImageFromInsertForUpdate = true;
				}

				
				if ((dmlEntry.getOpType() == 1)
					&& (dmlEntry.getRedoType() == 2822)
					&& (!dmlEntry.isIOT()))
				{
					afterImage.afterImageFromOutOfPlaceUpdate = true;
				}				
			}

		}

// If the update was taken as a delete followed by an insert, but the list also holds
// an entry of another redo type than 2818, 2819 or 2824, it is not such an update:
// afterImageFromInsertForUpdate and beforeImageFromDeleteForUpdate are reset to false.
		if (null != afterImage && afterImage.afterImageFromInsertForUpdate) 
		{
			if (null != beforeImage && beforeImage.beforeImageFromDeleteForUpdate[0])
			{
				for (int i = 0; i < dmlEntryList.size(); i++)
				{
					dmlEntry = dmlEntryList.get(i);
					// The first entry of op type 1 whose redo type is not 2818, 2819 or 2824
					// clears both flags and ends the scan. Entries of other op types never clear
					// them.
					boolean checkForBeforeImage = false;
					if ((dmlEntry.getOpType() == 1) &&
						(dmlEntry.getRedoType() != 2818))
					{
						checkForBeforeImage = true;
					}
					if ((dmlEntry.getOpType() == 1) &&
						(dmlEntry.getRedoType() == 2819))
					{
						checkForBeforeImage = false;
					}
					if ((dmlEntry.getOpType() == 1) &&
						(dmlEntry.getRedoType() == 2824))
					{
						checkForBeforeImage = false;
					}

					if(checkForBeforeImage)
					{
						afterImage.afterImageFromInsertForUpdate = false;
						for (int k = 0 ; k <= beforeImage.lastCol - beforeImage.firstCol; k++)
						{
							beforeImage.beforeImageFromDeleteForUpdate[k] = false;
						}
						if (Trace.isOn())
						{
							Trace.traceAlways("Setting flag afterImageFromInsertForUpdate "
									+ ", afterImageFromInsertForUpdate back to false becasue "
									+ i
									+ " entry also contains redoType "
									+ dmlEntry.getRedoType()
									+ " along with 0b03,0b02");
						} 
						
						break;
					}
				}
			}
		}
		
		// Example: before and after images give 'U', before only gives 'D', after only gives 'I'.
		// With neither image, opType stays 0.
		if ((char) 0 == opType) //This was a special block
		{	
			if (hasBefore)
			{
				if (hasAfter)
					opType = 'U';
				else
					opType = 'D';
			}
			else if (hasAfter)
					opType = 'I';
			if (Trace.isOn())
				Trace.traceBinary("Supplemental OP_ZERO changed to ", (Character)opType);
		}
		setOperationType(opType);
		// Multiple rows should make this not true.  Since not normal, we can proceed.
		super.setNumberOfAffectedRows(1); 
		
		// Cleanup must follow the final op type, since dropping partial columns depends on it
		// being 'U'. The before image always keeps its partial columns.
		if (hasBefore)
			beforeImage.cleanAfterAssemble(false);
		if (hasAfter)
			afterImage.cleanAfterAssemble('U' == opType); 
	}
	
	
protected static final int fixOverHead = thisObjectOverhead + 16;
	
	/** 
	 * Return the approximate size of this instance including its references.
	 * This excludes any static space.
	 * 
	 * Parent computes everything in each class and only adds as many references
	 * as there are attributes in each computaation.
	 * 
	 * @return
	 */
	public long getMemoryEstimate()
	{
		
		// Computed once, with -1 marking "not yet". A call made before assemble() caches a value
		// that leaves out the images.
		if (memoryEstimate == -1)
		{// don't calculate more than once!
			memoryEstimate = fixOverHead + (int) super.getMemoryEstimate();
			// Every field's reference is counted whether or not it is set, and the object only
			// when present. A new field needs its own reference and object term here.
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (dmlEntryList.size() > 0)
			{
				memoryEstimate += memoryEstimater.getArrayOverhead();
				for (int i = 0; i < dmlEntryList.size(); i++)
					memoryEstimate += memoryEstimater.getObjectReferenceSize()  + dmlEntryList.get(i).getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (afterImage != null)
				memoryEstimate += afterImage.getMemoryEstimate();
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (beforeImage != null)
				memoryEstimate += beforeImage.getMemoryEstimate();
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (sRowId != null)
				memoryEstimate += sRowId.getMemoryEstimate();
		}
		return memoryEstimate;
	} // getMemoryEstimate
	
	/**
	 * The parent's output followed by the list of entries.
	 */
	public String toString()
	{
		String ret = super.toString() + " Multiblock: ";
	//Get the block count
		if (dmlEntryList != null)
			ret += dmlEntryList.toString();
		else
			ret += "logical entry is null";
		return ret;
	}
	
	/**
	 * The decoder does not propagate the rowid to all of the entries within
	 * a block.  Therefore, we check what has been collected and take the first
	 * rowid found.
	 * 
	 */
	public OraRowidStruct getRowId(int rowIndex)
	{
		// The first non-null rowid is cached. If no entry has one, every call scans the list
		// again.
		if (null == this.sRowId)
			for (int i = 0; i < dmlEntryList.size(); i++)
			{
				sRowId = (dmlEntryList.get(i)).getRowId(rowIndex, (dmlEntryList.get(i)).hasAfter(),  
														(dmlEntryList.get(i)).hasBefore());
				if (CompatibleTrace.isOn())
					CompatibleTrace.trace("For i = " + i + " rowid = " + sRowId);
				if (null != sRowId)
				{ 
					break;
				}
			}
	
		if (CompatibleTrace.isOn())
			CompatibleTrace.trace("rowid = " + sRowId);
		return sRowId;
	}

	/** 
	 * This is supposed to check that the logentry object passed in appears to match the
	 * requirements of a unit.  An entry is unexpected if its link type is not one of
	 * the accepted ones, if it belongs to another object, or if it is a multi-row entry.
	 */
	public boolean isUnexpected(LogicalLogEntry logicalLogEntry)
	{
		
	// Only link types 1, 4, 3 and 7 are accepted.
		if (1 != logicalLogEntry.unitElement.getLinkType() &&
		    4 != logicalLogEntry.unitElement.getLinkType() &&
		    3 != logicalLogEntry.unitElement.getLinkType() &&
			7 != logicalLogEntry.unitElement.getLinkType())
		{
			if (Trace.isOn())
				Trace.trace("Unexpected link type of " + logicalLogEntry.unitElement.getLinkType());
			return true;
		}

		// Requires at least one entry already added, since the comparison is against entry 0. The
		// checks return at the first failure.
		if (((DmlEntry)logicalLogEntry.entry).getObjectId() != (dmlEntryList.get( 0)).getObjectId())
		{
			if (Trace.isOn())
				Trace.trace("Unexpected object id " + ((DmlEntry)logicalLogEntry.entry).getObjectId() + 
			                          ". Expecting " + (dmlEntryList.get( 0)).getObjectId());
			return true;
		}

		
		if (logicalLogEntry.unitElement.isMultiRow())
		{
			if (Trace.isOn())
				Trace.trace("Unexpected multi-row entry " + logicalLogEntry.toString());
			return true;
		}

		return false;
	}// isUnexpected
}// MultiEntryDmlUnit
