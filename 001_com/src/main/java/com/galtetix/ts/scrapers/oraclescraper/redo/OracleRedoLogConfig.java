/*
 * Supplies the Oracle redo-log side of log configuration: building journal bookmarks from system
 * change numbers (SCNs), deciding whether tables can be mirrored, and checking or enabling
 * supplemental logging. getBookmark reads the earliest SCN still needed by open transactions. It
 * then opens a named read-only transaction and uses that transaction's own start SCN as the latest
 * position. setTableDataCapture tries three sufficiency checks in a fixed order and records in the
 * TS_TABLES metadata row whether this code turned logging on. setTableDataCaptureNoLogging groups
 * tables by schema and refuses them while older open transactions still hold locks on them.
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
import com.galtetix.ts.scrapers.LatestBookmarkContext;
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

public class OracleRedoLogConfig extends LogConfig {
	/**
	 * Size limits and the retry count for supplemental log groups, alongside the error number for
	 * a missing log group.
	 */
	private static final int RD_SUPPLEMENTAL_LOG_GRP_COLUMN_MAX = 33;
	private static final int RD_MAX_SUPPLEMENTAL_LOG_GROUPS = 31;
	private static final int ORACLE_ERROR_NONEXISTENT_LOG_GROUP = 30568;
	private static final int JORD_SUPPLOG_GEN_RETRY_MAX = 5;
	/**
	 * Markers stored in the table's supplemental-log-name metadata column; either one means this
	 * code enabled the table's supplemental logging itself, and the second one also means the
	 * table may have it turned off.
	 */
	public static final String CDC_SUPPPLEMENTAL_ENABLED = "CDC_SUPP_ENABLED";
	public static final String CDC_SUPPPLEMENTAL_CAN_DISABLED = "CDC_SUPP_CAN_DISABLE";
	
	/**
	 * Human-readable labels for how sufficient logging was found; they are passed as the third
	 * argument of the supplemental-logging-found event.
	 */
	private static final String CDC_SUPPLEMENTAL_LOGGING_GROUPS = "Log groups on all columns";
	private static final String CDC_SUPPLEMENTAL_TABLELEVEL_ALLCOLS = "Table Level - All Columns";
	private static final String CDC_SUPPLEMENTAL_DBLEVEL_ALLCOLS = "DB Level - All Columns";
	private static final String CDC_SUPPLEMENTAL_DBLEVEL_KANDC = "Database Level - Keys & Changes";
	
	/**
	 * Current SCN query used on servers at version 9 or lower; newer servers use CURRENT_SCN from
	 * V$DATABASE.
	 */
	private static final String CURRENT_SCN_SQL_DBMS_FLASHBACK = "SELECT DBMS_FLASHBACK.GET_SYSTEM_CHANGE_NUMBER FROM DUAL";
	private static final String CURRENT_SCN_SQL = "SELECT CURRENT_SCN FROM V$DATABASE";
	/**
	 * Returns a row when the owner/name pair matches a plain table, a partition or a subpartition
	 * whose segment has bit 2048 set in spare1. Each of the three UNION branches binds its own
	 * schema and name, so six parameters are set in total.
	 */
	private static final String checkTableCompression = 
		"SELECT /** FIRST_ROW */ 1 " +
			 "FROM dba_users u, sys.obj$ o, sys.seg$ s, sys.tab$ t " +
			 "WHERE u.USERNAME = ? " +
			 "AND o.NAME = ? " +
			 "AND o.owner# = u.USER_ID " +
			 "AND o.obj# = t.obj# " +
			 "AND t.ts# = s.ts# " +
			 "AND t.file# = s.file# (+) " +
			 "AND t.block# = s.block# (+) " +
			 "AND 2048 = bitand(s.spare1,2048) " +
			 "AND ROWNUM <= 1 " +
		"UNION " +
		"SELECT /** FIRST_ROW */ 2 " +
			 "FROM dba_users u, sys.obj$ o, sys.seg$ s, sys.tabpart$ t " +
			 "WHERE u.USERNAME = ? " +
			 "AND o.NAME = ? " + 
			 "AND o.owner# = u.USER_ID " +
			 "AND o.obj# = t.obj# " +
			 "AND t.ts# = s.ts# " +
			 "AND t.file# = s.file# (+) " +
			 "AND t.block# = s.block# (+) " +
			 "AND 2048 = bitand(s.spare1,2048) " +
			 "AND ROWNUM <= 1 " +
		"UNION " +
		"SELECT /** FIRST_ROW */ 3 " +
			 "FROM dba_users u, sys.obj$ o, sys.seg$ s, sys.tabsubpart$ t " +
			 "WHERE u.USERNAME = ? " +
			 "AND o.NAME = ? " +
			 "AND o.owner# = u.USER_ID " +
			 "AND o.obj# = t.obj# " +
			 "AND t.ts# = s.ts# " +
			 "AND t.file# = s.file# (+) " +
			 "AND t.block# = s.block# (+) " +
			 "AND 2048 = bitand(s.spare1,2048) " +
			 "AND ROWNUM <= 1 " ; 
	
	/**
	 * Name given to the transaction opened by startReadOnlyTransaction; the GV$TRANSACTION queries
	 * below leave it out, so the bookmark's own transaction never counts as the earliest open
	 * transaction.
	 */
	private static final String READ_ONLY_TRANSACTION_NAME = "IBM_CDC_READ_ONLY";
	private static final String SET_TRANSACTION_READ_ONLY ="SET TRANSACTION READ ONLY NAME 'IBM_CDC_READ_ONLY'";
	/**
	 * Built in the static block because each embeds READ_ONLY_TRANSACTION_NAME; both keep unnamed
	 * transactions (NAME IS NULL) as well as those with any other name.
	 */
	private static final String SELECT_FROM_GLOBAL_TRANSACTION_VIEW;
	private static final String SELECT_EARLIEST_FIRST_FROM_GLOBAL_TRANSACTION_VIEW; 
		
	/**
	 * Returns the current transaction id as "usn.slot.sqn" together with the instance number; the
	 * id is null when the session has no transaction open.
	 */
	private static final String SELECT_LOCAL_TRANSACTION_ID = "SELECT DBMS_TRANSACTION.LOCAL_TRANSACTION_ID, " + "INSTANCE_NUMBER FROM V$INSTANCE";
	
	/**
	 * One schema with the table names that belong to it, in insertion order; the grouping input
	 * for the per-schema lock check.
	 */
	private static class SchemaAndTables {
		private String schema = null;
		private ArrayList<String> tableNames = null;
		
		public SchemaAndTables(String schema) {
			this.schema = schema;
			tableNames = new ArrayList<String>();
		}
		public void addTable(String table) {
			tableNames.add(table);
		}
		public String getSchema() {
			return schema;
		}
		/**
		 * Returns long although the list size is an int; callers compare it against an int loop
		 * index.
		 */
		public long getNumberOfTable()
		{
			return tableNames.size();
		}
		public String getTableAt(int i)
		{
			return tableNames.get(i);
		}
	}
	static {
		// Plain query, used where the order of the rows does not matter.
		StringBuilder v$transactionBuilder = new StringBuilder();
		v$transactionBuilder.append("SELECT DISTINCT START_SCNW, START_SCNB FROM GV$TRANSACTION ");
		v$transactionBuilder.append("WHERE NAME IS NULL OR NAME <> '");
		v$transactionBuilder.append(READ_ONLY_TRANSACTION_NAME);
		v$transactionBuilder.append("' ");
		SELECT_FROM_GLOBAL_TRANSACTION_VIEW = v$transactionBuilder.toString();
		// Same filter, ordered by wrap and then base so the first row is the oldest transaction
		// start.
		StringBuilder v$transactionBuilder1 = new StringBuilder();
		v$transactionBuilder1.append("SELECT DISTINCT START_SCNW, START_SCNB FROM GV$TRANSACTION ");
		v$transactionBuilder1.append("WHERE NAME IS NULL OR NAME <> '");
		v$transactionBuilder1.append(READ_ONLY_TRANSACTION_NAME);
		v$transactionBuilder1.append("' ");
		v$transactionBuilder1.append("ORDER BY START_SCNW ASC, START_SCNB ASC");
		SELECT_EARLIEST_FIRST_FROM_GLOBAL_TRANSACTION_VIEW = v$transactionBuilder1.toString(); 
	}
	public OracleRedoLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams) {
		super(subName, customerDatabaseParams);
	}

	@Override
	public JournalBookmark getBookmark(Connection conn, SrcJournal journal, LatestBookmarkContext latestBookmarkContext) throws SQLException, EnvironmentUserException {
	    // The earliest position is read before the read-only transaction starts, and the
	    // transaction is also excluded by name.
	    CurrentPosition earliestPosition = getEarliestLogPosition(conn);
	    
	    // Has to come before getLatestLogPosition, which looks up this session's own transaction
	    // in GV$TRANSACTION and throws when no transaction is open.
	    startReadOnlyTransaction(conn);
	    
        CurrentPosition latestPosition = getLatestLogPosition(conn);
        
        // The read-only transaction only exists to fix the latest position; a read-write caller
        // gets it rolled back so the connection is free for writes.
        if (latestBookmarkContext.getTransactionType().isReadWrite()) {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Connection " + conn.toString() + " doesn't need the readonly transaction, will roll it back");
            }
            conn.rollback();
        }
        
        BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
        // Restart point comes from the earliest open transaction and the commit point from this
        // session's transaction start; the latest position is also passed as the current one.
        JournalBookmark bookmark = JournalBookmark.buildBookmarkFromPositions(bookmarkBuilder.createRestartFromCurrent(earliestPosition), bookmarkBuilder.createCommitFromCurrent(latestPosition), latestPosition);
		if (Trace.isOn()) {
		    Trace.trace("Retrieved current log position:" + bookmark.getString());
		}
		return bookmark;
	}
	
	@Override
    public void handleJumpInEarliestBookmark() throws SQLException, CdcException {
        // Collect information about active sessions to the Oracle db as part of having an earliest bookmark. 
        Trace.traceAlways("Oracle active session (connection) information collected due to the first bookmark in the subscription being set or the subscription mirror bookmark jumping forward.");
        // The history object is closed in the finally block even when saving the session
        // information fails.
        OracleRedoSessionHistory oracleRedoSessionHistory = new OracleRedoSessionHistory(customerDatabaseParams);
        try {
            oracleRedoSessionHistory.saveSelectedSessionInformation();
        }
        finally {
            oracleRedoSessionHistory.close();
        }
    }

    private void startReadOnlyTransaction(Connection conn) throws SQLException, EnvironmentUserException {
		// With auto-commit on, the transaction would end after each statement, so the read-only
		// transaction could not persist.
		Necessity.necessity(!conn.getAutoCommit());
		Statement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(SELECT_LOCAL_TRANSACTION_ID);
			String txnId = null;
			int instId = 0;
			// No row leaves txnId null and instId 0, which skips the name lookup below.
			if (rs.next()) {	
				txnId = rs.getString(1);
				instId = rs.getInt(2);
			}
			rs.close();
			String txnName = null;
			if (txnId != null) {
				// Splits the id into its three numeric parts, e.g. "5.12.3456" gives usn 5, slot
				// 12 and sequence 3456. These three values together with the instance id identify
				// the row in GV$TRANSACTION.
				String[] parts = txnId.split("\\.");
				long xidUsn = Long.parseLong(parts[0]);
				long xidSlot = Long.parseLong(parts[1]);
				long xidSqn = Long.parseLong(parts[2]);				
				pstmt = conn.prepareStatement("SELECT NAME FROM GV$TRANSACTION " + "WHERE XIDUSN = ? AND XIDSLOT = ? AND XIDSQN = ? AND INST_ID = ?");	
				pstmt.setLong(1, xidUsn);
				pstmt.setLong(2, xidSlot);
				pstmt.setLong(3, xidSqn);
				pstmt.setInt(4, instId);			
				rs = pstmt.executeQuery();				
				if (rs.next()) {			
					txnName = rs.getString(1);
				}			
				rs.close();
			}			
			// A transaction already carrying the read-only name is reused as it is. Otherwise any
			// open transaction is rolled back first, because SET TRANSACTION must be the first
			// statement of a transaction.
			if (!READ_ONLY_TRANSACTION_NAME.equals(txnName)) {
				if (txnId != null) {
					conn.rollback();
				}
				stmt.execute(SET_TRANSACTION_READ_ONLY);
			}			
		}
		finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			DbUtils.closeStatement(stmt);
		}
	}

    private CurrentPosition getEarliestLogPosition(Connection conn) throws SQLException, EnvironmentUserException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStmt;
            // The cast assumes the environment is an Oracle one; the version decides which
            // current-SCN query is used.
            if(((TsOracleEnvironment)TsEnvironment.getEnvironment()).isVersionHigherThan9()) {
                sqlStmt = CURRENT_SCN_SQL;
            } else {
                sqlStmt = CURRENT_SCN_SQL_DBMS_FLASHBACK;
            }
            
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlStmt);
            if (rs.next()) {
                long scn = rs.getLong(1);
                // Starts from the current SCN, which stays the result when no other transaction is
                // open.
                CurrentPosition earliestLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(scn);
                
                DbUtils.closeResultSet(rs);
                // Transactions are read oldest first, so the first row with a non-zero start SCN
                // is the earliest one, and the loop stops there.
                rs = stmt.executeQuery(SELECT_EARLIEST_FIRST_FROM_GLOBAL_TRANSACTION_VIEW);                
                while (rs.next()) {
                    int start_scnw = rs.getInt(1);
                    long start_scnb = rs.getLong(2);
                    // A row counts when either the wrap or the base part is non-zero; for example
                    // wrap 0 and base 812 is taken as the position.
                    if(start_scnw != 0 || start_scnb != 0) {
                        earliestLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(start_scnw,start_scnb,0,0,0L,0,0,0L);
                        break;
                    } else {
                        // A row whose start SCN is all zero is skipped, unless the
                        // validate-zero-SCN property is set; then it is logged as an event and
                        // fails the bookmark.
                        if(TsProperties.getValidateZeroSCN()) {
                            if(CompatibleTrace.isOn()) {
                                CompatibleTrace.trace("zero scn retrieved from gv$transaction");
                            }
                            LocalizableString warningMessage = new LocalizableString(ResourceKey.OracleRedoLogConfig_noSCNretrieved);
                            EventLogger.logSourceEvent(EventType.E_CDC_LOG_CONFIG_EXCEPTION, null, warningMessage, subName, getClass());
                            throw new EnvironmentUserException(warningMessage);
                        }                       
                    }
                }
                return earliestLogPosition;
            }
            else {
                // The current-SCN query should always return one row; an empty result is treated
                // as a broken assumption.
                throw new NecessityException();
            }
        }
        finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }
    
    /**
     * Reads the start SCN of this session's own transaction; getBookmark calls it only after
     * startReadOnlyTransaction.
     */
    private CurrentPosition getLatestLogPosition(Connection conn) throws SQLException {
        PreparedStatement pstmt = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(SELECT_LOCAL_TRANSACTION_ID);
            String txnId = null;
            int instId = 0;
            if (rs.next()) {    
                txnId = rs.getString(1);
                instId = rs.getInt(2);
            }
            rs.close();
            // When the session has no transaction id, execution falls out of the try block to the
            // NecessityException below.
            if (txnId != null) {
                String[] parts = txnId.split("\\.");
                long xidUsn = Long.parseLong(parts[0]);
                long xidSlot = Long.parseLong(parts[1]);
                long xidSqn = Long.parseLong(parts[2]);                
                pstmt = conn.prepareStatement("SELECT START_SCNW, START_SCNB FROM GV$TRANSACTION " + "WHERE XIDUSN = ? AND XIDSLOT = ? AND XIDSQN = ? AND INST_ID = ?");
                pstmt.setLong(1, xidUsn);
                pstmt.setLong(2, xidSlot);
                pstmt.setLong(3, xidSqn);
                pstmt.setInt(4, instId);            
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    int scnwrap = rs.getInt(1);
                    long scnbase = rs.getLong(2);
                    // Only the wrap and base parts of the SCN are set; every other field of the
                    // position is zero.
                    CurrentPosition logPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(scnwrap, scnbase, 0, 0, 0L, 0, 0, 0L);                  
                    rs.close();
                    return logPosition;
                }
                else {
                    // The session's own transaction was not found in GV$TRANSACTION.
                    throw new NecessityException();
                }
            }
        }
        finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeStatement(pstmt);
        }
        throw new NecessityException();
    }

    /**
	 * Checks whether a configured customerTable can be replicated
	 *
	 * @param dbConnection
	 *            the connection to the customer database
	 * @param tablePath
	 *            the schema of the table to check
	 * @param tableName
	 *            the name of the table to check
	 * @throws EnvironmentUserException
	 *             if the table cannot be replicated
	 */
	@Override
	public void canReplicateStaticTable(Connection dbConnection, String tablePath, String tableName) throws SQLException, EnvironmentUserException {
        // Turns the boolean check into a localized error that names the schema and the table.
        if (!canReplicateThisTable(dbConnection, tablePath, tableName)) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_cannotMirror, tablePath, tableName));
        }
    }
	
    /**
     * Checks whether a given table can be replicated; compressed tables cannot
     * be replicated on versions lower than 11gR2
     *
     * @param dbConnection
     *            the connection to the customer database
     * @param tablePath
     *            the schema of the table to check
     * @param tableName
     *            the name of the table to check
     */
	@Override
	public boolean canReplicateThisTable(Connection dbConnection, String tablePath, String tableName) throws SQLException, EnvironmentUserException {
	    boolean tableCanBeMirrored = true;
	    ResultSet rs = null;
	    PreparedStatement stmt = null;
		// Only servers below 11gR2 run the check; on newer versions the method returns true
		// without querying.
		if(((TsOracleEnvironment) TsEnvironment.getEnvironment()).isVersionLowerThan11gr2()) {
			try {
			    stmt = dbConnection.prepareStatement(checkTableCompression);
			    stmt.setString(1, tablePath);
			    stmt.setString(2, tableName);
			    stmt.setString(3, tablePath);
                stmt.setString(4, tableName);
                stmt.setString(5, tablePath);
                stmt.setString(6, tableName);
                rs = stmt.executeQuery();
			    // A single row from any of the three UNION branches is enough to refuse the table.
			    if(rs.next()) {
			        tableCanBeMirrored = false;
			    }
			}
			finally {
			    DbUtils.closeResultSet(rs);
			    DbUtils.closeStatement(stmt);
			}
		}
		return tableCanBeMirrored;
	}
	
	/**
	 * Turns supplemental logging on for a table if it is not already sufficient,
	 * and records in the metadata whether CDC enabled it
	 */
	@Override
	public void setTableDataCapture(String tablePath, String tableName, boolean captureOn) throws SQLException, EnvironmentUserException {
		Connection dbConn = null;
		PreparedStatement stmt = null;
		// A new metadata model is made on each call; it is committed only after the database
		// connection commits, and it is closed in the finally block.
		MetadataModel metadataModel = new MetadataModel();
        try {
            dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Supplemental log");
            dbConn.setAutoCommit(false);
            
            boolean supplementalLoggingEnabled = false;
            boolean supplemetalLogSufficient = false;
            String loggingType = null;
            
            // With read-only database access and the read-only check property off, the method
            // returns without looking at or changing anything; the finally block still closes the
            // model and the connection.
            if (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb()
                    && !TsProperties.isReadOnlyCheckSupplementalLogging()) {
                return;
            }
            
            // Does Oracle have supplemental logging enabled for the table?
            supplementalLoggingEnabled = isTableLevelSupplementalLoggingEnabled(dbConn, tablePath, tableName);
            if(supplementalLoggingEnabled) {
                supplemetalLogSufficient = true;
                loggingType = CDC_SUPPLEMENTAL_TABLELEVEL_ALLCOLS;
            } else {
                supplementalLoggingEnabled = isAllColumnsDBLevelSupplementalLoggingEnabled(dbConn);
                if(supplementalLoggingEnabled) {
                    supplemetalLogSufficient = true;
                    loggingType = CDC_SUPPLEMENTAL_DBLEVEL_ALLCOLS;
                } else {
                    supplementalLoggingEnabled = isSupplementalLogGroupsTableLevelEnabled(dbConn, tablePath, tableName);
                    if(supplementalLoggingEnabled) {
                        supplemetalLogSufficient = true;
                        loggingType = CDC_SUPPLEMENTAL_LOGGING_GROUPS;
                    }
                }
            }
            if(captureOn) {
                if(!supplemetalLogSufficient) {
                    // A read-only instance cannot run the ALTER TABLE, so missing logging has to
                    // be handled outside this code.
                    if(MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb()) {
                        Trace.traceAlways("This instance is read only. Need to handle supplemental logging outside of CDC");
                        throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_readOnlyNoLoggingFound, tablePath, tableName,
                                TransformationServerProduct.getProductName()));
                    }
                    
                    // The exclusive lock must be granted within the configured timeout; when
                    // lockExclusiveTable returns false the table is refused, and the ALTER is
                    // never attempted.
                    if (!lockExclusiveTable(dbConn, tablePath, tableName, TsProperties.getSetTableDataCaptureTimeout())) {
                        throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_noExclusiveLock, tablePath, tableName, TransformationServerProduct.getProductName()));
                    }
                    
                    Trace.traceAlways("Turning on supplemental logging for table " + tablePath + "." + tableName);
                    // MessageFormat fills the escaped schema and table into the statement; these
                    // names cannot be bound as parameters in DDL.
                    String sqlFormat = "ALTER TABLE {0}.{1} ADD SUPPLEMENTAL LOG DATA (ALL) COLUMNS";
                    Object[] arguments = new Object[] {
                            DbUtils.escape(tablePath, customerDatabaseParams.getName()),
                            DbUtils.escape(tableName, customerDatabaseParams.getName()) };
                    String sql = MessageFormat.format(sqlFormat, arguments);
                    stmt = dbConn.prepareStatement(sql);
                    stmt.execute();
                    stmt.close();
                    EventLogger.logSourceEvent(EventType.I_SUPPLEMENTAL_LOGGING_ENABLED, new String[] { tablePath, tableName }, null, subName, getClass());
                    // Records that this code turned the logging on, so a later capture-off call
                    // can mark the table for disabling.
                    updateSupplementalLogName(metadataModel, tablePath, tableName, CDC_SUPPPLEMENTAL_ENABLED);    
                } else {
                    // if CDC enabled the logging before (CDC_SUPP_ENABLED or CDC_SUPP_CAN_DISABLE), reset it back to CDC_SUPP_ENABLED
                    if(CDCEnabledSupplementalLoggingBefore(metadataModel, tablePath, tableName)) {
                        updateSupplementalLogName(metadataModel, tablePath, tableName, CDC_SUPPPLEMENTAL_ENABLED);
                    }
                    EventLogger.logSourceEvent(EventType.I_SUPPLEMENTAL_LOGGING_FOUND, new String[] { tablePath, tableName, loggingType }, null, subName, getClass());
                }
            } else {
                /* 
                 * Check to see if this logging was enabled by CDC and if so then set the marker so 
                 * to flag table for possible future removal
                 */
                if(supplemetalLogSufficient) {
                    // Capture off: only logging that this code enabled moves to the can-disable
                    // marker.
                    if(CDCEnabledSupplementalLoggingBefore(metadataModel, tablePath, tableName)) {
                        Trace.traceAlways("CDC enabled the logging at some point - mark it as can be disabled");
                        // supplemental logging is there and valid, so the table can be considered for removal
                        EventLogger.logSourceEvent(EventType.I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING, new String[] { tablePath, tableName }, null, subName, getClass());
                        updateSupplementalLogName(metadataModel, tablePath, tableName, CDC_SUPPPLEMENTAL_CAN_DISABLED);
                    } else {
                        // CDC did not enable the logging, so the metadata is left unchanged
                        Trace.traceAlways("CDC did not enable the logging - do not update metadata");
                        // emitting a informational for capture off - the logging was enabled outside of CDC and is still enabled
                        EventLogger.logSourceEvent(EventType.I_CAPTURE_OFF, new String[] { tablePath, tableName }, null, subName, getClass());
                    }
                } else {
                    // no sufficient logging was found, so the metadata is reset
                    updateSupplementalLogName(metadataModel, tablePath, tableName, null);
                }
            }
            // The customer database commits first, then the metadata; an exception before this
            // point skips both commits.
            dbConn.commit();
            metadataModel.commit();
        }
        finally {
            metadataModel.close();
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbConn);
            dbConn = null;
        }
    }

	
	/**
	 * Checks, with read-only access, that a table's supplemental logging is already enough;
	 * nothing is checked when captureOn is false.
	 */
	private void setTableDataCaptureReadOnlyAccess(String tablePath, String tableName, boolean captureOn) throws SQLException, EnvironmentUserException {
        Connection dbConn = null;
        PreparedStatement stmt = null;
        try {
            if (captureOn) {
                dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Supplemental log");
                dbConn.setAutoCommit(false);
                // On versions above 9, an ALWAYS all-column log group settles the question at
                // once.
                if(((TsOracleEnvironment) TsEnvironment.getEnvironment()).getVersion() > 9) {
                    String sql = "SELECT LOG_GROUP_NAME FROM SYS.DBA_LOG_GROUPS WHERE OWNER = ? AND TABLE_NAME = ? AND ALWAYS = 'ALWAYS' AND LOG_GROUP_TYPE = 'ALL COLUMN LOGGING'";
                    CompatibleTrace.trace(sql);
                    stmt = dbConn.prepareStatement(sql);
                    stmt = dbConn.prepareStatement(sql);
                    stmt.setString(1, tablePath);
                    stmt.setString(2, tableName);
                    ResultSet rs = stmt.executeQuery();
                    boolean isLogged = false;
                    if (rs.next()) {
                        isLogged = true;
                    }
                    rs.close();
                    stmt.close();
                    if (isLogged) {
                    	return;
                    }
            	}	
                ArrayList<String> searchableColumns = new ArrayList<String>();
                DatabaseMetaData dbMetaData = dbConn.getMetaData();
                String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(tablePath, dbMetaData.getSearchStringEscape());
                String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, dbMetaData.getSearchStringEscape());
                ResultSet rs = dbMetaData.getColumns(null, escapedSchemaName, escapedTableName, "%");
                while (rs.next()) {
                    // Strips numeric size suffixes before the datatype lookup, e.g. "TIMESTAMP(6)"
                    // becomes "TIMESTAMP", and "TIMESTAMP(6) WITH TIME ZONE" becomes "TIMESTAMP
                    // WITH TIME ZONE".
                    String nativeType = rs.getString("TYPE_NAME").replaceAll("\\([0-9]*\\)", "");
                    int dataTypeId = rs.getInt("DATA_TYPE");
                    int colLength = rs.getInt("COLUMN_SIZE");
                    TsDatatype datatype = TsDatatypeRegistry.getDatatypeForColumnDef(dataTypeId, nativeType, colLength);
                    // A column with no registered datatype fails the whole check rather than being
                    // skipped.
                    if (null == datatype) {
                        throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_noDatatype, nativeType));
                    }
                    if (datatype.isSearchable()) {
                        String columnName = rs.getString("COLUMN_NAME");
                        searchableColumns.add(columnName);
                    }
                }
                rs.close();
                // Finds an ALWAYS log group on the table that contains the given column; the
                // LOGGING_PROPERTY filter is appended only for versions above 9.
                String sql = "SELECT COLUMN_NAME FROM SYS.DBA_LOG_GROUPS T1, "
                        + "SYS.DBA_LOG_GROUP_COLUMNS T2 WHERE T1.LOG_GROUP_NAME = T2.LOG_GROUP_NAME AND T1.OWNER = T2.OWNER AND T1.TABLE_NAME = T2.TABLE_NAME AND  ALWAYS = 'ALWAYS' AND T1.OWNER = ? AND T1.TABLE_NAME = ? AND COLUMN_NAME = ? ";
                if(((TsOracleEnvironment) TsEnvironment.getEnvironment()).getVersion() > 9) {
                	sql  = sql + "AND LOGGING_PROPERTY = 'LOG'";
				}
				CompatibleTrace.trace(sql);
				stmt = dbConn.prepareStatement(sql);
				stmt.setString(1, tablePath);
				stmt.setString(2, tableName);
                // The statement is prepared once and only the column binding changes; the first
                // searchable column without logging raises an error that names it. An empty column
                // list passes.
                for (int i = 0; i < searchableColumns.size(); i++) {
                    String columnName = searchableColumns.get(i);
                    stmt.setString(3, columnName);
                    boolean isLogged = false;
                    rs = stmt.executeQuery();
                    if (rs.next()) {
                        isLogged = true;
                    }
                    rs.close();                    
                    if (!isLogged) {
                        throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_noSupplementalLogging, new Object[] {tablePath, tableName, columnName,
                                TransformationServerProduct.getProductName() }));
                    }
                }
                stmt.close();
            }
        }
        finally {
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbConn);
        }
	}
	
	/**
	 * Returns a random decimal string from 0 to 999999999; the table arguments do not take part.
	 */
	private static String generateSupplementalLogName(String tablePath, String tableName) {
		
		Random randomGenerator = new Random();
		int randomNumber = randomGenerator.nextInt(1000000000);
		return Integer.toString(randomNumber);
	}

	/**
	 * Example: name "123" and group 2 give "TSORA123_2".
	 */
	private static String getLogGroupName(String supplementalLogName, int logGroupNumber) {
		return new String("TSORA"+ supplementalLogName + "_"+Integer.toString(logGroupNumber));
		
	}
	/**
	 * The TS_TABLES row is looked up with the fixed arguments 0 and "P"; when no row is found, a
	 * trace is written and nothing is updated, with no error raised.
	 */
	private void updateSupplementalLogName(MetadataModel metadataModel, String tablePath, String tableName, String supplementalLogName) throws SQLException {
	    TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, tablePath, tableName, "P");
	    if(tsTable == null) {
	        Trace.traceAlways("UPDATE TS_TABLES failed to update one row.");
	        return;
	    }
	    if(supplementalLogName != null) {
	        tsTable.setSuppllogname(supplementalLogName);
	    }
	    else {
	        tsTable.setSuppllognameNull();
	    }
	    metadataModel.getTsTablesModel().update(tsTable);
	}
	
	/**
	 * Counts ALWAYS log groups with the given name on the table; a count above zero means the
	 * group exists.
	 */
	private boolean supplementalLogGroupExist(Connection dbConn, String tablePath, String tableName, String logGroupName) {
		boolean supplementalLoggingExist = true;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT COUNT(*) FROM SYS.DBA_LOG_GROUPS WHERE OWNER = ? AND TABLE_NAME = ? AND " +
				 	 "LOG_GROUP_NAME = ? AND ALWAYS='ALWAYS'";
			CompatibleTrace.trace(sql);
			stmt = dbConn.prepareStatement(sql);
			stmt.setString(1, tablePath);
			stmt.setString(2, tableName);
			stmt.setString(3, logGroupName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				int count = rs.getInt(1);
				supplementalLoggingExist = count > 0;
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException e) {
			int errCode = e.getErrorCode();
			Trace.traceAlways("Error code in checking existence of supplemental log group is "+errCode);
		}
		finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
		return supplementalLoggingExist;
	}
	
	
	/**
	 * Reports failure by returning false instead of throwing, and traces the SQL exception.
	 */
	private boolean lockExclusiveTable(Connection dbConn, String schemaName, String tableName, int queryTimeOut) {
        boolean success = false;
        boolean queryTimeOutChanged = false; 
        Statement stmt = null;
        int savedQueryTimeOut = 0;
        try {
            stmt = dbConn.createStatement();
            savedQueryTimeOut = stmt.getQueryTimeout();
            String lockTable = "LOCK TABLE " + DbUtils.escape(schemaName, customerDatabaseParams.getName()) + "." + DbUtils.escape(tableName, customerDatabaseParams.getName()) + " IN EXCLUSIVE MODE";
            // Version 11 and above put the timeout into the statement as LOCK TABLE ... WAIT n.
            // Older versions change the JDBC query timeout instead, and only when it differs from
            // the current one.
            if (((TsOracleEnvironment) TsEnvironment.getEnvironment()).getVersion() >= 11) {
                lockTable += " WAIT " + queryTimeOut;
            }
            else {
                if (queryTimeOut != savedQueryTimeOut) {
                    stmt.setQueryTimeout(queryTimeOut);
                    queryTimeOutChanged = true;
                }
            }
            stmt.execute(lockTable);
            success = true;
        }
        catch (SQLException ex) {
            Trace.traceAlways("Caught SQL Exception when trying to lock table", ex);
        }
        // Restores the saved timeout only if it was changed. A failure here is traced but does not
        // change the lock result.
        try {                   
            if (queryTimeOutChanged) {              
                stmt.setQueryTimeout(savedQueryTimeOut);                
            }
        }
        catch (SQLException ex) {      
            Trace.traceAlways("Caught SQL Exception when trying to restore query time out to " + savedQueryTimeOut, ex);                
            return success;                     
        }
        finally {            
            DbUtils.closeStatement(stmt);
        }
        
        return success;
    }
	
	/**
	 * The three parts are joined around the table-name predicate. Part one opens a parenthesis
	 * that part three closes. The query joins locked objects to their transactions and sessions,
	 * so the error can report the transaction's start time and user.
	 */
	private static final String checkTablesLockPartOne = "SELECT t.start_time,s.username, o.object_name, o.owner FROM dba_objects o " +
	"inner join gv$locked_object l on o.object_id = l.object_id "+
	"inner join gv$transaction t on l.xidusn = t.xidusn AND l.xidslot = t.xidslot AND l.xidsqn = t.xidsqn "+
    "inner join gv$session s on s.saddr = t.ses_addr "+
	"where o.owner=? AND o.object_type='TABLE' AND (";
	private static final String checkTablesLockPartTwo = "o.object_name IN (";
	/**
	 * Selects transactions that started at or before the given SCN, comparing wrap first and then
	 * base: wrap 1 and base 500 matches transactions at wrap 0, and those at wrap 1 with base up
	 * to 500.
	 */
	private static final String checkTablesLockPartThree =  ") AND (t.start_scnw < ? OR (t.start_scnw = ? AND t.start_scnb <= ?))";
			
	/**
	 * Runs a single query to determine if any of the tables of one schema have locks held by transactions
	 * that started at or before the given log reader resume position.
	 * @param owner - the schema together with the names of its tables to check
	 * @param asOfScn - CurrentPosition of the log reader resume point
	 * @throws EnvironmentUserException - if a table is locked by such a transaction or the check fails
	 */
	private void checkIfTablesCanJoin(SchemaAndTables owner, CurrentPosition asOfScn) throws EnvironmentUserException {
		Connection dbConn = null;
		PreparedStatement preStmt = null;
		ResultSet resultSet = null;
		int numberOfRetries = TsProperties.getNumberOfRetriesForDmlChanges();
		if(owner == null) { 
			return;
		}
		// Splits the 64-bit SCN into parts: bits 32 to 47 give the wrap and the low 32 bits give
		// the base. For example, 0x100000005 gives wrap 1 and base 5.
		long scn = OracleRedoBookmarkHandler.getSCNFromPosition(asOfScn);
		int scnwrap = (int)((scn >> 32) & 0xFFFF);
		long scnbase = scn & 0xFFFFFFFFL;

		String objectIdsPredicate = createObjectIdsPredicate(owner);
		
		try
		{
			dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Retrieve inscope objects locks");
			String checkTablesLock = checkTablesLockPartOne + objectIdsPredicate + checkTablesLockPartThree;
			preStmt = dbConn.prepareStatement(checkTablesLock);
			preStmt.setString(1, owner.getSchema());
			preStmt.setInt(2, scnwrap);
			preStmt.setInt(3, scnwrap);
			preStmt.setLong(4, scnbase);
			// Runs the lock query up to numberOfRetries times, sleeping 100 ms before each repeat.
			// A count of 3 allows three queries, and 0 or 1 allows one. An interrupt during the
			// sleep is ignored.
			do {
				if(resultSet != null) {
					DbUtils.closeResultSet(resultSet);
					resultSet = null;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {					
					}
				}
				
				resultSet = preStmt.executeQuery();	
				if(!resultSet.next()) {
					// No locks are held any more, so stop retrying
					DbUtils.closeResultSet(resultSet);
					resultSet = null;
					break;
				}
				// Locks are still held, so retry the query
			} while (--numberOfRetries > 0);
			// resultSet is still non-null only when the last attempt still found a lock, and it is
			// already positioned on the first reported row.
			if (resultSet != null) {
				// Only the first locking row is reported; its columns are start time, user, object
				// name and owner.
				String date = resultSet.getString(1);
				String user = resultSet.getString(2);
				String table = resultSet.getString(3);
				String schema = resultSet.getString(4);
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_dmlInOpenTransactions, new Object[] {schema,table,date,user}));
			}
		}
		catch(SQLException e)
		{
			Trace.traceAlways(e);
			// Any SQL failure, including failure to connect, is turned into a localized
			// preprocessing error that carries the cause.
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_cannotPreprocess, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(preStmt);
			DbUtils.closeConnection(dbConn);
		}
	}
	
	/**
	 * Builds one IN list per 1000 names, joined with OR, because Oracle caps an IN list at 1000
	 * expressions. For example, 2500 names give lists of 1000, 1000 and 500. Each owner built by
	 * getDistinctOwnersAndTables has at least one table, so the list is never empty.
	 */
	private static String createObjectIdsPredicate(SchemaAndTables owner) {
		StringBuilder whereString = new StringBuilder();		
		for(int i = 0; i < owner.getNumberOfTable(); i++) {
			 if(i == 0) {
				 whereString.append(OracleRedoLogConfig.checkTablesLockPartTwo);
				 whereString.append(DbUtils.quoteString(owner.getTableAt(i)));
			 } else {
				 // start a new IN list every 1000 names
				 if(i % 1000 == 0) {
					 whereString.append(") OR ");
					 whereString.append(OracleRedoLogConfig.checkTablesLockPartTwo);
					 whereString.append(DbUtils.quoteString(owner.getTableAt(i)));
				 } else {
					 whereString.append(',');
					 whereString.append(DbUtils.quoteString(owner.getTableAt(i)));
				 }
			 }
		 }
		 // Closes the last IN list; the outer parenthesis is closed by checkTablesLockPartThree.
		 whereString.append(")");		
		return whereString.toString();
	}
	
	/**
	 * Determines whether the given tables can join, that is whether none of them is locked by a
	 * transaction that started at or before the log reader resume position.
	 * 
	 * The fully qualified table names are grouped by schema and each group is passed to
	 * checkIfTablesCanJoin.
	 */
	@Override
	public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames, MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {

		// Without a resume position there is nothing to compare against, so every table is
		// allowed.
		if(logReaderResumePosition != null) {
			ArrayList<SchemaAndTables> ownerArray = getDistinctOwnersAndTables(fullTableNames);
			if(ownerArray != null) {
				for (int i = 0; i < ownerArray.size(); i++) {
					// Only the resume position at index 0 is used for every schema.
					checkIfTablesCanJoin(ownerArray.get(i), logReaderResumePosition.getCurrentPosition(0));
				}
			}
		}
	}
	
	private ArrayList<SchemaAndTables> getDistinctOwnersAndTables(DbTableName[] fullTableNames) {
		ArrayList<SchemaAndTables> owners = new ArrayList<SchemaAndTables>();

		for (int i = 0; i < fullTableNames.length; i++) {
			boolean create = true;
			for (int j = 0; j < owners.size(); j++) {
				// Schemas are matched without regard to case, and the group keeps the spelling
				// seen first: "Hr.A" then "HR.B" give one group "Hr" holding A and B. The same
				// table given twice is added twice.
				if (owners.get(j).getSchema().compareToIgnoreCase(fullTableNames[i].getSchemaName()) == 0) {
					owners.get(j).addTable(fullTableNames[i].getTableName());
					create = false;
					break;
				}
			}
			if (create == true) {
				SchemaAndTables owner = new SchemaAndTables(fullTableNames[i].getSchemaName());
				owner.addTable(fullTableNames[i].getTableName());
				owners.add(owner);
			}
		}

		return owners;
	}
	
	
	
	/**
	 * True when at least one ALWAYS all-column log group exists on the table.
	 */
	public boolean isTableLevelSupplementalLoggingEnabled(Connection dbConn, String tablePath, String tableName) throws SQLException,EnvironmentUserException {
		boolean isEnabled = false;
		String sql = "SELECT LOG_GROUP_NAME FROM SYS.DBA_LOG_GROUPS WHERE OWNER = ? AND TABLE_NAME = ? AND ALWAYS = 'ALWAYS' AND LOG_GROUP_TYPE = 'ALL COLUMN LOGGING'";
		CompatibleTrace.trace(sql);
		PreparedStatement stmt = null;
    	ResultSet rs = null;
		try
		{
			stmt = dbConn.prepareStatement(sql);
			stmt = dbConn.prepareStatement(sql); 
			stmt.setString(1, tablePath);
			stmt.setString(2, tableName);
            rs = stmt.executeQuery();
            if(rs.next()) {
            	isEnabled = true;
            }
            return isEnabled;
        }
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}
	
	
	/**
	 * V$DATABASE holds one row, so a count of 1 means both primary-key and unique-index database
	 * logging are on.
	 */
	public boolean isKeysAndChangesDBLevelSupplementalLoggingEnabled(Connection dbConn) throws SQLException,EnvironmentUserException {
		boolean isEnabled = false;
		String sql = 
				"SELECT count(*) FROM V$DATABASE " +  
			    " WHERE SUPPLEMENTAL_LOG_DATA_PK = 'YES' " +
			    " AND  SUPPLEMENTAL_LOG_DATA_UI = 'YES' ";
		CompatibleTrace.trace(sql);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = dbConn.prepareStatement(sql);
	    	rs = stmt.executeQuery();
	        if(rs.next()) {
	            int logCount = rs.getInt(1);
	        	if(logCount == 1) {
	            	isEnabled = true;
	        	}
	        }
	        return isEnabled;
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}
	
	/**
	 * A count of 1 means database-wide all-column supplemental logging is on.
	 */
	public boolean isAllColumnsDBLevelSupplementalLoggingEnabled(Connection dbConn) throws SQLException,EnvironmentUserException {
		boolean isEnabled = false;		
		String sql = 
				"SELECT count(*) FROM V$DATABASE " +  
			    " WHERE SUPPLEMENTAL_LOG_DATA_ALL = 'YES' ";  
		CompatibleTrace.trace(sql);
		PreparedStatement stmt = null;
	 	ResultSet rs = null;
		try
		{
			stmt = dbConn.prepareStatement(sql); 
			stmt = dbConn.prepareStatement(sql); 
		    rs = stmt.executeQuery();		    
			if(rs.next()) {
			    int logCount = rs.getInt(1);  	    
		    	if(logCount == 1) {
				   isEnabled = true;
		    	}
			}	        
			return isEnabled;
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}
	
	@Override
	public boolean canDetectSupplementalLoggingSufficient() {
		return true;
	}

	/**
	 * True only when every searchable column is in an ALWAYS log group with the LOG property, and
	 * it stops at the first column that is not. A table with no searchable columns returns false,
	 * because isLogged starts false and the loop never runs.
	 */
	public boolean isSupplementalLogGroupsTableLevelEnabled(Connection dbConn, String tablePath, String tableName) throws SQLException, EnvironmentUserException {
		ArrayList<String> searchableColumns = new ArrayList<String>();
    	DatabaseMetaData dbMetaData = dbConn.getMetaData();
    	String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(tablePath, dbMetaData.getSearchStringEscape());
    	String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, dbMetaData.getSearchStringEscape());
    	ResultSet rs = null;
    	PreparedStatement stmt = null;
		try
		{
	    	rs = dbMetaData.getColumns(null, escapedSchemaName, escapedTableName, "%");
	    	while(rs.next()) {
	        	String nativeType = rs.getString("TYPE_NAME").replaceAll("\\([0-9]*\\)", "");
	    	    int dataTypeId = rs.getInt("DATA_TYPE");
	    	    int colLength = rs.getInt("COLUMN_SIZE");
	    	    TsDatatype datatype = TsDatatypeRegistry.getDatatypeForColumnDef(dataTypeId, nativeType, colLength);
	   	        if(null == datatype) {
	   	        	throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_noDatatype, nativeType));
	   	        }
	    	    if(datatype.isSearchable()) {
	    	        String columnName = rs.getString("COLUMN_NAME");
	    	        searchableColumns.add(columnName);
	    	    }
	    	}
	    	rs.close();
			String sql = "SELECT COLUMN_NAME FROM SYS.DBA_LOG_GROUPS T1, "
				  	+ "SYS.DBA_LOG_GROUP_COLUMNS T2 WHERE T1.LOG_GROUP_NAME = T2.LOG_GROUP_NAME AND T1.OWNER = T2.OWNER AND T1.TABLE_NAME = T2.TABLE_NAME AND  ALWAYS = 'ALWAYS' AND T1.OWNER = ? AND T1.TABLE_NAME = ? AND COLUMN_NAME = ? AND LOGGING_PROPERTY = 'LOG'";
			CompatibleTrace.trace(sql);
			stmt = dbConn.prepareStatement(sql);
			stmt.setString(1, tablePath);
			stmt.setString(2, tableName);
	        boolean isLogged = false;
	        for (int i = 0; i < searchableColumns.size(); i++) {
	        	isLogged = false;
	            String columnName = searchableColumns.get(i);
	            stmt.setString(3, columnName);
	            rs = stmt.executeQuery();
	            if (rs.next()) {
	            	isLogged = true;
	            }
	            rs.close();
	            if (!isLogged) {
	            	return isLogged;
	            }
	        }
	        return isLogged;
        }
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}
	
	/**
	 * Reads the metadata marker; a missing TS_TABLES row counts as not enabled.
	 */
	private boolean CDCEnabledSupplementalLoggingBefore(MetadataModel metadataModel, String tablePath, String tableName) throws SQLException {
	    boolean cdcEnabled = false;
	    TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, tablePath, tableName, "P");
        if (tsTable == null) {
            Trace.traceAlways("Get info from TS_TABLES failed.");
            return cdcEnabled;
        }
        String suppLogName = tsTable.getSuppllogname();
        Trace.traceAlways("CDCEnabledSupplementalLoggingBefore - suppLogName " + suppLogName);
        // Any other non-null value, or null, means the logging was set up outside this code.
        if (suppLogName != null && (suppLogName.equals(CDC_SUPPPLEMENTAL_ENABLED) || suppLogName.equals(CDC_SUPPPLEMENTAL_CAN_DISABLED)))
        { // either marker means CDC enabled the supplemental logging itself
          // and so CDC could potentially turn it off
            cdcEnabled = true;
        }
        return cdcEnabled;
	}
	
	@Override
	public boolean isSupplementalLoggingSufficient(DbTableName dbTable, boolean checkTableLevel) 
	throws SQLException, EnvironmentUserException {
    	Connection dbConn = null;
        boolean isSufficient = false;
        String tablePath = dbTable.getSchemaName();
        String tableName = dbTable.getTableName();
        try {
            dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Supplemental log Check");
            dbConn.setAutoCommit(false);
            // The table-level check accepts only table options, trying log groups first and then
            // the all-column group. The other path accepts database-wide all-column logging first,
            // before falling back to those same table options.
            if(checkTableLevel) {
                if(!(isSupplementalLogGroupsTableLevelEnabled(dbConn, tablePath, tableName) || isTableLevelSupplementalLoggingEnabled(dbConn, tablePath, tableName))) {
                    // if neither table level then not suffient at table level
                } else {
                    isSufficient = true;
                }
            } else {
                if(!isAllColumnsDBLevelSupplementalLoggingEnabled(dbConn)) {
                    // DB level with all columns isn't available, so table level logging is required
                    if(!(isSupplementalLogGroupsTableLevelEnabled(dbConn, tablePath, tableName) || isTableLevelSupplementalLoggingEnabled(dbConn, tablePath, tableName))) {
                        // if neither table level option is enabled then not sufficient
                    } else {
                        isSufficient = true;
                    }
                } else {
                    isSufficient = true;
                }
            }
            return isSufficient;
        }
        finally {
            // The connection is opened per call and closed without a commit, because it only
            // reads.
            DbUtils.closeConnection(dbConn);
            dbConn = null;
        }
	}
}
