/*
 * Assembles one row-level DML change from one or more raw redo records, each carrying an undo
 * entry and possibly a redo entry, and exposes its column images through a delegate. The
 * constructor reads the first record and addMoreLogEntry feeds later ones. Each record passes
 * through checkSplit, which decodes the record's OID part and files it as head, middle or tail
 * according to its undo-type bits. When the logical log entry becomes complete, checkSplit builds
 * the parts list, decodes the undo and redo change headers and lets setImplementation pick a
 * RawDmlWithUndoImpl. The column, row and redo-type accessors delegate to that impl, so they need
 * a complete entry. getRowId and the unit flags read the supplementary header stored by
 * extractSuppleInfoFromPayLoad.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhRawJrnEntryStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnRawDataStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself as both the DML entry and the unit element of the owning logical log entry. Its
 * state is spread over up to three raw records (head, optional split middle, tail), which are
 * combined lazily once the last one arrives.
 */
public class RawDmlWithUndo extends RawRedoImpl implements DmlEntry,UnitElement {

    /**
     * readFromBuffer splits the op byte of a change header. Its low four bits become one of these
     * codes, and its high four bits are kept separately as kdoFlg.
     */
    protected static final int KDO_OP_LMN = 0; // Insert/delete row piece
    protected static final int KDO_OP_IRP = 2; // Insert row piece
    protected static final int KDO_OP_DRP = 3; // Delete row piece
    protected static final int KDO_OP_LKR = 4; // Get Lock
    protected static final int KDO_OP_URP = 5; // Update row piece
    protected static final int KDO_OP_ORP = 6; // Insert Multiple row piece
    protected static final int KDO_OP_MVC = 7; // Multi Version Change
    protected static final int KDO_OP_CFA = 8; // Cluster Forward Switch
    protected static final int KDO_OP_SKL = 10; // Skip Lock
    protected static final int KDO_OP_QMI = 11;// Quick Multi insert
    protected static final int KDO_OP_QMD = 12; // Quick Multi Delete

    protected static final int KDO_FLG_ROWDEP = 0x04;
    /**
     * Tested against rowFb of either change header in setImplementation; when set in either one,
     * the clustered implementation is chosen.
     */
    protected static final int ROW_FLAG_CLUSTERED = 0x40;

    /**
     * Bit masks tested against OIDPart.undoType. HEAD marks the first record of a multi-record
     * change and TAIL the last. BUFFER_SPLIT marks a record whose undo part continues into the
     * next record. checkSplit tests TAIL before HEAD on a first record, so a record with both bits
     * set starts a reverse-ordered change.
     */
    protected static final int UNDOTYPE_REGULAR = 0x00;
    protected static final int UNDOTYPE_MULTIBLOCK_HEAD = 0x01;
    protected static final int UNDOTYPE_MULTIBLOCK_TAIL = 0x02;
    protected static final int UNDOTYPE_BUFFER_SPLIT = 0x04;
    protected static final int UNDOTYPE_BEGIN_TRANS = 0x08;

    /**
     * Values of OIDPart.opFamily. Only the table family gets its change headers decoded; the index
     * family is routed to IndexData.
     */
    protected static final int FAMILY_INDEX = 10;
    protected static final int FAMILY_TABLE = 11;

    // in index information
    protected static final int ORA_IDX_INS_NO_NON_KEY = 0x00;
    protected static final int ORA_IDX_INS_NON_KEY = 0x10;
    protected static final int ORA_IDX_INS_NON_KEY_ARRAYED = 0x30;
    protected static final int ORA_IDX_INS_NO_NON_KEY_COMP = 0x60;
    protected static final int ORA_IDX_INS_NON_KEY_COMP = 0x70;
    protected static final int ORA_IDX_INS_NO_NON_KEY_COMP_DUP = 0x80;
    protected static final int ORA_IDX_INS_NON_KEY_COMP_DUP = 0x90;
    protected static final int ORA_IDX_INS_NON_KEY_COMP_ARRAYED = 0xb0;

    /**
     * Indexes of parts within the undo entry. The OID part is always read from part 1 of entry 0,
     * and the change header from part UNDO_KDO_PART.
     */
    protected static final int UNDO_XID_PART = 0;
    protected static final int UNDO_OID_PART = 1;
    protected static final int UNDO_KDO_PART = 3;

    /**
     * The redo entry's change header is its part 1, while the undo entry's is part 3.
     */
    protected static final int REDO_KDO_PART = 1;

    /**
     * State of checkSplit. NOT_SET holds only until the first record is seen. REVERSE means the
     * tail came first and the head is still awaited. DIRECT means the head or a single record came
     * first.
     */
    protected static final int CHANGE_ORDER_NOT_SET = 0;
    protected static final int CHANGE_ORDER_REVERSE = 1;
    protected static final int CHANGE_ORDER_DIRECT = 2;

    /**
     * Index into rawDataInfo.entry and the entry argument of the parts list: 0 selects the undo
     * entry and 1 the redo entry.
     */
    protected static final int UNDO_ENTRY = 0;
    protected static final int REDO_ENTRY = 1;

    protected static final MemoryEstimater memoryEstimater = MemoryEstimater
            .getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater
            .getObjectOverhead();
    /**
     * Cached result of getMemoryEstimate; -1 means not yet computed. Once computed it is never
     * refreshed, so records or an impl added later are not counted.
     */
    protected int memoryEstimate = -1;

    protected static final int XidPartSize = thisObjectOverhead + 0;
    protected static class XidPart {
        protected XidPart() {
        }

        protected void readFromBuffer(ByteArrayDbOrderDecoder changeBuffer) {
        }
    }

    /**
     * Object overhead plus the two int fields of OIDPart.
     */
    protected static final int OIDPartSize = thisObjectOverhead + 8;
    protected static class OIDPart {
        protected int opFamily = 0;
        protected int undoType = 0;

        protected OIDPart() {
        }

