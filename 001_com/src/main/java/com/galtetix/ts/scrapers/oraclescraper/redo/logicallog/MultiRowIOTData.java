package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

/**
 *
 * The multi-row arrayed IOT insert is a special case of split (continued) row.  In case a row does not
 * fit into a single block for an IOT, Oracle splits the row into multiple chunks with each chunk
 * going into a separate block.  This multi-row IOT insert is complicated by the fact that
 * there is a single header and single change vector in the arrayed form for all rows, but it has
 * more than 1 row.  The first block of this multi-row IOT insert indicates the location of the
 * continued row in the second block to the reader.  The reader has to trust this location
 * information in reading the split part of the row in the second block - there is no way to
 * validate the next row location.
 *
 */
public class MultiRowIOTData extends IndexData {

    // pointers to raw redo data
    private RawDmlWithUndo rawData = null;

    //  storage for the location and block item info of the after image of columns
    private LogEntryRowFieldLocator[] afterImage = null;

    // number of columns in each row of the after image
    private int[] numberOfColumns = null;

    /**
     * only need to extract column info from the payload once
     */
    private boolean extracted = false;

    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 0;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /**
     * construct an empty record
     * @param rawData pointer to the underlying raw redo record for this DML
     */
    public MultiRowIOTData(RawDmlWithUndo rawData) {
        // save the pointer to the raw data
        this.rawData = rawData;
    }

