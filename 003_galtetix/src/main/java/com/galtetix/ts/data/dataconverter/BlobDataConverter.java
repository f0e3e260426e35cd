/*
 * Writes every binary value to the target as a blob by copying it into a BlobDataWrapper with
 * origin OTHER before the parent's setBinary runs. Because that origin is never SOURCE_IMAGE, the
 * parent never marks these values as identical to source. The parent's string, null, blank and
 * inline-blob paths call setBinary, so this override applies to all of them.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;

import java.util.List;

/**
 * Converts any data set into BLOB binary data and marshals them into bytes for
 * the target table.
 */
public class BlobDataConverter extends BinaryDataConverter {

    /**
     * A single wrapper reused on every call, so each call replaces the previous value.
     */
    private BlobDataWrapper blobDataWrapper = new BlobDataWrapper(DataOrigin.OTHER);

    @Override
    public void setBinary(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
            List<LocalizableString> implicitTransformationsWarning, BinaryDataWrapper value)
            throws ConversionException {
        // Nulls are carried over as null, and anything else shares the incoming byte array.
        if (value.isNull()) {
            blobDataWrapper.setNull();
        }
        else {
            blobDataWrapper.setBytes(value.getBytes());
        }
        super.setBinary(targetColumn, dmlOp, imageType, implicitTransformationsWarning, blobDataWrapper);
    }
}