        protected void readFromBuffer(ByteArrayDbOrderDecoder changeBuffer) {
            // Offsets are relative to the part start: the family byte sits at 16 and the two-byte
            // undo type at 20. The decoder is left just past the undo type.
            int partStartOffset = changeBuffer.position();
            changeBuffer.position(partStartOffset + 16);
            opFamily = changeBuffer.get() & 0xff;
            changeBuffer.position(partStartOffset + 20);
            // Masking with 0xffff keeps the short unsigned, so the high bit cannot turn undoType
            // negative and the undo-type mask tests stay correct.
            undoType = changeBuffer.getShort() & 0xffff;
        }

        public int getMemoryEstimate() {
            return memoryEstimater.getObjectOverhead() + 8;
        }

        @Override
        public String toString() {
            return "OIDPart: [" + "opFamily:" + opFamily + "," + "undoType:"
                    + undoType + "]";
        }
    }

    protected static final int KDOChangeHeaderSize = thisObjectOverhead + 20 + 8;
    protected static class KDOChangeHeader {
        protected int kdoOp = 0;
        protected int kdoFlg = 0;
        protected int rowFb = 0;
        /**
         * 0xffffffff is -1 as an int. It marks a field that readFromBuffer does not fill for the
         * decoded op, and toString prints it as -1.
         */
        protected int tabn = 0xffffffff;
        protected int numCols = 0xffffffff;
        protected int nrow = 0xffffffff;
        protected long rowidFileBlockNumber = 0xffffffff;
        protected int rowidRow = 0xffffffff;

        protected KDOChangeHeader() {
        }

        protected void readFromBuffer(ByteArrayDbOrderDecoder changeBuffer) {
            int partStartOffset = changeBuffer.position();
            // The first four bytes of the part hold the block number. It is read into a long
            // through a mask, so values above 0x7fffffff stay positive.
            rowidFileBlockNumber = changeBuffer.getInt() & 0xffffffffL;
            changeBuffer.position(partStartOffset + 10);
            // The high nibble is copied into kdoFlg before the low nibble is kept as kdoOp, so the
            // shift has to run before the mask. For example, byte 0x25 gives kdoFlg 2 and kdoOp 5
            // (URP).
            kdoOp = changeBuffer.get() & 0xff;
            kdoFlg = (0xf0 & kdoOp) >> 4;
            kdoOp &= 0xf;
            // Quick multi ops carry the table number at offset 16 and the row count at 18. Byte 17
            // is stepped over, and the slot number stays -1.
            if (KDO_OP_QMD == kdoOp || KDO_OP_QMI == kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                tabn = changeBuffer.get() & 0xff;
                changeBuffer.position(changeBuffer.position() + 1);
                nrow = changeBuffer.get() & 0xff;
            }
            // insert: the slot and table number are read further in only
            // when the buffer is long enough
            else if (KDO_OP_IRP == kdoOp || KDO_OP_ORP == kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                rowFb = changeBuffer.get() & 0xff;
                changeBuffer.position(partStartOffset + 18);
                numCols = changeBuffer.get() & 0xff;

                // The test uses the decoder's capacity, counted from the buffer start rather than
                // from the part. For example, a part starting at 100 needs a capacity above 144
                // before the slot (bytes 142-143) and the table number (byte 144) are read.
                if (partStartOffset + 44 < changeBuffer.capacity()) {
                    changeBuffer.position(partStartOffset + 42);
                    rowidRow = changeBuffer.getShort() & 0xffff;
                    changeBuffer.position(partStartOffset + 44);
                    tabn = changeBuffer.get() & 0xff;
                }
            }
            else if (KDO_OP_URP == kdoOp || KDO_OP_SKL == kdoOp) {
                // Update and skip-lock layout: row flags at 16, table number at 19, two-byte slot
                // at 20 and column count at 23. setImplementation relies on the table number and
                // row flags read here.
                changeBuffer.position(partStartOffset + 16);
                rowFb = changeBuffer.get() & 0xff;
                changeBuffer.position(partStartOffset + 19);
                tabn = changeBuffer.get() & 0xff;
                changeBuffer.position(partStartOffset + 20);
                rowidRow = changeBuffer.getShort() & 0xffff;
                changeBuffer.position(partStartOffset + 23);
                numCols = changeBuffer.get() & 0xff;
            }
            // for delete, the slot number is followed by the table number
            else if (KDO_OP_DRP == kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                rowidRow = changeBuffer.getShort() & 0xffff;
                changeBuffer.position(partStartOffset + 18);
                tabn = changeBuffer.get() & 0xff; // byte of table number
            } else if (KDO_OP_LMN != kdoOp && KDO_OP_CFA != kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                rowidRow = changeBuffer.getShort() & 0xffff;
            }
        }

        public String toString() {
            return "KDOChangeHeader: [" + "kdoOp:" + kdoOp + ","
                    + "rowFb:" + rowFb + "," + "tabn:" + tabn + ","
                    + "numCols:" + numCols + "," + "rowidFileBlockNumber:"
                    + rowidFileBlockNumber + "," + "rowidRow:" + rowidRow + "]";
        }
    }

    protected static final int KDOSupplementaryHeaderSize = thisObjectOverhead + 20;
    /**
     * Supplemental header of the undo entry. It holds the sub-op code, the row flags whose 0x08
     * and 0x04 bits isUnitStart and isUnitEnd test, column counts, and an optional rowid whose
     * place depends on the part length.
     */
    protected static class KDOSupplementaryHeader
    {
        protected int sqlOp = -1;
        protected int supRowFb = -1;
        protected int numSuppCol = -1;
        protected int biFirstCol = -1;
        protected int aiFirstCol = -1;
        protected long rowidFileBlockNumber = 0xffffffff;
        protected int rowidRow = -1;

        protected KDOSupplementaryHeader()
        {
        }

