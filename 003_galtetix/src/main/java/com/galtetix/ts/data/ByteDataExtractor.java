/*
 * Reads a column of the current result row as a single byte into a ByteDataWrapper.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ByteDataExtractor extends DataExtractor {

    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        ByteDataWrapper dw = (ByteDataWrapper) data;
        byte val = resultSet.getByte(position + 1);
        // getByte yields 0 for SQL NULL, so wasNull is what separates NULL from a real zero.
        if (resultSet.wasNull()) {
            dw.setNull();
        }
        else {
            dw.setByte(val);
        }
    }
}
