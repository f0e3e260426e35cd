/*
 * Generic result-set wrapper whose only change is that its metadata is wrapped as
 * IdsCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class IdsCdcResultSet extends CdcResultSet {

    public IdsCdcResultSet(CdcStatement statement, ResultSet delegate) {
        super(statement, delegate);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData resultSetMetaData) throws SQLException {
        // Called with the driver's metadata; the result is the Ids wrapper around it.
        return new IdsCdcResultSetMetaData(resultSetMetaData);
    }


}
