/*
 * Result set metadata wrapper for PostgreSQL that passes its delegate to the parent.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class PostgreSQLCdcResultSetMetaData extends CdcResultSetMetaData {

    protected PostgreSQLCdcResultSetMetaData(ResultSetMetaData delegate) {
        super(delegate);
    }

}