        /**
         * Reads from the decoder's current position, which must be the part start. The fixed
         * prefix takes 10 bytes: two single bytes, three shorts and a 2-byte gap. With partLength
         * 28, ten more bytes are skipped, so the block is read at bytes 20-23 and the slot at
         * 24-25. With 20, two bytes are skipped, so they are read at 12-15 and 16-17. Any other
         * length leaves the rowid fields at -1.
         */
        protected void readFromBuffer(ByteArrayDbOrderDecoder changeBuffer, int partLength)
        {
            // the sub operation code and the row flags, which hold the
            // unit start and end bits
            sqlOp = changeBuffer.get() & 0xff;
            supRowFb = changeBuffer.get() & 0xff;
            // two-byte values for the number of supplementary columns,
            // the before-image first column and the after-image first column

            numSuppCol = changeBuffer.getShort() & 0xffff;
            changeBuffer.position(changeBuffer.position() + 2);
            biFirstCol = changeBuffer.getShort() & 0xffff;
            aiFirstCol = changeBuffer.getShort() & 0xffff;

            if (28 == partLength)
            {
                changeBuffer.position(changeBuffer.position() + 10);
                rowidFileBlockNumber = changeBuffer.getInt() & 0xffffffffL;
                rowidRow = changeBuffer.getShort() & 0xffff;
            }
            else if (20 == partLength)
            {
                changeBuffer.position(changeBuffer.position() + 2);
                rowidFileBlockNumber = changeBuffer.getInt() & 0xffffffffL;
                rowidRow = changeBuffer.getShort() & 0xffff;

            }
        }

        public String toString()
        {
            return "KDOSupplementaryHeader: [" + "sqlOp:" + sqlOp + ","
            + "supRowFb:" + supRowFb + ","
            + "numSuppCol:" + numSuppCol + ","
            + "biFirstCol:" + biFirstCol + ","
            + "aiFirstCol:" + aiFirstCol + ","
            + "rowidFileBlockNumber:" + rowidFileBlockNumber + ","
            + "rowidRow:" + rowidRow + "]";
        }
    }

    /**
     * Wraps one raw record. It is an inner class because reading it overwrites the outer objectId
     * and dataId, so the most recently read record decides both.
     */
    protected class RawHead {
        protected OIDPart oidPart = null;
        protected OhmJrnRawDataStruct rawDataInfo = null;

        /**
         * Used for the first record, whose raw data was already parsed into rawRedo. Later records
         * go through the other constructor with their own parsed struct.
         */
        RawHead() {
            this.rawDataInfo = rawRedo.rawDataInfo;
        }

        RawHead(OhmJrnRawDataStruct rawDataInfo) {
            this.rawDataInfo = rawDataInfo;
        }

        /**
         * The OID part is located through partOffsets[1] of the record's undo entry, so the
         * decoder's prior position does not matter.
         */
        protected void readFromBuffer(ByteArrayDbOrderDecoder data) throws LogParserException
        {
            objectId = rawDataInfo.objId;
            dataId = rawDataInfo.dataId;
            ByteArrayDbOrderDecoder payload = rawDataInfo.entry[0].changeData;
            payload.position(rawDataInfo.entry[0].partOffsets[1]);
            oidPart = new OIDPart();
            oidPart.readFromBuffer(payload);
        }

        /**
         * Requires readFromBuffer to have run, because oidPart is dereferenced.
         */
        public int getMemoryEstimate() {
            int estimate = memoryEstimater.getObjectOverhead();
            estimate += memoryEstimater.getObjectReferenceSize();
            estimate += oidPart.getMemoryEstimate();
            estimate += memoryEstimater.getObjectReferenceSize();
            estimate += rawDataInfo.getMemoryEstimate();
            return estimate;
        }

        public String toString() {
            if (null == rawDataInfo || null == oidPart)
                return "unread RawHead";
            return "RawHead: [" + rawDataInfo.toString() + ";"
                    + oidPart.toString() + "]";
        }
    }

    /**
     * Presents the undo parts of head, optional middle and tail as one continuous numbering. For
     * the redo entry, it uses whichever record carries more than one log entry. Global undo
     * indexes are mapped back to a record and a local part in moveToPart.
     */
    protected class SplitPartsList extends RawRedo.PartsList {
        private int lastEntryStartPart = -1;
        private int lastEntrySkipParts = -1;
        private int splitMiddleEntryStartPart = -1;
        private int splitMiddleEntrySkipParts = -1;

        private int splitPart = -1;
        private byte[] splitUndoPartData = null;
        private ByteArrayDbOrderDecoder splitUndoPart = null;
        private RawHead redo = null;

