/*
 * Looks up the DBSERVERNAME of an Informix instance over a connection supplied by the caller,
 * picking the SQL by server version. The constructor asks the version object whether it is before
 * 1170 and fixes one of two extractor subclasses for the DAO's lifetime. Both subclasses share the
 * base class's execution code and differ only in the query string they return. The first row's
 * DBSERVERNAME column is wrapped in a SysmasterDatabase, and the statement and result set are
 * closed afterwards.
 */
package com.galtetix.ts.util.informix;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SysmasterDatabaseDao {

    /**
     * For servers before 1170, the name is read as the effective value of the DBSERVERNAME entry
     * in the sysmaster sysconfig table.
     */
    private static final String QUERY_BEFORE_1170 = "select cf_effective as DBSERVERNAME from sysmaster:informix.sysconfig where cf_name='DBSERVERNAME'";

    /**
     * For 1170 and later, the built-in DBSERVERNAME is selected over a one-element derived table,
     * so exactly one row comes back.
     */
    private static final String QUERY_AFTER_1170 = "select DBSERVERNAME as DBSERVERNAME from table(set{1})";

    private final InformixDatabaseVersion databaseVersion;

    private final VersionDependentExtractor extractor;

    public SysmasterDatabaseDao(InformixDatabaseVersion databaseVersion) {
        this.databaseVersion = databaseVersion;
        this.extractor = VersionDependentExtractor.forVersion(this.databaseVersion);
    }

    /**
     * Extracts the DBSERVERNAME of the informix instance, using the query for
     * versions prior to 1170 or the one for versions starting with 1170.
     * 
     * 
     * @param customerDatabaseConnection
     *            A database connection to be used
     * @return the DBSERVERNAME of the instance
     * @throws EnvironmentUserException
     */
    public SysmasterDatabase extractDbServerName(Connection customerDatabaseConnection) throws EnvironmentUserException, UnexpectedQueryResultNecessityException {
        return extractor.extractDbServerName(customerDatabaseConnection);
    }

    private static abstract class VersionDependentExtractor {

        /**
         * The choice is made once per DAO, so every extraction call on that DAO uses the same
         * query.
         */
        static VersionDependentExtractor forVersion(InformixDatabaseVersion version) {
            if (version.isBefore1170()) {
                return new Before117Extractor();
            } else {
                return new After117Extractor();
            }
        }

        SysmasterDatabase extractDbServerName(Connection customerDatabaseConnection) throws EnvironmentUserException {
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = customerDatabaseConnection.createStatement();
                String query = getDbServerNameQuery();
                rs = stmt.executeQuery(query);
                if (!rs.next()) {
                    // When no row comes back, the exception carries the query that was actually
                    // run, which tells the two versions apart.
                    throw new UnexpectedQueryResultNecessityException(query);
                } else {
                    // Both queries alias their column as DBSERVERNAME, which lets this shared code
                    // read the value by name for either version.
                    String dbServerName = rs.getString("DBSERVERNAME");
                    return new SysmasterDatabase(dbServerName);
                }
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
            }
        }

        abstract String getDbServerNameQuery();
    }

    private static class Before117Extractor extends VersionDependentExtractor {

        @Override
        String getDbServerNameQuery() {
            return QUERY_BEFORE_1170;
        }
    }

    private static class After117Extractor extends VersionDependentExtractor {

        @Override
        String getDbServerNameQuery() {
            return QUERY_AFTER_1170;
        }

    }

}
