package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * Presents one logged row change as per-column before and after images, mapping each column to a
 * part of the underlying RawDmlWithUndo.
 */
public class TableData extends RawDmlWithUndoImpl {

    /***************************************************************************
     * Raw data read from a log - may have all column or a subset
     **************************************************************************/

    protected RawDmlWithUndo rawData = null;

    protected boolean [] beforeNonSupple = null;

    /**
     * Part index of each column's before value, or -1 when that column is absent. Filled only on
     * the column-list path.
     */
    protected int [] beforeImage = null;

    protected int [] afterImage = null;

    protected boolean hasBefore = false;

    protected boolean hasAfter = false;

    protected boolean useUndoOnly = false;

    protected boolean useColumnList = false;

    protected boolean extracted = false;

    protected int redoType = 0;

    /**
     * The MAX_VALUE/MIN_VALUE starting values form an empty range until extraction sets real
     * bounds.
     */
    protected int beforeFirstCol = Integer.MAX_VALUE;

    protected int afterFirstCol = Integer.MAX_VALUE;

    protected int beforeLastCol = Integer.MIN_VALUE;

    protected int afterLastCol = Integer.MIN_VALUE;

	protected static final MemoryEstimater memoryEstimater =
		MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead =
		memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate = 40;
	protected static final int fixedOverhead = thisObjectOverhead +
		actualDataFixedEstimate;

    /**
     * Read once when the class loads; turning the trace on later has no effect here.
     */
    private static final boolean compatibleTraceisOn = CompatibleTrace.isOn();

	/**
	 * -1 means the estimate has not been computed yet.
	 */
	protected int memoryEstimate = -1;

    /**
     * Empty constructor needed by subclass
     */
    public TableData() {
    }
    /***************************************************************************
     * TableData
     **************************************************************************/
    public TableData(RawDmlWithUndo rawData) {
        this.rawData = rawData;
    }

    /***************************************************************************
     * initializeImages
     **************************************************************************/
    protected int initializeImages() {
        int numColumns = rawData.rawRedo.logicalLogEntry.numColumns;

        if (hasBefore) {
            beforeNonSupple = new boolean[numColumns];
            beforeImage = new int[numColumns];

            for (int i = 0; i < numColumns; i++) {
                beforeNonSupple[i] = false;
                beforeImage[i] = -1;
            }
        }

        if (hasAfter) {
            afterImage = new int[numColumns];

            for (int i = 0; i < numColumns; i++) {
                afterImage[i] = -1;
            }
        }

        return numColumns;
    }


    /***************************************************************************
     * detectCorrupt0b05 - List of columns for operations included as redo
     * instead of undo.
     **************************************************************************/
    private boolean detectCorrupt0b05() {
        assert 0x0B05 == this.redoType;

        // Both images are cleared, so the column-list path below returns before allocating any
        // arrays.
        if ((2 == rawData.parts.lastPart(1)) &&
            (5 == rawData.parts.lastPart(0))) {
            Trace.traceAlways("Ignoring corrupt 0b05: " + rawData.toString());
            hasBefore = false;
            hasAfter = false;

            return true;

        } else {
            return false;
        }
    }

