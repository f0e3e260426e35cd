/*
 * Abstract contract for reading rows out of one block image. A subclass first records where each
 * row's after image lies, then answers queries by row index: flags, link type and the location of
 * a chained row's next piece. It also answers queries by column index: presence, length and data.
 * Because the class implements MemoryEstimatable, each subclass must report its own memory use.
 * The column-range setters let a caller move a row's first or last column after parsing, and later
 * reads of that row see the new range.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * <p><b>CLASS SUMMARY</b><br>
 * Row access to the content of one block image: a regular data block, a compressed data block or
 * an index leaf block. {@link BlockData} and {@link MultiRowRawData} choose the implementation from
 * the block header and hand every row and column question to it.
 * </p><p><b>USAGE SUMMARY</b><br>
 * extractColumnInfoFromPayLoad must run before any row accessor. Rows and columns are 0-based.
 * </p>
 */
public abstract class BlockDataImpl implements MemoryEstimatable {

    /**
     * Locates the after image of each of the first nRows rows of the block body, using the row
     * offsets of the block header.
     */
    public abstract void extractColumnInfoFromPayLoad(BlockHeader inBlockHeader, ByteArrayDbOrderDecoder inBlockBody, int nRows)
            throws LogParserException;

    public abstract ColumnPresent getColumnData(int column, int row, ByteArrayRegion byteArray);

    public abstract int getColumnLength(int column, int row);

    public abstract boolean isColumnPresent(int column, int row);

    public abstract int getLinkType();

    /**
     * Row flag byte (KDO_MAC_* bits) of row.
     */
    public abstract int getRowFlags(int row);

    /**
     * Where the next piece of a chained row is.
     */
    public abstract BlockItemLocator getNextBlockItem(int row);

    /**
     * afterFirstCol and afterLastCol give the first and last column of a row's after image. The
     * setters overwrite these values per row and are the only way this contract changes a row
     * after extractColumnInfoFromPayLoad.
     */
    public abstract int afterFirstCol(int row);

    public abstract int afterLastCol(int row);

    public abstract void setAfterFirstCol(int row, int col);

    public abstract void setAfterLastCol(int row, int col);
}
