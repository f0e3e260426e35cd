package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

/**
 * MultiRowIOTData is the handler for Multi-Row IOT.
 *
 */
public class MultiRowIOTData extends IndexData {
	private RawDmlWithUndo rawData = null;
	private LogEntryRowFieldLocator[] afterImage = null;
	/**
	 * Column count per row. Key columns come first, so entry i is also the next free column index
	 * while row i is being parsed.
	 */
	private int[] numberOfColumns = null;
	/**
	 * Set once by extractColumnInfoFromPayLoad, so later calls return without rebuilding the
	 * locators.
	 */
	private boolean extracted = false;

	/**
	 * Instantiates new
	 * 
	 * @param raw <code>RawDmlWithUndo</code>
	 */
	public MultiRowIOTData(RawDmlWithUndo raw) {
		this.rawData = raw;
	}

	/**
	 * Extracts the column locations of all rows from the payload.
	 *
	 * @throws LogParserException
	 */
	@Override
	public void extractColumnInfoFromPayLoad(RawDmlWithUndo raw)
			throws LogParserException {
		// in case we already extracted the contents, just return
		if (extracted) {
			return;
		}
		// This is set before any parsing. If parsing throws, a later call returns at once, and
		// afterImage may still be null or only partly filled.
		extracted = true;
		
		if (Trace.isOn()) {
			Trace.trace("extractColumnInfoFromPayLoad():" + raw.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString());
		}
		// Needs at least two log entries, and the second must have type 0xa02. Otherwise the
		// exception is thrown before any part is read.
		if (2 <= raw.rawHead.rawDataInfo.numLogEntries
        				&& 0xa02 == raw.rawHead.rawDataInfo.entry[1].entryType) {
        	raw.extractSuppleInfoFromPayLoad(5);
        }
        else {
            Trace.traceAlways("extractColumnInfoFromPayLoad: Unexpected RawData entry " + raw.toString());
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
            		new Object [] { raw.toString(), raw.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
        }
		
        raw.parts.moveToPart(1, 1); // move to Part 1
        // read the rank, length etc.
       	int type0 = raw.parts.changeData.get() & 0xFF;
        int type1 = raw.parts.changeData.get() & 0xFF;
        int rank = raw.parts.changeData.getShort() & 0xFFFF;
        int length = raw.parts.changeData.getShort() & 0xFFFF;
        // Only sub type 0x30 has the multi-row layout parsed below.
        if (0x30 != type1) {
        	Trace.traceAlways("Unexpected a02 sub type of " + type1 + ", multi-row a02: type0=" + type0 + ", rank=" + rank +
        		", length=" + length);
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
            		new Object [] { raw.toString() , raw.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
        }
        // Move to BLOCK82, read total number of rows (4)
        raw.parts.changeData.position(raw.parts.changeData.position() + 2);
        // Read as unsigned 32 bits into a long, so a count above Integer.MAX_VALUE is rejected. An
        // int cast would have made it negative.
        long numRows = raw.parts.changeData.getInt() & 0xFFFFFFFFL;
        if (Integer.MAX_VALUE < numRows) {
        	Trace.traceAlways("multi-row a02: type0=" + type0 + ", type1=" + type1 + ", rank=" + rank +
    			", length=" + length + ", numRows " + numRows);
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
            		new Object [] { raw.toString(), raw.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
        }
        if (Trace.isOn()) {
        	Trace.traceBinary("multi-row a02: type0=", type0 , ", type1=", type1, ", rank=", rank,
        		", length=", length, ", numRows = ", (int) numRows);
        }
        // Every row gets its own locator over the shared payload, sized for the entry's full
        // column count.
        afterImage = new LogEntryRowFieldLocator[(int)numRows];
        numberOfColumns = new int[(int)numRows];
        for (int i = 0; i < numRows; i++) {
        	afterImage[i] = new LogEntryRowFieldLocator(raw.rawRedo.logicalLogEntry.numColumns, raw.parts.payload);
        	numberOfColumns[i] = 0;
        }
        
        // extract keys
        raw.parts.moveToPart(1, 3); // move to Part 3
        // Part 3 holds one unsigned 16-bit key byte count per row, in row order. It is read before
        // Part 2 because it limits each row's key loop.
        int[] keySize = new int[afterImage.length];
        for (int i = 0; i < keySize.length; i++) {
			keySize[i] = raw.parts.changeData.getShort() & 0xFFFF;
		}
        raw.parts.moveToPart(1, 2); // move to Part 2
        for (int i = 0; i < afterImage.length; i++) {
        	int fieldLength;
        	// Key fields are read until the row's byte budget is zero or below. A length byte of
        	// 255 counts as length 0. A length byte of 254 means a 16-bit length follows, which
        	// costs 2 more bytes. Example: budget 5 with bytes 03 a b c 00 leaves 5-1-3-1 = 0.
        	while (keySize[i] > 0) {
				fieldLength = raw.parts.changeData.get() & 0xFF;
				--keySize[i];
            	if (255 == fieldLength) {
                	fieldLength = 0;
            	}
            	if (254 == fieldLength) {
            		fieldLength = raw.parts.changeData.getShort() & 0xFFFF;
					keySize[i] -= 2;
            	}
				// The column index is the running count, so key columns take indices 0 to k-1 for
				// a row with k key fields.
				afterImage[i].add(numberOfColumns[i]++, raw.parts.changeData.position(), fieldLength, false);
            	raw.parts.changeData.position(raw.parts.changeData.position() + fieldLength);
				keySize[i] -= fieldLength;

            	if (CompatibleTrace.isOn()) {
                	CompatibleTrace.trace( "fieldLength = " + fieldLength + "keySize[" + i + "] = " + keySize[i]);
            	}
        	}
        }
        // The non-key data is in Part 4. When entry 1 has 6 or more parts, it moves to Part 5.
        int nonkeyPart = 4; // nonkey part is normally at part 4
        if (6 <= raw.parts.lastPart(1)) {
        	// It means there's a separate part for the array of rowFb and column count
        	// nonkey part is then one part later
        	nonkeyPart = 5;
        }
        raw.parts.moveToPart(1, nonkeyPart);
		int numNonKeyCol = 0;
        for (int i = 0; i < afterImage.length; i++) {
        	// Each row's non-key header is a flag byte, one skipped byte, and an unsigned non-key
        	// column count from 0 to 255.
        	afterImage[i].rowFb = raw.parts.changeData.get() & 0xFF;
            raw.parts.changeData.get(); // skip next byte
            numNonKeyCol = raw.parts.changeData.get() & 0xFF;
            // A row with flag bits 4 and 8 both set needs no pointer. Otherwise only the case with
            // bit 8 set is accepted. That case carries a 4-byte next DBA and a 2-byte row number,
            // read big-endian unlike the fields around them.
            if (12 != (0xc & afterImage[i].rowFb)) {
            	// This is the case of a row split across blocks. Get RPID.
            	// Only handled if flag 8 is set.
				if (8 != (8 & afterImage[i].rowFb)) {
					Trace.traceAlways("Unhandled split-row arrayed IOT case. rowFb = " + afterImage[i].rowFb);
					throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
							new Object [] { raw.toString() , raw.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
				}
            	long nextDba = raw.parts.changeData.getIntBE() & 0xFFFFFFFFL;
            	int nextRow = raw.parts.changeData.getShortBE() & 0xFFFF;
                afterImage[i].setNextDbaRow(nextDba, nextRow);
            }
            if (CompatibleTrace.isOn()) {
            	CompatibleTrace.trace("numNonKeyCol = " + numNonKeyCol + " numberOfColumns[" + i + "] = " +
            		numberOfColumns[i]);
            }
            // Non-key columns follow the key columns and use the same length encoding. There is no
            // byte budget here; the count alone ends the loop.
            for (int j = numberOfColumns[i]; j < numNonKeyCol + numberOfColumns[i]; j++) {
            	int fieldLength = raw.parts.changeData.get() & 0xFF;
                if (255 == fieldLength) {
                    fieldLength = 0;
                }
                if (254 == fieldLength) {
                	fieldLength = raw.parts.changeData.getShort() & 0xFFFF;
                }
				afterImage[i].add(j, raw.parts.changeData.position(), fieldLength, false);
            	raw.parts.changeData.position(raw.parts.changeData.position() + fieldLength);
        	}
            numberOfColumns[i] += numNonKeyCol;
            // The row's column range is 0 to numberOfColumns-1, covering key and non-key columns
            // together.
            afterImage[i].setFirstCol(0);
			afterImage[i].setLastCol(numberOfColumns[i] - 1);
		}
	}

	/**
	 * Method to get the column data and its length
	 *
	 * @param col
	 *            Column Index
	 * @param row
	 *            row (0 based)
	 * @param isBeforeImage
	 *            <code>true</code> if we need column value before UPDATE
	 *            <code>false</code> if we need column value after UPDATE
	 * @param byteArray
	 *            output parameter
	 * @return <code>ColumnPresent</code> if the column is present in the
	 *         log. <code>null</code> otherwise
	 * @throws LogParserException
	 */
	@Override
	public ColumnPresent getColumnData(int col, int row,
			boolean isBeforeImage, ByteArrayRegion byteArray)
			throws LogParserException {
		// Only after images exist, so a before-image request throws. The row check needs
		// afterImage, which is null until extraction has run.
		if (true == isBeforeImage) {
			// IOT insert cannot have before image
			Trace.traceAlways("IOT insert cannot have before image");
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
        		new Object [] {rawData.toString(),rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null); 
		}
    	if (row >= getNumberOfRows()) {
			Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
        		new Object [] {rawData.toString(), rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null); 
		}
		return afterImage[row].getColumnData(col, byteArray);
	}

	/**
	 * @param col
	 * @param row
	 * @param isBeforeImage <code>false</code>
	 * @return int - column length value for the supplied col
	 * @throws LogParserException
	 */
	@Override
	public int getColumnLength(int col, int row, boolean isBeforeImage)
			throws LogParserException {
		if (true == isBeforeImage) {
			// IOT insert cannot have before image
			Trace.traceAlways("IOT insert cannot have before image");
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
        		new Object [] {rawData.toString() ,rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null); 
		}
    	if (row >= getNumberOfRows()) {
			Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
        		new Object [] {rawData.toString() , rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
    	}
		return afterImage[row].getColumnLength(col);
	}
	
	@Override
	public int getNumberOfRows() {
		// Valid only after extractColumnInfoFromPayLoad has run; afterImage is null before that.
		return afterImage.length;
	}
	
	/**
	 * @param col Column Id (0 based)
	 * @param row 0-based
	 * @param isBeforeImage must be <code>false</code>; an IOT insert has
	 *            no before image
	 * @return <code>true</code> if the given col in the given row
	 *         is present in the log. <code>false</code> otherwise.
	 * @throws LogParserException
	 */
	@Override
	public boolean isColumnPresent(int col, int row, boolean isBeforeImage)
			throws LogParserException {
		if (true == isBeforeImage) {
			// IOT insert cannot have before image
			Trace.traceAlways("IOT insert cannot have before image");
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
        		new Object [] {rawData.toString(),rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null); 
		}
    	if (row >= getNumberOfRows()) {
			Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
        		new Object [] {rawData.toString() , rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null); 
		}
		
		return afterImage[row].isColumnPresent(col);
	}

	/**
	 * Method to get number of first column for specified <code>image</code>. 
	 * 
	 * @param isBeforeImage must be <code>false</code>; an IOT insert has no before image<br>
	 * @return <code>0</code>, or the value set by setAfterFirstCol <br>
	 */
	@Override
	public int firstCol(int row, boolean isBeforeImage) throws LogParserException {
		if (true == isBeforeImage) {
			// IOT insert cannot have before image
			Trace.traceAlways("IOT insert cannot have before image");
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
        		new Object [] {rawData.toString(),rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null); 
		}
        // 0 after extraction; setAfterFirstCol may move it later. The row is not range-checked.
        return afterImage[row].firstColumnId;
    }

	/**
	 * Method to get number of last column for specified <code>image</code>. 
	 * 
	 * @param isBeforeImage must be <code>false</code>; an IOT insert has no before image<br>
	 * @return <code>numberOfColumns-1</code>, or the value set by setAfterLastCol <br>
	 */
	@Override
	public int lastCol(int row, boolean isBeforeImage) throws LogParserException {
		if (true == isBeforeImage) {
			// IOT insert cannot have before image
			Trace.traceAlways("IOT insert cannot have before image");
	        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
        		new Object [] { rawData.toString(),rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null); 
		}
        // Reads the locator's lastColumnId, so values set later through setAfterLastCol are seen.
        return afterImage[row].lastColumnId;
    }

	/**
	 * @return <code>true</code> because after image column data for row is present. 
	 */
	@Override
	public boolean hasAfter() {
		return true;
	}

	/**
	 * @return <code>false</code> because before image column data for row is not present. 
	 */
	@Override
	public boolean hasBefore() {
		return false;
	}

	/**
	 * @return BlockItemLocator object if there more rows are chained.
	 */
	@Override
	public BlockItemLocator getNextBlockItem(int row) {
	  return afterImage[row].nextBlockItem;
	}
	
	/**
	 * Sets After Column Id - 0-based
	 */
	@Override
	public void setAfterFirstCol(int row, int i) {
		// Changes the locator's field, which firstCol reads.
		afterImage[row].firstColumnId = i;
	}
	
	/**
	 * Set After last column number for this row
	 * @param column number - 0-based
	 */
	@Override
	public void setAfterLastCol(int row, int i) {
		afterImage[row].lastColumnId = i;
	}

    /**
     * Get KDO_* flags of <code>row</code>.
     * @param row 0-based row-number.
     * @return KDO_* flags of <code>row</code>.
     */
	@Override
	public int getRowFlags(int row, boolean isBeforeImage) {
    	// For the before image this returns 0 instead of throwing, unlike the column getters.
    	if (isBeforeImage) {
    		return 0;
        }
        return afterImage[row].rowFb;
    }

	/**
	 * Override from MemoryEstimatable
	 */
	@Override
	public long getMemoryEstimate() {
		// -1 means not yet computed. The value is cached on the first call, so a call made before
		// extraction leaves out the arrays and is never refreshed.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize(); // rawData
			memoryEstimate += memoryEstimater.getObjectReferenceSize(); // numberOfColumns
			if (numberOfColumns != null) { 
				memoryEstimate += memoryEstimater.getArrayOverhead() + numberOfColumns.length * MemoryEstimater.Primitive.INT; // int [] numberOfColumns
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize(); // afterImage
			if (afterImage != null) { 
				memoryEstimate += memoryEstimater.getArrayOverhead();
				for (int i = 0; i < afterImage.length; i++) {
					memoryEstimate += memoryEstimater.getObjectReferenceSize() + afterImage[i].getMemoryEstimate();
				}
			}
		}
		return memoryEstimate;
	}

	/**
	 * Return the string description for this object during trace. 
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MultiRowIOTData: ");
		if (null != afterImage) {
			for (int i = 0; i < afterImage.length; i++) {
				sb.append(afterImage[i].toString());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Static fields initialize in declaration order, so fixedOverhead must stay below the two
	 * values it adds.
	 */
	final protected static MemoryEstimater memoryEstimater =MemoryEstimater.getMemoryEstimater();
	final protected static int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	final protected static int actualDataFixedEstimate = 0;
	final protected static int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
}
