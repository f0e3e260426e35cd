/*
 * Binds a long wrapper's value with setLong, or a null typed as BIGINT.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * LongDataSetter.
 */

public class LongDataSetter extends DataSetter {

/**
 * Set the statement parameter.
 */
    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {

        if (dw.isNull()) {
            // The factory chooses this setter for 8-byte INT columns; the sql_variant setter also
            // uses it for LONG base values.
            stmt.setNull(position, Types.BIGINT);
        } else {
            LongDataWrapper ldw = (LongDataWrapper) dw;
            stmt.setLong(position, ldw.getLong());
        }
    }
}
