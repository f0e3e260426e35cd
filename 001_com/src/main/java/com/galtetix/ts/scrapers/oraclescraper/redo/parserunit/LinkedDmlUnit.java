package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.BlockItemLocator;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.ColumnPresent;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DmlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Linked (block) DmlUnit
 * 
 * Assembles rows whose pieces are spread across several redo blocks. Each block is identified by its data block address (dba); the row
 * pieces are followed from the row start in the head block through the next block items until the row end is reached.
 */
public class LinkedDmlUnit extends DmlUnit {

   /**
    * Holds the blocks where the row pieces of this unit lie.
    */
   private RowInfoArray currentRowInfo = null;

   /**
    * A class contained by RowInfoArray.
    */
   protected class RowInfo {
      protected Long dba = 0L; /* data block address */
      protected DmlEntry dmlEntry = null; /* DmlEntry pointed by this dba */
      protected int nRowStarts = 0; /* number of row-starts in this block */
      protected int nRows = 0; /* number rows */
      protected boolean selfContained = false; /* row's are self contained (no links) */
      protected boolean[] finishedWith = null; /* which rows are done */
      protected boolean headCandidate = false; /* this can be used as head if necessary */
      protected int memoryEstimate = -1;

      protected RowInfo() {
      }

      protected RowInfo(DmlEntry dmlEntry) throws LogParserException {
         dba = dmlEntry.getRedoDba();
         this.dmlEntry = dmlEntry;
         int nCompleteRows = 0;
         int rowFb = 0;

         nRows = dmlEntry.getNumberOfRows();
         finishedWith = new boolean[nRows];
         for (int i = 0; i < nRows; i++) {
	    finishedWith[i] = false;
	    rowFb = dmlEntry.getRowFlags(i, false);
	    if (8 == (rowFb & 8)) { // row start
	       nRowStarts += 1;
	       if (4 == (rowFb & 4)) { // row end in the same piece
	          nCompleteRows += 1;
	       }
	    }
         }
         /*
          * If every row contained in this DML is a self-contained row, then we don't need to bother linking this DML block up with any
          * others
          */
         if (nRows == nCompleteRows) {
	    selfContained = true;
         }
         /*
          * If we have row starts, this DML can be a head for a linked update
          */
         if (0 < nRowStarts) {
	    headCandidate = true;
         }
      }

      /**
       * Calculates the estimated memory usage.
       * 
       * @return the memory size estimate in bytes.
       */
      public int getMemoryEstimate() {

         // -1 marks the estimate as not yet computed; once set it is returned unchanged. Each
         // boolean is counted as 4 bytes and the dba as 8.
         if (memoryEstimate == -1) {

	    int computedSize = memoryEstimater.getObjectOverhead() + // RowInfo.
		  4 + // memoryEstimate
		  8; // dba

	    if (null != finishedWith) {
	       computedSize = computedSize + memoryEstimater.getArrayOverhead() // finishedWith.
		     + finishedWith.length * 4; // booleans.
	    }
	    if (null != dmlEntry) {
	       computedSize = (int) (computedSize + memoryEstimater.getObjectOverhead() // dmlEntry
		     + dmlEntry.getMemoryEstimate()); // dmlEntry.
	    }
	    memoryEstimate = computedSize;
         }
         return memoryEstimate;
      }

      @Override
      public String toString() {
         return "RowInfo " + dba + ": nRowStarts = " + nRowStarts + ", nRows = " + nRows + ", " + dmlEntry.toString();
      }
   };

   /**
    * A subclass of row info used for the head of a linked structure
    */
   protected class HeadRowInfo extends RowInfo {

      protected ArrayList<ArrayList<BlockItemLocator>> continuedRows; // block items of each started row
      protected boolean[] complete; // whether all pieces of each started row are known

