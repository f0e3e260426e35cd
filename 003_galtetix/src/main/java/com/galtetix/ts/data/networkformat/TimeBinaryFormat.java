/*
 * Moves TIME values to and from an 8-byte binary network form whose first three bytes are hour,
 * minute and second. Formatting a byte region passes it on without re-encoding, and formatting a
 * wrapper marshals its fields into a new array. unformat reads the three leading bytes back into a
 * TimeDataWrapper.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.operation.DateTimeMarshalling;
import com.galtetix.ts.data.operation.OperationData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Class to handle conversion of time values to form the network format.
 */
public class TimeBinaryFormat extends TimeBaseFormat {

    /** Size of time in network format is 8 bytes. */
    protected static final int TIME_BINARY_DIF_LENGTH = 8;


    /*
     * @see com.galtetix.ts.data.networkformat.TimeBaseFormat.format(
     *   ByteArrayRegion, ColumnMetadata, ByteArrayRegion)
     */
    public void format(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        // The internal value already has the binary layout, so the converted region is simply set
        // from the input region, with no length check.
        convertedValue.setRegion(value);
    }

    
    /*
     * @see com.galtetix.ts.data.networkformat.TimeBaseFormat.format(
     *   ReusableDataWrapper, ByteArrayRegion)
     */
    public void format(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        // A new array is allocated on each call, so the returned region does not share storage
        // with the result of an earlier call.
        byte[] bytes = new byte[TIME_BINARY_DIF_LENGTH];
        TimeDataWrapper time = (TimeDataWrapper)data;
        // The last argument is 0L, so any sub-second part is written as zero; the count that
        // putTime returns sets the length of the converted region.
        int usage = DateTimeMarshalling.putTime(
                bytes, 
                0, 
                time.getHour(), 
                time.getMinute(), 
                time.getSecond(), 
                0L);
        convertedValue.setRegion(bytes, 0, usage);
    }

    
    /*
     * @see com.galtetix.ts.data.networkformat.TimeBaseFormat.unformat(ReusableDataWrapper, 
     *  DataOperationMessage, ImageType, SourceColumn, int, ByteArrayRegion)
     */
    public void unformat(ReusableDataWrapper dataWrapper, 
                         DataOperationMessage dataOperationMessage,
                         ImageType imageType,
                         SourceColumn sourceColumn, 
                         int rawPrefixLength, 
                         ByteArrayRegion sourceByteRegion) {
        byte[] data = sourceByteRegion.getBytes();
        int offset  = sourceByteRegion.getOffset();
        // Only the first three bytes are read, and the rest of the value is ignored; the message,
        // image type and prefix length are not consulted.
        int hour    = OperationData.getByte(data, offset); offset += 1;
        int minute  = OperationData.getByte(data, offset); offset += 1;
        int second  = OperationData.getByte(data, offset); offset += 1;
        ((TimeDataWrapper)dataWrapper).setTime(hour, minute, second);
    }
}
