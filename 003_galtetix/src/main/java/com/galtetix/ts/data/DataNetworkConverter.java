/*
 * Defines the contract for column converters. A converter populates a data wrapper from one column
 * of a target data image. It also produces the network bytes of a value, either from a raw region
 * plus column metadata or from a wrapper.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Converts source values to their network representation and populates
 * data wrappers from the network data of target data images.
 */
public abstract class DataNetworkConverter {

    /**
     * Holds the byte count of the last value converted by the character and clob converters'
     * wrapper-based convert; other converters leave it as it was.
     */
    public long bytesTranslated = 0;

    public abstract void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, 
            DataOperationMessage dataOperationMessage,
            ImageType imageType, 
            SourceColumn sourceColumn, 
            int rawPrefixLength, ByteArrayRegion sourceByteRegion)
            throws NetworkDataParseException;
    
    public abstract void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DataParseException;

    public abstract void convert(ReusableDataWrapper rawData, ByteArrayRegion convertedValue) throws DataParseException;
    
}
