package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

/**
 * Multi-row undo-block DML. Column parsing is delegated to a regular or a compressed block handler
 * chosen at construction.
 */
public class MultiRowRawData extends RawDmlWithUndoImpl {
	protected static final int UNDO_ENTRY_COMPRESSED_HEADER_PART=7;

	BlockDataImpl blockDataHandler=null;
	/**
	 * Set from the block header in the constructor, so the row count is known before column
	 * extraction.
	 */
	int nRows=-1;
	/**
	 * Stays 0 until extractColumnInfoFromPayLoad reads it.
	 */
	int redoType=0;
	BlockHeader blockHeader=null;
	ByteArrayDbOrderDecoder blockBody = null;

	/**
	 * Supplemental info is extracted first. Then the undo block header is read from Part 3's
	 * current position, with the same layout whether or not the data is compressed.
	 */
	public MultiRowRawData(RawDmlWithUndo raw, boolean compress) {
		raw.extractSuppleInfoFromPayLoad(4);
		if (compress) {
			blockDataHandler = new CompressedBlockData();
		} else {
			blockDataHandler = new RegularBlockData();
		}
		// The undo block header is the same for both compressed and uncompressed cases
        blockHeader= new BlockHeader(raw.rawRedo.logicalLogEntry.numColumns);
        // The handler later parses rows from this same decoder, starting where the header left it.
        blockBody = raw.parts.get(1, 3);
		// Extract the undo block header first
        blockHeader.readFromBufferfor501b0b(raw, blockBody.position(), compress);
        nRows = blockHeader.nrow;
	}

	@Override
	public boolean isColumnNonSupplementallyLogged(int colIndex, int entryIndex) throws LogParserException {
		return false;
	}


	@Override
	public int getRedoType() { return redoType; }

	@Override
	public void extractColumnInfoFromPayLoad(RawDmlWithUndo raw) throws LogParserException {
		try {
			// Needs at least two entries in rawRedo's table. The assignment comes before the
			// delegation, so it keeps its value even if parsing throws.
			redoType = raw.rawRedo.rawDataInfo.entry[1].entryType;
			// blockDataHandler may be regular or compressed. This implementation will handle both.
			blockDataHandler.extractColumnInfoFromPayLoad(blockHeader, blockBody, nRows);
		} catch (LogParserException e) {
			// Modify exceptions for trace output
			Trace.traceAlways(e);
			// The original exception is only traced and is not passed on as a cause.
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
					new Object [] { raw.toString(),raw.getLogicalLogEntry().firstLogEntryCurPos.toString()}, null), null);
		}
	}

	/**
	 * Method to get number of first column for specified <code>image</code>.
	 *
	 * @param isBeforeImage <code>true</code> for the before image, which has no columns<br>
	 *                      <code>false</code> for the after image.<br>
	 * @return <code>Integer.MAX_VALUE</code> for the before image, otherwise the first column of the after image <br>
	 */
	@Override
	public int firstCol(int row, boolean isBeforeImage) throws LogParserException {
		// MAX_VALUE for the first column and MIN_VALUE for the last, so a first-to-last loop over
		// the before image runs zero times.
		if (isBeforeImage) {
			// before images not supported. No columns here.
			return Integer.MAX_VALUE;
		} else {
			return blockDataHandler.afterFirstCol(row);
		}
	}

	/**
	 * Method to get the column data and its length
	 *
	 * @param col           Column Id
	 * @param row           row (0 based)
	 * @param isBeforeImage <code>true</code> if we need column value before UPDATE
	 *                      <code>false</code> if we need column value after UPDATE
	 * @param byteArray     output parameter
	 * @return <code>ColumnPresent</code> if the column is present in the
	 * log. <code>null</code> otherwise
	 * @throws LogParserException
	 */
	@Override
	public ColumnPresent getColumnData(int col, int row, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException {
		// isBeforeImage is not passed on, so every request is answered from the after image.
		return blockDataHandler.getColumnData(col, row, byteArray);
	}

	/**
	 * @param col
	 * @param row
	 * @param isBeforeImage <code>true/false</code>. This param is ignored;
	 * @return column length for first overflow/after update pointed by column number <code>col</code>
	 */
	@Override
	public int getColumnLength(int col, int row, boolean isBeforeImage) throws LogParserException {
		return blockDataHandler.getColumnLength(col, row);
	}

	/**
	 * @return BlockItemLocator object if there more rows are chained.
	 */
	@Override
	public BlockItemLocator getNextBlockItem(int row) { return blockDataHandler.getNextBlockItem(row); }

	@Override
	public int getNumberOfRows() { return nRows; }

	/**
	 * @return <code>false</code>
	 */
	@Override
	public boolean mayNotEndUnitCorrectly() { return false; }

	/**
	 * @return <code>true</code> because after image column data for row is present.
	 */
	@Override
	public boolean hasAfter() { return true; }

	/**
	 * @return <code>false</code> because before image column data for row is not present.
	 */
	@Override
	public boolean hasBefore() { return false; }

	/**
	 * @param col   Column Id (0 based)
	 * @param row   0-based
	 * @param isBeforeImage <code>true/false</code>. This param is ignored;
	 * @return <code>true</code> if the given col in the given row
	 * is present in the log. <code>false</code> otherwise.
	 * @throws LogParserException
	 */
	@Override
	public boolean isColumnPresent(int col, int row, boolean isBeforeImage) throws LogParserException {
		return blockDataHandler.isColumnPresent(col, row);
	}

	/**
	 * Method to get number of last column for specified <code>image</code>.
	 *
	 * @param isBeforeImage <code>true</code> for the before image, which has no columns<br>
	 *                      <code>false</code> for the after image.<br>
	 * @return <code>Integer.MIN_VALUE</code> for the before image, otherwise the last column of the after image <br>
	 */
	@Override
	public int lastCol(int row, boolean isBeforeImage) throws LogParserException {
		if (isBeforeImage) {
			// before images not supported. No columns here.
			return Integer.MIN_VALUE;
		}
		return blockDataHandler.afterLastCol(row);
	}

	@Override
	public void setAfterFirstCol(int i, int tmpCol) { blockDataHandler.setAfterFirstCol(i, tmpCol); }

	@Override
	public void setAfterLastCol(int i, int tmpCol) {
	  blockDataHandler.setAfterLastCol(i, tmpCol);
	}

    /**
	 * KDO_MAC_* flags of <code>row</code>.
	 * @param row 0-based row-number.
	 *
	 * @return KDO_* flags of <code>row</code>.
	 */
    @Override
    public int getRowFlags(int row, boolean isBeforeImage) {
		if (isBeforeImage) {
			return 0;
		}
        return blockDataHandler.getRowFlags(row);
    }

	/**
	 * Override from MemoryEstimatable
	 */
	@Override
	public long getMemoryEstimate() {
		// Only the handler's estimate is returned; the header and the fields here are not counted.
		return blockDataHandler.getMemoryEstimate();
	}

	/**
	 * Return the string description for this object during trace.
	 */
	@Override
	public String toString() {
		return "MultiRowRawData";
	}
}
