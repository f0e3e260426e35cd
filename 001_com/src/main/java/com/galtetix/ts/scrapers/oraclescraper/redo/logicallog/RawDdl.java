package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

/**
 * DDL comes with either the whole statement, or in pieces.
 *   The first piece carries the nesting level, default schema, action and base object id.
 *
 */
public class RawDdl extends RawRedoImpl implements DdlEntry, UnitElement {

    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected int memoryEstimate = -1;

    protected RawRedo rawRedo = null;
    boolean isInternalOp = false;
    boolean shouldIgnore = false;
    private int pieceNum = 0;
    private int totalPieces = 0;

    private long nestingLevel = -1;
    private byte[] ddlText = null;
    private byte[] defaultSchema = null;
    private long baseObjectId = -1;
    private int action = 0;

    // share the parts list between constructor and the reading methods
    RawRedo.PartsList parts = null;

    /*
     * Actual data fixed portions of the various fields
     */
    protected static final int actualDataFixedEstimate = -1;

    /*
     * Total fixed estimates for the various field types
     */
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /**
     * construct DDL redo record
     * @param rawRedo the parsed raw redo entry
     * @throws LogParserException when header information is not as expected
     */
    public RawDdl(RawRedo rawRedo) throws LogParserException {
        // store the parsed redo information and the position of the next byte to be read
        this.rawRedo = rawRedo;

        // The constructor registers this object as both the entry and the unit element of the
        // logical log entry. A DDL piece forms its own unit member.
        rawRedo.logicalLogEntry.entry = this;
        rawRedo.logicalLogEntry.unitElement = this;
        isInternalOp = false;

        parts = rawRedo.getPartsList();

        // pieceNum must be read first. Only piece 1 carries the header parts, and the text lives
        // in part 7 for piece 1 but in part 1 for later pieces.
        readXidPartFromBuffer();
        if (1 == pieceNum) {
            readFirstPieceInfo();
            ddlText = parts.getBytes(0, 7);
        } else {
            ddlText = parts.getBytes(0, 1);
        }
    }

    private void readXidPartFromBuffer() {
        // read data for the first part 0
        ByteArrayDbOrderDecoder changeBuffer = parts.get(0, 0);    // 0 vector, 0th part
        int partStartOffset = changeBuffer.position();
        // skip the 18 header bytes in front of the piece numbers
        changeBuffer.position(partStartOffset + 18);
        pieceNum = changeBuffer.getShort() & 0xFFFF;    // 2 bytes, from 1 to totalPieces inclusive
        totalPieces = changeBuffer.getShort() & 0xFFFF; // 2 bytes
    }

    /**
     * process the first DDL piece: nesting level, default schema, action and base object id
     */
    private void readFirstPieceInfo() {
        ByteArrayDbOrderDecoder changeBuffer = parts.changeData;

        parts.moveToPart(0, 5);     // 0 vector, 5th part

        // get the nesting level first
        if (2 == parts.length) {
            nestingLevel = changeBuffer.getShort() & 0xFFFF;
        } else if (4 == parts.length) {
            nestingLevel = changeBuffer.getInt() & 0xFFFFFFFFL;
        } else {
            shouldIgnore = true;
            return;
        }

        defaultSchema = parts.getBytes(0, 2);   // 0 vector, 2nd part

        parts.moveToPart(0, 10);    // 0 vector, 10th part
        // a longer 10th part has 4 bytes in front of the action
        if (5 < parts.length) {
            changeBuffer.position(changeBuffer.position() + 4);   // skip 4 bytes
            action = changeBuffer.getShort() & 0xFFFF;
        }

        parts.moveToPart(0, 11);    // 0 vector, 11th part
        // A 4-byte part holds just the id, and an 8-byte part holds it in its last 4 bytes. Any
        // other length leaves the id at -1.
        if (4 == parts.length) {
            // the part holds just the base object ID
            baseObjectId = changeBuffer.getInt() & 0xFFFFFFFFL;
        } else if (8 == parts.length) {
            changeBuffer.position(changeBuffer.position() + 4);   // 4 bytes
            baseObjectId = changeBuffer.getInt() & 0xFFFFFFFFL;
        } else {
            if (Trace.isOn()) {
                Trace.trace("DDL with part length of " + parts.length +
                        " at " + rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() +
                        " will be out-of-scope");
            }
            baseObjectId = -1;
        }
    }

