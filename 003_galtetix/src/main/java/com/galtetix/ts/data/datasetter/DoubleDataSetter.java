/*
 * Binds a double wrapper's value with setDouble, or a null typed as DOUBLE.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * DoubleDataSetter.
 */
public class DoubleDataSetter extends DataSetter {

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {

        if (dw.isNull()) {
            // The factory picks this setter for FLOAT columns whose size is not 4 bytes.
            stmt.setNull(position, Types.DOUBLE);
        } else {
            double doubleValue = ((DoubleDataWrapper) dw).getDouble();
            stmt.setDouble(position, doubleValue);
        }
    }
}
