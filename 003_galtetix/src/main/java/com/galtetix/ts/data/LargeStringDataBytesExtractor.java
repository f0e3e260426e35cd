package com.galtetix.ts.data;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the column as a byte stream, so the bytes must already be in the encoding passed to the
 * constructor.
 */
public class LargeStringDataBytesExtractor extends LargeStringDataExtractor {
    
    /**
     * A reference to the current InputStream.
     */
    private InputStream currentInputStream;

    public LargeStringDataBytesExtractor(String assumedColumnEncoding) {
        super(assumedColumnEncoding);
    }

    @Override
    protected InputStream getInputStreamFromResultSet(ResultSet resultSet, int sourcePosition) throws SQLException {
        // Check for a NULL value with getObject() before reading the stream.
        if (resultSet.getObject(sourcePosition) == null) {
            // A null return stands for a NULL column value.
            return null;
        }
        
        // The data is read as a single byte stream.
        currentInputStream = resultSet.getAsciiStream(sourcePosition);
        return currentInputStream;
    }
}
