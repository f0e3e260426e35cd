/*
 * MySQL plain statement wrapper whose result sets come back as MysqlCdcResultSet.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class MysqlCdcStatement extends CdcStatement {

    protected MysqlCdcStatement(CdcConnection connection, Statement delegate) {
        super(connection, delegate);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
            // The result set is built with null as its statement, not this one.
            return new MysqlCdcResultSet(null, resultSet);
    }

}
