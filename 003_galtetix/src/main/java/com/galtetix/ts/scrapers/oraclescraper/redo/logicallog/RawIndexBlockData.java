/*
 * Decodes the rows carried by an index-organized-table insert entry and serves them as after
 * images through the DML entry interface. The constructor registers itself on the logical log
 * entry and parses the payload at once, then records the redo type from the second raw-data entry.
 * The parser works through three parts of the record. It reads a bitmap of changed rows from part
 * (1,1), the block header and row offset table from part (0,2), and row bodies from part (0,3). It
 * builds one field locator per changed row, then copies compressed key prefixes into the rows that
 * follow a prefix row. Before-image requests throw, and row accessors index into the resulting
 * afterImage array.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnRawDataStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.util.Iterator;

/**
 * Represents a RawData entry of IOT
 */
public class RawIndexBlockData extends RawRedoImpl implements DmlEntry, UnitElement
{
   private RawRedo rawRedo = null;
   private RawRedo.PartsList parts = null;

   /**
    * One locator per changed row, in ascending block order, since it is filled from its last slot
    * while block rows are walked backwards.
    */
   private LogEntryRowFieldLocator afterImage[] = null;
   /**
    * Guards extractColumnInfoFromPayLoad so the payload is parsed only once.
    */
   private boolean extracted = false;
   private boolean shouldIgnore = false;
   private int redoType = 0;
   
   protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

   // the expected memory for this object
   // This is initialized to an illegal value to indicate
   // it has not yet been computed
   protected int memoryEstimate = -1;
   
   public RawIndexBlockData(RawRedo rawRedo) throws LogParserException  {
      this.rawRedo = rawRedo;
      rawRedo.logicalLogEntry.entry = this;
      rawRedo.logicalLogEntry.unitElement = this;

      parts = rawRedo.getPartsList();

      // Parsing throws unless there are at least two raw-data entries, so the entry[1] read on the
      // next line has an entry to read.
      extractColumnInfoFromPayLoad();
      redoType = rawRedo.rawDataInfo.entry[1].entryType;
   }

   @Override
   public boolean isInternalOp()
   {
      return false;
   }
   
   @Override
   public boolean shouldIgnore()
   {
      return this.shouldIgnore;
   }

   @Override
   public boolean isOracleInternalOp()
   {
      return false;
   }
   
