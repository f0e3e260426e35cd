package com.galtetix.ts.target.publication.userexit.tsm;

import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.tsm.bookmark.BookmarkParser;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessor;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorAfterRefresh;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorBeforeRefresh;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorDelete;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorInsert;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorTruncate;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorUpdate;
import com.galtetix.ts.target.publication.userexit.tsm.jdbc.JDBCServices;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Writes each handled replication event as a row into a shadow table named TSM_SHADOW_TABLE_ plus
 * the source table name. Subclasses must set bookmarkParser, since finish and journaled events
 * dereference it.
 */
public abstract class ShadowTableUserExit implements UserExitIF
{
   private static final String TABLE_PREFIX    = "TSM_SHADOW_TABLE_";
   private static final String REFRESH_OPERATION = "RR";
   private final HashMap shadowTableStmtCache = new HashMap();
   private final HashMap eventHandlersHashMap;
        
   private Connection connection = null;

   protected BookmarkParser bookmarkParser = null;

   /**
    * Constructor
    */
   public ShadowTableUserExit()
   {      

      // Event type codes map to their processors; types not listed here are skipped silently. The
      // refresh codes 2 and 131072 are tested again in processReplicationEvent, so the two places
      // must stay in step.
      Integer delete = 2097152;
      Integer insert = 1048576;
      Integer update = 4194304;
      Integer truncate = 65536;
      Integer beforeRefresh = 2;
      Integer afterRefresh = 131072;

      eventHandlersHashMap = new HashMap();
            
      eventHandlersHashMap.put(delete,        new ReplicationEventProcessorDelete());
      eventHandlersHashMap.put(insert,        new ReplicationEventProcessorInsert());
      eventHandlersHashMap.put(update,        new ReplicationEventProcessorUpdate());
      eventHandlersHashMap.put(truncate,      new ReplicationEventProcessorTruncate());
      eventHandlersHashMap.put(beforeRefresh, new ReplicationEventProcessorBeforeRefresh()); 
      eventHandlersHashMap.put(afterRefresh,  new ReplicationEventProcessorAfterRefresh()); 
   }

   /**
    * This method is called when the MIRROR session is started
    */
   public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
   {
      // Clearing the connection makes the first event see a different connection and rebuild the
      // statement cache.
      connection = null;
   }

   /**
    * This method is called when the MIRROR session ends
    */
   public void finish()
   {
      connection = null;
      shadowTableStmtCache.clear();
      bookmarkParser.reset();
   }

   /**
    * Generate the insert statement
    */
   private String constructSql(String table,
                               int[] types)
   {
      // Four fixed placeholders come first, then one per column type; three columns give "INSERT
      // INTO TSM_SHADOW_TABLE_T VALUES(?,?,?,?,?,?,?)".
      StringBuilder sql = new StringBuilder(256);

      sql.append("INSERT INTO ");
      sql.append(TABLE_PREFIX);
      sql.append(table);
      sql.append(" VALUES(?,?,?,?");
      for ( int i = 0 ; i < types.length ; i++ )
      {
         sql.append(',');
         sql.append('?');
      }
      sql.append(')');

      return sql.toString();
   }

   /**
    * Generate the max sequence number statement
    */
   private String constructMaxSeqNumSql(String table)
   {
      StringBuilder sql = new StringBuilder(256);

      sql.append("SELECT MAX(TSM_SEQ_NUM) FROM ");
      sql.append(TABLE_PREFIX);
      sql.append(table);

      return sql.toString();
   }

   private static class ShadowTableStmt
   {
      final int[] types;
      final PreparedStatement stmt;

      ShadowTableStmt(int[] types, PreparedStatement stmt)
      {
         this.types = types;
         this.stmt = stmt;
      }
   }

   /**
    * Load cached PreparedStatement Object
    */
   private ShadowTableStmt getShadowTableStmtObj(String table)  throws SQLException
   {
      // Statements are cached per table name and bound to the connection they were prepared on.
      ShadowTableStmt shadowTableStmtObj = (ShadowTableStmt)shadowTableStmtCache.get(table);

      if (null == shadowTableStmtObj)
      {
         // retrieve column type info from the shadow table
         int[] types = JDBCServices.getTableColumns(connection, null, null, table);

         // An empty column list would give a statement with only the fixed columns, so it is
         // rejected here.
         if (0 == types.length)
         {
            throw new SQLException(Messages.encode(ResourceKey.ShadowTableUserExit_UnableRetrieveTableInfo));
         }

         // construct insert statement
         String sql = constructSql(table,types);

         // prepare statement
         PreparedStatement stmt = connection.prepareStatement(sql);

         // create new cache object for this shadow table
         shadowTableStmtObj = new ShadowTableStmt(types, stmt);

         //cached all prepared statements over the course of the MIRROR task.
         shadowTableStmtCache.put(table, shadowTableStmtObj);
      }

      return shadowTableStmtObj;
   }

