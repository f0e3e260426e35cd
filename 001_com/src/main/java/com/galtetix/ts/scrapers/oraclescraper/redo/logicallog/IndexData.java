package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

/**
 * IndexData represents the content of a KDO change vector that describes
 * changes to a database IOT (Index Organized Table).
 *
 */
public class IndexData extends RawDmlWithUndoImpl {
    /**
     * Reference to the initially parsed data
     * 
     */
    private RawDmlWithUndo rawData = null;

    /**
     * a02 can affect multiple rows, which requires creating a different kind
     * of before/after image.
     * 
     */
    private boolean arrayedA02 = false;

    /**
     * Used when there is a before image.
     * 
     */
    private LogEntryRowFieldLocator beforeImage[] = null;

    /**
     * Used when there is an after image
     * 
     */
    private LogEntryRowFieldLocator afterImage[] = null;

    /**
     * True iff there is a before image.
     * 
     */
    protected boolean hasBefore = false;

    /**
     * True iff there is an after image.
     * 
     */
    protected boolean hasAfter = false;

    /**
     * When there is an after image, there is also an array of the number of
     * columns, one per row.
     * 
     */
    private int numberAfterColumns[] = null;

    /**
     * Common first column of all before image rows
     * 
     */
    private int beforeFirstCol = 0;

    /**
     * Common last column of all before image rows
     * 
     */
    private int beforeLastCol = 0;

    /**
     * Common first column of all after image rows
     * 
     */
    private int afterFirstCol = 0;

    /**
     * Common last column of all after image rows
     * 
     */
    private int afterLastCol = 0;

    /**
     * True iff this object has been "extracted" already.
     * 
     */
    private boolean extracted = false;

    /**
     * Redo operation type of the change vector.
     */
    private int redoType = 0;

    /**
     * Used to compute the estimated amount of memory used by this
     * object. Includes the computed array of columns.
     */
    protected static final MemoryEstimater memoryEstimater =
            MemoryEstimater.getMemoryEstimater();

    /**
     * Memory of this object when not counting the memory of it's column data.
     */
    protected static final int thisObjectOverhead =
            memoryEstimater.getObjectOverhead();
    /**
     * Column data bytes are not counted here because they live in the shared payload, not in this
     * object.
     */
    protected static final int actualDataFixedEstimate = 0;
    protected static final int fixedOverhead =
            thisObjectOverhead + actualDataFixedEstimate;

    /**
     * The current cached value of computed memory, or -1 if no prior
     * calculation has be done. Note that this value does not include the
     * memory of actual data, which may be moved.
     */
    protected int memoryEstimate = -1;

    /**
     * Constructor.
     */
    public IndexData() {
        return;
    }

    /**
     * Constructor with the raw redo parsing data
     * 
     * @param rawData the raw redo records
     */
    public IndexData(RawDmlWithUndo rawData) {
        // This must be the same object later passed to extractColumnInfoFromPayLoad, because the
        // key and non-key helpers read it. Error messages and mayNotEndUnitCorrectly also use it.
        this.rawData = rawData;
    }

