/*
 * Reads a string column through JDBC as raw bytes and stores them undecoded in a string wrapper,
 * tagged with the charset characteristics of the encoding name passed to the constructor.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringDataBytesExtractor extends StringDataExtractor
{

    public StringDataBytesExtractor(String assumedEncodingName)
    {
        super(assumedEncodingName);
    }

    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position)
            throws SQLException
    {
        StringDataWrapper dw = (StringDataWrapper) data;
        // One-based JDBC column index; wasNull has to be checked after this read to tell SQL NULL
        // apart from a value.
        byte[] rawData = resultSet.getBytes(position + 1);
        if (resultSet.wasNull())
        {
            dw.setNull();
        }
        else
        {
            dw.setStringBytes(rawData, assumedCharsetCharacteristics);
        }
    }
}
