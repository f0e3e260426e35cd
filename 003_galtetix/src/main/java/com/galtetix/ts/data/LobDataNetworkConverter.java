package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.IOException;
import java.io.InputStream;

/**
 * Use this extension for all Lobs, which are transmitted in chunks.
 * 
 */
public abstract class LobDataNetworkConverter extends DataNetworkConverter {
    
    /**
     * An AssertionError is thrown even when assertions are disabled.
     */
    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn,
            int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
        // LOBs travel in chunks through getNetworkDataStream, so a single-image read reaching this
        // point is a programming error.
        throw new AssertionError("This function is never called on large objects");
    }
    
    /**
     * Create a new inputStream containing the network data of such a wrapper.
     * 
     * @param data
     *            The input wrapper
     * @return A new inputStream containing the network data
     */
    public abstract InputStream getNetworkDataStream(ReusableDataWrapper data) throws IOException;
    
    // ///////////////////////////////////////////////////////////////////////
    // These methods are never called on LOBs, so they are left empty
    
    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata cml, ByteArrayRegion out) {}
    
    @Override
    public void convert(ReusableDataWrapper data, ByteArrayRegion out) {}
}
