/*
 * Oracle redo-log specialisation of LogConfig that turns system change numbers (SCNs) into journal
 * bookmarks, decides whether tables can be mirrored, and inspects or adds supplemental logging for
 * captured tables. getBookmark reads the oldest open transaction's start SCN as the restart point.
 * It then opens or reuses a named read-only transaction, whose own start SCN becomes the commit
 * point. setTableDataCapture checks table- and database-level logging, may lock the table and add
 * all-column logging, and records in the TS_TABLES supplemental-log-name field whether CDC turned
 * logging on. setTableDataCaptureNoLogging refuses tables still locked by transactions older than
 * the log reader's resume position, and events carry the inherited subName.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Methods given a Connection use it and leave it open; setTableDataCapture,
 * setTableDataCaptureReadOnlyAccess, checkIfTablesCanJoin and isSupplementalLoggingSufficient open
 * their own connection from customerDatabaseParams and close it in a finally block.
 */
public class OracleRedoLogConfig extends LogConfig
{
  private static final int RD_SUPPLEMENTAL_LOG_GRP_COLUMN_MAX = 33;
  private static final int RD_MAX_SUPPLEMENTAL_LOG_GROUPS = 31;
  private static final int ORACLE_ERROR_NONEXISTENT_LOG_GROUP = 30568;
  private static final int JORD_SUPPLOG_GEN_RETRY_MAX = 5;
  /**
   * Both markers are written to the TS_TABLES supplemental-log-name field by
   * updateSupplementalLogName, and either one makes CDCEnabledSupplementalLoggingBefore report
   * that CDC turned logging on for the table.
   */
  public static final String CDC_SUPPPLEMENTAL_ENABLED = "CDC_SUPP_ENABLED"; // supplemental logging enabled by CDC for a captured table
  public static final String CDC_SUPPPLEMENTAL_CAN_DISABLED = "CDC_SUPP_CAN_DISABLE"; // supplemental logging enabled by CDC, table no longer captured
  /**
   * The labels that setTableDataCapture assigns to loggingType are passed as the third argument of
   * the I_SUPPLEMENTAL_LOGGING_FOUND event to name the logging that satisfied the check.
   */
  private static final String CDC_SUPPLEMENTAL_LOGGING_GROUPS = "Log groups on all columns";
  private static final String CDC_SUPPLEMENTAL_TABLELEVEL_ALLCOLS = "Table Level - All Columns";
  private static final String CDC_SUPPLEMENTAL_DBLEVEL_ALLCOLS = "DB Level - All Columns";
  private static final String CDC_SUPPLEMENTAL_DBLEVEL_KANDC = "Database Level - Keys & Changes";

  /**
   * getEarliestLogPosition runs CURRENT_SCN_SQL when the environment reports a version higher than
   * 9 and the DBMS_FLASHBACK query otherwise; both return the current SCN as one number in the
   * first column.
   */
  private static final String CURRENT_SCN_SQL_DBMS_FLASHBACK = "SELECT DBMS_FLASHBACK.GET_SYSTEM_CHANGE_NUMBER FROM DUAL";
  private static final String CURRENT_SCN_SQL = "SELECT CURRENT_SCN FROM V$DATABASE";

  /**
   * Union of three probes over table, partition and subpartition segments; any returned row means
   * the table is compressed. Each branch has its own schema and table-name bind pair, so six
   * parameters are bound in the order schema, table, schema, table, schema, table.
   */
  private static final String checkTableCompression =
    "SELECT /** FIRST_ROW */ 1 FROM dba_users u, sys.obj$ o, sys.seg$ s, sys.tab$ t WHERE u.USERNAME = ?" +
    " AND o.NAME = ? AND o.owner# = u.USER_ID AND o.obj# = t.obj# AND t.ts# = s.ts# AND t.file# = s.file# (+)" +
    " AND t.block# = s.block# (+) AND 2048 = bitand(s.spare1,2048) AND ROWNUM <= 1 UNION" +

    " SELECT /** FIRST_ROW */ 2 FROM dba_users u, sys.obj$ o, sys.seg$ s, sys.tabpart$ t WHERE u.USERNAME = ?" +
    " AND o.NAME = ? AND o.owner# = u.USER_ID AND o.obj# = t.obj# AND t.ts# = s.ts# AND t.file# = s.file# (+)" +
    " AND t.block# = s.block# (+) AND 2048 = bitand(s.spare1,2048) AND ROWNUM <= 1 UNION" +

    " SELECT /** FIRST_ROW */ 3 FROM dba_users u, sys.obj$ o, sys.seg$ s, sys.tabsubpart$ t WHERE u.USERNAME = ?" +
    " AND o.NAME = ? AND o.owner# = u.USER_ID AND o.obj# = t.obj# AND t.ts# = s.ts# AND t.file# = s.file# (+)" +
    " AND t.block# = s.block# (+) AND 2048 = bitand(s.spare1,2048) AND ROWNUM <= 1 ";

  /**
   * The session's read-only transaction carries this name so startReadOnlyTransaction can
   * recognise and reuse it, and the GV$TRANSACTION queries below can leave it out of the
   * earliest-position search.
   */
  private static final String READ_ONLY_TRANSACTION_NAME = "IBM_CDC_READ_ONLY";
  private static final String SET_TRANSACTION_READ_ONLY =
    "SET TRANSACTION READ ONLY NAME '" + READ_ONLY_TRANSACTION_NAME + "'";

  /**
   * The NAME IS NULL branch is needed because in SQL a comparison against a null NAME is unknown,
   * so unnamed transactions would otherwise be filtered out along with the read-only ones.
   */
  private static final String SELECT_FROM_GLOBAL_TRANSACTION_VIEW =
    "SELECT DISTINCT START_SCNW, START_SCNB FROM GV$TRANSACTION WHERE NAME IS NULL OR NAME <> '" + READ_ONLY_TRANSACTION_NAME + "' ";
  /**
   * Ascending order on wrap, then base, puts the oldest start SCN first, which lets
   * getEarliestLogPosition stop at the first non-zero row.
   */
  private static final String SELECT_EARLIEST_FIRST_FROM_GLOBAL_TRANSACTION_VIEW =
    SELECT_FROM_GLOBAL_TRANSACTION_VIEW + "ORDER BY START_SCNW ASC, START_SCNB ASC";
  /**
   * Returns the session's local transaction id, which the code splits on dots into XIDUSN, XIDSLOT
   * and XIDSQN values, plus the instance number; together they locate the transaction's row in
   * GV$TRANSACTION. A null id is taken to mean no transaction is active.
   */
  private static final String SELECT_LOCAL_TRANSACTION_ID =
    "SELECT DBMS_TRANSACTION.LOCAL_TRANSACTION_ID, INSTANCE_NUMBER FROM V$INSTANCE";

