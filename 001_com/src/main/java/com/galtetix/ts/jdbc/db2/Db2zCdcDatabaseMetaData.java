/*
 * Wraps z/OS database metadata so that schema listings come back as Db2zCdcResultSet objects.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Db2zCdcDatabaseMetaData extends CdcDatabaseMetaData {

    public Db2zCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
        super(connection, delegate);
    }

    @Override
    public CdcResultSet getSchemas() throws SQLException {
        ResultSet rs = delegate.getSchemas();
        // A null from the driver is returned as null, not wrapped.
        return rs == null ? null : delegate_new_ResultSet(rs);
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        // The result set wrapper is built with null as its first argument.
        return new Db2zCdcResultSet(null, resultSet);
    }
}
