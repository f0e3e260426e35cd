/*
 * Db2z metadata wrapper that adds nothing to the base class and only passes the delegate up.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class Db2zCdcResultSetMetaData extends CdcResultSetMetaData {
    public Db2zCdcResultSetMetaData(ResultSetMetaData delegate) {
        super(delegate);
    }
}
