/*
 * Binds a decimal wrapper's BigDecimal with setBigDecimal, or a null typed as DECIMAL when the
 * wrapper holds no value.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Set the data value to the prepared statement.
 */
public class DecimalDataSetter extends DataSetter {
/**
 * @see DataSetter
 */
    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {
        // The null test comes first, so the wrapper is cast only when it holds a value.
        if (dw.isNull()) {
            stmt.setNull(position, Types.DECIMAL);
        } else {
            BigDecimal decimal = ((DecimalDataWrapper) dw).getDecimal();
            stmt.setBigDecimal(position, decimal);
        }
    }
}
