package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.util.Iterator;

/** 
 * <p><b>CLASS SUMMARY</b><br>
 * Generic class for block (data/leaf) content. It hides the
 * differences among regular and compressed block,
 * by using the Implementation class.
 * </p><p><b>COLLABORATION SUMMARY</b><br>
 * RawRedoImpl
 * BlockDataImpl
 * </p>
 */
public class BlockData extends RawRedoImpl implements DmlEntry, UnitElement {

    /**
     * Back-reference to the raw entry; its logical log entry supplies the positions used in error
     * messages and getLogicalLogEntry().
     */
    private RawRedo rawRedo = null;
    private RawRedo.PartsList parts = null;
    protected BlockHeader blockHeader = null;
    protected BlockDataImpl impl = null;
    private long objectId;
    private int redoType = 0;

    protected ByteArrayDbOrderDecoder logEntryPayLoad = null;

    /**
     * <p><b>METHOD SUMMARY</b><br>
     * Creates the block content for the given raw redo entry.
     * </p><p>
     * <b>DESIGN NOTE</b><br>
     * The exact instantiated implementation depends on the block type
     * (data/leaf/compress).
     * </p>
     * @param rawData a RawRedo object.
     */
    public BlockData(RawRedo rawData) throws LogParserException {
        super();

        // Registers this object as both the DML entry and the unit element of its logical log
        // entry before any parsing, so the link exists even if parsing below throws.
        rawData.logicalLogEntry.entry = this;
        rawData.logicalLogEntry.unitElement = this;

        this.rawRedo = rawData;
        this.parts = rawRedo.getPartsList();
        // Allocate header and read block-type & data('first undo') dba
        this.blockHeader = new BlockHeader(rawRedo.logicalLogEntry.numColumns);
        // The block header is read from the start of part 0.
        parts.moveToPart(0, 0);
        /* 
         * The BlockDataImpl (no matter compressed data block or
         * not) should read data directly from the logEntryPayLoad 
         * for performance reasons to save recopy.
         */
        this.logEntryPayLoad = parts.changeData;
        blockHeader.readFromBuffer(parts.changeData);

        boolean[] newRow = null;
        // The first 4 bytes of part 1 are the object id, kept unsigned: a raw int of -1 becomes
        // 4294967295.
        parts.moveToPart(1, 0);
        this.objectId = (((long) parts.changeData.getInt()) & 0xFFFFFFFFL);
        this.redoType = rawData.rawDataInfo.entry[1].entryType;
        // read row-dependencies flags, one bit per row
        if (6150 == redoType &&
                0 < parts.lastPart(1)) {
            // Rounded up to a multiple of 8 so each flag byte fills eight slots: nrow 10 gives 16
            // slots, two bytes.
            newRow = new boolean[(blockHeader.nrow + 7) & ~7];
            parts.moveToPart(1, 1);
            for (int n = 0, i = 0, v = 0; i < parts.length; i++) {
                int b = (parts.changeData.get() & 0xFF);
                // Bits are taken least significant first, so row n uses bit n % 8 of byte n / 8.
                for (int bitn = 0; bitn < 8; bitn++) {
                    v = 1 & b;
                    b = b >>> 1;
                    newRow[n++] = (1 == v);
                }
            }
        }
        blockHeader.setNewRow(newRow);

        // Allocate specific implementation object
        setImplementation(true);
    }

    /**
     * The column-range accessors delegate to impl, which the constructor always sets.
     */
    @Override
    public int afterFirstCol(int row) {
        return impl.afterFirstCol(row);
    }

    @Override
    public int afterLastCol(int row) {
        return impl.afterLastCol(row);
    }

    @Override
    public void setAfterFirstCol(int row, int col) {
        impl.setAfterFirstCol(row, col);
    }

    @Override
    public void setAfterLastCol(int row, int col) {
        impl.setAfterLastCol(row, col);
    }

