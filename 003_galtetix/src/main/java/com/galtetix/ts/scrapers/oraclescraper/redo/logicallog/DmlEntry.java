/*
 * Contract for a row-change redo entry. Callers read the object ids, the operation and redo types
 * and the redo and undo block addresses. They then walk rows by index and read columns from either
 * the before or the after image, chosen by the isBeforeImage flag. getOpType is the code that
 * DmlEntryUtil.getOperationType turns into a letter. extractColumnInfoFromPayLoad has to run
 * before any column accessor, and most of those accessors declare LogParserException, so reading
 * an image can fail.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.Iterator;

/**
 * A redo entry that carries row changes of one object: its rows, their before and after column
 * images and the row ids. Rows and columns are 0-based indexes.
 */
public interface DmlEntry extends OracleRedoLogEntry {

    public LogicalLogEntry getLogicalLogEntry();

    public long getObjectId();

    public long getObjectDataId();

    public int getOpType();

    public int getRedoType();

    public long getRedoDba();

    public long getUndoDba();

    public boolean isIOT();

    public boolean hasBefore();

    public boolean hasAfter();

    public int getNumberOfRows();

    public int getRowFlags(int row, boolean isBeforeImage) throws LogParserException;

    /**
     * Unlike the column accessors, this method takes no image flag. The caller states which images
     * the operation has, and that can change where the row id is taken from.
     */
    public OraRowidStruct getRowId(int rowIndex, boolean operationHasAfter, boolean operationHasBefore);

    public int beforeFirstCol(int row) throws LogParserException;

    public int beforeLastCol(int row) throws LogParserException;

    public int afterFirstCol(int row) throws LogParserException;

    public int afterLastCol(int row) throws LogParserException;

    /**
     * Only the after-image column range has setters; the before-image range can only be read
     * through this interface.
     */
    public void setAfterFirstCol(int row, int col);

    public void setAfterLastCol(int row, int col);

    /**
     * Yields the column numbers present in the chosen image of the row, so a caller need not probe
     * every column with isColumnPresent.
     */
    public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException;

    public boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException;

    public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException;

    public int getColumnLength(int column, int row, boolean isBeforeImage) throws LogParserException;

    public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex) throws LogParserException;

    /**
     * True when the entry's column image replaces the whole column, not a piece of it.
     */
    public boolean overridesCompleteColumnImage();

    /**
     * True when the unit this entry starts may end without an end marker.
     */
    public boolean mayNotEndUnitCorrectly();

    public BlockItemLocator getNextBlockItem(int row);

    /**
     * Parses the column layout out of the entry's payload; the column accessors need it first.
     */
    public void extractColumnInfoFromPayLoad() throws LogParserException;

    public long getMemoryEstimate();
}