    /**
     * This method extracts the "key" full information from a change vector
     * component.
     * 
     * @param loc the column locator that the extracted information is stored in
     * @param entry operation index of the change vector to be extracted.
     * @param part the part with the key information
     * @param colId next available column id to be used
     * @return next available column id
     */
    private int extractKeys(LogEntryRowFieldLocator loc, int entry, int part,
            int colId) {
        int length = 0;
        int fieldLength = 0;

        // extractKeys and extractNonKeys read the rawData field, not the argument given to
        // extractColumnInfoFromPayLoad, so the constructor must have stored the same object that
        // is later passed in. moveToPart positions changeData at the start of the part, and
        // switchData makes the offsets recorded below refer to that part's payload.
        rawData.parts.moveToPart(entry, part);
        loc.switchData(rawData.parts.payload);

        length = rawData.parts.length;

        // Key fields are read until the part's byte count is used up. Every length byte counts
        // against it as well as the field data. An empty part adds no columns and returns colId
        // unchanged.
        while (0 < length) {
            // Get the field length.
            fieldLength = (0xff & rawData.parts.changeData.get());
            length--;

            // Check for the multi-byte field length format.
            if (0x80 == (0x80 & fieldLength)) {
                // If the high bit is set, the length is two bytes: the low 7 bits of the first
                // byte, then the next byte. Example: 0x81 0x02 gives 0x0102 = 258. This consumes
                // one more byte of the part.
                fieldLength = ((0x7F & fieldLength) << 8)
                        | (0xff & rawData.parts.changeData.get());
                length--;
            }

            // The offset is recorded before the position is moved past the field, so the locator
            // points at the first data byte.
            loc.add(colId++, rawData.parts.changeData.position(), fieldLength,
                    false);

            rawData.parts.changeData.position(fieldLength
                    + rawData.parts.changeData.position());
            length -= fieldLength;
        }

        return colId;
    }

