/*
 * Reads the DB2_COMPATIBILITY_VECTOR registry variable over a caller-supplied connection and
 * reports whether it equals ORA. isCompatible picks one of three queries by version, runs it and
 * hands the first column of the first row to isOracleCompatibilityEnabled. An empty result gives
 * NO, and an SQLException is logged and gives UNKNOWN. The connection is committed but not closed,
 * so the caller keeps ownership of it.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Db2CompatibilityChecker {
    private static final String QUERY_FOR_DB2_105_AND_UP = "SELECT SUBSTR(REG_VAR_VALUE,1,10) FROM TABLE(ENV_GET_REG_VARIABLES(-1, 0)) WHERE REG_VAR_NAME = 'DB2_COMPATIBILITY_VECTOR'";
    private static final String QUERY_FOR_DB2_98_TO_101 = "SELECT SUBSTR(REG_VAR_VALUE,1,10) FROM TABLE(ENV_GET_REG_VARIABLES(-1)) WHERE REG_VAR_NAME = 'DB2_COMPATIBILITY_VECTOR'";
    private static final String QUERY_FOR_DB2_97_AND_DOWN = "SELECT SUBSTR(REG_VAR_VALUE,1,10) FROM SYSIBMADM.REG_VARIABLES WHERE REG_VAR_NAME = 'DB2_COMPATIBILITY_VECTOR'";
    private static final String ORACLE_COMPATIBILITY_ENABLED_VALUE = "ORA";
    
    /**
     * UNKNOWN is returned only when the query fails; a query that runs always ends in YES or NO.
     */
    public enum Compatible {
        YES,
        NO,
        UNKNOWN
    }
  
    public Compatible isCompatible(Connection connection, Db2UdbDatabaseVersion databaseVersion) {
        Statement st = null;
        ResultSet rs = null;
        Compatible compatible = Compatible.UNKNOWN;
        String query = getDb2CompatibilityVectorQuery(databaseVersion);
        try {
            st = connection.createStatement();
            rs = st.executeQuery(query);
            if(rs.next()) {
                String result = rs.getString(1);
                compatible = isOracleCompatibilityEnabled(result);
            } else {
                compatible = Compatible.NO;
            }
        } catch (SQLException e) {
            // log the failure and continue with UNKNOWN
            Trace.traceAlways(e);
            Trace.traceErrorAlways("Could not determine Oracle compatibility, this could cause issues with row updates.");
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(st);
            try {
                // Commits after closing the statement so the read leaves no open unit of work on
                // the caller's connection; a commit failure is only traced and does not change the
                // returned value.
                connection.commit();
            } catch (SQLException sqe) {
                Trace.traceAlways(sqe);
            }
        }
        return compatible;
    }
    
    private Compatible isOracleCompatibilityEnabled(String result) {
        Compatible compatible = Compatible.NO;
        // The value is trimmed and compared ignoring case, so " ora " gives YES; null or other
        // text such as "MYS" gives NO.
        if(result != null && result.trim().equalsIgnoreCase(ORACLE_COMPATIBILITY_ENABLED_VALUE)) {
            compatible = Compatible.YES;
        }
        return compatible;
    }

    // the registry variables are read from a different table/function depending on the DB2 version
    private String getDb2CompatibilityVectorQuery(Db2UdbDatabaseVersion databaseVersion) {
        String query = null;
        // Ordering uses the identity major*100+minor*10+release: 9.7.2 is 972 < 980 and takes the
        // oldest query, 10.1.2 is 1012 < 1050 and takes the middle one, and 10.5.0 takes the
        // newest.
        if(databaseVersion.isBefore(Db2UdbDatabaseVersion.DB2UDB98)) {
            query = QUERY_FOR_DB2_97_AND_DOWN;
        } else if(databaseVersion.isBefore(Db2UdbDatabaseVersion.DB2UDB105)) {
            query = QUERY_FOR_DB2_98_TO_101;
        } else {
            query = QUERY_FOR_DB2_105_AND_UP;
        }
        return query;
    }
}
