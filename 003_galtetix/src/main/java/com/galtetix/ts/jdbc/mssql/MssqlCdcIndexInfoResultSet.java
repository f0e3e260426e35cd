package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Returns information about a table's indices and statistics.
 */

public class MssqlCdcIndexInfoResultSet extends MssqlCdcResultSet {

    /**
     * Returns information about a table's indices and statistics.
     * 
     * @param delegate the underlying result set
     */
    public MssqlCdcIndexInfoResultSet(ResultSet delegate) {
        // Index info rows have no owning statement. Their metadata is wrapped like the other MSSQL
        // result sets.
        super(null, delegate);
    }
    
    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
        return new MssqlCdcResultSetMetaData(metaData);
    }

}
