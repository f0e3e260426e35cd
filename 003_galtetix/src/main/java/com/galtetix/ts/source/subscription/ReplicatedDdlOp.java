/*
 * Wraps a replicated DDL operation with its static table context so it can be handled as a
 * SubscriptionOp. The journal id, bookmark and operation type come from the wrapped operation, and
 * the operation class is always DDL. The memory estimate adds this wrapper's fixed size to the
 * wrapped operation's estimate and caches the result. The methods for scraped values, the source
 * operation and result-set column data throw NotImplementedException.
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
 * Expose replicateDdlOperation as a subscription operation
 * (so the outer commit handler logic can distribute it normally)
 */
public class ReplicatedDdlOp implements SubscriptionOp {
    private ReplicateDdlOperationBase replicatedDdlOp;
    private SubscribedTableContextStatic tableContext;
    /**
     * -1 means the estimate has not been computed yet. getMemoryEstimate fills it in on the first
     * call.
     */
    protected int memoryEstimate = -1;
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    /**
     * Counts the instance fields: one int and two object references. It is computed once per
     * class.
     */
    private static final int actualDataFixedEstimate =
            MemoryEstimater.Primitive.INT + // memoryEstimate
            memoryEstimater.getObjectReferenceSize() + // tableContext
            memoryEstimater.getObjectReferenceSize(); // replicatedDdlOp
    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    public ReplicatedDdlOp(
        SubscribedTableContextStatic tableContext, ReplicateDdlOperationBase replicatedDdlOp) {
        this.tableContext = tableContext;
        this.replicatedDdlOp = replicatedDdlOp;
    }

    /**
     * @see SubscriptionOp#getMemoryEstimate
     */
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            // The wrapped estimate is cast to int before the sum is rounded. The rounded value is
            // cached, so later calls return it without asking the wrapped operation again.
            int computedSize = fixedOverhead + (int) replicatedDdlOp.getMemoryEstimate();
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    public SubscribedTableContextStatic getSubscribedTableContext() {
        return this.tableContext;
    }

    public int getJournalId() {
        return replicatedDdlOp.getJournalId();
    }

    public JournalBookmark getBookmark() {
        return replicatedDdlOp.getBookmark();
    }

    public OperationClass getOperationClass() {
        return OperationClass.DDL;
    }

    public char getOperationType() {
        return replicatedDdlOp.getOperationType();
    }

    /**
     * @see SubscriptionOp#getScrapedColumnData
     */
    public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column) {
        // Returns the context cached on the column itself, not data from this operation.
        return column.getCachedScrapedColumnContext();
    }

    /**
     * @see SubscriptionOp#getScrapedValue
     */
    public Object getScrapedValue(ColumnMetadata columnMetadata, boolean namesOnly) {
        throw new NotImplementedException("ReplicatedDdlOp has no scraped column data");
    }

    /**
     * @see SubscriptionOp#getSourceOperation
     */
    public SourceOperation getSourceOperation() {
        throw new NotImplementedException("ReplicatedDdlOp has no scraped operation");
    }

    /**
     * @see SubscriptionOp#getTableColumnDataWrapper
     */
    public ReusableDataWrapper getTableColumnDataWrapper(SubscribedDbColumn column)
        throws ForcefulTerminationException, SQLException {
        throw new NotImplementedException("ReplicatedDdlOp does not get column data from result set");
    }
}
