/*
 * Parses the payload of one journal record into a before image and an after image of a single row.
 * Each image is a locator that records where every field lies in the payload array. The
 * constructor does all the parsing: the before image starts at payload offset 0 and the after
 * image at beforeSize, and each is parsed only when the journal flags say it exists. Accessors
 * choose an image by the isBeforeImage flag and ignore the row argument. When the record uses a
 * column list, the image also maps column ids to field positions.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnDataStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.util.Iterator;

public class SingleRowJrnData extends JrnDataImpl {
  /**
   * Class SingleRowJrnData 
   * Implementation of JrnDataImpl for a journal datastructure with a single row of data. 
   */
  private OhmJrnDataStruct jrnData = null;
  /**
   * Stays null when the record has no image of that kind, so callers must only ask for an image
   * the record has.
   */
  private LogEntryRowFieldLocator beforeImage = null;
  private LogEntryRowFieldLocator afterImage = null;

  protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
  // All size estimates start empty
  protected int memoryEstimate = -1;

  public SingleRowJrnData(OhmJrnDataStruct jrnData) throws LogParserException {
      super();
      this.jrnData = jrnData;
      extractSingleRowColumnInfoFromPayLoad();
  }
  
  public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) {
    if (isBeforeImage) {
      return beforeImage.getColumnListIterator();
    } else {
      return afterImage.getColumnListIterator();
    }
  }

  @Override
  public int getNumberOfRows() {
      return 1;
  }
  /**
   * Logical log entry can contain multiple rows in the before image but here only one row.
   */
  
  @Override
  public int beforeLastCol(int row) {
    return beforeImage.lastColumnId;
  }
  @Override
  public int afterFirstCol(int row) {
    // Read from the journal header rather than from the parsed image; the two hold the same value
    // once the after image is parsed.
    return jrnData.afterFirstCol;
  }
  @Override
  public int afterLastCol(int row) {
    return afterImage.lastColumnId;
  }
  /**
   * Has no effect, because this class fixes its column bounds at parse time.
   */
  @Override
  public void setAfterFirstCol(int row, int col) {
  }
  @Override
  public void setAfterLastCol(int row, int col) {
  }

  @Override
  public boolean isColumnPresent(int column, int row, boolean isBeforeImage) {
    if (true == isBeforeImage) {
      return beforeImage.isColumnPresent(column);
    } else {
      return afterImage.isColumnPresent(column);
    }
  }

  @Override
  public int getColumnLength(int column, int row, boolean isBeforeImage) {
    if (true == isBeforeImage) {
      return beforeImage.getColumnLength(column);
    } else {
      return afterImage.getColumnLength(column);
    }
  }

 /**
  * Get data bytes for Column column and row row.
  * If isBeforeImage is true get data from before image, else from after image
  * @param column
  * @param row
  * @param isBeforeImage
  * @return
  */
  @Override
  public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray) {
    if (true == isBeforeImage) {
      return beforeImage.getColumnData(column, byteArray);
    } else {
      return afterImage.getColumnData(column, byteArray);
    }
  }
  
  private void extractSingleRowColumnInfoFromPayLoad() throws LogParserException {
    // The payload is copied into a new decoder and rewound to 0, so decoder positions match
    // indices in jrnData.payLoad, which the locators reference directly.
    ByteArrayDbOrderDecoder payLoadBuffer = ByteArrayDbOrderDecoder.allocate(jrnData.payLoad.length);
    payLoadBuffer.put(jrnData.payLoad);
    payLoadBuffer.rewind();
    if (true == jrnData.haveBefore) extractSingleRowColumnInfoFromPayLoad(payLoadBuffer, true);
    if (true == jrnData.haveAfter)  extractSingleRowColumnInfoFromPayLoad(payLoadBuffer, false);
  }
  
  private void extractSingleRowColumnInfoFromPayLoad(ByteArrayDbOrderDecoder buffer, boolean isBeforeImage) throws LogParserException {
    LogEntryRowFieldLocator image = null;
    int firstCol;
    int offset;
    if (true == isBeforeImage) {
      firstCol = jrnData.beforeFirstCol;
      offset = 0;
    } else {
      firstCol = jrnData.afterFirstCol;
      // The after image follows the before image, so it begins beforeSize bytes into the payload.
      offset = jrnData.beforeSize;
    }
    buffer.position(offset);
    // Each image starts with a two-byte field count followed by one two-byte size per field. The
    // offset is moved past both, to where the field data begins.
    int fieldCount = buffer.getShort() & 0xFFFF;
    offset += OracleRedoNativeApi.SIZEOF_UINT2 + OracleRedoNativeApi.SIZEOF_UINT2 * fieldCount;
    if (true == jrnData.useColumnList) {
      // With a column list, the first field holds the column ids, two bytes for each remaining
      // field, so its size must be 2 * (fieldCount - 1). For example, 3 fields including the list
      // give 4 bytes. That field is then skipped and dropped from the count.
      int fieldSize = buffer.getShort() & 0xFFFF;
      if (OracleRedoNativeApi.SIZEOF_UINT2 * (fieldCount - 1) != fieldSize) {
        Trace.traceAlways("Problem: OracleRedoNativeApi.SIZEOF_UINT2 * fieldCount != fieldSize " + OracleRedoNativeApi.SIZEOF_UINT2 * fieldCount + "!=" + fieldSize + " isBefore"  + isBeforeImage);
        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedError,new Object[]{jrnData.toString(), jrnData.jrnHdr.getCurrentPosition().toString()}, null), null);
      }
      offset += OracleRedoNativeApi.SIZEOF_UINT2 + fieldSize;
      fieldCount--;
    }
    image = new LogEntryRowFieldLocator(fieldCount, jrnData.payLoad);
    for (int i = 0; i < fieldCount; i++) {
      // Each field starts at the running offset, and the offset then moves by the field's size
      // plus two bytes. For example, starting from 8, a 4-byte field puts the next field at 14.
      int fieldSize = buffer.getShort() & 0xFFFF;
      image.offset[i] = offset;
      image.length[i] = fieldSize;
      image.data[i] = jrnData.payLoad;
      offset += OracleRedoNativeApi.SIZEOF_UINT2 + fieldSize;
    }
    int maxCol;
    if (true == jrnData.useColumnList) {
      int[] tempColumnList = new int[fieldCount];
      maxCol = firstCol;
      for (int i = 0; i < fieldCount; i++) {
        // The decoder now stands just past the size table, at the column-list field, so these
        // reads return its ids. The assert runs only with assertions enabled, and the indexing
        // below relies on col >= firstCol.
        int col = buffer.getShort() & 0xFFFF;
        assert firstCol <= col;
        if (col > maxCol) {
          maxCol = col;
        }
        tempColumnList[i] = col;
      }
      // Maps col - firstCol to the field index, with -1 for a column absent from the record. For
      // firstCol 1 and ids 3 then 1, the map becomes [1, -1, 0].
      image.columnIdPositions = new int[1 + maxCol - firstCol];
      for (int i = 0; i < image.columnIdPositions.length; i++) {
        image.columnIdPositions[i] = -1;
      }
      for (int i = 0; i < tempColumnList.length; i++) {
        image.columnIdPositions[tempColumnList[i]-firstCol] = i;
      }
    } else {
      // Without a list the fields cover consecutive columns, so firstCol 5 with 3 fields ends at
      // column 7.
      maxCol = firstCol + fieldCount - 1;
    }
    image.firstColumnId = firstCol;
    image.lastColumnId = maxCol;
    if (true == isBeforeImage) {
      beforeImage = image;
    } else {
      afterImage = image;
    }
  }  
  /**
   * Total up our memory usage and those of all our variable-sized objects
   * @return the total memory used by this object, not including what's shared by others
   */

  protected static final int actualDataFixedEstimate =    
    0;
protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;    
  @Override
  public long getMemoryEstimate() {
    // Computed on the first call and cached. Each image adds its own estimate only if it was
    // parsed.
    if (memoryEstimate == -1) {
      memoryEstimate = fixedOverhead;
      memoryEstimate += memoryEstimater.getObjectReferenceSize();  // jrnData
      memoryEstimate += memoryEstimater.getObjectReferenceSize();  // beforeImage
      if (beforeImage != null) {
        memoryEstimate += beforeImage.getMemoryEstimate();
      }
      memoryEstimate += memoryEstimater.getObjectReferenceSize();  // afterImage
      if (afterImage != null) {
        memoryEstimate += afterImage.getMemoryEstimate();
      }
    }
    return memoryEstimate;
  }

  /**
   * toString method: creates a String representation of the object
   * @return the String representation
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("SingleRowJrnData: ");
    if (jrnData != null) {
      sb.append(jrnData.toString());
    } else {
      sb.append("null");
    }
    return sb.toString();
  }
 
}
