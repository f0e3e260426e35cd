package com.galtetix.ts.datamanagement;

import com.galtetix.ts.util.ExtendedTimestamp;
import com.ibm.db2.jcc.DBTimestamp;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Handles setStatementParameter for DB2 timestamp(12) values, which are represented by
 * ExtendedTimestamp instances. They are passed as DBTimestamp with the picoseconds set via
 * DBTimestamp#setPicos so that no precision is lost.
 */
public class Db2Timestamp12RecordsStore extends Db2RecordsStore {

    @Override
    protected void setStatementParameter(
            final PreparedStatement aStatement, int j, final Object currVal)
            throws SQLException {

        // Only ExtendedTimestamp gets the DBTimestamp treatment. All other values, null included,
        // are bound by the parent class.
        if (currVal instanceof ExtendedTimestamp) {
            ExtendedTimestamp timestamp = (ExtendedTimestamp) currVal;
            DBTimestamp dbTimestamp = new DBTimestamp(timestamp.getTime());
            // The constructor receives only getTime(). The picoseconds must be set before binding,
            // or the extra precision is not sent.
            dbTimestamp.setPicos(timestamp.getPicos());
            aStatement.setTimestamp(j, dbTimestamp);
        } else {
            super.setStatementParameter(aStatement, j, currVal);
        }
    }
}