      HeadRowInfo(RowInfo rowInfo) throws LogParserException {
         super();
         memoryEstimate = -1;
         dba = rowInfo.dba;
         dmlEntry = rowInfo.dmlEntry;
         nRows = rowInfo.nRows;
         nRowStarts = rowInfo.nRowStarts;
         selfContained = rowInfo.selfContained;
         // The head shares this array with the RowInfo it was built from. Marks set through the
         // addressed map entry in setRowsFinished are therefore seen on the head, and
         // cloneAndClean judges that map entry by the same flags.
         finishedWith = rowInfo.finishedWith;
         headCandidate = false;
         // complete and continuedRows are indexed by the order of row starts, not by row position
         // in the entry. With rows 0..3 where only rows 1 and 3 carry the start flag, index 0
         // refers to row 1 and index 1 to row 3.
         complete = new boolean[nRowStarts];
         continuedRows = new ArrayList<ArrayList<BlockItemLocator>>();
         /*
          * Create the start-row part of continuedRows
          */
         for (int i = 0, j = 0; i < nRows; i++) {
	    int rowFb = dmlEntry.getRowFlags(i, false);
	    if (8 == (rowFb & 8)) { // row start
	       ArrayList<BlockItemLocator> blockItems = new ArrayList<BlockItemLocator>();
	       blockItems.add(new BlockItemLocator(dba, i));
	       complete[j] = (4 == (rowFb & 4)); // row end in the same piece
	       // A started row that does not end here gets the locator of its next piece appended.
	       // That piece may lie in a block that has not been added yet, and fillout resolves it
	       // later.
	       if (false == complete[j]) {
	          blockItems.add(dmlEntry.getNextBlockItem(i));
	       }
	       continuedRows.add(blockItems);
	       j += 1;
	    }
         }
      }

      /**
       * Checks whether all rows are complete.
       */
      protected boolean isComplete() {
         // With no row starts false is returned, so a head without row starts never makes the unit
         // complete.
         if (0 < complete.length) {
	    boolean allRowsComplete = true;
	    for (int i = 0; i < complete.length; i++) {
	       if (false == complete[i]) {
	          allRowsComplete = false;
	          break;
	       }
	    }
	    return allRowsComplete;
         }
         return false;
      }

      @Override
      public int getMemoryEstimate() {
         // Adds the head's locator lists and complete flags on top of the base RowInfo estimate,
         // with the same -1 caching.
         if (memoryEstimate == -1) {
	    int computedSize = super.getMemoryEstimate();

	    if (null != continuedRows) {
	       computedSize += memoryEstimater.getObjectOverhead(); // continuedRows
	       for (ArrayList<BlockItemLocator> blockItems : continuedRows) {
	          computedSize += memoryEstimater.getObjectOverhead(); // blockItems
	          for (BlockItemLocator blockItem : blockItems) {
		     computedSize += memoryEstimater.getObjectOverhead(); // blockItem
		     computedSize += blockItem.getMemoryEstimate();
	          }
	       }
	    }

	    if (null != complete) {
	       computedSize += memoryEstimater.getArrayOverhead() // complete
		     + complete.length * 4; // booleans.
	    }
	    memoryEstimate = computedSize;
         }
         return memoryEstimate;
      }
   }

   /**
    * RowInfoArray contains all rows info for this linked update. The HeadRowInfo is the block where the rows start. There are no ordering
    * rules for the addressedRowInfo and the addresslessRowInfo.
    */
   private class RowInfoArray {

      private HashMap<Long, RowInfo> addressedRowInfo; /* key is dba */
      private ArrayDeque<RowInfo> addresslessRowInfo; /* blocks without dba */
      private HeadRowInfo headRowInfo; /* block holding the row starts */
      /* shows at which block the update begins */

      protected int memoryEstimate = -1;

      /**
       * Creates a default RowInfoArray
       */
      public RowInfoArray() {
         addressedRowInfo = new HashMap<Long, RowInfo>();
         addresslessRowInfo = null;
         headRowInfo = null;
      }

