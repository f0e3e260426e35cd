/*
 * Supplies zero as the default for one-byte integer columns, the case DefaultValue.getDefaultValue
 * picks when an INT column is one byte wide.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Represents the default value of byte datatype
 */
public class ByteDefaultValue extends DefaultValue {

    private static final byte DEFAULT_VALUE = 0;

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        // The byte zero is widened and written through setInt; only the wrapper path keeps the
        // byte type.
        dmlOp.setInt(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((ByteDataWrapper)reusableDataWrapper).setByte(DEFAULT_VALUE);        
    }
}
