/*
 * Decodes one DML change record from a redo log. Each record holds an undo entry and a redo entry,
 * and the undo may be split across two log records. The constructor reads the first record into a
 * RawHead. addMoreLogEntry reads any later record, and checkSplit pairs the head and tail records
 * and updates the shared logical log entry's isComplete flag. Once complete, checkSplit builds a
 * parts list (a SplitPartsList when two records are involved), decodes the KDO change headers and
 * picks a row-data implementation, impl. Most column and row queries are then delegated to impl,
 * so they need a completed entry.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.engine.MemoryEstimater.Primitive;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhRawJrnEntryStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnRawDataStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.Iterator;

/**
 * Registers itself as both the entry and the unit element of its RawRedo's logical log entry.
 * Until checkSplit completes the entry, impl stays null.
 */
public class RawDmlWithUndo extends RawRedoImpl implements DmlEntry, UnitElement {
    
    /**
     * Shared sizing helper. Its object overhead feeds every static size constant below.
     */
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    
    // Initial info
    
    protected RawRedo rawRedo = null;
    
    // Impacting methods
    
    protected boolean isInternalOp = false;
    protected boolean shouldIgnore = false;
    /**
     * setImplementation overwrites this with 4 for multi-row data and 7 for index data.
     * getLinkType returns 3 instead whenever the row both starts and ends a unit.
     */
    protected int linkType = 1; // Set to list type by default
    /**
     * Set only by extractSuppleInfoFromPayLoad. When true, getRowId builds the before-image rowid
     * from the supplementary header instead of the undo KDO header.
     */
    protected boolean useSuppleRowid = false;
    
    
    // Half read data.  These are calculated on creation
    
    protected RawRedo.PartsList parts = null;
    
    /**
     * Both KDO headers are read only for the table family. For index changes they stay null, so
     * setImplementation falls through to the family checks.
     */
    protected KDOChangeHeader undoKdoInfo = null;
    protected KDOChangeHeader redoKdoInfo = null;
    /**
     * Filled only by extractSuppleInfoFromPayLoad. While it is null, isUnitStart and isUnitEnd
     * return false and getOpType returns 16.
     */
    protected KDOSupplementaryHeader kdoSuppInfo = null;
    
    /**
     * Record holding the start of the undo. In reverse order it is null until the head record
     * arrives, so rawHead-based accessors need a complete entry.
     */
    protected RawHead rawHead = null;
    /**
     * Record holding the tail of a split undo. It stays null for a single-record change, and that
     * choice selects the plain parts list.
     */
    protected RawHead rawContinued = null;
    protected RawDmlWithUndoImpl impl = null;
    
    /**
     * One of the CHANGE_ORDER_ values. It records whether the first record seen was a tail
     * (reverse) or not (direct), and this steers how checkSplit treats the next record.
     */
    protected int order = 0;
    /**
     * Copied from the record's raw data by RawHead.readFromBuffer. Every record read overwrites
     * it, so the last record read wins.
     */
    protected long objectId = 1;
    protected long dataId = 1;
    /**
     * Index of the supplementary part inside the undo entry. It stays -1 until
     * extractSuppleInfoFromPayLoad records it.
     */
    protected int supplePart = -1;
    /**
     * Part indices: the undo entry keeps the xid in part 0, the OID part in 1 and its KDO header
     * in 3. The redo entry keeps its KDO header in part 1.
     */
    protected static final int UNDO_XID_PART = 0;
    protected static final int UNDO_OID_PART = 1;
    protected static final int UNDO_KDO_PART = 3;
    protected static final int REDO_KDO_PART = 1;
    
    /**
     * Cached by getRowId on the first non-null build. Later calls return it whatever arguments
     * they pass.
     */
    private OraRowidStruct sRowId = null;
    
    /* KDO operation codes */      
    
    protected static final int KDO_OP_LMN                     = 0x00000000;      
    /**
     * Only the low nibble of the KDO op byte is compared with these codes, because KDOChangeHeader
     * masks the byte with 0xF.
     */
    protected static final int KDO_OP_IRP                     = 0x00000002;   
    protected static final int KDO_OP_DRP                     = 0x00000003;      
    protected static final int KDO_OP_LKR                     = 0x00000004; 
    protected static final int KDO_OP_URP                     = 0x00000005;      
    protected static final int KDO_OP_ORP                     = 0x00000006;
    protected static final int KDO_OP_MVC                     = 0x00000007;
    protected static final int KDO_OP_CFA                     = 0x00000008;
    protected static final int KDO_OP_SKL                     = 0x0000000A;
    protected static final int KDO_OP_QMI                     = 0x0000000B;
    protected static final int KDO_OP_QMD                     = 0x0000000C;
    protected static final int KDO_FLG_ROWDEP                 = 0x0004;  /* Row Dependencies */
    /**
     * Tested against a KDO header's rowFb in setImplementation to route clustered rows to
     * ClusteredRawData.
     */
    protected static final int ROW_FLAG_CLUSTERED             = 0x0040;
    
    /**
     * Bit flags tested with AND masks against OIDPart.undoType, so one record can carry several at
     * once, for example both head and buffer split.
     */
    protected static final int UNDOTYPE_REGULAR               = 0x0000;
    protected static final int UNDOTYPE_MULTIBLOCK_HEAD       = 0x0001;
    protected static final int UNDOTYPE_MULTIBLOCK_TAIL       = 0x0002;
    protected static final int UNDOTYPE_BUFFER_SPLIT          = 0x0004;
    protected static final int UNDOTYPE_BEGIN_TRANS           = 0x0008;
    
