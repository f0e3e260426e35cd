/*
 * Supplies an empty byte array as the default for binary lob columns, through either a row
 * operation or a binary wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Represents the default value of binary lob values, which is an empty blob.
 * 
 */
public class BlobDefaultValue extends DefaultValue {

    /**
     * It has zero length, unlike the single zero byte in BinaryDefaultValue, so lob columns
     * default to no content.
     */
    private static final byte[] DEFAULT_VALUE = new byte[0];

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setBinary(columnIndex, imageType, DEFAULT_VALUE);
    }

    /**
     * Needs a BinaryDataWrapper; any other wrapper type fails the cast.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((BinaryDataWrapper)reusableDataWrapper).setBytes(DEFAULT_VALUE);        

    }
}
