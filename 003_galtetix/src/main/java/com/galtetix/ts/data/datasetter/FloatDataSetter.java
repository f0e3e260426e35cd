/*
 * Binds a float wrapper's value with setFloat, or a null typed as FLOAT.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * FloatDataSetter.
 */
public class FloatDataSetter extends DataSetter {

/**
 * Set the statement parameter.
 */

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {

        if (dw.isNull()) {
            // The factory uses this setter only for 4-byte FLOAT columns; the sql_variant setter
            // also uses it for FLOAT base values.
            stmt.setNull(position, Types.FLOAT);
        } else {
            float floatValue = ((FloatDataWrapper) dw).getFloat();
            stmt.setFloat(position, floatValue);
        }
    }
}
