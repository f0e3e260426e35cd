/*
 * MySQL column result set wrapper that differs from the base only in wrapping its metadata as
 * MysqlCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MysqlCdcColumnResultSet extends CdcResultSet {
    public MysqlCdcColumnResultSet(CdcStatement stmt, ResultSet delegate) {
        super(stmt, delegate);
    }

    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metadata) throws SQLException {
        // Each call wraps the given driver metadata in a new object.
        return new MysqlCdcResultSetMetaData(metadata);
    }
}
