package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Represents a raw node of DML at the level of OracleOperationList.
 */
public abstract class RawDmlWithUndoImpl implements MemoryEstimatable
{

   /**
    * Rows are addressed by index, and isBeforeImage selects the before or after image of that row.
    */
   public abstract int firstCol(int row, boolean isBeforeImage) throws LogParserException;

   public abstract int lastCol(int row, boolean isBeforeImage) throws LogParserException;

   public abstract void extractColumnInfoFromPayLoad(RawDmlWithUndo rawDml) throws LogParserException;

   public abstract boolean isColumnPresent(int column, int rowIndex, boolean isBeforeImage) throws LogParserException;

   public abstract boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex) throws LogParserException;

   public abstract int getColumnLength(int column, int rowIndex, boolean isBeforeImage) throws LogParserException;

   public abstract ColumnPresent getColumnData(int column, int rowIndex, boolean isBeforeImage, ByteArrayRegion byteArrayRegion) throws LogParserException;

   /**
    * Row indexes passed to the per-row methods are expected to be below this count.
    */
   public abstract int getNumberOfRows();

   public abstract boolean hasAfter();

   public abstract boolean hasBefore();
   
   public abstract BlockItemLocator getNextBlockItem(int row);

   /**
    * These setters override the after-image column bounds of a single row.
    */
   public abstract void setAfterFirstCol(int row, int col);

   public abstract void setAfterLastCol(int row, int col);

   /**
    * 
    * @param rowIndex
    * @param isBeforeImage -- true if requesting the fb for before image.  For IOT, this should always be false.
    * @return the row flags
    */
   public abstract int getRowFlags(int rowIndex, boolean isBeforeImage);

   public abstract boolean mayNotEndUnitCorrectly();
   
   public abstract int getRedoType();
}
