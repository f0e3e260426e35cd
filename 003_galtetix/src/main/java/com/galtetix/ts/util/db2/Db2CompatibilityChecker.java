/*
 * Reports whether a Db2 server's DB2_COMPATIBILITY_VECTOR registry variable holds the Oracle
 * setting. isCompatible picks a registry query by version band and runs it on the caller's
 * connection. It then maps the first row through isOracleCompatibilityEnabled. An SQLException is
 * traced and yields UNKNOWN instead of propagating.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Db2CompatibilityChecker {

	

	public static enum Compatible {YES, NO, UNKNOWN}
	
	//Db2 10.5 and up	
	private final String QUERY_FOR_DB2_105_AND_UP = "SELECT SUBSTR(REG_VAR_VALUE,1,10) FROM TABLE(ENV_GET_REG_VARIABLES(-1, 0)) WHERE REG_VAR_NAME = 'DB2_COMPATIBILITY_VECTOR'";
	//Db2 9.8-10.1
	private final String QUERY_FOR_DB2_98_TO_101 = "SELECT SUBSTR(REG_VAR_VALUE,1,10) FROM TABLE(ENV_GET_REG_VARIABLES(-1)) WHERE REG_VAR_NAME = 'DB2_COMPATIBILITY_VECTOR'";
	//Db2 9.7 and down
	private final String QUERY_FOR_DB2_97_AND_DOWN = "SELECT SUBSTR(REG_VAR_VALUE,1,10) FROM SYSIBMADM.REG_VARIABLES WHERE REG_VAR_NAME = 'DB2_COMPATIBILITY_VECTOR'";
	
	/**
	 * Compared after trimming and ignoring case, so "ora " gives YES. A null value or any other
	 * text, such as a longer vector, gives NO.
	 */
	private final String ORACLE_COMPATIBILITY_ENABLED_VALUE = "ORA";

	public Db2CompatibilityChecker() {
	}
	
	/**
	 * Checks if Db2 DB2_COMPATIBILITY_VECTOR is set to mimic oracle SQL.
	 * @param connection Used to run a query.
	 * @param databaseVersion Version of the database
	 * @return Compatible.YES if the system is already compatible; Compatible.NO if not;
	 *         Compatible.UNKNOWN if it could not be determined
	 */
	public Compatible isCompatible(Connection connection, Db2UdbDatabaseVersion databaseVersion) {
		Statement st = null;
		ResultSet rs = null;
		Compatible compatible = Compatible.UNKNOWN;
		String query = getDb2CompatibilityVectorQuery(databaseVersion);
		try {
			st = connection.createStatement();
			rs = st.executeQuery(query);
			if (rs.next()) {
				String result = rs.getString(1);
				compatible = isOracleCompatibilityEnabled(result);
			} else {
				// No matching registry row means the variable is unset, which is reported as NO
				// rather than UNKNOWN.
				compatible = Compatible.NO;
			}
		} catch (SQLException e) {
			Trace.traceAlways(e);
			Trace.traceErrorAlways("Could not determine Oracle compatibility, this could cause issues with row updates.");
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(st);
			try {
				// Commits in every outcome, closing any transaction the read left open on the
				// caller's connection. A failed commit is only traced and does not alter the
				// returned result.
				connection.commit();
			} catch (SQLException sqe) {
				Trace.traceAlways(sqe);
			}
		}
		return compatible;
	}
	
	private Compatible isOracleCompatibilityEnabled(String result) {
		Compatible compatible = Compatible.NO;
		if (result != null) {
			if(result.trim().equalsIgnoreCase(ORACLE_COMPATIBILITY_ENABLED_VALUE)) {
				compatible = Compatible.YES;				
			}
		}
		return compatible;
	}
	
	private String getDb2CompatibilityVectorQuery(Db2UdbDatabaseVersion databaseVersion) {
		String query = null;
		
		// Bands use the major*10+minor identity. 9.7 (97) uses the SYSIBMADM view, 10.1 (101,
		// below 105) uses the one-argument table function, and 10.5 (105) or later uses the
		// two-argument form.
		if (databaseVersion.isBefore(Db2UdbDatabaseVersion.DB2UDB98)) {
			query = QUERY_FOR_DB2_97_AND_DOWN;
		} else if (databaseVersion.isBefore(Db2UdbDatabaseVersion.DB2UDB105)) {
			query = QUERY_FOR_DB2_98_TO_101;
		} else {
			query = QUERY_FOR_DB2_105_AND_UP;
		}
		
		return query;
	}
}