    /**
     * Values of OIDPart.opFamily that select between index and table handling.
     */
    protected static final int FAMILY_INDEX                   = 0x000A;            
    protected static final int FAMILY_TABLE                   = 0x000B;
    
            
    protected static final int ORA_IDX_INS_NO_NON_KEY                = 0x00;
    protected static final int ORA_IDX_INS_NON_KEY                   = 0x10;
    protected static final int ORA_IDX_INS_NON_KEY_ARRAYED           = 0x30;
    protected static final int ORA_IDX_INS_NO_NON_KEY_COMP           = 0x60;
    protected static final int ORA_IDX_INS_NON_KEY_COMP              = 0x70;
    protected static final int ORA_IDX_INS_NO_NON_KEY_COMP_DUP       = 0x80;
    protected static final int ORA_IDX_INS_NON_KEY_COMP_DUP          = 0x90;
    protected static final int ORA_IDX_INS_NON_KEY_COMP_ARRAYED      = 0xB0;

    
    /**
     * Values for the order field. NOT_SET means no record has passed through checkSplit yet.
     */
    protected static final int CHANGE_ORDER_NOT_SET   = 0;
    protected static final int CHANGE_ORDER_REVERSE   = 1;
    protected static final int CHANGE_ORDER_DIRECT    = 2;

    /**
     * Indices into rawDataInfo.entry and into the parts list.
     */
    protected static final int  UNDO_ENTRY   = 0;
    protected static final int  REDO_ENTRY   = 1;
    
    /**
     * Holds -1 until getMemoryEstimate first computes and caches the sum.
     */
    protected                int         memoryEstimate = -1;  
    
    /* Inner Classes */
    
    protected static final int    XidPartSize = thisObjectOverhead + 0;
    
    protected class XidPart {
        
        protected void readFromBuffer(final ByteArrayDbOrderDecoder changeBuffer) {
         
        }
        
    }  // end XidPart ...
    
    
    /**
     * Object overhead plus the two int fields of OIDPart.
     */
    protected static final int    OIDPartSize = thisObjectOverhead + (2 * Primitive.INT);  // 2 values
    

    /**
     * Decodes the operation family and the undo type flags from the undo entry's OID part.
     */
    protected class OIDPart { 

        protected int opFamily = 0;
        protected int undoType = 0;

        protected void readFromBuffer(final ByteArrayDbOrderDecoder changeBuffer) {
            final int   partStartOffset;
             
            partStartOffset = changeBuffer.position();
            // Relative to the part start, the family byte is at offset 16 and the undo type at
            // offsets 20-21. The decoder is left at part start + 22.
            changeBuffer.position(partStartOffset + 16);

            opFamily = changeBuffer.get() & 0xFF;

            changeBuffer.position(partStartOffset + 20);
        
            undoType = changeBuffer.getShort() & 0xffff;
        
        }
        
        
        public int getMemoryEstimate() {
            return memoryEstimater.getObjectOverhead() + (2*Primitive.INT);
        }
        
        public String toString() {
            return "OIDPart: [opFamily:" + opFamily + ",undoType:" + undoType + "]";
        }

    } // end OIDPart

    protected static final int KDOChangeHeaderSize = thisObjectOverhead + (5 * Primitive.INT) + Primitive.LONG;
    
    /**
     * Decodes a KDO change header. Which fields are filled depends on the op code; any field the
     * op does not carry keeps its default of -1 or 0.
     */
    protected class KDOChangeHeader {

        protected int kdoOp = 0;
        protected int kdoFlg = 0;
        
        protected int rowFb = 0;
        protected int tabn = -1;
        protected int numCols = -1;
        protected int nrow = -1;
        protected long rowidFileBlockNumber = -1;
        protected int rowidRow = -1;
        
        // The layout of the fields after the op code depends on the op code
        protected void readFromBuffer(final ByteArrayDbOrderDecoder changeBuffer) {
            final int   partStartOffset;
                        
            partStartOffset = changeBuffer.position();

            // The first four bytes of the part, read as an unsigned 32-bit block address widened
            // to a long. It is read for every op code.
            rowidFileBlockNumber = (changeBuffer.getInt() & 0xFFFFFFFFL);

            changeBuffer.position(partStartOffset + 10);
        
            // The byte at offset 10 packs a flag nibble and the op. For example, 0x25 gives kdoFlg
            // 2 and kdoOp 5, which is URP.
            kdoOp = changeBuffer.get() & 0xFF;
            
            kdoFlg = (0xF0 & kdoOp) >> 4;
            kdoOp &= 0xF;

            // Multi-row ops: table number at offset 16, one byte skipped, row count at offset 18.
            if (KDO_OP_QMD == kdoOp || KDO_OP_QMI == kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                tabn = changeBuffer.get() & 0xFF;
                changeBuffer.position(changeBuffer.position() + 1);
                nrow = changeBuffer.get() & 0xFF;
            } else if (KDO_OP_IRP == kdoOp || KDO_OP_ORP == kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                rowFb = changeBuffer.get() & 0xff;

                changeBuffer.position(partStartOffset + 18);
                numCols = changeBuffer.get() & 0xff;

                /* Bounds check: row and table number stay unset if the part is too short */
                if ((partStartOffset + 44) < changeBuffer.capacity()) {
                    changeBuffer.position(partStartOffset + 42);
                    rowidRow = changeBuffer.getShort() & 0xffff;

                    changeBuffer.position(partStartOffset + 44);
                    tabn = changeBuffer.get() & 0xFF;
                } 
            } else if (KDO_OP_URP == kdoOp || KDO_OP_SKL == kdoOp) { 
                changeBuffer.position(partStartOffset + 16);
                rowFb = changeBuffer.get() & 0xff;

                changeBuffer.position(partStartOffset + 19);
                tabn = changeBuffer.get() & 0xFF;

                changeBuffer.position(partStartOffset + 20);
                rowidRow = changeBuffer.getShort() & 0xffff;
                
                
                changeBuffer.position(partStartOffset + 23);
                numCols = changeBuffer.get() & 0xff;
            } else if (KDO_OP_DRP == kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                rowidRow = changeBuffer.getShort() & 0xffff;
                
                changeBuffer.position(partStartOffset + 18);
                tabn = changeBuffer.get() & 0xFF;
            } else if (KDO_OP_LMN != kdoOp && KDO_OP_CFA != kdoOp) {
                changeBuffer.position(partStartOffset + 16);
                rowidRow = changeBuffer.getShort() & 0xffff;
            }
            
        } // end readFromBuffer
        

