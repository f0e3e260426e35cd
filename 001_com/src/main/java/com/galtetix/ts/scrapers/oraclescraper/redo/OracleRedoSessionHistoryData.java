/*
 * Stores and looks up versions of Oracle redo sessions in an embedded JDBC database that holds a
 * single table, TS_SESSION_HISTORY. The constructor opens one connection and prepares every
 * statement on it. newSession inserts rows without committing, so callers decide when to call
 * commit or rollback. getSessionVersionFromDb finds the version in effect at a given time, with a
 * fallback to migrated rows. deleteOldSessions trims rows older than a cutoff through an updatable
 * cursor, committing in batches, and close rolls back any uncommitted work before closing the
 * connection.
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

/**
 * Session history database for the Oracle redo scraper.
 * 
 */
public class OracleRedoSessionHistoryData extends CdcDatabase implements MetadataConstants {

	
	/**
	 * FIRST_TIME is part of the primary key, so one SID/SERIAL_NUM/AUDSID/THREADID tuple can hold
	 * several versions over time. Inserting the same five key values twice is rejected by the
	 * database.
	 */
	private static final String CREATE_TABLES = 
		"create table TS_SESSION_HISTORY( " +
			"SID bigint not null, " +
			"SERIAL_NUM bigint not null, " +
			"AUDSID bigint not null, " +
			"THREADID int not null, " +
			"USERNAME varchar(120), " +
			"PROGRAM  varchar(192), " +
			"PROCESS varchar(96), " +
			"OSUSER varchar(120), " +
			"FIRST_TIME bigint not null, " +
			"SOURCE int, " +
			"constraint ts_session_history_pk " +
				"primary key(SID,SERIAL_NUM,AUDSID,THREADID,FIRST_TIME))";
	
	//we need to know if this was from log or select or copied from a migrated row
	public static final int SOURCE_LOG = 1;
	/**
	 * These values go into the SOURCE column through newSession.
	 */
	public static final int SOURCE_SELECT = 2;
	/**
	 * The literal 3 in the migrated-rows query below must match this value.
	 */
	public static final int SOURCE_MIGRATION = 3;
	
	//insert and select sql statements for the TS_SESSION_HISTORY table
	private static final String
		SQLP_INSERT_SESSION = 
			"insert into TS_SESSION_HISTORY " +
			"values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Ascending FIRST_TIME order puts the latest version at or before the given time last, which
	 * getSessionVersionFromDb relies on.
	 */
	private static final String SQLP_SELECT_TXN_SESSION_INFO = 
		"select SID, SERIAL_NUM, AUDSID, THREADID, USERNAME, PROGRAM, PROCESS, OSUSER, " +
		"FIRST_TIME, SOURCE " +
		"from TS_SESSION_HISTORY " +
		"where SID = ? and SERIAL_NUM = ? " +
		"and THREADID = ? and AUDSID = ? and FIRST_TIME <= ? " +
		"order by SID, SERIAL_NUM, AUDSID, THREADID, FIRST_TIME ";
		
	
	/**
	 * AUDSID is not filtered here, and FIRST_TIME is sorted DESC, so the first row is the newest
	 * migrated version at or before the given time.
	 */
	private static final String SQLP_SELECT_MIGRATED_ROWS_FROM_TXN_SESSION_INFO = 
		"select SID, SERIAL_NUM, AUDSID, THREADID, USERNAME, PROGRAM, PROCESS, OSUSER, " +
		"FIRST_TIME, SOURCE " +
		"from TS_SESSION_HISTORY " +
		"where SID = ? and SERIAL_NUM = ? " +
		"and THREADID = ? and SOURCE = 3 " +
		"and FIRST_TIME <= ? " +
		"order by SID, SERIAL_NUM, AUDSID, THREADID, FIRST_TIME DESC ";


	/**
	 * Only the key columns are selected because rows are deleted through this cursor, not read for
	 * content.
	 */
	private static final String SQLP_SELECT_OLD_SESSIONS =
		"SELECT SID, SERIAL_NUM, AUDSID, THREADID, FIRST_TIME " +
		"FROM TS_SESSION_HISTORY " +
		"WHERE FIRST_TIME < ? ";
		