    /*-------------------------------------------------------------
     * Implementation of UnitElement methods
     *-------------------------------------------------------------*/
    @Override
    public int beforeFirstCol(int row) throws LogParserException {
        // A block image carries only after values, so asking for before-image columns is a parse
        // error, not an empty result.
        Trace.traceAlways("BlockData cannot have before image");
        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                new Object[]{rawRedo.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null),
                null);
    }

    @Override
    public int beforeLastCol(int row) throws LogParserException {
        Trace.traceAlways("BlockData cannot have before image");
        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                new Object[]{rawRedo.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null),
                null);
    }

    /*------------------------------------------------
     * Methods required by DmlOpCode
     *------------------------------------------------*/
    @Override
    public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray)
            throws LogParserException {
        if (true == isBeforeImage) {
            Trace.traceAlways("BlockData cannot have before image");
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[]{rawRedo.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null),
                    null);
        }
        return this.impl.getColumnData(column, row, byteArray);
    }

    @Override
    public int getColumnLength(int column, int row, boolean isBeforeImage) throws LogParserException {
        if (true == isBeforeImage) {
            Trace.traceAlways("BlockData cannot have before image");
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[]{rawRedo.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null),
                    null);
        }
        return this.impl.getColumnLength(column, row);
    }

    @Override
    public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException {
        if (true == isBeforeImage) {
            Trace.traceAlways("BlockData cannot have before image");
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[]{rawRedo.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null),
                    null);
        } else {
            // Only the after image is handled here, and this path returns no iterator.
            return null;
        }
    }

    @Override
    public int getLinkType() {
        return impl.getLinkType();
    }

    @Override
    public int getNumberOfRows() {
        // Compressed data blocks keep their rows in table 1 of the directory, so the count comes
        // from tbNRows[1]. An uncompressed data block uses frre when it is not -1, and nrow
        // otherwise. Leaf blocks always use nrow.
        if (BlockHeader.BLOCK_TYPE_DATA == blockHeader.blockType) {
            if (blockHeader.isCompressed) {
                return blockHeader.tbNRows[1];
            } else if (-1 == blockHeader.frre) {
                return blockHeader.nrow;
            } else {
                return blockHeader.frre;
            }
        }
        return blockHeader.nrow;
    }

    @Override
    public OraRowidStruct getRowId(int rowIndex, boolean operationHasAfter, boolean operationHasBefore) {
        // Both image flags are ignored; the rowid is built from the block's data object id,
        // getRedoDba() and the row index.
        return new OraRowidStruct(getObjectDataId(), getRedoDba(), rowIndex);
    }

    @Override
    public boolean hasAfter() {
        return true;
    }

    @Override
    public boolean hasBefore() {
        return false;
    }

    @Override
    public boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException {
        if (isBeforeImage) {
            Trace.traceAlways("BlockData cannot have before image");
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[]{rawRedo.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null),
                    null);
        }
        return this.impl.isColumnPresent(column, row);
    }

    @Override
    public int getRowFlags(int row, boolean isBeforeImage) throws LogParserException {
        if (isBeforeImage) {
            Trace.traceAlways("BlockData cannot have before image");
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                    new Object[]{rawRedo.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null),
                    null);
        } else
            return impl.getRowFlags(row);
    }

    @Override
    public long getUndoDba() {
        return this.rawRedo.rawDataInfo.jrnHdr.undoDba;
    }

    @Override
    public long getRedoDba() {
        return this.rawRedo.rawDataInfo.jrnHdr.undoDba;
    }

    @Override
    public BlockItemLocator getNextBlockItem(int row) {
        return this.impl.getNextBlockItem(row);
    }

    @Override
    public boolean isUnitEnd() {
        return false;
    }

    @Override
    public boolean isUnitStart() {
        return false;
    }

    /*
     * Extracts the column list of the block from the payload.
     */
    @Override
    public void extractColumnInfoFromPayLoad() throws LogParserException {
        try {
            impl.extractColumnInfoFromPayLoad(blockHeader, logEntryPayLoad, getNumberOfRows());
        } catch (LogParserException e) {
            Trace.traceAlways(e);
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                    new Object[]{this.toString(), this.getLogicalLogEntry().firstLogEntryCurPos.toString()}, null), null);
        }
    }

    /**
     * Runs at most once, because later calls return as soon as impl is set. A compressed data
     * block does not extract column info here; that waits for extractColumnInfoFromPayLoad().
     * Regular data blocks and leaf blocks extract at once. Leaf-block errors pass through
     * unwrapped.
     */
    public void setImplementation(boolean atDepth) throws LogParserException {
        // only if implementation is not set yet
        if (null == this.impl) {
            if (BlockHeader.BLOCK_TYPE_DATA == blockHeader.blockType) {
                if (this.blockHeader.isCompressed) {
                    this.impl = new CompressedBlockData();
                } else {
                    this.impl = new RegularBlockData();
                    try {
                        this.impl.extractColumnInfoFromPayLoad(blockHeader, logEntryPayLoad, getNumberOfRows());
                    } catch (LogParserException e) {
                        Trace.traceAlways(e);
                        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                new Object[]{this.toString(), this.getLogicalLogEntry().firstLogEntryCurPos.toString()}, null),
                                null);
                    }
                }
            } else {
                this.impl = new IndexLeafBlockData();
                this.impl.extractColumnInfoFromPayLoad(blockHeader, logEntryPayLoad, getNumberOfRows());
            }
        }
    }

    @Override
    public long getObjectId() {
        return objectId;
    }

    @Override
    public long getObjectDataId() {
        return blockHeader.dataId;
    }

    @Override
    public int getOpType() {
        return 2;
    }

    @Override
    public boolean mayNotEndUnitCorrectly() {
        return false;
    }

    /** 
     * Memory estimation support.
     * <p>
     * An estimate is associated with each field (other than literals) according
     * to its type:
     * <ul>
     *   <li>primitive type (e.g. int, long): its size</li>
     *   <li>array type (e.g. byte[], String[]): MemoryEstimater.getArrayOverhead()
     *        + elems * MemoryEstimater.getObjectReferenceSize() or '+ elems * elem0'
     *        if the array elements are primitives such as int or long, where elem0
     *        is the primitive 'size'.
     *   </li>
     *   <li>object type (e.g. String, Object): MemoryEstimater.getObjectReferenceSize().
     *       A getMemoryEstimate() method is called if the inner object implements
     *       MemoryEstimatable.
     *   </li>
     *   <li>an overhead estimate is added for the object itself by calling
     *     MemoryEstimater.getObjectOverhead().
     *   </li>
     * </ul>
     * When calling getMemoryEstimate() on a MemoryEstimatable field, that field's
     * object reference size must be added to the estimate</p>
     */
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 0;
    // one int and one long
    protected static final int fixedOverhead = (thisObjectOverhead + actualDataFixedEstimate +
            4 + 8);

    // cached estimate, computed once
    protected int memoryEstimate = -1;

    /**
     * Computed on the first call and cached, so later changes to impl or the payload are not
     * reflected. The three reference sizes stand for blockHeader, impl and logEntryPayLoad.
     */
    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            memoryEstimate = fixedOverhead;
            // Sum the estimates of non-primitive fields.
            memoryEstimate += memoryEstimater.getObjectReferenceSize() + blockHeader.getMemoryEstimate();
            memoryEstimate += memoryEstimater.getObjectReferenceSize();
            if (impl != null)
                memoryEstimate += impl.getMemoryEstimate();
            memoryEstimate += memoryEstimater.getObjectReferenceSize();
            if (logEntryPayLoad != null)
                memoryEstimate += memoryEstimater.getByteBufferMemoryEstimate(logEntryPayLoad.array().length);
        }
        return memoryEstimate;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BlockData: ");
        if (null != blockHeader)
            sb.append(blockHeader.toString());
        else
            sb.append("null ");

        sb.append("Impl: ");
        if (null != impl)
            sb.append(impl.toString());
        return sb.toString();
    }

    ////////// Methods to support this implements interface DmlEntry /////////////////

    @Override
    public boolean isInternalOp() {
        return false;
    }

    @Override
    public boolean isOracleInternalOp() {
        return false;
    }

    @Override
    public boolean shouldIgnore() {
        return false;
    }

    @Override
    public boolean isIOT() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException {
    }

    /** Gets {@link LogicalLogEntry} associated with this DmlOpCode.
     *
     * @return This element's LogicalLogEntry
     */
    @Override
    public LogicalLogEntry getLogicalLogEntry() {
        return rawRedo.logicalLogEntry;
    }

    /** Tells if value returned by {@link #getColumnData(int columnIndex, int rowIndex, boolean isBeforeImage, ByteArrayRegion byteArray)}
     * is a complete value or a portion of the complete value.
     *
     * @return True if input always returns complete column value, false if only part of the value is returned.
     */
    @Override
    public boolean overridesCompleteColumnImage() {
        return false;
    }

    @Override
    public boolean isMultiRow() {
        // True only for more than one row, using the same block-type rules as getNumberOfRows().
        return 1 < getNumberOfRows();
    }

    /**
     * <p>A column is not supplementally logged if the column is present in one
     * of the redo records (parts), but not in the before image.
     */
    @Override
    public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex) throws LogParserException {
        return false;
    }

    /** Gets the REDO log entry type.
     * @return REDO operation type.
     */
    @Override
    public int getRedoType() {
        return redoType;
    }
}
