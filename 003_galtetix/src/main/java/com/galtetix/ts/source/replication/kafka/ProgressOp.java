/*
 * Wraps a ProgressOperation as a SubscriptionOp so that a journal position can travel through the
 * same op stream as row changes. It passes through the wrapped operation's journal id and
 * bookmark. It reports class PROGRESS, no table context and type 0. Every column or
 * source-operation accessor throws NotImplementedException, so a consumer has to branch on
 * getOperationClass before asking for row data.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;

import java.sql.SQLException;

public class ProgressOp implements SubscriptionOp {
 static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
 final OperationClass opClass = OperationClass.PROGRESS;
 final ProgressOperation operation;
 public ProgressOp(ProgressOperation progressOperation)
 {
  this.operation = progressOperation;
 }

 /**
  * Counts object overhead plus two references, one each for the instance fields opClass and
  * operation; the shared static estimater is not counted.
  */
 public long getMemoryEstimate()
 {
  // object overhead and two references
  return (estimater.getObjectOverhead() + estimater.getObjectReferenceSize() +
                   estimater.getObjectReferenceSize());
 }

 /**
  * Returns null instead of throwing, since a progress marker belongs to no table; code that reads
  * the context from a mixed stream has to allow for null.
  */
 public SubscribedTableContextStatic getSubscribedTableContext()
 {
  return null;
 }

 public int getJournalId()
 {
  return operation.getJournalId();
 }

 public JournalBookmark getBookmark()
 {
  return operation.getBookmark();
 }

 public OperationClass getOperationClass()
 {
  return opClass;
 }

 public ProgressOperation getProgressOperation() {
  return operation;
 }

 /**
  * Returns 0 rather than throwing, so generic code may read the type safely.
  */
 public char getOperationType()
 {
  return 0;
 }

 public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column)
 {
  throw new NotImplementedException("ProgressOp has no scraped column data");
 }

 public Object getScrapedValue(ColumnMetadata columnMetadata, boolean beforeUpdate)
 {
  throw new NotImplementedException("ProgressOp has no scraped column data");
 }

 public SourceOperation getSourceOperation()
 {
  throw new NotImplementedException("ProgressOp has no scraped operation");
 }

 public ReusableDataWrapper getTableColumnDataWrapper(SubscribedDbColumn column)
   throws ForcefulTerminationException, SQLException
 {
  throw new NotImplementedException("ProgressOp does not get column data from result set");
 }
}