      /**
       * RowInfoArray constructor provider structures Only for internal use. Built by <i>cloneAndClean</i> Method
       */
      private RowInfoArray(HeadRowInfo headRowInfo, HashMap<Long, RowInfo> addressedRowInfo, ArrayDeque<RowInfo> addresslessRowInfo) {
         this.headRowInfo = headRowInfo;
         this.addressedRowInfo = addressedRowInfo;
         this.addresslessRowInfo = addresslessRowInfo;
      }

      /**
       * Stores the information about a block. An entry without dba becomes the head if there is none yet, otherwise it is queued in the
       * addresslessRowInfo. An entry with dba is stored in the addressedRowInfo and becomes the head if there is none yet and it contains
       * row starts.
       */
      public void add(RowInfo rowInfo) throws LogParserException {

         // The first entry with dba 0 becomes the head even without row starts. Later ones are
         // only queued for the next unit.
         if (0L == rowInfo.dba) {
	    if (null == headRowInfo) {
	       headRowInfo = new HeadRowInfo(rowInfo);
	    } else {
	       if (null == addresslessRowInfo) {
	          addresslessRowInfo = new ArrayDeque<RowInfo>();
	       }
	       addresslessRowInfo.add(rowInfo);
	    }
         } else {
	    // A second block with the same dba replaces the first, and the replaced one is only
	    // traced.
	    RowInfo oldRowInfo = addressedRowInfo.put(rowInfo.dba, rowInfo); // Replaces existing entry.
	    if (null != oldRowInfo) {
	       Trace.traceAlways("Replacing RowInfo " + oldRowInfo.toString());
	    }
	    if ((null == headRowInfo) && rowInfo.headCandidate) {
	       headRowInfo = new HeadRowInfo(rowInfo);
	       // Clearing the flag on the map entry keeps cloneAndClean from choosing this block as
	       // head again.
	       rowInfo.headCandidate = false;
	    }
         }
      }

      /**
       * Returns the log position of the head entry, used for error reporting.
       */
      public String getPosition() {
         // Callers need a head, since it is dereferenced below.
         assert (null != headRowInfo);

         return headRowInfo.dmlEntry.getLogicalLogEntry().firstLogEntryCurPos.toString();
      }

      /**
       * Get the entry with the given dba.
       * 
       * The block address 0 always refers to the head.
       * 
       * @param dba the block address.
       * @return The row. null is returned if no such entry can be found.
       */
      public RowInfo get(long dba) {

         // dba 0 always maps to the head, so queued addressless entries cannot be reached through
         // get.
         if (0L != dba) {
	    return addressedRowInfo.get(dba);
         }
         return headRowInfo;
      }

      /**
       * Get head of the linked list if any.
       * 
       * @return the head of the linked list if any. null is returned if nothing was added.
       */
      public RowInfo getHead() {
         return headRowInfo;
      }

      /**
       * Checks whether no head entry has been seen yet.
       * 
       * @return whether there is no head entry yet. Note that even with a head entry the rows may still be missing additional pieces.
       */
      public boolean notStarted() {
         return ((null == headRowInfo) ? true : false);
      }

      /**
       * Checks whether the retrieved rows are complete.
       * 
       * @return whether all rows started in the head have all their pieces
       */
      public boolean isComplete() {
         if (notStarted()) {
	    return false;
         }
         return headRowInfo.isComplete();
      }

      /**
       * Checks whether there are any row infos stored inside this array.
       * 
       * @return whether this row info array is empty
       */
      public boolean isEmpty() {
         return ((null == headRowInfo) && addressedRowInfo.isEmpty() && ((null == addresslessRowInfo) || addresslessRowInfo.isEmpty()));
      }

      /**
       * Get the number of rows in this structure. For incomplete rows, this will represent the minimum.
       */
      public int numberRows() {
         if (notStarted()) {
	    return 0;
         }
         return headRowInfo.nRowStarts;
      }