        protected SplitPartsList() {
            // PartsList is an inner class of RawRedo, so its constructor must be bound to the
            // rawRedo instance through a qualified super call.
            RawDmlWithUndo.this.rawRedo.super();
            boolean headerSplit = false;
            // Tail parts are numbered right after the head's parts, and the tail's first two local
            // parts are skipped. For example, with a head of 5 parts, global part 5 maps to tail
            // part 2.
            lastEntryStartPart = rawHead.rawDataInfo.entry[UNDO_ENTRY].numParts;
            lastEntrySkipParts = 2;
            // When the head's last undo part is split, that part is rebuilt from the head's last
            // part, the middle's part 2 (if any) and the tail's part 2. The result is served as
            // the global index splitPart.
            if (UNDOTYPE_BUFFER_SPLIT == (UNDOTYPE_BUFFER_SPLIT &
                    rawHead.oidPart.undoType)) {
                headerSplit = true;
                OhRawJrnEntryStruct head = rawHead.rawDataInfo.entry[UNDO_ENTRY];
                OhRawJrnEntryStruct tail = rawContinued.rawDataInfo.entry[UNDO_ENTRY];
                OhRawJrnEntryStruct middle = null;
                splitPart = head.numParts - 1;
                if (null != rawSplitMiddle) {
                    middle = rawSplitMiddle.rawDataInfo.entry[UNDO_ENTRY];
                    // The middle record's parts are numbered after the head's, and the tail's
                    // start is pushed back by the middle's part count.
                    splitMiddleEntryStartPart = lastEntryStartPart;
                    splitMiddleEntrySkipParts = 2;
                    lastEntryStartPart += rawSplitMiddle.rawDataInfo.entry[UNDO_ENTRY].numParts;
                }

                // now coalesce the parts to the last part of the head
                // and the last part of the tail as well as possibly the third
                // part of a middle.  set it up as an complete buffer in
                // splitUndoPart
                lastEntrySkipParts++;
                int headSize = head.partSizes[head.numParts - 1];
                int tailSize = tail.partSizes[2];
                int splitMiddleSize = 0;
                if (null != middle) {
                    splitMiddleSize = middle.partSizes[2];
                }

                // The rebuilt buffer is the sum of the three pieces. For example, a 40-byte head
                // piece, a 16-byte middle piece and a 24-byte tail piece give 80 bytes, with the
                // middle copied at 40 and the tail at 56.
                splitUndoPartData = new byte[headSize + splitMiddleSize + tailSize];
                System.arraycopy(head.payLoad, head.partOffsets[head.numParts -
                        1],
                        splitUndoPartData, 0, headSize);

                int startOffset = headSize;

                if (splitMiddleSize > 0) {
                    System.arraycopy(middle.payLoad, middle.partOffsets[2],
                            splitUndoPartData, startOffset, splitMiddleSize);
                    startOffset += splitMiddleSize;
                }
                System.arraycopy(tail.payLoad, tail.partOffsets[2],
                        splitUndoPartData, startOffset, tailSize);
                // Copied into a fresh decoder and rewound so reads of the rebuilt part start at
                // offset 0.
                splitUndoPart = ByteArrayDbOrderDecoder.allocate(splitUndoPartData.length);
                splitUndoPart.put(splitUndoPartData);
                splitUndoPart.rewind();
            }

            // The redo source is picked by precedence: head, then the tail overrides it, then a
            // middle overrides both (only when the head is split). Duplicates and a missing redo
            // are only traced, never rejected.
            if (rawHead.rawDataInfo.numLogEntries > 1) {
                redo = rawHead;
            }
            if (rawContinued.rawDataInfo.numLogEntries > 1) {
                if (null != redo) {
                    Trace.traceAlways("Redo in head & tail entries of split 501");
                }
                redo = rawContinued;
            }
            if (null != rawSplitMiddle && rawSplitMiddle.rawDataInfo.numLogEntries >
                    1 &&
                    headerSplit) {
                if (null != redo) {
                    Trace.traceAlways("Redo in multiple entries of split 501");
                }
                redo = rawSplitMiddle;
            }
            if (null == redo) {
                Trace.traceAlways("No redo for split 501");
            }
        }

        /**
         * For undo, the result is the tail's last local index plus the middle's part count. For
         * redo, it is the chosen record's last index, extended by the tail's count when a middle
         * holds the redo and the tail has a redo too.
         */
        int lastPart(int entry) {
            int lastPart = 0;
            if (UNDO_ENTRY == entry) {
                lastPart = rawContinued.rawDataInfo.entry[entry].numParts - 1;
                if (null != rawSplitMiddle) {
                    lastPart += rawSplitMiddle.rawDataInfo.entry[entry].numParts;
                }
                return lastPart;
            } else {
                lastPart = redo.rawDataInfo.entry[entry].numParts - 1;
                if (redo == rawSplitMiddle &&
                        rawContinued.rawDataInfo.numLogEntries > 1) {
                    lastPart += rawContinued.rawDataInfo.entry[entry].numParts;
                }
            }
            return lastPart;

        }

        /**
         * The undo entry type always comes from the head record, and the redo type from the chosen
         * redo record. A null redo here would throw.
         */
        int getType(int entry) {
            if (UNDO_ENTRY == entry) {
                return rawHead.rawDataInfo.entry[entry].entryType;
            } else {
                return redo.rawDataInfo.entry[entry].entryType;
            }
        }

        /**
         * Sets the inherited payload, offset, length and changeData to describe the requested
         * part, with the decoder placed at the part's first byte.
         */
        void moveToPart(int entry, int part) {
            // Asking again for the current part only rewinds the decoder to that part's start.
            if (entry == currentEntry && part == currentPart) {
                changeData.position(offset);
                return;
            }
            RawHead head = rawHead;
            if (UNDO_ENTRY == entry) {
                // The rebuilt split part is served from splitUndoPart and its backing array
                // instead of any record's payload.
                if (part == splitPart) {
                    offset = 0;
                    length = splitUndoPartData.length;
                    splitUndoPart.position(offset);
                    changeData = splitUndoPart;
                    payload = splitUndoPartData;
                    return;
                }

                // Global undo indexes are mapped back to local ones. For example, with
                // lastEntryStartPart 5 and skip 3, global 6 becomes tail part 4.
                if (part >= lastEntryStartPart) {
                    head = rawContinued;
                    part = part - lastEntryStartPart + lastEntrySkipParts;
                } else if (null != rawSplitMiddle &&
                        part >= splitMiddleEntryStartPart) {
                    head = rawSplitMiddle;
                    part = part - splitMiddleEntryStartPart +
                            splitMiddleEntrySkipParts;
                }
            } else {
                // With no redo source, the call returns and leaves the previous part's state in
                // place.
                if (null == redo) {
                    return;
                } else if (redo == rawSplitMiddle &&
                        part >= redo.rawDataInfo.entry[entry].numParts &&
                        rawContinued.rawDataInfo.numLogEntries > 1) {
                    // Crossing past the middle's redo parts permanently switches redo to the tail.
                    // Later redo lookups, including getType, then resolve against the tail.
                    part -= redo.rawDataInfo.entry[entry].numParts;
                    redo = rawContinued;
                }
                head = redo;
            }

            payload = head.rawDataInfo.entry[entry].payLoad;
            offset = head.rawDataInfo.entry[entry].partOffsets[part];
            length = head.rawDataInfo.entry[entry].partSizes[part];
            changeData = head.rawDataInfo.entry[entry].changeData;
            changeData.position(offset);
        }

        @Override
        public int getMemoryEstimate() {
            // The 16 bytes cover the four int mapping fields. The rebuilt split buffer is counted
            // with array overhead only when it is non-empty.
            int estimate = memoryEstimater.getObjectOverhead() + 16;
            estimate += memoryEstimater.getObjectReferenceSize();
            if (splitUndoPart != null) {
            }
            estimate += memoryEstimater.getObjectReferenceSize();
            if (splitUndoPartData != null && splitUndoPartData.length != 0) {
                estimate += memoryEstimater.getArrayOverhead();
                estimate += splitUndoPartData.length;
            }
            estimate += memoryEstimater.getObjectReferenceSize();
            return estimate;
        }

    }

