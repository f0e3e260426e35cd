/*
 * Wraps a replicated DDL operation so it can pass through the subscription op pipeline. Journal
 * id, bookmark and operation type come from the wrapped operation, the class is always DDL, and
 * column metadata comes from the column's cached scraped context. Requests for scraped values, a
 * source operation or result-set column data throw NotImplementedException, since a DDL op carries
 * no row data. The memory estimate is built on first request from the fixed object size plus the
 * wrapped operation's estimate, then cached.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperationBase;
import com.galtetix.ts.scrapers.operations.SourceOperation;

import java.sql.SQLException;

/**
 * an operation class used to encapsulate DDL operations as subscription ops
 */
public class ReplicatedDdlOp implements SubscriptionOp
{
    private ReplicateDdlOperationBase replicatedDdlOp;
    private SubscribedTableContextStatic tableContext;

    /** -1 equals this field has not been set yet. */
    protected int memoryEstimate = -1;
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /**
     * The fixed payload is the 4-byte int field plus two object references, their size taken from
     * the estimater.
     */
    private static final int actualDataFixedEstimate = 4  // memoryEstimate
                                                   + memoryEstimater.getObjectReferenceSize() // reference to DDL operation
                                                   + memoryEstimater.getObjectReferenceSize() // reference to table context
                                                   ;

    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * For example, with a 16-byte object header and 8-byte references, fixedOverhead is 16 + 4 + 8
     * + 8 = 36.
     */
    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;     

    public ReplicatedDdlOp(SubscribedTableContextStatic tableContext, ReplicateDdlOperationBase replicatedDdlOp)
    {
        this.tableContext = tableContext;
        this.replicatedDdlOp = replicatedDdlOp;
    }

    @Override
    public long getMemoryEstimate()
    {
        // The value -1 marks "not yet computed". The wrapped estimate is narrowed to int before
        // adding, the estimater rounds the sum, and later calls return the cached value.
        if (memoryEstimate == -1)
        {
            int computedSize =  fixedOverhead + (int) replicatedDdlOp.getMemoryEstimate();                
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public SubscribedTableContextStatic getSubscribedTableContext()
    {
        return tableContext;
    }

    @Override
    public int getJournalId()
    {
        return replicatedDdlOp.getJournalId();
    }

    @Override
    public JournalBookmark getBookmark()
    {
        return replicatedDdlOp.getBookmark();
    }

    @Override
    public OperationClass getOperationClass()
    {
        return OperationClass.DDL;
    }

    @Override
    public char getOperationType()
    {
        return replicatedDdlOp.getOperationType();
    }

    @Override
    public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column)
    {
        // Read from the column rather than the wrapped operation, so this returns whatever was
        // last cached on that column, or null if nothing was.
        return column.getCachedScrapedColumnContext();
    }

    @Override
    public Object getScrapedValue(ColumnMetadata columnMetadata, boolean ignoreComputedColumns)
    {
        throw new NotImplementedException("ReplicatedDdlOp has no scraped column data");
    }

    @Override
    public SourceOperation getSourceOperation()
    {
        throw new NotImplementedException("ReplicatedDdlOp has no scraped operation");
    }

    /**
     * The checked exceptions are part of the overridden signature; this body only throws the
     * unchecked NotImplementedException.
     */
    @Override
    public ReusableDataWrapper getTableColumnDataWrapper(SubscribedDbColumn column) throws ForcefulTerminationException, SQLException
    {
        throw new NotImplementedException("ReplicatedDdlOp does not get column data from result set");
    }
}
