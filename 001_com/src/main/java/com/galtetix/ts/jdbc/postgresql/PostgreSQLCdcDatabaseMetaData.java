/*
 * Metadata wrapper for PostgreSQL. Result sets from the delegate are wrapped as
 * PostgreSQLCdcResultSet with no owning statement, so their metadata is wrapped in the PostgreSQL
 * type.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class PostgreSQLCdcDatabaseMetaData extends CdcDatabaseMetaData {

    protected PostgreSQLCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
        super(connection, delegate);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        return new PostgreSQLCdcResultSet(null, resultSet);
    }

}
