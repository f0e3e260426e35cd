/*
 * Metadata wrapper for SQL Server that replaces three lookups. Primary keys and columns come back
 * in Mssql-specific result set wrappers, and schemas are read with its own query instead of the
 * driver's. Other results pass through delegate_new_ResultSet as MssqlCdcResultSet with no owning
 * statement.
 */
package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MssqlCdcDatabaseMetaData extends CdcDatabaseMetaData {
    // schemas whose owners are neither roles nor sys / INFORMATION_SCHEMA
    private static final String sqlQuery =
            "SELECT s.name AS TABLE_SCHEM, NULL AS TABLE_CATALOG " +
                    "FROM sys.schemas s " +
                    "INNER JOIN sys.database_principals p ON s.principal_id = p.principal_id " +
                    "WHERE p.type <> 'R' AND " +
                    "p.type <> 'A' AND " +
                    "p.name <> N'sys' AND " +
                    "p.name <> N'INFORMATION_SCHEMA' " +
                    "ORDER BY s.name";

    public MssqlCdcDatabaseMetaData(MssqlCdcConnection conn, DatabaseMetaData delegate) {
        super(conn, delegate);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        return new MssqlCdcResultSet(null, resultSet);
    }

    public CdcResultSet getPrimaryKeys(String catalog, String schema, String table)
            throws SQLException {
        ResultSet rs = delegate.getPrimaryKeys(catalog, schema, table);
        // A null from the driver is passed on as null rather than wrapped.
        return (rs == null) ? null : new MssqlCdcPrimaryKeyResultSet(null, rs);
    }

    public CdcResultSet getSchemas() throws SQLException {
        // The statement is made on the driver's own connection and wrapped so the returned result
        // set can own it.
        Statement rawStmt = delegate.getConnection().createStatement();
        CdcStatement stmt = new MssqlCdcStatement(connection, rawStmt);
        ResultSet rs;
        try {
            rs = rawStmt.executeQuery(sqlQuery);
        } catch (SQLException e) {
            // On a failed query the wrapper is closed before rethrowing, so the statement does not
            // stay open. If createStatement itself throws, there is nothing to close.
            stmt.close();
            throw e;
        }
        return new MssqlCdcResultSetWithOwnedStatement(stmt, rs);
    }

    @Override
    public CdcResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
                                   String columnNamePattern) throws SQLException {
        ResultSet columnsResultSet = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        MssqlCdcColumnsResultSet cdcColumnsResultSet = new MssqlCdcColumnsResultSet(null, columnsResultSet);
        // The connection is set after construction because the constructor takes only a statement
        // and the driver result set.
        cdcColumnsResultSet.setConnection(this.connection);
        return cdcColumnsResultSet;
    }

}
