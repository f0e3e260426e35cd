/*
 * Supplies a one-byte binary value as the default for non-lob binary columns, written either to a
 * row operation or into a binary wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Represents the default value of binary values
 * 
 */
public class BinaryDefaultValue extends DefaultValue {

    /**
     * It has length one and its single byte is zero, so the default is not empty. Every caller
     * gets this same array.
     */
    private static final byte[] DEFAULT_VALUE = new byte[1];

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setBinary(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((BinaryDataWrapper)reusableDataWrapper).setBytes(DEFAULT_VALUE);        
    }
}