        public String toString() {
            return "KDOChangeHeader: [kdoOp:" + kdoOp + "," 
            + "rowFb:" + rowFb + ","            
            + "tabn:" + tabn + ","
            + "numCols:" + numCols + ","
            + "rowidFileBlockNumber:" + rowidFileBlockNumber + "," 
            + "rowidRow:" + rowidRow +  "]";            
        }


    } // end KDOChangeHeader
    
                                                        
    /* Supp Header - bits and pieces, basically just the codes */
                                                        
    protected static final int    KDOSupplementaryHeaderSize = thisObjectOverhead + (5 * Primitive.INT);
    
    /**
     * Decodes the supplementary part sequentially from the decoder's current position. The part
     * length selects where the rowid sits.
     */
    protected class KDOSupplementaryHeader {
        
        protected int sqlOp = -1;
        protected int supRowFb = -1;
        protected int numSuppCol = -1;
        protected int biFirstCol = -1;
        protected int aiFirstCol = -1;
        
        protected long rowidFileBlockNumber = -1;
        protected int rowidRow = -1;
        
        /**
         * With a 28-byte part, the leading fields take bytes 0-9, the block address is at 20-23
         * and the slot at 24-25. With a 20-byte part, they are at 12-15 and 16-17. Any other
         * length leaves both rowid fields at -1.
         */
        protected void readFromBuffer(final ByteArrayDbOrderDecoder changeBuffer, final int partLength) {
            sqlOp = changeBuffer.get() & 0xFF;
            supRowFb = changeBuffer.get() & 0xFF;
            numSuppCol = changeBuffer.getShort() & 0xFFFF;
            /* 2 padding bytes, this skips them */
            changeBuffer.position(2 + changeBuffer.position());
            biFirstCol = changeBuffer.getShort() & 0xFFFF;
            aiFirstCol = changeBuffer.getShort() & 0xFFFF;
            if (28 == partLength) {
                /* 10 padding bytes, this skips them */
                changeBuffer.position(10 + changeBuffer.position());
                rowidFileBlockNumber = (changeBuffer.getInt()) & 0xFFFFFFFFL;
                rowidRow = changeBuffer.getShort() & 0xffff;
            } else if (20 == partLength) {            
                /* 2 padding bytes, this skips them */
                changeBuffer.position(2 + changeBuffer.position());
                rowidFileBlockNumber = changeBuffer.getInt() & 0xFFFFFFFFL;
                rowidRow = changeBuffer.getShort() & 0xffff;
            }
        }
        
        public String toString() {
            return "KDOSupplementaryHeader: [sqlOp:" + sqlOp + "," 
            + "supRowFb:" + supRowFb + ","            
            + "numSuppCol:" + numSuppCol + ","            
            + "biFirstCol:" + biFirstCol + ","            
            + "aiFirstCol:" + aiFirstCol + ","            
            + "rowidFileBlockNumber:" + rowidFileBlockNumber + "," 
            + "rowidRow:" + rowidRow +  "]";
        }
        
    } // end KDOSupplementaryHeader
    
    
    /**
     * Wraps one log record's raw data together with its decoded OID part.
     */
    protected class   RawHead {
        
        protected OIDPart oidPart = null;
        protected OhmJrnRawDataStruct rawDataInfo = null;
        
        /**
         * Uses the RawRedo's own raw data, so rawRedo must already be assigned, as the outer
         * constructor does before creating this.
         */
        RawHead() {
            rawDataInfo = rawRedo.rawDataInfo;
        }
        
        /**
         * Used by addMoreLogEntry for a further record that has been parsed separately.
         */
        RawHead(final OhmJrnRawDataStruct rawDataInfo) {
            this.rawDataInfo = rawDataInfo;
        }

        /**
         * The data argument is not read. The OID part is found in the undo entry's own change
         * buffer through its part offset table. Reading also refreshes the outer objectId and
         * dataId.
         */
        protected void readFromBuffer(ByteArrayDbOrderDecoder data) throws LogParserException {
             
            objectId = rawDataInfo.objId;
            dataId = rawDataInfo.dataId;
 
            final ByteArrayDbOrderDecoder   payload = rawDataInfo.entry[0].changeData;
            

            payload.position(rawDataInfo.entry[0].partOffsets[UNDO_OID_PART]);

            oidPart = new OIDPart();
            oidPart.readFromBuffer(payload);
            
        }
        
