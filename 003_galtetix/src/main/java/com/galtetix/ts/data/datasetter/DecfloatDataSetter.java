package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
  * Support decfloat data.
  */

public class DecfloatDataSetter extends DataSetter {

/**
 * Set the statement parameter.
 * 
 */
    @Override public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException {

        // Binds a finite DECFLOAT as an object; null is bound as NUMERIC, and special values throw
        // NecessityException instead of being bound.
        if (dw.isNull()) {
            stmt.setNull(position, java.sql.Types.NUMERIC);
        } else {
            DecfloatDataWrapper dfdw = (DecfloatDataWrapper) dw;
            BigDecimalDecfloat bddf = dfdw.getDecfloat();
            
            // A special DECFLOAT value (e.g. NAN, Infinity) cannot be set as a
            // prepared statement parameter; it has to be appended to the raw SQL statement.

            if (bddf.isSpecial()) {
                String errorMessage = "Attempting to set a Decfloat special value via a prepared statement parameter. The special value should have been appended to the statement as a string";
                throw new NecessityException(errorMessage);
            }
            
            stmt.setObject(position, bddf);
        }
    }
}
