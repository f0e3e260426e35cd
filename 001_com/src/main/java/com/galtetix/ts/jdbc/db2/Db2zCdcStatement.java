/*
 * Plain statement wrapper for Db2z whose result sets come back as Db2zCdcResultSet tied to this
 * statement.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class Db2zCdcStatement extends CdcStatement {
    public Db2zCdcStatement(CdcConnection conn, Statement delegate) {
        super(conn, delegate);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        // Unlike the prepared-statement path, this result set is given this statement as its
        // owner.
        return new Db2zCdcResultSet(this, resultSet);
    }
}
