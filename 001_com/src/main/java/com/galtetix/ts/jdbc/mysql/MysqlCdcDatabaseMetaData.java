/*
 * MySQL metadata wrapper whose result sets come back as MysqlCdcResultSet. Its constructor is
 * protected, so it is built from within this package, as MysqlCdcConnection does.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class MysqlCdcDatabaseMetaData extends CdcDatabaseMetaData {
    protected MysqlCdcDatabaseMetaData(CdcConnection conn, DatabaseMetaData delegate) {
        super(conn, delegate);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        return new MysqlCdcResultSet(null, resultSet);
    }


}