  /**
   * The full lock query is PartOne, then the IN-list predicate from createObjectIdsPredicate, then
   * PartThree. It lists transactions that lock a named table of the given owner and started at or
   * before a given SCN; bind order is owner, wrap, wrap, base.
   */
  private static final String checkTablesLockPartOne =
    "SELECT t.start_time,s.username, o.object_name, o.owner " +
    "FROM dba_objects o " +
    "inner join gv$locked_object l on o.object_id = l.object_id " +
    "inner join gv$transaction t on l.xidusn = t.xidusn AND l.xidslot = t.xidslot AND l.xidsqn = t.xidsqn " +
    "inner join gv$session s on s.saddr = t.ses_addr " +
    "where o.owner=? " +
    "AND o.object_type='TABLE' " +
    "AND (";

  private static final String checkTablesLockPartTwo = "o.object_name IN (";
  /**
   * Compares (start_scnw, start_scnb) with the target pair in order, meaning the transaction
   * started at or before it. Example with target wrap 1 and base 20: (0, 900) and (1, 20) match,
   * but (1, 21) and (2, 0) do not.
   */
  private static final String checkTablesLockPartThree = ") AND (t.start_scnw < ? OR (t.start_scnw = ? AND t.start_scnb <= ?))";

  /**
   * Holds one schema and the table names collected for it by getDistinctOwnersAndTables; names
   * keep insertion order with no duplicate removal, and createObjectIdsPredicate reads them back
   * by index.
   */
  private class SchemaAndTables
  {
    private String schema = null;
    private ArrayList<String> tableNames = null;

    public SchemaAndTables(String schema)
    {
      this.schema = schema;
      tableNames = new ArrayList<String>();
    }

    public void addTable(String table)
    {
      tableNames.add(table);
    }

    public String getSchema()
    {
      return schema;
    }

    public long getNumberOfTable()
    {
      return tableNames.size();
    }

    public String getTableAt(int i)
    {
      return tableNames.get(i);
    }
  }

