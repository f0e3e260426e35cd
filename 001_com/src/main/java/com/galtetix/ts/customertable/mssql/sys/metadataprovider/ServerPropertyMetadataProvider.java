/*
 * Reads single server-level values from a SQL Server connection by running SELECT
 * SERVERPROPERTY(...) queries. Each public method passes its query text to one of two private
 * helpers, which run it on a new Statement, take the first column of the first row, and close the
 * result set and statement afterwards. The public methods then convert or check that value. Driver
 * errors surface as EnvironmentUserException, and a query that yields no row raises
 * NecessityException. The class keeps no state, so its methods can be called in any order.
 */
package com.galtetix.ts.customertable.mssql.sys.metadataprovider;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.mssql.sys.dto.EngineEdition;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ServerPropertyMetadataProvider {

    /**
     * @return Version of the current database
     */
    public MsSqlServerDatabaseVersion extractDatabaseVersion(Connection customerDatabaseConnection)
                throws EnvironmentUserException {
        // The query text is kept in a local so it can be reported in the error message if the
        // version string cannot be parsed.
        String query = "SELECT SERVERPROPERTY('ProductVersion')";
        try {
            String version = extractStringServerProperty(customerDatabaseConnection, query);
            return MsSqlServerDatabaseVersion.parse(version);
        } catch (DataParseException e) {
            throw new EnvironmentUserException(
                        new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResultForProductVersion,
                                    new String[]{query}, e.getLocalizableMessage()), e);
        }
    }

    /**
     * @return Product level of the current database
     */
    public String extractProductLevel(Connection customerDatabaseConnection)
                throws EnvironmentUserException {
        String query = "SELECT SERVERPROPERTY('ProductLevel')";
        // The value is returned as read, so a NULL property value reaches the caller as null.
        return extractStringServerProperty(customerDatabaseConnection, query);
    }

    /**
     * @return Engine edition of the current database
     */
    public EngineEdition extractEngineEdition(Connection customerDatabaseConnection)
                throws EnvironmentUserException {
        String query = "SELECT SERVERPROPERTY('EngineEdition')";
        // rs.getInt returns 0 when the property is NULL, so in that case EngineEdition.fromInt
        // receives 0.
        int edition = extractIntServerProperty(customerDatabaseConnection, query);
        return EngineEdition.fromInt(edition);
    }

    /**
     * @return Edition of the current database
     */
    public String extractEdition(Connection customerDatabaseConnection)
                throws EnvironmentUserException {
        String query = "SELECT SERVERPROPERTY('Edition')";

        String edition = extractStringServerProperty(customerDatabaseConnection, query);
        // getString yields null when SERVERPROPERTY returns NULL, and that is reported as a
        // missing result naming the query.
        if (edition == null) {
            throw new EnvironmentUserException(
                        new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult, new String[]{query}));
        }
        return edition;
    }

    /**
     * @return Server name of the current database
     */
    public String extractServerName(Connection customerDatabaseConnection)
                throws EnvironmentUserException {
        String query = "SELECT SERVERPROPERTY('ServerName')";

        // As in extractEdition, a NULL server name is reported as an error naming the query rather
        // than returned.
        String edition = extractStringServerProperty(customerDatabaseConnection, query);
        if (edition == null) {
            throw new EnvironmentUserException(
                        new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult, new String[]{query}));
        }
        return edition;
    }

    private String extractStringServerProperty(Connection customerDatabaseConnection, String query)
                throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = customerDatabaseConnection.createStatement();
            rs = stmt.executeQuery(query);
            // Only the first row is read. An empty result raises NecessityException with the query
            // text appended.
            if (rs.next()) {
                return rs.getString(1);
            } else {
                throw new NecessityException(query + " returned no data");
            }
        }
        catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
        finally {
            // This runs on every path, including returns and exceptions, and closes the result set
            // before the statement that produced it.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Follows the same flow as extractStringServerProperty but reads the first column with getInt,
     * so a SQL NULL yields 0 instead of null.
     */
    private int extractIntServerProperty(Connection customerDatabaseConnection, String query)
                throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = customerDatabaseConnection.createStatement();
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                throw new NecessityException(query + " returned no data");
            }
        }
        catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
        finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }
}