        /**
         * Dereferences oidPart, so readFromBuffer must have run first.
         */
        public int getMemoryEstimate() {
            int z = memoryEstimater.getObjectOverhead();
            z += memoryEstimater.getObjectReferenceSize();  // oidPart
            z += oidPart.getMemoryEstimate();
            z += memoryEstimater.getObjectReferenceSize();  // rawDataInfo
            z += rawDataInfo.getMemoryEstimate();            
            return z;
        }
        
        public String toString() {
            if (null == rawDataInfo || null == oidPart) { 
                return "unread RawHead";
            } else {
                return "RawHead: [" + rawDataInfo.toString() + ";" + oidPart.toString() + "]";
            }
        }
            
        
    } // end class RawHead
    
    /**
     * Presents an undo entry spread over rawHead and rawContinued as one numbered sequence of
     * parts. Parts below secondEntryStartPart come from the head record. Higher numbers map into
     * the tail's undo entry after skipping its first secondEntrySkipParts parts. The redo entry
     * comes from whichever record carries one.
     */
    protected class SplitPartsList extends RawRedo.PartsList {
        private int secondEntryStartPart = -1;
        private int secondEntrySkipParts = -1;
        private int splitPart = -1;
        private byte[] splitUndoPartData = null;
        private ByteArrayDbOrderDecoder splitUndoPart = null;
        private RawHead redo = null;
        
        protected SplitPartsList() {
            // Qualified superclass call that binds the inherited PartsList to the enclosing
            // RawRedo instance.
            rawRedo.super();
            secondEntryStartPart = rawHead.rawDataInfo.entry[UNDO_ENTRY].numParts;
            secondEntrySkipParts = 2;
            
            // In a buffer split, the head's last undo part continues in the tail's part 2. The two
            // are concatenated, and the skip count rises to 3 so that tail part 2 is not exposed a
            // second time.
            if (UNDOTYPE_BUFFER_SPLIT == (UNDOTYPE_BUFFER_SPLIT & rawHead.oidPart.undoType)) { 
                final OhRawJrnEntryStruct   head = rawHead.rawDataInfo.entry[UNDO_ENTRY];
                final OhRawJrnEntryStruct   tail = rawContinued.rawDataInfo.entry[UNDO_ENTRY];

                // Example: a head with 6 parts gives splitPart 5, and the joined bytes of head
                // part 5 and tail part 2 are served as part 5.
                splitPart = head.numParts - 1;
                ++secondEntrySkipParts;
            
                final int   headSize = head.partSizes[splitPart];
                final int   tailSize = tail.partSizes[2];

                splitUndoPartData = new byte[headSize + tailSize];

                System.arraycopy( head.payLoad, head.partOffsets[splitPart], splitUndoPartData, 0, headSize);
                System.arraycopy( tail.payLoad, tail.partOffsets[2], splitUndoPartData, headSize, tailSize);

                // The joined bytes are copied into a fresh decoder and rewound, so moveToPart can
                // address the combined part from offset 0.
                splitUndoPart = ByteArrayDbOrderDecoder.allocate(splitUndoPartData.length);

                splitUndoPart.put(splitUndoPartData);
                splitUndoPart.rewind();
            }
        
            // A record with more than one log entry carries the redo. If both do, the tail wins.
            // If neither does, redo stays null, so redo-entry calls depend on one of the records
            // having it.
            if (rawHead.rawDataInfo.numLogEntries > 1) {
                redo = rawHead;
            }
            if (rawContinued.rawDataInfo.numLogEntries > 1) {
                if (null != redo) {
                    Trace.traceAlways("Redo in both entries of split 501");
                }
                redo = rawContinued;
            }
            if (null == redo) {
                Trace.traceAlways("No redo for split 501");
            }
        }
        
        /**
         * Example without a split: head 6 parts and tail 8 parts give 8 - 2 + 6 - 1 = 11. With a
         * split the result is 8 - 3 + 6 - 1 = 10.
         */
        @Override
        int lastPart(int entry) { 
            if (UNDO_ENTRY == entry) {
                return rawContinued.rawDataInfo.entry[UNDO_ENTRY].numParts - secondEntrySkipParts + secondEntryStartPart - 1;
            }

            return (redo.rawDataInfo.entry[entry].numParts - 1);
        }
        
        /**
         * The undo entry's type always comes from the head record, even when its parts continue in
         * the tail.
         */
        @Override
        int getType(final int entry) { 
            if (UNDO_ENTRY == entry) {
                return rawHead.rawDataInfo.entry[entry].entryType;
            } else {
                return redo.rawDataInfo.entry[entry].entryType;
            }
        }
        
        /**
         * Repositions the inherited cursor fields (payload, offset, length, changeData) onto the
         * requested part. Asking again for the current part only rewinds to its stored offset.
         */
        @Override
        void moveToPart(final int entry, int part) {
            if (entry == currentEntry && part == currentPart) {
                changeData.position(offset);
                return;
            }
            RawHead head = rawHead;
            
            if (UNDO_ENTRY == entry) {
                // The combined split part is served from the joined buffer as a whole, at offset 0
                // with its full length.
                if (part == splitPart) {
                    offset = 0;
                    length = splitUndoPartData.length;
                
                    splitUndoPart.position(offset);
                    changeData = splitUndoPart;
                    payload = splitUndoPartData;
                    return;
                }
            
                // Parts past the first entry are read from the continued entry
                if (part >= secondEntryStartPart) { 
                    head = rawContinued;
                    part = (part - secondEntryStartPart) + secondEntrySkipParts;
                }
            } else {
                head = redo;
            }
            
            payload = head.rawDataInfo.entry[entry].payLoad;
            offset = head.rawDataInfo.entry[entry].partOffsets[part];
            length = head.rawDataInfo.entry[entry].partSizes[part];
            changeData = head.rawDataInfo.entry[entry].changeData;
            changeData.position(offset);
        }
        
        
        /**
         * Counts the fixed fields and the references, plus the bytes of the joined array when one
         * exists.
         */
        @Override
        public int getMemoryEstimate() {
            int z = memoryEstimater.getObjectOverhead() +  (4 * Primitive.INT);
            
            z += memoryEstimater.getObjectReferenceSize();
            if (null != splitUndoPart) { 
            }
            
            z += memoryEstimater.getObjectReferenceSize();
            if (null != splitUndoPartData && 0 != splitUndoPartData.length) {
                z += memoryEstimater.getArrayOverhead() + splitUndoPartData.length;
            }
            
            z += memoryEstimater.getObjectReferenceSize();  // redo
            
            return z;
            
        }
        
    } // SplitPartsList
    
