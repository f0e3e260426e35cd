/*
 * Reads a double column from a JDBC ResultSet into a DoubleDataWrapper, marking the wrapper null
 * when the column is SQL NULL.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DoubleDataExtractor extends DataExtractor
{
    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.data.DataExtractor#populateDataFromResultSet(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.sql.ResultSet, int)
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException
    {
        DoubleDataWrapper dw = (DoubleDataWrapper) data;
        // The +1 turns the zero-based position into JDBC's one-based index. getDouble returns 0
        // for SQL NULL, so only wasNull tells a stored zero from a null.
        double val = resultSet.getDouble(position+1);
        if (resultSet.wasNull())
        {
            dw.setNull();
        }
        else
        {
            dw.setDouble(val);
        }
    }
}
