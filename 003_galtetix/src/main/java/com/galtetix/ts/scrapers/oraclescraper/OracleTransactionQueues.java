package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmHdrStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.BeginTransactionDecoder;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Oracle-specific transaction queues.
 * 
 * <p>
 * The default implementation of TransactionQueues stores log entries for different transactions
 * in separate queues. Log entries from the main queue are examined and eventually classified, i.e.
 * added to the queue corresponding to the transaction to which they belong.
 */
@TsStatisticProvider
public class OracleTransactionQueues extends TransactionQueues
{
  public static final int CLASSIFY_ENTRY_AUX_REC_ID = 1;
  private BeginTransactionDecoder beginTransactionDecoder = new BeginTransactionDecoder();
  /**
   * Kept here as well as in the superclass so processAuxRecord can check for bookmark table
   * entries. May be null.
   */
  private final RecursionPreventionInfo recursionPreventionInfo;

  /**
   * @param   inSubName                - Name of the subscription for which the object is created
   * @param   recursionPreventionInfo  - Recursion prevention information, may be null
   * @param   logParser                - The log parser providing the log entries
   * @throws  InternalErrorException
   */
  public OracleTransactionQueues(String inSubName,
      RecursionPreventionInfo recursionPreventionInfo, LogParser logParser) throws InternalErrorException
  {
    super(inSubName, recursionPreventionInfo, logParser);
    this.recursionPreventionInfo = recursionPreventionInfo;
  }


  @Override
  protected LogEntry createEmptyLogEntry()
  {
    return new OracleRedoLogEntry();
  }


  /**
   * @see com.galtetix.ts.scrapers.cdc.TransactionQueues#getStmtStringInsert()
   */
  @Override
  protected String getStmtStringInsert() throws SQLException
  {
    return sqlStatements.get("INSERT_TX_QUEUE_ORACLE");
  }

  /**
   * @see com.galtetix.ts.scrapers.cdc.TransactionQueues#getStmtStringSelect()
   */
  @Override
  protected String getStmtStringSelect() throws SQLException
  {
    return sqlStatements.get("SELECT_TX_QUEUE_ORACLE");
  }

  /**
   * @see com.galtetix.ts.scrapers.cdc.TransactionQueues#getStmtStringCreate()
   */
  @Override
  protected String getStmtStringCreate()
  {
    return sqlStatements.get("CREATE_TX_QUEUE_ORACLE");
  }

  
  /**
   * Add Oracle-specific fields.
   * 
   * <p>
   * Oracle's transactions queue table contains one additional field
   * compared to other databases: the operation sub-type (parameter position 12).
   * 
   * @see com.galtetix.ts.scrapers.cdc.TransactionQueues#setAdditionalInsertFields(java.sql.PreparedStatement, com.galtetix.ts.scrapers.cdc.LogEntry)
   */
  @Override
  protected void setAdditionalInsertFields(PreparedStatement insertPrepStmt,
      LogEntry logEntry) throws SQLException
  {
    // The sub-type goes into parameter 12 as a one-character string. createLogEntry reads it back
    // from column 12 with charAt(0), so both positions must stay in step.
    String opSubType = new Character(((OracleRedoLogEntry)logEntry).getJordOperationSubType()).toString();
    insertPrepStmt.setString(12, opSubType);
  }


  @Override
  protected LogEntry createLogEntry(TransactionId txIdValue,
      CurrentPosition currentPosition, CurrentPosition prevPosition,
      DbTableName dbTableName, ResultSet allTxnsResultSet) throws SQLException
  {
    // Columns 4 and 12 must hold at least one character each, or charAt(0) throws. These column
    // positions must match the SELECT_TX_QUEUE_ORACLE statement.
    return new OracleRedoLogEntry(txIdValue, currentPosition, prevPosition,
        allTxnsResultSet.getString(4).charAt(0), allTxnsResultSet.getString(12).charAt(0), 
        allTxnsResultSet.getLong(5), dbTableName, 
        allTxnsResultSet.getBytes(8), allTxnsResultSet.getLong(9));
  }


