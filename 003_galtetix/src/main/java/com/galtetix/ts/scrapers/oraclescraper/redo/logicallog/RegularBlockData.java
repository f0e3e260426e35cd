/*
 * Holds the after-image of each row in one data block, parsed into field locators so that columns
 * can be read without copying the block. extractColumnInfoFromPayLoad must run first: it finds
 * each row through the block header's offset table and builds one locator per row. Every per-row
 * accessor then delegates to afterImage[row]. The memory estimate is computed once and cached.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;

public class RegularBlockData extends BlockDataImpl {

	  /**
	   * One locator per row, indexed by row number; it is null until extraction runs.
	   */
	  public LogEntryRowFieldLocator[] afterImage = null;
	  
	  protected ByteArrayDbOrderDecoder changeBuffer = null;
	  protected BlockHeader blockHeader = null;
	  protected boolean extracted = false;
	  
	  protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	  protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	  // All size estimates start empty
	  protected int memoryEstimate = -1;

	  protected RegularBlockData() {
		    afterImage = null;
		  
		    changeBuffer = null;
		    blockHeader = null;
		    extracted = false;
		    memoryEstimate = -1;
		  }
	  public void extractColumnInfoFromPayLoad(BlockHeader inBlockHeader, ByteArrayDbOrderDecoder inBlockBody, int inNRows) {
		  // Only the first call parses. Later calls return at once, even when they pass a
		  // different header, body or row count.
		  if (extracted) return;
		  extracted = true;
		  blockHeader = inBlockHeader;
		  changeBuffer = inBlockBody;
		  int nRows = inNRows;
		  afterImage = new LogEntryRowFieldLocator[nRows];
		  for (int row = 0; row < nRows; row++) {
			  // Rows are found by absolute position, which is the block start plus the row's entry
			  // in the offset table. For example, a block start of 100 and an entry of 24 seek to
			  // 124.
			  changeBuffer.position(blockHeader.blockStartOffset + blockHeader.offs[row]);
			  afterImage[row] = DmlEntryUtil.readNormalTableRow(changeBuffer, blockHeader.hasRowDependencies);
		  }
	  }

	  public ColumnPresent getColumnData(int column, int row, ByteArrayRegion byteArray) {
		  return afterImage[row].getColumnData(column, byteArray);
		  }
	  public int getColumnLength(int column, int row) {
		  return afterImage[row].getColumnLength(column);
		  }
	  public boolean isColumnPresent(int column, int row) {
		  return afterImage[row].isColumnPresent(column);
	  }
	  public int getLinkType() {
		  return 2;
	  }
	  public int getRowFlags(int row) {
		  return afterImage[row].rowFb;
	  }
	  public BlockItemLocator getNextBlockItem(int row) {
		  return afterImage[row].nextBlockItem;
	  }
	  public int afterFirstCol(int row) {
		  return afterImage[row].firstColumnId;
	  }
	  public int afterLastCol(int row) {
		  return afterImage[row].lastColumnId;
	  }
	  /**
	   * Overwrites the parsed bound in the row's locator, so later calls to afterFirstCol return
	   * the new value.
	   */
	  public void setAfterFirstCol(int row, int col) {
		  afterImage[row].firstColumnId = col;
	  }
	  public void setAfterLastCol(int row, int col) {
		  afterImage[row].lastColumnId = col;
	  }
	  protected static final int actualDataFixedEstimate =		
		  0;
  protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;		

  /** 
	 * Total up our memory usage and those of all our variable-sized objects
	 * @return the total memory used by this object, not including what's shared by others
	 */
	public long getMemoryEstimate() {
		// A value of -1 means the estimate has not been computed yet. The result is cached, so
		// rows extracted after the first call are not counted.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead + 			
				memoryEstimater.getObjectReferenceSize() 	// afterImage
				+ memoryEstimater.getObjectReferenceSize()  // changeBuffer
				+ memoryEstimater.getObjectReferenceSize(); // blockHeader
			if (afterImage != null) {
				memoryEstimate += memoryEstimater.getArrayOverhead();
				// Each row adds one reference slot in the array plus its locator's own estimate.
				for (int i = 0; i < afterImage.length; i++) {
					memoryEstimate +=  (memoryEstimater.getObjectReferenceSize() 
						+ afterImage[i].getMemoryEstimate());
				}
			}
		}
		return memoryEstimate;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder("RegularBlockData: ");
		if (null != afterImage) {
			for (int i = 0; i < afterImage.length; i++) {
				sb.append(afterImage[i].toString());
			}
		}
		return sb.toString();
	}
}
