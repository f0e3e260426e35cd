package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Mssql2008CdcDatabaseMetaData extends CdcDatabaseMetaData {
    /**
     * Skips principals of type 'R' and 'A' and the sys and INFORMATION_SCHEMA owners.
     * TABLE_CATALOG is always NULL and rows are ordered by schema name.
     */
    private static final String sqlQuery = "SELECT s.name AS TABLE_SCHEM, NULL AS TABLE_CATALOG"
        + " FROM sys.schemas s"
        + " INNER JOIN sys.database_principals p"
        + " ON s.principal_id = p.principal_id WHERE p.type <> 'R' AND p.type <> 'A'"
        + " AND p.name <> N'sys' AND p.name <> N'INFORMATION_SCHEMA' ORDER BY s.name";
    
	public Mssql2008CdcDatabaseMetaData(
	        Mssql2008CdcConnection connection, 
	        DatabaseMetaData delegate) {
		super(connection, delegate);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		// Metadata result sets have no owning statement, so null is passed.
		return new MssqlCdcResultSet(null, resultSet);
	}

	@Override
    public CdcResultSet getPrimaryKeys(String catalog, String schema, String tableName)
		throws SQLException {
		ResultSet rs = delegate.getPrimaryKeys(catalog, schema, tableName);
		// A null result from the driver stays null.
		return rs == null ? null : new MssqlCdcPrimaryKeyResultSet(null, rs);
	}

    /**
     * Retrieve the schema names available in this database.  The results
     * are ordered by schema name.<p>
     *
     * The schema column is:
     * <OL>
     * <LI><B>TABLE_SCHEM</B> String => schema name
     * <LI><B>TABLE_CATALOG</B> String => catalog name (may be null)
     * </OL>
     *
     * @return ResultSet - each row is a schema descriptions
     * @exception SQLException if a database-access error occurs.
     */
	@Override
	public CdcResultSet getSchemas() throws SQLException {
	    // Uses the custom schema query on the delegate's connection rather than the driver's
	    // getSchemas.
	    ResultSet rs =delegate.getConnection().createStatement().executeQuery(sqlQuery);
        return rs == null ? null : new MssqlCdcResultSet(null, rs);
    }
	
	@Override
	public CdcResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
	        String columnNamePattern) throws SQLException {
	    ResultSet columnsResultSet = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
	    // Wrapped so TYPE_NAME and DATA_TYPE can be corrected. The wrapper needs the connection
	    // for its lookups.
	    MssqlCdcColumnsResultSet cdcColumnsResultSet = new MssqlCdcColumnsResultSet(null, columnsResultSet);
	    cdcColumnsResultSet.setConnection(connection);
	    return cdcColumnsResultSet;
	}
}