    protected static final int    ColumnListSize = thisObjectOverhead + (2 * Primitive.INT) + Primitive.BOOLEAN;
    
    /**
     * Iterates over the column ids present in one row's before or after image, asking impl for the
     * range and for presence.
     */
    protected class ColumnList implements Iterator<Integer> {
        private int row;
        private int colId;
        private boolean isBeforeImage;
        
        protected ColumnList(final int inRow, final boolean inIsBeforeImage) throws LogParserException {
            isBeforeImage = inIsBeforeImage;
            row = inRow;
            // Construction already calls impl, so it throws if impl cannot supply the first
            // column.
            colId = impl.firstCol(row, inIsBeforeImage);
        }
        
        public boolean hasNext() {
            try {
                // A parser exception is traced and ends the iteration rather than propagating.
                return colId <= impl.lastCol(row, isBeforeImage);
            } catch (LogParserException e) { 
                Trace.traceAlways("Exception in RawData ColumnList: " + e.toString());
                return false;
            }
        }
        /**
         * Returns the current id, then advances past columns impl reports absent. Example: with
         * columns 2 to 5 and 3 absent, the calls return 2, 4 and 5, and then hasNext fails at 6.
         * The first column is returned without a presence check.
         */
        public Integer next() { 
            int z = colId;
        
            try { 
                do { 
                    ++colId;
                } while (hasNext() && !impl.isColumnPresent(colId, row, isBeforeImage));
            } catch (LogParserException e) {
                Trace.traceAlways("Exception in RawData ColumnList: " + e.toString());            
            }
            return z;
        }
        
        public void remove() { 
        
        }
        
    }

    /**
     * Fixed size of the nested headers and primitive fields. fixedOverhead adds this object's own
     * overhead.
     */
    protected static final int    actualDataFixedEstimate = OIDPartSize             // OIDPart
                                              + (2 * KDOChangeHeaderSize)    // KDO headers
                                              + KDOSupplementaryHeaderSize   // SUPP header
                                              + 2 * Primitive.LONG           // objectId, dataId
                                              + 3 * Primitive.BOOLEAN        // isInternalOp, shouldIgnore, useSuppleRowid
                                              + (2 * Primitive.INT);         
    protected static final int    fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;  //(these are the fixed classes immediately contained)
    
    /**
     * this.rawRedo must be set before new RawHead(), whose default constructor reads rawRedo's raw
     * data. The shared data is positioned at this record before reading.
     */
    public RawDmlWithUndo(final RawRedo rawRedo) throws LogParserException {
        this.rawRedo = rawRedo;
        rawRedo.logicalLogEntry.entry = this;
        rawRedo.logicalLogEntry.unitElement = this;
        isInternalOp = false;
        order = CHANGE_ORDER_NOT_SET;    
        rawHead = new RawHead();

        rawRedo.data.position(rawRedo.dataPosition);

        rawHead.readFromBuffer(rawRedo.data);
        checkSplit(rawHead);

    }
    
    @Override
    public LogicalLogEntry  getLogicalLogEntry() {
        return rawRedo.logicalLogEntry;
    }
    
    
    /**
     * Parses a further raw record from data into its own raw-data structure. The local rawHead
     * shadows the field; only checkSplit decides whether it becomes the head or the tail.
     */
    @Override
    public void addMoreLogEntry(final ByteArrayDbOrderDecoder data) throws LogParserException {
        final OhmJrnRawDataStruct   rawDataInfo;
        rawDataInfo = new OhmJrnRawDataStruct();
        
        rawDataInfo.readFromBuffer(data);
        
        final RawHead   rawHead = new RawHead(rawDataInfo);
        
        rawHead.readFromBuffer(data);
        checkSplit(rawHead);
    }