    /**
     *
     * extract column information from payload for record extraction
     *
     * @throws LogParserException  exception thrown when parts are not in expected order
     */
    @Override
    public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData) throws LogParserException {
        // The flag is set before any parsing, so a later call returns at once even if this call
        // throws part way through.
        if (extracted) {
            return;
        }
        extracted = true;
        if (Trace.isOn()) {
            Trace.trace("extractColumnInfoFromPayLoad():" +
            		rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString());
        }
        // the supplemental record must be there AND the a02 record must follow it IMMEDIATELY
        if (2 <= rawData.rawHead.rawDataInfo.numLogEntries &&
                2562 ==
                    rawData.rawHead.rawDataInfo.entry[1].entryType) {
            // the multi-row info is in the second vector of the DML
            rawData.extractSuppleInfoFromPayLoad(5);
            // The multi-row header sits at the start of part 1 of vector 1. Its four fields are
            // each read unsigned.
            rawData.parts.moveToPart(1, 1);
            // extract type0, type1, rank, length
            int type0 = rawData.parts.changeData.get() & 0xFF;
            int type1 = rawData.parts.changeData.get() & 0xFF;
            int rank = rawData.parts.changeData.getShort() & 0xFFFF;
            int length = rawData.parts.changeData.getShort() & 0xFFFF;
            // make sure type1 is the expected multi-row sub type
            if (48 != type1) {
                Trace.traceAlways("Unexpected a02 sub type of " + type1 +
                        ", multi-row a02: type0=" + type0 + ", rank=" + rank + ", length=" + length);
                throw new LogParserException(
                        new LocalizableString(
                                ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                            new Object[] {
                               rawData.toString(),
                               rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()
                            }, null), null);
            }
            // extract the number of rows (4B) followed by the array
            rawData.parts.changeData.position(rawData.parts.changeData.position() + 2); // skip the reserved bytes
            // The row count is an unsigned 32-bit value, read into a long. Counts above
            // Integer.MAX_VALUE are rejected, so the int casts below are exact.
            long numRows = rawData.parts.changeData.getInt() & 0xFFFFFFFFL;
            if (numRows > Integer.MAX_VALUE) {
                Trace.traceAlways("multi-row a02: type0=" + type0 + ", type1=" + type1 +
                        ", rank=" + rank + ", length=" + length + ", numRows " + numRows);
                throw new LogParserException(
                            new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                new Object[] { rawData.toString(), rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() }, null), null);
            }
            if (Trace.isOn()) {
                Trace.traceBinary("multi-row a02: type0=", type0, ", type1=", type1, ", rank=", rank, ", length=", length, ", numRows = ", (int)numRows);
            }
            // create an array of LogEntryRowFieldLocator, one for each row in the array
            afterImage = new LogEntryRowFieldLocator[(int)numRows];
            numberOfColumns = new int[(int)numRows];
            for (int i=0; i < (int)numRows; i++) {
                afterImage[i] = new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns,
                        rawData.parts.payload);
                // initialize the columns counter for each row
                numberOfColumns[i] = 0;
            }
            // the b-tree key columns come first in the redo record
            // the number of bytes for the key columns is presented in the first array
            // the real array of key columns comes in part 2

            // first, get the array of keysize in part 3
            rawData.parts.moveToPart(1, 3);
            // extract the array of keysize from part 3
            int[] keySize = new int[afterImage.length];
            for (int j=0; j < keySize.length; j++) {
                keySize[j] = rawData.parts.changeData.getShort() & 0xFFFF;
            }
            
            // jump to the 2nd part of the second vector in the redo
            rawData.parts.moveToPart(1, 2);
            // extract the real array of key columns from part 2
            for (int j=0; j < afterImage.length; j++) {
                // keySize counts bytes still to be read for this row, including the length
                // prefixes. For a total of 10 with a first field of length 3, the prefix byte
                // leaves 9 and the data leaves 6. A 254 marker costs 3 prefix bytes, so a 300-byte
                // field consumes 303.
                while (keySize[j] > 0) {
                    int fieldLength = rawData.parts.changeData.get() & 0xFF;  // 1 byte (or 3 bytes)
                    keySize[j]--;
                    // A 255 length byte marks a null column. It stores a zero length and consumes
                    // only the prefix byte.
                    if (255 == fieldLength) {
                        fieldLength = 0;  // null column
                    }
                    if (254 == fieldLength) {
                        fieldLength = rawData.parts.changeData.getShort() & 0xFFFF;
                        keySize[j] = keySize[j] - 2;
                    }
                    // The key columns take ids 0, 1, 2... in the order they appear. The
                    // post-increment keeps numberOfColumns[j] equal to the count of columns stored
                    // so far.
                    afterImage[j].add(numberOfColumns[j]++, rawData.parts.changeData.position(), fieldLength, false);
                    rawData.parts.changeData.position(rawData.parts.changeData.position() + fieldLength);
                    keySize[j] = keySize[j] - fieldLength;
                    if (CompatibleTrace.isOn()) {
                        CompatibleTrace.trace("fieldLength = " + fieldLength + "keySize[" + j + "] = " + keySize[j]);
                    }
                }
            }
                        
            // next, jump to part 4 or 5 to extract the non-key columns for each row
            int nonkeyPart = 4;
            // Only the part count of vector 1 decides where the non-key columns live. Six or more
            // parts moves them from part 4 to part 5.
            if (6 <= rawData.parts.lastPart(1)){
                // the non-key column information moves up one part when the vector has more parts
                // here we just decide it based on the number of parts in the vector
                nonkeyPart = 5;
            }
            // now move to the part with the non-key columns and extract them
            rawData.parts.moveToPart(1, nonkeyPart);
            int numNonKeyCol = 0;
            // Each row in the non-key part starts with a 3-byte header: flag byte, lock byte and
            // non-key column count. When the row continues in another block, a 6-byte next-row
            // location follows.
            for ( int j=0; j < afterImage.length; j++ ) {
                // the first byte holds the row flags
                afterImage[j].rowFb = rawData.parts.changeData.get() & 0xFF;
                rawData.parts.changeData.get();  // lock byte, not used
                numNonKeyCol = rawData.parts.changeData.get() & 0xFF;
                // Rows with both bits of 0xC set are complete. A row with only the 0x8 bit is
                // split and carries a next location. Any other combination fails the parse.
                if (0xC != (0xC & afterImage[j].rowFb)) {
                    // if the H and F flags are both on, we are done
                    // but if only the H flag is on, we have a split row
                    if (8 != (8 & afterImage[j].rowFb)) {
                        // err out if this check fails
                        Trace.traceAlways("Unhandled split-row arrayed IOT case. rowFb = " + afterImage[j].rowFb);
                        throw new LogParserException(
                                new LocalizableString(
                                        ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                    new Object[] { rawData.toString(), rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() }, null), null);
                    }
                    // Unlike the other fields, the next block address (4 bytes) and row number (2
                    // bytes) are read big-endian.
                    long nextDba = rawData.parts.changeData.getIntBE() & 0xFFFFFFFFL;
                    int nextRow = rawData.parts.changeData.getShortBE() & 0xFFFF;
                    // set the next DBA and row number in the afterImage row
                    afterImage[j].setNextDbaRow(nextDba, nextRow);
                }
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace("numNonKeyCol = " + numNonKeyCol + " numberOfColumns[" + j + "] = " + numberOfColumns[j]);
                }
                // high watermark should be numNonKeyCol + numberOfColumns[j]
                for (int i=numberOfColumns[j]; i < (numNonKeyCol + numberOfColumns[j]); i++) {
                    int fieldLength = rawData.parts.changeData.get() & 0xFF;  // 1 byte (or 3 bytes)
                    if (255 == fieldLength) {
                        fieldLength = 0;  // null column
                    }
                    // Here a 254 marker reads a 2-byte length. No byte budget is kept, because the
                    // loop is bounded by the column count.
                    if (254 == fieldLength) {
                        fieldLength = rawData.parts.changeData.getShort() & 0xFFFF;
                    }
                    afterImage[j].add(i, rawData.parts.changeData.position(), fieldLength, false);
                    rawData.parts.changeData.position(rawData.parts.changeData.position() + fieldLength);
                }
                numberOfColumns[j] = numberOfColumns[j] + numNonKeyCol;
                // set the first and last column Ids
                afterImage[j].setFirstCol(0);
                afterImage[j].setLastCol(numberOfColumns[j] - 1);
            }
        } else {
            // err out if the check above is not met
            Trace.traceAlways("extractColumnInfoFromPayLoad: Unexpected RawData entry " + rawData.toString());
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }
    }

    /**
     * get the after image for the column
     * @param columnId the column id for which get the column value
     * @param rowId the row within the arrayed insert
     * @param isBeforeImage true if before image is requested
     * @param buffer the buffer into which put the return data
     * @returns the actual column value and its location
     * @throws LogParserException 
     */
    public ColumnPresent getColumnData(int columnId, int rowId, boolean isBeforeImage, ByteArrayRegion buffer) throws LogParserException {
        // This record only ever holds after images. A before-image request is always an error.
        if (true == isBeforeImage) {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }

        // This guards only the upper bound. It relies on afterImage having been filled by
        // extractColumnInfoFromPayLoad.
        if (rowId >= getNumberOfRows()) {
            Trace.traceAlways("requested row " + rowId + "of " + getNumberOfRows());
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }

        return afterImage[rowId].getColumnData(columnId, buffer);
    }

    /**
     * get the column length
     * @param columnId
     * @param isBeforeImage
     * @throws LogParserException
     */
    public int getColumnLength(int columnId, int rowId, boolean isBeforeImage) throws LogParserException {
        if (true == isBeforeImage) {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }

        if (rowId >= getNumberOfRows()) {
            Trace.traceAlways("requested row " + rowId + "of " + getNumberOfRows());
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }

        return afterImage[rowId].getColumnLength(columnId);
    }

    /**
     * @return number of rows in this arrayed Multi-row IOT insert
     */
    public int getNumberOfRows() {
        // afterImage stays null until extraction succeeds, so this is only meaningful after
        // extractColumnInfoFromPayLoad.
        return afterImage.length;
    }

    /**
     * test if column (row) is present for arrayed IOT records
     * @param columnId The column Id to test
     * @param isBeforeImage true if the DML carries before image
     * @return true if column is present
     * @throws LogParserException 
     */
    public boolean isColumnPresent(int columnId, int rowId, boolean isBeforeImage) throws LogParserException {
        if (true == isBeforeImage) {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }
        if (rowId >= getNumberOfRows()) {
            Trace.traceAlways("requested row " + rowId + "of " + getNumberOfRows());
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }
        return afterImage[rowId].isColumnPresent(columnId);
    }

    /**
     * get the first column Id
     * @throws LogParserException 
     */
    public int firstCol(int rowId, boolean isBeforeImage) throws LogParserException {
        // the first column of an arrayed IOT insert row is column 0 unless setAfterFirstCol moved it
        if (true == isBeforeImage) {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }
        // Every row starts at column 0 after extraction; setAfterFirstCol may move it later.
        return afterImage[rowId].firstColumnId;
    }

    /**
     * get the last column Id
     * @throws LogParserException 
     */
    public int lastCol(int rowId, boolean isBeforeImage) throws LogParserException {
        if (true == isBeforeImage) {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                    ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[] { rawData.toString() ,
                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },  null), null);
        }
        // This reads the locator's last column id, so values set later through setAfterLastCol
        // are seen.
        return afterImage[rowId].lastColumnId;
    }

    /**
     * does the record have after image
     */
    public boolean hasAfter() {
        // always true for DML
        return true;
    }

    /**
     * does the record have before image
     */
    public boolean hasBefore() {
        // no before images for arrayed IOT insert
        return false;
    }

    /**
     * return next block item
     */
    public BlockItemLocator getNextBlockItem(int rowId) {
        return afterImage[rowId].nextBlockItem;
    }

    /**
     * set first column
     * @param col
     */
    public void setAfterFirstCol(int rowId, int col) {
        afterImage[rowId].firstColumnId = col;
    }

    /**
     * set the last column
     * @param col
     */
    public void setAfterLastCol(int rowId, int col) {
        afterImage[rowId].lastColumnId = col;
    }

    /**
     * get flags of the specific row normally from the row header
     * @param isBeforeImage
     * @return flag byte
     */
    public int getRowFlags(int rowId, boolean isBeforeImage) {
        // Unlike the other accessors, a before-image request returns 0 here instead of throwing.
        if (isBeforeImage) {
            // no before images for arrayed IOT insert
            return 0;
        } else {
            return afterImage[rowId].rowFb;
        }
    }
    
    /**
     * get an estimate (floor value) of amount of internal memory taken up by this record
     */
    @Override
    public long getMemoryEstimate() {

        // -1 marks the estimate as not yet computed. Once set, it is cached and never recomputed,
        // so an estimate taken before extraction leaves out both arrays.
        if (memoryEstimate == -1) {
            memoryEstimate = fixedOverhead;    // account for this object
                
            // account for rawData
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // add pointer

            // account for numberOfColumns array (4 bytes for each row)
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // add pointer
            if (null != numberOfColumns) {
                // Four bytes are counted per int. For 3 rows that is 12 bytes plus one array
                // overhead.
                memoryEstimate += memoryEstimater.getArrayOverhead() + (numberOfColumns.length * 4);
            }

            // account for afterImage array and each of its elements
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // add pointer
            if (null != afterImage) {
                memoryEstimate += memoryEstimater.getArrayOverhead();
                for (int i=0; i < afterImage.length; i++) {
                    // Each element adds a reference slot plus that locator's own estimate.
                    memoryEstimate += (memoryEstimater.getObjectReferenceSize() + afterImage[i].getMemoryEstimate());
                }
            }
        }
        return memoryEstimate;
    }

    /**
     * return string representation of arrayed IOT record
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("MultiRowIOTData: ");

        // Before extraction this yields only the prefix.
        if (null != afterImage) {
            for (int i=0; i < afterImage.length; i++) {
                sb.append(afterImage[i].toString());
            }
        }
        return sb.toString();
    }
}
