package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

/**
 * Maps each zero-based column to its field in rawData.parts for a single-row entry. When
 * useColumnList is false, the columns form one contiguous range and a field is found by offset
 * from the first column. When it is true, the beforeImage and afterImage arrays look the field up.
 */
public class TableData extends RawDmlWithUndoImpl {
  /**
   * RawData that this object parses into data
   */
  protected RawDmlWithUndo rawData = null;

  /**
   * true for before image columns that are not supplementally logged.
   */
  protected boolean[] beforeNonSupple = null;

  /**
   * identifies index into parts structure by column index
   */
  protected int[] beforeImage = null;

  /**
   * identifies index into parts structure by column index
   */
  protected int[] afterImage = null;

  /**
   * true if rawData has a before image
   */
  protected boolean hasBefore = false;

  /**
   * true if rawData has an after image
   */
  protected boolean hasAfter = false;

  /**
   * true when undo data should be used for after image
   */
  protected boolean useUndoOnly = false;

  /**
   * true if columns are for BI & AI are not a contiguous range
   */
  protected boolean useColumnList = false;

  /**
   * true if extractColumnInfo has been called
   */
  protected boolean extracted = false;

  /**
   * redoType identifies type of operation
   */
  protected int redoType = 0;

  /**
   * first column for before image
   */
  protected int beforeFirstCol = java.lang.Integer.MAX_VALUE;

  /**
   * first column for after image
   */
  protected int afterFirstCol = java.lang.Integer.MAX_VALUE;

  /**
   * last column for before image
   */
  protected int beforeLastCol = java.lang.Integer.MIN_VALUE;

  /**
   * last column for after image
   */
  protected int afterLastCol = java.lang.Integer.MIN_VALUE;

  protected static final MemoryEstimater memoryEstimater = MemoryEstimater
      .getMemoryEstimater();
  protected static final int thisObjectOverhead = memoryEstimater
      .getObjectOverhead();
  /**
   * Counts five ints and five booleans. This is an estimate, not a measured size.
   */
  protected static final int actualDataFixedEstimate = (5 * MemoryEstimater.Primitive.INT)
      + (5 * MemoryEstimater.Primitive.BOOLEAN);
  protected static final int fixedOverhead = thisObjectOverhead
      + actualDataFixedEstimate;
  private static final boolean compatibleTraceisOn = CompatibleTrace.isOn();
  /**
   * -1 means not yet computed. getMemoryEstimate fills it on its first call and never recomputes
   * it.
   */
  protected int memoryEstimate = -1;

  /**
   * constructor
   */
  public TableData() {
  }

  /**
   * constructor
   */
  public TableData(RawDmlWithUndo rawData) {
    this.rawData = rawData;
  }

  /**
   * Initializes before and after image arrays based on number of columns in row
   * 
   * @return number of columns in row
   */
  protected int initializeImages() {
    int numColumns = rawData.rawRedo.logicalLogEntry.numColumns;
    int index;

    if (hasBefore) {
      beforeNonSupple = new boolean[numColumns];
      beforeImage = new int[numColumns];
      for (index = 0; index < numColumns; index++) {
        /**
         * Defaults to supplementally logged
         */
        beforeNonSupple[index] = false;
        // -1 marks a column with no field. moveToPart and the first/last scans at the end of
        // extractColumnInfoFromPayLoad rely on this marker.
        beforeImage[index] = -1;
      }
    }
    if (hasAfter) {
      afterImage = new int[numColumns];
      for (index = 0; index < numColumns; index++) {
        afterImage[index] = -1;
      }
    }
    return numColumns;
  }

  /**
   * Detect a corrupt 0b05 redo op.
   * 
   * @return true if parsing should be discontinued
   */
  private boolean detectCorrupt0b05() {
    // Only meaningful for redoType 2821, the one case that calls this.
    assert (2821 == redoType);
    /* Corrupt when the last before image field is 5 bytes and the last
     * after image field is 2 bytes. */
    if ((2 == rawData.parts.lastPart(1)) && (5 == rawData.parts.lastPart(0))) {
      Trace.traceAlways("Ignoring corrupt 0b05: " + rawData.toString());
      // With both flags cleared, getColumnData and isColumnPresent report every column as
      // NOT_PRESENT, and extraction stops at the both-false check.
      hasBefore = false;
      hasAfter = false;
      return true;
    }
    return false;
  }

