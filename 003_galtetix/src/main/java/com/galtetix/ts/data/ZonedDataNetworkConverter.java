package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

import java.math.BigDecimal;

/**
 * This is a converter for zoned data. Zoned values are read from the data
 * image of a {@link DataOperationMessage} into a {@link DecimalDataWrapper}.
 * The byte region conversions are not supported.
 */
public class ZonedDataNetworkConverter extends DataNetworkConverter {
    /**
     * Length and scale are fixed per column and passed unchanged on every read.
     */
    private final int length;
    private final int scale;

    /**
     * Create data converter
     */
    public ZonedDataNetworkConverter(int length, int scale) {
        this.length = length;
        this.scale = scale;
    }

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper,
            DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn,
            int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
        // The value is read by the column's index from the chosen image, honouring
        // rawPrefixLength. A null or unreadable value is left to readZoned.
        int columnIndex = sourceColumn.getColumnIndex();
        BigDecimal val = dataOperationMessage.readZoned(columnIndex, imageType, length, scale, rawPrefixLength);
        ((DecimalDataWrapper) dataWrapper).setDecimal(val);
    }

    /**
     * Only whole-message reads are supported. Both byte region paths fail with an Error rather
     * than a checked exception.
     */
    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        // This method is not implemented and must not be called.
        throw new AssertionError("This method is not implemented and must not be called.");
    }

    @Override
    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        // This method is not implemented and must not be called.
        throw new AssertionError("This method is not implemented and must not be called.");
    }
}
