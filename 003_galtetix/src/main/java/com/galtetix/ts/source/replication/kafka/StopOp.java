/*
 * Stop signal for the subscription op stream that carries no data: its only instance state is
 * opClass, fixed to STOP. Apart from getOperationClass and getMemoryEstimate, every accessor
 * throws NotImplementedException, including journal id, bookmark, table context and operation
 * type. Consumers therefore have to recognise STOP through getOperationClass before touching
 * anything else on the op.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;

import java.sql.SQLException;

public class StopOp implements SubscriptionOp
{
 static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
 final OperationClass opClass = OperationClass.STOP;

 /**
  * Needs no arguments, because every instance holds the same state.
  */
 public StopOp()
 {
 }

 public long getMemoryEstimate()
 {
  // object overhead, opClass reference
  return (estimater.getObjectOverhead() + estimater.getObjectReferenceSize());
 }

 /**
  * Throws where ProgressOp returns null, so a STOP op must never reach code that reads the table
  * context.
  */
 public SubscribedTableContextStatic getSubscribedTableContext()
 {
  throw new NotImplementedException("StopOp has no subscribed table context");
 }

 public int getJournalId()
 {
  throw new NotImplementedException("StopOp has no journal");
 }

 public JournalBookmark getBookmark()
 {
  throw new NotImplementedException("StopOp has no bookmark");
 }

 public OperationClass getOperationClass()
 {
  return opClass;
 }

 /**
  * Throws, whereas ProgressOp and StartupOp return 0 here.
  */
 public char getOperationType()
 {
  throw new NotImplementedException("StopOp has no opertion type");
 }

 public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column)
 {
  throw new NotImplementedException("StopOp has no scraped column data");
 }

 public Object getScrapedValue(ColumnMetadata columnMetadata, boolean beforeUpdate)
 {
  throw new NotImplementedException("StopOp has no scraped column data");
 }

 public SourceOperation getSourceOperation()
 {
  throw new NotImplementedException("StopOp has no scraped operation");
 }

 public ReusableDataWrapper getTableColumnDataWrapper(SubscribedDbColumn column)
   throws ForcefulTerminationException, SQLException
 {
  throw new NotImplementedException("StopOp does not get column data from result set");
 }
}
