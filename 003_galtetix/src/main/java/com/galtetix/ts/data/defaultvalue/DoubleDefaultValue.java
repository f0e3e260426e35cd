/*
 * Supplies 0.0 as the default for floating columns that are not four bytes wide, through a row
 * operation or a double wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/** 
 * Represents the default value of double datatype
 */
public class DoubleDefaultValue extends DefaultValue {

    private static final double DEFAULT_VALUE = 0;

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        // Written through setFloat, the same row operation setter FloatDefaultValue uses. The
        // wrapper path instead needs a DoubleDataWrapper.
        dmlOp.setFloat(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((DoubleDataWrapper)reusableDataWrapper).setDouble(DEFAULT_VALUE);        
    }
}