  /**
   * identifies starting parts indexes for before and after images
   */
  @Override
  public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData)
      throws LogParserException {
    // The flag is set before any parsing. If the parse throws, a later call returns here without
    // retrying.
    if (extracted) {
      return;
    }

    extracted = true;
    int biFieldCount = 0;
    int aiFieldCount = 0;
    int suppleFieldCount = 0;
    int shift = 0;
    int col = -1;
    int lagCol = -1;
    int part = -1;
    ByteArrayDbOrderDecoder colList = null;

    /*
     * supplePart is used to identify index into rawData.parts that
     * supplemental column list column follows.
     */
    int supplePart = 4;
    redoType = rawData.parts.getType(1);

    if (compatibleTraceisOn) {
      CompatibleTrace.trace("TableData redoType " + redoType + " logPos: "
          + rawData.rawHead.rawDataInfo.jrnHdr.getCurrentPosition().toString());
    }

    /*
     * Use redoType to identify supplemental column list column and number of
     * fields in before and after images.
     */
    switch (redoType) {
      case 2818:
        /**
         * Only an after image, its first field holding the column list
         */
        hasBefore = false;
        hasAfter = true;
        // One part of entry 1 is the column list, so a lastPart of 6 gives 5 after-image fields.
        aiFieldCount = (rawData.parts.lastPart(1) - 1);
        break;
      case 2819:
        hasAfter = false;
        biFieldCount = rawData.undoKdoInfo.numCols;
        supplePart += biFieldCount;

        /**
         * Skip the extra field flagged in kdoFlg
         */
        if (4 == (4 & rawData.undoKdoInfo.kdoFlg)) {
          supplePart++;
        }

        // A zero column count means the entry carries no before image.
        if (0 < biFieldCount) {
          hasBefore = true;
        } else {
          hasBefore = false;
        }
        break;
      case 2820:
        hasBefore = false;
        hasAfter = false;

        if (4 == (4 & rawData.undoKdoInfo.kdoFlg)) {
          supplePart++;
        }
        break;
      case 2821: {
        // Cleared first, so getRowFlags for the after image of this type returns 0.
        rawData.redoKdoInfo.rowFb = 0;
        hasBefore = true;
        hasAfter = true;
        useColumnList = true;

        // Counts stay 0 and both flags stay false, so the method returns at the both-false check
        // after reading the supplemental info.
        if (true == detectCorrupt0b05()) {
          break;
        }

        /**
         * Before and after image columns are represented as a column list
         * followed by before image fields and then after image fields.
         */
        colList = rawData.parts.get(0, 4);
        // The list holds 2-byte column numbers, before-image columns followed by after-image
        // columns. Its length/2 is the upper bound on the before-image count.
        biFieldCount = rawData.parts.length / 2;

        /* Determine number of before image columns */
        for (int i = 0; i < biFieldCount; i++) {
          col = colList.getShort() & 0xffff;

          // The first drop or repeat in column number starts the after-image columns. For a list
          // 3,5,7,2,4 the before-image count is 3. Equal numbers also stop the loop, and a list
          // with no drop or repeat keeps length/2.
          if (lagCol >= col) {
            biFieldCount = i;
            break;
          }
          lagCol = col;
        }

        // The after-image column list is entry 1, part 2, so its length/2 gives the after-image
        // field count.
        rawData.parts.moveToPart(1, 2);
        aiFieldCount = rawData.parts.length / 2;
        // One extra part for the column list itself.
        supplePart++;
        supplePart += biFieldCount;
        if (4 == (4 & rawData.undoKdoInfo.kdoFlg)) {
          supplePart++;
        }

        break;
      }
      case 2822:
        hasBefore = true;
        hasAfter = true;
        biFieldCount = rawData.undoKdoInfo.numCols;
        aiFieldCount = rawData.parts.lastPart(1) - 1;

        if (0 == biFieldCount) {
          hasBefore = false;
        }
        if (0 == aiFieldCount) {
          hasAfter = false;
        }

        supplePart += biFieldCount;
        break;
      case 2823:
        hasBefore = true;
        hasAfter = false;

        biFieldCount = rawData.parts.lastPart(0) - 4;
        // Fewer than 4 parts means no before-image fields.
        if (0 > biFieldCount) {
          biFieldCount = 0;
        }
        supplePart += biFieldCount;
        break;
      case 2824:
        hasBefore = false;
        hasAfter = false;
        break;
      case 2827:
        hasBefore = false;
        hasAfter = true;
        break;
      case 2832:
        hasBefore = true;
        hasAfter = false;
        useColumnList = true;
        break;
      // The supplemental info is still read below, with supplePart 4 and both flags false.
      default:
        rawData.shouldIgnore = true;
        Trace.trace("TableData redoType " + redoType);
        break;
    }

    // Clamped so the range and mapping steps never see a negative count.
    if (0 > biFieldCount) {
      Trace.traceAlways("Unexpected before image field count: "
          + rawData.toString());
      biFieldCount = 0;
    }

    // Must run before kdoSuppInfo is read. It also sets rawData.supplePart, which the supplemental
    // mapping uses.
    rawData.extractSuppleInfoFromPayLoad(supplePart);
    suppleFieldCount = rawData.kdoSuppInfo.numSuppCol;

    if (compatibleTraceisOn) {
      CompatibleTrace.trace("Entry" + redoType + "@"
          + rawData.getLogicalLogEntry().firstLogEntryCurPos.toString()
          + ": biFieldCount = " + biFieldCount + ", aiFieldCount = "
          + aiFieldCount + ", suppleFieldCount = " + suppleFieldCount);
    }

    if (false == useColumnList) {
      if (true == hasBefore) {
        // The first-column values are one-based. A biFirstCol of 3 with 4 fields gives before
        // columns 2 to 5. A count of 0 leaves last below first, so every lookup fails.
        beforeFirstCol = rawData.kdoSuppInfo.biFirstCol - 1;
        beforeLastCol = (biFieldCount + beforeFirstCol) - 1;
      }
      if (true == hasAfter) {
        afterFirstCol = rawData.kdoSuppInfo.aiFirstCol - 1;
        afterLastCol = (aiFieldCount + afterFirstCol) - 1;
      }
      if (compatibleTraceisOn) {
        CompatibleTrace.trace("Columns present: before: " + beforeFirstCol
            + " - " + beforeLastCol + " after: " + afterFirstCol + " - "
            + afterLastCol);
      }
      // Contiguous mode allocates no arrays. moveToPart computes parts arithmetically.
      return;
    }

    // In column-list mode, supplemental columns alone still count as a before image.
    if ((0 == biFieldCount) && (0 == suppleFieldCount)) {
      /**
       * Implies no before image
       */
      hasBefore = false;
    }
    if (0 == aiFieldCount) {
      /**
       * Implies no after image
       */
      hasAfter = false;
    }
    if ((false == hasBefore) && (false == hasAfter)) {
      return;
    }

    initializeImages();

    /*
     * Walk the redo column list and the supplemental column list, mapping
     * each column to its actual field number in rawData.parts.
     */
    try {
      if (0 < biFieldCount) {
        colList = rawData.parts.get(0, 4);

        col = colList.getShort() & 0xffff;
        // Anchors the listed numbers at biFirstCol. With biFirstCol 10 and a first listed column
        // 3, shift is 6, so column 3 maps to 9 and column 5 maps to 11.
        shift = (rawData.kdoSuppInfo.biFirstCol - 1) - col;

        // the first field of before image
        part = 5;
        beforeImage[(col + shift)] = part++;
        beforeNonSupple[(col + shift)] = true;

        for (int i = 1; i < biFieldCount; i++) {
          col = colList.getShort() & 0xffff;
          beforeImage[(col + shift)] = part++;
          beforeNonSupple[(col + shift)] = true;
        }
      }
      // If Supplementally logged columns are present in before image
      if (0 < suppleFieldCount) {
        /*
         * colList is reused for the supplemental column list;
         * rawData.supplePart was set by
         * rawData.extractSuppleInfoFromPayLoad(supplePart) above.
         */
        colList = rawData.parts.get(0, 1 + supplePart);
        // Supplemental numbers are one-based and unshifted. These fields overwrite any mapping for
        // the same column and leave beforeNonSupple false.
        part = 3 + rawData.supplePart;

        for (int i = 0; i < suppleFieldCount; i++) {
          beforeImage[(colList.getShort() - 1)] = part++;
        }
      }

      /**
       * Map after image column numbers to each field.
       */
      if (0 < aiFieldCount) {
        colList = rawData.parts.get(1, 2);

        col = colList.getShort() & 0xffff;

        /**
         * Calculate difference between column numbers as indicated in column
         * list and column numbers in supplemental column list.
         */
        shift = (rawData.kdoSuppInfo.aiFirstCol - 1) - col;

        /**
         * First part of after image is always part 3
         */
        part = 3;
        afterImage[(col + shift)] = part++;

        for (int i = 1; i < aiFieldCount; i++) {
          col = colList.getShort() & 0xffff;
          afterImage[(col + shift)] = part++;
        }
      }
    } catch (java.lang.RuntimeException e) {
      Trace.traceAlways(e);
      throw new LogParserException(new LocalizableString(
          ResourceKey.OracleRedoLogParser_UnexpectedError, new Object[] {
              rawData.getLogicalLogEntry().toString(),
              rawData.getLogicalLogEntry().firstLogEntryCurPos.toString() },
          null), e);
    }

    // The range is the lowest and highest mapped index, and gaps inside it stay -1. With nothing
    // mapped, first stays MAX_VALUE and last stays MIN_VALUE, so every column falls outside the
    // range.
    if (null != beforeImage) {
      for (int i = 0; i < beforeImage.length; i++) {
        if (-1 != beforeImage[i]) {
          beforeFirstCol = i;
          break;
        }
      }
      for (int i = beforeImage.length - 1; i >= 0; i--) {
        if (-1 != beforeImage[i]) {
          beforeLastCol = i;
          break;
        }
      }
    }

    if (null != afterImage) {
      for (int i = 0; i < afterImage.length; i++) {
        if (-1 != afterImage[i]) {
          afterFirstCol = i;
          break;
        }
      }
      for (int i = afterImage.length - 1; i >= 0; i--) {
        if (-1 != afterImage[i]) {
          afterLastCol = i;
          break;
        }
      }
    }

  }

  /**
   * Identifies specified column's part in rawData.parts.
   * 
   * @param column Column to move to
   * @param row Row number to move to
   * @param isBeforeImage true to move to column's before image in rawData.parts
   * @return true if column's existence has been verified; false indicates column
   *         was not found. NOTE: No actual move will be performed if computed
   *         part is < 0.
   */
  protected boolean moveToPart(int column, int row, boolean isBeforeImage) {
    int entry = -1;
    int part = -1;

    // row is ignored because an entry holds a single row. The range check comes before any array
    // lookup below.
    if ((column < firstCol(row, isBeforeImage))
        || (column > lastCol(row, isBeforeImage)))
      return false;

    if (false == useColumnList) {
      // Before fields start at entry 0, part 4, and after fields at entry 1, part 2. With firstCol
      // 2, column 4 gives before part 6 or after part 4.
      part = column - firstCol(row, isBeforeImage);

      if (0 > part) {
        return false;
      }

      if (isBeforeImage) {
        entry = 0;
        part += 4;
      } else {
        entry = 1;
        part += 2;
      }
    } else {
      if (isBeforeImage) {
        entry = 0;
        part = beforeImage[column];
      } else {
        entry = 1;
        // Reads the after-image mapping from entry 0 instead of entry 1.
        if (useUndoOnly)
          entry = 0;
        part = afterImage[column];
      }
    }

    if (compatibleTraceisOn) {
      CompatibleTrace.trace("TableData: "
          + (isBeforeImage ? "before" : "after") + "image column " + column
          + " => moveToPart(" + entry + "," + part + ")");
    }

    // Only column-list mode yields -1, for a column inside the range that has no field.
    if (-1 == part) {
      return false;
    }

    rawData.parts.moveToPart(entry, part);
    return true;
  }

  /**
   * Gets specified column's data
   * 
   * @param column Column to get
   * @param row Row number
   * @param isBeforeImage true to move to column's before image in rawData.parts
   * @param byteArray ByteArrayRegion that will reference column data
   * @return ColumnPresent.PRESENT if column is present; ColumnPresent.NOT_PRESENT if column
   *         is not present
   */
  @Override
  public ColumnPresent getColumnData(int column, int row,
      boolean isBeforeImage, ByteArrayRegion byteArray) {
    if (((true == isBeforeImage) && (false == hasBefore))
        || ((false == isBeforeImage) && (false == hasAfter))) {
      byteArray.setNull();
      return ColumnPresent.NOT_PRESENT;
    }

    if (moveToPart(column, row, isBeforeImage)) {
      // A length of 65535 or 0 is returned as a null value but still counts as PRESENT. This lets
      // callers tell a null column from an absent one.
      if ((65535 == rawData.parts.length)
          || (0 == rawData.parts.length))
        byteArray.setNull();
      else
        byteArray.setRegion(rawData.parts.payload, rawData.parts.offset,
            rawData.parts.length);
      return ColumnPresent.PRESENT;
    }

    byteArray.setNull();
    return ColumnPresent.NOT_PRESENT;
  }

  /**
   * Returns the length of the specified column
   * 
   * @param column Column to get
   * @param row Row number
   * @param isBeforeImage true to move to column's before image in rawData.parts
   * @return length of the column's part, or -1 if column is not present
   */
  @Override
  public int getColumnLength(int column, int row, boolean isBeforeImage) {
    // Returns the raw length, including 65535 and 0. Unlike getColumnData, it skips the
    // hasBefore/hasAfter check.
    if (moveToPart(column, row, isBeforeImage)) {
      return rawData.parts.length;
    } else
      return -1;
  }

  @Override
  public int getNumberOfRows() {
    // Always one row, which is why every row argument in this class is ignored.
    return 1;
  }

  @Override
  public boolean isColumnPresent(int column, int row, boolean isBeforeImage) {
    if (((true == isBeforeImage) && (false == hasBefore))
        || ((false == isBeforeImage) && (false == hasAfter))) {
      return false;
    }

    return moveToPart(column, row, isBeforeImage);
  }

  @Override
  public int firstCol(int row, boolean isBeforeImage) {
    if (isBeforeImage) {
      return beforeFirstCol;
    }

    return afterFirstCol;
  }

  @Override
  public int lastCol(int row, boolean isBeforeImage) {
    if (isBeforeImage) {
      return beforeLastCol;
    }

    return afterLastCol;
  }

  @Override
  public boolean hasAfter() {
    return hasAfter;
  }

  @Override
  public boolean hasBefore() {
    return hasBefore;
  }

  @Override
  public BlockItemLocator getNextBlockItem(int row) {
    /* Perhaps we should extract the block number from redoKdoInfo and create
     * a BlockItemLocator?
     */
    return BlockItemLocator.getInvalidBlockItemLocator();
  }

  /**
   * Should never be called for an instance of TableData.
   */
  @Override
  public void setAfterFirstCol(int row, int col) {
    // Only traces and leaves the column range unchanged.
    Trace.traceAlways("setAfterFirstCol called for TableData");
  }

  /**
   * Should never be called for an instance of TableData.
   */
  @Override
  public void setAfterLastCol(int row, int col) {
    Trace.traceAlways("setAfterLastCol called for TableData");
  }

  /**
   * Returns row flags; combines supplemental row flags with undo row flags when
   * isBeforeImage is true. Returns redo row flags when isBeforeImage is false.
   */
  @Override
  public int getRowFlags(int row, boolean isBeforeImage) {
    if (true == isBeforeImage) {
      if (null != rawData.undoKdoInfo) {
        if (rawData.kdoSuppInfo != null) {
          // The undo and supplemental row flags are combined bitwise.
          return rawData.undoKdoInfo.rowFb | rawData.kdoSuppInfo.supRowFb;
        } else {
          return rawData.undoKdoInfo.rowFb;
        }
      } else if (rawData.kdoSuppInfo != null) {
        /* supplemental row flags are reflected in instances of KDOSuppInfo.
         * Since we didn't have an undo portion, we just return the flags in 
         * the KDOSuppInfo object.
         */

        return rawData.kdoSuppInfo.supRowFb;
      }
    }

    if ((false == isBeforeImage) && (null != rawData.redoKdoInfo)) {
      return rawData.redoKdoInfo.rowFb;
    }
    // Returns 0 when the requested image has no flag source.
    return 0;
  }

  @Override
  public long getMemoryEstimate() {
    if (memoryEstimate == -1) {
      // Fix up the values to reflect what this object
      // is really holding.
      memoryEstimate = fixedOverhead;

      // beforeImage
      memoryEstimate += memoryEstimater.getObjectReferenceSize();
      // afterImage
      memoryEstimate += memoryEstimater.getObjectReferenceSize();
      // beforeNonSupp
      memoryEstimate += memoryEstimater.getObjectReferenceSize();

      if (beforeImage != null) {
        memoryEstimate += memoryEstimater.getArrayOverhead()
            + (beforeImage.length * MemoryEstimater.Primitive.INT);
      }
      if (afterImage != null) {
        memoryEstimate += memoryEstimater.getArrayOverhead()
            + (afterImage.length * MemoryEstimater.Primitive.INT);
      }
      if (beforeNonSupple != null) {
        memoryEstimate += memoryEstimater.getArrayOverhead()
            + (beforeNonSupple.length * MemoryEstimater.Primitive.BOOLEAN);
      }
    }
    return memoryEstimate;
  }

  @Override
  public String toString() {
    return "TableData";
  }

  @Override
  public boolean mayNotEndUnitCorrectly() {
    return false;
  }

  @Override
  public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex)
      throws LogParserException {
    // In contiguous mode, every column in the before range is non-supplemental.
    if (false == useColumnList) {
      if ((colIndex >= firstCol(rowIndex, true))
          && (colIndex <= lastCol(rowIndex, true))) {
        return true;
      }
      return false;
    }
    // The array exists only with a before image; a missing array or an index outside it gives
    // false.
    if ((null == beforeNonSupple) || (colIndex < 0) || (colIndex >= beforeNonSupple.length)) {
      return false;
    }
    return beforeNonSupple[colIndex];
  }

  @Override
  public int getRedoType() {
    return redoType;
  }
}
