/*
 * Supplies 0.0f as the default for four-byte floating columns, through a row operation or a float
 * wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/** 
 * Represents the default value of float datatype
 * 
 */
public class FloatDefaultValue extends DefaultValue {

    private static final float DEFAULT_VALUE = 0;

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setFloat(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    /**
     * The wrapper must be a FloatDataWrapper; a double wrapper here fails the cast with
     * ClassCastException.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((FloatDataWrapper)reusableDataWrapper).setFloat(DEFAULT_VALUE);        
    }
}
