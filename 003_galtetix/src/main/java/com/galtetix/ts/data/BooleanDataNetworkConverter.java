/*
 * Converts boolean values between the wrapper form and a byte form on the network. Outgoing
 * wrapper values become one byte, 1 or 0, or a null region. Raw regions pass through unchanged.
 * Incoming target images are read with readBoolean and then decoded from the bytes it leaves in
 * the region.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

public class BooleanDataNetworkConverter extends DataNetworkConverter {
    /**
     * These one-byte arrays are shared by every outgoing value, and the output region is set over
     * them, so they must not be written to.
     */
    private static final byte[] TRUE_VALUE = new byte[]{1};   // non-zero
    private static final byte[] FALSE_VALUE = new byte[]{0};

    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        convertedValue.setRegion(value);
    }

    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        if (data.isNull()) {
            convertedValue.setNull();
        }
        else {
            byte[] bytes = ((BooleanDataWrapper) data).getBoolean() ? TRUE_VALUE : FALSE_VALUE;
            convertedValue.setRegion(bytes, 0, bytes.length);
        }
    }

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
            ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion)
            throws NetworkDataParseException {
        int columnIndex = sourceColumn.getColumnIndex();
        dataOperationMessage.readBoolean(columnIndex, imageType, rawPrefixLength, sourceByteRegion);

        // The value may span several bytes; any non-zero byte means true.
        int offsetStart = sourceByteRegion.getOffset();
        // The scan covers only the window from getOffset to getOffset plus getLength, because the
        // backing array may hold other data. For the bytes {0, 0, 2}, the third byte gives true.
        int offsetEnd = offsetStart + sourceByteRegion.getLength();

        // A zero-length region skips the loop and ends as false.
        for (int i = offsetStart; i < offsetEnd; ++i) {
            if (sourceByteRegion.getBytes()[i] != 0) {
                ((BooleanDataWrapper) dataWrapper).setBoolean(true);
                return;
            }
        }
        ((BooleanDataWrapper) dataWrapper).setBoolean(false);
    }
}
