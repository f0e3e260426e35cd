/*
 * Looks up a sys.databases row by name, binding the name as a query parameter. The name is either
 * the connection's current catalog or one supplied by the caller. The catalog form treats an
 * absent row as an error, while the named form returns null.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SysDatabasesDao {
    private static final String EXTRACT_SYS_DATABASES = "SELECT * FROM sys.databases WHERE name = ?";
    
    /**
     * getCatalog can itself throw SQLException, which is why this method has its own catch. A null
     * from the lookup raises UnexpectedQueryResultNecessityException carrying both the query and
     * the name.
     */
    public SysDatabases extractSysDatabase(Connection customerDatabaseConnection) throws EnvironmentUserException {
        try {
            
            // the current catalog must have a row in sys.databases
            String dbName = customerDatabaseConnection.getCatalog();
            SysDatabases db = extractSysDatabase(customerDatabaseConnection, dbName);
            if (db == null) {
                throw new UnexpectedQueryResultNecessityException(EXTRACT_SYS_DATABASES, new String[] {dbName});
            }
            return db;   
            
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }
    public SysDatabases extractSysDatabase(Connection customerDatabaseConnection, String dbName) throws EnvironmentUserException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = customerDatabaseConnection.prepareStatement(EXTRACT_SYS_DATABASES);
            stmt.setString(1, dbName);
            rs = stmt.executeQuery();

            // Only the first matching row is used. The flag columns are read with getInt, and any
            // non-zero value counts as true: 1 gives true and 0 gives false.
            if (rs.next()) {
                String name = rs.getString("name");
                String groupDatabaseId = rs.getString("group_database_id");
                boolean isTrustworthyOn = rs.getInt("is_trustworthy_on") != 0;
                boolean isPublished = rs.getInt("is_published") != 0;

                return new SysDatabases(name, groupDatabaseId, isTrustworthyOn, isPublished);
            }
            else {
                // Null means no database has that name; callers of this overload must check for
                // it.
                return null;
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }
}
