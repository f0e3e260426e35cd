/*
 * Supplies zero with six digits of scale as the default for binary decimal columns, through a row
 * operation or a decimal wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

import java.math.BigDecimal;

/**
 * Represents the default value of decimal values
 * 
 */
public class DecimalDefaultValue extends DefaultValue {

    private static final int DECIMAL_PRECISION_LEVEL = 6;

    /**
     * BigDecimal.valueOf(0, 6) is the unscaled value 0 at scale 6, which prints as 0.000000.
     */
    private static final BigDecimal DEFAULT_VALUE = BigDecimal.valueOf(0, DECIMAL_PRECISION_LEVEL);

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setDecimal(columnIndex, imageType, DEFAULT_VALUE);
    }    
    
    /**
     * Builds a fresh BigDecimal for each wrapper instead of passing the shared constant. The two
     * are equal in both value and scale.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((DecimalDataWrapper)reusableDataWrapper).setDecimal(BigDecimal.valueOf(0, DECIMAL_PRECISION_LEVEL));
    }
}