    protected static final int ColumnListSize = thisObjectOverhead + 8 + 4;
    /**
     * Iterator over the column ids of one row image, from impl.firstCol to impl.lastCol, skipping
     * ids that impl reports absent. The first id is returned without a presence check. For
     * example, with first 0, last 3 and present {0, 2, 3}, it yields 0, 2, 3.
     */
    protected class ColumnList implements Iterator<Integer> {
        private int row;
        private int colId;
        private boolean isBeforeImage;

        protected ColumnList(int inRow, boolean inIsBeforeImage)
                throws LogParserException {
            isBeforeImage = inIsBeforeImage;
            row = inRow;
            colId = impl.firstCol(row, inIsBeforeImage);
        }

        public boolean hasNext() {
            try {
                // lastCol is asked again on every call. A LogParserException is traced and ends
                // the iteration instead of propagating.
                return colId <= impl.lastCol(row, isBeforeImage);
            } catch (LogParserException e) {
                Trace.traceAlways("Exception in RawData ColumnList: " +
                        e.toString());
                return false;
            }
        }

        /**
         * Returns the current id, then advances until it finds a present column or passes lastCol.
         * Exceptions during the advance are only traced, so the returned id is still valid.
         */
        public Integer next() {
            int currentColId = colId;
            try {
                do {
                    colId++;
                } while (hasNext() &&
                        !impl.isColumnPresent(colId, row, isBeforeImage));
            } catch (LogParserException e) {
                Trace.traceAlways("Exception in RawData ColumnList: " +
                        e.toString());
            }
            return currentColId;
        }

        /**
         * Removal is a no-op, because the columns belong to the parsed record.
         */
        public void remove() {
        }
    }
    /**
     * The raw record that created this entry. It owns the logical log entry whose isComplete flag
     * checkSplit drives.
     */
    protected RawRedo rawRedo = null;
    protected boolean isInternalOp = false;
    protected boolean shouldIgnore = false;
    /**
     * Default link type 1. setImplementation sets 4 for multi-row data and 7 for index data, and
     * getLinkType reports 3 when the supplemental flags mark both unit start and end.
     */
    protected int linkType = 1;
    protected boolean useSuppleRowid = false;
    /**
     * Stays null until the entry is complete. Every header and column read goes through it.
     */
    protected RawRedo.PartsList parts = null;
    protected KDOChangeHeader undoKdoInfo = null;
    protected KDOChangeHeader redoKdoInfo = null;
    protected KDOSupplementaryHeader kdoSuppInfo = null;
    /**
     * The head, tail and split-middle records. In reverse order rawHead is null until the head
     * record arrives.
     */
    protected RawHead rawHead = null;
    protected RawHead rawContinued = null;
    protected RawHead rawSplitMiddle = null;
    protected RawDmlWithUndoImpl impl = null;
    protected int order = CHANGE_ORDER_NOT_SET;

    /**
     * Both are overwritten by each RawHead.readFromBuffer call, so they end up holding the values
     * of the last record read.
     */
    protected long objectId = 1;
    protected long dataId = 1;
    protected int supplePart = -1;
    /**
     * Rowid cached by getRowId after the first call that builds one.
     */
    private OraRowidStruct sRowId = null;

    /**
     * Sums the fixed sizes of the part objects this entry holds, plus constant byte counts for
     * scalar fields.
     */
    protected static final int actualDataFixedEstimate =
            OIDPartSize
                    + 2 * KDOChangeHeaderSize
                    + KDOSupplementaryHeaderSize
                    + 16
                    + 12
                    + 8;
    protected static final int fixedOverhead = thisObjectOverhead +
            actualDataFixedEstimate;

    /**
     * Must run with rawRedo.dataPosition at the first record's data. After checkSplit, the entry
     * is either complete or waiting for addMoreLogEntry calls.
     */
    public RawDmlWithUndo(RawRedo rawRedo) throws LogParserException {
        this.rawRedo = rawRedo;
        rawRedo.logicalLogEntry.entry = this;
        rawRedo.logicalLogEntry.unitElement = this;
        isInternalOp = false;
        order = CHANGE_ORDER_NOT_SET;
        rawHead = new RawHead();
        // The decoder is positioned at the record start before the head is read.
        rawRedo.data.position(rawRedo.dataPosition);
        rawHead.readFromBuffer(rawRedo.data);
        checkSplit(rawHead);
    }

    public LogicalLogEntry getLogicalLogEntry() {
        return rawRedo.logicalLogEntry;
    }

    /**
     * Parses the next record of a multi-record change from data, starting at the decoder's current
     * position, and files it through checkSplit like the first one.
     */
    public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException {
        OhmJrnRawDataStruct rawDataInfo = new OhmJrnRawDataStruct();
        rawDataInfo.readFromBuffer(data);
        RawHead rawHead = new RawHead(rawDataInfo);
        rawHead.readFromBuffer(data);
        checkSplit(rawHead);
    }