    private static final String SQL_SELECT_NUM_SESSIONS =
		"SELECT COUNT(*) FROM TS_SESSION_HISTORY ";
		
	   			
	/**
	 * All prepared statements and the connection are null before openConnection and after close,
	 * so no other method may be called once close has run.
	 */
	private PreparedStatement insertSessionStatement = null;
				
	private PreparedStatement selectTxnSessionInfoStmt = null;
	private PreparedStatement selectMigratedRowsFromTxnSessionInfoStmt = null;
	private PreparedStatement selectOldSessionsStatement = null;
	
	private Connection sessionHistConn = null;
	//system property that overrides the session database URL
	private static final String DEV_PB_SESSION_URL = "com.galtetix.ts.scrapers.oraclescraper.redo.pburl";
	
	
	//-------------------------------------------------------------------------------------------------	
	/**
	 * Default constructor
	 */
	public OracleRedoSessionHistoryData() {
		// The name passed to super is reported as databaseName in the CdcDatabaseException
		// instances thrown below.
		super("Oracle Redo Session History");		
		// loadDriver runs before openConnection, which opens the JDBC URL.
		loadDriver();
		openConnection();
	}


	//---------------------------------------------------
	public static boolean doesSessionDbExist() {
		//check if the database exists - check whether the file 'sessions.dbn' exists on the disk
		File databaseFile = new File(TsProperties.getSessionHistoryDirectory(), "sessions.dbn");
		// Only the presence of the file is checked, not whether it holds a usable database.
		if (databaseFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	//---------------------------------------------------
	/**
	 * Open the session history database connection and prepare the statements
	 */
	private void openConnection() {
		
		// Returning early keeps a second call from replacing a live connection and its prepared
		// statements.
		if (sessionHistConn != null) {
			return;
		}
		
		// The system property, when set, replaces the whole default URL, including the directory
		// and cache size.
		String dbUrl = System.getProperty(DEV_PB_SESSION_URL,
			"jdbc:pointbase:embedded:sessions," + 
			"database.home=" + TsProperties.getSessionHistoryDirectory() + "," +
			"pbembedded.lic=conf/pbembedded.lic,cache.size=" + TsProperties.getPointbaseCacheSize());
		
		sessionHistConn = openConnection(dbUrl);

		try {
			// These are explicit throws, so they fire even when JVM assertions are disabled.
			if (sessionHistConn == null) {
				throw new AssertionError("Session history connection sessionHistConn must be allocated.");
			}
			if (sessionHistConn.isClosed()) {
				throw new AssertionError("Session history connection sessionHistConn must be open.");
			}
			if (sessionHistConn.isReadOnly()) {
				throw new AssertionError("Session history connection sessionHistConn must be writable.");
			}
		} catch (SQLException sqe) {
			// Any SQL failure while checking the connection state is rethrown unchecked, so the
			// constructor fails.
			throw new CdcDatabaseException(sqe, databaseName);
		}
		
		//now prepare all the insert and select statements that use the sessionHistConn
		try {
			insertSessionStatement = sessionHistConn.prepareStatement(SQLP_INSERT_SESSION);
			selectTxnSessionInfoStmt = sessionHistConn.prepareStatement(SQLP_SELECT_TXN_SESSION_INFO);
			selectMigratedRowsFromTxnSessionInfoStmt = sessionHistConn.prepareStatement(SQLP_SELECT_MIGRATED_ROWS_FROM_TXN_SESSION_INFO);
			//updatable cursor kept open over commits so rows can be deleted while iterating
			selectOldSessionsStatement = sessionHistConn.prepareStatement(SQLP_SELECT_OLD_SESSIONS, 
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE, 
					ResultSet.HOLD_CURSORS_OVER_COMMIT);

		} catch (SQLException sqe) {
			throw new CdcDatabaseException(sqe, databaseName);
		}		
	}
	
	//---------------------------------------------------
	/**
	 * Close the database
	 */
	public void close() {
		// Rolling back first discards anything not yet committed, such as inserts from newSession.
		if (sessionHistConn != null) {
			try {
				//rollback the session connection
				sessionHistConn.rollback();
			} catch (SQLException e) {
				Trace.traceAlways(e);
			}
			DbUtils.closeConnection(sessionHistConn);
			insertSessionStatement = null;
			selectTxnSessionInfoStmt = null;
			selectMigratedRowsFromTxnSessionInfoStmt = null;
			selectOldSessionsStatement = null;
			sessionHistConn = null;
		}
	}

	//---------------------------------------------------
	@Override
	public String getAdminUser() {
		// These fixed account and role values are supplied to the CdcDatabase base class.
		return "PBSYSADMIN";
	}
	
	//---------------------------------------------------
	@Override
	public String getPublicPwd() {			
		return "<PUBLIC_PASSWORD>";
	}
	
	//---------------------------------------------------
	@Override
	public String getRole() {		
		return "MDMANAGER";
	}
	
	//---------------------------------------------------
	@Override
	public String getAdminPwd() {
		return "<ADMIN_PASSWORD>";
	}

	//---------------------------------------------------
	/**
	 * Scraper user name
	 */
	@Override
	public String getUser() {		
		return "V01";
	}

	//---------------------------------------------------
	/**
	 * Scraper password
	 */	
	@Override
	public String getPassword() {
		return "<USER_PASSWORD>";
	}

	//---------------------------------------------------
	/**
	 * Scraper table creation statement
	 */
	@Override
	public String getTablesCreationStatement() {		
		return CREATE_TABLES;
	}
	
	//---------------------------------------------------
	/**
	 * Commit the current transaction
	 */
	public void commit() {
		try {
			// Failures are only traced, not rethrown, so callers cannot tell that the commit did
			// not happen.
			sessionHistConn.commit();
		} catch (SQLException e) {
			Trace.traceAlways(e);
		}
	}

	//---------------------------------------------------
	/**
	 * Rollback the current transaction
	 */
	public void rollback() {
		try {
			sessionHistConn.rollback();
		} catch (SQLException e) {
			Trace.traceAlways(e);
		}
	}
	
		
	//insert the new session
	public void newSession(OracleRedoSessionVersion sessionVersion) {	
		try {
			// Parameters are bound by position, so their order must match the column order in
			// CREATE_TABLES.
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
			// The insert is not committed here. A failure, such as a duplicate primary key, is
			// traced only when tracing is on and is otherwise ignored.
			insertSessionStatement.executeUpdate();					
		} catch (SQLException e) {
			if (Trace.isOn()) {
				Trace.trace("newSession failed:" + sessionVersion.toString());
				Trace.trace(e);
			}
		}
	}
	
	
	protected OracleRedoSessionVersion getSessionVersionFromDb(int sid, int serial_num, long audSid, int threadId, long time) {
		OracleRedoSessionVersion sessionVersion = null;		
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		
		try {
			selectTxnSessionInfoStmt.setInt(1, sid);
			selectTxnSessionInfoStmt.setInt(2, serial_num);
			// The bind order is THREADID then AUDSID, following the WHERE clause rather than the
			// table's column order.
			selectTxnSessionInfoStmt.setInt(3, threadId);
			selectTxnSessionInfoStmt.setLong(4, audSid);
			selectTxnSessionInfoStmt.setLong(5, time);
			rs1 = selectTxnSessionInfoStmt.executeQuery();
			//keep the latest matching version
			while (rs1.next()) {
				sessionVersion = new OracleRedoSessionVersion(rs1.getInt(1), 
						rs1.getInt(2),
						rs1.getLong(3), 
						rs1.getInt(4), 
						rs1.getString(5),
						rs1.getString(6), 
						rs1.getString(7),
						rs1.getString(8), 						
						rs1.getLong(9),
						rs1.getInt(10));				
			}
			
			// When no row matches the exact AUDSID, the newest SOURCE_MIGRATION row for the same
			// SID, serial number and thread is used instead. A null result means neither query
			// found a row.
			if (sessionVersion == null) {
				//fall back to the most recent migrated row, ignoring the AUDSID
				selectMigratedRowsFromTxnSessionInfoStmt.setInt(1, sid);
				selectMigratedRowsFromTxnSessionInfoStmt.setInt(2, serial_num);
				selectMigratedRowsFromTxnSessionInfoStmt.setInt(3, threadId);
				selectMigratedRowsFromTxnSessionInfoStmt.setLong(4, time);			
				rs2 = selectMigratedRowsFromTxnSessionInfoStmt.executeQuery();
				if (rs2.next()) {
					sessionVersion = new OracleRedoSessionVersion(rs2.getInt(1), 
							rs2.getInt(2),
							rs2.getLong(3), 
							rs2.getInt(4), 
							rs2.getString(5),
							rs2.getString(6), 
							rs2.getString(7),
							rs2.getString(8), 						
							rs2.getLong(9),
							rs2.getInt(10));				
				}
			}
			
		} catch (SQLException sqe) {
			// On error, whatever version was found before the failure, possibly null, is still
			// returned.
			Trace.traceAlways("getSession: " + sid + "/" + serial_num + "/" + audSid + "/" + threadId + "@" + time);
			Trace.traceAlways(sqe);
		} finally {
			DbUtils.closeResultSet(rs1);
			DbUtils.closeResultSet(rs2);
		}
		return sessionVersion;
	}	
	
	protected boolean doesSessionInfoExist() {
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = sessionHistConn.createStatement();
			rs = stmt.executeQuery(SQL_SELECT_NUM_SESSIONS);
			if (rs.next()) {
				int rowCount = rs.getInt(1);
				// An empty table, a missing count row or a query failure all give false.
				if (rowCount <= 0) {
					return false;
				} else {
					return true;
				}
			}
		} catch (SQLException sqe) {
			Trace.traceAlways(sqe);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		} 
		return false;
	}
	
	
	/**
	 * Delete all sessions in the database that were started before 'cleanupTime'
	 * except for any sessions that are in 'activeSessionsOlderThanCleanupTime'.
	 * 
	 * 'activeSessionsOlderThanCleanupTime' is a hash containing
	 * sessions that started before 'cleanupTime', but are still active in the scraper.
	 * 
	 * @param cleanupTime - the cutoff time
	 * @param activeSessionsOlderThanCleanupTime - sessions that started before the cutoff
	 * but are still active in the scraper, these sessions are not deleted
	 * regardless 
	 * @return the number of sessions deleted 
	 */
	public int deleteOldSessions(long cleanupTime, HashSet<OracleRedoSessionVersion> activeSessionsOlderThanCleanupTime) {

		Trace.traceAlways("Deleting session information for sessions started before " + cleanupTime);

		ResultSet rs = null;
		// Commits happen after the 1st, 1001st, 2001st and later deletions, because the counter is
		// tested before it is incremented.
		int commitInterval = 1000;
		int numSessionsDeleted = 0;
		OracleRedoSessionVersion sessionVersion = null;
		boolean isCommitted = false;
		
		try {
			selectOldSessionsStatement.setLong(1, cleanupTime);
			rs = selectOldSessionsStatement.executeQuery();
			
			while (rs.next()) {
				// Only the four key columns are filled in, so the active-set lookup compares these
				// objects without names or FIRST_TIME.
				sessionVersion = new OracleRedoSessionVersion(
						rs.getInt(1), //sessionId
						rs.getInt(2), //serialNum,
						rs.getLong(3), //audSessionId
						rs.getInt(4) // threadID
						);				
				//if this session is not in the list of active sessions older than cleanup time,
				//then it can be deleted
				if (!activeSessionsOlderThanCleanupTime.contains(sessionVersion)) {
					// The delete goes through the updatable cursor prepared in openConnection.
					rs.deleteRow();
					if (numSessionsDeleted++ % commitInterval == 0) {
						commit();
					}
				}
			}
			// The final commit covers the deletions made since the last batch commit.
			commit();
			isCommitted = true;
		} catch (SQLException e) {
			Trace.traceAlways(e);
		} finally {
			DbUtils.closeResultSet(rs);
			if (isCommitted == false) {
				// On failure, only the deletions since the last batch commit are rolled back.
				// Earlier batches stay deleted.
				rollback();
			}
		}
		Trace.traceAlways("Deleted " + numSessionsDeleted + " rows from session history");
		return numSessionsDeleted;
	}	
}