    /**
     * This method extracts the "non-key" full information from a change
     * vector component.
     * 
     * @param loc the column locator that the extracted information is stored in
     * @param entry operation index of the change vector to be extracted.
     * @param part the part with the non-key information
     * @param colId next available column id to be used
     * @return the next available column id to be used
     */
    private int extractNonKeys(LogEntryRowFieldLocator loc, int entry,
            int part, int colId) throws LogParserException {
        int fieldLength = 0;
        int numNonKeyCol = 0;

        rawData.parts.moveToPart(entry, part);
        loc.switchData(rawData.parts.payload);

        // Get the row specific flag byte.
        loc.rowFb = 0xff & rawData.parts.changeData.get();

        // Skip the null-map.
        rawData.parts.changeData.get();

        // Number of non-key columns.
        numNonKeyCol = 0xff & rawData.parts.changeData.get();

        // Flag 0x08 is set when redo is for only part of the row in the block.
        // In this case, three fields specify where the next part of the row is.
        if (0xc != (0xc & loc.rowFb)) {
            if (0x08 == (0x08 & loc.rowFb)) {
                long nextDba = 0xffffffffL & rawData.parts.changeData.getIntBE();
                int nextRow = 0xffff & rawData.parts.changeData.getShortBE();
                loc.setNextDbaRow(nextDba, nextRow);
            }
            else {
                Trace.traceAlways("Unhandled split-row arrayed IOT case. rowFb = "
                        + loc.rowFb);
                throw new LogParserException(
                        new LocalizableString(
                                ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                new Object[] { rawData.toString(),
                                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                                null), null);
            }
        }

        // Non-key fields have a one-byte count and no byte total, unlike key parts. The loop
        // relies on numNonKeyCol to know where the part ends.
        for (int i = 0; i < numNonKeyCol; i++) {
            fieldLength = 0xff & rawData.parts.changeData.get();
            // A length byte of 0xff is treated as a zero-length field, so no data is skipped. This
            // test comes before the 0xfe test, so a converted 0xff never reaches it.
            if (0xff == fieldLength) {
                fieldLength = 0;
            }

            // Check for 2 byte field length
            if (0xfe == fieldLength) {
                fieldLength = 0xffff & rawData.parts.changeData.getShort();
            }

            loc.add(colId++, rawData.parts.changeData.position(), fieldLength,
                    false);

            rawData.parts.changeData.position(fieldLength
                    + rawData.parts.changeData.position());
        }

        return colId;
    }

    /**
     * Extract the dml related information from an "a02" type which is
     * associated with multiple row update. And the original raw redo data is in
     * a different part than redseek, will pass that in as a parameter.
     * 
     * @param rawData original raw redo data
     * @throws LogParserException
     */
    private void extractMultiRowColumnInfo(RawDmlWithUndo rawData)
            throws LogParserException {
        int type0 = 0;
        int type1 = 0;
        int rank = 0;
        int length = 0;
        long numRows = 0;
        int[] keySize;
        int mappingTable = 0;
        int nonkeyPart = 0;
        int fieldLength = 0;
        int numNonKeyCol = 0;

        // Header layout of redo part 1: type0 (1 byte), type1 (1 byte), rank (2 bytes), length (2
        // bytes), 2 skipped bytes, then a 4-byte row count.
        rawData.parts.moveToPart(1, 1);

        type0 = 0xff & rawData.parts.changeData.get();
        type1 = 0xff & rawData.parts.changeData.get();
        rank = 0xffff & rawData.parts.changeData.getShort();
        length = 0xffff & rawData.parts.changeData.getShort();

        if (0x30 != type1 && 0xb0 != type1) {
            Trace.traceAlways("IOT: Unexpected a02 sub type of "
                    + type1
                    + ", multi-row a02: type0="
                    + type0
                    + ", rank="
                    + rank
                    + ", length="
                    + length);
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }

        rawData.parts.changeData.position(rawData.parts.changeData.position() + 2);
        numRows = 0xffffffffL & rawData.parts.changeData.getInt();

        // The row count is read as unsigned 32 bits. Anything above Integer.MAX_VALUE cannot be an
        // array length, so it is rejected. A count of 0 produces empty arrays and zero rows.
        if (numRows > 0x7fffffffL) { // too large number to be insert into a array
            Trace.traceAlways("IOT: multi-row a02: type0=" + type0 + ", type1=" + type1
                    + ", rank=" + rank + ", length=" + length + ", numRows "
                    + numRows);
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }
        else {
            if (Trace.isOn()) {
                Trace.traceBinary("multi-row a02: type0=", type0, ", type1=", type1,
                        ", rank=", rank, ", length=", length, ", numRows = ", (int) numRows);
            }
        }

        afterImage = new LogEntryRowFieldLocator[(int) numRows];
        numberAfterColumns = new int[(int) numRows];
        for (int i = 0; i < (int) numRows; i++) {
            // Each row gets its own locator, sized for every table column and sharing one payload.
            afterImage[i] =
                    new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns,
                            rawData.parts.payload);
            numberAfterColumns[i] = 0;
        }

        /*
         * For IOT multi-row update, need to extract the key information for
         * each row from redseek.
         */
        if ((0x30 == type1 && 6 <= rawData.parts.lastPart(1))
                || (0xb0 == type1 && 7 <= rawData.parts.lastPart(1))) {
            mappingTable = 1;
        }

        rawData.parts.moveToPart(1, 3 + mappingTable);

        // The key-size part holds one unsigned 16-bit byte count per row, in row order. Each count
        // includes the length bytes.
        keySize = new int[afterImage.length];
        for (int i = 0; i < keySize.length; i++) {
            keySize[i] = rawData.parts.changeData.getShort() & 0xffff;
        }

        // Part 2 packs the keys of all rows back to back. Rows must be consumed in order, with
        // each keySize counted down to 0, so the next row starts at the right byte.
        rawData.parts.moveToPart(1, 2);

        for (int i = 0; i < afterImage.length; i++) {
            while (keySize[i] > 0) {
                fieldLength = 0xff & rawData.parts.changeData.get();
                keySize[i]--;

                // Check for multi-byte field lengths
                if ((0x80 & fieldLength) == 0x80) {
                    fieldLength =
                            (0x7f & fieldLength) << 8 | (0xff & rawData.parts.changeData.get());
                    keySize[i]--;
                }

                // Key columns of each row are numbered from 0.
                afterImage[i].add(numberAfterColumns[i]++,
                        rawData.parts.changeData.position(), fieldLength, false);
                rawData.parts.changeData.position(rawData.parts.changeData.position()
                        + fieldLength);
                keySize[i] -= fieldLength;

                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace("fieldLength = " + fieldLength + "keySize["
                            + i + "] = " + keySize[i]);
                }
            }
        }

