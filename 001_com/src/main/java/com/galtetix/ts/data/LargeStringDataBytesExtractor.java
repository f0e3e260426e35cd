package com.galtetix.ts.data;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Extracts "large string" data from the result set as bytes, using the ASCII stream of the column.
 */
public class LargeStringDataBytesExtractor extends LargeStringDataExtractor {


    /**
     * The encoding is what the superclass assumes the ASCII stream bytes are in.
     */
    public LargeStringDataBytesExtractor(String assumedColumnEncoding) {
        super(assumedColumnEncoding);
    }

    @Override
    protected InputStream getInputStreamFromResultSet(ResultSet resultSet, int sourcePosition)  throws SQLException {
        // The stream is kept in a field and replaced on each call; only the last one is held.
        currentInputStream =  resultSet.getAsciiStream( sourcePosition );
        return currentInputStream;
    }

    private InputStream currentInputStream;
}