      /**
       * Tries to complete the rows by searching link information from added entries.
       * 
       * The algorithm loops through all row heads. For each incomplete row it looks up the addressedRowInfo entry matching the last known
       * continuation address and follows the links until the row end is reached or no matching entry exists.
       */
      private void fillout() throws LogParserException {
         RowInfo rowInfo;

         if (notStarted()) {
	    return;
         }
         for (int i = 0; i < headRowInfo.continuedRows.size(); i++) {
	    if (false == headRowInfo.complete[i]) {
	       // Each pass looks up the block of the last known piece. The loop stops when that block
	       // has not been added yet, leaving the row incomplete for a later call, or when the
	       // piece carries the row-end flag, so a complete row ends with its end piece.
	       do {
	          ArrayList<BlockItemLocator> blockItems = headRowInfo.continuedRows.get(i);
	          BlockItemLocator lastBlockItem = blockItems.get(blockItems.size() - 1);
	          // Only addressed blocks are searched, so a continuation is found only in an entry
	          // stored under its dba.
	          rowInfo = addressedRowInfo.get(lastBlockItem.dba);
	          if (null != rowInfo) {
	             int rowFb = rowInfo.dmlEntry.getRowFlags(lastBlockItem.row, false); // gotta trust these aren't before images!
	             if (4 == (rowFb & 4)) { // row end
	                headRowInfo.complete[i] = true;
	             } else {
	                BlockItemLocator nextBlockItem = rowInfo.dmlEntry.getNextBlockItem(lastBlockItem.row);
	                blockItems.add(nextBlockItem);
	             }
	          }
	       } while ((null != rowInfo) && (false == headRowInfo.complete[i]));
	    }
         }
      }

      /**
       * Sets the row's finished flags including headRowInfo. This needs to be executed each time a row should be returned.
       */
      private void setRowsFinished() {
         // cloneAndClean drops only blocks whose every row was marked here, so this must run
         // before reset. Locators with dba 0 mark the head through get.
         for (ArrayList<BlockItemLocator> blockItems : headRowInfo.continuedRows) {
	    for (BlockItemLocator blockItem : blockItems) {
	       RowInfo r = get(blockItem.dba);
	       if (null == r) {
	          Trace.traceAlways(" " + toString());
	          continue;
	       }
	       r.finishedWith[blockItem.row] = true;
	    }
         }
      }

      /**
       * Returns the row part array containing all data relevant to the assembled rows. The caller needs to be very sure when he calls this
       * method, since row build up operations might access incorrect data (changing columns) if further change vectors get added and fixups are
       * conducted.
       */
      public ArrayList<ArrayList<BlockItemLocator>> getRows() {
         if (null == headRowInfo) {
	    return null;
         }
         return headRowInfo.continuedRows;
      }

      /**
       * Creates a clone of this row info array and purges all row pieces of rows that have been fully processed.
       */
      public RowInfoArray cloneAndClean() throws LogParserException {
         HeadRowInfo nextHeadRowInfo = null;
         ArrayDeque<RowInfo> nextAddresslessRowInfo = null;

         // HashMap.clone and ArrayDeque.clone are shallow. The new array shares the RowInfo
         // objects and their finishedWith flags with this one; only the containers are copied.
         HashMap<Long, RowInfo> nextAddressedRowInfo = (HashMap<Long, RowInfo>) addressedRowInfo.clone();
         if (null != addresslessRowInfo) {
	    nextAddresslessRowInfo = addresslessRowInfo.clone();
	    // The next queued addressless entry becomes the new head ahead of any addressed candidate.
	    // pop removes it from the copy only.
	    nextHeadRowInfo = new HeadRowInfo(nextAddresslessRowInfo.pop());
         }
         Collection<RowInfo> c = nextAddressedRowInfo.values();
         Iterator<RowInfo> i = c.iterator();
         RowInfo r;
         while (i.hasNext()) {
	    r = i.next();
	    if (null == r.finishedWith) {
	       i.remove();
	    } else {
	       // An entry is dropped only when every row is finished, which includes entries with no
	       // rows. Any unfinished row keeps it.
	       boolean remove = true;
	       for (int j = 0; j < r.finishedWith.length; j++) {
	          if (false == r.finishedWith[j]) {
		     remove = false;
		     // Among surviving candidates, the first met in HashMap iteration order becomes the
		     // head, so no particular candidate is preferred.
		     if ((null == nextHeadRowInfo) && r.headCandidate) {
		        nextHeadRowInfo = new HeadRowInfo(r);
		        r.headCandidate = false;
		     }
		     break;
	          }
	       }
	       if (true == remove) {
	          i.remove();
	       }
	    }
         }
         return new RowInfoArray(nextHeadRowInfo, nextAddressedRowInfo, nextAddresslessRowInfo);
      }

