/*
 * Supplies zero as the default for eight-byte integer columns, through the row operation's setInt
 * or a long wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Represents the default value of long datatype
 */
public class LongDefaultValue extends DefaultValue {

    private static final long DEFAULT_VALUE = 0;

    /**
     * The long zero goes through the same setInt used by the byte, short and int defaults.
     */
    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setInt(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    /**
     * Needs a LongDataWrapper, or the cast throws ClassCastException.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((LongDataWrapper)reusableDataWrapper).setLong(DEFAULT_VALUE);        
    }
}
