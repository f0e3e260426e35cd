package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.util.DbTableName;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class manages the transaction queues that hold the data for replication for each transaction scraped from the database Transaction Log
 */
@TsStatisticProvider
public class MssqlTransactionQueues extends TransactionQueues
{

   /**
    * Returned by getAuxiliaryQueueId for 'u', 'v' and 'w' operations. Every other operation gets
    * -1, meaning no auxiliary queue.
    */
   public static final int ROW_OVERFLOW_AUX_QUEUE_ID = 0;
   
   /**
    * A slot index for getAuxRecord and putLogEntryIntoAuxRecSlot. It is separate from the
    * auxiliary queue id.
    */
   private static final int ROW_OVERFLOW_AUX_REC_ID = 1;

   public MssqlTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser) throws InternalErrorException {
      super( inSubName, recursionPreventionInfo, logParser );
   }

   @Override
   protected LogEntry createEmptyLogEntry()
   {
      return new MssqlLogEntry();
   }


   @Override
   protected String getStmtStringInsert() throws SQLException {
      return sqlStatements.get( "INSERT_TX_QUEUE_MSSQL" );
   }

   @Override
   protected String getStmtStringSelect() throws SQLException {
      return sqlStatements.get( "SELECT_TX_QUEUE_MSSQL" );
   }


   @Override
   protected String getStmtStringCreate() {
      return sqlStatements.get( "CREATE_TX_QUEUE_MSSQL" );
   }

   @Override
   protected void setAdditionalInsertFields( PreparedStatement insertPrepStmt, LogEntry logEntry ) throws SQLException {
      // Index 12 must match the placeholder position in INSERT_TX_QUEUE_MSSQL. The same value is
      // read back from column 12 in createLogEntry.
      insertPrepStmt.setLong( 12, ((MssqlLogEntry) logEntry).getTextPtr() );
   }

   @Override
   protected LogEntry createLogEntry( TransactionId txIdValue, CurrentPosition currentPosition, CurrentPosition prevPosition, DbTableName dbTableName,
                                      ResultSet allTxnsResultSet ) throws SQLException {
      // Column indexes must match the column order of SELECT_TX_QUEUE_MSSQL. Column 4 holds the
      // operation and must be non-empty and non-null, since charAt(0) fails otherwise.
      return new MssqlLogEntry( txIdValue, currentPosition, prevPosition, allTxnsResultSet.getString( 4 ).charAt( 0 ), allTxnsResultSet.getLong( 5 ), dbTableName,
                                allTxnsResultSet.getBytes( 8 ), allTxnsResultSet.getLong( 9 ), allTxnsResultSet.getString( 10 ), allTxnsResultSet.getInt( 11 ),
                                allTxnsResultSet.getLong( 12 ) );
   }

   /**
    * LOB overflow operations ('u', 'v', 'w') go to the row overflow auxiliary queue; all others get -1
    */
   @Override
   protected int getAuxiliaryQueueId( LogEntry logEntry ) {
      char op = logEntry.getOperation();
      int queueId;
      if ( op == 'u' || op == 'v' || op == 'w' ) {
         queueId = ROW_OVERFLOW_AUX_QUEUE_ID;
      } else {
         queueId = -1;
      }
      return queueId;
   }


   /**
    * Revert entries are counted only for transactions that are already tracked. For an unknown
    * transaction id the entry is dropped without error.
    */
   @Override
   public void addRevertEntry( LogEntry nextEntry ) {
      TransactionId txnId = nextEntry.getTransactionId();
      TransInfo transInfoObj = getTransInfo( txnId );

      if ( transInfoObj != null ) {
         transInfoObj.lastRevertRec = nextEntry;
         transInfoObj.numRevertRecs++;
      }
   }
   
   /**
    * Must stay in step with getAuxiliaryQueueId. 'u', 'v' and 'w' entries go to the auxiliary
    * queue, so they are not taken from the main queue.
    */
   protected boolean isLogEntryNeededFromMainQueue(LogEntry logEntry) {
      char op = logEntry.getOperation();
      if ( op == 'u' || op == 'v' || op == 'w' ) {
         return false;
      } else {
         return true;
      }
   }
   
   
   /**
    * Returns true for a LOB begin-overflow 'u', and for 'v' or 'w' when no entry is stored in the
    * slot yet. A non-begin 'u' is stored in the slot. A begin 'u' or a 'w' with a stored entry
    * clears it. 'v' never changes the slot, and other operations return false.
    */
   @Override
   protected boolean processAuxRecord(LogEntry logEntry, TransInfo transInfoObj) throws CdcException {
      char op = logEntry.getOperation();
      TransactionId txnId = logEntry.getTransactionId();
      boolean isALobOverflowRecord = false;
      
       if ( op == 'u' ) {
          if ( !((MssqlLogParser) myLogParser).isALobBeginOverflowEntry( logEntry ) ) {
             putLogEntryIntoAuxRecSlot( logEntry, transInfoObj, ROW_OVERFLOW_AUX_REC_ID );
          } else {
           // if the first record of the begin overflow is seen then
           // remove any previously seen records, as they must have been part of the previous
           // committed blobs.
           putLogEntryIntoAuxRecSlot( null, transInfoObj, ROW_OVERFLOW_AUX_REC_ID );
           isALobOverflowRecord = true;
        }
       } else if ( op == 'v' ) {
          // v is not a lop begin overflow record
          // this may be the first record seen for this txn
          LogEntry beginEntry = getAuxRecord( txnId, ROW_OVERFLOW_AUX_REC_ID );
          if ( beginEntry == null ) {
             isALobOverflowRecord = true;
          }
       }
       else if (op == 'w') {
          // w is not the record that we wanted to get
          // this may be the first record seen for this txn
          LogEntry beginEntry = getAuxRecord( txnId, ROW_OVERFLOW_AUX_REC_ID );
          if ( beginEntry == null ) {
             isALobOverflowRecord = true;
          } else {
             // Set the value to null as this lop is a end lop entry
             putLogEntryIntoAuxRecSlot(null, transInfoObj, ROW_OVERFLOW_AUX_REC_ID);
          }
       }
      return isALobOverflowRecord;
   }
   
}
