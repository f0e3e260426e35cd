/*
 * Supplies zero as the default for two-byte integer columns, through the row operation's setInt or
 * a short wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Represents the default value of short datatype
 * 
 */
public class ShortDefaultValue extends DefaultValue {

    private static final short DEFAULT_VALUE = 0;

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setInt(columnIndex, imageType, DEFAULT_VALUE);        
    }

    /**
     * The wrapper must be a ShortDataWrapper. The row operation path above widens the short to fit
     * the setInt argument.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((ShortDataWrapper)reusableDataWrapper).setShort(DEFAULT_VALUE);        
    }
}
