/*
 * Shortens inline binary values longer than the column's byte size by narrowing their byte region
 * instead of copying, and adds no warning. doTransform filters on inline storage, while
 * doTransformRawData handles null values and length.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.List;

/**
 * Truncation based on byte length
 * 
 */
public class RawDataTruncation extends ImplicitTransformation {
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data,
            CharsetCharacteristics charsetCharacteristics,
            List<LocalizableString> warnings)
            throws ImplicitTransformationException {

        BinaryDataWrapper binaryDataWrapper = (BinaryDataWrapper) data;

        if (binaryDataWrapper.isInline()) {
            doTransformRawData(column, binaryDataWrapper,
                    charsetCharacteristics, warnings);
        }
    }

    protected void doTransformRawData(ColumnIF column,
            final BinaryDataWrapper rawData,
            CharsetCharacteristics charsetCharacteristics,
            List<LocalizableString> warnings) {

        if (rawData.isNull()) {
            return;
        }

        int columnSizeInBytes = column.getSizeInBytes();
        // Values at or below the column size, including empty ones, are left unchanged.
        if (rawData.getLength() > columnSizeInBytes) {
            ByteArrayRegion rawDataRegion = rawData.getBinaryDataRegion();
            // Keeps the same backing array and offset and only cuts the length. For example, a
            // 10-byte value in a 4-byte column ends up with a region covering its first 4 bytes,
            // and that region is then handed back to the wrapper.
            rawDataRegion.setRegion(rawDataRegion.getBytes(),
                    rawDataRegion.getOffset(), columnSizeInBytes);
            rawData.setBinaryRegion(rawDataRegion);
        }
    }
}
