package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;

/**
 * Base of all units built from the redo log. Subclasses report their kind through getUnitType and
 * may collect entries through add.
 */
public abstract class OracleRedoUnit implements MemoryEstimatable {
    /**
     * Values returned by getUnitType.
     */
    public final static int ORACLE_REDO_UNIT = 0;
    public final static int DML_UNIT = 1;
    public final static int AUX_UNIT = 2;
    public final static int SOURCE_OP_UNIT = 3;
    public final static int DDL_UNIT = 4;
    public final static int SYSTEM_TABLE_DML_UNIT = 5;

    //Link types
    public final static int LINK_SUPROWFB = 1;  //suffixRowFb
    public final static int LINK_DBA = 2;
    public final static int LINK_SINGLE = 3;
    public final static int LINK_MULTIROW_SUPROWFB = 4;
    public final static int LINK_DROP = 5;
    public final static int LINK_DDL = 6;
    public final static int LINK_IOT = 7;


    /* Memory Estimation. */
    protected final static MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    protected final static int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * Covers the two fields of this class: memoryEstimate (int) and needToFlush (boolean).
     */
    protected final static int actualDataFixedEstimate = MemoryEstimater.Primitive.INT + MemoryEstimater.Primitive.BOOLEAN;

    protected final static int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    // This is memory estimate for all objects contained. Computed lazily
    protected int memoryEstimate = -1;
    // Signifies that the object is ready for flush
    protected boolean needToFlush = false;

    public abstract int getUnitType();

    public abstract char getOperationType();

    public abstract CurrentPosition getCurrentPosition();

    @Override
    public long getMemoryEstimate() {
        // -1 means the estimate has not been computed yet. It is computed once and cached, and it
        // counts only the fixed overhead of this class.
        if (memoryEstimate == -1) {

            int computedSize = fixedOverhead;

            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }

        return memoryEstimate;
    }


    /** 
     * Marks whether this OracleRedoUnit needs to be flushed
     * from its container before more entries can be added
     */
    public void setFlush(boolean flush) {
        this.needToFlush = flush;
    }

    /**
     * Returns true iff this OracleRedoUnit needs to be flushed
     * from its container before more entries can be added
     */
    public boolean shouldFlush() {
        return needToFlush;
    }


    /**
     * The base unit ignores entries. Units that collect entries override this.
     */
    @SuppressWarnings("unused")
    public void add(LogicalLogEntry entry) throws LogParserException {
        // Noop
    }

    @SuppressWarnings("unused")
    public boolean isUnexpected(LogicalLogEntry entry) {
        // Noop
        return false;
    }

    /**
     * A base unit has no pending entries, so it is complete as soon as it is created.
     */
    public boolean isComplete() {
        return true;
    }


    /** 
     * Prepare for reuse.
     */
    @SuppressWarnings({ "unused", "static-method" })
    public OracleRedoUnit reset(boolean completedSuccessfuly) throws LogParserException {
        // The base unit is not reused, so it returns null and no reset instance.
        return null;
    }


    @Override
    public abstract String toString();

}
