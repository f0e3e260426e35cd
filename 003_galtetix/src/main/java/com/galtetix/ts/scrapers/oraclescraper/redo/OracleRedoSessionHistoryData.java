/*
 * Keeps a history of Oracle session versions in the embedded PointBase table TS_SESSION_HISTORY,
 * where one session can have several rows that differ by FIRST_TIME. The constructor loads the
 * driver, opens a single writable connection and prepares four statements that all later calls
 * reuse. newSession writes a version, and getSessionVersionFromDb finds the version in force at a
 * given time, falling back to migrated rows. deleteOldSessions removes rows older than a cutoff
 * unless the session is still active. Commit and rollback act on that shared connection, and close
 * rolls back uncommitted work before releasing it.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.cdcpbdatabase.CdcDatabase;
import com.galtetix.ts.cdcpbdatabase.CdcDatabaseException;
import com.galtetix.ts.metadata.MetadataConstants;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class OracleRedoSessionHistoryData extends CdcDatabase implements MetadataConstants {

    /**
     * FIRST_TIME is part of the primary key, so the same SID, serial, AUDSID and thread can appear
     * again with a new time; inserting all five key values a second time fails with a
     * duplicate-key error.
     */
    private static final String CREATE_TABLES = "create table TS_SESSION_HISTORY("
        + " SID bigint not null,"
        + " SERIAL_NUM bigint not null,"
        + " AUDSID bigint not null,"
        + " THREADID int not null,"
        + " USERNAME varchar(120),"
        + " PROGRAM  varchar(192),"
        + " PROCESS varchar(96),"
        + " OSUSER varchar(120),"
        + " FIRST_TIME bigint not null,"
        + " SOURCE int,"
        + " constraint ts_session_history_pk primary key(SID,SERIAL_NUM,AUDSID,THREADID,FIRST_TIME)"
        + ")";

    public static final int SOURCE_LOG = 1;
    public static final int SOURCE_SELECT = 2;
    /**
     * The migrated-rows query has the literal SOURCE = 3 written into its SQL, so this value and
     * that query must change together.
     */
    public static final int SOURCE_MIGRATION = 3;

    /**
     * The ten placeholders follow the table's column order, and newSession binds them by position,
     * so reordering the columns in CREATE_TABLES would store values in the wrong columns.
     */
    private static final String SQLP_INSERT_SESSION = "insert into TS_SESSION_HISTORY values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Placeholders run SID, SERIAL_NUM, THREADID, AUDSID, time, which is not column order.
     * Ascending FIRST_TIME means the last row read is the newest version at or before the time.
     */
    private static final String SQLP_SELECT_TXN_SESSION_INFO  = "select SID, SERIAL_NUM, AUDSID, THREADID, USERNAME, PROGRAM, PROCESS, OSUSER, FIRST_TIME, SOURCE from TS_SESSION_HISTORY "
        + "where SID = ? and SERIAL_NUM = ? and THREADID = ? and AUDSID = ?"
        + " and FIRST_TIME <= ? order by SID, SERIAL_NUM, AUDSID, THREADID, FIRST_TIME ";

    /**
     * AUDSID is not filtered here. Rows sort by ascending AUDSID and then by descending
     * FIRST_TIME, so the first row is the newest migrated version for the lowest matching AUDSID.
     */
    private static final String SQLP_SELECT_MIGRATED_ROWS_FROM_TXN_SESSION_INFO  = "select SID, SERIAL_NUM, AUDSID, THREADID, USERNAME, PROGRAM, PROCESS, OSUSER, FIRST_TIME, SOURCE from TS_SESSION_HISTORY "
            + "where SID = ? and SERIAL_NUM = ? and THREADID = ? and SOURCE = 3"
            + " and FIRST_TIME <= ? order by SID, SERIAL_NUM, AUDSID, THREADID, FIRST_TIME DESC ";

    /**
     * Only key columns are selected because deleteOldSessions uses this cursor to delete rows, not
     * to read session details.
     */
    private static final String SQLP_SELECT_OLD_SESSIONS = "SELECT SID, SERIAL_NUM, AUDSID, THREADID, FIRST_TIME"
        + " FROM TS_SESSION_HISTORY WHERE FIRST_TIME < ? ";

    private static final String SQL_SELECT_NUM_SESSIONS = "SELECT COUNT(*) FROM TS_SESSION_HISTORY ";

    /**
     * A system property with this name overrides the default embedded JDBC URL built in
     * openConnection.
     */
    private static final String DEV_PB_SESSION_URL = "com.galtetix.ts.scrapers.oraclescraper.redo.pburl";

    /**
     * insert a new session version
     */
    private PreparedStatement insertSessionStatement = null;
    /**
     * select txn info for a session
     */
    private PreparedStatement selectTxnSessionInfoStmt = null;
    private PreparedStatement selectMigratedRowsFromTxnSessionInfoStmt = null;
    /**
     * select old sessions
     */
    private PreparedStatement selectOldSessionsStatement = null;

    /**
     * sessionHistConn is the connection used by the session historical data manager.
     * this data manager manages WRITE operations on the TS_SESSION_HISTORY table.
     */
    private Connection sessionHistConn = null;
    
    public OracleRedoSessionHistoryData() {
        super("Oracle Redo Session History");
        // The driver must be loaded before the connection is opened, and the connection is opened
        // eagerly so every prepared statement is ready once construction returns.
        loadDriver();
        openConnection();
    }
    
    /**
     * Checks for the existence of the database file for the session history table in the workspace.
     * @return true if the database exists
     */
    public static boolean doesSessionDbExist() {
        // The name sessions.dbn pairs with the database name "sessions" in the default embedded
        // URL, under the same session history directory.
        File databaseFile = new File(TsProperties.getSessionHistoryDirectory(), "sessions.dbn");
        if (databaseFile.exists()) {
            return true;
        } else {
            return false;
        }        
    }
        
    private void openConnection() {
        // Returns early if a connection is already open, so a second call neither opens another
        // connection nor prepares the statements again.
        if (sessionHistConn != null) {
            return;
        }
        
        String dbUrl = System.getProperty(DEV_PB_SESSION_URL,
                                          "jdbc:pointbase:embedded:sessions," //$NON-NLS-1$
                                          + "database.home=" + TsProperties.getSessionHistoryDirectory() //$NON-NLS-1$
                                          + ",pbembedded.lic=conf/pbembedded.lic" //$NON-NLS-1$
                                          + ",cache.size=" + TsProperties.getPointbaseCacheSize()); //$NON-NLS-1$
        // openConnection(String) comes from the base class; its result is validated just below
        // before any statement is prepared.
        sessionHistConn = openConnection(dbUrl);
        
        try {
        	// connection sessionHistConn must be valid
			if (sessionHistConn == null) {
				// These are explicit throws, so they fire whether or not assertions are enabled
				// with -ea.
				throw new AssertionError("Session history connection sessionHistConn must be allocated."); //$NON-NLS-1$
			} 
			else if (sessionHistConn.isClosed()) {
				throw new AssertionError("Session history connection sessionHistConn must be open."); //$NON-NLS-1$
			}
			else if (sessionHistConn.isReadOnly()) {
				throw new AssertionError("Session history connection sessionHistConn must be writable."); //$NON-NLS-1$
			}
		} catch (SQLException sqe) {
			// isClosed and isReadOnly can themselves throw; that exception is wrapped in the
			// database exception type used everywhere else in this class.
			throw new CdcDatabaseException(sqe, databaseName);
		}

        try {
            insertSessionStatement = sessionHistConn.prepareStatement(SQLP_INSERT_SESSION);
            selectTxnSessionInfoStmt = sessionHistConn.prepareStatement(SQLP_SELECT_TXN_SESSION_INFO);
            selectMigratedRowsFromTxnSessionInfoStmt = sessionHistConn.prepareStatement(SQLP_SELECT_MIGRATED_ROWS_FROM_TXN_SESSION_INFO);
            // The cursor is forward-only and updatable so rows can be deleted in place, and
            // holdable so it stays open across the interim commits made inside deleteOldSessions.
            selectOldSessionsStatement = sessionHistConn.prepareStatement(SQLP_SELECT_OLD_SESSIONS, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        } catch (SQLException sqe) {
            throw new CdcDatabaseException(sqe, databaseName);
        }
    }

    public void close() {
        if (sessionHistConn != null) {
            // A failed rollback is only traced, so closing the connection and clearing the fields
            // still happen.
            try { sessionHistConn.rollback(); } catch (SQLException e) { Trace.traceAlways(e); } // rollback any changes since last commit
            DbUtils.closeConnection(sessionHistConn);
            insertSessionStatement = null;
            selectTxnSessionInfoStmt = null;
            selectMigratedRowsFromTxnSessionInfoStmt = null;
            selectOldSessionsStatement = null;
            sessionHistConn = null;
        }
    }

    public String getAdminUser() {
            return "PBSYSADMIN";
    }

    public String getPublicPwd() {
            return "<PUBLIC_PASSWORD>";
    }

    public String getRole() {
            return "MDMANAGER";
    }

    public String getAdminPwd() {
            return "<ADMIN_PASSWORD>";
    }

    public String getUser() {
            return "V01";
    }

    public String getPassword() {
            return "<PASSWORD>";
    }

    public String getTablesCreationStatement() {
        return CREATE_TABLES;
    }

    public void commit() {
        // Failures are traced, not rethrown, so the caller cannot tell whether the commit
        // succeeded.
        try { sessionHistConn.commit(); } catch (SQLException e) { Trace.traceAlways(e); }
    }

    public void rollback() {
        try { sessionHistConn.rollback(); } catch (SQLException e) { Trace.traceAlways(e); }
    }
    
    /**
     * Any SQLException, including a duplicate key, is swallowed; it is traced only when tracing is
     * on, and otherwise the row is lost without notice.
     */
    public void newSession(OracleRedoSessionVersion sessionVersion) {
        try {
            insertSessionStatement.setInt(1, sessionVersion.getSessionId());
            insertSessionStatement.setInt(2, sessionVersion.getSerialNum());
            insertSessionStatement.setLong(3, sessionVersion.getAudSessionId());
            insertSessionStatement.setInt(4, sessionVersion.getThreadId());
            insertSessionStatement.setString(5, sessionVersion.getUserName());
            insertSessionStatement.setString(6, sessionVersion.getProgram());
            insertSessionStatement.setString(7, sessionVersion.getProcess());
            insertSessionStatement.setString(8, sessionVersion.getOsUserName());
            insertSessionStatement.setLong(9, sessionVersion.getTime());
            insertSessionStatement.setInt(10, sessionVersion.getVersionSource());
            insertSessionStatement.executeUpdate();
        } catch(SQLException e) { 
            if( Trace.isOn() ) {
                Trace.trace("newSession failed:" + sessionVersion.toString());
                Trace.trace(e);
            }
        }
    }
    
    /**
     * Returns the fields for a session version from the Point Base sessions Table and creates a session version
     * object if the fields are returned.  Otherwise return null
     * 
     * @param sid
     * @param serial_num
     * @param audSid
     * @param threadId
     * @param time
     * @return a new OracleRedoSessionVersion object or null if the session info can't be found
     */
    protected OracleRedoSessionVersion getSessionVersionFromDb(int sid, int serial_num, long audSid, int threadId, long time) {
        OracleRedoSessionVersion sessionVersion = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        try {

            // The bind order follows the WHERE clause, not the parameter list: thread is third and
            // AUDSID fourth.
            selectTxnSessionInfoStmt.setInt(1, sid);
            selectTxnSessionInfoStmt.setInt(2, serial_num);
            selectTxnSessionInfoStmt.setInt(3, threadId);
            selectTxnSessionInfoStmt.setLong(4, audSid);
            selectTxnSessionInfoStmt.setLong(5,time);
            rs1 = selectTxnSessionInfoStmt.executeQuery();
            // Each row overwrites the previous one, so the result is the last row. For example,
            // with versions at 100, 250 and 400 and a time of 300, rows 100 and 250 match and 250
            // is returned.
            while (rs1.next()) {
                sessionVersion = new OracleRedoSessionVersion(rs1.getInt(1), rs1.getInt(2), rs1.getLong(3), rs1.getInt(4), rs1.getString(5), rs1.getString(6),
                                                    rs1.getString(7), rs1.getString(8), rs1.getLong(9), rs1.getInt(10));
            }
            // The fallback runs only when no exact match exists. It ignores AUDSID, so the
            // returned version may carry an AUDSID different from the one requested.
            if (sessionVersion == null) {
                selectMigratedRowsFromTxnSessionInfoStmt.setInt(1, sid);
                selectMigratedRowsFromTxnSessionInfoStmt.setInt(2, serial_num);
                selectMigratedRowsFromTxnSessionInfoStmt.setInt(3, threadId);
                selectMigratedRowsFromTxnSessionInfoStmt.setLong(4,time);
                rs2 = selectMigratedRowsFromTxnSessionInfoStmt.executeQuery();
                // Only the first row is used, which under this query's ordering is the newest
                // migrated version at or before the time.
                if (rs2.next()) {
                    sessionVersion = new OracleRedoSessionVersion(rs2.getInt(1), rs2.getInt(2), rs2.getLong(3), rs2.getInt(4), rs2.getString(5), rs2.getString(6),
                                                        rs2.getString(7), rs2.getString(8), rs2.getLong(9), rs2.getInt(10));
                }
            }
        } catch (SQLException sqe) {
            // On error the method returns whatever version was built before the failure, which is
            // null if no row had been read yet.
            Trace.traceAlways("getSession: " + sid + "/" + serial_num + "/" + audSid + "/" + threadId + "@" + time);
            Trace.traceAlways(sqe);
        } finally {
            DbUtils.closeResultSet(rs1);
            DbUtils.closeResultSet(rs2);
        }
        return sessionVersion;
    }
    
    
    /**
     * Checks if any session info exists by looking for any rows in the ts sessions database.
     * If the database is not empty, it will have at least 1 row.  If it is empty, 0 rows will
     * be found.
     * 
     * @return true if session info exists (ie if the ts sessions database is not empty).
     */
    protected boolean doesSessionInfoExist() {
        ResultSet rs = null;
        Statement stmt = null;
        try {
            stmt = sessionHistConn.createStatement();
            rs = stmt.executeQuery(SQL_SELECT_NUM_SESSIONS);
            
            // COUNT(*) normally returns one row, so both this check and the count check below
            // treat an empty table as having no session info.
            if (!rs.next()){
                return false;
            }
            int rowCount = rs.getInt(1);
            
            if (rowCount <= 0){
                return false;
            }
        } catch (SQLException sqe) {
            Trace.traceAlways(sqe);
            // A query failure is reported the same way as an empty table.
            return false;
        } finally {
            DbUtils.closeResultSet(rs);
        }
        return true;
    }

    /**
     * Deletes all session versions older than the supplied cleanup time, except those
     * contained in the supplied set of active sessions.
     * 
     * @param cleanupTime
     * @param activeSessionsOlderThanCleanupTime
     * @return the number of deleted rows
     */
    public int deleteOldSessions(long cleanupTime, HashSet<OracleRedoSessionVersion> activeSessionsOlderThanCleanupTime) {
        
        Trace.traceAlways("Deleting session information for sessions started before " + cleanupTime);
        int commitInterval = 1000;
        int numSessionsDeleted = 0;
        OracleRedoSessionVersion sessionVersion = null;        
        ResultSet rs = null;
        boolean isCommitted = false;
        try {
            selectOldSessionsStatement.setLong(1, cleanupTime);
            rs = selectOldSessionsStatement.executeQuery();           
            while (rs.next()) {
                // Only the key is filled in. Equality on OracleRedoSessionVersion compares SID,
                // serial, AUDSID and thread but not the time, so every old version of an active
                // session is kept.
                sessionVersion = new OracleRedoSessionVersion(rs.getInt(1), rs.getInt(2), rs.getLong(3), rs.getInt(4));
                // check if the row needs to be deleted
                if (!activeSessionsOlderThanCleanupTime.contains(sessionVersion)) {
                    rs.deleteRow();
                    // The post-increment tests the count before it rises, so commits happen after
                    // the 1st, 1001st, 2001st and later deletions.
                    if (numSessionsDeleted++ % commitInterval == 0) {
                        commit();
                    }
                }
            }//while
            // This final commit covers the deletions made since the last interim commit;
            // isCommitted is set only after it succeeds.
            commit();
            isCommitted = true;
        } catch (SQLException e) {
            Trace.traceAlways(e);
        } finally {
            DbUtils.closeResultSet(rs);            
            if (!isCommitted) {
                // The rollback undoes only deletions made after the last interim commit; batches
                // already committed stay deleted.
                rollback();
            }
        }
        Trace.traceAlways("Deleted " + numSessionsDeleted + " rows from session history");
        return numSessionsDeleted;
    }

}
