/*
 * Reads an int column from a JDBC ResultSet into an IntDataWrapper, marking the wrapper null when
 * the column is SQL NULL.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IntDataExtractor extends DataExtractor
{
    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.data.DataExtractor#populateDataFromResultSet(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.sql.ResultSet, int)
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException
    {
        IntDataWrapper dw = (IntDataWrapper) data;
        // The +1 maps the zero-based position to JDBC's one-based index. getInt returns 0 for SQL
        // NULL, so wasNull must decide between setInt and setNull.
        int val = resultSet.getInt(position+1);
        if (resultSet.wasNull())
        {
            dw.setNull();
        }
        else
        {
            dw.setInt(val);
        }
    }
}