  @Override
  public void addRevertEntry(LogEntry nextEntry)
  {
    TransactionId txnId = nextEntry.getTransactionId();
    TransInfo transInfoObj = getTransInfo(txnId);
    
    if (transInfoObj != null)
    {
      // This only counts the revert. The matching entries are removed later, in
      // processRevertEntries.
      ++transInfoObj.numRevertRecs;
    }
    else
    {
      // Revert entry for an unknown transaction is discarded
      if (Trace.isOn()) 
      {
        Trace.trace("Discard revert log entry "+nextEntry.getTransactionId().toString());
        traceAllTransactionIds();
      }
    }
  }
  
  
  @Override
  protected void processRevertEntries(TransactionId txId) throws CdcException
  {
    TransInfo transInfoObj = getTransInfo(txId);
    
    if (transInfoObj == null)
      return;
    
    if (transInfoObj.numRevertRecs == 0)
      return;
    
    if (Trace.isOn()) Trace.trace("Transaction "+transInfoObj.transId.toString()+" has "+
      transInfoObj.numRevertRecs+" revert entries");
    
    // Remove as many revertible entries from the end of the queue as revert entries were seen.
    int numRevertRecs = transInfoObj.numRevertRecs;
    QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
    
    // Fast path: the ring of saved positions still covers every entry to remove, so the queue need
    // not be read.
    if (numRevertRecs <= queueInfoObj.revertNumPositions)
    {
      // The positions of the last revertible entries are known, so the queue can be
      // truncated directly at the position of the first entry to remove.
      int firstPosToRemoveIndex = queueInfoObj.revertLastSavedPosIndex-(numRevertRecs-1);
      // revertSavedPositions is used as a ring of revertOptLimit slots. For example, with a limit
      // of 10, a last index of 1 and 3 reverts, 1-2 = -1 wraps to slot 9.
      if (firstPosToRemoveIndex < 0) firstPosToRemoveIndex += revertOptLimit;
      long firstLogRecToRemovePos = queueInfoObj.revertSavedPositions[firstPosToRemoveIndex];
      truncateQueueAtPosition(firstLogRecToRemovePos, transInfoObj);
      
      queueInfoObj.removeFromRevertSavedPositions((short)numRevertRecs);

      // Each removed entry is assumed to be revertible, regular and a log record, so all three
      // counters drop by the same amount.
      transInfoObj.numRevertibleRecs -= numRevertRecs;
      transInfoObj.numRegularRecs -= numRevertRecs;
      transInfoObj.numLogRecs -= numRevertRecs;

      // All revert records seen so far have been processed
      transInfoObj.numRevertRecs = 0;
    }
    else
    { // Not enough saved positions: read through the queue to find the truncation point,
      // counting the revertible, regular and total records that are kept.
      int numRevertibleRecs = transInfoObj.numRevertibleRecs;
      
      // Number of revertible records that survive the revert
      int numRevertibleRecsToKeep = 0; 
      // With more reverts than revertible records, none are kept and the first revertible record
      // found is the truncation point.
      if (numRevertibleRecs > numRevertRecs)
      {
        numRevertibleRecsToKeep = numRevertibleRecs - numRevertRecs;
      }
      
      int numRevertibleRecsSeen = 0;
      int numRegularRecsSeen = 0;
      int numRecsSeen = 0;
      
      long currentRecordPosition = 0;

      queueInfoObj.openForRead();
      
      // Count the records until EOF or until the first revertible record to remove is reached.
      boolean keepLooking = true;
      LogEntry logEntry = null;
      while(keepLooking)
      {
        // Remember the position right before the entry is read; the queue is truncated there.
        currentRecordPosition = queueInfoObj.getCurrentReadPosition();
        logEntry = queueInfoObj.getNextLogEntry();

        // Have we come to EOF?
        if (logEntry == null)
        {
          keepLooking = false;
          continue;
        }
        
        if (isRevertible(logEntry)) numRevertibleRecsSeen++;
    
        // The first revertible record beyond the number to keep is where the queue is cut.
        if (numRevertibleRecsSeen > numRevertibleRecsToKeep)
        { // truncate file at currentRecordPosition
          truncateQueueAtPosition(currentRecordPosition, transInfoObj);

          keepLooking = false;
          // The removed entry does not count
          numRevertibleRecsSeen--;
          continue;
        }
        
        if (logEntry.isRegularDMLDDL()) numRegularRecsSeen++;
        numRecsSeen++;
      }

      // The read handle is closed and the queue reopened for write, so new entries append at the
      // truncation point. The saved positions are reset because they no longer match the file.
      queueInfoObj.closeForRead();

      queueInfoObj.reopenForWrite();
      queueInfoObj.initRevertSavedPositions();

      // The counters are replaced by the recount rather than adjusted.
      transInfoObj.numRevertibleRecs = numRevertibleRecsSeen;
      transInfoObj.numRegularRecs = numRegularRecsSeen;
      transInfoObj.numLogRecs = numRecsSeen;
      
      // All revert records seen so far have been processed
      transInfoObj.numRevertRecs = 0;
    }
  }


