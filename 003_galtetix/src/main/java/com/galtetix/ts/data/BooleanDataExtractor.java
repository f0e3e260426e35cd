/*
 * Reads a boolean column of the current result row into a BooleanDataWrapper.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class BooleanDataExtractor extends DataExtractor {

    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        BooleanDataWrapper dw = (BooleanDataWrapper) data;
        boolean val = resultSet.getBoolean(position + 1);
        // getBoolean yields false for SQL NULL, so wasNull, checked right after the read, tells
        // NULL from false.
        if (resultSet.wasNull()) {
            dw.setNull();
        }
        else {
            dw.setBoolean(val);
        }
    }

}
