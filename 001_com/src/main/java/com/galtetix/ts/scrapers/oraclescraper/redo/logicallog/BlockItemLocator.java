package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/** 
 * <p><b>CLASS SUMMARY</b><br>
 * A specific locator pointing to a position within a block.
 * </p>
 * @see BlockDataImpl
 */
public class BlockItemLocator {

    /** Shared locator with zero dba and row. */
    private static final BlockItemLocator invalidBlockItemLocator = new BlockItemLocator();
    /** Object DataID, file number and Block number. */
    public long dba;
    /** Index of got row (0 based). */
    public int row;
    /**
     * The same shared estimater instance is used by every locator.
     */
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /**
     * <p><b>METHOD SUMMARY</b><br>
     * Creates a locator with zero dba and row.
     * </p>
     */
    public BlockItemLocator() {
        // These zero values are what the shared invalid locator holds.
        dba = 0;
        row = 0;
    }

    public BlockItemLocator(long dba, int row) {
        this.dba = dba;
        this.row = row;
    }

    /** 
     * <p><b>METHOD SUMMARY</b><br>
     * Reads dba and row from the buffer in big-endian order.
     */
    public BlockItemLocator(ByteArrayDbOrderDecoder buffer) {
        // A 4-byte unsigned dba, then a 2-byte unsigned row: bytes 00 00 00 2A 00 03 give dba 42
        // and row 3.
        dba = (buffer.getIntBE() & 0xFFFFFFFFL);
        row = (buffer.getShortBE() & 0xFFFF);
    }

    /**
     * The same instance is returned to every caller, and its fields are public. Callers must not
     * modify it.
     */
    static BlockItemLocator getInvalidBlockItemLocator() {
        return invalidBlockItemLocator;
    }

    @Override
    public String toString() {
        return "[" + dba + ":" + row + "]";
    }

    // cached estimate, computed once
    protected int memoryEstimate = -1;

    /** 
     * <p><b>METHOD SUMMARY</b><br>
     * Returns an estimate of the memory being used by this object.
     * </p>
     * @return The memory estimate, in bytes.
     */
    public int getMemoryEstimate() {
        // The estimate is computed on the first call and then cached.
        if (memoryEstimate == -1) {

            int computedSize = memoryEstimater.getObjectOverhead() + 8 + 8;
            memoryEstimate = computedSize;
        }
        return memoryEstimate;
    }
}