      public int getMemoryEstimate() {
         if (memoryEstimate == -1) {
	    int computedSize = memoryEstimater.getObjectOverhead() // RowInfoArray.
		  + 4; // memoryEstimate

	    if (null != addressedRowInfo) {
	       computedSize += memoryEstimater.getObjectOverhead(); // addressedRowInfo
	       for (RowInfo r : addressedRowInfo.values()) {
	          computedSize += r.getMemoryEstimate();
	       }
	    }

	    if (null != addresslessRowInfo) {
	       computedSize += memoryEstimater.getObjectOverhead(); // addresslessRowInfo
	       for (Iterator<RowInfo> i = addresslessRowInfo.iterator(); i.hasNext();) {
	          computedSize += i.next().getMemoryEstimate();
	       }
	    }

	    if (null != headRowInfo) {
	       computedSize += memoryEstimater.getObjectOverhead(); // headRowInfo
	       computedSize += headRowInfo.getMemoryEstimate();
	    }

	    memoryEstimate = computedSize;
         }
         return memoryEstimate;
      }

   }

   /**
    * Create a new linked DML unit. Will be defined to be a DML unit without before images for column lookup.
    */
   public LinkedDmlUnit() {
      currentRowInfo = new RowInfoArray();
      setOperationType('I');
      hasAfter = true; // by definition, we cannot have before images.
      hasBefore = false;
   }

   /**
    * Create a new Dml unit with given RowInfoArray.
    * 
    * @param nextRowInfo the row info array left over from a previous unit.
    * @throws LogParserException on failure.
    */
   public LinkedDmlUnit(LinkedDmlUnit.RowInfoArray nextRowInfo) throws LogParserException {
      currentRowInfo = nextRowInfo;
      setOperationType('I');
      hasAfter = true; // by definition, we cannot have before images.
      hasBefore = false;
      // Carried-over blocks may already hold every missing piece, so links are followed at once
      // instead of waiting for the next add.
      currentRowInfo.fillout();
      if (currentRowInfo.isComplete()) {
         super.setNumberOfAffectedRows(currentRowInfo.numberRows()); // needed in order to handle transaction events.
         currentRowInfo.setRowsFinished();
         isComplete = true;
      }
   }

   /**
    * Add a logical log entry to this dml unit.
    * 
    * @param logicalLogEntry the entry to add.
    * @throws LogParserException
    */
   @Override
   public void add(LogicalLogEntry logicalLogEntry) throws LogParserException {
      DmlEntry dmlEntry = (DmlEntry) logicalLogEntry.entry;
      if (tableContext == null)
         tableContext = logicalLogEntry.getTableContext();
      // Object id, data id and timestamp are overwritten by each added entry, so the last entry
      // wins, while tableContext is kept from the first.
      setObjectId(dmlEntry.getObjectId());
      setObjectDataId(dmlEntry.getObjectDataId());
      setTimestamp(logicalLogEntry.firstLogEntryScrapeTime);
      RowInfo nextRowInfo = new RowInfo(dmlEntry);

      nextRowInfo.dmlEntry.getRedoDba();
      currentRowInfo.add(nextRowInfo);
      // Links are followed after every add, since the new block may continue any of the head's
      // rows.
      currentRowInfo.fillout();
      if (currentRowInfo.isComplete()) {
         super.setNumberOfAffectedRows(currentRowInfo.numberRows()); // needed in order to handle transaction events.
         currentRowInfo.setRowsFinished();
         isComplete = true;
      }
      if (Trace.isOn()) {
         Trace.traceBinary("LinkedDmlUnit.add object/data id = ", dmlEntry.getObjectId(), "/", dmlEntry.getObjectDataId(), ", complete=",
	       Boolean.toString(isComplete));
      }
   }

