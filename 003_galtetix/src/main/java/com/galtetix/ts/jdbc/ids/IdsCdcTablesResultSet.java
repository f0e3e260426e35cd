/*
 * Result set returned by getTables; its metadata reports column labels and names in uppercase
 * through IdsCdcTablesResultSetMetaData.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class IdsCdcTablesResultSet extends CdcResultSet {

    public IdsCdcTablesResultSet(ResultSet delegate) {
        // Created with no owning statement, as it comes from metadata.
        super(null, delegate);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData resultSetMetaData) throws SQLException {
        return new IdsCdcTablesResultSetMetaData(resultSetMetaData);
    }
}
