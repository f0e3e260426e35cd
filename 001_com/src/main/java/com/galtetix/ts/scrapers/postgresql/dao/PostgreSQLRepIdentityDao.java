/*
 * Sets REPLICA IDENTITY FULL on one table, so that its update and delete changes carry every
 * column of the old row. The schema and table names are double-quoted before they are placed in
 * the statement text. The method returns true when the driver reports a count of 0, which is what
 * JDBC gives for DDL.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class PostgreSQLRepIdentityDao {

	public boolean setReplicationIdentity(
            Connection customerDatabaseConnection, String schema,
            String tableName) throws EnvironmentUserException {

        String query = "alter table " + quoteIdentifier(schema) + "." + quoteIdentifier(tableName)
                + " replica identity full";

        try (Statement stmt = customerDatabaseConnection.createStatement())
        {

            int rowCount = stmt.executeUpdate(query);

            return rowCount == 0;
        } catch (SQLException sqlException) {
            throw new EnvironmentUserException(sqlException);
        }
    }

    // Quotes an identifier so it is used verbatim and cannot alter the statement.
    private static String quoteIdentifier(String identifier) {
        // Example: a name of my"tab becomes "my""tab". Quoting also keeps the exact case, so
        // Orders does not fold to orders. A null identifier becomes "null" through String.valueOf.
        return "\"" + String.valueOf(identifier).replace("\"", "\"\"") + "\"";
    }
}
