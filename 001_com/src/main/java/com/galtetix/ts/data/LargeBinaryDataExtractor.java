/*
 * Hands a large binary column to a blob wrapper as an input stream taken from the result set. Each
 * non-null stream is wrapped in a new BlobData, and a null stream marks the wrapper null. Closing
 * the lob does nothing here.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.operation.lob.BlobData;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Extracts the "large binary" data from a result set.
 */
public class LargeBinaryDataExtractor extends LargeObjectDataExtractor
{

    @Override
    protected void setDataInputStream( InputStream sourceInputStream )
    {
        if( sourceInputStream != null )
        {
            BlobDataWrapper blobDataWrapper = (BlobDataWrapper) getLobDataWrapper();
            BlobData blobData = new BlobData();
            blobData.setInputStream( sourceInputStream );
            blobDataWrapper.setBlob( blobData );
        }
        else
        {
            getLobDataWrapper().setNull();
        }
    }

    @Override
    protected InputStream getInputStreamFromResultSet( ResultSet resultSet, int sourceResultSetPosition ) throws SQLException
    {
        return resultSet.getBinaryStream( sourceResultSetPosition );
    }

    /**
     * does nothing
     */
    @Override
    public void closeLob()
    {

    }
}
