/*
 * Start-of-table marker for the Kafka replication path, built with a table context, bookmark and
 * journal id that it returns unchanged. Through SubscriptionOp it reports class START, and through
 * KafkaOperation it reports Operation.START. putToQueue places the op on the topic queue held by
 * its own table context. Every column and source-operation accessor throws
 * NotImplementedException, so consumers must branch on the class or op type first.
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

public class StartupOp implements SubscriptionOp, KafkaOperation {
 static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
 final SubscribedTableContextStatic stc;
 final int journalId;
 final JournalBookmark bookmark;

 public StartupOp(KafkaSubscriberProxy subProxy, SubscribedTableContextStatic stc,
                  JournalBookmark bookmark, int journalId)
 {
  this.stc = stc;
  this.bookmark = bookmark;
  this.journalId = journalId;
 }

 /**
  * Counts two reference sizes, one for stc and one for bookmark, with no object overhead term and
  * nothing for journalId.
  */
 public long getMemoryEstimate()
 {
  // stc reference, JournalBookmark
  return (estimater.getObjectReferenceSize() +
                   estimater.getObjectReferenceSize());
 }

 public SubscribedTableContextStatic getSubscribedTableContext()
 {
  return stc;
 }

 public int getJournalId()
 {
  return journalId;
 }

 public JournalBookmark getBookmark()
 {
  return bookmark;
 }

 public OperationClass getOperationClass()
 {
  return OperationClass.START;
 }

 /**
  * Returns 0, like ProgressOp, because a start marker carries no change type.
  */
 public char getOperationType()
 {
  return 0;
 }

 public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column)
 {
  throw new NotImplementedException("StartupOp has no scraped column data");
 }

 public Object getScrapedValue(ColumnMetadata columnMetadata, boolean beforeUpdate)
 {
  throw new NotImplementedException("StartupOp has no scraped column data");
 }

 public SourceOperation getSourceOperation()
 {
  throw new NotImplementedException("StartupOp has no scraped operation");
 }

 public ReusableDataWrapper getTableColumnDataWrapper(SubscribedDbColumn column)
   throws ForcefulTerminationException, SQLException
 {
  throw new NotImplementedException("StartupOp does not get column data from result set");
 }
 //KafkaOperation
 public Operation getOpType() {
  return Operation.START;
 }
 //Queue methods
 public boolean putToQueue()
 {
  // The queue comes from stc, so stc must be non-null when this is called; the result is whatever
  // putEntry reports.
  return stc.getKafkaTopicQueue().putEntry(this);
 }
 public boolean putToQueue(long timeout)
 {
  // Same as putToQueue() but passes the timeout through to putEntry, which decides its unit and
  // what happens when it expires.
  return stc.getKafkaTopicQueue().putEntry(this, timeout);
 }
}