   /**
    * Process Replication Event
    */
   private void insertIntoShadowTable(String table,
                                      DataRecordIF beforeImage,
                                      DataRecordIF afterImage,
                                      BigInteger seqNum,
                                      Integer eventType)  throws SQLException, DataTypeConversionException
   {
      // Event types with no registered processor are ignored rather than treated as errors.
      ReplicationEventProcessor processor = (ReplicationEventProcessor)eventHandlersHashMap.get(eventType);
      if (null == processor)
      {
         return;
      }

      int spokeId = -1;

      //Retrieve PreparedStatement Object assigned/caches to this shadow table
      ShadowTableStmt tableInfo = getShadowTableStmtObj(table);

      // A false result from the processor is turned into an SQLException, which the caller wraps
      // in UserExitException.
      if (!processor.execute(tableInfo.stmt,
                             tableInfo.types,
                             beforeImage,
                             afterImage,
                             seqNum,
                             spokeId))
      {
         throw new SQLException(Messages.encode(ResourceKey.ShadowTableUserExit_InsertFailure));
      }
   }

   /**
    * Helper that detects if replication event was caused by initial or refresh table operation. In both cases,
    * TSM_SEQ_NUM cannot be computed from journal entry bookmark, instead it should be max(TSM_SEQ_NUM) in
    * target db +1
    *
    * @param p_Event
    * @return true if replication event was caused by table mirror operation, false otherwise
    */
   private boolean isRefreshOp(ReplicationEventIF p_Event)
   {
      String operation = p_Event.getJournalHeader().getEntryType();
      boolean refreshOp = false;

      // A null, blank or "RR" entry type (compared after trimming) marks a refresh-origin event
      // with no usable bookmark.
      if (operation == null)
      {                              // will be null during first refresh
         refreshOp = true;
      }
      else
      {
         operation = operation.trim();
         if (operation.length() == 0 || operation.equals(REFRESH_OPERATION))
         {
            refreshOp = true;
         }
      }

      return refreshOp;
   }

   /**
    * Process Replication Event
    */
   public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException
   {
      boolean OkToInsertIntoShadowTable = false;

      // drop cached statements on connection change
      if (connection != p_Event.getSharedConnection())
      {
         shadowTableStmtCache.clear();
         connection = p_Event.getSharedConnection();
      }

      try
      {
         Integer eventType = p_Event.getEventType();
         BigInteger seqNum = null;

         // Refresh events take their number from the shadow table (MAX+1), because they carry no
         // journal bookmark.
         if (eventType.intValue() == 2 || eventType.intValue() == 131072)
         {
            // construct seq number for refresh ops using table name (only in init scan or refresh table)
            seqNum = constructRefreshOpSeqNum(p_Event.getTableName());
            OkToInsertIntoShadowTable = true;
         }
         else
         {
            // Other refresh-origin events are not written at all; only journaled events get a
            // bookmark-derived number.
            if (!isRefreshOp(p_Event))
            {
               seqNum = bookmarkParser.parseBookmark(p_Event.getJournalHeader().getBookmark());
               OkToInsertIntoShadowTable = true;
            }
         }

         //Only process events that we are interested in.
         if (OkToInsertIntoShadowTable)
         {
            insertIntoShadowTable(p_Event.getTableName(),
                                  p_Event.getBeforeData(),
                                  p_Event.getData(),
                                  seqNum,
                                  eventType);
         }

         // Every handled event returns true; failures surface only as UserExitException carrying
         // the original message.
         return true;
      }
      catch (SQLException sqe)
      {
         throw new UserExitException(sqe.getMessage());
      }
      catch (Exception ex)    // Its not SQLE just wrap it
      {
         throw new UserExitException(ex.getMessage());
      }

   }

   /**
    * Helper that constructs seq num for non-journaled operations such as INSERT in initial refresh table
    * @param tableName
    * @throws SQLException
    * @return BigInteger
    */
   public BigInteger constructRefreshOpSeqNum(String tableName) throws SQLException
   {
      BigInteger bigIntSN = null;
      BigDecimal bigDecSN;
      String sql = constructMaxSeqNumSql(tableName);
      PreparedStatement prepStmt = null;
      ResultSet resSet = null;

      try
      {
         // A new statement is prepared and closed on every call, unlike the cached insert
         // statements.
         prepStmt = connection.prepareStatement(sql);
         //execute max seq number query
         resSet = prepStmt.executeQuery();
         //get next max seq number
         // when the table is empty, it will return as at the 1st row with SN null
         resSet.next();
         bigDecSN = resSet.getBigDecimal(1);
         // An empty shadow table starts numbering at 0; otherwise the result is max plus one, e.g.
         // 41 gives 42. Any fraction is dropped by toBigInteger.
         if (bigDecSN == null)
         {                           // table empty scenario
            bigIntSN = BigInteger.ZERO;
         }
         else
         {
            bigIntSN = bigDecSN.toBigInteger();
            bigIntSN = bigIntSN.add(BigInteger.ONE);
         }
         return bigIntSN;
      }
      finally
      {
         // Close errors are swallowed so they cannot replace the result or the exception from the
         // query.
         close(resSet);
         close(prepStmt);
      }
   }

   /**
    * Helper to automatically close ResultSet. close method throws SQLException. This is a bit cleaner than writing try
    * around each close call.
    * @param resSet
    */
   private void close(ResultSet resSet)
   {
      if (resSet != null)
      {
         try
         {
            resSet.close();
         }
         catch (SQLException e)
         {}
      }
   }

   /**
    * Helper to automatically close PreparedStatement. close method throws SQLException. This is a bit cleaner than
    * writing try around each close call.
    * @param prepStmt
    */
   private void close(PreparedStatement prepStmt)
   {
      if (prepStmt != null)
      {
         try
         {
            prepStmt.close();
         }
         catch (SQLException e)
         {}
      }
   }
}
