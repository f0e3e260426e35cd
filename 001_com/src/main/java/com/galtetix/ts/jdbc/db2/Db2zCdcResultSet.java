/*
 * Result set wrapper whose only Db2z-specific step is to wrap the underlying result set's metadata
 * as Db2zCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class Db2zCdcResultSet extends CdcResultSet {
    public Db2zCdcResultSet(CdcStatement stmt, ResultSet delegate) {
        super(stmt, delegate);
    }

    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metadata) throws SQLException {
        // Called with the delegate's metadata, and each call builds a new wrapper.
        return new Db2zCdcResultSetMetaData(metadata);
    }
}
