/*
 * Reads the server version of an Informix instance through a JDBC connection supplied by the
 * caller. The public method passes a fixed DBINFO query to a private helper. The helper opens a
 * statement, reads the first row's five columns by position into an InformixDatabaseVersion, and
 * releases the result set and statement on every path. The connection itself stays open and
 * remains the caller's to close.
 */
package com.galtetix.ts.util.informix;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class InformixDatabaseVersionDao {

    /**
     * Filtering systables on tabid = 1 picks a single catalog row, so the five DBINFO values come
     * back together in one row; the helper reads them by position, so the column order here must
     * not change.
     */
    private static final String EXTRACT_DATABASE_VERSION = "SELECT DBINFO('version', 'major') as major, DBINFO('version', 'minor') as minor, DBINFO('version', 'os') as os, DBINFO('version', 'level') as build, DBINFO('version', 'full') as full FROM systables WHERE tabid = 1";

    public InformixDatabaseVersionDao() {
    }

    /**
     * <p>
     * This method extracts the version of a given IBM Informix Dynamic Server
     * database
     * </p>
     * 
     * @param customerDatabaseConnection
     *            A database connection to be used
     * @return IBM Informix database version of the database the connection is
     *         pointing to
     * @throws EnvironmentUserException
     * @throws UnexpectedQueryResultNecessityException
     */
    public InformixDatabaseVersion extractDatabaseVersion(Connection customerDatabaseConnection)
        throws EnvironmentUserException, UnexpectedQueryResultNecessityException {

        return extractDatabaseVersion(customerDatabaseConnection, EXTRACT_DATABASE_VERSION);
    }

    private InformixDatabaseVersion extractDatabaseVersion(Connection customerDatabaseConnection, final String query)
        throws EnvironmentUserException, UnexpectedQueryResultNecessityException {

        ResultSet rs = null;
        Statement stmt = null;

        try {
            stmt = customerDatabaseConnection.createStatement();
            rs = stmt.executeQuery(query);

            // An empty result raises UnexpectedQueryResultNecessityException carrying the fixed
            // query text, and any SQLException raised in the try block is wrapped in
            // EnvironmentUserException.
            if (!rs.next()) {
                throw new UnexpectedQueryResultNecessityException(EXTRACT_DATABASE_VERSION);
            } else {
                // Columns 1 and 2 are read as ints and columns 3 to 5 as strings, matching the
                // SELECT order major, minor, os, build, full.
                return new InformixDatabaseVersion(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5));
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            // The result set is closed before the statement; this runs after a normal return and
            // after either exception.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

    }

}
