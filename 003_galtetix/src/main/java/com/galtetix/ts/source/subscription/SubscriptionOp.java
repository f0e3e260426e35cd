/*
 * Describes one operation delivered to a subscription: the table context, journal and bookmark it
 * belongs to, its source operation, its scraped column values and data wrappers, its type, and a
 * class that separates start, DML, DDL, progress and stop operations. It also extends
 * MemoryEstimatable.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.SourceOperation;

import java.sql.SQLException;

public interface SubscriptionOp extends MemoryEstimatable {
    public SubscribedTableContext getSubscribedTableContext();
    public int getJournalId();
    public JournalBookmark getBookmark();

    public SourceOperation getSourceOperation();
    public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column);
    public ReusableDataWrapper  getTableColumnDataWrapper(SubscribedDbColumn column) throws ForcefulTerminationException, SQLException;
    public Object getScrapedValue(ColumnMetadata columnMetadata, boolean isOldValue);
    public char getOperationType();
    public OperationClass getOperationClass();

    public enum OperationClass { START, DML, DDL, PROGRESS, STOP }

}
