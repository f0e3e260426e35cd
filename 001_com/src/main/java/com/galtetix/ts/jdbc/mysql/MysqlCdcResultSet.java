/*
 * General MySQL result set wrapper, used by the statements, prepared statements and metadata in
 * this package. Its only change is to wrap metadata as MysqlCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MysqlCdcResultSet extends CdcResultSet {
    public MysqlCdcResultSet(CdcStatement stmt, ResultSet delegate) {
        super(stmt, delegate);
    }

    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metadata) throws SQLException {
        return new MysqlCdcResultSetMetaData(metadata);
    }

}