   @Override
   public boolean isComplete()
   {
      return true;
   }
   @Override
   public boolean isUnitStart()
   {
      return false;
   }
   @Override
   public boolean isUnitEnd()
   {
      return true;
   }
   @Override
   public int getLinkType()
   {
      return 2;
   }
   @Override
   public LogicalLogEntry getLogicalLogEntry()
   {
      return rawRedo.logicalLogEntry;
   }
   @Override
   public boolean hasBefore()
   {
      // IOT insert never have before image
      return false;
   }
   @Override
   public boolean hasAfter()
   {
      return true;
   }
   @Override
   public int beforeFirstCol(int row) throws LogParserException
   {
      Trace.traceAlways("IOT insert cannot have before image");
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, 
                                                         new Object[] { toString(),
                                                         rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
   }
   @Override
   public int beforeLastCol(int row) throws LogParserException
   {
      Trace.traceAlways("IOT insert cannot have before image");
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, 
                                                         new Object[] { toString(),
                                                         rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
   }
   @Override
   public int afterFirstCol(int row) throws LogParserException
   {
      return 0;
   }
   @Override
   public int afterLastCol(int row) throws LogParserException
   {
      return this.afterImage[row].lastColumnId;
   }
   @Override
   public void setAfterFirstCol(int row, int col)
   {
      afterImage[row].firstColumnId = col;
   }
   @Override
   public void setAfterLastCol(int row, int col)
   {
      afterImage[row].lastColumnId = col;
   }
   @Override
   public boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException
   {
      // Every accessor below rejects before-image requests, and most reject a row index at or
      // beyond the row count. Example: with 3 rows, row 3 throws while rows 0 to 2 are looked up
      // in afterImage.
      if ( true == isBeforeImage)
      {
         Trace.traceAlways("IOT insert cannot have before image");
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, 
                                                            new Object[] { toString(),
                                                            rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
      }
      if ( row >= this.getNumberOfRows() )
      {
         Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                                            new Object[] { toString(),
                                                            this.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
      }
      return afterImage[row].isColumnPresent(column);
   }

   @Override
   public int getColumnLength(int column, int row, boolean isBeforeImage) throws LogParserException
   {
      if ( true == isBeforeImage)
      {
         Trace.traceAlways("IOT insert cannot have before image");
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, 
                                                            new Object[] { toString(),
                                                            rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
      }
      if ( row >= this.getNumberOfRows() )
      {
         Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                                            new Object[] { toString(),
                                                            this.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
      }
      
      return afterImage[row].getColumnLength(column) ;
   }
   @Override
   public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException
   {
      if ( true == isBeforeImage)
      {
         Trace.traceAlways("IOT insert cannot have before image");
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, 
                                                            new Object[] { toString(),
                                                            rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
      }
      if ( row >= this.getNumberOfRows() )
      {
         Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                                            new Object[] { toString(),
                                                            this.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
      }

      return afterImage[row].getColumnData(column, byteArray);
   }
   @Override
   public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException
   {
      if ( true == isBeforeImage)
      {
         Trace.traceAlways("IOT insert cannot have before image");
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, 
                                                            new Object[] { toString(),
                                                            rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
      }
      return null;
   }
   @Override
   public int getRowFlags(int row, boolean isBeforeImage) throws LogParserException
   {
      // Unlike the other accessors, a before-image request returns 0 flags rather than throwing.
      if ( true == isBeforeImage)
      {
         return 0;
      }
      return afterImage[row].rowFb;
   }
   @Override
   public long getUndoDba()
   {
      return 0;
   }
   @Override
   public long getRedoDba()
   {
      return 0;
   }
   @Override
   public BlockItemLocator getNextBlockItem(int row)
   {
      return afterImage[row].nextBlockItem;
   }
   @Override
   public OraRowidStruct getRowId(int rowIndex, boolean operationHasAfter, boolean operationHasBefore)
   {
      return null;
   }
   @Override
   public int getNumberOfRows()
   {
      // Equals the number of bits set in the change bitmap.
      return afterImage.length;
   }
   @Override
   public int getOpType() {
      return 2;
   }

   @Override
   public boolean mayNotEndUnitCorrectly() {
      return false;
   }
   
   @Override
   public boolean isIOT()
   {
      return true;
   }
   
   @Override
   public long getObjectId() {
      return this.rawRedo.logicalLogEntry.getTableContext().getObjectId().getObjectId();
   }

   @Override
   public long getObjectDataId() {
      return 0;
   }

   @Override
   public void extractColumnInfoFromPayLoad() throws LogParserException 
   {
      // Set before parsing, so a second call returns at once even if the first returned early.
      if ( extracted ) return ;
      extracted = true;
      if (Trace.isOn())
      {
         Trace.trace("extractColumnInfoFromPayLoad():" + this.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString());
      }

      // Only an entry with at least two raw-data entries, the second of type 6150, is parsed;
      // anything else falls through to the trace and throw at the end.
      if ( 2 <= this.rawRedo.rawDataInfo.numLogEntries && 6150 == this.rawRedo.rawDataInfo.entry[1].entryType)
      {
         shouldIgnore = false;
         // When part 1 has no bitmap to read, the entry is marked ignored and afterImage is left
         // unset.
         if ( 1 > parts.lastPart(1))
         {
            shouldIgnore = true;
            return;
         }
         parts.moveToPart(0, 2);
         // Skips 2 bytes of the block header; the next byte holds flags, in which bit 0x20 marks
         // compressed key prefixes.
         parts.changeData.position(parts.changeData.position() + 2);
         
         int flags = 0xff & parts.changeData.get();
         boolean compressed = false;
         if ( 0x20 == ( flags & 0x20) )
         {
            compressed = true;
         }
         int nKeys = 0xff & parts.changeData.get();
         // Skips 4 bytes to reach the block's row count.
         parts.changeData.position(parts.changeData.position() + 4);
         int nBlockRows = 0xffff & parts.changeData.getShort();
         // Since + binds tighter than &, this is (nBlockRows + 7) & ~7, rounding up to a multiple
         // of 8 because the bitmap loop writes 8 entries per byte. Example: 13 rows gives 16.
         boolean currentRow[] = new boolean[ nBlockRows + 7 & ~7];
         parts.moveToPart(1, 1);
         int nRows = 0;
         int n = 0, b = 0, v = 0;
         // each bit of the bitmap marks a row of the block that is part of this change
         for ( int i = 0; i < parts.length; ++i)
         {
            // Bits are taken low bit first. Example: byte 0x05 marks rows 0 and 2 of that group of
            // 8 and adds 2 to nRows.
            b = 0xff & parts.changeData.get();
            for ( int j = 0; j < 8; ++j)
            {
               v = 1 & b;
               nRows += v;
               b = b >>> 1;
               currentRow[n++] = ( 1 == v);
            }
         }

         // read the row length from block
         parts.moveToPart(0, 2);
         // Skips 32 bytes to the start of the row offset table; o0 takes the first offset, which
         // is the base for the first row's length.
         parts.changeData.position(parts.changeData.position() + 32);
         int p = 0, o0 = 0xffff & parts.changeData.getShort();
         int o1 = 0;
         parts.changeData.position(parts.changeData.position() + 2);
         // j starts at the last afterImage slot because block rows are walked from the end.
         int j = nRows - 1, nCompKeyRows = 0, nCompKey = 0;
         if (compressed) {
            // A compressed block carries the prefix-row count, the number of prefix key columns
            // and one further byte ahead of the offsets.
            nCompKeyRows = 0xffff & parts.changeData.getShort();
            nCompKey = 0xff & parts.changeData.get();
            b = 0xff & parts.changeData.get();
         }
         int rowLength[] = new int[nBlockRows];
         for ( int i = 0; i < nBlockRows; ++i) {
            // Each length is the previous offset minus the current one. Example: offsets 8000 then
            // 7950 give row 0 a length of 50.
            o1 = 0xffff & parts.changeData.getShort();
            rowLength[i] = o0 - o1;
            o0 = o1;
         }
         int keyRow[] = new int[nCompKeyRows];
         for ( int i = 0; i < nCompKeyRows; ++i) {
            // Consumes one pair of shorts per prefix row, advancing the decoder past the prefix
            // table.
            o1 = 0xffff & parts.changeData.getShort();
            keyRow[i] = 0xffff & parts.changeData.getShort();
         }
         afterImage = new LogEntryRowFieldLocator[nRows];
         parts.moveToPart(0, 3);
         int l = 0;
         // Row bodies in part 3 are laid out from the last block row to the first, so the walk
         // runs backwards and every row's length is skipped, including unselected rows.
         for (int i = nBlockRows - 1; 0 <= i ; --i) {
            p = parts.changeData.position();
            l = rowLength[i];
            if ( true == currentRow[i])
            {
               // Key columns are split into nCompKey prefix columns and nKeys - nCompKey remaining
               // ones; l bounds the row.
               afterImage[j--] = DmlEntryUtil.readIndexLeafRow(parts.changeData, rawRedo.logicalLogEntry.numColumns, nCompKey, nKeys - nCompKey, l);
            }
            // Repositioning from p by the recorded length keeps the next row aligned even if
            // readIndexLeafRow consumed a different number of bytes.
            parts.changeData.position(p + l);
         }
         // A row whose first column id is 0 holds the prefix itself. Each later row that starts
         // elsewhere is reset to column 0 and gets the first nCompKey columns copied from the
         // latest such row. Rows before any prefix row are left unchanged.
         if (compressed) 
         {
            LogEntryRowFieldLocator loc = null, locLag = null;
            for ( int i = 0; i < nRows; ++i)
            {
               loc = afterImage[i];
               if ( 0 == loc.firstColumnId)
               {
                  locLag = loc;
               }
               else if ( null != locLag)
               {
                  loc.setFirstCol(0);
                  for ( int j1 = 0; j1 < nCompKey; ++j1)
                  {
                     loc.add(j1, locLag.offset[j1], locLag.length[j1], locLag.partial[j1]);
                  }
               }
            }
         }
         return;
      }
      Trace.traceAlways("extractColumnInfoFromPayLoad: Unexpected RawData entry " + toString());
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, 
                                                         new Object[] { toString(),
                                                         this.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
   }
   
   @Override
   public long getMemoryEstimate() 
   {
      // Computed once and cached, so changes to afterImage after the first call are not reflected.
      if ( -1 == memoryEstimate)
      {
         int computedSize = memoryEstimater.getObjectOverhead() ;
         // Sums the object overhead, two booleans and two ints, then each non-null reference
         // field's size plus its referent's own estimate.
         computedSize += 2 * MemoryEstimater.Primitive.BOOLEAN ;
         computedSize += 2 * MemoryEstimater.Primitive.INT ;
   
         if ( null != afterImage )
         {
            computedSize += memoryEstimater.getArrayOverhead();
            // Counts a reference plus the locator's own estimate for every row.
            for ( LogEntryRowFieldLocator el : afterImage)
            {
               computedSize += memoryEstimater.getObjectReferenceSize() ; // size of the field
               computedSize += el.getMemoryEstimate() ;
            }
         }
   
         if ( null != rawRedo)
         {
            computedSize += memoryEstimater.getObjectReferenceSize(); //size of the field
            computedSize += rawRedo.getMemoryEstimate() ;
         }
   
         if ( null != parts)
         {
            computedSize += memoryEstimater.getObjectReferenceSize(); //size of the field
            computedSize += parts.getMemoryEstimate();
         }
         memoryEstimate = computedSize ;
      }
      return memoryEstimate;
   }
   @Override
   public void addMoreLogEntry(ByteArrayDbOrderDecoder data)
         throws LogParserException
   {
      OhmJrnRawDataStruct rawDataInfo = new OhmJrnRawDataStruct();
      rawDataInfo.readFromBuffer(data);
   }

   /**
    * @return true if complete column image is available in this operation, even if it is overriden in a later operation
    */
   @Override
   public boolean overridesCompleteColumnImage() {
      return false;
   }

   @Override
   public boolean isMultiRow()
   {
      // Multi-row when the change bitmap selected more than one row.
      return 1 < this.getNumberOfRows();
   }

   @Override
   public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex) throws LogParserException
   {
      // there is no trimmed bit array component in a ChangeVector 6150, so there is no bit flag to test
      return false;
   }

   @Override
   public int getRedoType() {
      // Set in the constructor from the second raw-data entry's type.
      return redoType;
   }
}
