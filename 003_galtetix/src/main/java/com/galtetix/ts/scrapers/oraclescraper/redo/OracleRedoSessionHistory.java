/*
 * Keeps a history of Oracle database sessions so that transactions read from the redo log can be
 * tagged with the program, user, OS user and process that ran them. Session versions come from two
 * places: begin-transaction redo entries that carry full session details, and a snapshot of
 * GV$SESSION taken when the local session database does not exist yet. Both are written to the
 * persistent store and, for redo entries, to the in-memory cache. When a begin entry lacks full
 * details, lookups try the last-used session, then the cache, then the store. Cleanup reads the
 * sessions still connected that logged on before a cutoff, hands them with the cutoff to the
 * store's delete, and flags the cache class when anything was removed.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.BeginTransactionDecoder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;

public class OracleRedoSessionHistory {
	/**
	 * Columns are read by position (1 to 9) in saveSelectedSessionInformation, so their order here
	 * must stay in step with those getters; INST_ID is used as the thread id.
	 */
	private final static String selectSessionInformation = 
			"SELECT VS.SID AS SESSIONID, VS.SERIAL# AS SERIALNUM, VS.AUDSID AS AUDSID, " + 
					   		"VS.INST_ID AS THREADID, VS.USERNAME AS USERNAME, VS.PROGRAM AS PROGRAM, " + 
					   		"VS.PROCESS AS PROCESS, VS.OSUSER AS OSUSER, VS.LOGON_TIME AS LOGON_TIME " + 
							"FROM GV$SESSION VS ";
	
	/**
	 * Same first four columns as the full query, read by position; the single parameter is bound
	 * to the cleanup cutoff.
	 */
	private final static String selectSessionInformationForCleanup = 
			"SELECT VS.SID AS SESSIONID, VS.SERIAL# AS SERIALNUM, VS.AUDSID AS AUDSID, " + 
	   		"VS.INST_ID AS THREADID " + 
			"FROM GV$SESSION VS " + 
			"WHERE VS.LOGON_TIME < ? ";
	
	private OracleRedoSessionHistoryData  sessionHistoryData = null;
	private OracleRedoSessionHistoryDataCache sessionHistoryCache = null;
	/**
	 * Shortcut for consecutive lookups of the same session; set only when a cache or store lookup
	 * succeeds.
	 */
	private OracleRedoSessionVersion lastUsedSession = null;

	/**
	 * Shared across calls: xidStartData holds the result of the most recent parse, so it must be
	 * read right after parsing the entry it belongs to.
	 */
	private BeginTransactionDecoder beginTransactionDecoder = null;

	private CustomerDatabaseParams customerDatabaseParams = null;
	
	/**
	 * The existence check runs before the store is opened, so it reports the state from before
	 * this instance. Only then is the live snapshot taken, which needs customerDatabaseParams,
	 * hence the assignment comes first.
	 */
	public OracleRedoSessionHistory(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		boolean sessionDbExists = OracleRedoSessionHistoryData.doesSessionDbExist();
		
		sessionHistoryData = new OracleRedoSessionHistoryData();

		sessionHistoryCache = new OracleRedoSessionHistoryDataCache();
		
		beginTransactionDecoder = new BeginTransactionDecoder();
		this.customerDatabaseParams = customerDatabaseParams;
		
		if (!sessionDbExists) {
			// database does not exist, so retrieve session information
			// about the sessions currently running in the DBMS
			Trace.traceAlways("Oracle active session (connection) information collected for a brand new instance (sessions DB does not exist yet).");
			saveSelectedSessionInformation();
		}
	}
	
	
	/**
	 * After close the store and cache fields are null, so any later call except the snapshot query
	 * path fails with a NullPointerException.
	 */
	public void close() {
		sessionHistoryData.close();
		sessionHistoryData = null;
		
		sessionHistoryCache.close();
		sessionHistoryCache = null;
	}
	
	/**
	 * Records a session only when the begin-transaction entry carries full session info; the
	 * version is stamped with the entry's time.
	 */
	public void saveLoggedSessionInfo(LogEntry logEntry) {
		beginTransactionDecoder.parseBeginTransactionMessage(logEntry);

		if (beginTransactionDecoder.hasFullSessionInfo()) {
			OracleRedoSessionVersion sessionVersion = 
					new OracleRedoSessionVersion(beginTransactionDecoder.xidStartData.sessionInfo, logEntry.getTimeInMilliseconds(), 1);
			
			sessionHistoryData.newSession(sessionVersion);
			// Committed after every session so each is persisted as it arrives.
			sessionHistoryData.commit(); // put data out to disk if possible
			
			sessionHistoryCache.addToCache(sessionVersion);
		}
	}
	
	
	/**
	 * With decodeSessionInfo false only the xid is parsed, so all four fields go out as empty
	 * strings while the transaction type is still set.
	 */
	public void setTransactionSessionInfo(LogEntry logEntry, TransactionContextOperation txnContext,
			boolean decodeSessionInfo) {
		String program = "";
		String userName = "";
		String osUserName = "";
		String jobNumber = "";
		
		if (decodeSessionInfo) {
			beginTransactionDecoder.parseBeginTransactionMessage(logEntry);
			
			// decode the transaction data
			if (beginTransactionDecoder.hasFullSessionInfo()) {
				// user session data from the beginTransaction block
				program = beginTransactionDecoder.xidStartData.sessionInfo.getProgram();
				userName = beginTransactionDecoder.xidStartData.sessionInfo.getUserName();
				osUserName = beginTransactionDecoder.xidStartData.sessionInfo.getOsUserName();
				jobNumber = beginTransactionDecoder.xidStartData.sessionInfo.getProcess();
			}
			else {
				// get the user session data from the session information database/cache
				// session sid, serial#, audit session id, thread id and time are used to locate the session information
				OracleRedoSessionVersion sessionVer = getSessionVersion(
						beginTransactionDecoder.xidStartData.sessionInfo.sessionId, beginTransactionDecoder.xidStartData.sessionInfo.serialNum,
						beginTransactionDecoder.xidStartData.sessionInfo.audSid, beginTransactionDecoder.xidStartData.sessionInfo.threadId, logEntry.getTimeInMilliseconds()); 
				// A failed lookup leaves the fields as empty strings and only traces the session
				// key.
				if (null != sessionVer) {
					userName = sessionVer.getUserName();
					program = sessionVer.getProgram();
					jobNumber = sessionVer.getProcess();
					osUserName = sessionVer.getOsUserName();
				}
				else {
					Trace.trace("Missing session information for " + 
								beginTransactionDecoder.xidStartData.sessionInfo.sessionId + "/" +
								beginTransactionDecoder.xidStartData.sessionInfo.serialNum + "/" +
								beginTransactionDecoder.xidStartData.sessionInfo.audSid + "/" +
								beginTransactionDecoder.xidStartData.sessionInfo.threadId
								);
				}
			}
		}
		else {
			// minimal parsing of the begin_transaction message
			beginTransactionDecoder.parseXidOnlyFromBeginTransactionMessage(logEntry);
		}
		
		// save the session information of this transaction
		
		txnContext.setTransactionType(beginTransactionDecoder.xidStartData.xidType);
		
		// Values are cut to fixed widths: program 48, user and OS user 30, job number 24. For
		// example a 60-character program keeps its first 48 characters. Null values from a stored
		// session pass through unchanged.
		if (program != null && 
			program.length() > 48) {
			program = program.substring(0, 48);
		}
		txnContext.setProgram(program);

		if (userName != null && 
		    userName.length() > 30) {
			userName = userName.substring(0, 30);
		}
		txnContext.setUserName(userName);

		if (osUserName != null && 
			osUserName.length() > 30) {
			osUserName = osUserName.substring(0, 30);
		}
		txnContext.setJobUser(osUserName);

		if (jobNumber != null && 
			jobNumber.length() > 24) {
			jobNumber = jobNumber.substring(0, 24);
		}
		txnContext.setJobNumber(jobNumber);
		

	}

	/**
	 * Returns null when no matching session is found; lastUsedSession is then left as it was.
	 */
	public OracleRedoSessionVersion getSessionVersion(int sid, int serial_num, long audSid, int threadId, long time) {
		OracleRedoSessionVersion sessionVersion = null;
		
		// see if the session information cache is currently empty
		if (sessionHistoryCache.isEmpty()) {
			// An empty cache skips the last-used check and goes straight to the store.
			sessionVersion = 
					sessionHistoryData.getSessionVersionFromDb(sid, serial_num, audSid, threadId, time);
			
			if (sessionVersion != null) {
				sessionHistoryCache.addToCache(sessionVersion);
				lastUsedSession = sessionVersion;
			}
		}
		else {
			// check if this is the session we last looked up
			if (lastUsedSession != null &&
				lastUsedSession.equals(sid, serial_num, audSid, threadId)) {
				sessionVersion = lastUsedSession;
			}
			else {
				// see if the session is stored in the cache
				sessionVersion = sessionHistoryCache.findInCache(sid, threadId);
				// The cache is searched by sid and thread only, so a hit can be an older session
				// that used the same sid; the four-part check tells them apart and, on a mismatch,
				// the store is asked for the right version.
				if (sessionVersion != null) {
					// session found in the cache, make sure it is the correct session
					if (sessionVersion.equals(sid, serial_num, audSid, threadId)) {
						// session ID/serial # match
						lastUsedSession = sessionVersion;
					}
					else {
						// session found in the cache, but we have a new session that needs to be located
						// the entry for this session will be added to the cache
						sessionVersion =
								sessionHistoryData.getSessionVersionFromDb(sid, serial_num, audSid, threadId, time);

						if (sessionVersion != null) {
							sessionHistoryCache.addToCache(sessionVersion);
							lastUsedSession = sessionVersion;
						}
					}
				}
				else {
					// session id entry is not in the cache, look up the session
					// in the session information database
					sessionVersion =
							sessionHistoryData.getSessionVersionFromDb(sid, serial_num, audSid, threadId, time);				
	
					if (sessionVersion != null) {
						sessionHistoryCache.addToCache(sessionVersion);
						lastUsedSession = sessionVersion;
					}
				}
			}
		}
		
		return sessionVersion;
	}
	
	
	/**
	 * Snapshots every session currently in GV$SESSION into the store, reading the customer
	 * database and writing only to the local store.
	 */
	public void saveSelectedSessionInformation() throws EnvironmentUserException {
		 Connection customerDbConn = null;
		 Statement stmt = null;
		 ResultSet rs = null;
		 int commitInterval = 1000;
		 int numSessionsInsertedSinceLastCommit = 0;
		 boolean isCommitted = false;
		 
		 try {
	        customerDbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Retrieve session information");
	        
	    	// Autocommit is off so the query runs inside a transaction that the rollback below
	    	// ends.
	    	customerDbConn.setAutoCommit(false);
	    	
	        stmt = customerDbConn.createStatement();
	    	rs = stmt.executeQuery(selectSessionInformation);

	        if ( rs != null ) {
	        	while(rs.next()) {	        		
	        		Timestamp logonTime = rs.getTimestamp(9);
	        		long longTimeMillis = 0;
	        		
	        		// A null logon time is replaced by the current time so the version still gets
	        		// a timestamp.
	        		if (logonTime == null) {
	        			Trace.traceAlways("LOGON_TIME is null for: " + rs.getInt(1) + "," + rs.getInt(2) + " from:" + rs.getInt(4));
	        			longTimeMillis = System.currentTimeMillis();
	        		}
	        		else {
	        			longTimeMillis = logonTime.getTime();
	        		}	        		
	        		
					sessionHistoryData.newSession(
	        			new OracleRedoSessionVersion(rs.getInt(1), rs.getInt(2), rs.getLong(3), 
	        									 rs.getInt(4), rs.getString(5),  rs.getString(6),
	        									 rs.getString(7), rs.getString(8),   
	        									 longTimeMillis,
	        									 2));
	        		
	        		// periodically put the data out to disk
	        		if (numSessionsInsertedSinceLastCommit++ > commitInterval) {
        				// The counter is compared before it is incremented, so the first commit
        				// comes on the 1002nd row (old value 1001 > 1000); after the reset each
        				// further batch is again 1002 rows.
        				sessionHistoryData.commit();
        				numSessionsInsertedSinceLastCommit = 0;
	        		}
	        	}
	        	
				// Setting isCommitted here keeps the finally block from rolling back the store
				// once everything is written.
				sessionHistoryData.commit(); // put data out to disk if possible
				isCommitted = true;
				
	        	// Nothing was changed on the customer connection; the rollback only ends the read
	        	// transaction.
	        	customerDbConn.rollback(); // reset read-only transaction
	        }
	        

		}
		catch (SQLException e) {
			Trace.traceAlways(e);
			// SQL failures are wrapped with the cannotPreprocess resource key; environment errors
			// are traced and rethrown as they are.
			throw new EnvironmentUserException( new LocalizableString(ResourceKey.OracleRedoLogConfig_cannotPreprocess,
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			throw e;
		}
		finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            // Any exception, or a null result set, leaves isCommitted false, so uncommitted store
            // rows are rolled back.
            if (!isCommitted) {
            	sessionHistoryData.rollback();
            }
            DbUtils.closeConnection(customerDbConn);
		}
	}

	/**
	 * Builds only the four identity fields (sid, serial, audit id, thread) for each
	 * still-connected session that logged on before the cutoff.
	 */
	public HashSet<OracleRedoSessionVersion> getActiveSessionsOlderThanCleanupTime(long cleanupTime)
			throws EnvironmentUserException{
		HashSet<OracleRedoSessionVersion> activeSessions = new HashSet<OracleRedoSessionVersion>();
		 Connection customerDbConn = null;
		 PreparedStatement prepStmt  = null;
		 ResultSet rs = null;
		 
		 try {
		        customerDbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Retrieve session information");
		        
		    	customerDbConn.setAutoCommit(false);
		    	
		    	// The cutoff, in milliseconds, is converted to a JDBC Timestamp for the LOGON_TIME
		    	// comparison.
		    	Timestamp logonTime = new Timestamp(cleanupTime);
		    	
				prepStmt = customerDbConn.prepareStatement(selectSessionInformationForCleanup);
				prepStmt.setTimestamp(1, logonTime);
				
		    	rs = prepStmt.executeQuery();

		        if ( rs != null ) {
		        	OracleRedoSessionVersion sessionVersion = null;
		        	while(rs.next()) {	        		
		        		sessionVersion = new OracleRedoSessionVersion(rs.getInt(1), rs.getInt(2), rs.getLong(3), 
													 				  rs.getInt(4));
		        		activeSessions.add(sessionVersion);
		        	}
		    		
		        	// Ends the read-only transaction opened by turning autocommit off.
		        	customerDbConn.rollback(); // reset read-only transaction
		        }
		        
		        
			}
			catch (SQLException e) {
				Trace.traceAlways(e);
				// Unlike the snapshot path, the error message carries no resource key.
				throw new EnvironmentUserException( TSUtils.getLocalizableExceptionMessage(e), e);
			}
			finally {
	            DbUtils.closeResultSet(rs);
	            DbUtils.closeStatement(prepStmt);
	            DbUtils.closeConnection(customerDbConn);
			}
		
		return activeSessions;
	}
	
	public void deleteOldSessions(long cleanupTime) throws EnvironmentUserException {
		// The active set is fetched first so the store's delete can be given the sessions that are
		// still connected.
		HashSet<OracleRedoSessionVersion> activeSessions = getActiveSessionsOlderThanCleanupTime(cleanupTime); // get the list of sessions that are currently active
		int numSessionsDeleted = sessionHistoryData.deleteOldSessions(cleanupTime, activeSessions);
		
		if (numSessionsDeleted > 0) {
			// The cache class is flagged only when at least one session was deleted; a zero count
			// leaves it untouched.
			OracleRedoSessionHistoryDataCache.setCleanupThreadCleanedSessionsDb();
		}
	}

}
