/*
 * Result set wrapper for PostgreSQL that keeps the statement it was created from, which may be
 * null, and wraps its metadata as PostgreSQLCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class PostgreSQLCdcResultSet extends CdcResultSet {

    protected PostgreSQLCdcResultSet(CdcStatement statement, ResultSet delegate) {
        super(statement, delegate);
    }

    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
        return new PostgreSQLCdcResultSetMetaData(metaData);
    }

}