    /**
     * Pairs records by their undo flags. A first tail switches to reverse order and waits for the
     * head. Any other first record is direct and waits only if it is flagged as a head. A second
     * record must be the missing half, or a parse exception is thrown; a repeated tail in reverse
     * order is traced and ignored.
     */
    private void checkSplit(final RawHead rawHead) throws LogParserException {
        if (CHANGE_ORDER_NOT_SET == order) {
            // Tail is tested before head, so a first record carrying both flags is treated as a
            // tail.
            if (UNDOTYPE_MULTIBLOCK_TAIL == (rawHead.oidPart.undoType & UNDOTYPE_MULTIBLOCK_TAIL)) { 
                order = CHANGE_ORDER_REVERSE;
                rawContinued = rawHead;
                // The tail must not be treated as the head, so rawHead is cleared until the head
                // record arrives.
                this.rawHead = null; 
                rawRedo.logicalLogEntry.isComplete = false;
            } else { 
                order = CHANGE_ORDER_DIRECT;
                if (UNDOTYPE_MULTIBLOCK_HEAD == (rawHead.oidPart.undoType & UNDOTYPE_MULTIBLOCK_HEAD)) { 
                    // Not complete yet
                    rawRedo.logicalLogEntry.isComplete = false;
                }
            }
        } else  if (CHANGE_ORDER_REVERSE == order) {
            if (UNDOTYPE_MULTIBLOCK_HEAD == (rawHead.oidPart.undoType & UNDOTYPE_MULTIBLOCK_HEAD)) { 
                this.rawHead = rawHead;
                rawRedo.logicalLogEntry.isComplete = true;
            } else if (UNDOTYPE_MULTIBLOCK_TAIL == (rawHead.oidPart.undoType & UNDOTYPE_MULTIBLOCK_TAIL)) { 
                Trace.traceAlways("Found another tail of split undo.  Skipping");
            } else { 
                Trace.traceAlways("Did not find head of split undo");
                throw new LogParserException( new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                   new Object[] { rawRedo.logicalLogEntry.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() }, null), null);
            }
        } else { 
            if (UNDOTYPE_MULTIBLOCK_TAIL == (rawHead.oidPart.undoType & UNDOTYPE_MULTIBLOCK_TAIL)) { 
                rawContinued = rawHead;
                rawRedo.logicalLogEntry.isComplete = true;
            } else { 
                Trace.traceAlways("Did not find tail of split undo");
                throw new LogParserException( new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                new Object[] { rawRedo.logicalLogEntry.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() }, null), null);
            }
        }
        
        // Parsing runs only once both halves are present. The parts list must exist before the
        // headers are read, and the headers must be read before setImplementation inspects them.
        if (rawRedo.logicalLogEntry.isComplete) {
            if (null == rawContinued) {
                parts = rawRedo.getPartsList();
            } else {
                parts = new SplitPartsList(); 
            }
            
            extractHeaderInfoFromPayLoad();
            
            setImplementation(true);
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("impl = " + impl.toString());
            }
        }
    }
    
    /**
     * Reads the supplementary header from the given undo part. parts.length is read after the get
     * call selects that part, and it decides the 20- or 28-byte rowid layout.
     */
    protected void extractSuppleInfoFromPayLoad(final int supplePart) {  
        kdoSuppInfo = new KDOSupplementaryHeader();
        kdoSuppInfo.readFromBuffer(parts.get(0, supplePart), parts.length);
        
        useSuppleRowid = false;

        
        // The supplementary rowid is used only when sqlOp is 1 and the file version and part
        // length form one of the three listed pairs. Otherwise the undo KDO rowid is used.
        if (1 == kdoSuppInfo.sqlOp
                && (   (150994944  == rawHead.rawDataInfo.oraFileVersion && 20 == parts.length) 
                    || ( (167772160  == rawHead.rawDataInfo.oraFileVersion ||  (201326592  == rawHead.rawDataInfo.oraFileVersion)) && 28 == parts.length))) { 
            useSuppleRowid = true;
        }
         
        this.supplePart = supplePart;
        
    }
    
    /**
     * Reads the undo KDO header from undo part 3 and the redo KDO header from redo part 1, for
     * table-family changes only.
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
     * The after accessors pass false and the before accessors pass true as impl's before-image
     * flag.
     */
    @Override
    public int afterFirstCol(final int row) throws LogParserException {
        return impl.firstCol(row, false);
    }
    
    @Override
    public int afterLastCol(final int row) throws LogParserException {
        return impl.lastCol(row, false);
    }
    
    @Override
    public int beforeFirstCol(final int row) throws LogParserException {
        return impl.firstCol(row, true);
    }
    
    @Override
    public int beforeLastCol(final int row) throws LogParserException {
        return impl.lastCol(row, true);
    }
    
    @Override
    public ColumnPresent getColumnData(final int column, final int row, 
                                                             final boolean isBeforeImage, 
                                                             final ByteArrayRegion byteArray) throws LogParserException {
        return impl.getColumnData(column, row, isBeforeImage, byteArray);
    }
    
    @Override
    public int getColumnLength(final int column, final int row, final boolean isBeforeImage) throws LogParserException {
        return impl.getColumnLength(column, row, isBeforeImage);
    }
    
    /**
     * Each call builds a fresh iterator, which may throw because it asks impl for the first column
     * immediately.
     */
    @Override
    public Iterator<Integer> getColumnListIterator(final int row, final boolean isBeforeImage) throws LogParserException {
        return new ColumnList(row, isBeforeImage);
    }
    
    @Override
    public int getLinkType() {
        if (true == isUnitStart() && true == isUnitEnd()) {
            return 3;
        } else {
            return linkType;
        }
    }
    
    @Override
    public int getNumberOfRows() {
        return impl.getNumberOfRows();
    }
    
    /**
     * rowIndex is not used. Index changes yield null. The before image is preferred when both
     * flags are true; it needs bit 0x08 of the supplementary row flags, while the after image
     * needs bit 0x04 and uses the redo KDO rowid. When neither flag is set, null is returned. The
     * object part of every rowid is dataId.
     */
    @Override
    public OraRowidStruct getRowId(final int          rowIndex, 
                                                           final boolean operationHasAfter,
                                                           final boolean operationHasBefore) {
        if (null == sRowId) {
            
            if (FAMILY_INDEX == rawHead.oidPart.opFamily) {
                return null;
            } else if (operationHasBefore) {
                // before image
                if (0x08 != (kdoSuppInfo.supRowFb & 0x08)) {
                    return null;
                }
                if (useSuppleRowid) {
                    sRowId = new OraRowidStruct(dataId, kdoSuppInfo.rowidFileBlockNumber, kdoSuppInfo.rowidRow);
                } else {
                    sRowId = new OraRowidStruct(dataId, undoKdoInfo.rowidFileBlockNumber, undoKdoInfo.rowidRow);
                }
            } else if (operationHasAfter) {
                // after image
                if (0x04 != (kdoSuppInfo.supRowFb & 0x04)) {
                    return null;
                }
                sRowId = new OraRowidStruct(dataId, redoKdoInfo.rowidFileBlockNumber, redoKdoInfo.rowidRow);
            }
        } 

        return sRowId;
    }
    
    @Override
    public boolean isColumnPresent(final int column, final int row, final boolean isBeforeImage) throws LogParserException {
        return impl.isColumnPresent(column, row, isBeforeImage);
    }
    
    /**
     * Reads bit 0x08 of the supplementary row flags, the same bit that getRowId requires for a
     * before image.
     */
    @Override
    public boolean isUnitStart() {
        //Applies to rows in a unit
        
        if (null == kdoSuppInfo) {
            return false;
        }
        
        return (0x08 == (kdoSuppInfo.supRowFb & 0x08));
    }
    
    @Override
    public boolean isUnitEnd() {
        //Applies to rows in a unit
        if (null == kdoSuppInfo) {
            return false;
        }
        
        return (0x04 == (kdoSuppInfo.supRowFb & 0x04));
    }

    @Override
    public void extractColumnInfoFromPayLoad() throws LogParserException {
        impl.extractColumnInfoFromPayLoad(this);
    }
    
    /**
     * Chooses impl at most once, and the order of tests matters. Multi-row undo and redo in table
     * 0 come first, then a clustered flag on either header, then unclustered table 1, then the
     * index and table families. Each branch assigns impl before extracting columns, because
     * extraction delegates to impl.
     */
    public void setImplementation(final boolean atDepth) throws LogParserException { 
        if (null != impl) {
            return;
        }
        
        // Example: an undo op of 12 (QMD) and a redo op of 11 (QMI), both in table 0, select
        // MultiRowRawData with false and set linkType to 4.
        if (null != undoKdoInfo && 0 == undoKdoInfo.tabn && KDO_OP_QMD == undoKdoInfo.kdoOp &&
            null != redoKdoInfo && KDO_OP_QMI == redoKdoInfo.kdoOp && 0 == redoKdoInfo.tabn) {
            impl = new MultiRowRawData(this, false);
            linkType = 4;
            extractColumnInfoFromPayLoad();
            return;
        }
        
        if ((null != undoKdoInfo && ROW_FLAG_CLUSTERED == (ROW_FLAG_CLUSTERED & undoKdoInfo.rowFb)) || 
            (null != redoKdoInfo && ROW_FLAG_CLUSTERED == (ROW_FLAG_CLUSTERED & redoKdoInfo.rowFb)))  {
            impl = new ClusteredRawData(this);
            
            extractColumnInfoFromPayLoad();
            return;
        }
        
        // A table-1 multi-row pair becomes MultiRowRawData with true. Any other unclustered
        // table-1 undo becomes CompressedUndoRawData.
        if (null != undoKdoInfo && 1 == undoKdoInfo.tabn && ROW_FLAG_CLUSTERED != (ROW_FLAG_CLUSTERED & undoKdoInfo.rowFb)) {
            if (KDO_OP_QMD == undoKdoInfo.kdoOp &&
                null != redoKdoInfo && KDO_OP_QMI == redoKdoInfo.kdoOp &&
                1 == redoKdoInfo.tabn) {
                linkType = 4;
                impl = new MultiRowRawData(this, true);
            } else {
                impl = new CompressedUndoRawData(this);  
            }
            
            extractColumnInfoFromPayLoad();
            return;
        }
        
        if (FAMILY_INDEX == rawHead.oidPart.opFamily) {
            impl = new IndexData(this);
            
            extractColumnInfoFromPayLoad();
            linkType = 7;
            return;
        }
        
        if (FAMILY_TABLE == rawHead.oidPart.opFamily) {
            impl = new TableData(this);

            extractColumnInfoFromPayLoad();
            return;
        }
        // Reached only when no branch matched, for example a family other than index or table.
        Trace.traceAlways("No implementation set for " + toString());
        throw new LogParserException( new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
            new Object[] { rawRedo.logicalLogEntry.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() }, null), null);
    }
    
    @Override
    public long getObjectId() {
        return objectId;
    }
    
    @Override
    public long getObjectDataId() {
        return dataId;
    }
    
    @Override
    public int getRowFlags(final int row, final boolean isBeforeImage) { 
        return impl.getRowFlags(row, isBeforeImage);
    }
    
    @Override
    public long getUndoDba() {
        // Taken from the head record's journal header, so it needs a completed entry. getRedoDba
        // always reports 0.
        return rawHead.rawDataInfo.jrnHdr.undoDba;
    }
    
    @Override
    public long getRedoDba() {
        return 0;
    }
    
    @Override
    public BlockItemLocator getNextBlockItem(final int row) { 
        return impl.getNextBlockItem(row);
    }
    
    @Override
    public void setAfterFirstCol(final int row, final int col) { 
        impl.setAfterFirstCol(row, col);
    }
    
    @Override
    public void setAfterLastCol(final int row, final int col) { 
        impl.setAfterLastCol(row, col);
    }
    
    @Override
    public boolean hasAfter() { 
        return impl.hasAfter();
    }
    
    @Override
    public boolean hasBefore() { 
        return impl.hasBefore();
    }
    
    public int firstCol(final int row, final boolean isBeforeImage) throws LogParserException {
        return impl.firstCol(row, isBeforeImage); 
    }
    
    public int lastCol(final int row, final boolean isBeforeImage) throws LogParserException {
        return impl.lastCol(row, isBeforeImage); 
    }
    
    public void extractColumnInfoFromPayLoad(final RawDmlWithUndo rawData) throws LogParserException {
        impl.extractColumnInfoFromPayLoad(rawData);
    }
      
    /**
     * Returns 16 when there is no supplementary header, when row flag bit 0x80 is set, or when
     * sqlOp equals the LMN or CFA code. The last two cases also mark the entry internal, so
     * isInternalOp reflects them only after this has run. An impl redo type of 2820 gives 8;
     * otherwise sqlOp is returned.
     */
    @Override
    public int getOpType() {
        if (null == kdoSuppInfo) { 
            return 16;
        } if ((kdoSuppInfo.supRowFb & 0x80) == 0x80) {
            isInternalOp = true;
            return 16;
        } if  (KDO_OP_LMN == kdoSuppInfo.sqlOp || KDO_OP_CFA == kdoSuppInfo.sqlOp) {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Invalid or internal entry type: " + toString());
            }
            isInternalOp = true;
            return 16;
        } else if (null != impl && impl.getRedoType() == 2820) { 
            return 8;
        }
        return kdoSuppInfo.sqlOp;
    }
    
    @Override
    public boolean mayNotEndUnitCorrectly() {
        return impl.mayNotEndUnitCorrectly();
    }
    
    /**
     * Computed on the first call and cached. Later calls return the cached sum even if parts,
     * rawContinued or impl change afterward.
     */
    @Override
    public long getMemoryEstimate() {
        if (-1 == memoryEstimate) { 
            memoryEstimate = fixedOverhead;
            memoryEstimate += memoryEstimater.getObjectReferenceSize();  // parts
            if (null != parts) { 
                memoryEstimate += parts.getMemoryEstimate();
            }     
            
            memoryEstimate += memoryEstimater.getObjectReferenceSize();  // rawHead
            if (null != rawHead) { 
                memoryEstimate += rawHead.getMemoryEstimate();
            }
            
            memoryEstimate += memoryEstimater.getObjectReferenceSize();  // rawContinued
            if (null != rawContinued) { 
                memoryEstimate += rawContinued.getMemoryEstimate();
            }
            
            memoryEstimate += memoryEstimater.getObjectReferenceSize();  // impl
            if (null != impl) { 
                memoryEstimate += impl.getMemoryEstimate();
            }
            
        }
        return memoryEstimate;
    }

    /**
     * Handles each unset piece by name. A missing rawContinued leaves an empty slot between two
     * separators.
     */
    @Override
    public String toString() { 
        
        StringBuilder sb = new StringBuilder("RawData@" + rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() + ": [");
        if (null != rawHead) { 
            sb.append(rawHead.toString());
        } else { 
            sb.append("null rawHead");
        }
        sb.append(";");
        if (null != rawContinued) {
            sb.append(rawContinued.toString());
        } 
        sb.append(";");
        sb.append(" Impl:");
        if (null != impl) {
                sb.append(impl.toString());
        } else { 
            sb.append("null impl");
        }
        

        sb.append(";");
        if (null != undoKdoInfo) { 
            sb.append(undoKdoInfo.toString());
        } else { 
            sb.append("null undoKdoInfo");
        }
        sb.append(";");
        if (null != redoKdoInfo) { 
            sb.append(redoKdoInfo.toString());
        } else { 
            sb.append("null redoKdoInfo");
        }
        
        sb.append(";");
        if (null != kdoSuppInfo) { 
            sb.append(kdoSuppInfo.toString());
        } else { 
            sb.append("null kdoSuppInfo");
        }
        
        sb.append("]");
        
        return sb.toString();
    }

    @Override
    public boolean isInternalOp() {
        return isInternalOp;
    }
    
    @Override
    public boolean shouldIgnore() {
        return shouldIgnore;
    }
    
    public boolean isDml() {
        return true;
    }

    @Override
    public boolean isComplete() {
        return rawRedo.logicalLogEntry.isComplete;
    }

    @Override
    public boolean isOracleInternalOp() {
        return isInternalOp;
    }

    /**
     * True only when the head record's isIOT value is exactly 1.
     */
    @Override
    public boolean isIOT() { 
        return (1 == rawHead.rawDataInfo.isIOT);
    }

    /**
     * True when the undo KDO op is 0, the LMN code. It is false when the header is absent.
     */
    @Override
    public boolean overridesCompleteColumnImage() { 
        if (null != undoKdoInfo && 0 == undoKdoInfo.kdoOp) {
            return true;
        }
        return false;
    }
    
    /**
     * Delegates the row count to impl, so it needs a completed entry.
     */
    @Override
    public boolean isMultiRow() {
        return 1 < getNumberOfRows();
    }
    
    @Override
    public boolean isColumnNonSupplementallyLogged(final int colIndex, final int rowIndex) throws LogParserException {
        return impl.isColumnNonSupplementallyLogged(colIndex, rowIndex);
    }

    @Override
    public int getRedoType() {
        return impl.getRedoType();
    }
    
}