  /*--==========================================-----------------------------
         Constructor
  -----------------------------------------------------------------------------*/
  public OracleRedoLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams)
  {
    super(subName, customerDatabaseParams);
  }

  /**
   * This call returns the current bookmark for the Oracle redo log.
   * @param conn The JDBC connection object to read the database.
   * @param journal Journal metadata for which we want current location.
   * @return a JournalBookmark containing current position.
   * @throws SQLException
   */
  @Override
  public JournalBookmark getBookmark(Connection conn, SrcJournal journal, boolean readOnlyTransaction, boolean isScheduledEnd)
         throws SQLException, EnvironmentUserException
  {
    //Let's get the earliest first for log position
    CurrentPosition earliestPosition = getEarliestLogPosition(conn);
    //Get the latest current for log position
    startReadOnlyTransaction(conn);
    // Must follow startReadOnlyTransaction: getLatestLogPosition reads the start SCN of this
    // session's own transaction and throws a NecessityException when none exists. The earliest
    // position was read first, and its query ignores transactions with the read-only name, so a
    // read-only transaction left open by an earlier call does not pull it back.
    CurrentPosition latestPosition = getLatestLogPosition(conn);
    // When the caller does not need the snapshot, rolling back ends the read-only transaction so
    // the next call starts a new one; otherwise it stays open, and a later
    // startReadOnlyTransaction reuses it and yields the same start SCN.
    if (!readOnlyTransaction)
    {
      if (CompatibleTrace.isOn())
      {
        CompatibleTrace.trace("Connection " + conn.toString() + " doesn't need the readonly transaction, will roll it back");
      }
      conn.rollback();
    }
    BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();

    // The restart part is built from the earliest open-transaction position and the commit part
    // from the read-only transaction's start; latestPosition is also passed as the bookmark's
    // current position.
    JournalBookmark bookmark = JournalBookmark.buildBookmarkFromPositions(
      bookmarkBuilder.createRestartFromCurrent(earliestPosition),
      bookmarkBuilder.createCommitFromCurrent(latestPosition),
      latestPosition);
    if (Trace.isOn()) 
    {
      Trace.trace("Retrieved current log position:" + bookmark.getString());
    }
    return bookmark;
  } // getBookmark - JournalBookmark

  /**
   * Records active-session information through OracleRedoSessionHistory; close runs in finally, so
   * its resources are released even when saving fails, and that failure still propagates to the
   * caller.
   */
  @Override
  public void handleJumpInEarliestBookmark() throws SQLException, CdcException
  {
    Trace.traceAlways("Oracle active session (connection) information collected due to the first bookmark in the subscription being set or the subscription mirror bookmark jumping forward.");
    OracleRedoSessionHistory oracleRedoSessionHistory = new OracleRedoSessionHistory(customerDatabaseParams);

    try
    {
      oracleRedoSessionHistory.saveSelectedSessionInformation();
    }
    finally
    {
      oracleRedoSessionHistory.close();
    }
  }

  /**
   * Autocommit must be off, enforced by Necessity, because under JDBC autocommit the transaction
   * would end right after SET TRANSACTION. If the current transaction already carries
   * READ_ONLY_TRANSACTION_NAME, nothing is executed, so repeated calls keep one snapshot.
   */
  private void startReadOnlyTransaction(Connection conn) throws SQLException, EnvironmentUserException
  {
    //Two cases in which a readonly transaction named IBM_CDC_READ_ONLY is started:
    //1. No transaction is active. In this case, start a readonly transaction
    //2. Another transaction is active, its name is not IBM_CDC_READ_ONLY. In this case, rollback and start a readonly transaction
    Necessity.sourceNecessity(!conn.getAutoCommit());
    Statement stmt = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(SELECT_LOCAL_TRANSACTION_ID);
      String txnId = null;
      int instId = 0;
      if (rs.next())
      {
        txnId = rs.getString(1);
        instId = rs.getInt(2);
      }
      rs.close();

      String txnName = null;
      if (txnId != null)
      {
        // Example: an id of "7.21.3345" yields 7, 21 and 3345 for the three GV$TRANSACTION key
        // columns.
        String[] parts = txnId.split("\\.");

        long xidUsn = Long.parseLong(parts[0]);
        long xidSlot = Long.parseLong(parts[1]);
        long xidSqn = Long.parseLong(parts[2]);
        // GV$TRANSACTION covers all instances, so the instance number narrows the lookup to this
        // session's instance.
        pstmt = conn.prepareStatement("SELECT NAME FROM GV$TRANSACTION WHERE XIDUSN = ? AND XIDSLOT = ? AND XIDSQN = ? AND INST_ID = ?");
        pstmt.setLong(1, xidUsn);
        pstmt.setLong(2, xidSlot);
        pstmt.setLong(3, xidSqn);
        pstmt.setInt(4, instId);
        rs = pstmt.executeQuery();

        if (rs.next())
        {
          txnName = rs.getString(1);
        }
        rs.close();
      }

      // txnName stays null when no transaction exists, when the transaction is unnamed and when no
      // row matched, so each of those cases reaches this branch. An existing transaction is rolled
      // back first, because SET TRANSACTION has to be the first statement of a transaction.
      if (!READ_ONLY_TRANSACTION_NAME.equals(txnName))
      {
        if (txnId != null)
          conn.rollback();
        stmt.execute(SET_TRANSACTION_READ_ONLY);
      }
    }
    finally
    {
      DbUtils.closeResultSet(rs);      
      DbUtils.closeStatement(pstmt);
      DbUtils.closeStatement(stmt);
    }
  }

  /**
   * Returns the start SCN of the oldest open transaction not named READ_ONLY_TRANSACTION_NAME, or
   * the current SCN when there is none; the current SCN is read first so a fallback position is
   * always in hand before the transaction view is scanned.
   */
  private CurrentPosition getEarliestLogPosition(Connection conn) throws SQLException, EnvironmentUserException
  {
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      String sqlStmt = null;
      if (((TsOracleEnvironment) TsEnvironment.getEnvironment()).isVersionHigherThan9())
        sqlStmt = CURRENT_SCN_SQL;
      else
        sqlStmt = CURRENT_SCN_SQL_DBMS_FLASHBACK;
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlStmt);
      if (rs.next())
      {
        long scn = rs.getLong(1);
        CurrentPosition earliestLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(scn);
        // The first result set is closed before stmt runs the transaction query, and rs is
        // reassigned so the finally block closes the second one.
        DbUtils.closeResultSet(rs);

        // Get the start SCNs of all transactions other than the CDC readonly ones
        rs = stmt.executeQuery(SELECT_EARLIEST_FIRST_FROM_GLOBAL_TRANSACTION_VIEW);

        while (rs.next())
        {
          int start_scnw = rs.getInt(1);
          long start_scnb = rs.getLong(2);
          // Because rows are sorted ascending, zero pairs come before any real start SCN. Such
          // rows are skipped unless TsProperties.getValidateZeroSCN() is set; then the first one
          // logs E_CDC_LOG_CONFIG_EXCEPTION and aborts with an EnvironmentUserException before a
          // later non-zero row is reached.
          if (start_scnw != 0 || start_scnb != 0)
          {
            // The rows are sorted, so the first non-zero start scn is the earliest open transaction
            earliestLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(start_scnw, start_scnb,
                                                                                     0, 0, 0L, 0, 0, 0L);
            break;
          }
          else if (TsProperties.getValidateZeroSCN())
          {
            if (CompatibleTrace.isOn())
              CompatibleTrace.trace("zero scn retrieved from gv$transaction");

            // zero for scn start wrap number and base means we do not find any valid transaction scn
            LocalizableString warningMessage = new LocalizableString(ResourceKey.OracleRedoLogConfig_noSCNretrieved);
            EventLogger.logSourceEvent(EventType.E_CDC_LOG_CONFIG_EXCEPTION, null, warningMessage, subName, this.getClass());
            throw new EnvironmentUserException(warningMessage);
          }
        }
        // If the view has no rows, or every row is zero with validation off, the current SCN read
        // above is returned unchanged.
        return earliestLogPosition;
      }
      else
        throw new NecessityException();
    }
    finally
    {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(stmt);
    }
  }

  /**
   * Reads the session's local transaction id, then that transaction's start wrap and base from
   * GV$TRANSACTION. startReadOnlyTransaction has to run first on the same connection; otherwise a
   * NecessityException is thrown.
   */
  private CurrentPosition getLatestLogPosition(Connection conn) throws SQLException
  {
    PreparedStatement pstmt = null;
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement(); 
      rs = stmt.executeQuery(SELECT_LOCAL_TRANSACTION_ID);
      String txnId = null;
      int instId = 0;
      if (rs.next())
      {
        txnId = rs.getString(1);
        instId = rs.getInt(2);
      }
      rs.close();
      
      //A read-only transaction must have been started before
      if (txnId == null)
        throw new NecessityException();

      String[] parts = txnId.split("\\.");

      long xidUsn = Long.parseLong(parts[0]);
      long xidSlot = Long.parseLong(parts[1]);
      long xidSqn = Long.parseLong(parts[2]);
      pstmt = conn.prepareStatement("SELECT START_SCNW, START_SCNB FROM GV$TRANSACTION WHERE XIDUSN = ? AND XIDSLOT = ? AND XIDSQN = ? AND INST_ID = ?");
      pstmt.setLong(1, xidUsn);
      pstmt.setLong(2, xidSlot);
      pstmt.setLong(3, xidSqn);
      pstmt.setInt(4, instId);
      rs = pstmt.executeQuery();

      if (rs.next())
      {
        int scnwrap = rs.getInt(1);
        long scnbase = rs.getLong(2);

        // Only wrap and base are known here, so the remaining position fields are zero, the same
        // as the transaction-based position built in getEarliestLogPosition.
        return OracleRedoBookmarkBuilder.constructCurrentPosition(scnwrap, scnbase,
                                                                                         0, 0, 0L, 0, 0, 0L);
      }
      else
        throw new NecessityException();
    }
    finally
    {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(stmt);
      DbUtils.closeStatement(pstmt);
    }
  }

  /**
   * This call determines if a journal can mirror a static copy of the given table. This requires that the journal can
   * mirror a static copy of this table. If the source table doesn't support this (i.e. for Oracle 10g with compressed
   * tables) then a discovery time exception should be generated.
   */
  @Override
  public void canReplicateStaticTable(Connection dbConnection, String tablePath, String tableName)
              throws SQLException, EnvironmentUserException
  {
    //  The table is compressed so we cannot replicate a static copy of it
    if (!canReplicateThisTable(dbConnection, tablePath, tableName))
    {
      // canReplicateThisTable does the actual check; this wrapper turns a false result into an
      // error that names the schema and table.
      throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_cannotMirror, tablePath, tableName));
    }
  } // canReplicateStaticTable

  /**
   * On 11gR2 and later this returns true without running any query. On earlier versions, a row
   * from checkTableCompression for the table or any partition or subpartition makes it false, and
   * no row keeps it true.
   */
  @Override
  public boolean canReplicateThisTable(Connection dbConnection, String tablePath, String tableName)
                           throws SQLException
                         , EnvironmentUserException
  {
    boolean tableCanBeMirrored = true;

    ResultSet rs = null;
    PreparedStatement stmt = null;
    // Compressed tables cannot be mirrored before 11gR2
    if (((TsOracleEnvironment) TsEnvironment.getEnvironment()).isVersionLowerThan11gr2())
    {
      try
      {
        stmt = dbConnection.prepareStatement(checkTableCompression);
        //First pair is for normal table
        stmt.setString(1, tablePath);
        stmt.setString(2, tableName);
        //Second pair is for partitions
        stmt.setString(3, tablePath);
        stmt.setString(4, tableName);
        //Third pair is for sub partitions
        stmt.setString(5, tablePath);
        stmt.setString(6, tableName);
        rs = stmt.executeQuery();
        if (rs.next())
        {
          // Got a row back so this table is compressed.
          tableCanBeMirrored = false;
        }
      }
      finally
      {
        DbUtils.closeResultSet(rs);
        DbUtils.closeStatement(stmt);        
      }
    }

    return tableCanBeMirrored;
  } // canReplicateThisTable

  /**
   * With capture on, insufficient logging either aborts under read-only access or, after an
   * exclusive lock, adds all-column logging and marks ENABLED; sufficient logging is re-marked
   * ENABLED only when CDC set it before. With capture off, sufficient CDC-set logging becomes
   * CAN_DISABLE, other sufficient logging is untouched, and insufficient logging clears the
   * marker. TS_TABLES changes persist only through the final commit.
   */
  @Override
  public void setTableDataCapture(String tablePath, String tableName, boolean captureOn)
              throws SQLException
                   , EnvironmentUserException
  {
    Connection dbConn = null;
    PreparedStatement stmt = null;
    MetadataModel metadataModel = new MetadataModel();
    try
    {
      // A dedicated connection with autocommit off, so the LOCK TABLE taken below stays held by an
      // open transaction until this method commits or closes the connection, instead of ending
      // right after the lock statement.
      dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(this.customerDatabaseParams, "Supplemental log");
      dbConn.setAutoCommit(false);

      boolean supplementalLoggingEnabled = false; // have supplemental logging been enabled before CDC capture on?
      boolean supplemetalLogSufficient = false; // does current supplemental logging enabled meet CDC mirrored table's requirement?
      String loggingType = null;

      // if source DB connection is Read Only, and the read only check property is not set, just return.
      if (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb()
         && !TsProperties.isReadOnlyCheckSupplementalLogging())
      {
        // Nothing is checked or recorded; the finally block still closes the connection and the
        // metadata model, with no commit.
        return;
      }

      // first check if "Table Level - All Columns" supplemental logging is enabled
      supplementalLoggingEnabled = isTableLevelSupplementalLoggingEnabled(dbConn, tablePath, tableName);
      // The three checks run in order and stop at the first match, which fixes loggingType.
      // Example: a table with both a table-level all-column group and database-level all-column
      // logging is reported as CDC_SUPPLEMENTAL_TABLELEVEL_ALLCOLS.
      if (supplementalLoggingEnabled)
      {
        supplemetalLogSufficient = true;
        loggingType = CDC_SUPPLEMENTAL_TABLELEVEL_ALLCOLS;
      }
      else
      {
        // if "Table Level - All Columns" supplemental logging is not enabled, then check ["SUPPLEMENTAL_LOG_DATA_ALL" = 'YES' or 
        // "DB Level - All Columns" supplemental logging is enabled]
        supplementalLoggingEnabled = isAllColumnsDBLevelSupplementalLoggingEnabled(dbConn);
        if (supplementalLoggingEnabled)
        {
          supplemetalLogSufficient = true;
          loggingType = CDC_SUPPLEMENTAL_DBLEVEL_ALLCOLS;
        }
        else
        {
          // check if "Log groups on all columns" supplemental logging is enabled
          supplementalLoggingEnabled = isSupplementalLogGroupsTableLevelEnabled(dbConn, tablePath, tableName);
          if (supplementalLoggingEnabled)
          {
            supplemetalLogSufficient = true;
            loggingType = CDC_SUPPLEMENTAL_LOGGING_GROUPS;
          }
        }
      }

      if (captureOn)
      {
        if (!supplemetalLogSufficient)
        {
          // enable supplemental logging for this table
          if (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb())
          {
            Trace.traceAlways("This instance is read only. Need to handle supplemental logging outside of CDC");
            throw new EnvironmentUserException(new LocalizableString(
                  ResourceKey.OracleRedoLogConfig_readOnlyNoLoggingFound, tablePath, tableName,
                  TransformationServerProduct.getProductName()));
          }

          // A false return means LOCK TABLE failed or timed out within the TsProperties timeout;
          // the error is raised before any ALTER TABLE runs.
          if (!lockExclusiveTable(dbConn, tablePath, tableName, TsProperties.getSetTableDataCaptureTimeout()))
          {
            throw new EnvironmentUserException(new LocalizableString(
                  ResourceKey.OracleRedoLogConfig_noExclusiveLock, tablePath,  tableName,
                  TransformationServerProduct.getProductName()));
          }

          // CDC can enable supplemental logging
          Trace.traceAlways("Turning on supplemental logging for table " + tablePath + "." + tableName);
          // MessageFormat fills {0} and {1} with the schema and table name escaped by
          // DbUtils.escape for this database, so schema S and table T give ALTER TABLE <escaped
          // S>.<escaped T> ADD SUPPLEMENTAL LOG DATA (ALL) COLUMNS.
          String sqlFormat = "ALTER TABLE {0}.{1} ADD SUPPLEMENTAL LOG DATA (ALL) COLUMNS";
          Object[] arguments = new Object[2];
          arguments[0] = DbUtils.escape(tablePath, customerDatabaseParams.getName());
          arguments[1] = DbUtils.escape(tableName, customerDatabaseParams.getName());
          String sql = MessageFormat.format(sqlFormat, arguments);
          stmt = dbConn.prepareStatement(sql);
          stmt.execute();
          stmt.close();
          EventLogger.logSourceEvent(EventType.I_SUPPLEMENTAL_LOGGING_ENABLED,
            new String[] { tablePath, tableName }, null, subName, this.getClass());

          // The marker lets a later capture-off call recognise logging that CDC added and record
          // it as CAN_DISABLE instead of leaving the row unchanged.
          updateSupplementalLogName(metadataModel, tablePath, tableName, OracleRedoLogConfig.CDC_SUPPPLEMENTAL_ENABLED);
        }
        else
        {
          // sufficient table/db-level supplemental logging is already enabled

          if (CDCEnabledSupplementalLoggingBefore(metadataModel, tablePath, tableName))
          {
            // CDC enabled supplemental logging before, mark it as enabled again in TS_TABLES
            updateSupplementalLogName(metadataModel, tablePath, tableName, OracleRedoLogConfig.CDC_SUPPPLEMENTAL_ENABLED);
          }
          // loggingType names which of the three checks passed.
          EventLogger.logSourceEvent(EventType.I_SUPPLEMENTAL_LOGGING_FOUND,
            new String[] { tablePath, tableName, loggingType }, null, subName, this.getClass());
        }
      }
      else
      {
        // Turning capture off never removes logging here; only the TS_TABLES marker and the logged
        // events change.
        if (supplemetalLogSufficient)
        {
          if (CDCEnabledSupplementalLoggingBefore(metadataModel, tablePath, tableName))
          {
            Trace.traceAlways("CDC enabled the logging at some point - mark it as can be disabled");
            EventLogger.logSourceEvent(EventType.I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING,
              new String[] { tablePath, tableName }, null, subName, this.getClass());

            updateSupplementalLogName(metadataModel, tablePath, tableName, OracleRedoLogConfig.CDC_SUPPPLEMENTAL_CAN_DISABLED);
          }
          else
          {
            Trace.traceAlways("CDC did not enable the logging - do not update metadata");
            EventLogger.logSourceEvent(EventType.I_CAPTURE_OFF,
              new String[] { tablePath, tableName }, null, subName, this.getClass());
          }
        }
        else
        {
          // no sufficient logging found - clear the recorded log name
          updateSupplementalLogName(metadataModel, tablePath, tableName, null);
        }
      }

      // The customer-database transaction ends first, releasing any table lock, and then the
      // metadata model commits the TS_TABLES update. If either step throws, the finally block
      // closes both without further commits.
      dbConn.commit();
      metadataModel.commit();
    }
    finally
    {
      metadataModel.close();
      DbUtils.closeStatement(stmt);
      DbUtils.closeConnection(dbConn);
      dbConn = null;
    }
  }

  /**
   * Read-only counterpart for capture on that verifies existing logging and changes nothing. It
   * passes if an ALWAYS all-column log group exists (checked only above version 9) or if every
   * searchable column is in an ALWAYS log group. Otherwise it throws, naming the first column not
   * covered. captureOn false does nothing.
   */
  private void setTableDataCaptureReadOnlyAccess(String tablePath, String tableName, boolean captureOn)
            throws SQLException, EnvironmentUserException
  {
    Connection dbConn = null;
    try
    {
      if (captureOn)
      {
        dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(this.customerDatabaseParams, "Supplemental log");
        dbConn.setAutoCommit(false);

        // First we need to see if there is an "ALL Columns" logging group for this table - if so life is easy if not we have to do more work
        // DBA_LOG_GROUPS doesn't exist in 9i
        if(((TsOracleEnvironment)TsEnvironment.getEnvironment()).getVersion() > 9)
        {
          String sql = "SELECT LOG_GROUP_NAME FROM SYS.DBA_LOG_GROUPS " +
                       "WHERE OWNER = ? " +
                       "AND TABLE_NAME = ? " +
                       "AND ALWAYS = 'ALWAYS' " +
                       "AND LOG_GROUP_TYPE = 'ALL COLUMN LOGGING'";

          CompatibleTrace.trace(sql);
          PreparedStatement stmt = dbConn.prepareStatement(sql);
          stmt = dbConn.prepareStatement(sql);
          stmt.setString(1, tablePath);
          stmt.setString(2, tableName);
          ResultSet rs = stmt.executeQuery();
          boolean isLogged = false;
          if (rs.next())
          {
            isLogged = true;
          }
          rs.close();
          stmt.close();
          // Returning here still closes the connection through the finally block.
          if (isLogged)
            return;
        }

        ArrayList<String> searchableColumns = new ArrayList<String>();
        DatabaseMetaData dbMetaData = dbConn.getMetaData();

        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(tablePath, dbMetaData.getSearchStringEscape());
        String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, dbMetaData.getSearchStringEscape());
        ResultSet rs = dbMetaData.getColumns(null, escapedSchemaName, escapedTableName, "%");

        while (rs.next())
        {
          // Strips parenthesised digits so the registry sees the base type name, for example
          // "TIMESTAMP(6)" becomes "TIMESTAMP"; "NUMBER(10,2)" is left as is because the comma
          // does not match the pattern.
          String nativeType = rs.getString("TYPE_NAME").replaceAll("\\([0-9]*\\)","");
          int dataTypeId = rs.getInt("DATA_TYPE");
          int colLength = rs.getInt("COLUMN_SIZE");
          TsDatatype datatype = TsDatatypeRegistry.getDatatypeForColumnDef(dataTypeId,nativeType,colLength);
        
          // A column whose type the registry cannot resolve aborts the whole check, whether or not
          // that column is searchable.
          if(null == datatype)
          {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_noDatatype,nativeType));
          }                                                  
          if (datatype.isSearchable())
          {
            String columnName = rs.getString("COLUMN_NAME");
            searchableColumns.add(columnName);
          }
        }
        rs.close();

        //DBA_LOG_GROUP_COLUMNS view has LOGGING_PROPERTY column only in 10g and beyond.
        String sql = "SELECT COLUMN_NAME FROM SYS.DBA_LOG_GROUPS T1, SYS.DBA_LOG_GROUP_COLUMNS T2 "
                   + "WHERE T1.LOG_GROUP_NAME = T2.LOG_GROUP_NAME AND T1.OWNER = T2.OWNER AND "
                   + "T1.TABLE_NAME = T2.TABLE_NAME AND  ALWAYS = 'ALWAYS' AND T1.OWNER = ? AND "
                   + "T1.TABLE_NAME = ? AND COLUMN_NAME = ? ";
        // The LOGGING_PROPERTY filter is added only above version 9; on older versions any column
        // in an ALWAYS group counts as logged.
        if (((TsOracleEnvironment)TsEnvironment.getEnvironment()).getVersion() > 9)
          sql += "AND LOGGING_PROPERTY = 'LOG'";

        CompatibleTrace.trace(sql);

        PreparedStatement stmt = dbConn.prepareStatement(sql);

        stmt.setString(1, tablePath);
        stmt.setString(2, tableName);
        // Owner and table stay bound, and only the column parameter changes per execution. With no
        // searchable columns the loop runs zero times and the check passes.
        for (int i=0; i < searchableColumns.size(); i++)
        {
          String columnName = searchableColumns.get(i);
          stmt.setString(3, columnName);

          boolean isLogged = false;
          rs = stmt.executeQuery();
          if (rs.next())
          {
            isLogged = true;
          }
          rs.close();
          if (!isLogged)
          {
             throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.OracleRedoLogConfig_noSupplementalLogging,
                    new Object[] {tablePath, tableName, columnName, TransformationServerProduct.getProductName()}));
          }
        }
        stmt.close();
      }
    }
    finally
    {
      if (dbConn != null)
      {
        DbUtils.closeConnection(dbConn);
        dbConn = null;
      }
    }
  }

  /**
   * Returns Integer.toString of a fresh Random value in 0 to 999999999 inclusive, with no zero
   * padding; for example, the value 4821 becomes "4821".
   */
  private static String generateSupplementalLogName(String tablePath, String tableName)
  {
    Random randomGenerator = new Random();
    int randomNumber = randomGenerator.nextInt(1000000000);
    return Integer.toString(randomNumber);
  }

  /**
   * Example: getLogGroupName("4821", 2) returns "TSORA4821_2".
   */
  private static String getLogGroupName(String supplementalLogName, int logGroupNumber)
  {
    return "TSORA" + supplementalLogName + "_" + Integer.toString(logGroupNumber);
  }

  /**
   * Looks up the table's TS_TABLES row for the default database with type "P". A non-null name is
   * stored, and null sets the column to SQL null. A missing row is only traced, and the update is
   * staged in metadataModel until the caller commits it.
   */
  private void updateSupplementalLogName(
    MetadataModel metadataModel, String tablePath, String tableName, String supplementalLogName) throws SQLException
  {
    // regardless the table is cut or asked to capture
    TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID, tablePath, tableName, "P");

    if (tsTable == null)
    {
      Trace.traceAlways("UPDATE TS_TABLES failed to update one row.");
    }
    else
    {
      if (supplementalLogName != null)
      {
        tsTable.setSuppllogname(supplementalLogName);
      }
      else
      {
        tsTable.setSuppllognameNull();
      }
      metadataModel.getTsTablesModel().update(tsTable);
    }
  }

  /**
   * Starts from true, so it answers true when the query fails (the error code is only traced). It
   * becomes false only when COUNT(*) returns 0 for an ALWAYS group of that exact name on the
   * table.
   */
  private boolean supplementalLogGroupExist(Connection dbConn, String tablePath, String tableName, String logGroupName)
  {
    //Detect that the logging group under the same table.
    boolean supplementalLoggingExist = true;
    try
    {
      // DBA_LOG_GROUPS doesn't exist in 9i.
      String sql = "SELECT COUNT(*) FROM SYS.DBA_LOG_GROUPS WHERE OWNER = ? AND TABLE_NAME = ? AND LOG_GROUP_NAME = ? AND ALWAYS='ALWAYS'";
      CompatibleTrace.trace(sql);
      PreparedStatement stmt = dbConn.prepareStatement(sql);
      stmt.setString(1, tablePath);
      stmt.setString(2, tableName);
      stmt.setString(3, logGroupName);

      ResultSet rs = stmt.executeQuery();
      if (rs.next())
      {
        int count = rs.getInt(1);
        supplementalLoggingExist = count > 0;
      }
      rs.close();
      stmt.close();

    }
    catch(SQLException e)
    {
      int errCode = e.getErrorCode();
      Trace.traceAlways("Error code in checking existence of supplemental log group is " + errCode);
    }

    return supplementalLoggingExist;
  }

  /**
   * Returns true only when LOCK TABLE ... IN EXCLUSIVE MODE succeeds; any SQLException is traced
   * and reported as false. The lock belongs to the connection's transaction, so it lasts beyond
   * this statement until the caller commits or closes the connection.
   */
  private boolean lockExclusiveTable(Connection dbConn, String schemaName, String tableName, int queryTimeOut)
  {
    boolean success = false;
    boolean queryTimeOutChanged = false;
    Statement stmt = null;
    int savedQueryTimeOut = 0;
    try
    {
      stmt = dbConn.createStatement();
      savedQueryTimeOut = stmt.getQueryTimeout();

      //From 11g on the wait is part of the LOCK TABLE statement, before that the query timeout is used
      String lockTable = "LOCK TABLE " + DbUtils.escape(schemaName, customerDatabaseParams.getName()) + "." +
                         DbUtils.escape(tableName, customerDatabaseParams.getName()) + " IN EXCLUSIVE MODE";
      // From version 11 the wait goes into the statement, so a timeout of 30 gives "... IN
      // EXCLUSIVE MODE WAIT 30". Below 11 the JDBC query timeout bounds the wait, and it is
      // changed only when it differs from the current one.
      if(((TsOracleEnvironment) TsEnvironment.getEnvironment()).getVersion() >= 11)
      {
        lockTable += " WAIT " + queryTimeOut;
      }
      else if (queryTimeOut != savedQueryTimeOut)
      {
        stmt.setQueryTimeout(queryTimeOut);
        queryTimeOutChanged = true;    
      }
      stmt.execute(lockTable);
      success = true;
    }
    catch(SQLException ex)
    {
      Trace.traceAlways("Caught SQL Exception when trying to lock table", ex);
    }

    // Restores the statement's original timeout only if it was changed; this runs whether or not
    // the lock succeeded, and the statement is closed in finally either way.
    try
    {
      if (queryTimeOutChanged)
        stmt.setQueryTimeout(savedQueryTimeOut);
    }
    catch(SQLException ex)
    {
      Trace.traceAlways("Caught SQL Exception when trying to restore query time out to " + savedQueryTimeOut, ex);
    }
    finally
    {
      DbUtils.closeStatement(stmt);
    }
    return success;
  }

  /**
   * Throws an EnvironmentUserException when a transaction that started at or before asOfScn still
   * locks one of owner's tables. The query runs up to numberOfRetries times, 100 ms apart, and
   * stops at the first empty result. Example: 3 retries give at most three queries and two sleeps;
   * a value of 0 or 1 still gives one query.
   */
  private void checkIfTablesCanJoin(SchemaAndTables owner, CurrentPosition asOfScn) throws EnvironmentUserException
  {
    Connection dbConn = null;
    PreparedStatement preStmt = null;
    ResultSet resultSet = null;
    int numberOfRetries = TsProperties.getNumberOfRetriesForDmlChanges();
    // A null owner returns before any connection is opened.
    if (owner == null)
      return;

    long scn = OracleRedoBookmarkHandler.getSCNFromPosition(asOfScn);

    // Split the scn into its wrap and base parts
    int scnwrap = (int) (scn >> 32 & 0xffffL);
    long scnbase = scn & 0xffffffffL;
    String objectIdsPredicate = createObjectIdsPredicate(owner);
    try
    {
      dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
            customerDatabaseParams, "Retrieve inscope objects locks");

      // createObjectIdsPredicate supplies the table-name part between PartOne and PartThree, with
      // names embedded as quoted literals, so only the owner and SCN values are bind parameters.
      String checkTablesLock = checkTablesLockPartOne + objectIdsPredicate + checkTablesLockPartThree;

      preStmt = dbConn.prepareStatement(checkTablesLock);
      // Parameter 1 is the owner; 2 and 3 both take the wrap, for the less-than and equality
      // tests, and 4 takes the base.
      preStmt.setString(1, owner.getSchema());
      preStmt.setInt(2, scnwrap);
      preStmt.setInt(3, scnwrap);
      preStmt.setLong(4, scnbase);
      do
      {
        // On a retry the previous non-empty result is closed and the thread waits 100 ms; an
        // interrupt ends the wait early and is otherwise ignored.
        if (resultSet != null)
        {
          DbUtils.closeResultSet(resultSet);
          resultSet = null;
          try
          {
            Thread.sleep(100);
          }
          catch (InterruptedException ie)
          {
            // do nothing
          }
        }
        resultSet = preStmt.executeQuery();
        // An empty result means no blocking transaction remains; closing and nulling resultSet
        // here is what marks success for the check after the loop.
        if (resultSet.next() == false)
        {
          DbUtils.closeResultSet(resultSet);
          resultSet = null;
          break;
        }
      } while (--numberOfRetries > 0);

      if (resultSet != null)
      {
        //transactions exist, the result set is positioned on the first of them
        String date = resultSet.getString(1);
        String user = resultSet.getString(2);
        String table = resultSet.getString(3);
        String schema = resultSet.getString(4);
        // Only the first locking transaction is reported, with schema, table, start time and user
        // as message arguments in that order.
        throw new EnvironmentUserException(new LocalizableString(
              ResourceKey.OracleRedoLogConfig_dmlInOpenTransactions,
              new Object[] {schema, table, date, user}));
      }
    }
    catch(SQLException e)
    {
      // Any SQL failure, including opening the connection, is traced and rethrown as
      // cannotPreprocess with the original exception attached.
      Trace.traceAlways(e);
      throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.OracleRedoLogConfig_cannotPreprocess, TSUtils.getLocalizableExceptionMessage(e)),e);
    }
    finally
    {
      DbUtils.closeResultSet(resultSet);
      DbUtils.closeStatement(preStmt);      
      DbUtils.closeConnection(dbConn);
    }
  } // checkIfTablesCanJoin

  /**
   * Example with 2500 names: "o.object_name IN ('T0',...,'T999') OR o.object_name IN
   * ('T1000',...,'T1999') OR o.object_name IN ('T2000',...,'T2499')". The parenthesis appended
   * last ends the final IN list, and PartThree's leading ")" closes the group opened at the end of
   * PartOne. Names are quoted with DbUtils.quoteString.
   */
  private static String createObjectIdsPredicate(SchemaAndTables owner)
  {
    // Keep no more than 1000 names in each IN list
    StringBuilder whereString = new StringBuilder();

    for (int i = 0; i < owner.getNumberOfTable(); i++)
    {
      if (i == 0)
      {
        whereString.append(checkTablesLockPartTwo);
        whereString.append(DbUtils.quoteString(owner.getTableAt(i)));
      }
      else if (i % 1000 == 0)
      {
        whereString.append(")");
        whereString.append(" OR ");
        whereString.append(checkTablesLockPartTwo);
        whereString.append(DbUtils.quoteString(owner.getTableAt(i)));
      }
      else
      {
        whereString.append(',');
        whereString.append(DbUtils.quoteString(owner.getTableAt(i)));
      }
    }
    whereString.append(")");

    return whereString.toString();
  }

  /**
   * Each distinct schema is checked separately, with its own connection and query, and only
   * against the resume position at index 0.
   */
  @Override
  public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames, MultiJournalCurrentPosition logReaderResumePosition)
            throws CdcException
                 , SQLException
  {
    // Without a resume position no check needs to be done
    if (logReaderResumePosition != null)
    {
      ArrayList<SchemaAndTables> owners = getDistinctOwnersAndTables(fullTableNames);
      if (owners != null)
      {
        for(int i=0; i < owners.size(); i++)
          checkIfTablesCanJoin(owners.get(i), logReaderResumePosition.getCurrentPosition(0));
      }
    }
  } // setTableDataCaptureNoLogging

  /**
   * Groups tables by schema, matching schema names without regard to case and keeping the spelling
   * of the first occurrence. Example: (A,T1), (a,T2), (B,T3) give [A: T1, T2] and [B: T3]. Schemas
   * keep first-seen order, duplicate table names are kept, and an empty array gives an empty list.
   */
  private ArrayList<SchemaAndTables> getDistinctOwnersAndTables(DbTableName[] fullTableNames)
  {
    ArrayList<SchemaAndTables> owners = new ArrayList<SchemaAndTables>();
    for(int i=0; i < fullTableNames.length; i++)
    {
      boolean create = true;
      for(int j=0; j < owners.size(); j++)
      {
        if (owners.get(j).getSchema().compareToIgnoreCase(fullTableNames[i].getSchemaName()) == 0)
        {
          owners.get(j).addTable(fullTableNames[i].getTableName());
          create = false;
          break;
        }
      }
      if (create)
      {
        SchemaAndTables owner = new SchemaAndTables(fullTableNames[i].getSchemaName());
        owner.addTable(fullTableNames[i].getTableName());
        owners.add(owner);
      }
    }
    return owners;
  }

  /*
   * This method returns true if "Table Level - All Columns" supplemental logging is turned on
   */
  public boolean isTableLevelSupplementalLoggingEnabled(Connection dbConn, String tablePath,
                                                        String tableName) throws SQLException, EnvironmentUserException
  {
    // True when at least one ALWAYS all-column log group exists for the table; owner and table are
    // compared exactly as passed, with no case folding in this code.
    boolean isEnabled = false;
    // DBA_LOG_GROUPS doesn't exist in 9i so there is no table level supplemental logging in 9i either.
    String sql = "SELECT LOG_GROUP_NAME FROM SYS.DBA_LOG_GROUPS " +
                 "WHERE OWNER = ? " +
                 "AND TABLE_NAME = ? " +
                 "AND ALWAYS = 'ALWAYS' " +
                 "AND LOG_GROUP_TYPE = 'ALL COLUMN LOGGING'";

    CompatibleTrace.trace(sql);
    PreparedStatement stmt = dbConn.prepareStatement(sql);
    stmt = dbConn.prepareStatement(sql);
    stmt.setString(1, tablePath);
    stmt.setString(2, tableName);
    ResultSet rs = stmt.executeQuery();
    if (rs.next())
    {
      isEnabled = true;
    }
    rs.close();
    stmt.close();

    return isEnabled;
  }

  /*
   * This method returns true if "Database Level - Keys & Changes" supplemental logging is turned on
   */
  public boolean isKeysAndChangesDBLevelSupplementalLoggingEnabled(Connection dbConn)
                throws SQLException, EnvironmentUserException
  {
    // V$DATABASE has a single row, so the count is 1 only when both the primary-key and
    // unique-index flags are 'YES', and 0 otherwise.
    boolean isEnabled = false;

    String sql = "SELECT count(*) FROM V$DATABASE " + 
                 " WHERE SUPPLEMENTAL_LOG_DATA_PK = 'YES' " + 
                 " AND  SUPPLEMENTAL_LOG_DATA_UI = 'YES' ";

    CompatibleTrace.trace(sql);
    PreparedStatement stmt = dbConn.prepareStatement(sql);
    stmt = dbConn.prepareStatement(sql);
    ResultSet rs = stmt.executeQuery();
    if (rs.next())
    {
      int logCount = rs.getInt(1);
      isEnabled = (logCount == 1);
    }
    rs.close();
    stmt.close();

    return isEnabled;
  }

  /*
   * This method returns true if "SUPPLEMENTAL_LOG_DATA_ALL" is 'YES'
   */
  public boolean isAllColumnsDBLevelSupplementalLoggingEnabled(Connection dbConn)
                throws SQLException, EnvironmentUserException
  {
    // Same single-row pattern: a count of 1 means SUPPLEMENTAL_LOG_DATA_ALL is 'YES'.
    boolean isEnabled = false;

    String sql = "SELECT count(*) FROM V$DATABASE " + 
                 " WHERE SUPPLEMENTAL_LOG_DATA_ALL = 'YES' ";

    CompatibleTrace.trace(sql);
    PreparedStatement stmt = dbConn.prepareStatement(sql);
    stmt = dbConn.prepareStatement(sql);
    ResultSet rs = stmt.executeQuery();
    if (rs.next())
    {
      int logCount = rs.getInt(1);
      isEnabled = (logCount == 1);
    }
    rs.close();
    stmt.close();

    return isEnabled;
  }

  /*
   * This method returns true if "Log groups on all columns" supplemental logging is turned on
   */
  public boolean isSupplementalLogGroupsTableLevelEnabled(Connection dbConn, String tablePath,
                                                          String tableName)
                throws SQLException, EnvironmentUserException
  {
    // check that every searchable column is in an ALWAYS LOG group
    // DBA_LOG_GROUPS doesn't exist in 9i but in 9i the supplemental logging groups can only be set with table level granularity

    ArrayList<String> searchableColumns = new ArrayList<String>();
    // Searchable columns are found through JDBC metadata, with schema and table escaped as search
    // patterns so that underscores or percent signs in the names match literally.
    DatabaseMetaData dbMetaData = dbConn.getMetaData();

    String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(tablePath, dbMetaData.getSearchStringEscape());
    String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, dbMetaData.getSearchStringEscape());

    ResultSet rs = dbMetaData.getColumns(null, escapedSchemaName, escapedTableName, "%");

    while (rs.next())
    {
      // Same stripping as in setTableDataCaptureReadOnlyAccess: "TIMESTAMP(6)" becomes "TIMESTAMP"
      // before the registry lookup.
      String nativeType = rs.getString("TYPE_NAME").replaceAll("\\([0-9]*\\)", "");
      int dataTypeId = rs.getInt("DATA_TYPE");
      int colLength = rs.getInt("COLUMN_SIZE");
      TsDatatype datatype = TsDatatypeRegistry.getDatatypeForColumnDef(dataTypeId,nativeType,colLength);

      if (null == datatype)
      {
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_noDatatype,nativeType));
      }

      if (datatype.isSearchable())
      {
        String columnName = rs.getString("COLUMN_NAME");
        searchableColumns.add(columnName);
      }
    }
    rs.close();

    // Unlike the read-only variant, this query always includes the LOGGING_PROPERTY filter,
    // whatever the version.
    String sql = "SELECT COLUMN_NAME FROM SYS.DBA_LOG_GROUPS T1, SYS.DBA_LOG_GROUP_COLUMNS T2 "
               + "WHERE T1.LOG_GROUP_NAME = T2.LOG_GROUP_NAME AND T1.OWNER = T2.OWNER AND "
               + "T1.TABLE_NAME = T2.TABLE_NAME AND  ALWAYS = 'ALWAYS' AND T1.OWNER = ? AND "
               + "T1.TABLE_NAME = ? AND COLUMN_NAME = ? AND LOGGING_PROPERTY = 'LOG'";

    CompatibleTrace.trace(sql);

    PreparedStatement stmt = dbConn.prepareStatement(sql);

    stmt.setString(1, tablePath);
    stmt.setString(2, tableName);

    // isLogged starts false and is reset for each column, so a table with no searchable columns
    // returns false. A table returns true only if every searchable column is found, and the loop
    // stops at the first column that is not.
    boolean isLogged = false;

    for (int i = 0; i < searchableColumns.size(); i++)
    {
      isLogged = false;
      String columnName = searchableColumns.get(i);
      stmt.setString(3, columnName);

      rs = stmt.executeQuery();
      if (rs.next())
      {
        isLogged = true;
      }
      rs.close();
      if (isLogged == false)
        break;
    }
    stmt.close();
    return isLogged;
  }

  /*
   * This method returns true if CDC enabled supplemental logging before
   */
  private boolean CDCEnabledSupplementalLoggingBefore(MetadataModel metadataModel,
                                                      String tablePath, String tableName) throws SQLException
  {
    // True only when the TS_TABLES marker equals CDC_SUPPPLEMENTAL_ENABLED or
    // CDC_SUPPPLEMENTAL_CAN_DISABLED; a missing row or a null marker gives false.
    boolean cdcEnabled = false;
    // get table info from TS_TABLES
    TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID,
                                tablePath, tableName, "P");

    if (tsTable == null)
    {
      Trace.traceAlways("Get info from TS_TABLES failed.");
    }
    else
    {
      String suppLogName = tsTable.getSuppllogname();
      Trace.traceAlways("CDCEnabledSupplementalLoggingBefore - suppLogName " + suppLogName);
      if ((suppLogName != null) &&
          (suppLogName.equals(OracleRedoLogConfig.CDC_SUPPPLEMENTAL_ENABLED) ||
           suppLogName.equals(OracleRedoLogConfig.CDC_SUPPPLEMENTAL_CAN_DISABLED)))
      {
        cdcEnabled = true;
      }
    }

    return cdcEnabled;
  }

  /**
   * This call checks if supplemental logging is enabled for the table in dbTable.
   * @param dbTable the table to check for supplemental logging
   * @param checkTableLevel the boolean value to tell if CDC needs table level supplemental logging
   * @return boolean value to tell if supplemental logging is valid
   * @throws SQLException
   */
  @Override
  public boolean isSupplementalLoggingSufficient(DbTableName dbTable, boolean checkTableLevel)
                throws SQLException, EnvironmentUserException
  {
    // With checkTableLevel set, only table-level sources count: a log group on every searchable
    // column, then a table-level all-column group. Without it, database-level all-column logging
    // is enough on its own, and the table checks run only when it is off. Checks stop at the first
    // success.
    Connection dbConn = null;
    boolean isSufficient = false;

    String tablePath = dbTable.getSchemaName();
    String tableName = dbTable.getTableName();

    try
    {
      dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(this.customerDatabaseParams, "Supplemental log Check");
      // Only queries run on this connection; it is closed in finally without a commit.
      dbConn.setAutoCommit(false);

      //CDC needs table level supplemental logging
      if (checkTableLevel)
      {
        if (isSupplementalLogGroupsTableLevelEnabled(dbConn, tablePath, tableName))
        {
          isSufficient = true;
        }
        else if (isTableLevelSupplementalLoggingEnabled(dbConn, tablePath, tableName))
          isSufficient = true;
      }
      else
      {
        if (!isAllColumnsDBLevelSupplementalLoggingEnabled(dbConn))
        {
          if (isSupplementalLogGroupsTableLevelEnabled(dbConn, tablePath, tableName))
            isSufficient = true;
          else if (isTableLevelSupplementalLoggingEnabled(dbConn, tablePath, tableName))
            isSufficient = true;
        }
        else
        {
          isSufficient = true;
        }
      }

      return isSufficient;
    }
    finally
    {
      DbUtils.closeConnection(dbConn);
      dbConn = null;
    }
  }
}