    /***************************************************************************
     * extractColumnInfoFromPayLoad - examines the parts of the RawDmlWithUndo,
     * extracting which columns are included in the before/after images
     *
     * @param rawData               IN - the object holding the opcode data
     *                 OUT - the nested column offset objects
     * @throws LogParserException
     **************************************************************************/
    @Override
	public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData) throws LogParserException {

        // This method does not have to be idempotent but if it is, we don't lose anything (much).
        if (extracted) {
            return;
        }
        // Set before any parsing, so a call that throws part way still counts as done and a second
        // call returns at once without retrying.
        extracted = true;

        // These are the counts of the fields for which we construct partRefs
        int biFieldCount = 0;
        int aiFieldCount = 0;

        int suppleFieldCount = 0;

        // Amount by which to shift column numbers in list to turn them into index.
        int shift = 0;

        int col = -1;

        // All, or the last found, if not in order
        int lagCol = -1;

        // Last part number read, kept so we can overwrite with before we move on.
        int part = -1;

        // Used for reading the various lists of columns affected.
        ByteArrayDbOrderDecoder colList = null;

        // The index number of the first part containing supplemental data
        int supplePart = 4;

        this.redoType = rawData.parts.getType(1);

        if (compatibleTraceisOn) {
            CompatibleTrace.trace("TableData redoType " + redoType +
                                  " logPos: " + rawData.rawHead.rawDataInfo.jrnHdr
                                      .getCurrentPosition().toString());
        }

        switch (redoType) {
        // Inserted records
        case 0x0B02:
            hasBefore = false;
            hasAfter = true;

            // Subtract for deliminating (0,1) and kdli
            aiFieldCount = rawData.parts.lastPart(1) - 1;
            break;

        // Deleted records - before image only
        case 0x0B03:
            hasAfter = false;

            biFieldCount =  rawData.undoKdoInfo.numCols;

            // Skip the deliminating (0,1) plus the KDLI record plus the
            // before image
            supplePart += biFieldCount;

            // If the undo column list is included, skip one more part.
            if (4 == (4 & rawData.undoKdoInfo.kdoFlg)) {
                supplePart++;
            }

            if (0 < biFieldCount) {
                hasBefore = true;
            } else {
                hasBefore = false;
            }

            break;

        case 0x0B04:
            hasBefore = false;
            hasAfter = false;

            // Skip the deliminating (0,1) plus the KDLI record (supplemental info).
            // If the undo column list is included, skip one more part.
            if (4 == (4 & rawData.undoKdoInfo.kdoFlg)) {
                supplePart++;
            }

            break;

            // Normal before-after image changes
        case 0x0B05:
            // Zeroed so that getRowFlags reports no flags for the after image of this type.
            rawData.redoKdoInfo.rowFb = 0;

            hasBefore = true;
            hasAfter = true;
            useColumnList = true;

            if (detectCorrupt0b05()) {
                break;
            }

            // Read in the number and numbers of the columns affected.
            // The number of fields is pretty much irrelevant.
            colList = rawData.parts.get(0, 4);
            // Each column number is a 2-byte short, so the part length halved is the column count.
            biFieldCount = rawData.parts.length / 2;

            for (int i = 0; i < biFieldCount; i++) {
                // Unsigned read of column number (i.e. values up to 64K)
                col = ((int) colList.getShort()) & 0xffff;

                // A smaller or repeated column number stops the scan. Stopping here also limits
                // how many parts supplePart skips.
                if (lagCol >= col) {
                    // Attempt to deal with out-of-order columns - we just stop here
                    // because we expect a nominal order.
                    biFieldCount = i;

                    break;
                } else {
                    lagCol = col;
                }

            }

            // Move to the correct part for After-image read
            rawData.parts.moveToPart(1, 2);
            aiFieldCount = rawData.parts.length / 2;

            // Need to skip orphan (0,1) and one part for each column
            supplePart++;
            supplePart += biFieldCount;

            if (4 == (4 & rawData.undoKdoInfo.kdoFlg)) {
                supplePart++;
            }

            break;

        // Row expanded?
        case 0x0B06:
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

            // Move past the before image parts
            supplePart += biFieldCount;
            break;

        // Another before-after image - we don't fully handle
        case 0x0B07:
            hasBefore = true;
            hasAfter = false;

            // Clamped to zero when entry 0 has fewer than 4 parts beyond the header.
            biFieldCount = rawData.parts.lastPart(0) - 4;

            if (0 > biFieldCount) {
                biFieldCount = 0;
            }

            supplePart += biFieldCount;
            break;

        case 0x0B08:
            hasBefore = false;
            hasAfter = false;
            break;

        case 0x0B0B:
            hasBefore = false;
            hasAfter = true;
            break;

        case 0x0B10:
            hasBefore = true;
            hasAfter = false;
            useColumnList = true;

            break;

        default:
            // Unknown types keep both flags false and both counts zero, so no images are built.
            rawData.shouldIgnore = true;

            Trace.trace("TableData redoType " + redoType);

            break;
        }

        // A negative count would make supplePart and the column mapping go backwards, so it is
        // forced to zero.
        if (0 > biFieldCount) {
            Trace.traceAlways("Unexpected before image field count: " + rawData.toString());
            biFieldCount = 0;
        }

        try {
            // Extract supplemental logging data when present
            rawData.extractSuppleInfoFromPayLoad(supplePart);
        } catch (ArrayIndexOutOfBoundsException e) {
            boolean isSysTable =  isSystemTable();
            if (isSysTable){
                rawData.shouldIgnore = true;
                return;
            }
            throw e;
        }
        suppleFieldCount = rawData.kdoSuppInfo.numSuppCol;

        // We construct partRefs as needed
        if (compatibleTraceisOn) {
            CompatibleTrace.trace("Entry" + redoType + "@" +
                                  rawData.getLogicalLogEntry().
                                      firstLogEntryCurPos.toString() +
                                  ": biFieldCount = " + biFieldCount +
                                  ", aiFieldCount = " + aiFieldCount +
                                  ", suppleFieldCount = " + suppleFieldCount);
        }

        // Use first/last col in this obj
        if (false == useColumnList) {
            if (true == hasBefore) {
                beforeFirstCol = rawData.kdoSuppInfo.biFirstCol - 1;
                beforeLastCol = biFieldCount + beforeFirstCol - 1;
            }

            if (true == hasAfter) {
                afterFirstCol = rawData.kdoSuppInfo.aiFirstCol - 1;
                afterLastCol = aiFieldCount + afterFirstCol - 1;
            }

            if (compatibleTraceisOn) {
                CompatibleTrace.trace(
                        "Columns present: before: " +
                        beforeFirstCol + " - " + beforeLastCol +
                        " after: " + afterFirstCol + " - " + afterLastCol);
            }

            return;
        }

        // The rest of the method deals with a column list

        //
        // We are dealing with a column list col#/act#, the first column
        // listed, col#, is the pivot point, but can be odd and then we add
        // + 1 to the count of columns to get it to work since an orphan (0,1)
        // will appear ahead of the first column data.

        // Complicated attempt to deal with truly null rows - otherwise we are
        // pretty much just guessing
        if ((0 == biFieldCount) && (0 == suppleFieldCount)) {
            this.hasBefore = false;
        }

        if (0 == aiFieldCount) {
            this.hasAfter = false;
        }

        if ((false == this.hasBefore) && (false == this.hasAfter)) {
            return;
        }

        // Must come after the hasBefore/hasAfter adjustments above, because only images whose flag
        // is still true get an array. Arrays are sized by numColumns, so a column index at or
        // beyond it throws, and the catch below turns that into a LogParserException.
        initializeImages();

        try {
            // Add in change col#act# info for modified columns, this is in addition to or
            // in front of update of before image columns.
            if (0 < biFieldCount) {
                // OK so first column may be odd and the compared inmage indexes aren't it...
                colList = rawData.parts.get(0, 4);

                // This is the first column because we used 4 above to grab a DbOrderDecoder
                col = ((int) colList.getShort()) & 0xffff;

                // Convert from col# to col idx - # is 0-based
                shift = rawData.kdoSuppInfo.biFirstCol - 1 - col;

                // Following the col#/act# ranges
                part = 5;

                // beforeNonSupple is set only for columns from this list, so columns filled in
                // only by the supplemental loop stay false.
                beforeImage[col + shift] = part++;

                beforeNonSupple[col + shift] = true;

                // Do remaining columns
                for (int i = 1; i < biFieldCount; i++) {
                    col = ((int) colList.getShort()) & 0xffff;
                    beforeImage[col + shift] = part++;

                    beforeNonSupple[col + shift] = true;
                }
            }

            // Otherwise, attempt to read the supplemental log data
            if (0 < suppleFieldCount) {
                // Read the whole list at once
                colList = rawData.parts.get(0, 1 + supplePart);
                // Locations of the before images if there are any - we built the image without
                // the orphan (0,1)
                // 3 is orphan + flags + + 2 for colList measured by length
                part = 3 + rawData.supplePart;

                for (int i = 0; i < suppleFieldCount; i++) {
                    // Assumption is that for the supplemental data that the col# is 1-based
                    beforeImage[colList.getShort() - 1] = part++;
                }
            }

            // Read the after image column list
            if (0 < aiFieldCount) {
                colList = rawData.parts.get(1, 2);
                col = ((int) colList.getShort()) & 0xffff;
                // after image indexes wrt aiFirstCol
                shift = rawData.kdoSuppInfo.aiFirstCol - 1 - col;
                // Skip orphan (0,1), KDO opcode op
                part = 3;
                afterImage[col + shift] = part++;

                for (int i = 1; i < aiFieldCount; i++) {
                    col = ((int) colList.getShort()) & 0xffff;
                    afterImage[col + shift] = part++;
                }
            }
        } catch (RuntimeException e) {
            Trace.traceAlways(e);
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedError,
                    new Object[] {
                            rawData.getLogicalLogEntry().toString(),
                            rawData.getLogicalLogEntry().firstLogEntryCurPos.
                            toString()},
                    null), e);
        }

        // First and last are recomputed from the slots actually filled. If every slot is -1, first
        // stays Integer.MAX_VALUE and last stays Integer.MIN_VALUE, so moveToPart rejects every
        // column.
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


    /***************************************************************************
     * moveToPart - sets the redoBlock and partIdx to the requested column
     *
     * @param column          IN - the index of the column (Zero-based)
     * @param isBeforeImage            IN -whether the request is for the before image or the
     *                  after image
     * @return boolean        the column exists
     **************************************************************************/
    protected boolean moveToPart(int column, int row, boolean isBeforeImage) {
        // 0 = before, 1 = after
        int entry = -1;

        // The (0,1) delim part then col/act tables and then the change values
        int part = -1;

        // Make sure in the right range
        if ((column < this.firstCol(row, isBeforeImage)) ||
            (column > this.lastCol(row, isBeforeImage))) {
            return false;
        }

        if (false == useColumnList) {
            if (isBeforeImage) {
                // Each column gets a vector each piece is just a part of the vector.
                part = column - this.firstCol(row, isBeforeImage);
                if (0 > part) {
                	return false;
                }
                entry = 0;

                // Orphan (0,1), flags, numcols, need to do with opcode flags...
                part += 4;
            } else {
                part = column - this.firstCol(row, isBeforeImage);
                if (0 > part) {
                	return false;
                }
                entry = 1;

                // part 0 has the deliminated (0,1) and orphan (0,1) ahead
                part += 2;
            }

        } else {
            // Are in the dark as to what 'column' means, it is the
            // table col ref#...
            if (isBeforeImage) {
                entry = 0;
                part = beforeImage[column];
            } else {
                entry = 1;

                // With useUndoOnly the after image is read from entry 0, using the part index
                // recorded in afterImage.
                if (useUndoOnly) {
                    entry = 0;
                }

                part = afterImage[column];
            }
        }

        if (compatibleTraceisOn) {
            CompatibleTrace.trace("TableData: " +
                                  ((true == isBeforeImage) ?
                                   "before" : "after") + "image column " +
                                  column + " => moveToPart(" + entry + "," +
                                  part + ")");
        }

        // Not found or invalid column, or not in supplemental list
        if (-1 == part) {
        	return false;
        }

        rawData.parts.moveToPart(entry,
                                 part);

        return true;
    }

    /***************************************************************************
     * getColumnData - points the byte array at the data of the given column
     *
     * @param column            IN - the index of the column (Zero-based)
     * @param isBeforeImage              IN -whether the request is for the before image or the
     *                  after image
     * @param byteArray IN/OUT -the object to store the byte array which points to
     * the column data from this object
     **************************************************************************/
    @Override
	public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage,
                                ByteArrayRegion byteArray) {
        // Be very tolerant for plugins
        if (   (true == isBeforeImage) && (false == hasBefore) ||
        	    (false == isBeforeImage) && (false == hasAfter)) {
            // A request for an image this record lacks gives a null region rather than an error.
            byteArray.setNull();
            return ColumnPresent.NOT_PRESENT;
        }

        if (moveToPart(column, row, isBeforeImage)) {
            // A length of 0xffff or 0 is returned as a null value but still reported PRESENT. That
            // is distinct from NOT_PRESENT, which means the column was not captured.
            if ((0xffff == this.rawData.parts.length) ||
                (0 == this.rawData.parts.length)) {
                byteArray.setNull();
            }
            else {

            byteArray.setRegion(rawData.parts.payload,
                                rawData.parts.offset, rawData.parts.length);
            }
            return ColumnPresent.PRESENT;
        } else {
        	// Bad, but let's deal with it anyway
            byteArray.setNull();
            return ColumnPresent.NOT_PRESENT;
        }
    }

    /***************************************************************************
     * getColumnLength - get the length of data for the given column, or -1
     * if the column is not present.
     *
     * @param column            IN - the index of the column (Zero-based)
     * @param isBeforeImage             IN -whether the request is for the before image or the
     *                 after image
     * @return                 the length of the data in the column, see description
     **************************************************************************/
    @Override
	public int getColumnLength(int column, int row, boolean isBeforeImage) {

        if (moveToPart(column, row, isBeforeImage)) {
            // Returns the raw part length, so 0xffff and 0 come back as-is instead of as null.
            return rawData.parts.length;
        } else {
            // We do our best to interpret the column list and as such
            // we should treat a missing indication of a well defined column as
            // not present.
            return -1;
        }
    }

    /***************************************************************************
     * getNumberOfRows - returns the number of rows in this object
     *
     * @return int
     **************************************************************************/
    @Override
	public int getNumberOfRows() {
        // The table data block has only 1 row in it
        return 1;
    }


    /***************************************************************************
     * isColumnPresent
     **************************************************************************/
    @Override
	public boolean isColumnPresent(int column, int row, boolean isBeforeImage) {
        if (   (true == isBeforeImage) && (false == hasBefore) ||
                (false == isBeforeImage) && (false == hasAfter)) {
                return false;
        }
        return moveToPart(column, row, isBeforeImage);
    }


    /***************************************************************************
     * firstCol
     **************************************************************************/
    @Override
    public int firstCol(int row, boolean isBeforeImage) {
        if (isBeforeImage)
            return beforeFirstCol;
        else
            return afterFirstCol;
    }

    /***************************************************************************
     * lastCol
     **************************************************************************/
    @Override
    public int lastCol(int row, boolean isBeforeImage) {
        if (isBeforeImage)
            return beforeLastCol;
        else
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
        // There is only one row, so there is never a next block item.
        return BlockItemLocator.getInvalidBlockItemLocator();
    }
    /***************************************************************************
     * setAfterFirstCol - not supported for TableData, only traces the call
     *
     * @param row Row number
     * @param col Column number
     **************************************************************************/
    @Override
	public void setAfterFirstCol(int row, int col) {
        Trace.traceAlways("setAfterFirstCol called for TableData");
    }

   /***************************************************************************
     * setAfterLastCol - not supported for TableData, only traces the call
     *
     * @param row Row number
     * @param col Column number
     **************************************************************************/
    @Override
	public void setAfterLastCol(int row, int col) {
        Trace.traceAlways("setAfterLastCol called for TableData");
    }


    /***************************************************************************
     * getRowFlags - returns the row flags
     *
     * @param row
     * @param isBeforeImage
     *
     * @return int - the row flags
     **************************************************************************/
    @Override
	public int getRowFlags(int row, boolean isBeforeImage) {
        if ((true == isBeforeImage)) {
            if (null != rawData.undoKdoInfo) {
                if (this.rawData.kdoSuppInfo != null) {
                    // The before flags combine the undo row flags and the supplemental row flags
                    // with OR. When both sources are null, the after-image branch below decides
                    // the result.
                    return this.rawData.undoKdoInfo.rowFb | this.rawData.kdoSuppInfo.supRowFb;
                } else {
                    return this.rawData.undoKdoInfo.rowFb;
                }
            } else if (this.rawData.kdoSuppInfo != null) {
                 return this.rawData.kdoSuppInfo.supRowFb;
            }
        }

        if ((false == isBeforeImage) && (null != rawData.redoKdoInfo)) {
            return rawData.redoKdoInfo.rowFb;
        } else {
            return 0;
        }

    }

    /***************************************************************************
     * getMemoryEstimate - returns the amount of memory this table object consumes.
     *
     * @return long - the memory consumed by this object in bytes
     **************************************************************************/
    @Override
	public long getMemoryEstimate() {
        // Computed once and cached. Array changes made after the first call are not reflected, so
        // it should be called after extraction.
        if (memoryEstimate == -1) {
            // object overhead
            memoryEstimate = fixedOverhead;

            // rawData
            memoryEstimate += memoryEstimater.getObjectReferenceSize();

            // beforeImage
            memoryEstimate += memoryEstimater.getObjectReferenceSize();

            if (this.beforeImage != null)
                memoryEstimate += (memoryEstimater.getArrayOverhead() +
                                   (beforeImage.length * 4));

            // afterImage
            memoryEstimate += memoryEstimater.getObjectReferenceSize();

            if (this.afterImage != null)
                memoryEstimate += (memoryEstimater.getArrayOverhead() +
                                   (afterImage.length * 4));

            // beforeNonSupple
            memoryEstimate += memoryEstimater.getObjectReferenceSize();

            if (this.beforeNonSupple != null)
                memoryEstimate += (memoryEstimater.getArrayOverhead() +
                            (beforeNonSupple.length * 4));
        }
        return memoryEstimate;
    }

    @Override
	public String toString() {
    	return "TableData";
    }
	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.RawDmlWithUndo#mayNotEndUnitCorrectly()
	 */
	@Override
	public boolean mayNotEndUnitCorrectly() {
		return false;
	}
	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.RawDmlWithUndo#isColumnNonSupplementallyLogged(int, int)
	 */
	@Override
    public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex)
			throws LogParserException {
		// Without a column list, any column in the before range counts as non-supplemental. With a
		// list, beforeNonSupple is allocated only when hasBefore was true at initialization; a
		// missing array or an index outside it gives false.
		if (false == this.useColumnList) {
			if ((colIndex < this.firstCol(rowIndex, true)) || (colIndex > this.lastCol(rowIndex, true))) {
				return false;
			} else {
				return true;
			}

		}
		else {
			if ((null == this.beforeNonSupple) || (colIndex < 0) ||
				(colIndex >= this.beforeNonSupple.length)) {
				return false;
			}
			return this.beforeNonSupple[colIndex];
		}
	}

    @Override
	public int getRedoType() {
        return this.redoType;
    }
    /**
     * Returns false when no system tables are configured or the entry has no table context.
     */
    public boolean isSystemTable() {
        ArrayList<DbTableName> sysObjects =
            TsEnvironment.getEnvironment().getScrapedSystemTables();
        if ((sysObjects == null) || (sysObjects.isEmpty())) {
            return false;
        }
        if (null != rawData.rawRedo.logicalLogEntry.getTableContext()) {
            DbTableName tableName =
                rawData.rawRedo.logicalLogEntry.getTableContext().
                getDbTableName();
            return sysObjects.contains(tableName);
        } else {
            return false;
        }
    }
}