    /**
     * Classifies each record by its undo-type bits. Reverse order: tail first, then optional
     * middle, then head completes. Direct order: a head (or a plain record) first, then optional
     * middle, then tail completes. A plain first record leaves isComplete at whatever value it
     * already had. Only the latest middle is kept.
     */
    private void checkSplit(RawHead rawHead) throws LogParserException {
        if (CHANGE_ORDER_NOT_SET == order) { // first entry
            if (UNDOTYPE_MULTIBLOCK_TAIL == (rawHead.oidPart.undoType &
                    UNDOTYPE_MULTIBLOCK_TAIL)) {
                order = CHANGE_ORDER_REVERSE;
                this.rawContinued = rawHead;
                // rawHead is cleared because the first record read was the tail. The real head
                // arrives later through addMoreLogEntry.
                this.rawHead = null;
                rawRedo.logicalLogEntry.isComplete = false;
            } else {
                order = CHANGE_ORDER_DIRECT;
                if (UNDOTYPE_MULTIBLOCK_HEAD == (rawHead.oidPart.undoType &
                        UNDOTYPE_MULTIBLOCK_HEAD)) {
                    rawRedo.logicalLogEntry.isComplete = false;
                }
            }
        } // not 1st entry
        else if (CHANGE_ORDER_REVERSE == order) {
            if (UNDOTYPE_MULTIBLOCK_HEAD == (rawHead.oidPart.undoType &
                    UNDOTYPE_MULTIBLOCK_HEAD)) {
                this.rawHead = rawHead;
                rawRedo.logicalLogEntry.isComplete = true;
            } else if (UNDOTYPE_MULTIBLOCK_TAIL == (rawHead.oidPart.undoType &
                    UNDOTYPE_MULTIBLOCK_TAIL)) {
                Trace.traceAlways("Found another tail of split undo.  Skipping");
            } else if (UNDOTYPE_BUFFER_SPLIT == (rawHead.oidPart.undoType &
                    UNDOTYPE_BUFFER_SPLIT)) {
                rawSplitMiddle = rawHead;
            } else {
                Trace.traceAlways("Did not find head of split undo");
                // Anything other than head, tail or middle after a reverse start cannot complete
                // the change, so parsing stops with an error.
                throw new LogParserException(
                        new LocalizableString(
                                ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                new Object[]
                                        {rawRedo.logicalLogEntry.toString(),
                                         rawRedo.logicalLogEntry.firstLogEntryCurPos
                                                 .toString()}, null), null);
            }
        } else {
            // In direct order, only a tail completes the entry; a middle is stored and the entry
            // keeps waiting.
            if (UNDOTYPE_MULTIBLOCK_TAIL == (rawHead.oidPart.undoType &
                    UNDOTYPE_MULTIBLOCK_TAIL)) {
                this.rawContinued = rawHead;
                rawRedo.logicalLogEntry.isComplete = true;
            } else if (UNDOTYPE_BUFFER_SPLIT == (rawHead.oidPart.undoType &
                    UNDOTYPE_BUFFER_SPLIT)) {
                rawSplitMiddle = rawHead;
            } else {
                Trace.traceAlways("Did not find tail of split undo");
                throw new LogParserException(
                        new LocalizableString(
                                ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                new Object[]
                                        {rawRedo.logicalLogEntry.toString(),
                                         rawRedo.logicalLogEntry.firstLogEntryCurPos
                                                 .toString()}, null), null);
            }
        }

        if (rawRedo.logicalLogEntry.isComplete) {
            // A single record uses rawRedo's own parts list. A tail record means the change spans
            // records and needs the stitched list.
            if (null == rawContinued)
                parts = rawRedo.getPartsList();
            else
                parts = new SplitPartsList();

            // Header decoding reads through parts, and setImplementation tests the decoded
            // headers, so this order is required.
            extractHeaderInfoFromPayLoad();
            setImplementation(true);
            if (CompatibleTrace.isOn())
                CompatibleTrace.trace("impl = " + impl.toString());
        }
    }

    /**
     * Java evaluates arguments left to right, so parts.length is read after parts.get has selected
     * the part and holds that part's size. The supplemental rowid is trusted only when the sub-op
     * is 1 and the length fits the file version: 20 for one oraFileVersion value, 28 for two
     * others.
     */
    protected void extractSuppleInfoFromPayLoad(int supplePart) {
        kdoSuppInfo = new KDOSupplementaryHeader();
        kdoSuppInfo.readFromBuffer(parts.get(UNDO_ENTRY, supplePart), parts.length);
        useSuppleRowid = false;
        if (1 == kdoSuppInfo.sqlOp &&
                ((150994944L ==
                        rawHead.rawDataInfo.oraFileVersion && 20 == parts.length) ||
                        ((167772160L ==
                                rawHead.rawDataInfo.oraFileVersion ||
                                201326592L ==
                                        rawHead.rawDataInfo.oraFileVersion)
                                && 28 == parts.length))) {
            useSuppleRowid = true;
        }
        this.supplePart = supplePart;
    }

    /**
     * Only table-family changes get change headers. For other families both stay null, and the
     * null checks in setImplementation skip the table-only branches.
     */
    private void extractHeaderInfoFromPayLoad() {
        if (FAMILY_TABLE == rawHead.oidPart.opFamily) {
            undoKdoInfo = new KDOChangeHeader();
            undoKdoInfo.readFromBuffer(parts.get(UNDO_ENTRY, UNDO_KDO_PART));
            redoKdoInfo = new KDOChangeHeader();
            redoKdoInfo.readFromBuffer(parts.get(REDO_ENTRY, REDO_KDO_PART));
        }
    }

    /**
     * The after-image accessors pass false as the before-image flag to impl, and the before-image
     * ones pass true.
     */
    public int afterFirstCol(int row) throws LogParserException {
        return impl.firstCol(row, false);
    }

    public int afterLastCol(int row) throws LogParserException {
        return impl.lastCol(row, false);
    }

    public int beforeFirstCol(int row) throws LogParserException {
        return impl.firstCol(row, true);
    }

    public int beforeLastCol(int row) throws LogParserException {
        return impl.lastCol(row, true);
    }

    public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException {
        return impl.getColumnData(column, row, isBeforeImage, byteArray);
    }

    public int getColumnLength(int column, int row, boolean isBeforeImage)
            throws LogParserException {
        return impl.getColumnLength(column, row, isBeforeImage);
    }

    /**
     * A new iterator is created on each call, so iterations over different rows or images do not
     * share state.
     */
    public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException {
        return new ColumnList(row, isBeforeImage);
    }

    /**
     * Both the unit start and unit end flags together override the stored link type with 3. For
     * example, supRowFb 0x0C gives 3.
     */
    public int getLinkType() {
        if (true == isUnitStart() && true == isUnitEnd()) {
            return 3;
        }
        return linkType;
    }

    public int getNumberOfRows() {
        return impl.getNumberOfRows();
    }

