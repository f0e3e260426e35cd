/*
 * Binds an int wrapper's value with setInt, or a null typed as INTEGER.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * IntDataSetter.
 */
public class IntDataSetter extends DataSetter {

/**
 * Set the statement parameter.
 */

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {

        if (dw.isNull()) {
            // The factory uses this setter for INT columns of 4 bytes and any size other than 1, 2
            // or 8.
            stmt.setNull(position, Types.INTEGER);
        } else {
            IntDataWrapper idw = (IntDataWrapper) dw;
            stmt.setInt(position, idw.getInt());
        }
    }
}
