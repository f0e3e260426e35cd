/*
 * Reads a large column through its binary stream and leaves LargeStringDataExtractor to treat
 * those bytes as a string in the given encoding.
 */
package com.galtetix.ts.data;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LargeBinaryAsStringBytesDataExtractor extends LargeStringDataExtractor
{


    public LargeBinaryAsStringBytesDataExtractor(String encoding)
    {
        super(encoding);
    }


    @Override
    protected InputStream getInputStreamFromResultSet(ResultSet resultSet, int sourceResultSetPosition) throws SQLException
    {
        return resultSet.getBinaryStream( sourceResultSetPosition );
    }
    private InputStream currentInputStream;

}