    /**
     * Returns the cached rowid once one has been built, whatever flags are passed later. Index
     * changes get null. The before path needs flag bit 0x08 and takes the supplemental or
     * undo-header rowid. The after path needs bit 0x04 and takes the redo header's rowid. A null
     * result is not cached.
     */
    public OraRowidStruct getRowId(int rowIndex,
                                   boolean operationHasAfter,
                                   boolean operationHasBefore) {
        if (sRowId == null)
        {
            if (FAMILY_INDEX == rawHead.oidPart.opFamily)
                return null;
            else
            {
                if (operationHasBefore)
                {
                    if ((kdoSuppInfo.supRowFb & 8) != 8)
                        return null;
                    if (useSuppleRowid)
                        sRowId = new OraRowidStruct(dataId,
                                kdoSuppInfo.rowidFileBlockNumber,
                                kdoSuppInfo.rowidRow);
                    else
                        sRowId = new OraRowidStruct(dataId,
                                undoKdoInfo.rowidFileBlockNumber,
                                undoKdoInfo.rowidRow);
                }
                else if (operationHasAfter)
                {
                    if ((kdoSuppInfo.supRowFb & 4) != 4)
                        return null;
                    else
                        sRowId = new OraRowidStruct(dataId,
                                redoKdoInfo.rowidFileBlockNumber,
                                redoKdoInfo.rowidRow);
                }
            }
        }
        return sRowId;
    }

    public boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException {
        return impl.isColumnPresent(column, row, isBeforeImage);
    }

    /**
     * Bit 0x08 of the supplemental row flags. Without a supplemental header, neither unit flag is
     * set.
     */
    public boolean isUnitStart() {
        if (kdoSuppInfo == null)
            return false;
        return 8 == (kdoSuppInfo.supRowFb & 8);
    }

    public boolean isUnitEnd() {
        if (kdoSuppInfo == null)
            return false;
        return 4 == (kdoSuppInfo.supRowFb & 4);
    }

    public void extractColumnInfoFromPayLoad() throws LogParserException {
        impl.extractColumnInfoFromPayLoad(this);
    }

    /**
     * Runs once; later calls keep the first impl. The first matching test wins: quick
     * delete/insert on table 0 gives multi-row data, a clustered flag in either header gives
     * clustered data, and table 1 gives multi-row or compressed-undo data. The index family then
     * gets IndexData and the table family TableData. Each branch extracts column info right after
     * choosing the impl.
     */
    public void setImplementation(boolean atDepth) throws LogParserException {
        if (null != impl)
            return;
        if (null != undoKdoInfo &&
                0 == undoKdoInfo.tabn &&
                KDO_OP_QMD == undoKdoInfo.kdoOp &&
                null != redoKdoInfo &&
                KDO_OP_QMI == redoKdoInfo.kdoOp &&
                0 == redoKdoInfo.tabn) {
            impl = new MultiRowRawData(this, false);
            linkType = 4;
            extractColumnInfoFromPayLoad();

        } else if (null != undoKdoInfo &&
                ROW_FLAG_CLUSTERED == (ROW_FLAG_CLUSTERED &
                        undoKdoInfo.rowFb)
                || null != redoKdoInfo &&
                ROW_FLAG_CLUSTERED == (ROW_FLAG_CLUSTERED &
                        redoKdoInfo.rowFb)) {
            impl = new ClusteredRawData(this);
            extractColumnInfoFromPayLoad();

        } else if (null != undoKdoInfo &&
                1 == undoKdoInfo.tabn &&
                ROW_FLAG_CLUSTERED != (ROW_FLAG_CLUSTERED & undoKdoInfo.rowFb)) {
            if (KDO_OP_QMD == undoKdoInfo.kdoOp &&
                    null != redoKdoInfo &&
                    KDO_OP_QMI == redoKdoInfo.kdoOp &&
                    1 == redoKdoInfo.tabn)
            {
                linkType = 4;
                impl = new MultiRowRawData(this, true);
            }
            else
                impl = new CompressedUndoRawData(this);
            extractColumnInfoFromPayLoad();
        } else if (FAMILY_INDEX == rawHead.oidPart.opFamily) {
            impl = new IndexData(this);
            extractColumnInfoFromPayLoad();
            // Index data sets link type 7 only after column extraction succeeds.
            linkType = 7;
        } else if (FAMILY_TABLE == rawHead.oidPart.opFamily) {
            impl = new TableData(this);
            extractColumnInfoFromPayLoad();
        } else {
            Trace.traceAlways("No implementation set for " + this.toString());
            // An unknown family is tolerated only for a table listed among the scraped system
            // tables; the entry is then flagged to be ignored. Otherwise, and also when no table
            // context exists, parsing fails.
            if (null !=
                    rawRedo.logicalLogEntry.getTableContext() &&
                    isSystemTable(rawRedo.logicalLogEntry.getTableContext().getDbTableName()) &&
                    (FAMILY_INDEX != rawHead.oidPart.opFamily &&
                            FAMILY_TABLE != rawHead.oidPart.opFamily)) {
                shouldIgnore = true;
                Trace.traceAlways(
                        "Ignoring Unexpected System Table operation Logical Log Entry:"
                                + rawRedo.logicalLogEntry.toString() + "at position" +
                                rawRedo.logicalLogEntry.firstLogEntryCurPos.
                                        toString());
            } else
                throw new LogParserException(
                        new LocalizableString(
                                ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                new Object[]
                                        {rawRedo.logicalLogEntry.toString(),
                                         rawRedo.logicalLogEntry.firstLogEntryCurPos
                                                 .toString()}, null), null);
        }
    }

    public long getObjectId() {
        return objectId;
    }

    public long getObjectDataId() {
        return dataId;
    }

    public int getRowFlags(int row, boolean isBeforeImage) {
        return impl.getRowFlags(row, isBeforeImage);
    }

    /**
     * The undo block address comes from the head record's journal header, so it needs rawHead set.
     */
    public long getUndoDba() {
        return rawHead.rawDataInfo.jrnHdr.undoDba;
    }

    public long getRedoDba()
    {
        return 0;
    }

    public BlockItemLocator getNextBlockItem(int row) {
        return impl.getNextBlockItem(row);
    }

    public void setAfterFirstCol(int row, int col) {
        impl.setAfterFirstCol(row, col);
    }