  /**
   * Determines if a log entry should be added to the main log queue.
   * 
   * @param logEntry the log entry
   * @return true
   */
  protected boolean isLogEntryNeededFromMainQueue(LogEntry logEntry)
  {
    // Every entry is kept from the main queue.
    return true;
  }
  
  
  /**
   * If the log entry is destined for the auxiliary record slot, then put it there and do
   * whatever custom handling may be needed. Returns true if the log entry should *not* be added
   * to the regular log queue.
   * 
   * @throws CdcException
   */
  @Override
  protected boolean processAuxRecord(LogEntry logEntry, TransInfo transInfoObj) throws CdcException
  {
    boolean discardEntry = false;
    
    // A 'B' entry goes into the classifier slot, and the decoder derives the transaction type from
    // it.
    if ('B' == logEntry.getOperation())
    {
      putLogEntryIntoAuxRecSlot(logEntry, transInfoObj, CLASSIFY_ENTRY_AUX_REC_ID);
      beginTransactionDecoder.setTransactionInfoTxnType(logEntry, transInfoObj);
    }
    // no classifier seen, or the classifier has a fake XID
    else if ('Z' == logEntry.getOperation() && 
        (null == transInfoObj.auxiliaryRecArray[CLASSIFY_ENTRY_AUX_REC_ID] || 
            true == beginTransactionDecoder.hasFakeXidType(transInfoObj.auxiliaryRecArray[CLASSIFY_ENTRY_AUX_REC_ID])))
    {
      // mark transaction not to be replicated
      transInfoObj.setTxnType(1);
    }
    // transaction marked not to be replicated - don't add to queue
    else if (1 == transInfoObj.getTxnType() && 
        'J' == logEntry.getOperation())
    {
      // but keep system table entries and bookmark table entries needed for recursion prevention
      if (!((OracleRedoLogParser)myLogParser).isSystemTable(logEntry.getObjectId()) &&
         (recursionPreventionInfo == null ||
           recursionPreventionInfo.getBookmarkTable() == null ||
           !isBookmarkTableEntry(logEntry)))
      {
        if (Trace.isOn())
          Trace.trace("Discarding log entry for object " + logEntry.getObjectId());
        
        discardEntry = true;
      }//end if not a system table or bookmark table
    }//end if transaction not to be replicated

    // 'B' and 'Z' entries are never discarded here.
    return discardEntry;
  }
  
  /**
   * Adds a log entry to an auxiliary slot:
   * 
   *<ul>
   *      <li>0 - begin transaction class (only sub-type 'C').</li>
   *      <li>1 - transaction classifier.</li>
   *</ul>
   * @see com.galtetix.ts.scrapers.cdc.TransactionQueues#putLogEntryIntoAuxRecSlot(com.galtetix.ts.scrapers.cdc.LogEntry, com.galtetix.ts.scrapers.cdc.TransactionQueues.TransInfo, int)
   */
  @Override
  protected void putLogEntryIntoAuxRecSlot(LogEntry auxEntry, TransInfo transInfoObj,
      int auxRecId)
  {
    // Slot 0 keeps only sub-type 'C'. Other begin entries, and any auxRecId other than 0 or 1, are
    // ignored.
    if (auxRecId == 0 &&
        'C' == ((OracleRedoLogEntry)auxEntry).getJordOperationSubType())
    {
      super.putLogEntryIntoAuxRecSlot(auxEntry, transInfoObj, auxRecId);
    }
    
    if (auxRecId == 1)
    {
      if (null != transInfoObj.auxiliaryRecArray[CLASSIFY_ENTRY_AUX_REC_ID])
      {
        // Traced even when tracing is off. The newer classifier still replaces the old one.
        Trace.traceAlways("Overwriting previous classifier");
      }
      super.putLogEntryIntoAuxRecSlot(auxEntry, transInfoObj, auxRecId);
    }
  }


  @Override
  protected void updateTxHintInfo(TransInfo transInfoObj, LogEntry entry)
  {
    // A begin entry never fixes the hint; the first later entry replaces it.
    if (transInfoObj.opType==(char)0 || transInfoObj.opType == 'B')
    {
      transInfoObj.opType = entry.getOperation();
      transInfoObj.objectId = entry.getObjectId();
    }
    else if (entry.getOperation() == 'J' && transInfoObj.objectId != -1)
    {
      // entries for more than one object
      if (transInfoObj.objectId != entry.getObjectId())
        transInfoObj.objectId = -1;
    }
  }


  @Override
  protected boolean shouldImmediatelySkipPartialTransaction()
  {
    // We skip partial transactions straight away
    return true;
  }


  /**
   * Returns null if opType = 'B'.
   * @see com.galtetix.ts.scrapers.cdc.TransactionQueues#getTransInfo(com.galtetix.ts.scrapers.TransactionId, char)
   */
  @Override
  public TransInfo getTransInfo(TransactionId txId, char opType) {
    // Begin entries never get a TransInfo, even for a known transaction.
    if (opType == 'B')
    {
      return null;
    }
    return transInfoContainer.getTransInfo(txId);
  }
  
  /* isRevertible()
   * 
   * The header of the log entry data carries a flag indicating whether or not the record is revertible.
   * @see com.galtetix.ts.scrapers.cdc.TransactionQueues#isRevertible(com.galtetix.ts.scrapers.cdc.LogEntry)
   */
  @Override
  protected boolean isRevertible(LogEntry logEntry)
  {
    // Only 'J' and 'f' entries carry the header with the revertible flag.
    if ('J'!= logEntry.getOperation() &&  'f' != logEntry.getOperation())
    {
      return false;
    }
    else
    {
      ByteArrayDbOrderDecoder data = logEntry.getRawDataImage();
      // Rewinding before the read makes the header come from the start. Rewinding after leaves the
      // buffer at the start for later readers.
      data.rewind();
      OhmHdrStruct hdr = new OhmHdrStruct();
      hdr.readFromBuffer(data);
      data.rewind();
      return hdr.revertible;
    }
  }

}
