/*
 * Statement wrapper that hands out result sets as IdsCdcResultSet linked back to this statement.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class IdsCdcStatement extends CdcStatement {

    public IdsCdcStatement(CdcConnection connection, Statement statement) {
        super(connection, statement);
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        // Passes this as the owner, unlike the metadata and prepared-statement paths, which pass
        // null.
        return new IdsCdcResultSet(this, resultSet);
    }

}