    public void setAfterLastCol(int row, int col) {
        impl.setAfterLastCol(row, col);
    }

    public boolean hasAfter() {
        return impl.hasAfter();
    }

    public boolean hasBefore() {
        return impl.hasBefore();
    }

    public int firstCol(int row, boolean isBeforeImage) throws LogParserException {
        return impl.firstCol(row, isBeforeImage);
    }

    public int lastCol(int row, boolean isBeforeImage) throws LogParserException {
        return impl.lastCol(row, isBeforeImage);
    }

    public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData) throws LogParserException {
        impl.extractColumnInfoFromPayLoad(rawData);
    }

    /**
     * Returns 16 when there is no supplemental header, when flag bit 0x80 is set, or when the
     * sub-op is 0 or 8; the last two cases also mark the entry internal. Redo type 2820 maps to 8,
     * and anything else returns the sub-op. isInternalOp is set only here, so it is meaningful
     * only after this call.
     */
    public int getOpType() {
        if (null == kdoSuppInfo) {
            return 16;
        }

        if (128 == (kdoSuppInfo.supRowFb & 0x80)) {
            isInternalOp = true;
            return 16; // return internal as
            // op type
        }

        if (0 == kdoSuppInfo.sqlOp ||
                8 == kdoSuppInfo.sqlOp) {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Invalid or internal entry type: " +
                        this.toString());
            }
            isInternalOp = true;
            return 16;
        }

        if (null != impl &&
                impl.getRedoType() == 2820) {
            return 8;
        }

        return kdoSuppInfo.sqlOp;
    }

    public boolean mayNotEndUnitCorrectly() {
        return impl.mayNotEndUnitCorrectly();
    }

    /**
     * Computed once and cached. It adds a reference slot per held object plus each non-null
     * object's own estimate, so it should be called after the impl is set.
     */
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            memoryEstimate = fixedOverhead;
            memoryEstimate += memoryEstimater.getObjectReferenceSize();
            if (parts != null)
                memoryEstimate += parts.getMemoryEstimate();
            memoryEstimate += memoryEstimater.getObjectReferenceSize();
            if (rawHead != null)
                memoryEstimate += rawHead.getMemoryEstimate();
            memoryEstimate += memoryEstimater.getObjectReferenceSize();
            if (rawContinued != null)
                memoryEstimate += rawContinued.getMemoryEstimate();
            if (rawSplitMiddle != null)
                memoryEstimate += rawSplitMiddle.getMemoryEstimate();
            memoryEstimate += memoryEstimater.getObjectReferenceSize();
            if (impl != null)
                memoryEstimate += impl.getMemoryEstimate();
        }
        return memoryEstimate;
    }

    /**
     * Builds a diagnostic string of the records, impl and the three headers separated by ';',
     * printing "null ..." for each missing piece.
     */
    public String toString() {
        StringBuilder sb =
                new StringBuilder("RawData@" +
                        rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() +
                        ": [");
        if (null != rawHead)
            sb.append(rawHead.toString());
        else
            sb.append("null rawHead");
        sb.append(";");
        if (null != rawSplitMiddle) {
            sb.append(rawSplitMiddle.toString());
            sb.append(";");
        }
        if (null != rawContinued)
            sb.append(rawContinued.toString());

        sb.append(";");
        sb.append(" Impl:");
        if (null != impl)
            sb.append(impl.toString());
        else
            sb.append("null impl");

        sb.append(";");
        if (null != undoKdoInfo)
            sb.append(undoKdoInfo.toString());
        else
            sb.append("null undoKdoInfo");
        sb.append(";");
        if (null != redoKdoInfo)
            sb.append(redoKdoInfo.toString());
        else
            sb.append("null redoKdoInfo");
        sb.append(";");
        if (null != kdoSuppInfo)
            sb.append(kdoSuppInfo.toString());
        else
            sb.append("null kdoSuppInfo");

        sb.append("]");
        return sb.toString();
    }

    public boolean isInternalOp() {
        return isInternalOp;
    }

    public boolean shouldIgnore() {
        return shouldIgnore;
    }

    public boolean isDml() {
        return true;
    }

    public boolean isComplete() {
        return rawRedo.logicalLogEntry.isComplete;
    }

    public boolean isOracleInternalOp() {
        return isInternalOp;
    }

    public boolean isIOT() {
        // Reads the flag from the head record only.
        return 1 == rawHead.rawDataInfo.isIOT;
    }

    /**
     * True only when the undo change header's op is LMN; index changes with no header give false.
     */
    public boolean overridesCompleteColumnImage() {
        if (null !=
                undoKdoInfo &&
                KDO_OP_LMN == undoKdoInfo.kdoOp)
            return true;
        else
            return false;
    }

    /**
     * Delegates the row count to impl, so it needs a complete entry.
     */
    public boolean isMultiRow()
    {
        return 1 < getNumberOfRows();
    }

    public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex)
            throws LogParserException
    {
        return impl.isColumnNonSupplementallyLogged(colIndex, rowIndex);
    }

    public int getRedoType()
    {
        return impl.getRedoType();
    }

    /**
     * Moves through each undo part index, then each redo index, below the lastPart value of each
     * entry. It exercises the index mapping in moveToPart.
     */
    public void testAllParts() {
        int undoEntries = parts.lastPart(UNDO_ENTRY);
        for (int i = 0; i < undoEntries; i++) {
            parts.moveToPart(UNDO_ENTRY, i);
        }
        int redoEntries = parts.lastPart(REDO_ENTRY);
        for (int i = 0; i < redoEntries; i++) {
            parts.moveToPart(REDO_ENTRY, i);
        }
    }

    /**
     * Membership is decided by DbTableName equality through ArrayList.contains. A null or empty
     * list from the environment gives false.
     */
    public boolean isSystemTable(DbTableName tableName)
    {
        ArrayList<DbTableName> sysObjects =
                TsEnvironment.getEnvironment().getScrapedSystemTables();

        if (sysObjects != null &&
                !sysObjects.isEmpty())
        {
            return sysObjects.contains(tableName);
        }
        return false;
    }
}
