/*
 * Obtains a connection to an ASM instance and declares the steps subclasses implement to map and
 * read redo log files stored in ASM. The static factory uses JDBC when a TNS file is given and OCI
 * otherwise, and tries each known ASM SID until one connects. Static state is shared by all calls:
 * the first customer database parameters, the SID list with the working SID moved to the front,
 * the connection mode, the last mode used and a cached Exadata answer. createASMFileMap runs the
 * subclass hooks in a fixed order to build the file map.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public abstract class OracleRedoASMDbConnection {
	// Connection types
	public static final int CONNECTION_MODE_JDBC = 1;
	public static final int CONNECTION_MODE_OCI = 2;
	/**
	 * One-element preference lists; the factory iterates the chosen list, so each call tries only
	 * one connection mode.
	 */
	final static int CONNECTION_METHOD_OCI_ONLY[] = {CONNECTION_MODE_OCI};
	final static int CONNECTION_METHOD_JDBC_ONLY[] = {CONNECTION_MODE_JDBC};

	// Type of source database using ASM - unknown, normal, exadata
	private static final int ASM_DB_SOURCE_UNKNOWN = 0;
	private static final int ASM_DB_SOURCE_NORMAL = 1;
	private static final int ASM_DB_SOURCE_EXADATA = 2;

	protected String tnsFile;
	protected String dbSid;
	protected String dbUser;
	protected String dbPwd;
	protected OracleRedoNativeApi nativeApi = null;
	private boolean canConnect;
	private boolean connectionTested = false;
	private static int connectionMode[] = null;
	/**
	 * Tri-state cache for isExaDataSource, which stays unknown until a query succeeds.
	 */
	static int asmDbSource = ASM_DB_SOURCE_UNKNOWN;
	/**
	 * Set by the factory on each successful connection and returned by every instance's isJdbc.
	 */
	static boolean isJdbc = false;
	private static CustomerDatabaseParams custDbParam = null;
	/**
	 * Candidate ASM SIDs shared by all calls; the query result replaces the list while it is
	 * empty.
	 */
	static ArrayList<String> asmSidList = new ArrayList<String>();
	protected static final String sqlAsmSid = "select instance_name from gv$asm_client";

	/**
	 * Synchronized on the class, which guards the static fields it reads and writes. Returns null
	 * when no SID connects, including when the SID list is empty.
	 */
	public static synchronized OracleRedoASMDbConnection getAsmDbConnection(
			CustomerDatabaseParams custDbParm, String tnsFile, String asmSid,
			OracleRedoNativeApi nativeApi) throws CustomerDatabaseException {

		// Only save cust db param from the first incoming call
		if (null == custDbParam) custDbParam = custDbParm;
		
		if (null != tnsFile && !tnsFile.isEmpty()) {
			connectionMode = CONNECTION_METHOD_JDBC_ONLY;
		} else {
			connectionMode = CONNECTION_METHOD_OCI_ONLY;
		}

		OracleRedoASMDbConnection asmConnection = null;
		try {
			// If ASM SID is provided add that SID to the list,
			// otherwise obtain the ASM SIDs once while the list is empty.
			if (null != asmSid && asmSid.length() > 0) {
				// Duplicates are skipped, and a new SID goes to the end, so earlier known SIDs are
				// still tried first.
				if (!asmSidList.contains(asmSid))
					asmSidList.add(asmSid);
			} else {
				// The query runs only while no SID is known. An empty result leaves the list
				// empty, so the query runs again on the next call without an asmSid.
				if (asmSidList.size() < 1)
					asmSidList = getAsmSID(custDbParm);
			}

			// Try each ASM SID for a connection
			for (int i = 0; i < asmSidList.size(); i++) {
				boolean logEvent = false;
				String sidName = asmSidList.get(i);
				// logEvent is true only for the last SID, so testConnection is asked to log an
				// event only on the final attempt.
				if (i == asmSidList.size() - 1) {
					logEvent = true;
				}
				// Try connecting on defined preference connection types
				for (int connectMethod : connectionMode) {
					// JDBC connection
					if (CONNECTION_MODE_JDBC == connectMethod) {
						// Each attempt builds a fresh instance, whose canConnect runs
						// testConnection once; a failed instance is dropped.
						asmConnection = new OracleRedoASMJdbcConnection(
								tnsFile, sidName);
						if (null != asmConnection
								&& asmConnection.canConnect(logEvent)) {
							isJdbc = true;
							break;
						} else {
							if (i == asmSidList.size() - 1)
								Trace.traceAlways("Unable to create ASM connection");
							asmConnection = null;
						}
					}
					// OCI connection
					else {
						asmConnection = new OracleRedoASMOciConnection(sidName,
								nativeApi);
						if (null != asmConnection
								&& asmConnection.canConnect(logEvent)) {
							isJdbc = false; // Not JDBC
							break;
						} else {
							if (i == asmSidList.size() - 1)
								Trace.traceAlways("Unable to create ASM connection");
							asmConnection = null;
						}
					}
				} // connect method

				if (null != asmConnection) {
					Trace.traceAlways("ASM SID: " + sidName
							+ " AsmConnection is: "
							+ asmConnection.toString());
					// Move the working SID to the front of the list
					if (i > 0 && asmSidList.size() > 1) {
						// For example, with the list [A, B, C] and B working at index 1, this
						// yields [B, A, C], so the next call tries B first.
						asmSidList.remove(i);
						asmSidList.add(0, sidName);
					}
					break;
				}
			}
		} catch (EnvironmentUserException e) {
			// Constructors may throw EnvironmentUserException, which is rethrown wrapped and ends
			// the search at the first such failure.
			throw new CustomerDatabaseException(e);
		}

		if (null != asmConnection) {
			String connectionMethod = null;
			if (asmConnection.isJdbc()) {
				connectionMethod = "JDBC";
			} else {
				connectionMethod = "OCI";
			}
			Trace.traceAlways("ASM connection via " + connectionMethod);
		}

		return asmConnection;
	}

	/**
	 * The credentials come from the ASM user and password properties, not from parameters, so
	 * every instance uses the same login.
	 */
	protected OracleRedoASMDbConnection(String tnsFile, String asmSid,
			OracleRedoNativeApi nativeApi) throws EnvironmentUserException {
		this.tnsFile = tnsFile;
		this.dbSid = asmSid;
		this.nativeApi = nativeApi;

		try {
			// Decrypt user and password
			dbUser = TsEncryptor.decodeAndDecrypt(TsProperties
					.getOracleAsmUser()); 
			dbPwd = TsEncryptor.decodeAndDecrypt(TsProperties
					.getOracleAsmPassword());
		} catch (TsDecryptionException e) {
			// On failure this logs an event and traces, then sets only the values still null to
			// empty. For example, if the user decrypts but the password fails, the user is kept
			// and the password becomes empty.
			EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, "", e,
					getClass());
			Trace.traceAlways("Failed to decrypt ASM user/password:"
					+ e.getMessage());
			// Fall back to empty user and password
			if (null == dbUser)
				dbUser = "";
			if (null == dbPwd)
				dbPwd = "";
		}
	}

	/**
	 * Caches the test result per instance, so testConnection runs at most once for each object,
	 * and logEvent matters only on that first call.
	 */
	private boolean canConnect(boolean logEvent) throws CustomerDatabaseException {
		if (!connectionTested) {
			canConnect = testConnection(logEvent);
			connectionTested = true;
		}
		return canConnect;
	}

	/**
	 * Query the ASM SIDs serving the customer database
	 * @param custDbParm
	 * @return Array of ASM SIDs
	 * @throws CustomerDatabaseException
	 */
	public static ArrayList<String> getAsmSID(CustomerDatabaseParams custDbParm)
			throws CustomerDatabaseException {
		// The cast requires the current environment to be the Oracle redo one; otherwise it throws
		// ClassCastException.
		TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment
				.getEnvironment();

		Connection dbConn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> asmSids = new ArrayList<String>();
		asmSids.clear();

		try {
			// Opens a customer database connection labelled GET_ASM_SID and collects the first
			// column of each row from gv$asm_client. SQL and environment errors are wrapped in
			// CustomerDatabaseException, and the finally block closes the result set, statement
			// and connection in that order.
			dbConn = oraEnv.openCustomerDatabaseConnection(custDbParm,
					"GET_ASM_SID", 1);
			stmt = dbConn.prepareStatement(sqlAsmSid);
			rs = stmt.executeQuery();

			while (rs.next()) {
				asmSids.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw new CustomerDatabaseException(e);
		} catch (EnvironmentUserException e) {
			throw new CustomerDatabaseException(e);
		} finally {
			// close result set
			DbUtils.closeResultSet(rs);
			// close statement
			DbUtils.closeStatement(stmt);

			// close connection
			DbUtils.closeConnection(dbConn);
		}
		return asmSids;
	}

	/**
	 * Get source type of database using ASM - normal vs exadata
	 * 
	 * @return true if source is exadata, otherwise false
	 * @throws CustomerDatabaseException
	 */
	public static Boolean isExaDataSource() throws CustomerDatabaseException {
		// Return cached values if already set
		if (ASM_DB_SOURCE_UNKNOWN != asmDbSource) {
			// Answers from the cache after the first successful query, without touching the
			// database.
			if (ASM_DB_SOURCE_EXADATA == asmDbSource)
				return true;
			else
				return false;
		}

		TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment
				.getEnvironment();
		// Prefers the parameters saved by the first factory call, and falls back to the metadata
		// manager's when none were saved.
		CustomerDatabaseParams custDb = custDbParam;
		if (null == custDb)
			custDb = MetadataManager.getMetadataManager()
					.getCustomerDatabaseParams();
		Connection dbConn = null;
		boolean isExaData = false;

		try {
			dbConn = oraEnv.openCustomerDatabaseConnection(custDb,
					"isExaData", 1);
			// The cache is set only after the check returns, so a failed query leaves it unknown
			// and the next call queries again.
			isExaData = TsOracleRedoEnvironment.isExaDataSource(dbConn);
			if (isExaData)
				asmDbSource = ASM_DB_SOURCE_EXADATA;
			else
				asmDbSource = ASM_DB_SOURCE_NORMAL;
		} catch (SQLException e) {
			throw new CustomerDatabaseException(e);
		} catch (EnvironmentUserException e) {
			throw new CustomerDatabaseException(e);
		} finally {
			// close connection
			DbUtils.closeConnection(dbConn);
		}
		return isExaData;
	}

	/**
	 * Collect disk group, alias, version and file extend information
	 * and build the file map from it
	 * @param asmFileInfo
	 * @return result of building the file map
	 * @throws CustomerDatabaseException
	 * @throws EnvironmentUserException
	 */

	public synchronized boolean createASMFileMap(
			OracleRedoASMFileMapInfo asmFileInfo)
			throws CustomerDatabaseException, EnvironmentUserException {
		// All hooks receive the same info object in this order, and buildFileMap runs last, so its
		// result replaces the initial true. If an earlier hook throws, the later hooks are skipped
		// and the exception propagates.
		boolean success = true;
		getDiskGroupInfo(asmFileInfo);
		getFileAliasInfo(asmFileInfo);

		getAsmVersionInfo(asmFileInfo);

		// Get file extend information
		getAsmFileInfo(asmFileInfo);

		// Build the file map
		success = buildFileMap(asmFileInfo);
		return success;
	}

	public void dbCleanup() {
		cleanup();
	}

	/**
	 * Returns the class-wide flag, which reflects the factory's most recent successful connection
	 * rather than this instance's own type.
	 */
	public boolean isJdbc() {
		return isJdbc;
	}

	public abstract Connection getNativeConnection();

	protected abstract boolean testConnection(boolean logEvent) throws CustomerDatabaseException;

	protected abstract void getDiskGroupInfo(
			OracleRedoASMFileMapInfo asmFileInfo)
			throws CustomerDatabaseException;

	protected abstract void getFileAliasInfo(
			OracleRedoASMFileMapInfo asmFileInfo)
			throws CustomerDatabaseException, EnvironmentUserException;

	protected abstract void getAsmVersionInfo(
			OracleRedoASMFileMapInfo asmFileInfo)
			throws CustomerDatabaseException;

	protected abstract void getAsmFileInfo(OracleRedoASMFileMapInfo asmFileInfo)
			throws CustomerDatabaseException;

	protected abstract boolean buildFileMap(
			OracleRedoASMFileMapInfo asmFileInfo)
			throws CustomerDatabaseException;

	/**
	 * Per-disk-group redo log hooks: subclasses supply the attribute lookup, open, reads taking a
	 * log block size, and close for a given disk group.
	 */
	protected abstract void getRedoLogFileAttribute(
			OracleRedoAsmDbmsDiskGroup diskGroup)
			throws CustomerDatabaseException;

	protected abstract void openRedoLogFile(OracleRedoAsmDbmsDiskGroup diskGroup)
			throws CustomerDatabaseException;

	protected abstract byte[] readFromRedoLogFile(int logBlockSize,
			OracleRedoAsmDbmsDiskGroup diskGroup)
			throws CustomerDatabaseException;

	protected abstract void closeReadLogFile(OracleRedoAsmDbmsDiskGroup diskGroup)
			throws CustomerDatabaseException;

	protected abstract void cleanup();
}