   /**
    * Returns a table column content. Since a Linked(block) unit cannot have before images, an exception will be thrown for true==isBeforeImage.
    * 
    * @param colIndex Index of the column.
    * @param rowIndex Index of the row.
    * @param isBeforeImage If set to TRUE means the before image. Before images not yet supported for linked DML.
    * @param byteArray The destination to where the data goes.
    * @return Presence state (possible values = {PRESENT, NOT_PRESENT}).
    * @throws LogParserException
    */
   @Override
   public ColumnPresent getColumnImageIfPresent(int colIndex, int rowIndex, boolean isBeforeImage, ByteArrayRegion byteArray)
	 throws LogParserException {
      if (true == isBeforeImage) {
         Trace.traceAlways("Linked ( Block ) unit cannot have before image");
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, //
	       new Object[] { currentRowInfo.toString(), currentRowInfo.getPosition() }, null), null);
      }
      RowInfo head = currentRowInfo.getHead(); // always filled.
      // For a self-contained head, rowIndex addresses the row of the head entry directly.
      if (head.selfContained) {
         return head.dmlEntry.getColumnData(colIndex, rowIndex, isBeforeImage, byteArray);
      }
      ColumnPresent columnPresent = ColumnPresent.NOT_PRESENT;
      ByteArrayRegion chunk = new ByteArrayRegion();

      // A column found in no piece returns NOT_PRESENT with a null region. A present column whose
      // chunks are all null stays null but is reported PRESENT.
      byteArray.setNull(); // set to null-data. Might get overwritten during the following iterations.
      // rowIndex selects the n-th started row of the head, in the same order as complete.
      ArrayList<BlockItemLocator> blockItems = currentRowInfo.getRows().get(rowIndex); // Grab the appropriate row.
      for (BlockItemLocator blockItem : blockItems) {
         RowInfo ri = currentRowInfo.get(blockItem.dba);
         ri.dmlEntry.getRowFlags(blockItem.row, isBeforeImage);

         if (ri.dmlEntry.getColumnData(colIndex, blockItem.row, isBeforeImage, chunk) == ColumnPresent.PRESENT) {
	    columnPresent = ColumnPresent.PRESENT;
	    // if we already have a block set, we have multiple new chunks. That means
	    // we have to create a new byte array.
	    if (!chunk.isNull()) {
	       // Chunks are joined in locator order, head piece first. A 2-byte chunk followed by a
	       // 3-byte chunk gives a new 5-byte array holding the first at offsets 0-1 and the second
	       // at 2-4.
	       if (!byteArray.isNull()) {
	          byte[] z = new byte[byteArray.getLength() + chunk.getLength()];
	          System.arraycopy(byteArray.getBytes(), byteArray.getOffset(), z, 0, byteArray.getLength());
	          System.arraycopy(chunk.getBytes(), chunk.getOffset(), z, byteArray.getLength(), chunk.getLength());
	          byteArray.setRegion(z, 0, z.length);
	       } else {
	          byteArray.setRegion(chunk);
	       }
	    }
         }
      }
      return columnPresent;
   }

   /**
    * Get the rowid of the row targeted by this dml unit, taken from the head entry.
    */
   @Override
   public OraRowidStruct getRowId(int rowIndex) {
      RowInfo head = currentRowInfo.getHead();
      if (head.selfContained) {
         return head.dmlEntry.getRowId(rowIndex, true, false);
      }
      // rowIndex selects the n-th started row; its first locator holds the row position in the head entry.
      return head.dmlEntry.getRowId(currentRowInfo.getRows().get(rowIndex).get(0).row, true, false);
   }

   /**
    * Linked DML units may have the row spread over several blocks. Therefore, we have to iterate over all contained linked blocks to find
    * out whether the column data is null.
    * 
    * @param colIndex Zero-based column index.
    * @param rowIndex Zero-based row index.
    * @param isBeforeImage Whether we want the before-image.
    * @return Column is null or not.
    * @throws LogParserException
    */
   @Override
   public boolean isColumnNull(int colIndex, int rowIndex, boolean isBeforeImage) throws LogParserException {
      if (true == isBeforeImage) {
         /*
          * For linked rows, our head is always part of the after image. However, we cannot get the before image if isBeforeImage == true.
          */
         Trace.traceAlways("Linked ( Block ) unit cannot have before image");
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, //
	       new Object[] { currentRowInfo.toString(), currentRowInfo.getPosition() }, null), null);
      }
      RowInfo head = currentRowInfo.getHead(); // always filled.
      int columnLength;

      if (head.selfContained) {
         columnLength = head.dmlEntry.getColumnLength(colIndex, rowIndex, isBeforeImage);
      } else {
         columnLength = 0;
         boolean columnFound = false;
         // The length comes from the last piece that carries the column. If no piece carries it,
         // the column is reported as not null.
         ArrayList<BlockItemLocator> blockItems = currentRowInfo.getRows().get(rowIndex); // Grab the appropriate row.
         for (BlockItemLocator blockItem : blockItems) {
	    RowInfo ri = currentRowInfo.get(blockItem.dba);
	    if (ri.dmlEntry.isColumnPresent(colIndex, blockItem.row, isBeforeImage)) {
	       columnLength = ri.dmlEntry.getColumnLength(colIndex, blockItem.row, isBeforeImage);
	       columnFound = true;
	    }
         }
         if (false == columnFound) { // none of the chunks have the column, so we consider it to be non-existent.
	    return false;
         }
      }
      // A stored length of 0 or 65535 is treated as null.
      if ((65535 == columnLength) || (0 == columnLength)) {
         return true;
      }
      return false;
   }

   /**
    * Linked DML units may have the row spread over several blocks. Therefore, we have to iterate over all contained linked blocks to find
    * out whether the column data exists. The before image is not supported for this DML unit type, so an exception is thrown when requested.
    * 
    * @param colIndex Zero-based column index.
    * @param rowIndex Zero-based row index.
    * @param isBeforeImage Whether we want the before-image.
    * @return Column is present or not.
    * @throws LogParserException
    */
   @Override
   public boolean isColumnPresent(int colIndex, int rowIndex, boolean isBeforeImage) throws LogParserException {
      if (true == isBeforeImage) {
         /*
          * For linked rows, our head is always part of the after image. We cannot get the before image for linked dml, so an exception is
          * thrown when isBeforeImage == true.
          */
         Trace.traceAlways("Linked ( Block ) unit cannot have before image");
         throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, //
	       new Object[] { currentRowInfo.toString(), currentRowInfo.getPosition() }, null), null);
      }
      RowInfo head = currentRowInfo.getHead(); // Always filled.
      if (head.selfContained) {
         return head.dmlEntry.isColumnPresent(colIndex, rowIndex, isBeforeImage);
      }
      ArrayList<BlockItemLocator> blockItems = currentRowInfo.getRows().get(rowIndex); // Grab the appropriate row.
      for (BlockItemLocator blockItem : blockItems) {
         RowInfo ri = currentRowInfo.get(blockItem.dba);
         if (ri.dmlEntry.isColumnPresent(colIndex, blockItem.row, isBeforeImage)) {
	    return true;
         }
      }
      return false;
   }

   /**
    * Assemble method checks each row and sets the afterFirstCol/afterLastCol values.
    */
   @Override
   public void assemble() throws LogParserException {
      // Self-contained heads keep their entries' column numbers. Only rows of more than one piece
      // are renumbered, and the new numbers are written back into each DmlEntry.
      if (false == currentRowInfo.getHead().selfContained) {
         ArrayList<ArrayList<BlockItemLocator>> rows = currentRowInfo.getRows();
         for (ArrayList<BlockItemLocator> blockItems : rows) {
	    if (1 < blockItems.size()) {
	       int maxCol = -1;
	       for (BlockItemLocator blockItem : blockItems) {
	          RowInfo ri = currentRowInfo.get(blockItem.dba);
	          int rowFb = ri.dmlEntry.getRowFlags(blockItem.row, false); // there are no before images!
	          // With flag 2 clear the piece starts at the column after the previous piece's last
	          // one; with it set, its first column gets the same index. Example: a piece with
	          // local columns 0..3 maps to 0..3, and a following piece with local columns 0..2
	          // maps to 4..6 with flag 2 clear, or 3..5 with it set.
	          if (2 != (rowFb & 2)) {
		     maxCol += 1;
	          }
	          // On the first piece maxCol becomes 0 when flag 2 is clear; when flag 2 is set it
	          // stays -1 and is clamped to 0 here.
	          if (0 > maxCol) {
		     Trace.traceAlways("Negative maxCol");
		     maxCol = 0;
	          }
	          int firstCol = maxCol;
	          int lastCol = maxCol + ri.dmlEntry.afterLastCol(blockItem.row) - ri.dmlEntry.afterFirstCol(blockItem.row);
	          maxCol = lastCol;
	          ri.dmlEntry.setAfterFirstCol(blockItem.row, firstCol);
	          ri.dmlEntry.setAfterLastCol(blockItem.row, lastCol);
	       }
	    }
         }
      }
   }

   /**
    * Checks whether we can handle and add the given change vector to our DML unit.
    * 
    * @return true if the link type of the logical log entry is neither 2 nor 7.
    */
   @Override
   public boolean isUnexpected(LogicalLogEntry logicalLogEntry) {
      // Only link types 2 and 7 are accepted; any other type makes the entry unexpected.
      if ((2 != logicalLogEntry.unitElement.getLinkType()) //
	    && (7 != logicalLogEntry.unitElement.getLinkType())) {
         return true;
      }
      return false;
   }

   /**
    * Creates a new DmlUnit holding the row pieces of this unit that have not been processed yet.
    * 
    * @param hard Flag to indicate a clean, total reset.
    * @return If data was creatable, a new LinkedDmlUnit - otherwise null.
    * @throws LogParserException on failure.
    */
   @Override
   public DmlUnit reset(boolean hard) throws LogParserException {

      // A hard reset drops every piece, including those of unfinished rows.
      if (true == hard) {
         return null;
      }

      RowInfoArray nextRowInfo = currentRowInfo.cloneAndClean();
      // null when no block is left to carry over.
      if ((nextRowInfo.isEmpty())) {
         return null;
      }
      return new LinkedDmlUnit(nextRowInfo);
   }

   @Override
   public long getMemoryEstimate() {
      if (memoryEstimate == -1) {
         int computedSize = (int) super.getMemoryEstimate();
         if (currentRowInfo != null) {
	    computedSize += memoryEstimater.getObjectOverhead();
	    computedSize += currentRowInfo.getMemoryEstimate();
         }
         memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
      }
      return memoryEstimate;
   }

   @Override
   public String toString() {
      return super.toString() + " Linked: " + ((null == currentRowInfo) ? " " : currentRowInfo.toString());
   }

   @Override
   public boolean isColumnUpdated(int colIndex, int rowIndex, boolean isColumnNullable, boolean isDefaultValueDefined) throws LogParserException {
      return false;
   }
}