    /**
     * return the DDL's nesting level
     */
    @Override
    public long getNestingLevel() {
        return nestingLevel;
    }

    /**
     * adding more pieces is not supported for a DDL entry
     * @param data the new piece
     * @throws LogParserException always
     */
    @Override
    public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException {
        // raw redo can have more than one entry only if this is a data entry
        Trace.traceAlways("Cannot add more log entry.  Expecting RawData");
        // Each DDL piece is a separate entry, so extra log entries are always rejected.
        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                new Object[] { rawRedo.logicalLogEntry.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() }));
    }

    /**
     * return linktype information of the log entry
     */
    @Override
    public int getLinkType() {
        return 6;
    }

    /**
     * indicate whether this log entry is complete
     * @return always true
     */
    @Override
    public boolean isComplete() {
        return true;
    }

    /**
     * returns whether this entry is the start of a unit
     */
    @Override
    public boolean isUnitStart() {
        // A single-piece DDL is both the start and the end of its unit.
        return (pieceNum == 1);
    }

    /**
     * returns whether this entry is the end of a unit
     */
    @Override
    public boolean isUnitEnd() {
        // The unit ends on the piece whose number equals the total declared in its own header.
        return (pieceNum == totalPieces);
    }

    /**
     * return info whether this entry is a data entry
     */
    public boolean isDml() {
        return false;
    }

    /**
     * return an estimate (floor value) of amount of internal memory taken up by this record
     */
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            // Only the fixed overhead is counted. The ddlText and defaultSchema arrays are not
            // added.
            memoryEstimate = fixedOverhead;    // account for this object
        }

        return memoryEstimate;
    }

    /**
     * return string representation of the log entry
     */
    public String toString() {
        return "DDL at nesting level " + nestingLevel + " piece " + pieceNum + "of " +
                totalPieces + ". Default Schema = " + (null == defaultSchema ? "null" : new String(defaultSchema)) + " baseObjectId = " +
                baseObjectId + " action = " + getAction() + " - [ " +
                    CharsetRegistry
                        .getUtf8CharsetCharacteristics()
                        .getEncodingConverter()
                        .convertToString(ddlText) +
                    " ]";
    }

    /**
     * returns whether this DDL is internal
     */
    @Override
    public boolean isOracleInternalOp() {
        return isInternalOp;
    }

    /**
     * returns whether this DDL should be ignored by comprehension
     */
    @Override
    public boolean shouldIgnore() {
        // The DDL is ignored if either flag is set. The constructor always sets isInternalOp to
        // false.
        return isInternalOp || shouldIgnore;
    }

    /**
     * returns whether this entry may not end its unit correctly
     */
    @Override
    public boolean mayNotEndUnitCorrectly() {
        return false;
    }

    /**
     * returns whether this DDL is an internal operation
     */
    @Override
    public boolean isInternalOp() {
        return isInternalOp;
    }

    /**
     * returns whether this entry is a multi-row DML
     */
    @Override
    public boolean isMultiRow() {
        return false;
    }

    /**
     * return the DDL statement text bytes
     */
    @Override
    public byte[] getDdlText() {
        return ddlText;
    }

    /**
     * return the default schema for DDL
     */
    @Override
    public byte[] getDefaultSchema() {
        return defaultSchema;
    }

    /**
     * return the base object id for the DDL
     */
    @Override
    public long getBaseObjectId() {
        return baseObjectId;
    }

    /**
     * return the DDL action
     */
    @Override
    public DdlEntry.Action getAction() {
        return DdlEntry.Action.intToAction(action);
    }
}
