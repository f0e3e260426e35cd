/*
 * MySQL metadata wrapper that adds nothing to the base class and only passes the delegate up.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class MysqlCdcResultSetMetaData extends CdcResultSetMetaData {
    protected MysqlCdcResultSetMetaData(ResultSetMetaData delegate) {
        super(delegate);
    }
}
