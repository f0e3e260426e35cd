/*
 * Adapts database metadata: schema, table and column queries return dedicated result-set wrappers,
 * other result sets get the plain IdsCdcResultSet, and one concurrency combination is answered
 * without asking the driver.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IdsCdcDatabaseMetaData extends CdcDatabaseMetaData {

    // WORKAROUND Informix is not able to correctly report the SupportsResultSetConcurrency,
    // so forward-only updatable result sets are always reported as supported.

    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // For example, TYPE_FORWARD_ONLY with CONCUR_UPDATABLE returns true directly, while
        // TYPE_SCROLL_INSENSITIVE with CONCUR_UPDATABLE falls through to the superclass.
        return type == ResultSet.TYPE_FORWARD_ONLY
            && concurrency == ResultSet.CONCUR_UPDATABLE
                ? true
                : super.supportsResultSetConcurrency(type, concurrency);
    }

    public IdsCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
        super(connection, delegate);
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        // Metadata result sets have no owning statement, so null is passed.
        return new IdsCdcResultSet(null, resultSet);
    }

    @Override
    public CdcResultSet getSchemas() throws SQLException {
        ResultSet rs = delegate.getSchemas();
        // A null result from the driver is returned as null instead of being wrapped.
        return rs == null ? null : new IdsCdcSchemasResultSet(rs);
    }

    @Override
    public CdcResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        ResultSet rs = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
        return rs == null ? null : new IdsCdcTablesResultSet(rs);
    }

    @Override
    public CdcResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        ResultSet rs = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        // IdsCdcColumnsResultSet rewrites COLUMN_SIZE and DECIMAL_DIGITS values read through
        // getInt.
        return rs == null ? null : new IdsCdcColumnsResultSet(null, rs);
    }
}
