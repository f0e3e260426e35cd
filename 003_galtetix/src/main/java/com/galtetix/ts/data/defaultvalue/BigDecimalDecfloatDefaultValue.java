/*
 * Supplies a zero decfloat as the default for a column, either writing it into a target row
 * operation or storing it in a reusable decfloat wrapper. Both paths hand out the same static
 * instance.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigInteger;

/**
 * Represents the default value of Decfloat values
 * 
 */
public class BigDecimalDecfloatDefaultValue extends DefaultValue {

    private static final int DECIMAL_PRECISION_LEVEL = 6;

    private static final BigDecimalDecfloat DEFAULT_VALUE = new BigDecimalDecfloat(BigInteger.ZERO, DECIMAL_PRECISION_LEVEL);

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setDecimal(columnIndex, imageType, DEFAULT_VALUE);
    }

    /**
     * The caller must pass a DecfloatDataWrapper, or the cast throws ClassCastException.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((DecfloatDataWrapper)reusableDataWrapper).setDecfloat(DEFAULT_VALUE);
    }
}
