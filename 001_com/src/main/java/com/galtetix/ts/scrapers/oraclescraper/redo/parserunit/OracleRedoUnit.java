package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;

/*
 * This class contains information relating to a set of changes in Source.
 */
public abstract class OracleRedoUnit implements MemoryEstimatable
{
    public static final int ORACLE_REDO_UNIT                     = 0;
    public static final int DML_UNIT                             = 1;
    public static final int AUX_UNIT                             = 2;
    public static final int SOURCE_OP_UNIT                       = 3;
    public static final int DDL_UNIT                             = 4;
    public static final int SYSTEM_TABLE_DML_UNIT                = 5; // A subunit of DML_UNIT, for handling system table columns, e.g. seg$, obj$, etc.

    public static final int LINK_SUPROWFB = 1; // linking field flags, to keep track of how each DmlUnit was linked 
    public static final int LINK_DBA = 2;
    public static final int LINK_SINGLE = 3;
    public static final int LINK_MULTIROW_SUPROWFB = 4;
    public static final int LINK_DROP = 5;
    public static final int LINK_DDL = 6;
    public static final int LINK_IOT = 7;

    /**
     * One shared estimator supplies the sizes and the rounding for every unit.
     */
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 8; // approximate of 8 for timestamp

    // overhead for this object plus the fixed data estimate
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /**
     * -1 means not yet computed. After the first call the value is reused, so later growth of a
     * unit is not reflected.
     */
    protected int memoryEstimate = -1;
    /**
     * The 'needToFlush' flag is an indicator to the unitParser to flush the unitExecutor.
     */
    protected boolean needToFlush = false;

    /**
     * The base estimate covers only the object overhead plus the timestamp allowance, rounded by
     * the estimator.
     */
    @Override
    public long getMemoryEstimate()
    {
        if (memoryEstimate == -1)
        {
            int computedSize = fixedOverhead;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    public abstract int getUnitType();

    public abstract char getOperationType();

    public void setFlush(boolean flush)
    {
        needToFlush = flush;
    }

    public boolean shouldFlush()
    {
        return needToFlush;
    }

    /*
     * Most units do not implement add or isUnexpected.  They are overridden in only the few classes that
     * provide their implementations.
     */
    public void add(LogicalLogEntry entry) throws LogParserException {   }

    public boolean isUnexpected(LogicalLogEntry entry)
    {
        return false;
    }

    /**
     * By default a unit counts as complete as soon as it exists.
     */
    public boolean isComplete()
    {
        return true;
    }

    public abstract CurrentPosition getCurrentPosition();

    /**
     * By default nothing is reset and null is returned.
     */
    public OracleRedoUnit reset(boolean hard) throws LogParserException
    {
        return null;
    }

    @Override
    public abstract String toString();
}