        nonkeyPart = 4 + mappingTable;
        rawData.parts.moveToPart(1, nonkeyPart);

        for (int i = 0; i < afterImage.length; i++) {
            // Get the row specific flag byte.
            afterImage[i].rowFb = 0xff & rawData.parts.changeData.get();

            // Ignore the nullmap.
            rawData.parts.changeData.get();
            // Get the count of non-key columns.
            numNonKeyCol = 0xff & rawData.parts.changeData.get();

            // Flag 0x08 is set when redo is for only part of the row in the
            // block.
            // In this case, three fields specify where the next part of the row
            // is.
            if (0xc != (0xc & afterImage[i].rowFb)) {
                if (0x08 == (0x08 & afterImage[i].rowFb)) {
                    long nextDba = 0xffffffffL & rawData.parts.changeData.getIntBE();
                    int nextRow = 0xffff & rawData.parts.changeData.getShortBE();
                    afterImage[i].setNextDbaRow(nextDba, nextRow);
                }
                else {
                    Trace.traceAlways("Unhandled split-row arrayed IOT case. rowFb = "
                            + afterImage[i].rowFb);
                    throw new LogParserException(
                            new LocalizableString(
                                    ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                    new Object[] { rawData.toString(),
                                            rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                                    null), null);
                }
            }
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("numNonKeyCol = " + numNonKeyCol
                        + " numberOfColumns[" + i + "] = " + numberAfterColumns[i]);
            }

            // Non-key column ids continue straight after this row's key columns.
            for (int j = numberAfterColumns[i]; j < numNonKeyCol + numberAfterColumns[i]; j++) {
                fieldLength = rawData.parts.changeData.get() & 0xff;
                if (0xff == fieldLength) {
                    fieldLength = 0;
                }

                // Check for 2 byte field length
                if (0xfe == fieldLength) {
                    fieldLength = rawData.parts.changeData.getShort() & 0xffff;
                }

                afterImage[i].add(j, rawData.parts.changeData.position(), fieldLength,
                        false);

                rawData.parts.changeData.position(rawData.parts.changeData.position()
                        + fieldLength);
            }

            // Each row spans columns 0..count-1. A row with no columns gets a last column of -1.
            numberAfterColumns[i] += numNonKeyCol;
            afterImage[i].setFirstCol(0);
            afterImage[i].setLastCol(numberAfterColumns[i] - 1);
        }

    }

    /**
     * Extract the dml related information from an IndexData which is in the
     * rawData object.
     * 
     * Overrides value defined in the RawDmlWithUndoImpl. This method gets
     * contents of index data for IOT insert or update or delete operations.
     * 
     * @param rawData original raw redo data
     */
    @Override
    public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData)
            throws LogParserException {
        // Extraction runs at most once. The flag is set before parsing, so if parsing throws, a
        // later call returns without retrying.
        if (extracted) {
            return;
        }
        extracted = true;

        if (Trace.isOn()) {
            Trace.trace("extractColumnInfoFromPayLoad():"
                    + rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString());
        }

        // Entry 0 (undo) and entry 1 (redo) are both read below, so at least two entries are
        // required.
        if (2 > rawData.rawHead.rawDataInfo.numLogEntries) {
            Trace.traceAlways("IOT: extractColumnInfoFromPayLoad: Unexpected RawData entry "
                    + rawData.toString());
            /*
             * Raise error
             */
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }

        int aiKeyPart = -1;
        int aiNonKeyPart = -1;
        int biKeyPart = -1;
        int biNonKeyPart = -1;
        int supplePart = -1;
        int colId = 0;
        int supRowFb = 0;

        // Part counts are the last part index plus one. Example: lastPart(0) = 6 gives 7 undo
        // parts.
        int undoParts = 1 + rawData.parts.lastPart(0);
        int redoParts = 1 + rawData.parts.lastPart(1);
        redoType = rawData.parts.getType(1);
        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("IndexData redoType " + redoType + " parts: "
                    + undoParts + "/" + redoParts);
        }
        switch (redoType) {
        case 0xa02:
            /*
             * an insert
             */
            hasBefore = false;
            hasAfter = true;
            // Supplemental info always comes from part 5 for a02. The header is then read again
            // from redo part 1 just to get type1.
            rawData.extractSuppleInfoFromPayLoad(5);
            /*
             * Header already read in. Go back and see if this is an arrayed
             * update
             */
            rawData.parts.moveToPart(1, 1);
            int type0 = rawData.parts.changeData.get() & 0xff;
            int type1 = rawData.parts.changeData.get() & 0xff;
            int rank = rawData.parts.changeData.getShort() & 0xffff;
            int length = rawData.parts.changeData.getShort() & 0xffff;
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("IndexData a02 redoType with type1 = " + type1);
            }
            if (0x30 == type1 || 0xb0 == type1) {
                // The arrayed path returns early. It sets neither afterLastCol nor afterFirstCol,
                // and firstCol and lastCol use the per-row values instead. arrayedA02 is only set
                // once extraction succeeds.
                extractMultiRowColumnInfo(rawData);
                arrayedA02 = true;
                return;
            }
            else {
                // A part of -1 means there is no non-key part, so only the keys from redo part 2
                // are extracted.
                int part = -1;
                switch (type1) {
                case 0x0:
                case 0x60:
                case 0x80:
                    /*
                     * Only key columns, no non-key part.
                     */
                    break;
                case 0x10:
                    /*
                     * Non-key columns are in part 3, or in part 4 when the
                     * last redo part is 4.
                     */
                    part = 3;
                    if (4 == rawData.parts.lastPart(1)) {
                        part++;
                    }
                    break;
                case 0x70:
                    /*
                     * Non-key columns are in part 4, or in part 5 when the
                     * last redo part is 6.
                     */
                    part = 4;
                    if (6 == rawData.parts.lastPart(1)) {
                        part++;
                    }
                    break;
                case 0x90:
                    /*
                     * Non-key columns are in part 3, or in part 4 when the
                     * last redo part is 5.
                     */
                    part = 3;
                    if (5 == rawData.parts.lastPart(1)) {
                        part++;
                    }
                    break;
                default:
                    Trace.trace("Unknown a02 variant.  Ignore");
                    // The row is ignored. afterImage stays null even though hasAfter is true.
                    rawData.shouldIgnore = true;
                    return;
                }
                afterImage = new LogEntryRowFieldLocator[1];
                afterImage[0] =
                        new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns,
                                rawData.parts.payload);
                colId = extractKeys(afterImage[0], 1, 2, colId);
                if (0 < part) {
                    colId = extractNonKeys(afterImage[0], 1, part, colId);
                }

                // colId started at 0, so the last column id is the column count minus one.
                afterLastCol = colId - 1;
                afterImage[0].setFirstCol(0);
                afterImage[0].setLastCol(afterLastCol);
            }
            break;
        case 0xa04:
            // a before image only
            hasBefore = true;
            hasAfter = false;
            supplePart = 5;

            // Check for compressed variant
            if (8 == undoParts) {
                biNonKeyPart = 6;
                supplePart = 7;
            }
            else if (7 == undoParts) {
                // Undo part 5 holds the non-key columns unless it is 6 bytes
                // long.
                if (6 != rawData.parts.getBytes(0, 5).length) {
                    biNonKeyPart = 5;
                }

                supplePart = 6;
            }
            rawData.extractSuppleInfoFromPayLoad(supplePart);

            // Extract the before image into the before image part.
            beforeImage = new LogEntryRowFieldLocator[1];
            beforeImage[0] =
                    new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns,
                            rawData.parts.payload);
            colId = extractKeys(beforeImage[0], 0, 4, colId);
            if (0 < biNonKeyPart) {
                colId = extractNonKeys(beforeImage[0], 0, biNonKeyPart, colId);
            }
            beforeLastCol = colId - 1;

            beforeImage[0].setFirstCol(0);
            beforeImage[0].setLastCol(beforeLastCol);
            break;
        case 0xa05:
            // an after image only, taken from the undo parts
            hasBefore = false;
            hasAfter = true;
            aiKeyPart = 4;
            // The non-key and supplemental parts depend on the number of undo
            // parts.
            if (7 <= undoParts) {
                aiNonKeyPart = 5;
                supplePart = 6;
                if (8 <= undoParts) {
                    aiNonKeyPart = 6;
                    supplePart = 7;
                }
            }

            // Ignore a row without any non-key columns.
            if (-1 == aiNonKeyPart) {
                Trace.trace("a05 with no non-key columns.  Ignore");
                rawData.shouldIgnore = true;
                // Supplemental info is not read for an ignored a05, and afterImage stays null.
                break;
            }

            rawData.extractSuppleInfoFromPayLoad(supplePart);

            // Extract the image into the after image part.
            afterImage = new LogEntryRowFieldLocator[1];
            afterImage[0] =
                    new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns,
                            rawData.parts.payload);
            colId = extractKeys(afterImage[0], 0, aiKeyPart, colId);
            colId = extractNonKeys(afterImage[0], 0, aiNonKeyPart, colId);
            afterLastCol = colId - 1;

            afterImage[0].setFirstCol(0);
            afterImage[0].setLastCol(afterLastCol);
            break;
        case 0xa12:
            /*
             * A before image of the key columns is present only when the
             * supplemental row flags are 0x08.
             */
            hasAfter = false;
            // With exactly 5 undo parts, supplemental info is not read. supRowFb then stays 0, so
            // there is no before image.
            if (5 != undoParts) {
                rawData.extractSuppleInfoFromPayLoad(5);
                supRowFb = rawData.kdoSuppInfo.supRowFb;
            }
            if (0x08 != supRowFb) {
                hasBefore = false;
                break;
            }
            hasBefore = true;
            beforeImage = new LogEntryRowFieldLocator[1];
            beforeImage[0] =
                    new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns,
                            rawData.parts.payload);
            // The a12 before image holds key columns only.
            colId = extractKeys(beforeImage[0], 0, 4, colId);
            beforeLastCol = colId - 1;
            beforeImage[0].setFirstCol(0);
            beforeImage[0].setLastCol(beforeLastCol);
            break;
        case 0xa1e:
            /*
             * Before image holds key and non-key columns, after image holds
             * the non-key columns.
             */
            biKeyPart = 4;
            hasBefore = true;
            hasAfter = true;
            if (6 < undoParts) {
                rawData.extractSuppleInfoFromPayLoad(6);
            }

            beforeImage = new LogEntryRowFieldLocator[1];
            beforeImage[0] =
                    new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns,
                            rawData.parts.payload);
            beforeImage[0].setFirstCol(0);
            // Both images cover the non-key columns with the same ids. The after image's ids start
            // after the before image's key columns, so it is sized for only the remaining columns.
            int keyColId = extractKeys(beforeImage[0], 0, 4, colId);
            extractNonKeys(beforeImage[0], 0, 5, keyColId);

            afterImage = new LogEntryRowFieldLocator[1];
            afterImage[0] =
                    new LogEntryRowFieldLocator(rawData.rawRedo.logicalLogEntry.numColumns
                            - keyColId, rawData.parts.payload);
            afterFirstCol = keyColId;
            afterImage[0].setFirstCol(afterFirstCol);

            // After-image non-keys come from redo part 2.
            colId = extractNonKeys(afterImage[0], 1, 2, keyColId);

            // Both images report the after image's last column. The count returned for the before
            // image's non-keys is not kept.
            beforeLastCol = colId - 1;
            afterLastCol = colId - 1;
            beforeImage[0].setLastCol(beforeLastCol);
            afterImage[0].setLastCol(afterLastCol);
            break;
        case 0xa23:
        case 0xa24:
            /*
             * REMOVE_IOT no longer recognized.
             */
            Trace.traceAlways("IOT: redoType " + redoType);
            // Neither image flag is set and the entry is not marked to be ignored, so
            // getColumnData and the related accessors reject any image request.
            break;
        default:
            rawData.shouldIgnore = true;
            Trace.traceAlways("IOT: redoType " + redoType);
            break;
        }
    }

    /**
     * getColumnData
     * 
     * @param column Applicable column
     * @param row Applicable row for this column
     * @param isBeforeImage the image
     * @param byteArray Pointer to the byte array to receive value
     * @result All available column data for this column.
     */
    @Override
    public ColumnPresent getColumnData(int column, int row,
            boolean isBeforeImage, ByteArrayRegion byteArray)
            throws LogParserException {
        // The image flag is checked before the row bound, so a missing image is reported as an
        // image error even for an out-of-range row.
        if (((true == isBeforeImage) && (false == hasBefore))
                || ((false == isBeforeImage) && (false == hasAfter))) {
            Trace.traceAlways("IOT: unexpected image request");
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);

        }
        else if (row >= getNumberOfRows()) {
            Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }
        else {
            if (isBeforeImage) {
                return beforeImage[row].getColumnData(column, byteArray);
            }
            else {
                return afterImage[row].getColumnData(column, byteArray);
            }
        }
    }

    /**
     * getColumnLength
     * 
     * @param column Applicable column
     * @param row Applicable row for this column
     * @param isBeforeImage the image
     * @result Number of bytes available to be returned by getColumnData.
     */
    @Override
    public int getColumnLength(int column, int row, boolean isBeforeImage)
            throws LogParserException {
        if (((true == isBeforeImage) && (false == hasBefore))
                || ((false == isBeforeImage) && (false == hasAfter))) {
            Trace.traceAlways("IOT: unexpected image request");
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }
        else if (row >= getNumberOfRows()) {
            Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }
        else {
            if (isBeforeImage) {
                return beforeImage[row].getColumnLength(column);
            }
            else {
                return afterImage[row].getColumnLength(column);
            }
        }
    }

    /**
     * Method getNumberOfRows. An arrayed a02 has one row per after image,
     * otherwise there is exactly one row of data.
     * 
     * @return the number of rows
     */
    @Override
    public int getNumberOfRows() {
        // Only the arrayed case has more than one row. Every other case reports 1, even if no
        // image was built.
        if (arrayedA02) {
            return afterImage.length;
        }
        return 1;
    }

    /**
     * isColumnPresent
     * 
     * @param column Applicable column
     * @param row Applicable row for this column
     * @return True if this column is present.
     */
    @Override
    public boolean isColumnPresent(int column, int row, boolean isBeforeImage)
            throws LogParserException {
        if (((true == isBeforeImage) && (false == hasBefore))
                || ((false == isBeforeImage) && (false == hasAfter))) {
            Trace.traceAlways("IOT: unexpected image request");
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }
        else if (row >= getNumberOfRows()) {
            Trace.traceAlways("requested row " + row + "of " + getNumberOfRows());
            throw new LogParserException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                            new Object[] { rawData.toString(),
                                    rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                            null), null);
        }
        else {
            if (isBeforeImage) {
                return beforeImage[row].isColumnPresent(column);
            }
            else {
                return afterImage[row].isColumnPresent(column);
            }
        }
    }

    /**
     * Method firstCol. This first column present for the specified image,
     * including supplemental
     * 
     * @return Column Id of the first column present
     */
    @Override
    public int firstCol(int row, boolean isBeforeImage)
            throws LogParserException {
        // In the arrayed case every row starts with key column 0.
        if (arrayedA02) {
            return 0;
        }
        else {
            if (isBeforeImage) {
                return beforeFirstCol;
            }
            else {
                return afterFirstCol;
            }
        }

    }

    /**
     * Method lastCol. This last column present for the specified image,
     * including supplemental.
     * 
     * @return Column Id of the last column present.
     */
    @Override
    public int lastCol(int row, boolean isBeforeImage)
            throws LogParserException {
        if (arrayedA02) {
            // An arrayed a02 only builds after images, so it has no before-image bounds.
            if (true == isBeforeImage) {
                Trace.traceAlways("IOT insert cannot have before image");
                throw new LogParserException(
                        new LocalizableString(
                                ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                                new Object[] { rawData.toString(),
                                        rawData.rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() },
                                null), null);
            }
            // Arrayed rows can differ in column count, so the last column is taken per row.
            return numberAfterColumns[row] - 1;
        }
        else {
            if (isBeforeImage) {
                return beforeLastCol;
            }
            else {
                return afterLastCol;
            }
        }
    }

    /**
     * Method hasAfter. True if there is an after image.
     */
    @Override
    public boolean hasAfter() {
        return hasAfter;
    }

    /**
     * Method hasBefore. indexdata can have a before image.
     */
    @Override
    public boolean hasBefore() {
        return hasBefore;
    }

    @Override
    public BlockItemLocator getNextBlockItem(int row) {
        // Only after images carry a next-row location here.
        return afterImage[row].nextBlockItem;
    }

    @Override
    public void setAfterFirstCol(int row, int col) {
        afterImage[row].firstColumnId = col;

    }

    @Override
    public void setAfterLastCol(int row, int col) {
        afterImage[row].lastColumnId = col;

    }

    @Override
    public int getRowFlags(int row, boolean isBeforeImage) {
        if (isBeforeImage) {
            return beforeImage[row].rowFb;
        }
        else {
            return afterImage[row].rowFb;
        }
    }

    /**
     * Method getMemoryEstimate. Computes cache memory estimate.
     * 
     * @return number of bytes of cache consumed
     */
    @Override
    public long getMemoryEstimate() {
        // The estimate is computed once and cached. It counts references, the numberAfterColumns
        // array at 4 bytes per int, and the after-image locators. Example: 3 rows add one array
        // overhead plus 12 bytes for the ints.
        if (memoryEstimate == -1) {
            // Initialize this estimater with the known fixed size of this object
            memoryEstimate = fixedOverhead;

            // Add the reference to rawData;
            memoryEstimate += memoryEstimater.getObjectReferenceSize();

            // Add the space by the reference to the numberAfterColumns.
            memoryEstimate += memoryEstimater.getObjectReferenceSize();
            if (null != numberAfterColumns) {
                memoryEstimate += memoryEstimater.getArrayOverhead()
                        + numberAfterColumns.length * 4;
            }

            // Add the reference to afterImage array;
            memoryEstimate += memoryEstimater.getObjectReferenceSize();

            // Add the column info arrays, only when it is created.
            if (null != afterImage) {
                memoryEstimate += memoryEstimater.getArrayOverhead();
                for (int i = 0; i < afterImage.length; i++) {
                    memoryEstimate +=
                            (memoryEstimater.getObjectReferenceSize() + afterImage[i].getMemoryEstimate());
                }
            }
        }
        return memoryEstimate;
    }

    @Override
    public String toString() {
        return "IndexData";
    }

    /**
     * mayNotEndUnitCorrectly
     * 
     * @return true if this redo's ColumnPresent data does not match the before
     *         and after image layout individually.
     */
    @Override
    public boolean mayNotEndUnitCorrectly() {
        // This is true only for an a02 whose supplemental row flags are 0.
        return 0xa02 == redoType && 0 == rawData.kdoSuppInfo.supRowFb;
    }

    @Override
    public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex)
            throws LogParserException {
        /*
         * This doesn't make sense for an index entry.
         */
        return false;
    }

    @Override
    public int getRedoType() {
        return redoType;
    }
}
