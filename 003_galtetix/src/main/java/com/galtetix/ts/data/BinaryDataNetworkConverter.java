/*
 * Passes binary column values through to network form with the bytes unchanged. Raw regions are
 * reused as they stand. Wrapper values become a region over their whole byte array. Target images
 * are read raw into the caller's region, and the wrapper takes its value from that region.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

public class BinaryDataNetworkConverter extends DataNetworkConverter {

    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        convertedValue.setRegion(value);
    }

    // Note in many the length field may be smaller than the buffer containing the raw value.
    // Thus you must use offset and length to refer to the specific column value.
    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        if (data.isNull()) {
            convertedValue.setNull();
        }
        else {
            BinaryDataWrapper rawData = (BinaryDataWrapper) data;
            byte[] bytes = rawData.getBytes();
            // The region starts at offset 0 and spans the full array, so bytes.length is the
            // value's length.
            convertedValue.setRegion(bytes, 0, bytes.length);
        }
    }

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
            ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion)
            throws NetworkDataParseException {
        int columnIndex = sourceColumn.getColumnIndex();
        // readRaw fills sourceByteRegion with this column's bytes, and the wrapper is then set
        // from that same region object.
        dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);
        ((BinaryDataWrapper) dataWrapper).setBinaryRegion(sourceByteRegion);
    }

}
